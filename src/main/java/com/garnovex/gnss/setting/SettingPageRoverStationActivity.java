/*
 * Drives the rover-station settings screen. It reads current device parameters from the
 * DeviceConfigManager singleton to fill rows and switches, turns row clicks into dialogs or
 * sub-pages, and sends the chosen values back to the manager. Dialog results return through the
 * implemented listener interfaces and are told apart by the integer type each dialog was created
 * with: 3 for data link, 4 for cut angle, 6 for Wi-Fi and APN, and 10 for radio routing. Device
 * outcomes are handled by the onEventMainThread methods, which dismiss the loading indicator and
 * report success or failure. The per-parameter listener is registered in onCreate and cleared in
 * onDestroy.
 */
package com.garnovex.gnss.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garnovex.customwidget.InputDialog2;
import com.garnovex.customwidget.SingleChoiceDialog;
import com.garnovex.customwidget.UISwitch;
import com.garnovex.gnss.customs.AppUtils;
import com.garnovex.gnss.customs.ConnectionConfig;
import com.garnovex.gnss.customs.LocalizedText;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.gnss.customwidget.ListSelectDialog;
import com.garnovex.gnss.devicepar.DeviceConfigManager;
import com.garnovex.gnss.devicepar.ParamValue;
import com.garnovex.gnss.event.CounterEvents;
import com.garnovex.gnss.event.ParameterEvents;
import com.garnovex.gnss.event.SensorEvents;
import com.garnovex.gnss.event.TextEvents2;
import com.garnovex.gnss.event.TextPoster;
import com.garnovex.gnss.topdevice.TopDataIOFactory;
import com.garnovex.gnss.topdevice.TopDeviceManager;
import com.garnovex.southgnssserver.R;

import java.util.ArrayList;

/**
 * Implements every dialog listener itself, so each dialog opened here calls back into this
 * activity, and the type argument decides which branch handles it.
 */
public class SettingPageRoverStationActivity extends CustomActivity implements View.OnClickListener, InputDialog2.InputListener, SingleChoiceDialog.SingleChoiceListener, ListSelectDialog.ListSelectListener, ApnConfigDialog.ApnConfigListener {

    /**
     * Kept as a field, unlike the other dialogs, so that onPause can dismiss the Wi-Fi list if it
     * is still showing.
     */
    private ListSelectDialog selectDialog;

    private View magneticAdjustLayout;
    private View levelBubbleAdjustLayout;

    private TextView dataLinkContentView;

    /**
     * Last position chosen in the radio-route dialog. It is -1 until the user picks an entry, so
     * the dialog first opens with nothing preselected. It is never read back from the device.
     */
    private int radioRouteModeIndex = -1;

    private int[] apnStates = new int[3];

    /**
     * Resolves the position against the manager's current device list, not against the passed
     * label. An out-of-range position does nothing and shows no loading indicator.
     */
    private void selectDevice(int position, String value) {
        ArrayList<String> items = DeviceConfigManager.getInstance().getDeviceList();
        if (position >=0 && position < items.size()) {
            showLoading(-1, -1);
            DeviceConfigManager.getInstance().setDevice(items.get(position));
        }
    }

