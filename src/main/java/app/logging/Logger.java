package app.logging;

/**
 * A static API that wraps a {@link LogManager} instance.
 */
public final class Logger {
  /**
   * Can be reassigned; every static call below goes to whichever manager is set at that moment.
   */
  public static LogManager manager = new DefaultLogManager();

  /** Add a new logging tree. */
  public static void plant(LogTree tree) {
    // Null trees are rejected before they reach the manager.
    manager.plant(LogUtils.requireNotNull(tree));
  }

  /** Log an object at debug level. */
  public static void debug(Object item) {
    manager.debug(item);
  }

  /**
   * Log an error message with optional format args.
   */
  public static void error(String message, Object... args) {
    // No throwable is attached, so only the formatted message is dispatched.
    manager.error(null, message, args);
  }
}
