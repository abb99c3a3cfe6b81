/*
 * Works out correction parameters from one known point. onCreate reads the reference station's
 * latitude, longitude and altitude from TopDeviceManager, and submitResult projects that position
 * to grid coordinates and subtracts it from the grid coordinates the user enters. The antenna
 * height is added to the entered height first. onCreate must load the station data and the stored
 * config before initViews displays them. finish writes the inputs back into the project config,
 * and the three differences go back to the caller as result extras.
 */
package com.garnovex.basic.tool;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garnovex.basic.mearsure.SurveyHistoryBasicStationInfoActivity;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.coordtransform.CoordTransform;
import com.garnovex.coordtransform.CorrectParams;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.CustomEditTextForNumeral;
import com.garnovex.customwidget.EditTextWithDeleteButton;
import com.garnovex.gnss.customs.ConnectionConfig;
import com.garnovex.gnss.topdevice.TopDeviceManager;
import com.garnovex.gnssparse.GnssRefStationData;
import com.garnovex.location.LocationTracker;
import com.garnovex.map.ProjectManager;
import com.garnovex.util.ProjectConfig;
import com.garnovex.util.ProjectConfigStore;

import java.util.Locale;

public class ToolCalculateCorrectParameterCalculateKnowActivity extends CustomActivity implements View.OnClickListener {

	private EditTextWithDeleteButton pointNameInput;//点名
	private EditTextWithDeleteButton destXInput;//坐标北
	private EditTextWithDeleteButton destYInput;//坐标东
	private EditTextWithDeleteButton destHeightInput;//正常高
	private EditTextWithDeleteButton antennaHeightInput;//天线高度
	private RadioGroup heightModeGroup;// 高度模式选择，斜高/垂高
	private TextView   baseStationNumberView;//移动站编号
	private CustomEditTextForNumeral srcBInput;//纬度
	private CustomEditTextForNumeral srcLInput;//经度
	private EditTextWithDeleteButton srcHInput;//高程
	private EditTextWithDeleteButton baseIdInput;//参考站编号;

	/**
	 * Index of the checked child in heightModeGroup. It picks the branch in correctHeight and is
	 * saved as the solution type.
	 */
	private int heightMode;//解算类型
	private ProjectConfig.CorrectBaseParamConfig stationParams;

	/**
	 * These three offsets and the station name below keep 0 or empty until initViews reads the
	 * four-part connection config string.
	 */
	public double horizontalOffset = 0;//水平偏移
	public double verticalOffset = 0;//垂直偏移
	public double heightCorrection = 0;//高程改正偏移
	public String baseStationName = "";//移动站简称

	/**
	 * Filled from the reference station data in onCreate. They stay 0 when no data is available.
	 */
	private  double srcLatitude = 0; /// 参考站纬度
	private  double srcLongitude = 0; /// 参考站经度
	private  double srcAltitude = 0; /// 参考站椭球高度

	private int baseStationId = 0;

	/**
	 * Turns the entered antenna height into the value added to the point height. Nothing changes
	 * unless heightCorrection exceeds 0.0001, and mode 0 or any index outside 1 to 3 also returns
	 * the height unchanged. For example, mode 2 with height 1.5 and heightCorrection 0.1 gives
	 * 1.6.
	 */
	private double correctHeight(int heightMode, double height) {
		if (heightCorrection > 0.0001) {
			switch (heightMode) {
				case 0:
					break;
				case 1: {
					// Removes the horizontal offset under the square root, then subtracts
					// verticalOffset and adds heightCorrection.
					height = Math.sqrt(height * height - horizontalOffset * horizontalOffset) - verticalOffset + heightCorrection;
				}
				break;
				case 2: {
					height = height + heightCorrection;
				}
				break;
				case 3: {
					// With height 1.5 and heightCorrection 0.1 this gives sqrt(2.25 - 0.0144) +
					// 0.1, about 1.5952. A height whose square is below 0.0144 yields NaN, which
					// is replaced by 0.
					double correctedHeight = Math.sqrt(height * height - 0.0144) + heightCorrection;
					if (Double.isNaN(correctedHeight))
						correctedHeight = 0;
					height = correctedHeight;
				}
				break;
			}
		}
		return height;
	}
	
