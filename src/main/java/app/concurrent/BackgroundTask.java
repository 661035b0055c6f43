package app.concurrent;

/**
 * Work run by {@link Scheduler#execute(Object, BackgroundTask)}: doInBackground on a worker thread,
 * then onPostExecute with its result on the main thread.
 */
public abstract class BackgroundTask<P, R> {

    /**
     * Runs on the single worker thread, so it must not touch views.
     */
    public abstract R doInBackground(P params);

    public void onPostExecute(R result) {
    }
}
