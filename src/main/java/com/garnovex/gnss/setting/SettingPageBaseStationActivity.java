/*
 * Runs the RTK base-station settings screen: it reads the current settings from the
 * DeviceConfigManager singleton into summary rows, opens a dialog or a child activity when a row
 * is tapped, and sends the chosen value back to DeviceConfigManager. Each change request shows a
 * loading indicator; the matching onEventMainThread handler later dismisses it, updates the row
 * and reports success or failure. Dialog results come back through the listener interfaces and are
 * routed by the integer type code given when the dialog was created (0, 1, 3, 4, 5, 6, 11, 15).
 * While the base is running, the setting rows are disabled and only disconnect is offered.
 */
package com.garnovex.gnss.setting;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garnovex.customwidget.InputDialog2;
import com.garnovex.customwidget.SingleChoiceDialog;
import com.garnovex.customwidget.UISwitch;
import com.garnovex.gnss.customs.AppUtils;
import com.garnovex.gnss.customs.LocalizedText;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.gnss.customwidget.ListSelectDialog;
import com.garnovex.gnss.devicepar.DeviceConfigManager;
import com.garnovex.gnss.devicepar.ParamValue;
import com.garnovex.gnss.event.ParameterEvents;
import com.garnovex.gnss.event.SensorEvents;
import com.garnovex.gnss.event.TextEvents2;
import com.garnovex.gnss.event.TextPoster;
import com.garnovex.southgnssserver.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Acts as the listener for every dialog it opens, so each callback must check the type code to
 * tell which row the result belongs to.
 */
