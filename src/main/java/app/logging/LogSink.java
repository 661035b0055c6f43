package app.logging;

/**
 * Where a {@link ForwardingLogTree} sends its messages.
 */
public interface LogSink {
    /**
     * Write a log message to its destination.
     *
     * @param priority Log level.
     * @param tag Explicit or inferred tag. May be {@code null}.
     * @param message Formatted log message.
     */
    void log(int priority, String tag, String message);
}
