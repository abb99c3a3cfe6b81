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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BatchCollectFragment extends Fragment {

    /**
     * Callback interface for batch collect events.
     */
    public interface BatchListener {
        int getCode();

        void onCodeChanged(int code);

        void onProgressChanged(int outerIdx, int totalOuter,
                               int middleIdx, int totalMiddle,
                               int innerIdx, int totalInner,
                               int countDown);

        void onPointsCollected(ArrayList<CoordinateData> points);

        void onPartialResult(ArrayList<CoordinateData> partialPoints);
    }

    public class BatchCollectTask extends AsyncTask<Integer, Integer, ArrayList<CoordinateData>> {
        private WeakReference<BatchListener> listener;
        // Total number of points to collect (outer * middle * inner)
        private int total = -1;
        private ArrayList<CoordinateData> points = new ArrayList<CoordinateData>();
        // Timestamp of the last reading or wait step
        private long lastTime = 0;
        // Per-task flag checked by the collection loop; cleared when this task is stopped
        private volatile boolean running = true;

        /**
         * Background batch collection loop.
         *
         * @param measure_count integer array:
         *   [outerCount, middleCount, innerCount, countdown]
         *   - outerCount  : number of groups
         *   - middleCount : points per group
         *   - innerCount  : positions sampled per point
         *   - countdown   : seconds to wait before each group (20 if not positive)
         */
        @Override
        protected ArrayList<CoordinateData> doInBackground(Integer... measure_count) {
            total = measure_count[0] * measure_count[1] * measure_count[2];

            // Outer loop: groups
            int i = 0;
            while (running){
                if (i >= measure_count[0])
                    break;

                if (lastTime == 0)
                    lastTime = SystemClock.elapsedRealtime();

                long elapsed = SystemClock.elapsedRealtime() - lastTime;
                int cur_Second = (int)(elapsed / 1000);

                // Wait until the receiver reports a usable position
                if (!LocationTracker.getInstance().isRtkFixed()) {
                    publishProgress(-1, -1, -1, -1, -1, -1, -1);
                    if (elapsed < 1000)
                        try {
                            Thread.sleep(1000 - elapsed);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    lastTime = SystemClock.elapsedRealtime();
                    continue;
                }

                // Quality codes under which no point is collected
                int validCode = 5;
                int wideValidCode = 7;
                if (validCode == LocationTracker.getInstance().getQualityCode() ||
                    wideValidCode == LocationTracker.getInstance().getQualityCode()) {
                    publishProgress(-3, LocationTracker.getInstance().getQualityCode(), -1, -1, -1, -1, -1);
                    if (elapsed < 1000)
                        try {
                            Thread.sleep(1000 - elapsed);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    lastTime = SystemClock.elapsedRealtime();
                    continue;
                }
                // Count down measure_count[3] seconds (20 if not positive) before starting the group
                if (measure_count[3] > 0)
                    cur_Second = measure_count[3] - cur_Second;
                else
                    cur_Second = 20 - cur_Second;

                if (cur_Second >= 0) {
                    publishProgress(i + 1, measure_count[0], 0,
                            measure_count[1], 0, measure_count[2], cur_Second); // Notify the activity: waiting to start collection
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }

                i++;

                // Middle loop: points within a group
                int j = 0;
                while (j < measure_count[1]) {
                    if (!running)
                        break;

                    cur_Second = (int)((SystemClock.elapsedRealtime() - lastTime)/1000);
                    cur_Second = 2 - cur_Second;        // 2-second countdown before each point

                    if (cur_Second >= 0) {
                        publishProgress(i, measure_count[0], j + 1,
                                measure_count[1], 0, measure_count[2], cur_Second); // Notify the activity: waiting to start collection
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }

                    j++;

                    int m = 0;

                    // Inner loop: position samples per point
                    while (m < measure_count[2]) {
                        if (!running)
                            break;

                        // Ensure at least 1000ms between readings
                        long sinceLast = SystemClock.elapsedRealtime() - lastTime;
                        if (sinceLast < 1000) {
                            try {
                                Thread.sleep(1000 - sinceLast);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            continue;
                        }


                        if (!LocationTracker.getInstance().isRtkFixed()) {
                            publishProgress(-1, -1, -1, -1, -1, -1, -1);
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            continue;
                        }

                        if (validCode == LocationTracker.getInstance().getQualityCode() ||
                                wideValidCode == LocationTracker.getInstance().getQualityCode()) {
                            publishProgress(-3, LocationTracker.getInstance().getQualityCode(), -1, -1, -1, -1, -1);
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            continue;
                        }

                        if (!running)
                            break;

                        // Store one position sample
                        m++;
                        points.add(MeasureUtils.fromSurveyRecord(LocationTracker.getInstance()));

                        publishProgress(i, measure_count[0], j, // Notify the activity of collection progress
                                measure_count[1], m,
                                measure_count[2], -1);    // -1 means do not show the countdown timer

                        lastTime = SystemClock.elapsedRealtime();
                    }
                }

                if (!running)
                    break;

                if (i == measure_count[0])
                    continue;

                // Prompt the user before moving to the next group
                BatchListener codeListener = listener.get();
                int touchcode1 = codeListener != null ? codeListener.getCode() : 0;
                if (codeListener != null)
                    codeListener.onCodeChanged(89);
                publishProgress(-2, -2, -2, -2, -2, -2, -2);
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (codeListener != null)
                    codeListener.onCodeChanged(touchcode1);

                lastTime = SystemClock.elapsedRealtime();
            }

            running = false;
            if (BatchCollectFragment.this.task == this)
                BatchCollectFragment.this.running = false;
            return points;
        }

        /**
         * Delivers results to the listener.
         * If collection ended early, delivers partial points; otherwise the full set.
         */
        @Override
        protected void onPostExecute(ArrayList<CoordinateData> collected) {
            if(listener.get() == null)
                return;

            if(collected.size() < total)
                listener.get().onPartialResult(collected);
            else
                listener.get().onPointsCollected(collected); // Return the collected points to the activity
        }

        /** Forwards progress values to the current listener. */
        @Override
        protected void onProgressUpdate(Integer... value) {
            if(listener.get() == null)
                return;

            if (value.length >= 7 )
                listener.get().onProgressChanged(value[0], value[1], value[2], value[3], value[4], value[5], value[6]);
        }

        public void setListener(BatchListener listener){
            this.listener = new WeakReference<BatchListener>(listener);
        }

    }

    private volatile BatchCollectTask task;

    private volatile boolean running = false;

    /** Stops the running collection task and releases the reference. */
    public void stop(){
        if (task != null)
            task.running = false;
        running = false;
        task = null;
    }

    /**
     * Starts a new batch collection task.
     *
     * @param groupCount  number of collection groups
     * @param pointCount  points per group
     * @param epochCount  position samples per point
     * @param timeoutSec  seconds to wait before each group (20 if not positive)
     * @param listener    callback for progress and results
     */
    public void start(int groupCount, int pointCount, int epochCount, int timeoutSec, BatchListener listener) {
        if (task != null){
            if (!running)
                task = null;
        }

        if (task != null){
            task.setListener(listener);
            return;
        }

        if (groupCount <= 0 || pointCount <= 0 || epochCount <= 0)
            return;

        task = new BatchCollectTask(); // Used to perform the point collection
        task.setListener(listener);
        running = true;
        ExecutorService pool = Executors.newFixedThreadPool(3);
        task.executeOnExecutor(pool, groupCount, pointCount, epochCount, timeoutSec);
        pool.shutdown();
    }

    public void setListener(BatchListener listener){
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
