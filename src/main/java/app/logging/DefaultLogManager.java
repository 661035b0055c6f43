package app.logging;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Default {@link LogManager}: formats messages and passes them to every planted tree that accepts
 * them. A tag is used only for the next message.
 */
public class DefaultLogManager implements LogManager {
  /**
   * Per-thread tag; popTag clears it, so a tag set on one thread applies only to that thread's
   * next message.
   */
  public final ThreadLocal<String> currentTag = new ThreadLocal<>();

  /**
   * Not synchronized itself; plant adds under the lock that dispatchLog holds while iterating.
   */
  public final List<LogTree> trees = new ArrayList<>();

  @Override
  public synchronized void plant(LogTree tree) {
    trees.add(LogUtils.requireNotNull(tree));
  }

  @Override
  public void error(Throwable throwable, String message, Object... args) {
    prepareAndLog(Log.ERROR, throwable, message, args);
  }

  @Override
  public void debug(Object items) {
    prepareAndLog(Log.DEBUG, null, LogUtils.toStringSafe(items));
  }


  /**
   * Formats only when args are given, so a message with a literal '%' and no args is left as it
   * is. Example: ("%d files", 3) gives "3 files".
   */
  public final String formatMessage(String message, Object... args) {
    if (args != null && args.length > 0) {
      message = String.format(message, args);
    }
    return message;
  }

  /**
   * Reads the tag and clears it, so each tag is consumed by exactly one message.
   */
  public final String popTag() {
    String tag = currentTag.get();
    if (tag != null) {
      currentTag.remove();
    }
    return tag;
  }

  /**
   * Passes the message to every planted tree that reports it as loggable.
   *
   * @param level Log level.
   * @param tag Explicit or inferred tag. May be {@code null}.
   * @param message Formatted log message.
   * @param t Accompanying exception. May be {@code null}.
   */
  public synchronized void dispatchLog(
          int level, String tag, String message, Throwable t) {
    // With both a message and a throwable, the stack trace is appended after " : ".
    if (t != null && message != null) {
      message += " : " + LogUtils.getStackTraceString(t);
    }
    // With only a throwable, the stack trace becomes the whole message.
    if (t != null && message == null) {
      message = LogUtils.getStackTraceString(t);
    }
    // Empty or null output is replaced with a placeholder, so trees never receive an empty
    // message.
    if (LogUtils.isEmpty(message)) {
      message = "Empty/NULL log message";
    }

    // Trees are called in the order they were planted, and only when they accept the level and
    // tag.
    for (LogTree tree : trees) {
        if (tree.isLoggable(level, tag)) {
            tree.log(level, tag, message);
        }
    }
  }

  /**
   * Order matters: the tag is popped before formatting, so a format error still clears the tag.
   */
  public final synchronized void prepareAndLog(
          int level, Throwable throwable, String message, Object... args) {
    // A null message fails here, before the tag is consumed.
    LogUtils.requireNotNull(message);
    String tag = popTag();

    message = formatMessage(message, args);
    dispatchLog(level, tag, message, throwable);
  }
}
