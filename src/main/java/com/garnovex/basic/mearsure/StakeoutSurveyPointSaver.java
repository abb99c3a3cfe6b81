/*
 * Reacts to a loaded coordinate during stakeout by choosing a point name and code from the current
 * stakeout mode and the save settings, then either saving straight away or opening a save page.
 * The coordinate is kept in the inherited svgData field, so onActivityResult can correct its
 * undulation and insert it later, when the save page returns or when it is called directly. While
 * auto collecting, no page is shown: the point is inserted at once with a generated name and the
 * auto-survey code. When auto-save is on, recordSurveyPoint also writes one comma-separated line
 * to the log file and, over a connected Bluetooth link, sends record and mark commands to the
 * device.
 */
package com.garnovex.basic.mearsure;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.garnovex.basiccommon.CollectController;
import com.garnovex.basiccommon.ControlDataSourceGlobalUtil;
import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.basiccommon.PageController;
import com.garnovex.basiccommon.UIStatePar;
import com.garnovex.curvelib.StakeResult;
import com.garnovex.gnss.devicepar.DeviceConfigManager;
import com.garnovex.gnss.topdevice.ConnectListener;
import com.garnovex.gnss.topdevice.TopDataIOFactory;
import com.garnovex.gnss.topdevice.TopDeviceManager;
import com.garnovex.location.LocationTracker;
import com.garnovex.map.SurveyDataManager;
import com.garnovex.southcxxlib.dicsvg.CoordinateData;
import com.garnovex.stakeout.RoadStakeoutManager;
import com.garnovex.stakeout.StakeOutOverlay;
import com.garnovex.stakeout.StakeoutManager;
import com.garnovex.util.LogFileWriter;
import com.garnovex.util.ProjectConfig;
import com.garnovex.util.ProjectConfigStore;
import com.garnovex.util.SoundPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class StakeoutSurveyPointSaver extends PageController {

	public StakeoutSurveyPointSaver(Activity activity) {
		super(activity);
		requestCode = 0;
	}

	/**
	 * Turns a distance into "K<km>+<rest>" form by splitting the integer digits three from the
	 * right. For example "1234.567" becomes "K1+234.567", and "56.780" (three or fewer integer
	 * digits) becomes "K0+56.780". A minus sign stays in the km part.
	 */
	private String formatChainage(double chainage)
    {

        String strChainage = MeasureUtils.formatDefault(chainage);
        // Integer digits before the decimal point. If the formatted text has no ".", indexOf gives
        // -1 and substring throws StringIndexOutOfBoundsException.
        String strPreValue = strChainage.substring(0,strChainage.indexOf("."));
        if(strPreValue.length() <= 3)
        {
            strChainage="K0+"+strChainage;
        }
        else
        {
            // valueA keeps every integer digit except the last three, and valueB keeps those three
            // plus the decimals.
            String valueA = strChainage.substring(0,strPreValue.length() - 3);
            String valueB = strChainage.substring(valueA.length());
            strChainage = "K" + valueA + "+" + valueB;
        }

        return strChainage;
    }

	/**
	 * Builds one CRLF-terminated record with name, lat/lon to 8 decimals, altitude, code, quality
	 * values, a time window, antenna settings and limit description, and writes it to the log.
	 * Device commands follow only if a Bluetooth commander link is up.
	 */
	private void recordSurveyPoint(CoordinateData svgData, String strPtName, String strPtCode) {
		long currentTime = LocationTracker.getInstance().getLocalTime();
		String strStartTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(currentTime)).toString();
		// The end time is the start plus the save precision in seconds: precision 5 at 12:00:00
		// gives 12:00:05. Both times are formatted in the device's default time zone.
		String strEndTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(currentTime + ProjectConfigStore.getInstance().getProjectConfig().getSave().getPrecision() * 1000)).toString();

		StringBuilder sb = new StringBuilder();
		sb.append(strPtName);
		sb.append(",");
		sb.append(MeasureUtils.formatWithDecimals(svgData.getLatitude(), 8));
		sb.append(",");
		sb.append(MeasureUtils.formatWithDecimals(svgData.getLongitude(), 8));
        sb.append(",");
        sb.append(MeasureUtils.formatDefault(svgData.getAltitude()));
        sb.append(",");
		sb.append(strPtCode);
        sb.append(",");
        sb.append(MeasureUtils.formatDefault(svgData.getUndulation()));
		sb.append(",");
        sb.append(String.valueOf(svgData.getSolutionType()));
        sb.append(",");
        sb.append(MeasureUtils.formatDefault(svgData.getHrms()));
        sb.append(",");
        sb.append(MeasureUtils.formatDefault(svgData.getVrms()));
        sb.append(",");
        sb.append(String.valueOf(svgData.getSatelliteCount()));
        sb.append(",");
        sb.append(MeasureUtils.formatDefault(LocationTracker.getInstance().getHdop()));
        sb.append(",");
        sb.append(strStartTime);
        sb.append(",");
        sb.append(strEndTime);
        sb.append(",");
        sb.append(String.valueOf(ProjectConfigStore.getInstance().getProjectConfig().getAntennaHeight().getHeightType()));
        sb.append(",");
        sb.append(MeasureUtils.formatDefault(ProjectConfigStore.getInstance().getProjectConfig().getAntennaHeight().getAntennaHeight()));
        sb.append(",");
        // Three fixed fields, each written as 10.
        sb.append(String.valueOf(10));
        sb.append(",");
        sb.append(String.valueOf(10));
        sb.append(",");
        sb.append(String.valueOf(10));

        sb.append(",");
        sb.append(String.valueOf(svgData.getDiffAge()));
        sb.append(",");
        sb.append(ProjectConfigStore.getInstance().getProjectConfig().getLimit().getDescription());
        sb.append("\r\n");

		String strSurveyPt = sb.toString();
		// The byte length is taken from the same default-charset encoding that is written, so
		// multi-byte names are counted correctly.
		LogFileWriter.getInstance().write( strSurveyPt.getBytes(), strSurveyPt.getBytes().length);
		if (TopDeviceManager.getInstance(null).getCommanderStatus() == ConnectListener.CommanderStatus.SUCCESS &&
				TopDeviceManager.getInstance(null).getLinkerType() == TopDataIOFactory.DataLinkerType.BLUETOOTH) {

			String strRecordOn  = "";

			// The RTK-record ON command is placed first only when the device reports recording
			// off, so both commands go out in one sendText call.
			if (!DeviceConfigManager.getInstance().isRtkRecordOn()) {
				strRecordOn  = strRecordOn +"#SIC,,SET,DEVICE.RECORD.RTK_RECORD,ON\r\n";
			}

			// The mark command joins name, undulation, precision and ON with "|" in that order.
			String strCommand = String.format("#SIC,,SET,DEVICE.RECORD.MARK,%s|%s|%s|%s\r\n",
					strPtName,
					MeasureUtils.formatDefault(svgData.getUndulation()),
					ProjectConfigStore.getInstance().getProjectConfig().getSave().getPrecision(),
					"ON");

			strRecordOn = strRecordOn+strCommand;

			TopDeviceManager.getInstance(null).sendText(strRecordOn);
		}
	}

	@Override
	public void onSvgLoaded(CoordinateData svgdata) {
        // Stored in the inherited field because onActivityResult reads svgData, not a parameter.
        svgData = svgdata;

        SoundPlayer.getInstance().playPrimarySound();

		String strPtName = "";
		String strPtCode = "";

        if(!CollectController.getInstance(null).isAutoCollecting()) {

            ProjectConfig.SaveConfig saveConfig = ProjectConfigStore.getInstance().getProjectConfig().getSave();

            StakeResult stakeResult = StakeoutManager.getInstance().getCurve();

			// Point and line stakeout use the stake result's name, but a generated name replaces
			// it when that mode's searchStakedPoint flag is set.
			if (UIStatePar.mainStatus == UIStatePar.main_status.main_PointStakeout
					|| UIStatePar.mainStatus == UIStatePar.main_status.main_LineStakeout) {
				if (stakeResult != null) {
					strPtName = stakeResult.getName();
				}
				if ((UIStatePar.mainStatus == UIStatePar.main_status.main_PointStakeout &&
						ProjectConfigStore.getInstance().getProjectConfig().getPointStake().searchStakedPoint) ||
						(UIStatePar.mainStatus == UIStatePar.main_status.main_LineStakeout &&
								ProjectConfigStore.getInstance().getProjectConfig().getLineStake().searchStakedPoint)) {
					strPtName = SurveyDataManager.getInstance(null).generatePointName();
				}
			} else if (UIStatePar.mainStatus == UIStatePar.main_status.main_CurveStakeout) {
				strPtName = StakeOutOverlay.getInstance().getLabel();
			} else if (UIStatePar.mainStatus == UIStatePar.main_status.main_RoadStakeout) {
				// Road stakeout names by formatted chainage or by point name, falling back to the
				// manager's point name when the current point's name is empty.
				if (ProjectConfigStore.getInstance().getProjectConfig().getRoadStake().useChainage) {
					strPtName = formatChainage(RoadStakeoutManager.getInstance().getCurrentPoint().getMileage());

				} else {
					strPtName = RoadStakeoutManager.getInstance().getCurrentPoint().getName();
					if (strPtName.isEmpty()) {
						strPtName = RoadStakeoutManager.getInstance().getPointName();
					}
				}
			}
            // For control collection, a remark replaces the name unless it is empty or equals the
            // next generated name (ignoring case).
            if (UIStatePar.collectType == ControlDataSourceGlobalUtil.collect_type.collect_type_control) {
                String strControlPt = "";

                if(CollectController.getInstance(null) != null) {
                    strControlPt = CollectController.getInstance(null).getRemark();
                }

                if (!TextUtils.isEmpty(strControlPt) && !strControlPt.equalsIgnoreCase(SurveyDataManager.getInstance(null).generatePointName())) {
                    strPtName = strControlPt;
                }
            }

            // Any mode that left the name empty falls back to a generated name.
            if (strPtName.isEmpty()) {
                strPtName = SurveyDataManager.getInstance(null).generatePointName();
            }

			// Save mode picks the code: 0 the configured file name, 1 the last code used, 2 the
			// point name, 3 the mileage as plain text. Any other value leaves the code empty.
			switch ( saveConfig.getSaveMode()) {
				case 0: {
					strPtCode = saveConfig.getFileName();
					break;
				}
				case 1: {
					strPtCode = SurveyDataManager.getInstance(null).getLastCode();
					break;
				}
				case 2: {
					strPtCode = strPtName;

					break;
				}
				case 3: {
					double stakeMileage = 0;

					if (UIStatePar.mainStatus == UIStatePar.main_status.main_RoadStakeout) {
						stakeMileage = RoadStakeoutManager.getInstance().getCurrentPoint().getMileage();
					} else {
						if (stakeResult != null) {
							stakeMileage = stakeResult.getMileage();
						} else {
							// This break leaves the switch with an empty code when no stake result
							// exists outside road stakeout.
							break;
						}
					}

					// Plain String.valueOf, not chainage form: a mileage of 1234.5 gives "1234.5".
					strPtCode = String.valueOf(stakeMileage);
					break;
				}
				default: {
					break;
				}
			}

            // The bundle keys must match those read in onActivityResult, because the direct-save
            // path below passes this same intent there.
            Intent intent = new Intent(activity, SurveyPointManagerPageSaveActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle bundle = new Bundle();
            bundle.putString("SurfaceSaveSurveyPointName", strPtName);
            bundle.putString("SurfaceSaveSurveyPointCode", strPtCode);

            bundle.putInt("SVGCoordinateSolutionType", svgData.getSolutionType());
            bundle.putDouble("SVGCoordinateHrms", svgData.getHrms());
            bundle.putDouble("SVGCoordinateVrms", svgData.getVrms());
            bundle.putDouble("SVGCoordinateLatitude", svgData.getLatitude());
            bundle.putDouble("SVGCoordinateLongitude", svgData.getLongitude());
            bundle.putDouble("SVGCoordinateAltitude", svgData.getAltitude());

            bundle.putDouble("SVGCoordinateNorth", svgData.getNorth());
            bundle.putDouble("SVGCoordinateEast", svgData.getEast());
            bundle.putDouble("SVGCoordinateHigh", svgData.getHigh());
            intent.putExtras(bundle);
            // Immediate or smooth collection with save mode 1 skips the page. Since no photo key
            // is set, the photo path defaults to "".
            if(((UIStatePar.collectType == ControlDataSourceGlobalUtil.collect_type.collect_type_immediately)
                    || (UIStatePar.collectType == ControlDataSourceGlobalUtil.collect_type.collect_type_smooth))
                    && (saveConfig.getSaveMode() == 1)){
                onActivityResult(true, intent);

            }
            else {
                activity.startActivityForResult(intent, 601);
            }
        }
        else
        {
            // Auto collecting inserts only name and code, with no photo entry.
            ArrayList<String> arraySet = new ArrayList<String>();

            strPtName = SurveyDataManager.getInstance(null).generatePointName();
            strPtCode = ProjectConfigStore.getInstance().getProjectConfig().getAutoSurvey().getCode();

            arraySet.add(strPtName);
            arraySet.add(strPtCode);
            SurveyDataManager.getInstance(null).insertSurvey(svgData, arraySet);
        }

		// This runs after either branch. When the save page is opened, it records the name and
		// code proposed here, not any the user edits later.
		if (ProjectConfigStore.getInstance().getProjectConfig().getSave().isAutoSave()
				&& UIStatePar.collectType == ControlDataSourceGlobalUtil.collect_type.collect_type_immediately) {
			recordSurveyPoint(svgData, strPtName, strPtCode);
		}
    }

	@Override
	public void onActivityResult(boolean succeed, Intent data) {
		if (succeed == false) {
			return;
		}

		// If the bundle is null, getString throws inside the try and the save is abandoned. A null
		// data intent throws here instead, before the try.
		Bundle bundle = data.getExtras();
		String strPtName = "";
		String strPtCode = "";
		String strPtPhoto = "";
		try {
			strPtName = bundle.getString("SurfaceSaveSurveyPointName", strPtName);
			strPtCode = bundle.getString("SurfaceSaveSurveyPointCode", strPtCode);
			strPtPhoto = bundle.getString("SurfaceSaveSurveyPhotoPath", strPtPhoto);
		} catch (Exception e) {

			return;
		}

		ArrayList<String> arraySet = new ArrayList<String>();
		arraySet.add(strPtName);
		arraySet.add(strPtCode);
		arraySet.add(strPtPhoto);

		// Re-bases heights on the locally computed undulation. For example, local 10.2 and stored
		// 10.0 give diff 0.2, so altitude 50.0 becomes 49.8. Differences of 0.0001 or less are
		// ignored. The values are narrowed to float.
		double localUndulation = LocationTracker.getInstance().computeUndulation();
		double ellipAltitude = svgData.getUndulation();

		double diffUndulation = localUndulation - ellipAltitude;
		if (Math.abs(diffUndulation) > 0.0001) {
			svgData.setAltitude((float) (svgData.getAltitude() - diffUndulation));
			svgData.setHigh((float) (svgData.getHigh() - diffUndulation));
			svgData.setUndulation((float) localUndulation);
		}
		SurveyDataManager.getInstance(null).insertSurvey(svgData, arraySet);
	}
}
