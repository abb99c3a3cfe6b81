/*
 * Retained fragment that collects up to a requested number of CoordinateData samples on an
 * AsyncTask, making at most one attempt per second. load starts a LoadTask, or hands the new
 * listener to a task that is still running. On each pass the task asks the callback's getState and
 * takes a sample from LocationTracker only when the state is 0; otherwise it reports the state.
 * The fragment's running flag and the task's active flag are written from both the UI thread and
 * the worker, and stopLoading and the end of the worker loop synchronize on the fragment.
 */
package com.garnovex.tasks;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;

import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.location.LocationTracker;
import com.garnovex.southcxxlib.dicsvg.CoordinateData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.Executors;

public class RetainedLoadFragment extends Fragment {
    public interface LoadCallback {
        void onComplete(ArrayList<CoordinateData> result);
        void onIncomplete(ArrayList<CoordinateData> result);
        void onProgress(int value, int target);
        int getState();
    }

    private boolean running = false;

    /**
     * The task is not cancelled: its loop exits at the next active check, and onPostExecute still
     * hands whatever it collected to a live listener. Dropping the reference lets the next load
     * start a fresh task.
     */
    public synchronized void stopLoading() {
        running = false;
        if (loadTask != null) {
            loadTask.active = false;
        }
        loadTask = null;
    }

    public void load(int targetCount, LoadCallback listener) {
        // A task whose worker already cleared running has finished, so it is discarded and a new
        // one can start.
        if (loadTask != null && !running) {
            loadTask = null;
        }
        // While a task is running, only its listener is replaced and the new targetCount is
        // ignored.
        if (loadTask != null) {
            loadTask.setListener(listener);
            return;
        }
        if (targetCount <= 0) {
            return;
        }
        loadTask = new LoadTask();
        loadTask.setListener(listener);
        running = true;
        // Each load creates a new cached thread pool to run its task.
        loadTask.executeOnExecutor(Executors.newCachedThreadPool(), targetCount);
    }

    private LoadTask loadTask;

    public void setListener(LoadCallback listener) {
        if (loadTask != null) {
            loadTask.setListener(listener);
        }
    }

    public boolean isRunning() {
        return running;
    }

    public class LoadTask extends AsyncTask<Integer, Integer, ArrayList<CoordinateData>> {
        private int targetCount = -1;
        private ArrayList<CoordinateData> results = new ArrayList<>();
        private long lastLoadTime = 0;
        private WeakReference<LoadCallback> listener;
        /**
         * Volatile because stopLoading writes it on the UI thread while the worker loop reads it.
         */
        private volatile boolean active = true;
        protected ArrayList<CoordinateData> loadInBackground(Integer... params) {
            this.targetCount = params[0];
            int loadTimes = 0;
            int statusShowTimes = 0;
            // loadTimes grows only on passes where the state was 0. Passes with a collected
            // listener or a nonzero state do not count, so the loop keeps going once a second
            // until a sample count is reached or active is cleared.
            while (loadTimes < this.targetCount * 2 && active) {
                if (results.size() >= this.targetCount) {
                    break;
                }

                long currentMills = SystemClock.elapsedRealtime();
                long inv = currentMills - lastLoadTime;
                // Paces passes to one per second: if 300 ms have passed since the last pass, it
                // sleeps 700 ms. On the first pass lastLoadTime is 0, so inv is the time since
                // boot and normally no sleep happens.
                if (inv < 1000 && inv >= 0) {
                    try {
                        Thread.sleep(1000 - inv);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                lastLoadTime = SystemClock.elapsedRealtime();

                // setListener runs before the task starts, so the reference exists; get() returns
                // null once the callback has been collected.
                LoadCallback callback = listener.get();
                if (callback == null) {
                    continue;
                }
                int state = callback.getState();
                if (state != 0) {
                    statusShowTimes++;
                    // A nonzero state is reported on the 1st, 5th, 9th… consecutive nonzero pass,
                    // about every four seconds. The value -1 marks it as a state report, with the
                    // state passed as the target.
                    if (statusShowTimes % 4 == 1) {
                        publishProgress(-1, state);
                    }
                } else {
                    // Checked again because the sleep above can end up to a second after
                    // stopLoading cleared the flag.
                    if (active) {
                        CoordinateData newCd = MeasureUtils.fromSurveyRecord(LocationTracker.getInstance());
                        results.add(newCd);
                        publishProgress(results.size(), this.targetCount);
                    }
                    loadTimes++;
                    // the state report counter starts over after every loaded point
                    statusShowTimes = 0;
                }
            }
            // A stopped task must not clear running, since a later load may already have started
            // another task and set it true.
            synchronized (RetainedLoadFragment.this) {
                if (active) {
                    running = false;
                }
            }
            return results;
        }

        public void setListener(LoadCallback listener) {
            this.listener = null;
            this.listener = new WeakReference(listener);
        }

        /**
         * Runs on the UI thread via onPostExecute. For example, a target of 5 with 3 samples
         * collected before a stop goes to onIncomplete.
         */
        protected void deliverResult(ArrayList<CoordinateData> data) {
            if (listener.get() == null) {
                return;
            }
            if (data.size() < targetCount) {
                listener.get().onIncomplete(data);
            } else {
                listener.get().onComplete(data);
            }
        }

        /**
         * values is either (collected count, target) or (-1, state), matching the two
         * publishProgress calls in the loop.
         */
        protected void reportProgress(Integer... values) {
            int value = values[0];
            int target = values[1];
            if (listener.get() != null) {
                listener.get().onProgress(value, target);
            }
        }

        @Override
        protected ArrayList<CoordinateData> doInBackground(Integer... values) {
            return loadInBackground(values);
        }
        @Override
        protected void onPostExecute(ArrayList<CoordinateData> data) {
            deliverResult(data);
        }
        @Override
        protected void onProgressUpdate(Integer... values) {
            reportProgress(values);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onDestroy() {
        stopLoading();
        super.onDestroy();
    }
}
