/*
 * Receiver settings screen where the user changes the language, runs a self-check over chosen data
 * links, opens registration, formats the disk, restores factory settings, clears satellites, sets
 * the electronic fence auth code and toggles voice and fence alarm. Taps open dialogs whose
 * callbacks (onSingleChoiceSelected, onMultiChoiceSelected, onEditConfirmed or a confirm button)
 * hand the request to the DeviceConfigManager singleton, usually after showing a loading
 * indicator. Results come back asynchronously: onEventMainThread handlers dismiss the indicator
 * and toast the outcome, while fence settings report through a SicListener installed in onCreate
 * and cleared in onDestroy.
 */
package com.garnovex.gnss.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.garnovex.customwidget.CustomAlertDialog;
import com.garnovex.customwidget.EditTemplateDialogFragment;
import com.garnovex.customwidget.MultiChoiceDialog;
import com.garnovex.customwidget.SingleChoiceDialog;
import com.garnovex.customwidget.UISwitch;
import com.garnovex.gnss.customs.ConnectionConfig;
import com.garnovex.gnss.customs.LocalizedText;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.gnss.devicepar.DeviceConfigManager;
import com.garnovex.gnss.event.GpsEvents.DeviceParamEvent;
import com.garnovex.gnss.event.GpsEvents.DeviceStatusEvent;
import com.garnovex.gnss.event.GpsEvents.LanguageSetEvent;
import com.garnovex.gnss.event.GpsEvents.ParamSetEvent;
import com.garnovex.gnss.event.GpsEvents.SelfCheckEvent;
import com.garnovex.gnss.event.GpsEvents.SoundStateEvent;
import com.garnovex.gnss.topdevice.TopDeviceManager;
import com.garnovex.southgnssserver.R;

import java.util.ArrayList;

