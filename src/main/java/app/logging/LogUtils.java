package app.logging;

import java.io.PrintWriter;
import java.io.StringWriter;

import app.check.NullChecks;

/**
 * Small helpers for the logging classes.
 */
public final class LogUtils {

    /** Returns its argument; a null one is refused with a NullPointerException. */
    public static <T> T requireNotNull(T obj) {
        // The value is returned, so the check can sit inside an expression.
        NullChecks.requireNotNull(obj);
        return obj;
    }

    /** "null" for null, else the object's own toString. */
    public static String toStringSafe(Object obj) {
        return obj == null ? "null" : obj.toString();
    }

    /** The throwable's stack trace as printStackTrace writes it. */
    public static String getStackTraceString(Throwable t) {
        StringWriter writer = new StringWriter();
        PrintWriter printer = new PrintWriter(writer);
        t.printStackTrace(printer);
        // Flushing makes sure everything printed has reached the StringWriter before it is read.
        printer.flush();
        return writer.toString();
    }

    public static boolean isEmpty(CharSequence s) {
        // Null counts as empty.
        return s == null || s.length() == 0;
    }
}
