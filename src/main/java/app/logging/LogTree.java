package app.logging;

/**
 * A destination for log messages. Planted in a {@link LogManager}.
 */
public interface LogTree {
    /**
     * Write a log message to its destination.
     *
     * @param priority Log level.
     * @param tag Explicit or inferred tag. May be {@code null}.
     * @param message Formatted log message.
     */
    void log(int priority, String tag, String message);

    /**
     * Whether a message with the given level and tag should be written.
     *
     * @param priority Log level.
     * @param tag Used for particular implementation filtering.
     */
    boolean isLoggable(int priority, String tag);
}
