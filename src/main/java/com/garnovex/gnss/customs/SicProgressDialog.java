/*
 * A single progress dialog shown while a series of SIC commands initializes a device. setStepCount
 * must be called before each show, because show clears the configured flag and returns early
 * without it. After show, sendProgress posts command text to a Handler. The Handler shows a
 * readable label, counts one step per message, and at 100 calls the listener or dismisses. A
 * 10-second timer dismisses the dialog regardless, and dismiss cancels that timer and stops new
 * progress posts.
 */
package com.garnovex.gnss.customs;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.garnovex.southgnssserver.R;

public class SicProgressDialog {
    private static SicProgressDialog instance;
    private Handler messageHandler = null;
    private Handler delayHandler = null;
    private Runnable dismissTask;

    private boolean configured = false;
    private int progressStep;
    private int commandCount;
    private int receivedCount;

    private Context context = null;
    private ProgressDialog progressDialog;
    private OnFinishedListener listener = null;

    private SicProgressDialog() {

    }

    public static SicProgressDialog getInstance() {
        if (instance == null) {
            synchronized (SicProgressDialog.class) {
                if (instance == null) {
                    instance = new SicProgressDialog();
                }
            }
        }
        return instance;
    }

    /**
     * Maps each known command to the entry at a fixed index of the sic_commands array, so that
     * array's order must match these cases. Unknown commands show the generic initializing text.
     * Before show sets the context, an empty string is returned.
     */
    private String toDisplayText(String cmd) {
        if (context == null)
            return "";

        String[] commandArray = context.getResources().getStringArray(R.array.sic_commands);
        switch (cmd) {
            case "#SIC,,SET,DEVICE.SIC_VERSION,SIC_2.0":
                return commandArray[0];
            case "#SIC,,SET,DEVICE.SIC_VERSION,SIC_1.2":
                return commandArray[1];
            case "#SIC,,GET,DEVICE.INFO.SN":
                return commandArray[2];
            case "#SIC,,GET,ANTENNA.INFO.HL2":
                return commandArray[3];
            case "#SIC,,GET,DEVICE.CUR_SYSMODE":
                return commandArray[4];
            case "#SIC,,GET,DEVICE.CUR_DATALINK":
                return commandArray[5];
            case "#SIC,,GET,ANTENNA.MEASUREMENT.METHOD":
                return commandArray[6];
            case "#SIC,,GET,DEVICE.RECORD.BASE_RECORD":
                return commandArray[7];
            case "#SIC,,SET,GNSS.NMEA.ALL,OFF":
                return commandArray[8];
            case "#SIC,,SET,GNSS.PSIC.SICDEV,ONCHANGED":
                return commandArray[9];
            case "#SIC,,GET,GNSS.SATELLITE.ENABLE.GPS":
                return commandArray[10];
            case "#SIC,,GET,GNSS.SATELLITE.ENABLE.QZSS":
                return commandArray[11];
            case "#SIC,,GET,GNSS.AVAILABLE_DIFFTYPE":
                return commandArray[12];
            case "#SIC,,GET,UHF.CHANNEL_NUM":
                return commandArray[13];
            case "#SIC,,GET,UHF.INFO.MODEL":
                return commandArray[14];
            default:
                return context.getString(R.string.InitialDevice);
        }
    }

    private void scheduleDismiss(int seconds) {
        // Each call makes a new Handler and task, replacing the old references. show removes the
        // old task first when a dialog is still showing.
        delayHandler = new Handler();
        dismissTask = new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        };
        // Seconds are converted to milliseconds; show passes 10, so the dialog closes after 10000
        // ms unless dismissed earlier.
        delayHandler.postDelayed(dismissTask, seconds * 1000);
    }

    public void setStepCount(int commandListCount) {
        // The bar shows the share of the command count received so far, so it fills with the
        // last message. A count of zero throws ArithmeticException.
        int step = 100;

        // progressStep is 100 divided by the count, rounded up; e.g. count 7 leaves remainder 2,
        // giving 14 + 1 = 15, while count 4 gives exactly 25.
        if (step % commandListCount == 0)
            step /= commandListCount;
        else
            step = step / commandListCount + 1;

        progressStep = step;
        commandCount = commandListCount;
        configured = true;
    }

    @SuppressLint("HandlerLeak")
    public void show(Context context) {
        if (!configured)
            return;

        // The old timer is cancelled because its task dismisses whatever progressDialog refers to,
        // which would otherwise close the new dialog early.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            delayHandler.removeCallbacks(dismissTask);
        }

        this.context = context;

        // Clearing configured means every later show needs a fresh setStepCount call.
        configured = false;
        receivedCount = 0;
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIndeterminate(false);
        progressDialog.setMessage(context.getString(R.string.InitialDevice));
        progressDialog.show();

        scheduleDismiss(10);

        // Each message carries the commands just sent; show them and advance the bar.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The handler runs on the looper of the thread that called show and takes messages
                // in order. Text is split on CRLF, and each setMessage replaces the last, so only
                // the final command's label stays visible.
                String progressText = msg.getData().getString("Progress");
                String[] commands = progressText.split("\\r\\n");
                for (String command : commands)
                    progressDialog.setMessage(toDisplayText(command));
                receivedCount++;
                // Integer division sets the bar; e.g. with commandCount 3, messages give 33, 66,
                // then 100. Math.min holds extra messages at 100.
                progressDialog.setProgress(Math.min(100, receivedCount * 100 / commandCount));
                if (progressDialog.getProgress() == 100) {
                    // When a listener is set, it is responsible for closing the dialog; dismiss is
                    // not called here.
                    if (listener != null) {
                        listener.onFinished(true);
                    } else {
                        dismiss();
                    }
                }
            }
        };
    }

    public void sendProgress(String commandText) {
        // Text sent before show or after dismiss is dropped, because messageHandler is null then.
        if (messageHandler != null) {
            Bundle data = new Bundle();
            data.putCharSequence("Progress", commandText);
            Message msg = new Message();
            msg.setData(data);
            messageHandler.sendMessage(msg);
        }
    }

    public void setListener(OnFinishedListener listener) {
        this.listener = listener;
    }

    public void dismiss() {
        // Clearing the reference stops new posts, but messages already queued are still handled by
        // the old handler.
        if (messageHandler != null)
            messageHandler = null;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // The timer is cancelled only when the dialog was still showing.
            if (delayHandler != null && dismissTask != null) {
                delayHandler.removeCallbacks(dismissTask);
            }
        }
    }

    public interface OnFinishedListener {
        void onFinished(boolean success);
    }
}
