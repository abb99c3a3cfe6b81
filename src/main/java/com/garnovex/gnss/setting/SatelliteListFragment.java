/*
 * Lists every satellite in view as a row with a system-prefixed number, signal strengths,
 * elevation, azimuth and tracking status. refresh reads per-satellite parallel arrays from the
 * TopDeviceManager singleton into GnssSateInfo objects, turns each into a SatelliteRow of display
 * strings, sorts the rows and notifies SatelliteAdapter, which reads satelliteRows directly in
 * getCount and getView. Both lists are fields that are reused and cleared at the start of each
 * rebuild. The adapter exists only after onCreateView has run initList.
 */
package com.garnovex.gnss.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovex.customwidget.BaseFragment;
import com.garnovex.gnss.topdevice.TopDeviceManager;
import com.garnovex.gnssparse.GnssSateInfo;
import com.garnovex.gnssparse.GnssSateStatus;
import com.garnovex.gnssparse.GnssSateSysType;
import com.garnovex.location.LocationTracker;
import com.garnovex.southgnssserver.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SatelliteListFragment extends BaseFragment implements Refreshable {
	/**
	 * Display rows the adapter reads by position; refresh clears and refills this list, then
	 * notifies the adapter.
	 */
	private ArrayList<SatelliteRow> satelliteRows = new ArrayList<SatelliteRow>();
	/**
	 * Created on the first refresh and reused afterwards.
	 */
	private List<GnssSateInfo> satelliteList = null;

	private SatelliteAdapter adapter = null;

	private View rootView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps fields such as the row lists across configuration changes; the list view and
		// adapter are still recreated in onCreateView.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = inflater.inflate(
				R.layout.layout_setting_gnss_info_satellite_list, container, false);
		initList();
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

	private void initList() {
		ListView satelliteListView = (ListView) rootView
				.findViewById(R.id.listViewSatelliteList);
		// If the layout lacks the list view, adapter stays null; refresh then fails at its notify
		// call and the catch's null check skips notifying.
		if (satelliteListView != null) {
			adapter = new SatelliteAdapter(satelliteListView.getContext());
			satelliteListView.setAdapter(adapter);
		}
	}

	@Override
	public void refresh() {
		// Without a valid fix the previous rows stay on screen.
		if (!LocationTracker.getInstance().isFixValid()) {
			return;
		}

		try {
			
			TopDeviceManager topDevice = TopDeviceManager.getInstance(getActivity());

			// This count indexes all eight arrays below, so each must hold at least that many
			// entries. A shorter array throws, and the catch leaves the list partly filled, with
			// the adapter notified of it.
			int satelliteInViewCount = topDevice.getSatellitesInView();

			if (satelliteList == null) {
				satelliteList = new ArrayList<GnssSateInfo>();
			}

			satelliteList.clear();

			// A count of zero or less leaves satelliteList empty, so the rebuild ends with no
			// rows.
			if (satelliteInViewCount > 0) {
				int[] prns = topDevice.getPrns();
				float[] azimuths = topDevice.getAzimuths();
				float[] elevations = topDevice.getElevations();
				float[] snr1s = topDevice.getSnr1s();
				float[] snr2s = topDevice.getSnr2s();
				float[] snr3s = topDevice.getSnr3s();
				int[] statuses = topDevice.getStatuses();
				int[] types = topDevice.getTypes();

				for (int i = 0; i < satelliteInViewCount; i++) {
					GnssSateInfo satellite = new GnssSateInfo();

					satellite.setPrn(prns[i]);
					// The casts truncate toward zero: an azimuth of 45.9 becomes 45 and an
					// elevation of -3.7 becomes -3.
					satellite.setAzimuth((int) azimuths[i]);
					satellite.setElevation((int) elevations[i]);
					satellite.setSnr1(snr1s[i]);
					satellite.setSnr2(snr2s[i]);
					satellite.setSnr3(snr3s[i]);
					// swigToEnum converts the raw integer codes into the status and
					// satellite-system enums.
					satellite.setStatus(GnssSateStatus.swigToEnum(statuses[i]));
					satellite.setType(GnssSateSysType.swigToEnum(types[i]));

					satelliteList.add(satellite);
				}
			}

			// Sorts numerically by PRN so rows are built in ascending PRN order; the later name
			// sort replaces this order except among rows with equal names, which keep it because
			// Collections.sort is stable.
			Collections.sort(satelliteList, new Comparator() {
				public int compareByPrn(GnssSateInfo a, GnssSateInfo b) {
					return (a.getPrn() > b.getPrn()) ? 1 : ((a.getPrn() < b.getPrn()) ? -1 : 0);
				}

				@Override
				public int compare(Object first, Object second) {
					return compareByPrn((GnssSateInfo) first, (GnssSateInfo) second);
				}
			});

			satelliteRows.clear();
			for (int i = 0; i < satelliteList.size(); ++i) {
				GnssSateInfo satellite = satelliteList.get(i);
				SatelliteRow row = new SatelliteRow();

				// Prefix letter by system: G for GPS, R for GLONASS, C for BeiDou, S for SBAS, E
				// for Galileo, J for QZSS; any other type gets no prefix, leaving only the PRN
				// digits.
				row.satelliteName = (satellite.getType() == GnssSateSysType.SATSYS_GPS) ? "G"
						: ((satellite.getType() == GnssSateSysType.SATSYS_GLONASS) ? "R"
								: (satellite.getType() == GnssSateSysType.SATSYS_BD) ? "C"
										: (satellite.getType() == GnssSateSysType.SATSYS_SBAS) ? "S"
												: (satellite.getType() == GnssSateSysType.SATSYS_GALILEO) ? "E"
														: (satellite.getType() == GnssSateSysType.SATSYS_QZSS)? "J" : "");
				row.satelliteName += String.valueOf(satellite.getPrn());
				// The three signal-to-noise values are joined with slashes in the order
				// snr1/snr2/snr3.
				row.snrText = String.valueOf(satellite.getSnr1());
				row.snrText += "/" + String.valueOf(satellite.getSnr2());
				row.snrText += "/" + String.valueOf(satellite.getSnr3());

				row.elevationText = String.valueOf(satellite.getElevation());
				row.azimuthText = String.valueOf(satellite.getAzimuth());
				// Only SATSTA_RESOLVE gets the lock label; every other status, null included,
				// shows the enable label.
				row.statusText = (GnssSateStatus.SATSTA_RESOLVE == satellite.getStatus()) ? getResources()
						.getString(R.string.setting_rtk_gnss_info_lock)
						: getResources()
								.getString(R.string.setting_rtk_gnss_info_enable);

				satelliteRows.add(row);
			}

			// Names compare as strings, so rows group by letter and numbers order character by
			// character: GPS PRNs 3 and 12 with BeiDou 5 come out C5, G12, G3. Names without a
			// prefix start with a digit and sort before all lettered ones.
			Collections.sort(satelliteRows, new Comparator() {
				public int compareByName(SatelliteRow a, SatelliteRow b) {
					return a.satelliteName.compareTo(b.satelliteName);
				}

				@Override
				public int compare(Object first, Object second) {
					return compareByName((SatelliteRow) first,
							(SatelliteRow) second);
				}
			});

			// Reached only if the whole rebuild succeeded; the catch notifies the adapter of
			// whatever rows were built.
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	public class SatelliteRow {
		/**
		 * Every field starts as an empty string, so getView never sets null text from a row.
		 */
		public String satelliteName = new String();
		public String snrText = new String();
		public String elevationText = new String();
		public String azimuthText = new String();
		public String statusText = new String();
	}

	private class SatelliteAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;
		private Context context;

		public SatelliteAdapter(Context context) {
			this.context = context;
			layoutInflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// Sized from satelliteRows, the same list getView indexes into.
			return satelliteRows.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row view is reused when the list supplies one; a new one is inflated
			// without a parent, so layout parameters on the item's root element are not applied.
			if (convertView == null)
				convertView = layoutInflater.inflate(
						R.layout.layout_setting_gnss_info_satellite_list_item,
						null);

			TextView satteliteNum = (TextView) convertView
					.findViewById(R.id.TextViewSateNum);
			// Each lookup is null-checked, so an item layout missing one of these IDs simply
			// leaves that column out.
			if (satteliteNum != null) {
				satteliteNum.setText(satelliteRows.get(position).satelliteName);
			}

			TextView snrl = (TextView) convertView.findViewById(R.id.textViewSnrl);
			if (snrl != null) {
				snrl.setText(satelliteRows.get(position).snrText);
			}

			TextView elevatingAngle = (TextView) convertView
					.findViewById(R.id.textViewElevatingAngle);
			if (elevatingAngle != null) {
				elevatingAngle.setText(satelliteRows.get(position).elevationText);
			}

			TextView azimuthalAngle = (TextView) convertView
					.findViewById(R.id.textViewAzimuthalAngle);
			if (azimuthalAngle != null) {
				azimuthalAngle.setText(satelliteRows.get(position).azimuthText);
			}

			TextView status = (TextView) convertView
					.findViewById(R.id.textViewStatus);
			if (status != null) {
				status.setText(satelliteRows.get(position).statusText);
			}

			return convertView;
		}
	}
}