/***********************************************************************
	Module:		接收机 关于本机界面
***********************************************************************/
public class SettingPageRtkAboutMachine extends  CustomActivity
		implements View.OnClickListener,EditTemplateDialogFragment.OnEditConfirmedListener,MultiChoiceDialog.MultiChoiceListener,SingleChoiceDialog.SingleChoiceListener{
	
	//语音开关
	private UISwitch soundSwitch;
	/**
	 * Switch for the electronic fence alarm; it is assigned in initViews and later set from the
	 * device's GET reply inside queryAlarmSettings, so that reply handler relies on initViews
	 * having run first.
	 */
	private UISwitch alarmSwitch;

	/**
	 * 查询电子围栏报警开关，并监听设置结果
	 */
	private void queryAlarmSettings()
	{
		// This command asks the receiver for the fence alarm flag; the answer arrives
		// asynchronously through the SicListener below, not as a return value.
		final String elecfenceAlarmCommand = "#SIC,,GET,ELECFENCE.ALARM_ENABLE\r\n";
		TopDeviceManager.getInstance(null).sendText(elecfenceAlarmCommand);

		final DeviceConfigManager deviceConfigManager = DeviceConfigManager.getInstance();
		// The listener stays installed for the life of the screen, so besides the GET reply it
		// also handles set results, which arrive with types lacking the GET. prefix; onDestroy
		// sets it back to null.
		deviceConfigManager.setListener(new DeviceConfigManager.SicListener() {
			@Override
			public void onSicUpdate(final String type, final int result, final String value){
				// The handler updates a switch and shows toasts, so its work is posted to the UI
				// thread whatever thread delivers the callback.
				SettingPageRtkAboutMachine.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						int resId = R.string.ParamSetFail;
						switch (type) {
							case "ELECFENCE.ALARM_ENABLE":
								// For set results a result of 0 means success; any other value
								// shows the failure text.
								resId = (result == 0) ? R.string.ParamSetSuccess : R.string.ParamSetFail;
								showToast(getString(resId));
								break;
							case "ELECFENCE.AUTH_CODE":
								resId = (result == 0) ? R.string.ParamSetSuccess : R.string.ParamSetFail;
								showToast(getString(resId));
								break;
							case "GET.ELECFENCE.ALARM_ENABLE":
								// A GET reply carries the current state in value: "ON" in any
								// letter case selects the switch, anything else clears it.
								alarmSwitch.setSelected(value.equalsIgnoreCase("ON"));
								break;
							case "GET.ELECFENCE.AUTH_CODE":
								// A GET reply for the auth code changes nothing on screen.
								break;
							default:
								break;
						}
					}
				});
			}
		});
	}

	// 初始化 Views
	private void initViews()
	{
		//语言
		//select language
		View selectLang = findViewById(R.id.layoutSettingAboutMachineSelectLangu);
		if (selectLang != null) {
			selectLang.setOnClickListener(this);
		}

		//自检
		View selfCheck = findViewById(R.id.layoutSettingAboutMachineSelfCheck);
		if (selfCheck != null) {
			selfCheck.setOnClickListener(this);
		}

		View layoutReg = findViewById(R.id.layoutSettingAboutMachineReg);
		if (layoutReg != null) {
			layoutReg.setOnClickListener(this);
		}

		View layoutUpdate = findViewById(R.id.layoutSettingAboutMachineUpdate);
		if (layoutUpdate != null) {
			layoutUpdate.setOnClickListener(this);
			// The update row gets a click listener but is hidden at once, and onClick has no
			// branch for its id, so tapping it would do nothing.
			layoutUpdate.setVisibility(View.GONE);
		}

		View layoutDiskFormate = findViewById(R.id.layoutSettingAboutMachineDiskFormate);
		if (layoutDiskFormate != null) {
			layoutDiskFormate.setOnClickListener(this);
		}

		//恢复出厂设置
		View layoutRestoreFactory = findViewById(R.id.layoutSettingAboutMachineRestoreFactory);
		if (layoutRestoreFactory != null) {
			layoutRestoreFactory.setOnClickListener(this);
		}
		View layoutAuthCode = findViewById(R.id.layoutSettingAuthCode);
		if (layoutAuthCode != null) {
			layoutAuthCode.setOnClickListener(this);
		}

		findViewById(R.id.layoutSettingClearSatellite).setOnClickListener(this);

		// The stored language token is shown through the same localization the language dialog
		// uses, so the row text matches a dialog entry.
		final String curLang = LocalizedText.getInstance(this).localizeWorkMode(DeviceConfigManager.getInstance().getCurLanguage());
		setTextViewText(R.id.textViewSettingAboutMachineSelectLanguContent, curLang);

		//语音
		soundSwitch = (UISwitch)findViewById(R.id.uISwitchIsUseSound);
		if (null != soundSwitch) {
			soundSwitch.setChecked(DeviceConfigManager.getInstance().isVoiceEnabled());
			soundSwitch.setOnChangedListener(new UISwitch.OnChangedListener() {
				@Override
				public void onSwitchChanged(boolean isChecked) {
					// The loading indicator stays until one of the onEventMainThread handlers
					// dismisses it; SoundStateEvent also resets this switch to the reported state.
					showLoading(-1, -1);
					DeviceConfigManager.getInstance().setVoiceEnabled(isChecked);
				}
			});
		}
		
		alarmSwitch = (UISwitch)findViewById(R.id.uISwitchIsUseAlarm);
		if (null != alarmSwitch) {
			alarmSwitch.setOnChangedListener(new UISwitch.OnChangedListener() {
				@Override
				public void onSwitchChanged(boolean isChecked) {
					// Unlike the sound switch, no loading indicator is shown before this request.
					DeviceConfigManager.getInstance().setAlarmEnabled(isChecked);
				}
			});
		}

		// The sound row stays visible only when the capabilities contain "VOICE".
		final boolean hasVoice = DeviceConfigManager.getInstance().getCapabilities().contains("VOICE");
		if (!hasVoice) {
			findViewById(R.id.layoutSettingSound).setVisibility(View.GONE);
		}
	}

	private ArrayList<String> getLanguageOptions() {
		// The list comes straight from DeviceConfigManager; onClick rewrites its entries to
		// localized text in place.
		return DeviceConfigManager.getInstance().getLanguageList();
	}

	/**
	 * Builds the self-check choices as localized labels: OEM and UHF always, CELLULAR_NET when the
	 * device's data-link list has it, WIFI when that list has it and the connection type is
	 * non-zero, and BLUETOOTH unless the connection type is 1. For example, type 1 with WIFI
	 * supported and no cellular gives OEM, UHF, WIFI.
	 */
	private ArrayList<String> getDataLinkOptions() {
		final ArrayList<String> listDataLink = new ArrayList<>();
		listDataLink.add(LocalizedText.getInstance(this).localizeWorkMode("OEM"));
		listDataLink.add(LocalizedText.getInstance(this).localizeWorkMode("UHF"));

		boolean isCellularNet = DeviceConfigManager.getInstance().getDataLinkList().contains("CELLULAR_NET");
		if (isCellularNet) {
			listDataLink.add(LocalizedText.getInstance(this).localizeWorkMode("CELLULAR_NET"));
		}

		final ConnectionConfig connectionConfig = ConnectionConfig.getInstance(null);
		final boolean hasConnectionType = 0 != connectionConfig.getConnectionType();
		boolean isWifiLink = DeviceConfigManager.getInstance().getDataLinkList().contains("WIFI");
		if (hasConnectionType && isWifiLink) {
			listDataLink.add(LocalizedText.getInstance(this).localizeWorkMode("WIFI"));
		}

		if (1 != connectionConfig.getConnectionType()) {
			listDataLink.add(LocalizedText.getInstance(this).localizeWorkMode("BLUETOOTH"));
		}

		return listDataLink;
	}

	/**
	 * Gives one false flag per possible data link; getDataLinkOptions yields between two and five
	 * labels, so five flags cover the longest list, and onMultiChoiceSelected reads only as many
	 * flags as there are labels.
	 */
	private ArrayList<Boolean> createDefaultSelections() {
		final ArrayList<Boolean> seletedStatus = new ArrayList<>();
		int count = 5;
		for (int i = 0; i < count; ++i) {
			seletedStatus.add(false);
		}
		return seletedStatus;
	}

	@Override
	public void onEditConfirmed(int requestCode, String text) {
		// Request code 100 is the one passed when the auth-code dialog is opened in onClick; empty
		// input is ignored so no blank code is sent.
		if (requestCode == 100 && !TextUtils.isEmpty(text)){
			DeviceConfigManager.getInstance().setElecfenceAuthCode(text);
			setTextViewText(R.id.textViewSettingAuthCode, text);
		}
	}

	@Override
	public void onMultiChoiceSelected(int type,  ArrayList<Boolean> seletedStatus, ArrayList<String> listOption) {
		// Turns the ticked localized labels back into device tokens joined by "|"; for example
		// ticking the OEM and BLUETOOTH labels gives "OEM|BLUETOOTH", which is passed to
		// startSelfCheck.
		String parameter = "";

		for (int i = 0; i < listOption.size(); ++i) {
			if (seletedStatus.get(i)) {
				if (parameter.length() != 0) {
					parameter += "|";
				}
				if (getString(R.string.setting_rtk_data_oem).equalsIgnoreCase(listOption.get(i))) {
					parameter += "OEM";
				}
				else if (getString(R.string.data_link_uhf).equalsIgnoreCase(listOption.get(i))) {
					parameter += "UHF";
				}
				else if (getString(R.string.data_link_cellularnet).equalsIgnoreCase(listOption.get(i))) {
					parameter += "CELLULAR_NET";
				}
				else if ("WIFI".equalsIgnoreCase(listOption.get(i))) {
					parameter += "WIFI";
				}
				else if (getString(R.string.data_link_bluetooth).equalsIgnoreCase(listOption.get(i))) {
					parameter += "BLUETOOTH";
				}
			}
		}

		// Nothing ticked means no self-check and no loading indicator.
		if (parameter.length() == 0) {
			return;
		}

		showLoading(-1, -1);
		DeviceConfigManager.getInstance().startSelfCheck(parameter);
	}

	@Override
	public void onSingleChoiceSelected(int type, int seletedIndex, ArrayList<String> listOption) {
		// Type 0 is the language dialog opened in onClick; other types are ignored here.
		if (type == 0) {
			showLoading(-1, -1);

			String selectedText = listOption.get(seletedIndex);
			// The localized Chinese label is mapped back to the CHINESE token; other labels are
			// sent as the text shown in the list.
			if (selectedText.equalsIgnoreCase(getString(R.string.language_chainses))) {
				selectedText = "CHINESE";
			}

			DeviceConfigManager.getInstance().setCurLanguage(selectedText);
		}
	}

	// Override implement of OnClickListener.
	@Override
	public void onClick(View v)
	{
		if(v.getId() == R.id.layoutSettingAboutMachineSelectLangu) {
			ArrayList<String> listOption = getLanguageOptions();
			for (int i = 0; i < listOption.size(); ++i) {
				listOption.set(i, LocalizedText.getInstance(SettingPageRtkAboutMachine.this).localizeWorkMode(listOption.get(i)));
			}

			// indexOf gives -1 when the stored token differs from its localized label; for CHINESE
			// the localized form is looked up instead, so that entry can be preselected.
			int selectedIndex = listOption.indexOf(DeviceConfigManager.getInstance().getCurLanguage());
			if (DeviceConfigManager.getInstance().getCurLanguage().equalsIgnoreCase("CHINESE")) {
				selectedIndex = listOption.indexOf(LocalizedText.getInstance(SettingPageRtkAboutMachine.this).localizeWorkMode("CHINESE"));
			}

			SingleChoiceDialog dialog = SingleChoiceDialog.newInstance(getString(R.string.setting_rtk_about_machine_select_language), listOption, selectedIndex, 0);
			dialog.show(getFragmentManager(), "SelectDialog");
		}
		else if (v.getId() == R.id.layoutSettingAboutMachineSelfCheck) {
			ArrayList<String> listDataLinkOption = getDataLinkOptions();
			ArrayList<Boolean> seletedStatus = createDefaultSelections();
			// Dialog type 1 with five unticked flags; the user's choice comes back through
			// onMultiChoiceSelected.
			MultiChoiceDialog dialog = MultiChoiceDialog.newInstance(getString(R.string.setting_rtk_about_machine_self_check_title), listDataLinkOption, seletedStatus, 1, true);
			dialog.show(getFragmentManager(), "MulDialog");
		}
		else if(v.getId() == R.id.layoutSettingAboutMachineReg) {
			startActivity(new Intent(this, SettingPageRtkAboutMachineReg.class));
			overridePendingTransition(R.anim.push_left_100_0, R.anim.push_left_0_n100);
		}
		else if(v.getId() == R.id.layoutSettingAboutMachineDiskFormate) {
			// Formatting runs only after the user confirms; cancel passes no listener, so that
			// button just closes the dialog.
			final CustomAlertDialog.CustomAlertDialogBuilder builder = new CustomAlertDialog.CustomAlertDialogBuilder(this)
					.setTitleText(getString(R.string.setting_rtk_about_machine_disk_formate))
					.setMessageText(getString(R.string.setting_rtk_about_machine_disk_formate_tips))
					.setNegativeButtonText(getString(R.string.global_cancel), null)
					.setPositiveButtonText(getString(R.string.global_sure), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							showLoading(-1, -1);
							DeviceConfigManager.getInstance().formatDisk();
						}
					});
			CustomAlertDialog dlg = builder.create();
			dlg.show();
		}
		// 恢复出厂设置
		else if(v.getId() == R.id.layoutSettingAboutMachineRestoreFactory) {
			// As with formatting, the restore request is sent only from the confirm button.
			final CustomAlertDialog.CustomAlertDialogBuilder builder = new CustomAlertDialog.CustomAlertDialogBuilder(this)
					.setTitleText(getString(R.string.setting_rtk_about_machine_restore_factory))
					.setMessageText(getString(R.string.setting_rtk_about_machine_restore_factory_tips))
					.setNegativeButtonText(getString(R.string.global_cancel), null)
					.setPositiveButtonText(getString(R.string.global_sure), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							showLoading(-1, -1);
							DeviceConfigManager.getInstance().recoverDevice();
						}
					});
			CustomAlertDialog dlg = builder.create();
			dlg.show();
		}
		else if(v.getId() == R.id.layoutSettingClearSatellite) {
			// Clearing satellites likewise waits for confirmation and shows the loading indicator
			// until a result event arrives.
			final CustomAlertDialog.CustomAlertDialogBuilder builder = new CustomAlertDialog.CustomAlertDialogBuilder(this)
					.setTitleText(getString(R.string.DialogTip))
					.setMessageText(getString(R.string.setting_rtk_about_machine_clear_satellite))
					.setNegativeButtonText(getString(R.string.global_cancel), null)
					.setPositiveButtonText(getString(R.string.global_sure), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							showLoading(-1, -1);
							DeviceConfigManager.getInstance().clearSatellites();
						}
					});
			CustomAlertDialog dlg = builder.create();
			dlg.show();
		}
		else if(v.getId() == R.id.layoutSettingAuthCode) {

			// Request code 100 ties the entered text to onEditConfirmed; the field starts empty.
			EditTemplateDialogFragment.newInstance(getString(R.string.setting_rtk_about_machine_auth_code), 100, "")
					.show(SettingPageRtkAboutMachine.this.getFragmentManager(), "dialog");
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.layout_setting_rtk_about_machine);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setTitle(R.string.setting_rtk_about_machine_title);

		// The query goes out before initViews assigns alarmSwitch; the switch is touched only when
		// the reply is handled later on the UI thread.
		queryAlarmSettings();

		initViews();
	}

	@Override
	protected void onDestroy()
	{
		// Dropping the listener removes the manager's reference to this activity's handler, which
		// works on views of this screen.
		DeviceConfigManager.getInstance().setListener(null);
		super.onDestroy();
	}
    

	/**
	 * Each onEventMainThread handler below ends a request by dismissing the loading indicator
	 * shown when it started and showing success or failure from getEnabled(); the handlers differ
	 * by event type.
	 */
	public void onEventMainThread(ParamSetEvent paramSetEvent) {
		if (null == paramSetEvent) {
			return;
		}

		dismissLoading();

		int textId = (paramSetEvent.getEnabled()) ? R.string.ParamSetSuccess : R.string.ParamSetFail;
		showMessage(textId);

		// After a successful parameter set, power information is requested again.
		if (paramSetEvent.getEnabled()) {
			DeviceConfigManager.getInstance().requestPowerInfo();
		}
	}

	public void onEventMainThread(LanguageSetEvent languageSetEvent) {
		if (null == languageSetEvent) {
			return;
		}

		dismissLoading();
		// Only a successful change updates the language row, using the language text carried by
		// the event.
		if (languageSetEvent.getEnabled()) {
			setTextViewText(R.id.textViewSettingAboutMachineSelectLanguContent, LocalizedText.getInstance(SettingPageRtkAboutMachine.this).localizeWorkMode(languageSetEvent.getText()));
		}

		int textId = (languageSetEvent.getEnabled()) ? R.string.ParamSetSuccess : R.string.ParamSetFail;
		showMessage(textId);
	}

	public void onEventMainThread(DeviceParamEvent event) {
		if (null == event) {
			return;
		}

		dismissLoading();

		int textId = (event.getEnabled()) ? R.string.ParamSetSuccess : R.string.ParamSetFail;
		showMessage(textId);
	}

	public void onEventMainThread(DeviceStatusEvent event) {
		if (null == event) {
			return;
		}

		dismissLoading();

		int textId = (event.getEnabled()) ? R.string.ParamSetSuccess : R.string.ParamSetFail;
		showMessage(textId);
	}

	public void onEventMainThread(SelfCheckEvent event) {
		if (null == event) {
			return;
		}

		dismissLoading();

		// A successful self-check gets its own message instead of the generic success text.
		int textId = (event.getEnabled()) ? R.string.setting_rtk_about_machine_self_check_successd : R.string.ParamSetFail;
		showMessage(textId);
	}

	public void onEventMainThread(SoundStateEvent event) {
		if (null == event) {
			return;
		}

		dismissLoading();

		// The switch is set to the state the event reports rather than left at what the user
		// chose.
		if (null != soundSwitch) {
			soundSwitch.setChecked(event.getActive(), false);
		}

		int textId = (event.getEnabled()) ? R.string.ParamSetSuccess : R.string.ParamSetFail;
		showMessage(textId);
	}
}
