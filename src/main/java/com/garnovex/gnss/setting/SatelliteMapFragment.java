/*
 * Shows a sky plot of the satellites in view with a one-line summary of the solution type and
 * per-system satellite counts. initViews binds the summary text and the GnssSatelliteInfoView and
 * wires four check boxes that switch GPS, BeiDou, GLONASS and Galileo display on that view.
 * refresh first writes the summary, then rebuilds satelliteList from the device's parallel
 * per-satellite arrays and hands it to the view. It does nothing without a valid fix, and any
 * exception ends it silently.
 */
package com.garnovex.gnss.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.garnovex.customwidget.BaseFragment;
import com.garnovex.gnss.customs.LocalizedText;
import com.garnovex.gnss.customwidget.GnssSatelliteInfoView;
import com.garnovex.gnss.topdevice.TopDeviceManager;
import com.garnovex.gnssparse.GnssSateInfo;
import com.garnovex.gnssparse.GnssSateStatus;
import com.garnovex.gnssparse.GnssSateSysType;
import com.garnovex.location.LocationTracker;
import com.garnovex.southgnssserver.R;

import java.util.ArrayList;
import java.util.List;

public class SatelliteMapFragment extends BaseFragment implements Refreshable {
	/**
	 * One list instance, created on the first refresh, is cleared, refilled and handed to the view
	 * on every refresh.
	 */
	private List<GnssSateInfo> satelliteList = null;
	private GnssSatelliteInfoView satelliteView;
	private TextView loadingTipsView;

	private View rootView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retains fields across configuration changes; the views and check-box listeners are
		// rebuilt in onCreateView.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = inflater.inflate(
				R.layout.layout_setting_gnss_info_satellite_map2, container, false);
		initViews();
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
		loadingTipsView = (TextView) rootView.findViewById(R.id.textViewLoadingTips);
		satelliteView = (GnssSatelliteInfoView) rootView
				.findViewById(R.id.GnssSatelliteInfoView);
		CheckBox checkBoxGps = (CheckBox) rootView
				.findViewById(R.id.checkBoxGps);
		// The box is checked before its listener is attached, so this initial state does not call
		// the view's setter; the same holds for the other three boxes.
		checkBoxGps.setChecked(true);
		checkBoxGps
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
												 boolean isChecked) {
						satelliteView.setSateDisplayGps(isChecked);
					}
				});

		CheckBox checkBoxBeidou = (CheckBox) rootView
				.findViewById(R.id.checkBoxBd);
		checkBoxBeidou.setChecked(true);
		checkBoxBeidou
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						satelliteView.setSateDisplayBd(isChecked);
					}
				});

		CheckBox checkBoxGlanass = (CheckBox) rootView
				.findViewById(R.id.checkBoxGlanass);
		checkBoxGlanass.setChecked(true);
		checkBoxGlanass
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						satelliteView.setSateDisplayGlonass(isChecked);
					}
				});

		CheckBox checkBoxGalileo = (CheckBox) rootView
				.findViewById(R.id.checkBoxGalileo);
		checkBoxGalileo.setChecked(true);
		checkBoxGalileo
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						satelliteView.setSateDisplayGalileo(isChecked);
					}
				});
	}

	@Override
	public void refresh() {
		if (!LocationTracker.getInstance().isFixValid()) {
			return;
		}

		try {
			
			TopDeviceManager topDevice = TopDeviceManager.getInstance(getActivity());

			int gpsCount = topDevice.getGpsCount();
			int beidouCount = topDevice.getBeidouCount();
			int glonassCount = topDevice.getGlonassCount();
			int galileoCount = topDevice.getGalileoCount();

			if (satelliteList == null) {
				satelliteList = new ArrayList<GnssSateInfo>();
			}

			// Each nonzero system count adds its letter and count, with a plus sign between
			// entries, so GPS 8 and BeiDou 6 give G8+C6.
			String gpsStatus = "";
			if (gpsCount > 0) {
				gpsStatus += "G" + gpsCount;
			}
			if (beidouCount > 0) {
				if (gpsStatus.length() != 0) {
					gpsStatus += "+";
				}
				gpsStatus += "C" + beidouCount;
			}
			if (glonassCount > 0) {
				if (gpsStatus.length() != 0) {
					gpsStatus += "+";
				}
				gpsStatus += "R" + glonassCount;
			}
			if (galileoCount > 0) {
				if (gpsStatus.length() != 0) {
					gpsStatus += "+";
				}
				gpsStatus += "E" + galileoCount;
			}
			
			// QZSS counts appear in the summary, but no check box controls their display.
			if (topDevice.getQzssCount() > 0) {
				if (gpsStatus.length() != 0) {
					gpsStatus += "+";
				}
				gpsStatus += "J" + topDevice.getQzssCount();
			}

			// When every system count is zero, the in-use count stands in, so 7 satellites in use
			// end up as (7/7) in the final text.
			if (gpsStatus.length() == 0) {
				gpsStatus += topDevice.getSatellitesInUse();
			}
			// Final text is the status label, a fixed separator, the localized work mode, then the
			// per-system part and the in-use total, e.g. mode(G8+C6/12).
			gpsStatus = getResources()
					.getString(R.string.setting_rtk_gnss_info_satellite_status)
					+ " 一 "

					+ LocalizedText.getInstance(
							getActivity().getApplicationContext())
							.localizeWorkMode(
									TopDeviceManager
											.getInstance(getActivity())
											.getSolutionType())

					+ "(" + gpsStatus + "/" + topDevice.getSatellitesInUse()
					+ ")";

			loadingTipsView.setText(gpsStatus);

			satelliteList.clear();
			// The satellites-in-view count is read again for this guard and for each loop test
			// instead of being held in a local.
			if (topDevice.getSatellitesInView() > 0) {
				int[] prns = topDevice.getPrns();
				float[] azimuths = topDevice.getAzimuths();
				float[] elevations = topDevice.getElevations();
				float[] snr1s = topDevice.getSnr1s();
				float[] snr2s = topDevice.getSnr2s();
				float[] snr3s = topDevice.getSnr3s();
				int[] statuses = topDevice.getStatuses();
				int[] types = topDevice.getTypes();

				for (int i = 0; i < topDevice.getSatellitesInView(); ++i) {
					GnssSateInfo satellite = new GnssSateInfo();

					satellite.setPrn(prns[i]);
					satellite.setAzimuth((int) azimuths[i]);
					satellite.setElevation((int) elevations[i]);
					satellite.setSnr1(snr1s[i]);
					satellite.setSnr2(snr2s[i]);
					satellite.setSnr3(snr3s[i]);
					satellite.setStatus(GnssSateStatus.swigToEnum(statuses[i]));
					satellite.setType(GnssSateSysType.swigToEnum(types[i]));

					satelliteList.add(satellite);
				}
			}

			// Reached only if the rebuild finished; a failure in the loop leaves the list partly
			// filled and not passed on this time, although the summary text is already shown.
			satelliteView.setGpsSatellitesList(satelliteList);
		} catch (Exception e) {
		}

	}
}
