/*
 * Shows a status page for the connected receiver. It has fixed details (firmware, serial, model,
 * work mode, data link, antenna height and radius) plus live temperature, battery and disk
 * readings. onCreate first calls initDevice, which for DeviceType.South requests power, device and
 * update info, sends a SICSTA command with value 2 and installs a message listener.
 * showMachineInfo then fills the fixed rows according to device kind. Live values arrive through
 * onEventMainThread(MachineStatusEvent) and onDeviceMessage, which share powerA and powerB to
 * decide whether the power row shows one percentage or an A/B pair. finish undoes initDevice's
 * setup for the same device type.
 */
package com.garnovex.gnss.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.garnovex.customwidget.CustomActivity;
import com.garnovex.gnss.customs.LocalizedText;
import com.garnovex.gnss.devicepar.DeviceConfigManager;
import com.garnovex.gnss.devicepar.DeviceConfigManager2;
import com.garnovex.gnss.devicepar.DeviceType;
import com.garnovex.gnss.event.GpsEvents;
import com.garnovex.gnss.topdevice.TopDeviceManager;
import com.garnovex.location.LocationTracker;
import com.garnovex.southgnssserver.R;

import java.util.Locale;

public class SettingPageRtkAboutMachineStatus extends CustomActivity implements View.OnClickListener {

    /**
     * Builds the three status strings from the event. Satellites become a battery percentage,
     * latitude a temperature, and altitude and longitude a slash-separated disk pair.
     */
    public void onEventMainThread(GpsEvents.MachineStatusEvent event) {
        if (event == null) {
            return;
        }

        String temperature = new String();// 温度
        String power1 = event.getSatellites() + "%"; // 电量
        String disk = new String();// 磁盘

        // Values of 1024 MB and up are shown in GB with two decimals, and smaller ones as whole
        // MB. For example, altitude 2048 and longitude 512 give "2.00GB/512MB". String.format here
        // uses the default locale, so the decimal separator follows the device setting.
        if (event.getAltitude() >= 1024) {
            disk += String.format("%.2fGB", event.getAltitude() / 1024.0);
        } else {
            disk += event.getAltitude() + "MB";
        }

        if (event.getLongitude() >= 1024) {
            disk += "/" + String.format("%.2fGB", event.getLongitude() / 1024.0);
        } else {
            disk += "/" + event.getLongitude() + "MB";
        }
        // The battery value is also kept in powerA so that a later DEVICE.POWER_BATTERY2 message
        // can pair it with powerB.
        powerA = String.valueOf(event.getSatellites());
        temperature = String.valueOf(event.getLatitude()) + "℃";
        updateStatusInfo(temperature, power1, disk);
    }

    /**
     * powerA and powerB hold the two battery readings as text. powerB stays empty until a
     * second-battery message arrives, and while it is empty updateStatusInfo owns the power row.
     */
    private String powerA = "";
    private String powerB = "";
    private String latestVersion = "";

