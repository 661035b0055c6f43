package app.logging;

/**
 * A {@link LogTree} implementation that forwards all log messages to the specified {@link
 * LogSink}.
 */
public class ForwardingLogTree implements LogTree {
    /**
     * Every log call goes to this sink, which is never null once the constructor returns.
     */
    public final LogSink sink;

    /** Constructs an instance with the given {@link LogSink}. */
    public ForwardingLogTree(LogSink sink) {
        // Fails fast here rather than on the first log call.
        LogUtils.requireNotNull(sink);
        this.sink = sink;
    }

    /**
     * Forwards all log messages to the specified {@link LogSink}.
     */
    @Override
    public void log(int level, String tag, String message) {
        sink.log(level, tag, message);
    }

    /**
     * Accepts every level and tag, so any filtering is left to the sink.
     */
    @Override
    public boolean isLoggable(int priority, String tag) {
        return true;
    }
}
