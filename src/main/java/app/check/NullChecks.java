/*
 * Null-check helpers that throw NullPointerException with a stack trace beginning at the caller
 * rather than inside these helpers. Each throwing path builds the exception, passes it to
 * trimStackTrace, and then throws it. trimStackTrace removes every frame from the top down to the
 * last NullChecks frame. requireNotNullParam also reads the calling class and method from the
 * current thread's stack so the message can name them.
 */
package app.check;

import java.util.Arrays;

public class NullChecks {


    public static boolean nullSafeEquals(Object o1, Object o2) {
        // Two nulls count as equal, and a null first argument never reaches equals.
        return o1 == null ? o2 == null : o1.equals(o2);
    }

    public static void requireNotNull(Object obj) {
        if (obj == null) {
            throwNullPointer();
        }
    }

    public static void requireNotNullWithMessage(Object value, String message) {
        if (value == null) {
            NullPointerException exception = new NullPointerException(message + " must not be null");
            throw trimStackTrace(exception);
        }

    }

    public static void requireNotNullParam(Object obj, String paramName) {
        if (obj == null) {
            throwNullParam(paramName);
        }
    }

    public static String buildNullParamMessage(String paramName) {
        // The fixed index expects the call chain requireNotNullParam → throwNullParam → this
        // method; calling it any other way shifts which frame gets named.
        StackTraceElement element = Thread.currentThread().getStackTrace()[4];
        return "Parameter specified as non-null is null: " +
                "method " + element.getClassName() + "." + element.getMethodName() + ", " +
                "parameter " + paramName;
    }

    public static <T extends Throwable> T trimStackTrace(T throwable) {
        return trimStackTraceAbove(throwable, NullChecks.class.getName());
    }

    // Drops every frame up to and including the last one that belongs to className.
    public static <T extends Throwable> T trimStackTraceAbove(T throwable, String className) {
        StackTraceElement[] elements = throwable.getStackTrace();
        int n = elements.length;
        // If no frame matches, last stays -1, so start is 0 and the whole trace is kept.
        int last = -1;
        for (int i = 0; i < n; i++) {
            if (className.equals(elements[i].getClassName())) {
                last = i;
            }

        }

        // For frames [NullChecks, NullChecks, Caller], last is 1, so start is 2 and only [Caller]
        // remains.
        int start = last + 1;
        throwable.setStackTrace(Arrays.copyOfRange(elements, start, n));
        return throwable;

    }

    public static void throwNullPointer() {
        NullPointerException exception = new NullPointerException();
        throw trimStackTrace(exception);
    }

    public static void throwNullParam(String paramName) {
        NullPointerException exception = new NullPointerException(buildNullParamMessage(paramName));
        throw trimStackTrace(exception);
    }
}
