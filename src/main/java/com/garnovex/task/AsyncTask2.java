package com.garnovex.task;

/**
 * A background job run by util.TaskExecutor: doInBackground on a pool thread, then onPostExecute
 * with its result, or onError with the exception it threw, on the main thread. Each step receives
 * the parameters the job was started with. The defaults do nothing and return null.
 */
public abstract class AsyncTask2 {
    public Object doInBackground(Object... params) {
        return null;
    }

    public void onPostExecute(Object result, Object... params) {
    }

    public void onError(Exception error, Object... params) {
    }
}
