/*
 * Runs background work in the style of AsyncTask: execute calls onPreExecute on the calling
 * thread, runs doInBackground on a shared pool, then posts the result to onPostExecute on the main
 * thread. All tasks share the two-thread pool, so at most two run at once and the rest wait in its
 * queue.
 */
package task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs doInBackground on a worker thread and hands its result to onPostExecute on the main
 * thread, AsyncTask-style.
 */
public abstract class BaseTask<Params, Progress, Result> {

    public static final ExecutorService executor = Executors.newFixedThreadPool(2);
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public volatile boolean cancelled;
    /**
     * Set by execute; while it is null, cancel only sets the flag.
     */
    public Future<?> future;

    public void onPreExecute() {
    }

    public abstract Result doInBackground(Params... params);

    public void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final BaseTask<Params, Progress, Result> execute(final Params... params) {
        onPreExecute();
        future = executor.submit(() -> {
            final Result result = doInBackground(params);
            // If doInBackground throws, the exception stays in the future and onPostExecute is
            // never called.
            mainHandler.post(() -> onPostExecute(result));
        });
        return this;
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        // The flag is set even when the future cannot be cancelled; the result is false if execute
        // was never called or the work already finished.
        cancelled = true;
        return future != null && future.cancel(mayInterruptIfRunning);
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
