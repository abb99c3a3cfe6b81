/*
 * Lets the user choose how the coordinate correction is obtained, then stores the computed
 * correction in the project's coordinate system. initViews selects the second mode by default and
 * greys out the first whenever the required position accuracy, device link or base station
 * correction is missing. The confirm button starts the correction calculation page.
 * onActivityResult writes that page's X, Y and H results into the correction parameters, reloads
 * the locator and transform, and closes this screen.
 */
package com.garnovex.mappingstar.input;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;

import com.garnovex.basic.tool.ToolCalculateCorrectParameterCalculateKnowActivity;
import com.garnovex.basiccommon.ControlDataSourceGlobalUtil;
import com.garnovex.coordtransform.CoordinateSystemParameter;
import com.garnovex.coordtransform.CorrectParams;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.gnss.customs.ConnectionConfig;
import com.garnovex.gnss.topdevice.ConnectListener;
import com.garnovex.gnss.topdevice.TopDataIOFactory;
import com.garnovex.gnss.topdevice.TopDeviceManager;
import com.garnovex.location.LocationTracker;
import com.garnovex.map.CassLocator;
import com.garnovex.map.ProjectManager;
import com.garnovex.mappingstar.R;

public class CorrectionModeSelectActivity extends CustomActivity implements View.OnClickListener {

    private RadioButton firstRadio;
    private RadioButton secondRadio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_correction_mode_select);
        getActionBar().setTitle(getString(R.string.CorrectModeSelect));
        initViews();
    }

    private void initViews() {
        firstRadio = (RadioButton) findViewById(R.id.radioBtn1);
        secondRadio = (RadioButton) findViewById(R.id.radioBtn2);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        findViewById(R.id.btnSure).setOnClickListener(this);

        // Checked first so that a choice remains when the checks below disable the first mode.
        secondRadio.setChecked(true);
        // Each of the three checks can disable the first mode on its own: a zero east or north
        // standard deviation, a Bluetooth link whose commander status is not SUCCESS, or an empty
        // base station correction.
        if (LocationTracker.getInstance().getEastStd() == 0 ||
                LocationTracker.getInstance().getNorthStd() == 0) {
            firstRadio.setEnabled(false);
        }

        if (TopDeviceManager.getInstance(this).getCommanderStatus() != ConnectListener.CommanderStatus.SUCCESS
                && TopDeviceManager.getInstance(null).getLinkerType() == TopDataIOFactory.DataLinkerType.BLUETOOTH) {
            firstRadio.setEnabled(false);
        }

        if (TextUtils.isEmpty(ConnectionConfig.getInstance(this).getBaseStationCorrection())) {
            firstRadio.setEnabled(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the calculation page's request code is handled, and only when it returned data;
        // without data the screen stays open.
        if (requestCode == ControlDataSourceGlobalUtil.selectRequestCode) {
            if (null != data) {
                // A missing extra reads as 0.0, which is still saved as a correction of zero.
                double correctParamCalculateResultX = data.getDoubleExtra("CorrectParamCalculateResultX", 0.0);
                double correctParamCalculateResultY = data.getDoubleExtra("CorrectParamCalculateResultY", 0.0);
                double correctParamCalculateResultH = data.getDoubleExtra("CorrectParamCalculateResultH", 0.0);

                CoordinateSystemParameter cp = CassLocator.getInstance().getCoordinateSystemPar();
                CorrectParams correctParams = cp.getCorrectPar();
                // X becomes the north correction, Y the east correction and H the height
                // correction, and the correction is switched on.
                correctParams.setEnabled(true);
                correctParams.setNorthCorrection(correctParamCalculateResultX);
                correctParams.setEastCorrection(correctParamCalculateResultY);
                correctParams.setHeightCorrection(correctParamCalculateResultH);
                cp.setCorrectPar(correctParams);
                // The updated parameters are written back, then the locator reloads and the
                // project rebuilds its transform so later conversions use the new correction.
                CassLocator.getInstance().setCoordinateSystemPar(cp);
                CassLocator.getInstance().reloadCurrent();
                ProjectManager.getInstance().refreshCoordTransform();
                showToast(getString(R.string.CorrectSuccess));
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btnCancel: {
                finish();
            }
            break;
            case R.id.btnSure: {
                if (secondRadio.isChecked()) {
                    // Starts the calculation page under the request code that onActivityResult
                    // checks.
                    intent = new Intent(CorrectionModeSelectActivity.this, ToolCalculateCorrectParameterCalculateKnowActivity.class);
                    startActivityForResult(intent, ControlDataSourceGlobalUtil.selectRequestCode);
                } else {
                    intent = new Intent(CorrectionModeSelectActivity.this, ToolCalculateCorrectParameterCalculateKnowActivity.class);
                    startActivityForResult(intent, ControlDataSourceGlobalUtil.selectRequestCode);
                }
            }
            break;
            default:
                break;
        }
    }
}
