package com.garnovex.tasks;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TimerFragment extends Fragment {

    public interface TimerListener {
        void onTimerFinished(Boolean finished);
    }

    public
    class TickTask extends AsyncTask<Long, Long, Boolean> {
        private WeakReference<TimerListener> listener;
        private long startTime = 0;

        @Override
        protected Boolean doInBackground(Long... interval) {

            synchronized (TimerFragment.this) {
                long count = 0;

                while (running && task == this) {
                    if (startTime == 0)
                        startTime = SystemClock.elapsedRealtime();
                    // Throttle: wait until the next tick at t=0, t=interval, t=2*interval, ...
                    long curTime = SystemClock.elapsedRealtime() - startTime;
                    if (curTime < interval[0] * count)
                        try {
                            Thread.sleep(count * interval[0] - curTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    count++;

                    if (listener != null && listener.get() == null)
                        continue;

                    publishProgress(count);
                }

                if (task == this)
                    running = false;
            }

            return true;
        }

        /** No result aggregation needed for the timer task. */
        @Override
        protected void onPostExecute(Boolean result){
            if(listener == null || listener.get() == null)
                return;
        }

        /** Forwards tick progress to the listener. */
        @Override
        protected void onProgressUpdate(Long... values){
            if(listener == null || listener.get() == null)
                return;
            listener.get().onTimerFinished(true);
        }

        public void setListener(TimerListener listener){
            this.listener = null;
            this.listener = new WeakReference<TimerListener>(listener);
        }
    }

    private volatile TickTask task;

    private volatile boolean running = false;

    /** Stops the running tick task and releases the reference. */
    public void stop(){
        running = false;
        task = null;
    }

    /**
     * Starts a new tick task with the given interval.
     * If a task is already running, the listener is updated in place.
     *
     * @param listener  callback invoked on the UI thread each tick
     * @param interval  tick interval in milliseconds
     */
    public void start(TimerListener listener, Long interval) {
        if (task != null){
            if (!running)
                task = null;
        }

        if (task != null && running){
            task.setListener(listener);
            return;
        }

        task = new TickTask();
        task.setListener(listener);
        running = true;
        ExecutorService pool = Executors.newFixedThreadPool(3);
        task.executeOnExecutor(pool, interval);
        pool.shutdown();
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
