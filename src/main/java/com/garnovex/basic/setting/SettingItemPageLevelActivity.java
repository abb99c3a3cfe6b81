/*
 * Level settings. One switch stores in AppPreferences whether the level is used, and two rows open
 * the bubble and magnetic calibration screens. The tilt-leveling row is shown only while the
 * device manager reports a successful Bluetooth connection. Its switch writes the shared flag in
 * ConnectionConfig, turns the device's automatic leveling on or off, copies the value into the
 * user-level preference, and calls updateAcclivitous to show or hide the calibration rows.
 * initViews must run before initAcclivitousSwitch, because updateAcclivitous uses the row fields
 * that initViews assigns.
 */
package com.garnovex.basic.setting;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.UISwitch;
import com.garnovex.gnss.customs.ConnectionConfig;
import com.garnovex.gnss.devicepar.DeviceConfigManager;
import com.garnovex.gnss.setting.SettingItemPageLevelBubbleAdjustActivity;
import com.garnovex.gnss.setting.SettingItemPageMagneticAdjustActivity;
import com.garnovex.gnss.topdevice.ConnectListener;
import com.garnovex.gnss.topdevice.TopDataIOFactory;
import com.garnovex.gnss.topdevice.TopDeviceManager;

//水准仪
public class SettingItemPageLevelActivity extends CustomActivity implements
        View.OnClickListener {

    private TextView levelTimeView, magneticTimeView;
    /**
     * Calibration rows looked up in initViews. updateAcclivitous changes their visibility and
     * background, so they must be set before it runs.
     */
    private View bubbleAdjustLayout;
    private View magneticAdjustLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_item_page_level);
        ActionBar actionBar = getActionBar();
        actionBar.setTitle(getString(R.string.SettingShowLevel));


        initViews();

        initAcclivitousSwitch();
    }

    private void initAcclivitousSwitch() {
        // 倾斜调平开关
        ConnectListener.CommanderStatus connSt = TopDeviceManager.getInstance(this).getCommanderStatus();
        TopDataIOFactory.DataLinkerType linkerType = TopDeviceManager.getInstance(this).getLinkerType();
        // The tilt row is visible only when the connection succeeded over Bluetooth. Any other
        // status or link type hides it, but the switch inside it is still set up below.
        if (connSt == ConnectListener.CommanderStatus.SUCCESS
                && linkerType == TopDataIOFactory.DataLinkerType.BLUETOOTH) {
            findViewById(R.id.layoutSettingAcclivitous).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layoutSettingAcclivitous).setVisibility(View.GONE);
        }

        final UISwitch uISwitchIsAcclivitousEqualize = (UISwitch) findViewById(R.id.uISwitchIsAcclivitousEqualize);
        // The rows are laid out from the stored flag, and setChecked runs before the listener is
        // attached. The screen therefore opens in the stored state without any device call.
        boolean acclivitous = ConnectionConfig.getInstance(null).getSharedFlag();
        updateAcclivitous(acclivitous);
        if (uISwitchIsAcclivitousEqualize != null) {
            boolean on = ConnectionConfig.getInstance(null).getSharedFlag();
            uISwitchIsAcclivitousEqualize.setChecked(on);
            uISwitchIsAcclivitousEqualize.setOnChangedListener(new UISwitch.OnChangedListener() {

                @Override
                public void onSwitchChanged(boolean isOn) {
                    // One toggle writes the flag, switches automatic leveling on the device,
                    // updates the rows and sets the user-level preference to the same value. As a
                    // result, turning tilt on also turns on the preference that UISwitchUseLevel
                    // shows the next time the screen is created.
                    ConnectionConfig.getInstance(null).setSharedFlag(isOn);
                    //自动调平
                    DeviceConfigManager.getInstance().setAatEnabled(isOn);
                    updateAcclivitous(isOn);
                    if (AppPreferences.getInstance(SettingItemPageLevelActivity.this) != null) {
                        AppPreferences.getInstance(null).setUserLevel(isOn);
                    }
                }
            });
        }
    }

    /**
     * When tilt is on, the bubble row appears and the switch row takes the top-piece background.
     * When it is off, the bubble row is hidden and the switch row becomes a single item. The
     * magnetic row follows the same flag only on devices whose capabilities contain "SENSOR". On
     * other devices the bubble row takes the bottom-piece background instead.
     */
    private void updateAcclivitous(boolean acclivitous) {
        bubbleAdjustLayout.setVisibility(acclivitous ? View.VISIBLE : View.GONE);
        findViewById(R.id.layoutSettingAcclivitousEqualize).setBackgroundResource(
                acclivitous ? R.drawable.custom_new_item_top : R.drawable.custom_new_item_single);
        //磁气罗盘另当别论
        if (DeviceConfigManager.getInstance().getCapabilities().contains("SENSOR")) {
            magneticAdjustLayout.setVisibility(acclivitous ? View.VISIBLE : View.GONE);
        } else {
            bubbleAdjustLayout.setBackgroundResource(R.drawable.custom_new_item_bottom);
        }
    }

    private void initViews() {
        levelTimeView = (TextView) findViewById(R.id.tvLevelAdjustTime);
        magneticTimeView = (TextView) findViewById(R.id.tvMagneticAdjustTime);
        // Level
        UISwitch uISwitchUseLevel = (UISwitch) findViewById(R.id.UISwitchUseLevel);
        // The initial state comes from AppPreferences, and the listener is attached only after
        // setChecked.
        uISwitchUseLevel.setChecked(AppPreferences.getInstance(this).isUserLevel());

        uISwitchUseLevel.setOnChangedListener(new UISwitch.OnChangedListener() {

            @Override
            public void onSwitchChanged(boolean isOn) {
                if (AppPreferences.getInstance(null) != null) {
                    AppPreferences.getInstance(null).setUserLevel(isOn);
                }
            }
        });

        bubbleAdjustLayout = (View) findViewById(R.id.layoutLevelBubbleAdjust);
        bubbleAdjustLayout.setOnClickListener(this);

        magneticAdjustLayout = (View) findViewById(R.id.layoutMagneticAdjust);
        magneticAdjustLayout.setOnClickListener(this);

        // Without the SENSOR capability the magnetic row is hidden here. updateAcclivitous leaves
        // it hidden, because it changes that row only when the capability is present.
        if (!DeviceConfigManager.getInstance().getCapabilities().contains("SENSOR")) {
            findViewById(R.id.layoutMagneticAdjust).setVisibility(View.GONE);
        }

    }

    /**
     * Each calibration row opens its own screen with the push-left slide animation. Any other view
     * does nothing.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        if (v.getId() == R.id.layoutLevelBubbleAdjust) {

            intent = new Intent(this,
                    SettingItemPageLevelBubbleAdjustActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);

        } else if (v.getId() == R.id.layoutMagneticAdjust) {

            intent = new Intent(this,
                    SettingItemPageMagneticAdjustActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);

        }
    }

}
