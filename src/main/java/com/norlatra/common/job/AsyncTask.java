package com.norlatra.common.job;

import android.os.Handler;
import android.os.Looper;

/**
 * A task whose doInBackground runs on the JobExecutor, with onPreExecute and onPostExecute on
 * the main thread.
 */
public abstract class AsyncTask<Params, Progress, Result> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    /** Call on the main thread: runs onPreExecute now, then the work in the background. */
    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> execute(final Params... params) {
        onPreExecute();
        JobExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final Result result = doInBackground(params);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
        return this;
    }
}
