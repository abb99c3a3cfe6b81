/*
 * Lets the user enter a base-station start position, either as grid north/east/height or as
 * latitude/longitude/height, and pick a start mode, then returns them to the caller as a result.
 * onCreate builds the option lists and reads the current mode, and initViews wires the views and
 * loads the stored base position from DeviceConfigManager. The radio group sets sourceMode, and
 * every later step branches on it. Fields can also be filled from TopDeviceManager's position,
 * from a point picker (request 11) or from a history picker (request 12). saveResult always
 * returns geodetic values under ItemLatitude/ItemLongitude/ItemAltitude, plus ItemMode.
 */
package com.garnovex.gnss.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.customwidget.CustomEditTextForNumeral;
import com.garnovex.customwidget.SingleChoiceDialog;
import com.garnovex.gnss.customs.LocalizedText;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.gnss.devicepar.DeviceConfigManager;
import com.garnovex.gnss.topdevice.TopDeviceManager;
import com.garnovex.southcxxlib.dicsvg.CoordinateData;
import com.garnovex.southgnssserver.R;

import java.util.ArrayList;

public class SettingPagCoordinateStartActivity extends CustomActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, SingleChoiceDialog.SingleChoiceListener {
    private CustomEditTextForNumeral latitudeEdit;
    private CustomEditTextForNumeral longitudeEdit;
    private TextView firstTitleView;
    private TextView secondTitleView;
    private EditText northEdit;
    private EditText eastEdit;
    private EditText heightEdit;


    RadioGroup sourceRadioGroup;
    /**
     * Stays -1 until the radio handler runs, then is 0 for north/east/height entry and 1 for
     * latitude/longitude entry; every test compares it only with 0, so any other value takes the
     * geodetic path.
     */
    private int sourceMode = -1;

    /**
     * Last geodetic values loaded or picked; saveResult does not read them but re-parses the edit
     * fields.
     */
    double longitude = 0.0;
    double latitude = 0.0;
    double altitude = 0.0;

    /**
     * Index order matters: onSingleChoiceSelected treats 0 as the device position, 1 as the point
     * picker and 2 as the history picker.
     */
    ArrayList<String> externalOptions = new ArrayList<>();
    /**
     * Kept in step with modeNames, index for index, because the mode dialog shows modeNames but
     * the chosen index is looked up here.
     */
    ArrayList<String> modeCodes = new ArrayList<>();

    /**
     * Mode code string; it is sent back unchanged as ItemMode.
     */
    String baseStationMode = "";
    ArrayList<String> modeNames = new ArrayList<>();

    /**
     * Angle unit from AppPreferences; 0 leaves the latitude/longitude fields unmasked, and any
     * other value applies the DMS mask in the radio handler.
     */
    int coordinateFormat;

    private void initViews() {
        setTextViewText(R.id.textViewBaseStationMode, LocalizedText.getInstance(this).localizeBaseStationMode(baseStationMode));

        latitudeEdit = findViewById(R.id.editTextCoordinatela);
        longitudeEdit = findViewById(R.id.editTextCoordinatelo);
        heightEdit = findViewById(R.id.editTextHigh);

        firstTitleView = findViewById(R.id.textViewTitle_1);
        secondTitleView = findViewById(R.id.textViewTitle_2);

        northEdit = findViewById(R.id.editTextNorth);
        eastEdit = findViewById(R.id.editTextEarth);

        findViewById(R.id.buttonSure).setOnClickListener(this);
        findViewById(R.id.buttonCancel).setOnClickListener(this);
        findViewById(R.id.textViewTitleExt).setOnClickListener(this);
        findViewById(R.id.layoutBaseStationMode).setOnClickListener(this);

        sourceRadioGroup = findViewById(R.id.radioGroupSelect);
        sourceRadioGroup.setOnCheckedChangeListener(this);

        // Must be read before the radio handler is called below, because that handler picks the
        // input mask from it.
        coordinateFormat = AppPreferences.getInstance((Context) null).getUnitAngle();

        // Calling the handler directly starts the screen in latitude/longitude mode and sets
        // sourceMode to 1. It clears the height field, so the stored base values have to be
        // written after this call.
        onCheckedChanged(sourceRadioGroup, R.id.radioRourceBLH);

        latitude = DeviceConfigManager.getInstance().getBaseLatitude();
        longitude = DeviceConfigManager.getInstance().getBaseLongitude();
        altitude = DeviceConfigManager.getInstance().getBaseHeight();

        // The same formatCoordinate arguments are used wherever a latitude or longitude is shown,
        // so all sources display alike.
        latitudeEdit.setText(MeasureUtils.formatCoordinate(latitude, 1, 10, false));
        longitudeEdit.setText(MeasureUtils.formatCoordinate(longitude, 1, 10, false));
        // A height of zero or below is not written, so the field stays empty.
        if (altitude > 0) {
            heightEdit.setText(MeasureUtils.formatDefault(altitude));
        }
    }

