/*
 * Settings screen for static data collection. It shows the record interval, antenna height, cut
 * angle, PDOP, point name and auto-record flag, and offers start and stop recording buttons, with
 * every value read from the DeviceConfigManager singleton. A tap on a row opens a dialog tagged
 * with an identifier (0 interval, 1 antenna, 2 cut angle, 3 PDOP, 4 point name). The matching
 * callback parses the input, shows a spinner and writes the value to DeviceConfigManager. The
 * onEventMainThread handlers then clear the spinner, show a success or failure message and refresh
 * the affected view. The two antenna handlers coordinate through antennaStatusArray, which is kept
 * across recreation through the saved instance state.
 */
package com.garnovex.gnss.setting;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garnovex.customwidget.InputDialog2;
import com.garnovex.customwidget.SingleChoiceDialog;
import com.garnovex.customwidget.UISwitch;
import com.garnovex.gnss.customs.AppUtils;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.gnss.devicepar.DeviceConfigManager;
import com.garnovex.gnss.event.AnalogEvents;
import com.garnovex.register.RegisterClient2;
import com.garnovex.southgnssserver.R;

import java.util.ArrayList;
import java.util.Locale;

public class SettingPageStaticCollectActivity extends CustomActivity implements View.OnClickListener,InputDialog2.InputListener,SingleChoiceDialog.SingleChoiceListener, AntennaHighDialog.ValueSubmitListener {

    private UISwitch autoRecordSwitch;
    private TextView pointNameView;

    /**
     * Slot 0 holds the outcome recorded by the CountValue handler and slot 1 the outcome recorded
     * by the ScaledValue handler. Both slots are set to statusConnecting when a new antenna value
     * is submitted.
     */
    private int[] antennaStatusArray = new int[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_setting_static_collect);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        getActionBar().setTitle(R.string.setting_rtk_static_collect_title);

        // Recording is started on entry only when auto-record is on and nothing is recording yet.
        startAutoRecordIfNeeded();