public class SettingPageBaseStationActivity extends CustomActivity implements
		View.OnClickListener, InputDialog2.InputListener, SingleChoiceDialog.SingleChoiceListener, ListSelectDialog.ListSelectListener, AntennaHighDialog.ValueSubmitListener, ApnConfigDialog.ApnConfigListener {
	/**
	 * Row views kept as fields so setControlsEnabled can enable or disable them together; they are
	 * assigned in bindViews and may be null if the layout lacks the id.
	 */
	View differenceFormateLayout;
	View sendIntervalLayout;
	View coordinateLayout;
	View antennaHighLayout;
	View closingAngleLayout;
	View pdopLayout;
	View dataLinkLayout;
	View netConfigLayout;

	/**
	 * Kept so onPause can dismiss the Wi-Fi list dialog if it was ever opened.
	 */
	ListSelectDialog wifiDialog;

	private TextView dataLinkContent;
	private Button connectButton;
	private Button disconnectButton;
	/**
	 * Binds the views before filling the summaries, because updateSummaryTexts and the calls
	 * inside bindViews depend on the views being looked up first.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_setting_base_station);

		ActionBar actionBar = this.getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.setting_rtk_base_station_title);

		bindViews();
		updateSummaryTexts();
	}

	/**
	 * Pairs the two separate result events sent after an antenna-height change: slot 0 holds the
	 * Count event's outcome and slot 1 holds the Ratio event's outcome, so each handler can tell
	 * whether the other has already reported.
	 */
	private int[] paramResults = new int[2];
	private int[] apnResults = new int[3];

	/**
	 * Each setter below shows the loading indicator and then issues one DeviceConfigManager
	 * request; the indicator stays up until the matching result event handler dismisses it.
	 */
	private void setPdop(double value) {
		showLoading(-1, -1);
		DeviceConfigManager.getInstance().setBasePdop(value);
	}

	private void setAntennaHigh(int method, Double height){
		showLoading(-1, -1);
		DeviceConfigManager.getInstance().setAntennaMeasurement(method,height);
	}

	/**
	 * The dialog's item list comes from the same getDiffTypeList call, so the index is mapped back
	 * through a fresh copy of that list; an out-of-range index sends nothing and shows no loading
	 * indicator.
	 */
	private void selectDifferenceFormate(int index, String value) {
		ArrayList<String> items = DeviceConfigManager.getInstance().getDiffTypeList();
		if (index >= 0 && index < items.size()) {
			showLoading(-1, -1);
			DeviceConfigManager.getInstance().setBaseDiffType(items.get(index));
		}
	}

	/**
	 * Unlike the other setters, this one shows no loading indicator, although the Named event
	 * handler still dismisses loading and reports the result.
	 */
	private void setCoordinate(String value, double latitude, double longitude, double altitude){
		DeviceConfigManager.getInstance().setBaseStartPosition(value, latitude, longitude, altitude);
	}

	/**
	 * The argument is the base's running state. True hides connect, shows disconnect and disables
	 * every setting row so nothing can be changed while the base runs; false does the reverse.
	 */
	private void setControlsEnabled(boolean enabled) {
		if (connectButton != null)
			connectButton.setVisibility(enabled ? View.INVISIBLE : View.VISIBLE);
		if (disconnectButton != null)
			disconnectButton.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
		differenceFormateLayout.setEnabled(!enabled);
		coordinateLayout.setEnabled(!enabled);
		antennaHighLayout.setEnabled(!enabled);
		closingAngleLayout.setEnabled(!enabled);
		pdopLayout.setEnabled(!enabled);
		sendIntervalLayout.setEnabled(!enabled);
		dataLinkLayout.setEnabled(!enabled);
		netConfigLayout.setEnabled(!enabled);
	}

	private void setSendInterval(int value) {
		showLoading(-1, -1);
		DeviceConfigManager.getInstance().setBaseInterval(value);
	}

	private void setClosingAngle(int value) {
		showLoading(-1, -1);
		DeviceConfigManager.getInstance().setCutAngle(value);
	}


	/**
	 * Sets the data-link label to the localized mode and shows the net-config row for known modes.
	 * The APN and Wi-Fi sub-rows are hidden first, so only the Wi-Fi case turns one back on.
	 */
	private void showDataLink(String value){
		View dataLinkLayout = findViewById(R.id.layoutSettingRtkDataLink);
		View netConfigLayout = findViewById(R.id.layoutSettingRtkNetConfig);
		View apnConfigLayout = findViewById(R.id.layoutSettingRtkNetConfigApn);
		View wifiLayout = findViewById(R.id.layoutSettingRtkNetConfigWifiConfig);

		apnConfigLayout.setVisibility(View.GONE);
		wifiLayout.setVisibility(View.GONE);

		setTextViewText(R.id.textViewSettingRtkDataLinkContent,
				LocalizedText.getInstance(this).localizeWorkMode(value));

		// The field netConfigLayout must already be bound, so this only works after bindViews has
		// assigned it; the local netConfigLayout of the same name is what the switch below
		// changes.
		if(dataLinkLayout == null || this.netConfigLayout == null)
			return;
		
		dataLinkLayout.setVisibility(View.VISIBLE);

		// The backgrounds give the rows a grouped look: top and bottom pieces when the net-config
		// row follows, a middle piece for WIFI because the Wi-Fi row sits below it, and a single
		// piece with net-config hidden for any other value.
		switch (value) {
			case "BLUETOOTH": {
				dataLinkLayout.setBackgroundResource(R.drawable.custom_new_item_top);
				netConfigLayout.setVisibility(View.VISIBLE);
				netConfigLayout.setBackgroundResource(R.drawable.custom_new_item_bottom);
				break;
			}
			case "WIFI": {
				dataLinkLayout.setBackgroundResource(R.drawable.custom_new_item_top);
				netConfigLayout.setBackgroundResource(R.drawable.custom_new_item_middle);
				netConfigLayout.setVisibility(View.VISIBLE);
				wifiLayout.setVisibility(View.VISIBLE);
				break;
			}
			case "UHF":
			case "DUAL":
			case "CELLULAR_NET": {
				dataLinkLayout.setBackgroundResource(R.drawable.custom_new_item_top);
				netConfigLayout.setVisibility(View.VISIBLE);
				netConfigLayout.setBackgroundResource(R.drawable.custom_new_item_bottom);
				break;
			}
			default: {
				dataLinkLayout.setBackgroundResource(R.drawable.custom_new_item_single);
				netConfigLayout.setVisibility(View.GONE);
				break;
			}
		}
	}


	/**
	 * When switchDatalink returns false, the screen waits with a 5000 ms loading limit for a later
	 * result. When it returns true, the new title is posted at once through TextPoster.
	 */
	private void startDataLinkConnect(String value){
		if(!DeviceConfigManager.getInstance().switchDatalink(value))
		{
			showLoading(-1, 5000);
		}
		else
		{
			TextPoster.postTitle(true, value);
		}
	}

	/**
	 * Each block looks up its TextView and skips it when the layout lacks that id, so one missing
	 * row does not stop the others from filling.
	 */
	private void updateSummaryTexts() {
		{
			TextView target = (TextView) findViewById(R.id.textViewBaseStationDifferenceFormateContent);
			if (target != null) {
				target.setText(DeviceConfigManager.getInstance().getDiffType());
			}
		}

		{
			TextView target = (TextView) findViewById(R.id.textViewBaseStationSendIntervalContent);
			if (target != null) {
				target.setText(String.valueOf(DeviceConfigManager.getInstance().getBaseInterval()));
			}
		}

		{
			TextView target = (TextView) findViewById(R.id.textViewBaseStationCoordinateContent);
			if (target != null) {
				target.setText(coordinateText());
			}
		}

		{
			TextView target = (TextView) findViewById(R.id.textViewBaseStationAntennaHighContent);
			if (target != null) {
				target.setText(antennaHighText());
			}
		}

		{
			TextView target = (TextView) findViewById(R.id.textViewBaseStationClosingAngleContent);
			if (target != null) {
				target.setText(String.valueOf(DeviceConfigManager.getInstance().getCutAngle()));
			}
		}

		{
			TextView target = (TextView) findViewById(R.id.textViewBaseStationPdopContent);
			if (target != null) {
				target.setText(String.valueOf(DeviceConfigManager.getInstance().getBasePdop()));
			}
		}
	}

	/**
	 * Registers this activity as the click listener for every row. The connect and disconnect
	 * buttons are used without a null check, so the layout must contain them.
	 */
	private void bindViews() {
		connectButton = (Button) findViewById(R.id.buttonBasicStationConnect);
		disconnectButton = (Button) findViewById(R.id.buttonBasicStationDisConnect);
		connectButton.setOnClickListener(this);
		disconnectButton.setOnClickListener(this);

		differenceFormateLayout = findViewById(R.id.layoutBaseStationDifferenceFormate);
		if (differenceFormateLayout != null) {

			differenceFormateLayout.setOnClickListener(this);
		}

		sendIntervalLayout = findViewById(R.id.layoutBaseStationSendInterval);
		if (sendIntervalLayout != null) {

			sendIntervalLayout.setOnClickListener(this);
		}

		coordinateLayout = findViewById(R.id.layoutBaseStationCoordinate);
		if (coordinateLayout != null) {


			coordinateLayout.setOnClickListener(this);

		}

		antennaHighLayout = findViewById(R.id.layoutBaseStationAntennaHigh);
		if (antennaHighLayout != null) {


			antennaHighLayout.setOnClickListener(this);

		}
		closingAngleLayout = findViewById(R.id.layoutBaseStationClosingAngle);
		if (closingAngleLayout != null) {


			closingAngleLayout.setOnClickListener(this);

		}

		pdopLayout = findViewById(R.id.layoutBaseStationPdop);
		if (pdopLayout != null) {


			pdopLayout.setOnClickListener(this);
		}

		{
			UISwitch uISwitch = (UISwitch) findViewById(R.id.uISwitchIsKeepOriginalData);
			if (uISwitch != null) {


				// The switch starts from the stored record state and writes each toggle straight
				// to DeviceConfigManager, with no loading indicator or result event handling here.
				uISwitch.setChecked(DeviceConfigManager.getInstance().isRtkRecordOn());

				uISwitch.setOnChangedListener(new UISwitch.OnChangedListener() {
					@Override
					public void onSwitchChanged(boolean enabled) {
						DeviceConfigManager.getInstance().setRtkRecord(enabled);
					}
				});
			}
		}

		dataLinkLayout = findViewById(R.id.layoutSettingRtkDataLink);
		if(dataLinkLayout != null)
			dataLinkLayout.setOnClickListener(this);
		netConfigLayout = findViewById(R.id.layoutSettingRtkNetConfig);
		if(netConfigLayout != null)
			netConfigLayout.setOnClickListener(this);
		dataLinkContent = (TextView)findViewById(R.id.textViewSettingRtkDataLinkContent);

		// These two calls must come after every layout field above is assigned: setControlsEnabled
		// touches all of them, and showDataLink returns early while netConfigLayout is still null.
		showDataLink(DeviceConfigManager.getInstance().getDataLink());
		setControlsEnabled(DeviceConfigManager.getInstance().isBaseRunning());

//		wifi/apn

		View layoutSettingRtkNetConfigWifi = findViewById(R.id.layoutSettingRtkNetConfigWifiConfig);
		if(layoutSettingRtkNetConfigWifi != null)
			layoutSettingRtkNetConfigWifi.setOnClickListener(this);

		View layoutSettingRtkNetConfigApn = findViewById(R.id.layoutSettingRtkNetConfigApn);
		if(layoutSettingRtkNetConfigApn != null)
			layoutSettingRtkNetConfigApn.setOnClickListener(this);
	}

	/**
	 * The send interval dialog offers only these two whole-second choices, so onClick can
	 * preselect an item only when the current interval formats as "1" or "2".
	 */
	private ArrayList<String> buildSendIntervalOptions() {
		ArrayList<String> arrayList = new ArrayList<String>();
		arrayList.add("1");
		arrayList.add("2");
		return arrayList;
	}

	private String coordinateText() {
		return LocalizedText.getInstance(this).localizeBaseStationMode(
				DeviceConfigManager.getInstance().getStartMode());
	}

	/**
	 * Builds "mode, height" from the setting_antenna_hight string array indexed by the measure
	 * method. For example, method 1 with height 1.5 gives modes[1] followed by ", 1.500". A method
	 * outside the array gives an empty string. The default locale is used, so the decimal
	 * separator follows the device.
	 */
	private String antennaHighText() {
		int method = DeviceConfigManager.getInstance().getMeasureMethod();
		String[] modes = getResources().getStringArray(R.array.setting_antenna_high);
		if (method >= 0 && method < modes.length) {
			return String.format("%s, %.3f", modes[method],
					DeviceConfigManager.getInstance().getAntennaHeight());
		}
		return "";
	}

	/**
	 * Connect and disconnect both send the same request with opposite flags; the Reset and Enable
	 * event handlers carry their outcomes back.
	 */
	private void connect() {
		showLoading(-1, -1);
		DeviceConfigManager.getInstance().setBaseRunning(true);
	}

	private void disconnect() {
		showLoading(-1, -1);
		DeviceConfigManager.getInstance().setBaseRunning(false);
	}

	/**
	 * Refreshing the Wi-Fi list uses AppUtils.mediumDelayMs as the loading limit; the
	 * ParameterListEvent handler reports the result.
	 */
	@Override
	public void onRefreshWifi() {
		showLoading(-1, AppUtils.mediumDelayMs, getString(R.string.WifiListRefreshing));
		DeviceConfigManager.getInstance().queryWifiApList();
	}

	@Override
	public void onWifiItemSelected(int type, int position, ArrayList<ParamValue> items, String password){
		// The position indexes the list the dialog was built from, and the selected item's text is
		// sent as the network name together with the typed password.
		ParamValue item = items.get(position);
		showLoading(-1, -1, getString(R.string.WifiConnecting));
		DeviceConfigManager.getInstance().setWifiClientWorkPara(item.text, password);
	}

	@Override
	public void onValueSubmitted(int type, String value, int index) {
		// Type 3 is the antenna-height dialog. An empty value shows a hint toast. A value that
		// does not parse returns silently, with no loading indicator and no message.
		if (type == 3) {
			if (value.isEmpty()) {
				showToast(getString(R.string.setting_rtk_static_collect_antenna_high_hint));
				return;
			}
			double height;
			try {
				height = Double.parseDouble(value);
			} catch (NumberFormatException ignored) {
				return;
			}
			// Both slots are reset to statusConnecting before the request, so the first of the two
			// result events to arrive finds the other slot pending and stays silent; only the
			// second one dismisses loading and shows the message.
			paramResults[0] = AppUtils.statusConnecting;
			paramResults[1] = AppUtils.statusConnecting;
			setAntennaHigh(index, height);
		}
	}

	@Override
	public void onApnConfirmed(int type, String apnName, String user, String pwd) {
		switch(type){
			// The APN label is updated before the device replies, so it shows the typed name even
			// if the change later fails. The APN and the user/password are sent as two separate
			// requests.
			case 6: {
				setTextViewText(R.id.textViewSettingRtkNetConfigApnContent, apnName);
				apnResults[2] = AppUtils.statusConnecting;
				apnResults[1] = AppUtils.statusConnecting;
				apnResults[0] = AppUtils.statusConnecting;
				showLoading(-1, -1);
				DeviceConfigManager.getInstance().setCellularApn(apnName);
				DeviceConfigManager.getInstance().setCellularUserPassword(user, pwd);
				break;
			}
		}
	}

	@Override
	public void onSingleChoiceSelected(int type, int index, ArrayList<String> items) {
		switch (type) {
			case 0: {
				selectDifferenceFormate(index, items.get(index));
				break;
			}
			// The send interval option text is parsed back to an int, for example "2" becomes 2;
			// text that fails to parse aborts without a request.
			case 1: {
				int baseInterval = 0;
				try {
					baseInterval = Integer.parseInt(items.get(index));
				} catch (NumberFormatException ignored) {
					return;
				}
				setSendInterval(baseInterval);
				break;
			}
			// Data-link items are localized labels, so restoreOriginal maps the choice back to the
			// mode name. Picking the current mode, compared without regard to case, does nothing.
			// Type 15 below behaves the same way.
			case 3: {
				String dataLink = DeviceConfigManager.getInstance().getDataLink();
				if (dataLink.compareToIgnoreCase(LocalizedText.getInstance(null).restoreOriginal(items.get(index))) == 0)
					return;
				startDataLinkConnect(LocalizedText.getInstance(null).restoreOriginal(items.get(index)));
				break;
			}
			case 15: {
				String dataLink = DeviceConfigManager.getInstance().getDataLink();
				if (dataLink.compareToIgnoreCase(LocalizedText.getInstance(null).restoreOriginal(items.get(index))) == 0)
					return;
				startDataLinkConnect(LocalizedText.getInstance(null).restoreOriginal(items.get(index)));
				break;
			}
			// Index 0 opens the data list manager with DataType 1 and index 1 opens the INRS
			// config screen; any other index opens nothing.
			case 11 : {
				Intent intent = null;
				if (0 == index) {
					intent = new Intent(SettingPageBaseStationActivity.this, SettingPageRtkManagerNetDataListManager.class);
					intent.putExtra("DataType", 1);
				}
				else if (1 == index) {
					intent = new Intent(SettingPageBaseStationActivity.this, SettingPageRtkManagerNetConfigINRS.class);
				}
				else {
					return;
				}

				startActivity(intent);
				this.overridePendingTransition(R.anim.push_left_100_0, R.anim.push_left_0_n100);
				break;
			}
		}
	}

	@Override
	public void onInputDialogResult(int type, String value) {
		// Type 4 is the cut angle and accepts integers from 0 to 90 inclusive. For example, 91 or
		// -1 shows the range tip, while text such as "a" shows InputTips2.
		if (type == 4) {
			int closingAngleInt;
			try {
				closingAngleInt = Integer.parseInt(value);
				if (closingAngleInt > 90 || closingAngleInt < 0) {
					showMessage(R.string.setting_rtk_base_station_closing_angle_range_tips);
					return;
				}
			} catch (NumberFormatException ignored) {
				showMessage(R.string.InputTips2);
				return;
			}
			setClosingAngle(closingAngleInt);
		} else if (type == 5) {
			double pdopDouble;
			try {
				pdopDouble = Double.parseDouble(value);
			} catch (NumberFormatException ignored) {
				return;
			}
			if (pdopDouble <= 99 && pdopDouble > 0) {
				setPdop(pdopDouble);
			} else {
				showToast(getString(R.string.ValueOverrange));
			}
		}
	}
	
	/**
	 * Only request code 1000, from the coordinate row, is handled. Missing latitude, longitude or
	 * altitude extras default to 0. A null data intent returns before the superclass is called.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(data == null)
			return;
		
		Bundle bundle = data.getExtras();
		if (requestCode == 1000) {
			String mode = bundle.getString("ItemMode");
			double latitudeDeg = bundle.getDouble("ItemLatitude", 0);
			double longitudeDeg = bundle.getDouble("ItemLongitude", 0);
			double altitude = bundle.getDouble("ItemAltitude", 0);
			setCoordinate(mode, latitudeDeg, longitudeDeg, altitude);
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		SingleChoiceDialog dialog = null;
		if (v.getId() == R.id.layoutBaseStationDifferenceFormate) {
			ArrayList<String> items = DeviceConfigManager.getInstance().getDiffTypeList();
			int checkedItem = items.indexOf(DeviceConfigManager.getInstance().getDiffType());
			dialog = SingleChoiceDialog.newInstance(getString(R.string.setting_rtk_base_station_difference_formate), items, checkedItem, 0);
		} else if (v.getId() == R.id.layoutBaseStationSendInterval) {
			// The interval is formatted to match the option strings. For example, 2.0 becomes "2",
			// 0.5 becomes "0.5" and 0.05 becomes "0.05". Locale.ENGLISH keeps the dot as the
			// separator, and any value not in the list leaves checkedItem at -1.
			double value = DeviceConfigManager.getInstance().getBaseInterval();
			String selected = String.format(Locale.ENGLISH, "%.2f", value);
			if (value >= 1) {
				selected = String.format(Locale.ENGLISH, "%.0f", value);
			} else if (value >= 0.1) {
				selected = String.format(Locale.ENGLISH, "%.1f", value);
			}
			ArrayList<String> items = buildSendIntervalOptions();
			int checkedItem = items.indexOf(selected);
			dialog = SingleChoiceDialog.newInstance(getString(R.string.setting_rtk_base_station_send_interval), items, checkedItem, 1);
		} else if (v.getId() == R.id.layoutBaseStationCoordinate) {
			Intent intent = new Intent(SettingPageBaseStationActivity.this, SettingPagCoordinateStartActivity.class);
			// The request code 1000 here is the one onActivityResult checks for when the
			// coordinate screen returns.
			startActivityForResult(intent, 1000); //request code > 0
			applySlideTransition();
			return;
		} else if (v.getId() == R.id.layoutBaseStationAntennaHigh) {
			AntennaHighDialog.newInstance(getString(R.string.setting_rtk_static_collect_antenna_high), 3).show(getSupportFragmentManager(), "AntennaHighDialog");
			return;
		} else if (v.getId() == R.id.layoutBaseStationClosingAngle) {
			InputDialog2 inputDialog = InputDialog2.newInstance(getString(R.string.setting_rtk_static_collect_closing_angle), 4, InputType.TYPE_CLASS_NUMBER, "");
			inputDialog.show(getFragmentManager(), "InputDialog");
			return;
		} else if (v.getId() == R.id.layoutBaseStationPdop) {
			InputDialog2 inputDialog = InputDialog2.newInstance(getString(R.string.setting_rtk_static_collect_pdop), 5, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, "");
			inputDialog.show(getFragmentManager(), "InputDialog");
			return;
		} else if (v.getId() == R.id.buttonBasicStationConnect) {
			connect();
			return;
		} else if (v.getId() == R.id.buttonBasicStationDisConnect) {
			disconnect();
			return;
		} else if (v.getId() == R.id.layoutSettingRtkDataLink) {
			// The current mode is found by comparing the shown label with each localized option,
			// ignoring case; the last match wins, and with no match nothing is preselected.
			int checkedItem = -1;
			
			ArrayList<String> items = DeviceConfigManager.getInstance().getDataLinkList();
			ArrayList<String> sourceItems = new ArrayList<String>();
			
			for (int i = 0; i < items.size(); i++) {
				sourceItems.add(LocalizedText.getInstance(null).localizeWorkMode(items.get(i)));
			}
			
			String dataLink = "";
			if (dataLinkContent != null) {
				dataLink = dataLinkContent.getText().toString().trim();
			}
				
			for (int i = 0; i < sourceItems.size(); i++) {
				if (dataLink.equalsIgnoreCase(sourceItems.get(i)))
					checkedItem = i;
			}
			dialog = SingleChoiceDialog.newInstance(getString(R.string.setting_rtk_title), sourceItems, checkedItem, 3);

		} else if (v.getId() == R.id.layoutSettingRtkNetConfig) {
			//get net config activity
			Intent intent = null;
			// The mode-to-screen mapping uses exact, case-sensitive names: UHF opens the INRS
			// screen, CELLULAR_NET and DUAL use DataType 1, WIFI uses 2 and BLUETOOTH uses 3. Any
			// other mode opens nothing.
			String value = DeviceConfigManager.getInstance().getDataLink();
			if (value.compareTo("UHF") == 0) {
				intent = new Intent(SettingPageBaseStationActivity.this, SettingPageRtkManagerNetConfigINRS.class);
			}
			else if (value.compareTo("CELLULAR_NET") == 0 || value.compareTo("DUAL") == 0) {
				intent = new Intent(SettingPageBaseStationActivity.this, SettingPageRtkManagerNetDataListManager.class);
				intent.putExtra("DataType", 1);
			}
			else if (value.compareTo("WIFI") == 0) {
				intent = new Intent(SettingPageBaseStationActivity.this, SettingPageRtkManagerNetDataListManager.class);
				intent.putExtra("DataType", 2);
			}
			else if (value.compareTo("BLUETOOTH") == 0) {
				intent = new Intent(SettingPageBaseStationActivity.this, SettingPageRtkManagerNetDataListManager.class);
				intent.putExtra("DataType", 3);
			}
			else {
				return;
			}

			startActivity(intent);
			this.overridePendingTransition(R.anim.push_left_100_0, R.anim.push_left_0_n100);

			return;
		} else if (v.getId() == R.id.layoutSettingRtkNetConfigWifiConfig) {
			// The Wi-Fi list is taken from DeviceConfigManager as it is now, with nothing
			// preselected. Type 6 routes selection and refresh back through ListSelectListener.
			wifiDialog = ListSelectDialog.newInstance(getString(R.string.setting_rtk_net_config_wifi), DeviceConfigManager.getInstance().getWifiApList(), -1, 6);
			wifiDialog.show(getSupportFragmentManager(), "SelectDialog");
			return;
		} else if (v.getId() == R.id.layoutSettingRtkNetConfigApn) {
			// The APN dialog is pre-filled with the stored APN, user and password, and type 6 is
			// what onApnConfirmed handles.
			final String cellularApn = DeviceConfigManager.getInstance().getCellApn();
			final String apnUser = DeviceConfigManager.getInstance().getCellApnUser();
			final String apnPassword = DeviceConfigManager.getInstance().getCellApnPassword();
			ApnConfigDialog.newInstance(getString(R.string.setting_rtk_net_config_apn), cellularApn, apnUser, apnPassword, 6).show(getSupportFragmentManager(), "ApnDialog");
			return;
		} else {
			return;
		}
		dialog.show(getFragmentManager(), "SingleDialg");
	}

	/**
	 * Ratio reads the Count outcome in slot 0 and writes its own outcome to slot 1, where success
	 * is recorded as statusError and failure as noSelection. For example, after a submit, Ratio
	 * succeeds first and stays silent; when Count then succeeds, it sees statusError in slot 1 and
	 * reports success.
	 */
	public void onEventMainThread(SensorEvents.Ratio event)
	{
		if(event == null)
			return;

		if(event.getEnabled()){
			if(paramResults[0] == AppUtils.statusError || paramResults[0] == AppUtils.statusNormal){
				dismissLoading();
				showMessage(R.string.ParamSetSuccess);
			}else if(paramResults[0] == AppUtils.noSelection){
				dismissLoading();
				showMessage(R.string.ParamSetFail);
			}
		}else{
			if(paramResults[0] != AppUtils.statusConnecting){
				dismissLoading();
				showMessage(R.string.ParamSetFail);
			}
		}
		paramResults[1] = event.getEnabled() ? AppUtils.statusError : AppUtils.noSelection;
		setTextViewText(R.id.textViewBaseStationAntennaHighContent, antennaHighText());
	}

	/**
	 * Count mirrors the Ratio handler: it reads slot 1, writes its own outcome to slot 0, and
	 * refreshes the antenna-height summary from DeviceConfigManager.
	 */
	public void onEventMainThread(SensorEvents.Count event)
	{
		if(event == null)
			return;

		if(event.getEnabled()){
			if(paramResults[1] == AppUtils.statusError || paramResults[1] == AppUtils.statusNormal){
				dismissLoading();
				showMessage(R.string.ParamSetSuccess);
			}else if(paramResults[1] == AppUtils.noSelection){
				dismissLoading();
				showMessage(R.string.ParamSetFail);
			}
		}else {
			if(paramResults[1] != AppUtils.statusConnecting){
				dismissLoading();
				showMessage(R.string.ParamSetFail);
			}
		}

		paramResults[0] = event.getEnabled() ? AppUtils.statusError : AppUtils.noSelection;
		setTextViewText(R.id.textViewBaseStationAntennaHighContent, antennaHighText());
	}

	/**
	 * Reset follows a connect request. On success the rows are disabled through
	 * setControlsEnabled(true) and the screen closes; on failure it calls
	 * setControlsEnabled(false) and stays open.
	 */
	public void onEventMainThread(SensorEvents.Reset event)
	{
		if(event == null)
			return;
		
		dismissLoading();
		showMessage(event.getEnabled() ? R.string.ParamSetSuccess : R.string.ParamSetFail);
		setControlsEnabled(event.getEnabled());
		if(event.getEnabled()){
			finish();
		}
	}

	public void onEventMainThread(SensorEvents.Label event)
	{
		if(event == null)
			return;
		
		dismissLoading();
		if(event.getEnabled())
			setTextViewText(R.id.textViewBaseStationDifferenceFormateContent, event.getText());
		showMessage(event.getEnabled() ? R.string.ParamSetSuccess : R.string.ParamSetFail);
	}

	/**
	 * Enable follows a disconnect request. Only on success are the rows re-enabled and the connect
	 * button shown again.
	 */
	public void onEventMainThread(SensorEvents.Enable event)
	{
		if(event == null)
			return;
		
		dismissLoading();
		showMessage(event.getEnabled() ? R.string.setting_rtk_base_station_disconnect_success: R.string.setting_rtk_base_station_disconnect_failed);
		if(event.getEnabled()){
			setControlsEnabled(false);
		}
	}
	
	/**
	 * CountFlag, ValueFlag and Measure update the cut angle, PDOP and send interval rows from the
	 * event value, and only when the event reports success.
	 */
	public void onEventMainThread(SensorEvents.CountFlag event)
	{
		if(event == null)
			return;
		
		dismissLoading();
		if(event.getEnabled())
			setTextViewText(R.id.textViewBaseStationClosingAngleContent, String.valueOf(event.getCount()));
		showMessage(event.getEnabled() ? R.string.ParamSetSuccess : R.string.ParamSetFail);
	}
	
	public void onEventMainThread(SensorEvents.ValueFlag event)
	{
		if(event == null)
			return;
		
		dismissLoading();
		if(event.getEnabled())
			setTextViewText(R.id.textViewBaseStationPdopContent, String.valueOf(event.getValue()));
		showMessage(event.getEnabled() ? R.string.ParamSetSuccess : R.string.ParamSetFail);
	}
	
	public void onEventMainThread(SensorEvents.Measure event)
	{
		if(event == null)
			return;

		dismissLoading();
		if(event.getEnabled())
			setTextViewText(R.id.textViewBaseStationSendIntervalContent, String.valueOf(event.getValue()));
		showMessage(event.getEnabled() ? R.string.ParamSetSuccess : R.string.ParamSetFail);
	}

	/**
	 * The coordinate row is redrawn from DeviceConfigManager whether or not the event reports
	 * success.
	 */
	public void onEventMainThread(SensorEvents.Named event)
	{
		if(event == null)
			return;
		
		dismissLoading();
		showMessage(event.getEnabled() ? R.string.ParamSetSuccess : R.string.ParamSetFail);
		setTextViewText(R.id.textViewBaseStationCoordinateContent, coordinateText());
	}
	
	
	/**
	 * Triple only dismisses loading and shows the result message; no row is updated.
	 */
	public void onEventMainThread(SensorEvents.Triple event)
	{
		if(event == null)
			return;
		
		dismissLoading();
		showMessage(event.getEnabled() ? R.string.ParamSetSuccess : R.string.ParamSetFail);
	}

	//wifi
	public void onEventMainThread(ParameterEvents.SelectEvent event){
		// The Wi-Fi row takes the event value even when the change failed.
		if(event == null)
			return;
		dismissLoading();
		setTextViewText(R.id.textViewSettingRtkNetConfigWifiContent, event.getValue());
		showMessage(event.getSuccess() ? R.string.ParamSetSuccess : R.string.ParamSetFail);
	}

	public void onEventMainThread(ParameterEvents.ParameterListEvent event){
		if(event == null)
			return;
		dismissLoading();
		showMessage(event.getSuccess() ? R.string.WifiListSuccess : R.string.WifiListFailed);
	}

	//onDatalinkChanged
	public void onEventMainThread(TextEvents2.TitleEvent event){
		dismissLoading();
		if(event.getEnabled())
		{
			showDataLink(event.getText());
		}

		showToast(getString(event.getEnabled() ? R.string.rtk_data_link_changed_success : R.string.rtk_data_link_changed_failed));
	}

	/**
	 * Dismisses the Wi-Fi dialog before the activity pauses.
	 */
	@Override
	public void onPause() {
		if (wifiDialog != null) {
			wifiDialog.dismiss();
		}
		super.onPause();
	}
}
