/*
 * Holds one shared instance with a main-thread Handler and a single-thread executor. Background
 * work runs one job at a time, in the order it was submitted. execute with a BackgroundTask runs
 * doInBackground on the worker and posts onPostExecute back through the handler.
 */
package app.concurrent;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts work to the main thread and runs background work on one worker thread.
 */
public class Scheduler {
    public static final Scheduler INSTANCE = new Scheduler();

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ExecutorService worker = Executors.newSingleThreadExecutor();

    public static Scheduler getInstance() {
        return INSTANCE;
    }

    public void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public void remove(Runnable runnable) {
        // This removes only pending posts of this same Runnable object, so callers must keep the
        // instance they posted.
        mainHandler.removeCallbacks(runnable);
    }

    public void execute(Runnable runnable) {
        worker.execute(runnable);
    }

    public <P, R> void execute(final P params, final BackgroundTask<P, R> task) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // If doInBackground throws, nothing is posted and onPostExecute never runs.
                final R result = task.doInBackground(params);
                post(new Runnable() {
                    @Override
                    public void run() {
                        task.onPostExecute(result);
                    }
                });
            }
        });
    }
}