    /**
     * Shows or hides the adjustment rows under the equalize switch and sets the rounded
     * backgrounds so the group looks like one block. When the switch is on, its row becomes the
     * top piece. Without the SENSOR capability the magnetic row stays hidden, because initViews
     * hides it, so the level-bubble row must take the bottom background itself.
     */
    private void updateAcclivitousLayout(boolean enable) {
        levelBubbleAdjustLayout.setVisibility(enable ? View.VISIBLE : View.GONE);
        findViewById(R.id.layoutSettingAcclivitousEqualize).setBackgroundResource(enable ? R.drawable.custom_new_item_top : R.drawable.custom_new_item_single);

        if (DeviceConfigManager.getInstance().getCapabilities().contains("SENSOR")) {
            magneticAdjustLayout.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
        else {
            levelBubbleAdjustLayout.setBackgroundResource(R.drawable.custom_new_item_bottom);
        }
    }

    /**
     * Only sends the value. The CountFlag handler is what dismisses the loading indicator and
     * updates the shown angle.
     */
    private void applyCutAngle(int value) {
        showLoading(-1, -1);
        DeviceConfigManager.getInstance().setCutAngle(value);
    }

    /**
     * The argument is a raw data-link name such as WIFI, restored from the type-3 dialog. A false
     * return from switchDatalink shows a loading indicator with a 5000 value and leaves the
     * outcome to the TitleEvent handler. A true return posts the title at once with an enabled
     * flag of true.
     */
    private void connectWifi(String ssid) {
        if (!DeviceConfigManager.getInstance().switchDatalink(ssid))
            showLoading(-1, 5000L);
        else
            TextPoster.postTitle(true, ssid);
    }

    /**
     * Rebuilds the data-link section for the given link name. Both extra setting rows are hidden
     * first, so each branch below only has to reveal what it needs.
     */
    private void updateDataLinkView(String dataLinker) {
        View layoutDataLink = findViewById(R.id.layoutSettingRtkDataLink);
        View layoutDataLinkValue = findViewById(R.id.layoutSettingRtkNetConfig);
        View layoutDataLinkSetting1 = findViewById(R.id.layoutSettingRtkNetConfigApn);
        View layoutDataLinkSetting2 = findViewById(R.id.layoutSettingRtkNetConfigWifiConfig);

        layoutDataLinkSetting1.setVisibility(View.GONE);
        layoutDataLinkSetting2.setVisibility(View.GONE);

        if (layoutDataLink != null && layoutDataLinkValue != null) {
            layoutDataLink.setVisibility(View.VISIBLE);

            setTextViewText(R.id.textViewSettingRtkDataLinkContent, LocalizedText.getInstance(this).localizeWorkMode(dataLinker));

            // Maps the link name to a branch. A name not listed here, including a lower-case
            // spelling, keeps -1 and falls to the default branch like EXT. For example, WIFI gives
            // 3: the link row is the top piece, the config row the middle, the Wi-Fi row the
            // bottom, the net settings are shown, and the radio-route row appears only with the
            // RADIO_ROUTE capability.
            int index = -1;
            switch (dataLinker) {
                case "UHF":             index = 0; break;
                case "BLUETOOTH":       index = 1; break;
                case "CELLULAR_NET":    index = 2; break;
                case "WIFI":            index = 3; break;
                case "EXT":             index = 4; break;
            }
            switch (index) {
                case 0: // 已选中UHF按钮的处理
                    layoutDataLink.setBackgroundResource(R.drawable.custom_new_item_top);
                    layoutDataLinkValue.setVisibility(View.VISIBLE);
                    layoutDataLinkValue.setBackgroundResource(R.drawable.custom_new_item_bottom);
                    findViewById(R.id.layoutSettingRtkNetSetting).setVisibility(View.GONE);
                    findViewById(R.id.layoutRadioRouteMode).setVisibility(View.GONE);
                    break;
                case 1: // 已选中蓝牙按钮的处理
                    layoutDataLink.setBackgroundResource(R.drawable.custom_new_item_top);
                    layoutDataLinkValue.setVisibility(View.VISIBLE);
                    layoutDataLinkValue.setBackgroundResource(R.drawable.custom_new_item_bottom);
                    findViewById(R.id.layoutRadioRouteMode).setVisibility(View.GONE);
                    findViewById(R.id.layoutSettingRtkNetSetting).setVisibility(View.VISIBLE);
                    break;
                case 2: // 已选中移动网络按钮的处理
                    layoutDataLink.setBackgroundResource(R.drawable.custom_new_item_top);
                    layoutDataLinkValue.setVisibility(View.VISIBLE);
                    layoutDataLinkValue.setBackgroundResource(R.drawable.custom_new_item_bottom);
                    findViewById(R.id.layoutSettingRtkNetSetting).setVisibility(View.VISIBLE);
                    if (DeviceConfigManager.getInstance().getCapabilities().contains("RADIO_ROUTE"))
                        findViewById(R.id.layoutRadioRouteMode).setVisibility(View.VISIBLE);
                    break;
                case 3: // 已选中WIFI按钮的处理
                    layoutDataLink.setBackgroundResource(R.drawable.custom_new_item_top);
                    layoutDataLinkValue.setVisibility(View.VISIBLE);
                    layoutDataLinkSetting2.setVisibility(View.VISIBLE);
                    layoutDataLinkValue.setBackgroundResource(R.drawable.custom_new_item_middle);
                    layoutDataLinkSetting2.setBackgroundResource(R.drawable.custom_new_item_bottom);
                    findViewById(R.id.layoutSettingRtkNetSetting).setVisibility(View.VISIBLE);
                    if (DeviceConfigManager.getInstance().getCapabilities().contains("RADIO_ROUTE"))
                        findViewById(R.id.layoutRadioRouteMode).setVisibility(View.VISIBLE);
                    break;
                case 4: // 已选中外围传感器按钮的处理
                // EXT and unknown names collapse the section to a single row and hide the config
                // and radio-route rows. The net-setting row keeps whatever visibility it had
                // before.
                default:
                    layoutDataLink.setBackgroundResource(R.drawable.custom_new_item_single);
                    layoutDataLinkValue.setVisibility(View.GONE);
                    findViewById(R.id.layoutRadioRouteMode).setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * The callback's work is posted with runOnUiThread, so the message is shown on the UI thread
     * whichever thread the manager calls from.
     */
    private void registerParamSetListener() {
        DeviceConfigManager.getInstance().setListener(new DeviceConfigManager.SicListener() {
            @Override
            public void onSicUpdate(final String key, final int status, final String stringValue) {

                SettingPageRoverStationActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Only GNSS.XFILL.ENABLE is reported. A status of 0 counts as success and
                        // any other value as failure. Every other key is ignored.
                        switch (key) {
                            case "GNSS.XFILL.ENABLE":
                                if (status == 0) {
                                    showMessage(R.string.ParamSetSuccess);
                                }
                                else {
                                    showMessage(R.string.ParamSetFail);
                                }
                                break;

                            default:
                                break;
                        }
                    }
                });
            }
        });
    }

    /**
     * Wires clicks and fills in current values. The two adjustment layout fields must be assigned
     * before updateAcclivitousLayout runs, because that method dereferences them.
     */
    private void initViews() {
        View layoutRoverStationClosingAngle = findViewById(R.id.layoutRoverStationClosingAngle);
        if (layoutRoverStationClosingAngle != null) {
            layoutRoverStationClosingAngle.setOnClickListener(this);
        }

        levelBubbleAdjustLayout = findViewById(R.id.layoutLevelBubbleAdjust);
        levelBubbleAdjustLayout.setOnClickListener(this);

        magneticAdjustLayout = findViewById(R.id.layoutMagneticAdjust);
        magneticAdjustLayout.setOnClickListener(this);

        if (!DeviceConfigManager.getInstance().getCapabilities().contains("SENSOR"))
            findViewById(R.id.layoutMagneticAdjust).setVisibility(View.GONE);

        UISwitch uISwitchIsAcclivitousEqualize = (UISwitch) findViewById(R.id.uISwitchIsAcclivitousEqualize);
        updateAcclivitousLayout(ConnectionConfig.getInstance(null).isAcclivitousEqualize());
        if (uISwitchIsAcclivitousEqualize != null) {
            uISwitchIsAcclivitousEqualize.setChecked(ConnectionConfig.getInstance(null).isAcclivitousEqualize());
            // A switch change is saved in the local ConnectionConfig, sent to the device, and then
            // the rows below are shown or hidden to match.
            uISwitchIsAcclivitousEqualize.setOnChangedListener(new UISwitch.OnChangedListener() {
                @Override
                public void onSwitchChanged(boolean checkState) {
                    ConnectionConfig.getInstance(null).setAcclivitousEqualize(checkState);
                    DeviceConfigManager.getInstance().setAcclivitousEqualize(checkState);
                    updateAcclivitousLayout(checkState);
                }
            });
        }
        updateClosingAngleText();

        View layoutSettingRtkDataLink = findViewById(R.id.layoutSettingRtkDataLink);
        if (layoutSettingRtkDataLink != null) {
            layoutSettingRtkDataLink.setOnClickListener(this);
        }
        View layoutSettingRtkNetConfig = findViewById(R.id.layoutSettingRtkNetConfig);
        if (layoutSettingRtkNetConfig != null) {
            layoutSettingRtkNetConfig.setOnClickListener(this);
        }

        UISwitch uISwitchIsKeepOriginalData = (UISwitch) findViewById(R.id.uISwitchIsKeepOriginalData);
        if (uISwitchIsKeepOriginalData != null) {
            uISwitchIsKeepOriginalData.setChecked(DeviceConfigManager.getInstance().isKeepOriginalData());
            uISwitchIsKeepOriginalData.setOnChangedListener(new UISwitch.OnChangedListener() {
                @Override
                public void onSwitchChanged(boolean checkState) {
                    DeviceConfigManager.getInstance().setKeepOriginalData(checkState);
                }
            });
        }

        // Stored so that onClick can preselect the dialog entry matching the displayed link text.
        dataLinkContentView = (TextView) findViewById(R.id.textViewSettingRtkDataLinkContent);

        updateDataLinkView(DeviceConfigManager.getInstance().getDataLink());

        // For the LOCAL and SERIALPORT linker types, the cut-angle, equalize and
        // keep-original-data rows are hidden after their listeners have already been attached.
        if (TopDeviceManager.getInstance(null).getLinkerType() == TopDataIOFactory.DataLinkerType.LOCAL || TopDeviceManager.getInstance(null).getLinkerType() == TopDataIOFactory.DataLinkerType.SERIALPORT) {
            findViewById(R.id.layoutRoverStationClosingAngle).setVisibility(View.GONE);
            findViewById(R.id.layoutSettingAcclivitous).setVisibility(View.GONE);
            findViewById(R.id.layoutSettingKeepOriginalData).setVisibility(View.GONE);
        }

        if (!DeviceConfigManager.getInstance().getCapabilities().contains("RADIO_ROUTE"))
            findViewById(R.id.layoutRadioRouteMode).setVisibility(View.GONE);
        // The listener is attached even when the row is hidden, because updateDataLinkView can
        // reveal the row later for cellular or Wi-Fi links.
        findViewById(R.id.layoutRadioRouteMode).setOnClickListener(this);

        View layoutSettingRtkNetConfigWifiConfig = findViewById(R.id.layoutSettingRtkNetConfigWifiConfig);
        if (layoutSettingRtkNetConfigWifiConfig != null) {
            layoutSettingRtkNetConfigWifiConfig.setOnClickListener(this);
        }
        View layoutSettingRtkNetConfigApn = findViewById(R.id.layoutSettingRtkNetConfigApn);
        if (layoutSettingRtkNetConfigApn != null) {
            layoutSettingRtkNetConfigApn.setOnClickListener(this);
        }

        // The XLINK switch row is made visible only when the device lists SLINK among its data
        // links.
        if (DeviceConfigManager.getInstance().getDataLinkList().contains("SLINK")) {
            findViewById(R.id.layoutSettingXLINK).setVisibility(View.VISIBLE);
            UISwitch uISwitchIsXLINK = (UISwitch) findViewById(R.id.uISwitchIsXLINK);
            if (uISwitchIsXLINK != null) {
                uISwitchIsXLINK.setChecked(DeviceConfigManager.getInstance().isXlinkEnabled());
                uISwitchIsXLINK.setOnChangedListener(new UISwitch.OnChangedListener() {
                    @Override
                    public void onSwitchChanged(boolean checkState) {
                        DeviceConfigManager.getInstance().setXlinkEnabled(checkState);
                    }
                });
            }
        }
    }

    // 初始化电台中继模式列表
    private ArrayList<String> buildRadioRouteModes() {

        // The order must match the index mapping for type 10 in onSingleChoiceSelected: 0 is INNER,
        // 1 is EXTERNAL, and anything else turns routing off.
        ArrayList<String> modes = new ArrayList<>();
        modes.add(getResources().getString(R.string.uhf_radio_route));
        modes.add(getResources().getString(R.string.exit_radio_repeater));
        modes.add(getResources().getString(R.string.uhf_radio_route_close));

        return modes;
    }


    //更新截止高度角的显示文本
    private void updateClosingAngleText() {
        // Shows the value held by the manager, not the last typed input.
        setTextViewText(R.id.textViewRoverStationClosingAngleContent, String.valueOf(DeviceConfigManager.getInstance().getCutAngle()));
    }

    @Override
    public void onRefreshWifi() {
        // The ParameterListEvent handler dismisses this indicator and reports whether the list
        // refresh succeeded.
        showLoading(-1, AppUtils.mediumDelayMs, getResources().getString(R.string.WifiListRefreshing));
        DeviceConfigManager.getInstance().refreshWifiList();
    }

    @Override
    public void onWifiItemSelected(int type, int position, ArrayList<ParamValue> paramValues, String data) {
        // The position must index paramValues. The chosen entry's text is sent together with data,
        // and the SelectEvent handler later shows the returned value and the outcome.
        ParamValue parameter = paramValues.get(position);

        showLoading(-1, -1, getResources().getString(R.string.WifiConnecting));

        DeviceConfigManager.getInstance().connectWifi(parameter.text, data);
    }

    @Override
    public void onApnConfirmed(int type, String apn, String user, String password) {

        // Type 6 matches the type the APN dialog is created with in onClick. The APN text is shown
        // at once, before the device confirms it, and the APN is sent before the user and
        // password.
        if (type == 6) {
            setTextViewText(R.id.textViewSettingRtkNetConfigApnContent, apn);
            apnStates[2] = AppUtils.statusConnecting;
            apnStates[1] = apnStates[2];
            apnStates[0] = apnStates[2];

            showLoading(-1, -1);

            DeviceConfigManager.getInstance().setCellularApn(apn);
            DeviceConfigManager.getInstance().setCellularUserPassword(user, password);
        }
    }


    @Override
    public void onSingleChoiceSelected(int type, int position, ArrayList<String> items) {

        //设备选择弹出框
        if (type == 0) {
            // Type 0 selects a device by its list position.
            selectDevice(position, items.get(position));

        } else if (type == 3)  //数据链弹出框选择

        {
            // Items are localized labels, so each is turned back into the raw link name before the
            // comparison. Choosing the link already in use returns early, with no loading
            // indicator and no device call.
            if (DeviceConfigManager.getInstance().getDataLink().compareToIgnoreCase(LocalizedText.getInstance(null).restoreOriginal(items.get(position))) == 0)
                return;

            connectWifi(LocalizedText.getInstance(null).restoreOriginal(items.get(position)));

        }else if(type == 10)  //中继模式选择
        {
            // Remembered so the next radio-route dialog preselects this entry. For example,
            // choosing the third entry, position 2, sends routing off with EXTERNAL and shows that
            // entry's label.
            radioRouteModeIndex = position;
            if(radioRouteModeIndex == 0)
                DeviceConfigManager.getInstance().setRadioRoute(true,"INNER");
            else if(radioRouteModeIndex == 1)
                DeviceConfigManager.getInstance().setRadioRoute(true,"EXTERNAL");
            else
                DeviceConfigManager.getInstance().setRadioRoute(false,"EXTERNAL");

            setTextViewText(R.id.editTextRadioRouteMode, items.get(position));
        }
    }

    @Override
    public void onInputDialogResult(int type, String data) {

        //判断是否为设置截至高度角
        if (type == 4) {
            // Input of 15 is applied as 15. Text that is not an integer, such as 12.5, is dropped
            // silently with no message. No range is checked here, so a negative number is passed
            // through.
            int cutAngle = 0;
            try {
                cutAngle = Integer.parseInt(data);
            } catch (NumberFormatException ex) {
                return;
            }
            applyCutAngle(cutAngle);
        }
    }

    @Override
    public void onClick(View v) {

        SingleChoiceDialog singleChoiceDialog;

        //判断是截止高度角按钮点击弹出输入截止高度角参数对话框
        if (v.getId() == R.id.layoutRoverStationClosingAngle) {

            // Type 4 routes the typed text to onInputDialogResult. The dialog starts empty rather
            // than showing the current angle.
            InputDialog2 dialog = InputDialog2.newInstance(getResources().getString(R.string.setting_rtk_static_collect_closing_angle),
                    4, 2, "");

            dialog.show(getFragmentManager(), "InputDialog");
        } else if (v.getId() == R.id.layoutSettingRtkDataLink) {

            // checkedIndex stays -1 when the displayed text matches no localized entry, which
            // leaves nothing preselected. If several entries match, the last one wins.
            int checkedIndex = -1;
            ArrayList<String> dataLinks = DeviceConfigManager.getInstance().getDataLinkList();
            ArrayList<String> items = new ArrayList<String>();
            for (int i = 0; i < dataLinks.size(); ++i)
                items.add(LocalizedText.getInstance(null).localizeWorkMode(dataLinks.get(i)));

            String displayedText = "";
            if (dataLinkContentView != null)
                displayedText = dataLinkContentView.getText().toString().trim();

            for (int i = 0; i < items.size(); ++i) {
                if (displayedText.equalsIgnoreCase(items.get(i))) {
                    checkedIndex = i;
                }
            }

            singleChoiceDialog = SingleChoiceDialog.newInstance(getResources().getString(R.string.setting_rtk_title), items, checkedIndex, 3);

            singleChoiceDialog.show(getFragmentManager(), "SingleDialg");

        } else if (v.getId() == R.id.layoutSettingRtkNetConfig) {
            // Picks the sub-page from the link name using exact, case-sensitive comparisons.
            // DataType 1, 2 and 3 tell the shared list page which data to show. Any other link,
            // such as EXT, leaves page null, and nothing opens.
            Intent page = null;
            String dataLink = DeviceConfigManager.getInstance().getDataLink();
            if (dataLink.compareTo("UHF") == 0) {
                page = new Intent(this, SettingPageRtkManagerNetConfigINRS.class);
            } else if (dataLink.compareTo("CELLULAR_NET") == 0) {
                page = new Intent(this, SettingPageRtkManagerNetDataListManager.class);
                page.putExtra("DataType", 1); // Net
            } else if (dataLink.compareTo("WIFI") == 0) {
                page = new Intent(this, SettingPageRtkManagerNetDataListManager.class);
                page.putExtra("DataType", 2); // Wifi
            } else if (dataLink.compareTo("BLUETOOTH") == 0) {
                page = new Intent(this, SettingPageRtkManagerNetDataListManager.class);
                page.putExtra("DataType", 3); // Bluetooth
            }

            if (page == null)
                return;

            startActivity(page);
            overridePendingTransition(R.anim.push_left_100_0, R.anim.push_left_0_n100);

        } else if (v.getId() == R.id.layoutRadioRouteMode) {
            ArrayList<String> devices = buildRadioRouteModes();
            singleChoiceDialog = SingleChoiceDialog.newInstance(getResources().getString(R.string.setting_rtk_net_config_mode),devices,radioRouteModeIndex, 10);
            singleChoiceDialog.show(getFragmentManager(), "SelectDialog");
        }
        else if (v.getId() == R.id.layoutLevelBubbleAdjust) {
            Intent intent = new Intent(this, SettingItemPageLevelBubbleAdjustActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
        }
        else if (v.getId() == R.id.layoutMagneticAdjust) {
            Intent intent = new Intent(this, SettingItemPageMagneticAdjustActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
        }
        else if (v.getId() == R.id.layoutSettingRtkNetConfigWifiConfig) {
            // Opens with the manager's current Wi-Fi list and no preselection. The dialog is
            // stored in the field so that onPause can close it.
            selectDialog = ListSelectDialog.newInstance(getResources().getString(R.string.setting_rtk_net_config_wifi),
                    DeviceConfigManager.getInstance().getWifiList(), -1, 6);

            selectDialog.show(getSupportFragmentManager(), "SelectDialog");
        }
        else if (v.getId() == R.id.layoutSettingRtkNetConfigApn) {
            // Prefilled with the stored APN, user and password. Confirming returns through
            // onApnConfirmed with type 6.
            ApnConfigDialog dialog = ApnConfigDialog.newInstance(getResources().getString(R.string.setting_rtk_net_config_apn),
                    DeviceConfigManager.getInstance().getCellApn(), DeviceConfigManager.getInstance().getCellApnUser(), DeviceConfigManager.getInstance().getCellApnPassword(), 6);
            dialog.show(getSupportFragmentManager(), "ApnDialog");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_setting_rover_station);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(R.string.setting_rtk_rover_station_title);

        // Runs before initViews, so the listener is in place before any control set up there can
        // send a parameter.
        registerParamSetListener();

        initViews();
    }

    // 截止高度角数据推送
    public void onEventMainThread(SensorEvents.CountFlag event) {
        // Methods named onEventMainThread follow the EventBus convention of delivery on the main
        // thread. Here the shown angle changes only on success, and it uses the count carried by
        // the event.
        if (event == null)
            return;

        dismissLoading();

        if (event.getEnabled())
            setTextViewText(R.id.textViewRoverStationClosingAngleContent, String.valueOf(event.getCount()));

        showMessage(event.getEnabled() ? R.string.ParamSetSuccess : R.string.ParamSetFail);

    }
    public void onEventMainThread(CounterEvents.Label event) {
        // Reports a result by its enabled flag only; nothing else on screen changes.
        if (event == null)
            return;

        dismissLoading();

        showMessage(event.getEnabled() ? R.string.ParamSetSuccess : R.string.ParamSetFail);
    }

    public void onEventMainThread(ParameterEvents.SelectEvent event) {
        if (event == null)
            return;

        dismissLoading();

        // The Wi-Fi text is replaced with the event value even when the change failed.
        setTextViewText(R.id.textViewSettingRtkNetConfigWifiContent, event.getValue());

        showMessage(event.getSuccess() ? R.string.ParamSetSuccess : R.string.ParamSetFail);
    }

    public void onEventMainThread(ParameterEvents.ParameterListEvent event) {
        if (event == null)
            return;

        // Closes the Wi-Fi refresh indicator. The list dialog itself is not rebuilt here.
        dismissLoading();
        showMessage(event.getSuccess() ? R.string.WifiListSuccess : R.string.WifiListFailed);
    }

    // 数据链改变数据推送
    public void onEventMainThread(TextEvents2.TitleEvent event) {

        dismissLoading();

        // A successful switch redraws the data-link section for the new link name. A failure
        // leaves the section unchanged and reports the result with a toast instead of a message.
        if (event.getEnabled())
            updateDataLinkView(event.getText());

        showToast(getString(event.getEnabled() ? R.string.rtk_data_link_changed_success : R.string.rtk_data_link_changed_failed));
    }

    @Override
    public void onPause() {
        // Closes an open Wi-Fi list dialog before the activity leaves the foreground.
        if (selectDialog != null)
            selectDialog.dismiss();

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Replaces the registered listener with null. The anonymous listener set in
        // registerParamSetListener holds a reference to this activity.
        DeviceConfigManager.getInstance().setListener(null);
        super.onDestroy();
    }
}
