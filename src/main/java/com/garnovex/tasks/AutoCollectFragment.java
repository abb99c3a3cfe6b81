package com.garnovex.tasks;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.location.LocationTracker;
import com.garnovex.southcxxlib.dicsvg.CoordinateData;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Retained fragment that collects points automatically in the background.
 */
public class AutoCollectFragment extends Fragment {

    // -----------------------------------------------------------------------
    // Progress item: either a collected point or a non-zero state code
    // -----------------------------------------------------------------------
    public class CollectUpdate {
        CoordinateData point = null;
        int code = 0;
    }

    /**
     * Callback interface for auto collect events.
     */
    public interface CollectListener {
        int getState();

        void onPointCollected(CoordinateData point, int count);

        boolean isSamePoint(CoordinateData lastPoint, CoordinateData currentPoint);

        void onStatusChanged(int code, int count);

        void onCollectFinished();
    }

    private class CollectTask extends AsyncTask<Void, CollectUpdate, Void> {
        // Start timestamp used to throttle the loop to ~990ms intervals
        private long startTime = 0;
        // Number of points that have been collected so far
        private int offsetNum = 0;
        // The last collected point, handed to the listener together with the next one
        private CoordinateData lastPoint;

        private WeakReference<CollectListener> listener;

        // Set when this task has been stopped; a later start uses a new task
        private volatile boolean stopped = false;

        /**
         * Background collection loop.
         * Runs at ~990ms intervals.
         */
        protected Void doInBackground(Void... param) {

            synchronized (AutoCollectFragment.class) {
                int i = 0;
                int k = 0; // consecutive non-zero state counter

                while (running && !stopped) {
                    if (startTime == 0)
                        startTime = SystemClock.elapsedRealtime();

                    // Throttle: sleep until the next 990ms tick
                    long curTime = SystemClock.elapsedRealtime() - startTime;
                    if (curTime < i * 990)
                        try {
                            Thread.sleep(i * 990 - curTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    i++;

                    Log.e("AutoCollect", String.valueOf(SystemClock.elapsedRealtime()));
                    if (listener.get() == null)
                        continue;

                    // A non-zero state means no point is taken in this cycle
                    int ret = listener.get().getState();
                    if (ret != 0) {
                        k++;
                        // Notify the user no more than once per 4 cycles
                        if ((k % 4) == 1) {
                            CollectUpdate update = new CollectUpdate();
                            update.code = ret;
                            publishProgress(update);
                        }
                        continue;
                    }

                    if (!running || stopped)
                        break;

                    CoordinateData currentPoint = MeasureUtils.fromSurveyRecord(LocationTracker.getInstance());
                    currentPoint.setCollectType((short) 3);

                    if (listener.get().isSamePoint(lastPoint, currentPoint)) {
                        offsetNum++;
                        CollectUpdate update = new CollectUpdate();
                        update.point = currentPoint;
                        publishProgress(update);
                        lastPoint = currentPoint;
                    }

                    // A zero state restarts the count of non-zero states
                    k = 0;
                }

                if (!stopped)
                    running = false;
                return null;
            }
        }

        /** Notifies the listener that auto collection has ended. */
        @Override
        protected void onPostExecute(Void result) {
            if (!stopped && listener.get() != null)
                listener.get().onCollectFinished(); // Notify the activity that auto-collection has ended
        }

        /** Forwards progress updates to the current listener. */
        @Override
        protected void onProgressUpdate(CollectUpdate... values) {
            if (values[0].point != null) {
                CoordinateData point = values[0].point;
                if (listener.get() != null)
                    listener.get().onPointCollected(point, offsetNum); // Report the newly collected point to the activity

            } else {
                if (listener.get() != null)
                    listener.get().onStatusChanged(values[0].code, offsetNum); // Report a status change to the activity
            }
        }

        public void setListener(CollectListener listener) {
            this.listener = null;
            this.listener = new WeakReference<CollectListener>(listener);
        }
    }

    private CollectTask task;

    private volatile boolean running = false;

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    /** Stops the running collection task and releases the reference. */
    public void stop(){
        if (task != null)
            task.stopped = true;
        running = false;
        task = null;
    }

    /**
     * Starts a new auto collection task.
     * If a task is already running, the listener is updated in place.
     *
     * @param listener callback for collected points and status changes
     */
    public void start(CollectListener listener) {
        if (task != null){
            if (!running)
                task = null;
        }

        if (task != null){
            task.setListener(listener);
            return;
        }

        task = new CollectTask();
        task.setListener(listener);
        running = true;
        task.executeOnExecutor(EXECUTOR);
    }

    public void setListener(CollectListener listener){
        if (task != null)
            task.setListener(listener);
    }

    /** Returns true if a collection task is currently running. */
    public boolean isRunning(){
        return running;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onDestroy() {
        stop();
        super.onDestroy();
    }
}