    /**
     * Returns false and keeps the activity open only in grid mode, when north or east is blank;
     * height is not checked. In latitude/longitude mode, parseDms results are used with no blank
     * check.
     */
    private boolean saveResult() {

        double resultLatitude = 0;
        double resultLongitude = 0;
        double resultAltitude = 0;
        if (sourceMode == 0) {
            //获取北坐标 东坐标
            if (northEdit.getText().toString().trim().isEmpty())
                return false;
            if (eastEdit.getText().toString().trim().isEmpty())
                return false;

            double north = parseDouble(northEdit.getText().toString());
            double east = parseDouble(eastEdit.getText().toString());

            double height = parseDouble(heightEdit.getText().toString());

            // Converts the grid values back to geodetic, so the caller gets
            // latitude/longitude/altitude whichever mode was used.
            CoordinateData coordinate = MeasureUtils.toSvgRecord(north, east, height);

            //更新数据
            resultLatitude = coordinate.getLatitude();
            resultLongitude = coordinate.getLongitude();
            resultAltitude = coordinate.getAltitude();

        } else {

            double latitudeVal = MeasureUtils.parseDms(latitudeEdit.getText().toString(), 1);
            double longitudeVal = MeasureUtils.parseDms(longitudeEdit.getText().toString(), 1);
            double altitudeVal = parseDouble(heightEdit.getText().toString());

            resultLatitude = latitudeVal;
            resultLongitude = longitudeVal;
            resultAltitude = altitudeVal;
        }

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("ItemMode", baseStationMode);
        bundle.putDouble("ItemLatitude", resultLatitude);
        bundle.putDouble("ItemLongitude", resultLongitude);
        bundle.putDouble("ItemAltitude", resultAltitude);
        intent.putExtras(bundle);
        // setResult must come before finish for the caller to receive the extras.
        setResult(RESULT_OK, intent);
        finish();
        return true;
    }

    /**
     * sourceId tells the two dialogs apart: 5 is the external-source dialog and 10 is the
     * start-mode dialog, both opened in onClick.
     */
    @Override
    public void onSingleChoiceSelected(int sourceId, int which, ArrayList<String> optionTextArrayList) {
        if (sourceId == 5) {
            if (which == 0) {
                //获取外业坐标，判断外业坐标的坐标系
                if (sourceMode == 0) {
                    // In grid mode the device's geodetic position is converted first; the array
                    // indexes 0, 1 and 2 go to north, east and height.
                    double[] northEastHeight = MeasureUtils.geodeticToGridArray(TopDeviceManager.getInstance(null).getLatitude(),
                            TopDeviceManager.getInstance(null).getLongitude(),
                            TopDeviceManager.getInstance(null).getAltitude());

                    northEdit.setText(MeasureUtils.formatDefault(northEastHeight[0]));
                    eastEdit.setText(MeasureUtils.formatDefault(northEastHeight[1]));
                    heightEdit.setText(MeasureUtils.formatDefault(northEastHeight[2]));
                } else {
                    //照常显示
                    latitude = TopDeviceManager.getInstance(null).getLatitude();
                    longitude = TopDeviceManager.getInstance(null).getLongitude();
                    altitude = TopDeviceManager.getInstance(null).getAltitude();

                    latitudeEdit.setText(MeasureUtils.formatCoordinate(latitude, 1, 10, false));
                    longitudeEdit.setText(MeasureUtils.formatCoordinate(longitude, 1, 10, false));
                    heightEdit.setText(MeasureUtils.formatDefault(altitude));
                }


            } else if (which == 1) {
                // Opens the point picker by class name with request code 11; the flags ask for
                // survey-point selection only, and the reply is handled in onActivityResult.
                Intent intent = new Intent();
                String className = "com.garnovex.basic.project.SurveyPointManagerPageInputActivity";
                intent.setClassName(this, className);
                Bundle bundle = new Bundle();
                bundle.putBoolean("MoreSelectItem", false);
                bundle.putBoolean("SurveySelectItem", true);
                bundle.putBoolean("ProjectSelectItem", false);
                intent.putExtras(bundle);
                startActivityForResult(intent, 11);
                overridePendingTransition(R.anim.push_left_100_0, R.anim.push_left_0_n100);
            } else if (which == 2) {

                // Opens the history picker with request code 12, in selection mode.
                Intent intent = new Intent();
                String className = "com.garnovex.basic.mearsure.SurveyHistoryBasicStationInfoActivity";
                intent.setClassName(this, className);
                Bundle bundle = new Bundle();
                bundle.putBoolean("SelectItem", true);
                intent.putExtras(bundle);
                startActivityForResult(intent, 12);
                overridePendingTransition(R.anim.push_left_100_0, R.anim.push_left_0_n100);
            }
        } else if (sourceId == 10) {
            // which indexes modeCodes directly because the dialog was built from modeNames in the
            // same order.
            baseStationMode = modeCodes.get(which);
            setTextViewText(R.id.textViewBaseStationMode, LocalizedText.getInstance(this).localizeBaseStationMode(baseStationMode));
        }

    }

