package app.logging;

/**
 * Logging front end; trees planted here receive the messages.
 */
public interface LogManager {

    /** Add a new logging tree. */
    void plant(LogTree tree);

    /** Log an object at debug level.
     *
     * @param items
     */
    void debug(Object items);

    /**
     * Log an error exception and a message with optional format args.
     *
     * @param throwable
     * @param message
     * @param args
     */
    void error(Throwable throwable, String message, Object... args);

}