    /**
     * Called from the DeviceConfigManager listener, and the work is posted to the UI thread
     * because it touches views. Keys are matched after upper-casing, so "device.power_free" and
     * "DEVICE.POWER_FREE" are treated the same; unknown keys are ignored.
     */
    private void onDeviceMessage(String key, int result, String value) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (key.toUpperCase()) {
                    case "$SD31":
                        // Fills the amplifier temperature row that showMachineInfo makes visible
                        // for SD31 devices.
                        setTextViewText(R.id.textViewAboutTemperatureAmplifier, value + "℃");
                        break;
                    case "DEVICE.POWER_FREE":
                        // Only stored here, not displayed; the power row is redrawn once the
                        // second-battery value arrives.
                        powerA = value;
                        break;

                    case "DEVICE.POWER_BATTERY2":
                        powerB = value;
                        if (!TextUtils.isEmpty(powerB)) {
                            // For example, powerA "80" and powerB "65" give "A:80%  B:65%". An
                            // empty powerB keeps the single reading written by updateStatusInfo.
                            String power = "A:" + powerA + "%" + "  " + "B:" + powerB + "%";
                            setTextViewText(R.id.textViewAboutMachinePower, power);
                        }
                        break;

                    case "DEVICE.UPDATE.ACTION":
                        // A result of 0 reports success, and any other value reports failure.
                        showMessage(result == 0 ? R.string.ParamSetSuccess : R.string.ParamSetFail);
                        break;

                    case "DEVICE.UPDATE.LATEST_VERSION":
                        latestVersion = value;

                        String versionCurrent = DeviceConfigManager.getInstance().getFirmwareVersion();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void updateStatusInfo(String temperature, String power, String disk) {
        // Temperature and disk are always overwritten. Power is skipped once powerB holds a value,
        // so the A/B pair from onDeviceMessage is not replaced by the single reading.
        setTextViewText(R.id.textViewAboutMachineTmp, temperature);
        if (TextUtils.isEmpty(powerB)) {
            setTextViewText(R.id.textViewAboutMachinePower, power);
        }
        setTextViewText(R.id.textViewAboutMachineDisk, disk);
    }

    private void initDevice() {
        // Only DeviceType.South devices get the info requests, the SICSTA command and the
        // listener, matching the teardown in finish.
        if (TopDeviceManager.getInstance(null).getDeviceType() == DeviceType.South) {
            DeviceConfigManager.getInstance().requestPowerInfo();
            DeviceConfigManager.getInstance().requestDeviceInfo();
            DeviceConfigManager.getInstance().requestUpdateInfo();

            // Sent as one CRLF-terminated text line with value 2; finish sends the same setting
            // with value 30.
            TopDeviceManager.getInstance(null).sendText("#SIC,,SET,GNSS.PSIC.SICSTA,2\r\n");
            DeviceConfigManager.getInstance().setMessageListener(new DeviceConfigManager.MessageListener() {
                @Override
                public void onMessage(String key, int result, String value) {
                    onDeviceMessage(key, result, value);
                }
            });
        }
    }

    /**
     * Three layouts: S82_S86T values come from DeviceConfigManager2 and temperature, power and
     * disk are hidden. A temperature amplifier shows its own temperature row and hides
     * registration, power, disk, model, data link, height and radius. Everything else gets the
     * full view. An unknown work mode leaves the model row unchanged; an unknown data link falls
     * back to LocalizedText.
     */
    private void showMachineInfo() {
        // The device-type check comes first, so isSd31Device is consulted only for devices that
        // are not South_S82_S86T.
        if (TopDeviceManager.getInstance(null).getDeviceType() == DeviceType.South_S82_S86T) {
            setTextViewText(R.id.textViewAboutMachineVersion, DeviceConfigManager2.getInstance().getFirmwareVersion());
            // The end date comes from DeviceConfigManager here, even though the other fields in
            // this branch come from DeviceConfigManager2.
            setTextViewText(R.id.textViewAboutMachineRegEndTime, DeviceConfigManager.getInstance().getExpireDate());
            setTextViewText(R.id.tvMachineType, DeviceConfigManager2.getInstance().getMachineType());
            setTextViewText(R.id.tvMachineSerialNumber, DeviceConfigManager2.getInstance().getSerialNumber());

            // 主机模型
            String strTemp = DeviceConfigManager2.getInstance().getWorkMode();
            // compareTo(...) == 0 is an exact, case-sensitive match, so "static" or " STATIC"
            // takes none of these branches.
            if (strTemp.compareTo("STATIC") == 0) {
                setTextViewText(R.id.tvMachineModel, getString(R.string.work_mode_static));
            } else if (strTemp.compareTo("BASE") == 0) {
                setTextViewText(R.id.tvMachineModel, getString(R.string.work_mode_base));
            } else if (strTemp.compareTo("ROVER") == 0) {
                setTextViewText(R.id.tvMachineModel, getString(R.string.work_mode_rover));
            }

            // 数传模型
            strTemp = DeviceConfigManager2.getInstance().getProductModel();
            // The product-model codes map onto the shared data-link strings, using the same exact,
            // case-sensitive comparison.
            if (strTemp.compareTo("RADIO") == 0) {
                setTextViewText(R.id.tvDataLinkModel, getString(R.string.data_link_uhf));
            } else if (strTemp.compareTo("CDMA") == 0) {
                setTextViewText(R.id.tvDataLinkModel, getString(R.string.data_link_cellularnet));
            } else if (strTemp.compareTo("EXT") == 0) {
                setTextViewText(R.id.tvDataLinkModel, getString(R.string.data_link_ext));
            } else if (strTemp.compareTo("GPRS") == 0) {
                setTextViewText(R.id.tvDataLinkModel, getString(R.string.data_link_bluetooth));
            } else {
                setTextViewText(R.id.tvDataLinkModel, LocalizedText.getInstance(this).localizeWorkMode(strTemp));
            }

            // 天线高
            setTextViewText(R.id.tvMachineHeight, String.format(Locale.ENGLISH, "%.4f(m)", DeviceConfigManager2.getInstance().getAntennaHeight()));

            // 天线半径, 单位:米
            setTextViewText(R.id.tvAntennaRadius, String.format(Locale.ENGLISH, "%.4f(m)", LocationTracker.getInstance().semiMinor));


            // 隐藏不必要的项
            (findViewById(R.id.LayoutMachineTemperature)).setVisibility(View.GONE);
            (findViewById(R.id.LayoutMachinePower)).setVisibility(View.GONE);
            (findViewById(R.id.LayoutMachineDisk)).setVisibility(View.GONE);
        } else if (DeviceConfigManager.getInstance().isSd31Device()) {// 温度放大器
            setTextViewText(R.id.tvMachineType, DeviceConfigManager.getInstance().getMachineType());
            setTextViewText(R.id.tvMachineSerialNumber, DeviceConfigManager.getInstance().getSerialNumber());
            setTextViewText(R.id.textViewAboutMachineVersion, DeviceConfigManager.getInstance().getFirmwareVersion());

            (findViewById(R.id.LayoutTemperatureAmplifier)).setVisibility(View.VISIBLE);
            (findViewById(R.id.LayoutMachineRegEndTime)).setVisibility(View.GONE);
            (findViewById(R.id.LayoutMachinePower)).setVisibility(View.GONE);
            (findViewById(R.id.LayoutMachineDisk)).setVisibility(View.GONE);
            //型号
            (findViewById(R.id.LayoutMachineModel)).setVisibility(View.GONE);
            // 电台类型
            (findViewById(R.id.LayoutDataLinkModel)).setVisibility(View.GONE);
            //天线高
            (findViewById(R.id.LayoutMachineHeight)).setVisibility(View.GONE);
            //天线半径
            (findViewById(R.id.LayoutAntennaRadius)).setVisibility(View.GONE);
        } else {
            setTextViewText(R.id.textViewAboutMachineVersion, DeviceConfigManager.getInstance().getFirmwareVersion());

            // The year test matches the registration page: a value whose first four characters
            // parse above 2049, such as one starting "2099", shows the perpetual text. An empty
            // value, or one of four characters or fewer, leaves the row as the layout set it.
            String strReg = DeviceConfigManager.getInstance().getExpireDate();
            if (!TextUtils.isEmpty(strReg) && strReg.length() > 4) {
                if (Integer.parseInt(strReg.substring(0, 4)) > 2049) {
                    setTextViewText(R.id.textViewAboutMachineRegEndTime, getString(R.string.setting_item_register_perpetual1));
                } else {
                    setTextViewText(R.id.textViewAboutMachineRegEndTime, DeviceConfigManager.getInstance().getExpireDate());
                }
            }

            // Blanks temperature and disk, and also power while powerB is empty, until the first
            // MachineStatusEvent supplies values.
            updateStatusInfo("", "", "");

            // 主机型号
            setTextViewText(R.id.tvMachineType, DeviceConfigManager.getInstance().getMachineType());

            //主机序列号
            setTextViewText(R.id.tvMachineSerialNumber, DeviceConfigManager.getInstance().getSerialNumber());

            // 主机模型
            String strTemp = DeviceConfigManager.getInstance().getSysMode();
            if (strTemp.compareTo("STATIC") == 0) {
                setTextViewText(R.id.tvMachineModel, getString(R.string.work_mode_static));
            } else if (strTemp.compareTo("BASE") == 0) {
                setTextViewText(R.id.tvMachineModel, getString(R.string.work_mode_base));
            } else if (strTemp.compareTo("ROVER") == 0) {
                setTextViewText(R.id.tvMachineModel, getString(R.string.work_mode_rover));
            }

            // 数传模型
            strTemp = DeviceConfigManager.getInstance().getDataLink();
            if (strTemp.compareTo("UHF") == 0) {
                setTextViewText(R.id.tvDataLinkModel, getString(R.string.data_link_uhf));
            } else if (strTemp.compareTo("CELLULAR_NET") == 0) {
                setTextViewText(R.id.tvDataLinkModel, getString(R.string.data_link_cellularnet));
            } else if (strTemp.compareTo("WIFI") == 0) {
                setTextViewText(R.id.tvDataLinkModel, getString(R.string.data_link_wifi));
            } else if (strTemp.compareTo("BLUETOOTH") == 0) {
                setTextViewText(R.id.tvDataLinkModel, getString(R.string.data_link_bluetooth));
            } else {
                setTextViewText(R.id.tvDataLinkModel, LocalizedText.getInstance(this).localizeWorkMode(strTemp));
            }

            // 天线高
            setTextViewText(R.id.tvMachineHeight, String.format(Locale.ENGLISH, "%.4f(m)", DeviceConfigManager.getInstance().getAntennaHeight()));

            // 天线半径, 单位:米
            setTextViewText(R.id.tvAntennaRadius, String.format(Locale.ENGLISH, "%.4f(m)", DeviceConfigManager.getInstance().getAntennaRadius()));

            // The SLINK row is shown only when the features list contains "SLINK". An end time of
            // "-1" is shown as the register_slink_over text, and any other value is shown as
            // received.
            if (DeviceConfigManager.getInstance().getFeatures().contains("SLINK")) {
                (findViewById(R.id.LayoutSlinkEndTime)).setVisibility(View.VISIBLE);
                if (DeviceConfigManager.getInstance().getSlinkEndTime().equals("-1")) {
                    setTextViewText(R.id.textViewSlinkEndTime, getResources().getString(R.string.setting_item_register_slink_over));
                } else {
                    setTextViewText(R.id.textViewSlinkEndTime, DeviceConfigManager.getInstance().getSlinkEndTime());
                }
            }
        }
    }

    @Override
    public void finish() {
        // Undoes initDevice for the same device type. The setting goes back to value 30, and the
        // listener is cleared so onDeviceMessage stops receiving messages once the page is
        // finished.
        if (TopDeviceManager.getInstance(null).getDeviceType() == DeviceType.South) {
            TopDeviceManager.getInstance(null).sendText("#SIC,,SET,GNSS.PSIC.SICSTA,30\r\n");
            DeviceConfigManager.getInstance().setMessageListener(null);
        }

        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_setting_rtk_about_machine_status);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(R.string.setting_rtk_about_machine_status);
        // initDevice runs before showMachineInfo, so the info requests have already been sent when
        // the fixed rows are drawn from the values DeviceConfigManager currently holds.
        initDevice();
        showMachineInfo();
    }

    @Override
    public void onClick(View v) {
    }
}
