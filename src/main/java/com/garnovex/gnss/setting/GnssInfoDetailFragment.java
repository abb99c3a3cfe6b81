/*
 * Fills a detail panel with the receiver's current position, motion, time and grid coordinates,
 * the reference station's position and its distance from the receiver, and the precision figures
 * of the last fix. onCreateView inflates the layout, initViews caches every TextView into three
 * arrays, and only then is dataReady set, which refresh checks before writing any text. refresh
 * pulls every value from the TopDeviceManager singleton on each call, so the panel changes only
 * when a caller invokes it. Tapping the underlined station label opens a separate activity by
 * class name.
 */
package com.garnovex.gnss.setting;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnovex.customwidget.BaseFragment;
import com.garnovex.gnss.customs.LocalizedText;
import com.garnovex.gnss.devicepar.CoordinateFormatter;
import com.garnovex.gnss.topdevice.TopDeviceManager;
import com.garnovex.gnssparse.GnssLocationData;
import com.garnovex.gnssparse.GnssRefStationData;
import com.garnovex.location.LocationTracker;
import com.garnovex.southcxxlib.dicsvg.CoordinateData;
import com.garnovex.southgnssserver.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GnssInfoDetailFragment extends BaseFragment
		implements Refreshable, View.OnClickListener {
	/**
	 * Nine slots where basicInfoViews[n] is bound to textInfo1(n+1), so index 0 is textInfo11 and
	 * index 8 is textInfo19; refresh writes receiver values into them by fixed index, not in array
	 * order.
	 */
	private TextView[] basicInfoViews;
	/**
	 * Nine slots bound to textInfo21 through textInfo29, holding the reference station's
	 * coordinates, distances and ID.
	 */
	private TextView[] satelliteInfoViews;
	/**
	 * Six slots bound to textInfo31 through textInfo36 for the precision figures of the last
	 * location record.
	 */
	private TextView[] coordinateViews;
	private TextView fixTypeView;
	private TextView basicStationView;

	/**
	 * Set only after initViews has bound every view; refresh returns early while it is false, so
	 * it never writes into unset arrays.
	 */
	private boolean dataReady = false;

	private View rootView;
	
	/**
	 * Holds the station record from the last refresh that found one; a later refresh that finds
	 * none does not clear it.
	 */
	private GnssRefStationData refStation;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance and its fields across configuration changes, while onCreateView
		// still reinflates and rebinds the views each time.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(
				R.layout.layout_setting_gnss_info_detail, container, false);
		initViews();
		dataReady = true;
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void initViews() {
		// 基准站信息图标注，添加下划线
		basicStationView = (TextView) rootView.findViewById(R.id.textInfoBasicStation);
		// setFlags replaces all paint flags with the underline flag alone, which is why
		// anti-aliasing has to be switched back on in the next line.
		basicStationView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		basicStationView.getPaint().setAntiAlias(true);  
		// Clicks on this label reach onClick, which matches it by view ID.
		basicStationView.setOnClickListener(this);

		basicInfoViews = new TextView[9];
		satelliteInfoViews = new TextView[9];
		coordinateViews = new TextView[6];

		basicInfoViews[0] = (TextView) rootView
				.findViewById(R.id.textInfo11);
		basicInfoViews[1] = (TextView) rootView
				.findViewById(R.id.textInfo12);
		basicInfoViews[2] = (TextView) rootView
				.findViewById(R.id.textInfo13);
		basicInfoViews[3] = (TextView) rootView
				.findViewById(R.id.textInfo14);
		basicInfoViews[4] = (TextView) rootView
				.findViewById(R.id.textInfo15);
		basicInfoViews[5] = (TextView) rootView
				.findViewById(R.id.textInfo16);
		basicInfoViews[6] = (TextView) rootView
				.findViewById(R.id.textInfo17);
		basicInfoViews[7] = (TextView) rootView
				.findViewById(R.id.textInfo18);
		basicInfoViews[8] = (TextView) rootView
				.findViewById(R.id.textInfo19);

		satelliteInfoViews[0] = (TextView) rootView
				.findViewById(R.id.textInfo21);
		satelliteInfoViews[1] = (TextView) rootView
				.findViewById(R.id.textInfo22);
		satelliteInfoViews[2] = (TextView) rootView
				.findViewById(R.id.textInfo23);
		satelliteInfoViews[3] = (TextView) rootView
				.findViewById(R.id.textInfo24);
		satelliteInfoViews[4] = (TextView) rootView
				.findViewById(R.id.textInfo25);
		satelliteInfoViews[5] = (TextView) rootView
				.findViewById(R.id.textInfo26);
		satelliteInfoViews[6] = (TextView) rootView
				.findViewById(R.id.textInfo27);
		satelliteInfoViews[7] = (TextView) rootView
				.findViewById(R.id.textInfo28);
		satelliteInfoViews[8] = (TextView) rootView
				.findViewById(R.id.textInfo29);

		coordinateViews[0] = (TextView) rootView.findViewById(R.id.textInfo31);
		coordinateViews[1] = (TextView) rootView.findViewById(R.id.textInfo32);
		coordinateViews[2] = (TextView) rootView.findViewById(R.id.textInfo33);
		coordinateViews[3] = (TextView) rootView.findViewById(R.id.textInfo34);
		coordinateViews[4] = (TextView) rootView.findViewById(R.id.textInfo35);
		coordinateViews[5] = (TextView) rootView.findViewById(R.id.textInfo36);

		fixTypeView = (TextView) rootView.findViewById(R.id.textInfoFixType);
	}

	@Override
	public void refresh() {
		
		if (!dataReady) {// 如果数据还没有准备好，则不刷新
			return;
		}
		
		// Without a valid fix nothing is rewritten, so every view keeps the text of the last
		// successful refresh.
		if (!LocationTracker.getInstance().isFixValid()) {
			return;
		}

		try {
			
			TopDeviceManager topDevice = TopDeviceManager.getInstance(getActivity());
			
			// The device's solution type is turned into a localized work-mode label for the
			// fix-type view.
			fixTypeView.setText(LocalizedText.getInstance(
					getActivity().getApplicationContext())
					.localizeWorkMode(topDevice.getSolutionType()));

			StringBuilder coordBuilder = new StringBuilder("B:");
			coordBuilder.append(CoordinateFormatter.formatCoordinate(
					topDevice.getLatitude(), 1,
					10));
			String coordText = coordBuilder.toString();
			// Slot indexes follow the layout IDs, not the order of this code: latitude 0,
			// direction 1, longitude 2, speed 3, height 4, time 5.
			basicInfoViews[0].setText(coordText);
			
			coordBuilder = new StringBuilder("L:");
			coordBuilder.append(CoordinateFormatter.formatCoordinate(
					topDevice.getLongitude(), 1,
					10));
			
			coordText = coordBuilder.toString();
			basicInfoViews[2].setText(coordText);
			
			// H：36.4000
			coordText = "H:" + String.format(Locale.ENGLISH, "%.4f", topDevice.getAltitude());
			basicInfoViews[4].setText(coordText);
			
			// 方向：121.333
			coordText = getString(R.string.setting_rtk_gnss_info_direction)
					+ String.format(Locale.ENGLISH, "%.3f", topDevice.getBearing());
			basicInfoViews[1].setText(coordText);

			coordText = getString(R.string.setting_rtk_gnss_info_speed) + String.format(Locale.ENGLISH, "%.3f",
					topDevice.getSpeed());
			basicInfoViews[3].setText(coordText);

			// GPS time in milliseconds is shown as hours, minutes and seconds in the device's
			// default time zone, since the formatter is given none; the date part is dropped.
			basicInfoViews[5]
					.setText(getString(R.string.global_time) + ":"
							+ (new SimpleDateFormat("HH:mm:ss")).format(new Date(topDevice.getGpsTimeMillis())));

			// Latitude, longitude and altitude are converted into a point whose getNorth, getEarth
			// and getHeight values fill slots 6, 8 and 7.
			CoordinateData coordinateData = CoordinateFormatter.createPoint(
					topDevice.getLatitude(),
					topDevice.getLongitude(),
					topDevice.getAltitude());

			// 北坐标:
			coordText = getString(R.string.north_coordinate) + ": "
					+ CoordinateFormatter.formatValue3(coordinateData.getNorth());
			basicInfoViews[6].setText(coordText);

			coordText = getString(R.string.earth_coordinate) + ": "
					+ CoordinateFormatter.formatValue3(coordinateData.getEarth());
			basicInfoViews[8].setText(coordText);

			coordText = getString(R.string.high_coordinate) + ": "
					+ CoordinateFormatter.formatValue3(coordinateData.getHeight());
			basicInfoViews[7].setText(coordText);

			// A null station takes the else branch below; otherwise the station's position and the
			// distances to it are shown.
			GnssRefStationData refStationData = TopDeviceManager.getInstance(null).getRefStationData();
			if (refStationData != null) {
				// Straight-line distance with both altitudes included, written to slot 1 with
				// three decimals; slot 3 below gets the figure computed with both altitudes at
				// zero.
				coordText = getString(R.string.setting_rtk_gnss_info_space_distance)
						+ String.format(
								Locale.ENGLISH, 
								"%.3f",
								CoordinateFormatter.distance3d(
										topDevice.getLatitude(), 
										topDevice.getLongitude(),
										topDevice.getAltitude(),
										refStationData.getLatitude(), 
										refStationData.getLongitude(), 
										refStationData.getAltitude()));

				satelliteInfoViews[1].setText(coordText);

				// 水平距离：高程取 0
				coordText = getString(R.string.setting_rtk_gnss_info_distance)
						+ String.format(Locale.ENGLISH, "%.3f",
								CoordinateFormatter.distance3d(topDevice.getLatitude(), topDevice.getLongitude(), 0.0,
										refStationData.getLatitude(), refStationData.getLongitude(), 0.0));
				satelliteInfoViews[3].setText(coordText);

				// The station ID is written as a decimal integer, for example ID:12.
				coordText = String.format(Locale.ENGLISH, "ID:%d", refStationData.getId());
				satelliteInfoViews[5].setText(coordText);

				coordText = "B:" + CoordinateFormatter.formatCoordinate(
						refStationData.getLatitude(), 1, 10);
				satelliteInfoViews[0].setText(coordText);

				coordText = "L:" + CoordinateFormatter.formatCoordinate(
						refStationData.getLongitude(), 1, 10);
				satelliteInfoViews[2].setText(coordText);

				// H：36.4000
				coordText = "H:" + String.format(Locale.ENGLISH, "%.4f", refStationData.getAltitude());
				satelliteInfoViews[4].setText(coordText);

				coordinateData = CoordinateFormatter.createPoint(
						refStationData.getLatitude(),
						refStationData.getLongitude(),
						refStationData.getAltitude());

				// 北坐标:
				coordText = getString(R.string.north_coordinate) + ": "
						+ CoordinateFormatter.formatValue3(coordinateData.getNorth());
				satelliteInfoViews[6].setText(coordText);

				coordText = getString(R.string.earth_coordinate) + ": "
						+ CoordinateFormatter.formatValue3(coordinateData.getEarth());
				satelliteInfoViews[8].setText(coordText);

				coordText = getString(R.string.high_coordinate) + ": "
						+ CoordinateFormatter.formatValue3(coordinateData.getHeight());
				satelliteInfoViews[7].setText(coordText);

				refStation = refStationData;
			} else {
				// Without a station the coordinate labels fall back to bare prefixes and the
				// distance and ID slots are emptied; slots 6, 7 and 8 are not touched, so their
				// grid values stay from an earlier refresh.
				satelliteInfoViews[0].setText("B:");
				satelliteInfoViews[2].setText("L:");
				satelliteInfoViews[4].setText("H:");

				satelliteInfoViews[1].setText("");
				satelliteInfoViews[3].setText("");
				satelliteInfoViews[5].setText("");
			}

			// When the device has no last location record, the six precision slots keep their
			// previous text.
			GnssLocationData locationData = topDevice.getLastLocationData();
			if (null != locationData) {
				coordText = "PDOP:" + String.format(Locale.ENGLISH, "%.3f", locationData.getPdop());
				coordinateViews[0].setText(coordText);

				coordText = "VRMS:" + String.format(Locale.ENGLISH, "%.3f", locationData.getVrms());
				coordinateViews[2].setText(coordText);

				coordText = "HDOP:" + String.format(Locale.ENGLISH, "%.3f", locationData.getHdop());
				coordinateViews[4].setText(coordText);

				coordText = "HRMS:" + String.format(Locale.ENGLISH, "%.3f", locationData.getHrms());
				// HRMS goes to slot 1 and VDOP to slot 3, beside PDOP, VRMS and HDOP in slots 0, 2
				// and 4; slot 5 is blanked whenever a record exists.
				coordinateViews[1].setText(coordText);

				coordText = "VDOP:" + String.format(Locale.ENGLISH, "%.3f", locationData.getVdop());
				coordinateViews[3].setText(coordText);

				coordText = "";
				coordinateViews[5].setText(coordText);
			}
		} catch (Exception e) {
			// An exception stops the update where it occurs and is only printed, so views written
			// before that point show new values and the rest keep old ones.
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		 // The ID check limits the launch to the station label even if other views share this
		 // listener.
		 if (v.getId() == R.id.textInfoBasicStation) {
		 Intent basicStationIntent = new Intent();
		 // The target activity is named by a string, so it is resolved only when the intent is
		 // started, not checked at compile time.
		 basicStationIntent.setClassName(getActivity(),
		 "com.garnovex.basic.mearsure.SurveyHistoryBasicStationInfoActivity");
		 startActivity(basicStationIntent);
		 }
	}
}
