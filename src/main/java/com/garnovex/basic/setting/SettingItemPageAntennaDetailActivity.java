/*
 * Shows the connected receiver's antenna parameters and converts a typed antenna height according
 * to the chosen measuring method. onCreate inflates the layout, fills the read-only fields in
 * initViews, then wires the listeners. The radio group listener records the position of the
 * checked child in selectedHighIndex. The calculate button passes that index and the parsed input
 * to LocationTracker.convertHeight and shows the formatted result. The offsets come from
 * DeviceConfigManager for South devices, and otherwise from DeviceConfigManager2 together with
 * LocationTracker's semiMinor value.
 */
package com.garnovex.basic.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.gnss.devicepar.DeviceConfigManager;
import com.garnovex.gnss.devicepar.DeviceConfigManager2;
import com.garnovex.gnss.devicepar.DeviceType;
import com.garnovex.gnss.topdevice.TopDeviceManager;
import com.garnovex.location.LocationTracker;

import java.util.Locale;

public class SettingItemPageAntennaDetailActivity extends CustomActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {

    /**
     * Empty hook called last in onCreate, so selectedHighIndex stays 0 until the user checks
     * another radio button.
     */
    private void initDefaults() {
    }

    private void setListeners() {
        highRadioGroup.setOnCheckedChangeListener(this);
        calculateButton.setOnClickListener(this);
    }

    private void initViews() {
        hostTypeText = (TextView)findViewById(R.id.tvHostType);
        antennaTypeText = (TextView)findViewById(R.id.tvAntennaType);
        antennaRadiusText = (TextView)findViewById(R.id.tvAntennaRadius);
        hostHeightText = (TextView)findViewById(R.id.tvHostHeight);
        antennaHeightInput = (EditText) findViewById(R.id.edtAntennaHeight);
        highRadioGroup = (RadioGroup) findViewById(R.id.radioGroupHigh);
        calculatedHeightText = (TextView)findViewById(R.id.tvCalculateAntennaHeight);

        calculateButton = (TextView)findViewById(R.id.btnCalculate);

        // Shows characters 1 and 2 of the serial number, so "ABCDE" gives "BC". A null serial, or
        // one of three characters or fewer, leaves the field at its layout text.
        if(DeviceConfigManager.getInstance().getSerialNumber()!=null && DeviceConfigManager.getInstance().getSerialNumber().length()>3) {
            hostTypeText.setText(DeviceConfigManager.getInstance().getSerialNumber().substring(1, 3));
        }

        // Both branches format with Locale.ENGLISH and four decimals, so 1.5 appears as
        // "1.5000(m)" whatever the device locale.
        if(TopDeviceManager.getInstance(this).getDeviceType() == DeviceType.South) {
            hostHeightText.setText(String.format(Locale.ENGLISH, "%.4f(m)", DeviceConfigManager.getInstance().getOffsetZ()));
            antennaRadiusText.setText(String.format(Locale.ENGLISH, "%.4f(m)", DeviceConfigManager.getInstance().getOffsetX()));
        }else {
            hostHeightText.setText(String.format(Locale.ENGLISH, "%.4f(m)", DeviceConfigManager2.getInstance().getOffsetUp()));
            antennaRadiusText.setText(String.format(Locale.ENGLISH, "%.4f(m)", LocationTracker.getInstance().semiMinor));

        }

        antennaTypeText.setText(DeviceConfigManager.getInstance().getAntennaInfo());

        RadioButton obliqueRadio = (RadioButton) findViewById(R.id.radioOblique);
        // When semiMajor is zero the oblique button is disabled and greyed out, so its index
        // cannot be chosen through that button.
        if(obliqueRadio!=null&&LocationTracker.getInstance().semiMajor==0){
            obliqueRadio.setEnabled(false);
            obliqueRadio.setTextColor(getResources().getColor(R.color.ui_hint_text_color));
        }
    }

    private TextView hostTypeText,antennaTypeText,antennaRadiusText,hostHeightText;
    private EditText antennaHeightInput;
    private TextView calculatedHeightText;
    private TextView calculateButton;
    RadioGroup highRadioGroup;

    private double antennaHeight = 0.0;

    /**
     * Parses the typed height, converts it by the method in selectedHighIndex and shows the
     * result; antennaHeight and calculatedHeight keep the last values computed.
     */
    private void calculateAntennaHeight(){
        antennaHeight = parseDouble(antennaHeightInput.getText().toString());

        calculatedHeight = LocationTracker.getInstance().convertHeight(selectedHighIndex, antennaHeight);

        calculatedHeightText.setText(MeasureUtils.formatDefault(calculatedHeight));

        // Hides the soft keyboard once the result is shown, using the decor view's window token
        // for this activity's window.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm!=null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView()
                            .getWindowToken(),
                    0); //强制隐藏键盘
        }
    }

    private double calculatedHeight = 0.0;
    int selectedHighIndex = 0;

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {

        // Maps the checked id to its child position: checking the third child sets
        // selectedHighIndex to 2. Every child counts, so the layout order decides which index
        // convertHeight receives.
        for (int i=0; i<radioGroup.getChildCount(); i++){

            if(radioGroup.getChildAt(i).getId()==id){
                selectedHighIndex = i;
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnCalculate){
            calculateAntennaHeight();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_item_page_antenna_detail);
        getActionBar().setTitle(getString(R.string.AntennaTypeDetail));

        initViews();

        setListeners();

        initDefaults();
    }
}