	private void initViews()
	{
		pointNameInput = findViewById(R.id.edtPointName);
		destXInput = findViewById(R.id.editTextDestCoorX);
		destYInput = findViewById(R.id.editTextDestCoorY);
		destHeightInput = findViewById(R.id.editTextDestCoorH);
		antennaHeightInput = findViewById(R.id.edtAntennaHeight);
		heightModeGroup = findViewById(R.id.radioGroupHigh);
		RadioButton radioExStation = findViewById(R.id.radioOblique);
		baseStationNumberView = findViewById(R.id.tvBaseStationNumber);
		srcBInput = findViewById(R.id.editTextSrcCoorB);
		srcLInput = findViewById(R.id.editTextSrcCoorL);
		srcHInput = findViewById(R.id.editTextSrcCoorH);
		baseIdInput = findViewById(R.id.editTextBaseID);

		// The stored config fields hold these inputs as finish writes them: base station for
		// north, ephemeris for east, correction for height, datum for the point name and format
		// for the antenna height. A stored value that parses to 0 leaves its field empty.
		double storedValue = parseDouble(this.stationParams.getBaseStation());
		if (storedValue!=0f){
			this.destXInput.setText(MeasureUtils.formatDefault(storedValue));
		}
		storedValue = parseDouble(this.stationParams.getEphemeris());
		if (storedValue!=0f){
			this.destYInput.setText(MeasureUtils.formatDefault(storedValue));
		}
		storedValue = parseDouble(this.stationParams.getCorrection());
		if (storedValue!=0f){
			this.destHeightInput.setText(MeasureUtils.formatDefault(storedValue));
		}
		this.pointNameInput.setText(this.stationParams.getDatum());

		storedValue = parseDouble(this.stationParams.getFormat());
		// The antenna height is shown with two decimals, and only when positive.
		if (storedValue>0)
			antennaHeightInput.setText(String.format(Locale.ENGLISH,"%.2f",storedValue));

		heightMode = this.stationParams.getSolutionType();

		((RadioButton)heightModeGroup.getChildAt(heightMode)).setChecked(true);
		heightModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the checked button's id back to its child position, the same index used
				// when restoring the mode above.
				for (int i = 0; i < heightModeGroup.getChildCount(); i++) {
					if (heightModeGroup.getChildAt(i).getId() == checkedId) {
						heightMode = i;
					}
				}
			}
		});

		if (radioExStation != null && LocationTracker.getInstance().semiMajor == 0) {
			radioExStation.setEnabled(false);
			radioExStation.setTextColor(getResources().getColor(R.color.ui_hint_text_color));
		}

		srcBInput.setText(MeasureUtils.formatByUnit(srcLatitude,8,false));
		srcLInput.setText(MeasureUtils.formatByUnit(srcLongitude,8,false));
		srcHInput.setText(MeasureUtils.formatDefault(srcAltitude));
		baseIdInput.setText(String.valueOf(baseStationId));

		findViewById(R.id.layoutB).setEnabled(false);
		findViewById(R.id.layoutL).setEnabled(false);
		findViewById(R.id.layoutH).setEnabled(false);
		findViewById(R.id.layoutBaseID).setEnabled(false);

		bindClickListeners(R.id.layoutObject,R.id.layoutBaseStationNumber,R.id.btnCancel,R.id.btnCorrect);

		// The stored string is split on "|" and used only when it has exactly four parts: height
		// correction, horizontal offset, vertical offset and a station suffix. An empty part keeps
		// its default, so "0.1|0.05|0.02|12" sets the three offsets and shows the name 800+12.
		String baseStationCorrection = ConnectionConfig.getInstance(this).getBaseStationCorrection();
		if (!TextUtils.isEmpty(baseStationCorrection)) {
			String[] split = baseStationCorrection.split("\\|");
			if (split.length == 4) {
				if (!TextUtils.isEmpty(split[0]))
					heightCorrection = Double.valueOf(split[0]);

				if (!TextUtils.isEmpty(split[1]))
					horizontalOffset = Double.valueOf(split[1]);

				if (!TextUtils.isEmpty(split[2]))
					verticalOffset = Double.valueOf(split[2]);

				if (!TextUtils.isEmpty(split[3])) {
					baseStationName = "800+" + split[3];
					baseStationNumberView.setText(baseStationName);
				}
			}
		}
	}

	private void bindClickListeners(int... viewIds) {
		for (int id : viewIds) {
			View view = findViewById(id);
			if (null != view) {
				view.setOnClickListener(this);
			}
		}
	}
	/**
	 * Returns known minus projected values for north, east and height, then closes through finish,
	 * which also saves the inputs. If north, east or height is empty, a toast is shown and nothing
	 * is returned.
	 */
	private void submitResult() {
		if(destXInput.getText().toString().isEmpty() ||
						destYInput.getText().toString().isEmpty() ||
						destHeightInput.getText().toString().isEmpty())
		{
			showToast(getString(R.string.CorrectTips));
			return;
		}

		double destX = parseDouble(destXInput.getText().toString());
		double destY = parseDouble(destYInput.getText().toString());
		double antennaHeight = parseDouble(antennaHeightInput.getText().toString().trim());
		// The known height is raised by the corrected antenna height for the current mode.
		double destH = parseDouble(destHeightInput.getText().toString())+correctHeight(heightMode,antennaHeight);

		double[] gridNorth;
		CoordTransform srcCoord = ProjectManager.getInstance().getCoordTransform();
		CorrectParams params = srcCoord.getCorrectPar();
		// The project's correction parameters are swapped for a disabled set while the station is
		// projected, so no existing correction is applied. They are restored right after, or the
		// project would keep the disabled set.
		CorrectParams prjParams = new CorrectParams();
        prjParams.setEnabled(false);
		srcCoord.setCorrectPar(prjParams);

		gridNorth = new double[1];
		double[] gridEast = new double[1];
		double[] gridHeight = new double[1];
		srcCoord.geodeticToGrid(srcLatitude, srcLongitude, srcAltitude, gridNorth,gridEast,gridHeight);

		srcCoord.setCorrectPar(params);

		double[] correctParams = new double[1];
		// Each difference is known minus projected, so a known north of 1000.50 against a
		// projected 1000.20 gives 0.30.
		correctParams[0] = destX-gridNorth[0];
		double editResultX = correctParams[0];

		correctParams[0] = destY-gridEast[0];
		double editResultY = correctParams[0];

		correctParams[0] = destH-gridHeight[0];
		double editResultH = correctParams[0];

		Intent resultIntent = new Intent();
		resultIntent.putExtra("CorrectParamCalculateResultX", editResultX);
		resultIntent.putExtra("CorrectParamCalculateResultY", editResultY);
		resultIntent.putExtra("CorrectParamCalculateResultH", editResultH);
		setResult(RESULT_OK, resultIntent);
		finish();
	}

	/**
	 * Runs on cancel and after a successful calculation alike. Either way it saves the current
	 * inputs and height mode into the project config before closing.
	 */
	@Override
	public void finish() {
		this.stationParams.setDatum(this.pointNameInput.getText().toString());
		this.stationParams.setBaseStation(this.destXInput.getText().toString());
		this.stationParams.setEphemeris(this.destYInput.getText().toString());
		this.stationParams.setCorrection(this.destHeightInput.getText().toString());
		this.stationParams.setFormat(this.antennaHeightInput.getText().toString());
		this.stationParams.setSolutionType(heightMode);

		ProjectConfigStore.getInstance().saveToDefault();

		super.finish();
		overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (null == data) {
			return;
		}
		Bundle bundle = data.getExtras();
		// Request 1000 fills the point name and known coordinates straight from the returned
		// strings.
		if(requestCode == 1000) {
			setTextViewText(R.id.edtPointName, bundle.getString("ItemName"));
			setTextViewText(R.id.editTextDestCoorX, bundle.getString("ItemNorth"));
			setTextViewText(R.id.editTextDestCoorY, bundle.getString("ItemEast"));
			setTextViewText(R.id.editTextDestCoorH, bundle.getString("ItemHigh"));
		}else if (requestCode == 12){
			if (bundle == null)
				return;
			double sourceB = Double.valueOf(bundle.getString("ItemLatitude"));
			double sourceL = Double.valueOf(bundle.getString("ItemLongitude"));
			double sourceH = Double.valueOf(bundle.getString("ItemAltitude"));

			double north = Double.valueOf(bundle.getString("ItemNorth","0"));
			double east = Double.valueOf(bundle.getString("ItemEarth","0"));

			if(north == 0 || east == 0) {
				double[] xyh = MeasureUtils.geodeticToGridArray(sourceB, sourceL, sourceH);
				destXInput.setText(MeasureUtils.formatDefault(xyh[0]));
				destYInput.setText(MeasureUtils.formatDefault(xyh[1]));
				destHeightInput.setText(MeasureUtils.formatDefault(xyh[2]));
			}
			else {
				destXInput.setText(bundle.getString("ItemNorth","0"));
				destYInput.setText(bundle.getString("ItemEarth","0"));
				destHeightInput.setText(bundle.getString("ItemHeight","0"));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if(viewId == R.id.layoutObject) {
			// The SelectItem flag is passed to the station list, whose reply arrives in
			// onActivityResult under request code 12.
			Intent prjViewData = new Intent(this, SurveyHistoryBasicStationInfoActivity.class);
			Bundle  bundle = new Bundle();
			bundle.putBoolean("SelectItem", true);
			prjViewData.putExtras(bundle);
			startActivityForResult(prjViewData, 12);
			overridePendingTransition(R.anim.push_left_100_0, R.anim.push_left_0_n100);
		}
		else if(viewId == R.id.btnCorrect) {
			submitResult();
		} else if (viewId == R.id.btnCancel) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tool_calculate_correction_param_add_know);

		// With no reference station data the source fields keep 0 and the station id shows 0.
		GnssRefStationData refStationData = TopDeviceManager.getInstance(this).getRefStationData();
		if(refStationData!=null){
			this.srcLatitude = refStationData.getLatitude();
			this.srcLongitude = refStationData.getLongitude();
			this.srcAltitude = refStationData.getAltitude();
			this.baseStationId = refStationData.getId();
		}

		ProjectConfig projectConfig = ProjectConfigStore.getInstance().getProjectConfig();
		this.stationParams=projectConfig.getCorrectBase();

		initViews();
	}
}
