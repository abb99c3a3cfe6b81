/*
 * Runs the magnetic calibration. Start sends calibrateMag to DeviceConfigManager and marks the
 * screen as adjusting, and progress events in onEventMainThread move the bar until the run
 * completes. Cancel sends exitCalibration and shows a cancel message without resetting the bar,
 * while Close exits calibration and finishes. Every listener report, whatever its key, shows a
 * success toast when result is 0 and a failure toast otherwise.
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

public class SettingItemPageMagneticAdjustActivity extends CustomActivity
        implements View.OnClickListener {

    private TextView statusText;
    private Button startButton;
    private Button cancelAdjustButton;
    private Button cancelButton;
    private ProgressBar progressBar;
    /**
     * Progress events are ignored while this is false, so nothing moves the bar before Start or
     * after a cancel or completion.
     */
    private boolean adjusting;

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
            DeviceConfigManager.getInstance().calibrateMag();
            setAdjusting(true);
        } else if (v.getId() == R.id.btnCancelAdjust) {
            DeviceConfigManager.getInstance().exitCalibration();
            setAdjusting(false);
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

        setContentView(R.layout.activity_setting_item_page_magnetic_adjust);

        ActionBar bar = getActionBar();
        bar.setTitle(getString(R.string.SettingItemPageMagneticAdjust));

        bindViews();
        initData();
        DeviceConfigManager.getInstance().setListener( new DeviceConfigManager.SicListener() {
            @Override
            public void onSicUpdate(final String key, final int result, String value) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(result==0?getString(R.string.ParamSetSuccess):getString(R.string.ParamSetFail));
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
     * The bar and the status text follow event.column, while completion is decided by event.row
     * reaching 100. Example: column 60 with row 0 sets the bar and text to 60, and row 100 shows
     * success and ends adjusting whatever the column.
     */
    public void onEventMainThread(PositionEvents.GridCellEvent event) {
        if (event == null) {
            return;
        }
        if (!adjusting) return;
        progressBar.setProgress(event.column);
        if (event.row == 100) {
            statusText.setText(R.string.SettingItemPageMagAdjustSuccess);
            setAdjusting(false);
        }
        else {
            statusText.setText(String.format(this.getString(
                    R.string.SettingItemPageMagAdjustStatusTips),
                    event.column));
        }
    }
}