        initViews();
    }


    @Override
    public void onSingleChoiceSelected(int identifier, int selectedIndex, ArrayList<String> input) {
        if (identifier == 0) {
            double value;
            try {
                value = Double.valueOf(input.get(selectedIndex));
            } catch (NumberFormatException e) {
                // TODO: handle this input errror
                return;
            }
            showLoading(-1,-1);
            setInterval(value);
        }
    }

    private void setInterval(double value)
    {
        DeviceConfigManager.getInstance().setRecordInterval(value);
    }

    private void setAntennaHigh(int type,Double value)
    {
        DeviceConfigManager.getInstance().setAntennaMeasurement(type,value);
    }


    /**
     * The two buttons are shown alternately: true shows only disconnect, false shows only connect.
     * INVISIBLE keeps their layout space, and click listeners are attached again on each call.
     */
    private void updateConnectButtons(boolean bConnect)
    {
        Button btnConnect = (Button) findViewById(R.id.buttonStaticCollectConnect);
        Button btnDisconnect = (Button) findViewById(R.id.buttonStaticCollectDisConnect);
        if (btnConnect != null) {
            btnConnect.setOnClickListener(this);
        }

        if (btnDisconnect != null) {
            btnDisconnect.setOnClickListener(this);
        }
        btnConnect.setVisibility(bConnect ? Button.INVISIBLE : Button.VISIBLE);
        btnDisconnect.setVisibility(bConnect ? Button.VISIBLE : Button.INVISIBLE);
    }

    @Override
    public void onValueSubmitted(int identifier, String input, int indexInSingleOption) {
        String antennaHighTitle = new String();

        if (identifier == 1) {
            if (indexInSingleOption == 0)
                antennaHighTitle = getString(R.string.setting_rtk_static_collect_antenna_high_0);
            else if (indexInSingleOption == 1) {
                antennaHighTitle = getString(R.string.setting_rtk_static_collect_antenna_high_1);
            } else if (indexInSingleOption == 2) {
                antennaHighTitle = getString(R.string.setting_rtk_static_collect_antenna_high_2);
            }
        }
         Double height;
        try {
            height = Double.parseDouble(  input);
        } catch (NumberFormatException e) {
            // TODO: handle this input errror
            return;
        }
        // Both slots are reset so that neither antenna handler clears the spinner until the other
        // handler has recorded its own outcome.
        antennaStatusArray[0] = AppUtils.statusConnecting;
        antennaStatusArray[1] = AppUtils.statusConnecting;
        showLoading(-1,-1);
        setAntennaHigh(indexInSingleOption,height);

    }



    private void startAutoRecordIfNeeded() {
        if (!DeviceConfigManager.getInstance().isRecording() && DeviceConfigManager.getInstance().isAutoRecord()) {
            startRecording();
        }
    }



    /**
     * Each value is read from DeviceConfigManager, and any view absent from the layout is skipped.
     */
    private void refreshValueViews() {
        TextView intervalView = (TextView) findViewById(R.id.textViewStaticCollectIntervalContent);
        if (intervalView != null) {
            intervalView.setText(getIntervalText());
        }

        TextView antennaHighView = (TextView) findViewById(R.id.textViewStaticCollectAntennaHighContent);
        if (antennaHighView != null) {
            antennaHighView.setText(getAntennaHighText());
        }

        TextView closingAngleView = (TextView) findViewById(R.id.textViewStaticCollectClosingAngleContent);
        if (closingAngleView != null) {
            closingAngleView.setText(String.valueOf(DeviceConfigManager.getInstance().getCutAngle()));
        }

        TextView pdopView = (TextView) findViewById(R.id.textViewStaticCollectPdopContent);
        if (pdopView != null) {
            pdopView.setText(String.valueOf(DeviceConfigManager.getInstance().getPdop()));
        }

        if (pointNameView != null) {
            pointNameView.setText(DeviceConfigManager.getInstance().getRecordPointName());
        }

        UISwitch uiSwitch = ( UISwitch)findViewById(R.id.uISwitchAutoRecord);
        if(uiSwitch != null)
        {
            uiSwitch.setChecked(DeviceConfigManager.getInstance().isAutoRecord(),false);
        }
    }

    /**
     * Wires the rows and buttons to onClick, installs the auto-record switch listener, fills in
     * the values, and finally chooses which recording button is visible.
     */
    private void initViews() {
        View v = findViewById(R.id.layoutStaticCollectInterval);
        if (v != null) {
            v.setOnClickListener(this);
        }

        v = findViewById(R.id.layoutStaticCollectAntennaHigh);
        if (v != null) {
            v.setOnClickListener(this);
        }

        v = findViewById(R.id.layoutStaticCollectClosingAngle);
        if (v != null) {
            v.setOnClickListener(this);
        }

        v = findViewById(R.id.layoutStaticCollectPdop);
        if (v != null) {
            v.setOnClickListener(this);
        }


        Button btnConnect = (Button) findViewById(R.id.buttonStaticCollectConnect);
        Button btnDisconnect = (Button) findViewById(R.id.buttonStaticCollectDisConnect);
        if (btnConnect != null) {
            btnConnect.setOnClickListener(this);
        }

        if (btnDisconnect != null) {
            btnConnect.setOnClickListener(this);
        }

        v = findViewById(R.id.layoutPointName);
        v.setOnClickListener(this);
        pointNameView = (TextView) findViewById(R.id.textViewPointName);

        autoRecordSwitch = (UISwitch)findViewById(R.id.uISwitchAutoRecord);
        if(autoRecordSwitch != null) {
            autoRecordSwitch.setOnChangedListener(new UISwitch.OnChangedListener()
            {
                @Override
                public void onSwitchChanged(boolean nowCheck)
                {
                    // keep the old state until the device confirms the change
                    autoRecordSwitch.setChecked(!nowCheck,false);
                    showLoading(-1,-1);
                    // On failure the DualFlag handler leaves the switch in the reverted state set
                    // just above.
                    DeviceConfigManager.getInstance().setAutoRecord(nowCheck);
                }
            });
        }

        refreshValueViews();

        // Auto-record counts as recording here, so the disconnect button shows even if recording
        // has not started.
        if (DeviceConfigManager.getInstance().isRecording() || DeviceConfigManager.getInstance().isAutoRecord()) {
            updateConnectButtons(true);
        } else {
            updateConnectButtons(false);
        }
    }


     private ArrayList<String>  getIntervalOptions() {

        ArrayList<String> list = DeviceConfigManager.getInstance().getRateList();
        return list;
    }

    /**
     * Plain double concatenation, so 1.0 shows as "1.0" and 0.2 as "0.2". This differs from the
     * formatting onClick uses to match list entries.
     */
    private String getIntervalText() {
        double value = DeviceConfigManager.getInstance().getRecordInterval();
        return  ""+ value;
    }

    /**
     * The measure method indexes R.array.setting_antenna_high, and any out-of-range type gives an
     * empty string. Type 0 with height 1.5 gives the first array entry followed by ", 1.500". No
     * locale is passed, so the decimal separator follows the device locale.
     */
    private String getAntennaHighText() {
        int type = DeviceConfigManager.getInstance().getMeasureMethod();
        String[] types = getResources().getStringArray(R.array.setting_antenna_high);
        if (type >= 0 && type < types.length) {
           return String.format("%s, %.3f", types[type], DeviceConfigManager.getInstance().getAntennaHeight());
        }
        return "";
    }


    private void startRecording() {
       DeviceConfigManager.getInstance().setRecordingState(true);
    }

    private void stopRecording() {
         DeviceConfigManager.getInstance().setRecordingState(false);
    }


    @Override
    public void finish() {
        // The exit animation is applied after super.finish. The home button in
        // onOptionsItemSelected also goes through this override.
        super.finish();

        overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
    }

    @Override
    public void onInputDialogResult(int identifier, String value) {
        if (identifier == 2) {
            int angle;
            try {
                angle = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                // TODO: handle this input errror
                return;
            }
            showLoading(-1,-1);
            setClosingAngle(angle);
        }

        if (identifier == 3) {
            double pdop;
            try {
                pdop = Double.parseDouble(value);
            } catch (NumberFormatException e) {
                // TODO: handle this input errror
                return;
            }
            // Only values with 0 < pdop ≤ 99 are sent. For example 0 or 120 shows a toast with no
            // spinner, and NaN also lands here because every comparison with NaN is false.
            if(!(pdop <= 99.0 && pdop > 0.0)){
                showToast(getString(R.string.ValueOverrange));
            }
            else
            {
                showLoading(-1,-1);
                setPdop(pdop);
            }
        }

        // The point name is displayed at once, before the device answers, and no spinner is shown.
        // On success the NamedValue handler overwrites it with the confirmed name.
        if (identifier == 4) {
            if (pointNameView != null) {
                pointNameView.setText(value);
            }
            if(value == null)
            {
            // A null result from the dialog falls back to the machine id from RegisterClient2.
            value = RegisterClient2.getInstance((Context) null).getMachineId();
            pointNameView.setText(value);
            }

            setPointName(value);
        }
    }


    private void setClosingAngle(int angle)
    {
        DeviceConfigManager.getInstance().setCutAngle(angle);
    }


    private void setPdop(double pdop)
    {
        DeviceConfigManager.getInstance().setPdop(pdop);
    }

    private void setPointName(String pointName)
    {
        DeviceConfigManager.getInstance().setRecordPointName(pointName);
    }


    @Override
    public void onClick(View v) {
        // The current interval is formatted to look like a list entry: 5.0 becomes "5", 0.5
        // becomes "0.5" and 0.05 becomes "0.05". If no entry matches, indexOf gives -1, which is
        // passed as the current selection.
        if (v.getId() == R.id.layoutStaticCollectInterval) {
            double interval =  DeviceConfigManager.getInstance().getRecordInterval();
            String formattedInterval = String.format(Locale.ENGLISH, "%.2f", interval);
            if (interval >= 1.0) {
                formattedInterval = String.format(Locale.ENGLISH, "%.0f", interval);
            } else if (interval >= 0.1) {
                formattedInterval = String.format(Locale.ENGLISH, "%.1f", interval);
            }

            ArrayList<String> listValue = getIntervalOptions();
            int currentIndex2 = listValue.indexOf(formattedInterval);

             SingleChoiceDialog.newInstance(getString(R.string.setting_rtk_static_collect_interval), listValue, currentIndex2, 0)
                    .show(getFragmentManager(), "SingleDialg");
        }
        else  if (v.getId() == R.id.layoutStaticCollectAntennaHigh)
        {
            String strTpye = getString(R.string.setting_rtk_static_collect_antenna_high);
            // AntennaHighDialog is a support-library DialogFragment, so it needs the support
            // fragment manager, while the other dialogs use getFragmentManager.
            AntennaHighDialog.newInstance(strTpye,1).show(getSupportFragmentManager(), "AntennaHighDialog");

        }
        else if (v.getId() == R.id.layoutStaticCollectClosingAngle) {
            // No decimal or signed flag, which matches the Integer.parseInt in onInputDialogResult.
            InputDialog2.newInstance(getString(R.string.setting_rtk_static_collect_closing_angle),2,InputType.TYPE_CLASS_NUMBER,"").show(getFragmentManager(), "InputDialog");
        }
        else if (v.getId() == R.id.layoutStaticCollectPdop) {
            InputDialog2.newInstance(getString(R.string.setting_rtk_static_collect_pdop),3,InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL,"").show(getFragmentManager(), "InputDialog");
        }

        else if (v.getId() == R.id.buttonStaticCollectConnect)
        {
            // When already recording, only the buttons are corrected and no request is sent. The
            // disconnect branch below mirrors this for the stopped state.
            if (DeviceConfigManager.getInstance().isRecording()) {
                updateConnectButtons(true);
                return ;
            }
            showLoading(-1,-1);
            startRecording();
        }

        else if (v.getId() == R.id.buttonStaticCollectDisConnect)
        {
            if (! DeviceConfigManager.getInstance().isRecording()) {
                updateConnectButtons(false);
                return ;
            }

            showLoading(-1,-1);
            stopRecording();
        }
        else if (v.getId() == R.id.layoutPointName) {
            InputDialog2.newInstance(getString(R.string.setting_rtk_static_collect_point_name),4,InputType.TYPE_CLASS_TEXT,"").show(getFragmentManager(), "InputDialog");
        }
    }


    /**
     * The single-value handlers share one pattern: ignore a null event, clear the spinner, refresh
     * the view from DeviceConfigManager only on success, then show ParamSetSuccess or
     * ParamSetFail.
     */
    public void onEventMainThread(AnalogEvents.IntValue event)  {
            if (event == null) {
                return;
            }

            dismissLoading();
            if(event.getEnabled())
            {
                setTextViewText(R.id.textViewStaticCollectClosingAngleContent, String.valueOf(DeviceConfigManager.getInstance().getCutAngle()));
            }
            int messageId = event.getEnabled() ?
                    R.string.ParamSetSuccess :  R.string.ParamSetFail;
            showMessage(messageId);
    }

    public void onEventMainThread(AnalogEvents.DoubleValue event)  {
        if (event == null) {
            return;
        }

        dismissLoading();
        if(event.getEnabled())
        {
            setTextViewText(R.id.textViewStaticCollectPdopContent,String.valueOf(DeviceConfigManager.getInstance().getPdop()));
        }
        int messageId = event.getEnabled() ?
                R.string.ParamSetSuccess :  R.string.ParamSetFail;
        showMessage(messageId);
    }

    /**
     * The displayed point name is taken from the event itself rather than read back from
     * DeviceConfigManager.
     */
    public void onEventMainThread(AnalogEvents.NamedValue event)  {
        if (event == null) {
            return;
        }

        dismissLoading();
        if(event.getEnabled())
        {
            if (pointNameView != null) {
                pointNameView.setText(event.getName());
            }
        }
        int messageId = event.getEnabled() ?
                R.string.ParamSetSuccess :  R.string.ParamSetFail;
        showMessage(messageId);


    }

    public void onEventMainThread(AnalogEvents.RatioValue event)  {
        if (event == null) {
            return;
        }
        dismissLoading();
        if(event.getEnabled())
        {
            setTextViewText(R.id.textViewStaticCollectIntervalContent, getIntervalText());
        }
        int messageId = event.getEnabled() ?
                R.string.ParamSetSuccess :  R.string.ParamSetFail;
        showMessage(messageId);


    }

    /**
     * On success the switch takes the state the device reports, which undoes the revert done in
     * onSwitchChanged.
     */
    public void onEventMainThread(AnalogEvents.DualFlag event)  {
        if (event == null) {
            return;
        }
        dismissLoading();
        if(event.getEnabled())
        {
            if(autoRecordSwitch != null) {
                autoRecordSwitch.setChecked(event.getActive(), false);
            }
        }
        int messageId = event.getEnabled() ?
                R.string.ParamSetSuccess :  R.string.ParamSetFail;
        showMessage(messageId);
    }

    /**
     * On success the spinner is cleared only if slot 0 already holds statusError or statusNormal
     * (success) or noSelection (failure). On failure it is cleared unless slot 0 holds
     * statusConnecting. This reply's own outcome goes into slot 1: statusError on success,
     * noSelection on failure.
     */
    public void onEventMainThread(AnalogEvents.ScaledValue event)  {
        if (event == null) {
            return;
        }
        // Example after a successful submit: both slots hold statusConnecting, so a successful
        // ScaledValue arriving first matches no branch and the spinner stays. It then sets slot 1
        // to statusError, and a later successful CountValue sees that, clears the spinner and
        // reports success.
        if(event.getEnabled())  {
            if (antennaStatusArray[0] == AppUtils.statusError || antennaStatusArray[0] == AppUtils.statusNormal)    {
                dismissLoading();
                int messageId = R.string.ParamSetSuccess;
                showMessage(messageId);
            } else if (antennaStatusArray[0] == AppUtils.noSelection)    {
                dismissLoading();
                int messageId = R.string.ParamSetFail;
                showMessage(messageId);
            }
        } else    {
            if (antennaStatusArray[0] != AppUtils.statusConnecting)   {
                dismissLoading();
                int messageId = R.string.ParamSetFail;
                showMessage(messageId);
            }
        }

        antennaStatusArray[1] = event.getEnabled() ?  AppUtils.statusError :
                 AppUtils.noSelection;

        // The antenna text is refreshed after every reply, whether it succeeded or failed.
        setTextViewText(R.id.textViewStaticCollectAntennaHighContent, getAntennaHighText());
    }

    /**
     * The mirror of the ScaledValue handler. It reads slot 1 and records into slot 0. Like that
     * handler, its failure branch also clears the spinner.
     */
    public void onEventMainThread(AnalogEvents.CountValue event)  {
        if (event == null) {
            return;
        }
        // Example: when a failed ScaledValue came first, slot 1 holds noSelection. A successful
        // CountValue then clears the spinner with ParamSetFail, so one failed reply makes the
        // whole change report as failed.
        if(event.getEnabled())  {
            if (antennaStatusArray[1] == AppUtils.statusError || antennaStatusArray[1] == AppUtils.statusNormal) {
                dismissLoading();
                int messageId = R.string.ParamSetSuccess;
                showMessage(messageId);
            } else if (antennaStatusArray[1] == AppUtils.noSelection) {
                dismissLoading();
                int messageId = R.string.ParamSetFail;
                showMessage(messageId);
            }
        }
        else  {
            if (antennaStatusArray[1] != AppUtils.statusConnecting)    {
                dismissLoading();                int messageId = R.string.ParamSetFail;
                showMessage(messageId);
            }
        }

        antennaStatusArray[0] = event.getEnabled() ? AppUtils.statusError :
                 AppUtils.noSelection;

        setTextViewText(R.id.textViewStaticCollectAntennaHighContent, getAntennaHighText());
    }

    /**
     * The messages used here are the station-disconnect strings, and on success the buttons switch
     * back to showing connect.
     */
    public void onEventMainThread(AnalogEvents.Enable event)  {
        if (event == null) {
            return;
        }
        dismissLoading();

        int messageId = event.getEnabled() ?
                R.string.setting_rtk_static_station_disconnect_success : R.string.setting_rtk_static_station_disconnect_failed;
        showMessage(messageId);
        if(event.getEnabled())
        {
            updateConnectButtons(false);
        }
    }

    /**
     * Button visibility follows the outcome: success shows disconnect, failure shows connect.
     */
    public void onEventMainThread(AnalogEvents.Disable event)  {
        if (event == null) {
            return;
        }
        dismissLoading();

        int messageId = event.getEnabled() ?
                R.string.ParamSetSuccess :  R.string.ParamSetFail;
        showMessage(messageId);
        updateConnectButtons(event.getEnabled());
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuItemId = item.getItemId();
        // Home finishes the activity through the overridden finish, and the item is still passed
        // on to super.
        if (menuItemId == android.R.id.home) {

            finish();
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads back the array saved under the same key in onSaveInstanceState, so a pending
        // antenna handshake keeps its slot states across recreation.
        antennaStatusArray = savedInstanceState.getIntArray("AntennaMethodHighStatus");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putIntArray("AntennaMethodHighStatus", antennaStatusArray);
    }
}
