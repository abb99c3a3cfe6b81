/*
 * A one-shot timeout. startTimer posts the timeout runnable on a Handler, and stopTimer removes
 * it. If it fires first, it clears running and calls the attached activity's onProgressTimeout.
 * The listener follows attach and detach, so a retained timer reports to whichever activity holds
 * it at that moment. onDestroy cancels any pending timeout.
 */
package com.garnovex.gnss.customwidget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

/**
 * Headless one-shot timer of a loading dialog: when it runs out before being stopped, the host
 * activity's onProgressTimeout is called. It is retained, so a running timer survives recreation.
 */
public class ProgressTimerFragment extends Fragment {
    public interface ProgressTimerListener {
        void onProgressTimeout();
    }

    /**
     * Created with the fragment, so the timeout runs on the thread that created it.
     */
    private final Handler handler = new Handler();
    private ProgressTimerListener listener;
    private boolean running = false;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            // Cleared before the callback, so isRunning is already false inside onProgressTimeout.
            running = false;
            if (listener != null)
                listener.onProgressTimeout();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ProgressTimerListener)
            listener = (ProgressTimerListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A timeout firing between detach and the next attach finds no listener and is dropped,
        // though running still becomes false.
        listener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTimer();
    }

    public void startTimer(long timeMs) {
        // Starting again cancels the pending timeout, so only the newest delay counts.
        handler.removeCallbacks(timeout);
        running = true;
        handler.postDelayed(timeout, timeMs);
    }

    public void stopTimer() {
        handler.removeCallbacks(timeout);
        running = false;
    }

    public boolean isRunning() {
        return running;
    }
}
