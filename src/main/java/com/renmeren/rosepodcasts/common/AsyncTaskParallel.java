/*
 * AsyncTask base whose executeInParallel uses THREAD_POOL_EXECUTOR instead of the default serial
 * executor, letting several tasks run at once.
 */
package com.renmeren.rosepodcasts.common;

import android.os.AsyncTask;

public abstract class AsyncTaskParallel<Params,Progress,Result> extends AsyncTask<Params, Progress, Result> {

    public void executeInParallel() {
        executeInParallel(null);
    }

    public void executeInParallel(Params... params) {
        executeOnExecutor(THREAD_POOL_EXECUTOR, params);
    }
}
