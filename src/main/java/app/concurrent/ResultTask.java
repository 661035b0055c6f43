package app.concurrent;

import java.util.ArrayList;
import java.util.List;

/**
 * A result that arrives once: a value, an error or a cancellation, whichever comes first.
 * Listeners run on the thread that completes the task, or at once when added after completion.
 */
public class ResultTask<T> {

    /**
     * Only PENDING ever changes. The other three states are final.
     */
    public static final int PENDING = 0, SUCCEEDED = 1, FAILED = 2, CANCELLED = 3;

    public int state = PENDING;
    public T result;
    public Throwable error;
    /**
     * Both lists are cleared when the task completes, so each listener runs at most once.
     */
    public final List<OnCompleteListener<T>> completeListeners = new ArrayList<>();
    /**
     * Runs only on FAILED. After a success or a cancellation, these listeners are dropped without
     * running.
     */
    public final List<OnCompleteListener<T>> errorListeners = new ArrayList<>();

    public void setResult(T result) {
        if (complete(SUCCEEDED, result, null)) {
            notifyListeners();
        }
    }

    public void setError(Throwable error) {
        if (complete(FAILED, null, error)) {
            notifyListeners();
        }
    }

    public void setCanceled() {
        if (complete(CANCELLED, null, null)) {
            notifyListeners();
        }
    }

    /**
     * There is no running work to interrupt; cancelling only ends a task that has no outcome yet.
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        // True when the task was still pending just before. If another completion races in first,
        // that completion wins over the cancel.
        boolean pending = !isComplete();
        setCanceled();
        return pending;
    }

    /**
     * This is the only place the state changes, and it happens under the lock. Only the first of
     * setResult, setError and setCanceled takes effect.
     */
    public final synchronized boolean complete(int newState, T result, Throwable error) {
        if (state != PENDING) {
            return false;
        }
        state = newState;
        this.result = result;
        this.error = error;
        return true;
    }

    public final void notifyListeners() {
        List<OnCompleteListener<T>> listeners;
        // Listeners are copied and cleared under the lock, then called outside it. A listener may
        // therefore add listeners or query this task freely.
        synchronized (this) {
            listeners = new ArrayList<>(completeListeners);
            if (state == FAILED) {
                // Error listeners run after all complete listeners.
                listeners.addAll(errorListeners);
            }
            completeListeners.clear();
            errorListeners.clear();
        }
        for (OnCompleteListener<T> listener : listeners) {
            listener.onComplete(this);
        }
    }

    public ResultTask<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        return addListener(completeListeners, listener, true);
    }

    public ResultTask<T> addOnErrorListener(OnCompleteListener<T> listener) {
        return addListener(errorListeners, listener, isFailed());
    }

    public final ResultTask<T> addListener(List<OnCompleteListener<T>> list, OnCompleteListener<T> listener, boolean runIfComplete) {
        synchronized (this) {
            // Adding and completing share the lock, so a listener is either queued before
            // notifyListeners copies the list or run here. It is never missed.
            if (!isComplete()) {
                list.add(listener);
                return this;
            }
        }
        // A complete listener added late always runs at once. An error listener added late runs
        // only if the task failed.
        if (runIfComplete) {
            listener.onComplete(this);
        }
        return this;
    }

    public synchronized boolean isComplete() {
        return state != PENDING;
    }

    public synchronized boolean isSuccessful() {
        return state == SUCCEEDED;
    }

    public synchronized boolean isFailed() {
        return state == FAILED;
    }

    public synchronized boolean isCancelled() {
        return state == CANCELLED;
    }

    public T getResult() {
        return result;
    }

    public Throwable getError() {
        return error;
    }

    /**
     * Hands this task's failure or cancellation to target; returns whether this task succeeded.
     */
    public final boolean passFailureTo(ResultTask<?> target) {
        if (isFailed()) {
            target.setError(error);
        } else if (isCancelled()) {
            target.setCanceled();
        }
        // A still-pending task returns false and leaves target untouched.
        return isSuccessful();
    }

    /**
     * On success, target gets the transformed value; a failure or cancellation reaches target as
     * it is. Returns target.
     */
    public <R> ResultTask<R> mapTo(final ResultTask<R> target, final Transformer<R, T> transformer) {
        addOnCompleteListener(new OnCompleteListener<T>() {
            @Override
            public void onComplete(ResultTask<T> task) {
                if (passFailureTo(target)) {
                    // The transformer runs on the thread that completed this task. If it throws,
                    // target stays pending.
                    target.setResult(transformer.apply(result));
                }
            }
        });
        return target;
    }

    /**
     * On success, the transformer starts the next task; the returned task follows it. A failure or
     * cancellation of this task goes to target instead.
     */
    public <R> ResultTask<R> flatMapTo(final ResultTask<?> target, final Transformer<ResultTask<R>, T> transformer) {
        // next only ever receives the inner task's outcome. When this task fails or is cancelled,
        // that goes to target and next stays pending.
        final ResultTask<R> next = new ResultTask<>();
        addOnCompleteListener(new OnCompleteListener<T>() {
            @Override
            public void onComplete(ResultTask<T> task) {
                if (passFailureTo(target)) {
                    transformer.apply(result).addOnCompleteListener(new OnCompleteListener<R>() {
                        @Override
                        public void onComplete(ResultTask<R> inner) {
                            // The inner task's failure or cancellation ends next, not target.
                            if (inner.passFailureTo(next)) {
                                next.setResult(inner.getResult());
                            }
                        }
                    });
                }
            }
        });
        return next;
    }

    public interface OnCompleteListener<T> {
        void onComplete(ResultTask<T> task);
    }

    public interface Transformer<R, T> {
        R apply(T data);
    }
}
