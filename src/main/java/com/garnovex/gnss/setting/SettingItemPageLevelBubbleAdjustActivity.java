/*
 * Runs the level bubble calibration. Start sends calibrateAcc to DeviceConfigManager and marks the
 * screen as adjusting. Progress events then arrive in onEventMainThread with event.row as the
 * percentage, and 100 ends the run as a success. Cancel sends exitCalibration and resets the bar,
 * while Close also exits calibration before finishing. A DeviceConfigManager listener toasts the
 * outcome of "SENSOR.MAG" and "SENSOR.ACC" reports.
 */
package com.garnovex.gnss.setting;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garnovex.customwidget.CustomActivity;
import com.garnovex.gnss.devicepar.DeviceConfigManager;
import com.garnovex.gnss.event.PositionEvents;
import com.garnovex.southgnssserver.R;

public class SettingItemPageLevelBubbleAdjustActivity extends CustomActivity implements View.OnClickListener {

    private TextView statusText;
    private Button startButton;
    private Button cancelAdjustButton;
    private Button cancelButton;
    private ProgressBar progressBar;
    /**
     * Gates the progress events: while this is false they are ignored, so events after a cancel or
     * completion do not move the bar.
     */
    boolean adjusting = false;

    /**
     * Keeps Start and Cancel-adjust opposite, so only one of them is enabled at a time.
     */
    private void setAdjusting(boolean enable) {
        adjusting = enable;
        cancelAdjustButton.setEnabled(adjusting);
        startButton.setEnabled(!adjusting);
    }

    private void initData() {

    }

    private void bindViews() {
        statusText = (TextView) findViewById(R.id.tvSensorAdjustStatus);
        startButton = (Button) findViewById(R.id.btnStartAdjust);
        cancelAdjustButton = (Button) findViewById(R.id.btnCancelAdjust);
        cancelButton = (Button) findViewById(R.id.btnCancel);

        startButton.setOnClickListener(this);
        cancelAdjustButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.pbAdjust);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnStartAdjust) {
            DeviceConfigManager.getInstance().calibrateAcc();
            setAdjusting(true);
        } else if (v.getId() == R.id.btnCancelAdjust) {
            DeviceConfigManager.getInstance().exitCalibration();
            setAdjusting(false);
            progressBar.setProgress(0);
            statusText.setText(R.string.SettingItemPageAdjustCancelSuccess);
        } else if (v.getId() == R.id.btnCancel) {
            // exitCalibration is sent whether or not a run is active before the screen closes.
            DeviceConfigManager.getInstance().exitCalibration();
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_item_page_level_bubble_adjust);

        ActionBar bar = getActionBar();
        bar.setTitle(getString(R.string.SettingItemPageLevelBubbleAdjust));

        bindViews();
        initData();
        // Only "SENSOR.MAG" and "SENSOR.ACC" reports give a toast: success when result is 0 and
        // failure otherwise. Other keys are ignored.
        DeviceConfigManager.getInstance().setListener( new DeviceConfigManager.SicListener() {
            @Override
            public void onSicUpdate(final String key, final int result, String value) {
               runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       switch (key) {
                           case "SENSOR.MAG":
                               showToast(result==0?getString(R.string.ParamSetSuccess):getString(R.string.ParamSetFail));
                               break;
                           case "SENSOR.ACC":
                               showToast(result==0?getString(R.string.ParamSetSuccess):getString(R.string.ParamSetFail));
                               break;
                       }
                   }
               });
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clears the listener so the manager stops calling into a destroyed activity.
        DeviceConfigManager.getInstance().setListener(null);
        super.onDestroy();
    }

    /**
     * Example: row 40 sets the bar to 40 and puts 40 into the status text, while row 100 shows
     * success and stops adjusting. Null events and events outside a run are dropped.
     */
    public void onEventMainThread(PositionEvents.GridCellEvent event) {
        if (event == null) {
            return;
        }
        if (!adjusting) return;

        progressBar.setProgress(event.row);
        if (event.row == 100) {
            statusText.setText(R.string.SettingItemPageLevelBubbleAdjustSuccess);
            progressBar.setProgress(100);
            setAdjusting(false);
        }
        else {
            statusText.setText(String.format(this.getString(R.string.SettingItemPageLevelBubbleAdjustStatusTips), event.row));
        }
    }
}
