/*
 * Shows and edits the UHF radio settings of a connected device: channel, transmit power, air baud
 * rate, protocol, channel frequency and the radio repeater switch. Every read and write goes
 * through the DeviceConfigManager singleton. onCreate loads the power labels, then initViews fills
 * each row from the manager's current values and routes row taps to onClick. onClick opens
 * single-choice dialogs with request codes 0 to 3, or a frequency input dialog with code 100, and
 * their callbacks write the choice back to the manager. Results return through the
 * onEventMainThread handlers, which clear the loading indicator and refresh labels, and through a
 * SicListener that is active only between onResume and onPause.
 */
package com.garnovex.gnss.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garnovex.customwidget.InputDialog2;
import com.garnovex.customwidget.SingleChoiceDialog;
import com.garnovex.customwidget.UISwitch;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.gnss.devicepar.DeviceConfigManager;
import com.garnovex.gnss.event.CounterEvents;
import com.garnovex.southgnssserver.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SettingPageRtkManagerNetConfigINRS extends CustomActivity implements View.OnClickListener, InputDialog2.InputListener, SingleChoiceDialog.SingleChoiceListener {

    private TextView galleryContentView;
    private TextView frequencyView;
    private TextView powerContentView;
    private TextView airBaudContentView;
    private TextView dealContentView;
    /**
     * Display labels for the power dialog, matched by position to the LOW/MIDDLE/HIGH codes from
     * getPowerLevels, so label i stands for code i. Filled once in loadPowerOptions.
     */
    ArrayList<String> powerOptions = new ArrayList<>();
    private UISwitch radioRepeaterSwitch;

    /**
     * The dialog index is zero-based and channels are one-based, so picking the first entry (which
     * 0) stores channel 1.
     */
    private void setChannelNumber(int channelIndex, String ssid) {
        DeviceConfigManager.getInstance().setUhfChannel(channelIndex+1);
    }

    /**
     * Receives the power code LOW/MIDDLE/HIGH chosen in onSingleChoiceSelected, not the displayed
     * label, and passes it to the manager unchanged.
     */
    private void setPowerLevel(int channel, String password) {
        DeviceConfigManager.getInstance().setUhfPower(password);
    }

    /**
     * Parses the chosen option text as an integer, e.g. "19200" becomes 19200. A non-numeric
     * string would throw NumberFormatException.
     */
    private void setAirBaud(int channelIndex, String name) {
        DeviceConfigManager.getInstance().setUhfBaudRate(Integer.valueOf(name));
    }



    /**
     * Runs before initViews so the power labels exist when the power row is filled. If the manager
     * still reports zero channels after the first query, it queries again. Each call appends the
     * full label array to powerOptions.
     */
    private void loadPowerOptions() {
        DeviceConfigManager.getInstance().queryUhfSettings();
        String[] defaultPowerOptions = getResources().getStringArray(R.array.setting_utf_power);
        powerOptions.addAll(Arrays.asList(defaultPowerOptions));
        if(DeviceConfigManager.getInstance().getChannelCount()==0){
            DeviceConfigManager.getInstance().queryUhfSettings();
        }
    }
    /**
     * Passes the protocol name exactly as it appears in the list from getDealOptions.
     */
    private void setDealMode(int channelIndex, String name) {
        DeviceConfigManager.getInstance().setUhfProtocol(name);
    }
    /**
     * Content views are looked up before they are filled, and the frequency row starts disabled.
     * It is enabled only further down, when the device has 60 or more channels and the current
     * channel is above 16.
     */
    private void initViews() {
        frequencyView = (TextView) findViewById(R.id.editTextSettingFrequency);

        final View galleryPanel = this.findViewById(R.id.layoutSettingRtkNetConfigINRSGallery);
        if (galleryPanel != null) galleryPanel.setOnClickListener(this);

        final View powerPanel = this.findViewById(R.id.layoutSettingRtkNetConfigINRSPower);
        if (powerPanel != null) powerPanel.setOnClickListener(this);


        final View airBaudPanel = this.findViewById(R.id.layoutSettingRtkNetConfigINRSAirBaud);
        if (airBaudPanel != null) airBaudPanel.setOnClickListener(this);
        final View dealPanel = this.findViewById(R.id.layoutSettingRtkNetConfigINRSDeal);
        if (dealPanel != null) dealPanel.setOnClickListener(this);

        final View btnSure = this.findViewById(R.id.btnSure);
        btnSure.setOnClickListener(this);
        final View btnCancel = this.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);

        findViewById(R.id.layoutSettingRtkNetConfigINRSFrequencyMore).setOnClickListener(this);

        galleryContentView = (TextView) this.findViewById(R.id.editTextSettingRtkNetConfigINRSGalleryContent);
        powerContentView = (TextView) this.findViewById(R.id.editTextSettingRtkNetConfigINRSPowerContent);
        airBaudContentView = (TextView) this.findViewById(R.id.editTextSettingRtkNetConfigINRSAirBaudContent);
        dealContentView = (TextView) this.findViewById(R.id.editTextSettingRtkNetConfigINRSDealContent);

        if (galleryContentView != null) galleryContentView.setText(getChannelNumberText());

        if(powerContentView != null){
            // Maps the stored power code to its label by shared position. For example, "MIDDLE"
            // gives index 1, which shows powerOptions.get(1). An unknown code (index -1), or a
            // label array shorter than the code list, shows the raw code instead.
            final ArrayList<String> powerLevels = getPowerLevels();
            final int powerLevelIndex = powerLevels.indexOf(getPowerLevelText());
            if( powerLevelIndex >= 0 && powerLevelIndex < powerOptions.size()){
                powerContentView.setText(powerOptions.get(powerLevelIndex));
            }else{
                powerContentView.setText(getPowerLevelText());
            }
        }

        if (airBaudContentView != null) airBaudContentView.setText(getAirBaudText());
        if (dealContentView != null) dealContentView.setText(getDealText());
        frequencyView.setEnabled(false);
        findViewById(R.id.layoutSettingFrequency).setEnabled(false);
        findViewById(R.id.layoutSettingFrequency).setOnClickListener(this);
        // Channels are one-based and the frequency list is zero-based, so channel 3 reads entry 2.
        // Channel 0, or a channel past the end of the list, leaves the frequency text unchanged.
        int UhfChannel = DeviceConfigManager.getInstance().getUhfChannel(); // 获取当前频道
        if(UhfChannel>0){
            if(UhfChannel - 1 <DeviceConfigManager.getInstance().getFrequencyList().size()) {
                frequencyView.setText((CharSequence) DeviceConfigManager.getInstance().getFrequencyList().get(UhfChannel - 1));
            }
        }

        // The repeater row is hidden unless the device capabilities include "RADIO_REPEATER".
        if (!DeviceConfigManager.getInstance().getCapabilities().contains("RADIO_REPEATER"))
            findViewById(R.id.layoutRadioRepeater).setVisibility(View.GONE);

        radioRepeaterSwitch = (UISwitch)findViewById(R.id.UISwitchRadioRepeater);
        if (radioRepeaterSwitch != null) {
            radioRepeaterSwitch.setChecked(DeviceConfigManager.getInstance().isRadioRepeaterEnabled());
            radioRepeaterSwitch.setOnChangedListener(new UISwitch.OnChangedListener() {
                @Override
                public void onSwitchChanged(boolean checked) {
                    // Sends a repeater command only when the switch state differs from the
                    // manager's stored flag, so a change to the value already stored sends
                    // nothing.
                    if (DeviceConfigManager.getInstance().isRadioRepeaterEnabled() != checked)
                    {
                        DeviceConfigManager.getInstance().setRadioRepeater(checked);
                    }
                }
            });
        }
        // Devices with 60 or more channels show the link to the extra settings screen. On those
        // devices channels 1 to 16 keep a fixed, read-only frequency, and channels above 16 allow
        // editing.
        if(DeviceConfigManager.getInstance().getChannelCount()>=60){
            findViewById(R.id.layoutSettingRtkNetConfigINRSFrequencyMore).setVisibility(View.VISIBLE);

            if(UhfChannel<=16){
                findViewById(R.id.layoutSettingFrequency).setEnabled(false);
                frequencyView.setEnabled(false);
            }else{
                findViewById(R.id.layoutSettingFrequency).setEnabled(true);
                frequencyView.setEnabled(true);
            }
        }

        // Asks the device twice for the current channel's frequency, pausing 500 ms between the
        // requests. The pause runs on the thread that calls onCreate.
        if(DeviceConfigManager.getInstance().getChannelCount()>=60&&UhfChannel>16){
            DeviceConfigManager.getInstance().queryUhfChannel(UhfChannel);
            SystemClock.sleep(500);
            DeviceConfigManager.getInstance().queryUhfChannel(UhfChannel);
        }
    }


    /**
     * The manager delivers its callbacks through runOnUiThread, so the view updates happen on the
     * UI thread. For "UHF.CH_FREQUENCY", result 0 carries the frequency text in message, 10 means
     * the write succeeded and 11 means it failed. Any other code or key does nothing.
     */
    private void registerDeviceListener() {
        DeviceConfigManager.getInstance().setListener(new DeviceConfigManager.SicListener() {
            @Override
            public void onSicUpdate(final String key, final int result, final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (key) {
                            case "UHF.CHANNEL_NUM":
                                if (0 == result) buildChannelList();
                                break;
                            case "UHF.CH_FREQUENCY":
                                if(0 == result){
                                    frequencyView.setText(message);
                                }else if(10 == result){
                                    showToast(getString(R.string.ParamSetSuccess));
                                }else if(11 == result) {
                                    showToast(getString(R.string.ParamSetFail));
                                }
                                break;
                        }
                    }
                });
            }

        });
    }

    /**
     * Builds the strings "1" to N, where N is the channel count. A count of 0 gives an empty list.
     * Position i holds channel i+1, which is why setChannelNumber adds one.
     */
    private ArrayList<String> buildChannelList()
    {
        final ArrayList<String> channelList = new ArrayList<>();
        for (int channel = 1; channel <= DeviceConfigManager.getInstance().getChannelCount(); channel ++)
            channelList.add(channel+"");
        return channelList;
    }

    private String getChannelNumberText() {
        return String.valueOf(DeviceConfigManager.getInstance().getUhfChannel());
    }

    /**
     * These are the power codes as the manager stores them. Their order must match the labels in
     * R.array.setting_utf_power, because powerOptions is indexed by the same position.
     */
    private ArrayList<String> getPowerLevels() {
        final ArrayList<String> levels = new ArrayList<>();
        levels.add("LOW");
        levels.add("MIDDLE");
        levels.add("HIGH");
        return levels;
    }

    private String getPowerLevelText() {
        return DeviceConfigManager.getInstance().getUhfPower();
    }

    /**
     * Offers two fixed rates. The stored rate is matched against these strings with indexOf, so
     * any other stored value leaves the dialog with no preselection (-1).
     */
    private ArrayList<String> getAirBaudOptions() {
        final ArrayList<String> options = new ArrayList<>();
        options.add("9600");
        options.add("19200");
        return options;
    }

    private String getAirBaudText() {
        return String.valueOf(DeviceConfigManager.getInstance().getUhfBaudRate());
    }

    /**
     * Copies the manager's protocol list into a new ArrayList, which is the type the dialog
     * expects.
     */
    private ArrayList<String> getDealOptions() {
        final ArrayList<String> options = new ArrayList<>();
        List<String> list = DeviceConfigManager.getInstance().getProtocolList();
        for (int i = 0; i < list.size(); i++) {
            options.add(list.get(i));
        }
        return options;
    }

    private String getDealText() {
        return DeviceConfigManager.getInstance().getUhfProtocol();
    }
    /**
     * Request codes match the ones set in onClick. Channel (0) is written without a loading
     * indicator. Power, baud and protocol (1 to 3) show one, which their event handlers dismiss.
     * Power looks up the code from getPowerLevels by index, because options holds the display
     * labels.
     */
    @Override
    public void onSingleChoiceSelected(int requestCode, int which, ArrayList<String> options) {
        switch (requestCode) {
            case 0:
                setChannelNumber(which, options.get(which));
                // the selected channel number is the list index plus one
                if(which + 1<=16){
                        // The same 16-channel rule as initViews: channels 1 to 16 lock the
                        // frequency row and higher channels unlock it. Here it applies whatever
                        // the device's channel count is.
                        findViewById(R.id.layoutSettingFrequency).setEnabled(false);
                        frequencyView.setEnabled(false);
                }else{
                    findViewById(R.id.layoutSettingFrequency).setEnabled(true);
                    frequencyView.setEnabled(true);
                }

                break;

            case 1:
                showLoading(-1, -1L);
                setPowerLevel(which, getPowerLevels().get(which));
                break;

            case 2:
                showLoading(-1, -1L);
                setAirBaud(which, options.get(which));
                break;
            case 3:
                showLoading(-1, -1L);
                setDealMode(which, options.get(which));
                break;
        }
    }

    /**
     * Code 100 comes from the frequency input dialog, and empty text is ignored. Values from 410
     * to 470 MHz inclusive are accepted. For example, "433.5" on channel 17 sends "17|433.5".
     * Values outside that range only show a hint.
     */
    @Override
    public void onInputDialogResult(final int requestCode, final String text) {
        switch (requestCode) {
            case 100:
                if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text)) break;
                double frequencyMhz = parseDouble(text);
                if (frequencyMhz < 410 || frequencyMhz > 470) {
                    showToast(getString(R.string.UtfFrequencyDefaultTip));
                } else {
                    setTextViewText(R.id.editTextSettingFrequency, text);
                    String frequency = DeviceConfigManager.getInstance().getUhfChannel()+"|"+text;
                    DeviceConfigManager.getInstance().setUhfChFrequency(frequency);
                }
                break;
        }
    }

    @Override
    public void onClick(final View v) {
        // Each dialog preselects the current value with indexOf, which gives -1 when the value is
        // missing from the options.
        if (v.getId() == R.id.layoutSettingRtkNetConfigINRSGallery) {
            final ArrayList<String> channelList = buildChannelList();
            SingleChoiceDialog.newInstance(getString(R.string.setting_rtk_net_config_inrs_gallery), channelList, channelList.indexOf(getChannelNumberText()), 0).show(getFragmentManager(), "SelectDialog");
        } else if (v.getId() == R.id.layoutSettingRtkNetConfigINRSPower) {
            final ArrayList<String> powerLevels = getPowerLevels();
            // The dialog lists the labels, but the preselected index is found in the code list,
            // relying on the two lists sharing positions.
            SingleChoiceDialog.newInstance(getString(R.string.setting_rtk_net_config_inrs_power), powerOptions, powerLevels.indexOf(getPowerLevelText()), 1).show(getFragmentManager(), "SelectDialog");
        } else if (v.getId() == R.id.layoutSettingRtkNetConfigINRSAirBaud) {
            final ArrayList<String> options = getAirBaudOptions();
            SingleChoiceDialog.newInstance(getString(R.string.setting_rtk_net_config_inrs_air_baud), options, options.indexOf(getAirBaudText()), 2).show(getFragmentManager(), "SelectDialog");
        } else if (v.getId() == R.id.layoutSettingRtkNetConfigINRSDeal) {
            final ArrayList<String> options = getDealOptions();
            SingleChoiceDialog.newInstance(getString(R.string.setting_rtk_net_config_inrs_deal), options, options.indexOf(getDealText()), 3).show(getFragmentManager(), "SelectDialog");
        }else if(v.getId() == R.id.layoutSettingRtkNetConfigINRSFrequencyMore){
            Intent intent = new Intent(SettingPageRtkManagerNetConfigINRS.this, SettingPageRtkManagerNetConfINRSMoreActivity.class);
            startActivity(intent);
        }else if(v.getId() == R.id.btnCancel){
            SettingPageRtkManagerNetConfigINRS.super.finish();
        }else if (v.getId() == R.id.layoutSettingFrequency) {
            // Request code 100 pairs with onInputDialogResult. The dialog uses a decimal number
            // keyboard and starts empty.
            InputDialog2.newInstance(getString(R.string.UtfFrequency), 100, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, "").show(getFragmentManager(), "InputDialog");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The power labels load before the layout, and initViews runs after setContentView because
        // it looks up views in that layout.
        loadPowerOptions();
        this.setContentView(R.layout.layout_setting_net_config_in_radiostation);
        this.getActionBar().setDisplayHomeAsUpEnabled(true);
        this.getActionBar().setTitle(R.string.setting_rtk_net_inrs);

        initViews();
    }

    /**
     * Handles the baud rate result. On success the count is shown as the new rate, and success or
     * failure is reported in either case.
     */
    public void onEventMainThread(final CounterEvents.Count event) {
        if (event == null) return;
        dismissLoading();
        if (event.getEnabled()) {
            if (airBaudContentView != null) airBaudContentView.setText(String.valueOf(event.getCount()));
        }
        showMessage(event.getEnabled() ? R.string.ParamSetSuccess : R.string.ParamSetFail);
    }
    /**
     * Handles the channel result and does not dismiss loading, because choosing a channel shows
     * none. On success, devices with 60 or more channels ask the device for that channel's
     * frequency, whose reply arrives through the SicListener. Other devices show the fixed list
     * entry for channels 1 to 16.
     */
    public void onEventMainThread(final CounterEvents.Index event) {
        if (event == null) return;
        if (event.getEnabled()) {
            if (galleryContentView != null) galleryContentView.setText(String.valueOf(event.getIndex()));

            if(DeviceConfigManager.getInstance().getChannelCount()>=60) {
                DeviceConfigManager.getInstance().queryUhfChannel(event.getIndex());
            }else{
                if(event.getIndex() > 0&&event.getIndex() <= 16){
                    frequencyView.setText((CharSequence) DeviceConfigManager.getInstance().getFrequencyList().get(event.getIndex() - 1));
                }
            }
        }

        showMessage(event.getEnabled() ? R.string.ParamSetSuccess : R.string.ParamSetFail);
    }

    /**
     * Handles the protocol result and, on success, shows the returned protocol name.
     */
    public void onEventMainThread(final CounterEvents.Named event) {
        if (event == null) return;

        dismissLoading();
        if (event.getEnabled()) {
            if (dealContentView != null) dealContentView.setText(event.getText());
        }
        showMessage(event.getEnabled() ? R.string.ParamSetSuccess : R.string.ParamSetFail);
    }

    /**
     * Handles the power result by converting the returned code into its label through the shared
     * list position.
     */
    public void onEventMainThread(final CounterEvents.Text2 event) {
        if (event == null) return;
        dismissLoading();
        if (event.getEnabled()) {
            if(powerContentView != null){
                final ArrayList<String> powerLevels = getPowerLevels();
                final int powerLevelIndex = powerLevels.indexOf(event.getText());
                powerContentView.setText(powerOptions.get(powerLevelIndex));
            }
        }
        showMessage(event.getEnabled() ? R.string.ParamSetSuccess : R.string.ParamSetFail);
    }
    /**
     * Handles a result that has no row to update, so it only clears loading and reports success or
     * failure.
     */
    public void onEventMainThread(final CounterEvents.Activation event) {
        if (event == null) return;
        dismissLoading();
        showMessage(event.getEnabled() ? R.string.ParamSetSuccess : R.string.ParamSetFail);
    }

    /**
     * The device listener is set on resume and cleared on pause, so callbacks reach this screen
     * only while it is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        registerDeviceListener();
    }

    @Override
    protected void onPause() {
        DeviceConfigManager.getInstance().setListener(null);
        super.onPause();
    }

}