    /**
     * resultCode is not checked, so any reply with data is processed. Both pickers must put
     * coordinates in the extras as numeric strings, because Double.valueOf parses them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (requestCode == 11) {
                if (bundle == null)
                    return;
                if (sourceMode != 0) {
                    latitude = Double.valueOf(bundle.getString("ItemLatitude"));
                    longitude = Double.valueOf(bundle.getString("ItemLongitude"));
                    altitude = Double.valueOf(bundle.getString("ItemAltitude"));
                    latitudeEdit.setText(MeasureUtils.formatCoordinate(latitude, 1, 10, false));
                    longitudeEdit.setText(MeasureUtils.formatCoordinate(longitude, 1, 10, false));
                    heightEdit.setText(MeasureUtils.formatDefault(altitude));

                } else {
                    // In grid mode the picker's north/east/height strings are copied verbatim,
                    // without reformatting.
                    northEdit.setText(bundle.getString("ItemNorth"));
                    eastEdit.setText(bundle.getString("ItemEast"));
                    heightEdit.setText(bundle.getString("ItemHigh"));
                }
            } else if (requestCode == 12) {
                if (bundle == null)
                    return;
                // The history picker always returns geodetic values; they are turned into grid
                // values below and used only in grid mode.
                Double latitudeData = Double.valueOf(bundle.getString("ItemLatitude"));
                Double longitudeData = Double.valueOf(bundle.getString("ItemLongitude"));
                Double altitudeData = Double.valueOf(bundle.getString("ItemAltitude"));

                latitude = latitudeData;
                longitude = longitudeData;
                altitude = altitudeData;
                double[] northEastHeight = MeasureUtils.geodeticToGridArray(latitude, longitude, altitude);
                //按源坐标进行坐标转换
                if (sourceMode != 0) {
                    latitudeEdit.setText(MeasureUtils.formatCoordinate(latitude, 1, 10, false));
                    longitudeEdit.setText(MeasureUtils.formatCoordinate(longitude, 1, 10, false));
                    heightEdit.setText(MeasureUtils.formatDefault(altitude));
                } else {

                    northEdit.setText(MeasureUtils.formatDefault(northEastHeight[0]));
                    eastEdit.setText(MeasureUtils.formatDefault(northEastHeight[1]));
                    heightEdit.setText(MeasureUtils.formatDefault(northEastHeight[2]));
                }

            }


        }

        // The base class is called after the fields are filled, whatever the request code.
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.checkChange: {
                break;
            }
        }
    }

    /**
     * Each switch clears the north/east/height fields, so values from one mode never carry over
     * into the other.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Needed when initViews calls this method directly, so that the radio button matches the
        // mode; when the group itself fires, this re-checks the id already checked.
        group.check(checkedId);
        if (checkedId == R.id.radioRourceNEH) {
            sourceMode = 0;
            //切换到东北高
            firstTitleView.setText(getString(R.string.north_coordinate));
            secondTitleView.setText(getString(R.string.earth_coordinate));
            northEdit.setVisibility(View.VISIBLE);
            eastEdit.setVisibility(View.VISIBLE);
            //北，高为普通输入框
            northEdit.setText("");
            eastEdit.setText("");
            heightEdit.setText("");

            // The masks are removed before the latitude/longitude text is cleared and hidden, so
            // the empty text is not shaped by a DMS mask.
            latitudeEdit.applyInputFormat("");
            longitudeEdit.applyInputFormat("");

            latitudeEdit.setText("");
            longitudeEdit.setText("");

            latitudeEdit.setVisibility(View.GONE);
            longitudeEdit.setVisibility(View.GONE);
        } else if (checkedId == R.id.radioRourceBLH) {
            sourceMode = 1;

            //切换到经纬高
            //切换到经纬高
            firstTitleView.setText(getString(R.string.setting_rtk_base_station_coordinate_north));
            secondTitleView.setText(getString(R.string.setting_rtk_base_station_coordinate_east));

            //北，高为Dms输入框

            northEdit.setText("");
            eastEdit.setText("");
            heightEdit.setText("");

            northEdit.setVisibility(View.GONE);
            eastEdit.setVisibility(View.GONE);

            latitudeEdit.setVisibility(View.VISIBLE);
            longitudeEdit.setVisibility(View.VISIBLE);

            // Format 0 gives plain decimal entry. Otherwise the mask is degrees, minutes and
            // seconds with six decimal places on the seconds, which parseDms reads back in
            // saveResult.
            if (coordinateFormat == 0) {
                latitudeEdit.applyInputFormat("");
                longitudeEdit.applyInputFormat("");
            } else {
                latitudeEdit.applyInputFormat("000\u00b000\u203200.000000\u2033");
                longitudeEdit.applyInputFormat("000\u00b000\u203200.000000\u2033");
            }
        }
    }

    @Override
    public void onClick(View buttonView) {
        if (buttonView.getId() == R.id.buttonSure) {
            // The return value is ignored, so in grid mode a blank north or east field leaves the
            // screen open with no message.
            saveResult();
        } else if (buttonView.getId() == R.id.buttonCancel) {
            finish();
        } else if (buttonView.getId() == R.id.textViewTitleExt) {
            //选择外业坐标，先选择外业标，然后选择外业坐标，在进行修改

            SingleChoiceDialog singleChoiceDialog = SingleChoiceDialog.newInstance(getString(R.string.ExternalTitle),
                    externalOptions, -1, 5);
            // No item is preselected (-1), and id 5 routes the choice to the external-source
            // branch.
            singleChoiceDialog.show(getFragmentManager(), "SingleDialg");
        } else if (buttonView.getId() == R.id.layoutBaseStationMode) {
            // indexOf returns -1 when the stored mode is not in modeCodes, for example SLINK on a
            // device without that feature, and that value reaches the dialog as checkedItem.
            int checkedItem = modeCodes.indexOf(baseStationMode);
            if ((checkedItem < 0) && (checkedItem > 3)) {
                checkedItem = -1;
            }
            SingleChoiceDialog singleChoiceDialog = SingleChoiceDialog.newInstance(getString(R.string.setting_rtk_base_station_mode),
                    modeNames, checkedItem, 10);
            singleChoiceDialog.show(getFragmentManager(), "ModeDialg");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_setting_base_station_coordinate_start);
        getActionBar().setTitle(R.string.setting_rtk_base_station_coordinate);

        // externalOptions and modeCodes are cleared before they are filled, so a fresh onCreate
        // does not append duplicates to them.
        this.externalOptions.clear();
        externalOptions.add(getString(R.string.ExternalLocatal));
        externalOptions.add(getString(R.string.ExternalPoint));
        externalOptions.add(getString(R.string.ExternalHistoryBasicStation));

        this.modeCodes.clear();
        modeCodes.add("MANUAL");
        modeCodes.add("REPEAT");
        modeCodes.add("SINGLE");
        modeCodes.add("SMART");

        // SLINK's code here and its name below are added under the same feature test, so the two
        // lists stay the same length.
        if (DeviceConfigManager.getInstance().getFeatures().contains("SLINK")) {
            modeCodes.add("SLINK");
        }

        modeNames.add(getString(R.string.setting_rtk_base_station_mode_manual));
        modeNames.add(getString(R.string.setting_rtk_base_station_mode_repeat));
        modeNames.add(getString(R.string.setting_rtk_base_station_mode_single));
        modeNames.add(getString(R.string.setting_rtk_base_station_mode_smart));

        if (DeviceConfigManager.getInstance().getFeatures().contains("SLINK")) {
            modeNames.add(getString(R.string.setting_rtk_base_station_mode_slink));
        }

        // Read before initViews, which shows this mode's localized label.
        baseStationMode = DeviceConfigManager.getInstance().getStartMode();

        initViews();
    }

}
