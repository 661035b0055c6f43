package app.logging;

import android.util.Log;

/**
 * A {@link LogSink} that writes to {@link android.util.Log}.
 */
public class AndroidLogTree implements LogSink {
    /**
     * Write a log message to its destination.
     *
     * @param priority Log level.
     * @param tag Explicit or inferred tag. May be {@code null}, then "NO_TAG" is used.
     * @param message Formatted log message.
     */
    @Override
    public void log(int priority, String tag, String message) {
        // A null message fails here instead of being passed to Log.println.
        LogUtils.requireNotNull(message);
        // A null tag is replaced with "NO_TAG" before it reaches android.util.Log.
        Log.println(priority, tag != null ? tag : "NO_TAG", message);
    }
}
