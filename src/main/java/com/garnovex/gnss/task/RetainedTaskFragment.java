/*
 * Runs a repeating timer on a background AsyncTask and calls a DoneListener once per tick on the
 * main thread. start either launches the single PollingTask or reattaches to it. The task loops
 * while running is true and it is still the current task; reset and onDestroy clear both, so the
 * loop stops at its next check. The fragment is retained, so a recreated activity can call start
 * again and only swap in its listener.
 */
package com.garnovex.gnss.task;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;

public class RetainedTaskFragment extends Fragment {
    public interface DoneListener {
        void onDone(Boolean success);
    }

    /**
     * The current task. A task that is no longer referenced here stops looping, which is how
     * replacement and reset end an older loop.
     */
    private volatile PollingTask task;
    /**
     * Written on the main thread and read by the background loop, hence volatile. It is true from
     * start until reset runs or the current loop exits.
     */
    private volatile boolean running = false;

    public void reset() {
        running = false;
        task = null;
    }

    public void start(DoneListener pollingListener, final Long pollingInterval) {
        // A task that has finished is dropped, so the branch below builds a fresh one; an
        // AsyncTask can be executed only once.
        if (task != null && !running) {
            task = null;
        }
        // While a loop is running, a second start only changes who gets called, and its interval
        // argument is ignored.
        if (task != null && running) {
            task.setListener(pollingListener);
        }
        else {
            task = new PollingTask();
            task.setListener(pollingListener);
            running = true;
            // Each start gets its own pool, so an older loop that is still sleeping does not
            // occupy the new task's thread. The monitor in doInBackground then makes the two run
            // one after the other.
            java.util.concurrent.ExecutorService executor = Executors.newFixedThreadPool(3);
            task.executeOnExecutor(executor, pollingInterval);
            // The pool ends its thread once this task is done.
            executor.shutdown();
        }
    }

    public class PollingTask extends AsyncTask<Long, Long, Boolean> {
        private WeakReference<DoneListener> listener;
        private long startTime = 0;

        protected Boolean doInBackground(Long... pollingInterval) {
            // Holding the fragment's lock means a new task's loop waits until an older loop has
            // seen task change and left.
            synchronized (RetainedTaskFragment.this) {
                for (long i = 0; running && task == this; i++) {
                    // Zero marks "not started yet". The first pass records the start time, so tick
                    // i falls due at startTime plus interval × i.
                    if (0 == startTime) {
                        startTime = SystemClock.elapsedRealtime();
                    }
                    long diff = SystemClock.elapsedRealtime() - startTime;
                    // Sleeps only the shortfall, so ticks keep a fixed rate rather than drifting.
                    // With a 1000 ms interval, tick 3 reached at 2950 ms sleeps 50 ms, while tick
                    // 3 reached at 3100 ms runs at once. An interval of 0 never sleeps.
                    if (diff < pollingInterval[0] * i) {
                        try {
                            Thread.sleep(pollingInterval[0] * i - diff);
                        }
                        catch (InterruptedException e) {
                            // An interrupt only cuts the wait short; the tick still fires and the
                            // loop carries on.
                            e.printStackTrace();
                        }
                    }
                    // Ticks go unreported while no listener is alive, but the counter still
                    // advances. The value published is i + 1, so the first tick reports 1.
                    if (null != listener && null != listener.get()) {
                        publishProgress(i + 1);
                    }
                }
                // Only the current task clears running, so an older task that exits after being
                // replaced cannot stop the new one.
                if (task == this) {
                    running = false;
                }
            }
            return true;
        }

        public void setListener(DoneListener pollingListener) {
            listener = null;
            // Held weakly, so a retained task does not keep a destroyed activity reachable.
            listener = new WeakReference<>(pollingListener);
        }

        protected void finish(Boolean success) {
            if (null != listener && null == listener.get()) {
            }
        }

        protected void notifyProgress(Long... progress) {
            if (null != listener && null != listener.get()) {
                // Every tick reports true; the tick number itself is not passed on.
                listener.get().onDone(true);
            }
        }

        /**
         * Completion calls no listener method, so the listener only ever hears about ticks.
         */
        @Override
        protected void onPostExecute(Boolean success) {
            finish(success);
        }

        @Override
        protected void onProgressUpdate(Long... progress) {
            notifyProgress(progress);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps task and running across activity recreation, so start can reattach instead of
        // launching a second loop.
        setRetainInstance(true);
    }

    @Override
    public void onDestroy() {
        // Stops the loop at its next check, which may be up to one interval away while the loop
        // sleeps.
        reset();
        super.onDestroy();
    }
}
