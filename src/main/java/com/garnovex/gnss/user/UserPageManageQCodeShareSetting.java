/*
 * Exports the receiver's current work-mode and data-link configuration as a QR code, and imports a
 * configuration by scanning another device's code. On creation, generateQrCode reads values from
 * the DeviceConfigManager singleton, and the rover flag from ConnectionConfig, into a
 * QCodeSettings object. It serializes that object to JSON with Gson and draws it into the image
 * view. Tapping the scan row requests camera permission and launches CaptureActivity with request
 * code 100; onActivityResult parses the returned JSON back into QCodeSettings, and applySettings
 * writes it into the same singletons, then opens SettingPageRtkManager2 and closes this screen.
 * Export and import use the same field mapping, so a field moved in one must move in the other.
 */
package com.garnovex.gnss.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.garnovex.gnss.customs.ConnectionConfig;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.gnss.devicepar.DeviceConfigManager;
import com.garnovex.gnss.permission.PermissionUtils;
import com.garnovex.gnss.setting.SettingPageRtkManager2;
import com.garnovex.southgnssserver.R;
import com.garnovex.util.CommonUtils;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

public class UserPageManageQCodeShareSetting extends CustomActivity implements View.OnClickListener {
    // Serialized to JSON and encoded into the share QR code.
    class QCodeSettings {
        public int uhfChannel;
        public int uhfFrequency;
        public boolean uhfFlag;
        public int baseStationId;
        public boolean roverFlag;
        public boolean staticFlag;

        public int baseSetting1;
        public double baseLatitude;
        public double baseLongitude;
        public double baseHeight;
        public int baseMode;
        public double baseAntennaHeight;

        /**
         * In BASE mode this field carries the base parameter, not a static latitude;
         * generateQrCode and applySettings both use it that way.
         */
        public double staticLatitude;
        public double staticLongitude;
        public String staticHeightText;
        public boolean staticFlag2;

        public int cellularPort;

        /**
         * String fields default to empty, so an export still carries them when the current mode
         * leaves them unset; applySettings checks with TextUtils.isEmpty, which also covers a null
         * from a payload that omits the key.
         */
        public String workMode = "";
        public String datalinkType = "";
        /**
         * Holds the mode setting for both ROVER and BASE, as generateQrCode fills it in either
         * mode.
         */
        public String roverSetting = "";
        public String baseSetting2 = "";
        public String cellularApn = "";
        public String cellularIp = "";
        public String cellularUser = "";
        public String cellularPassword = "";
        public String cellularMountPoint = "";
        public String cellularNetType = "";
        public String cellularSetting1 = "";
        public String cellularSetting2 = "";
        public String uhfSetting = "";
        public String uhfProtocol = "";
    }

    /**
     * Target for the generated QR bitmap; initViews must bind it before generateQrCode draws into
     * it.
     */
    private ImageView qrImageView;
    /**
     * Created in onCreate and used both to encode the export and to decode a scanned payload.
     */
    private Gson gson;
    /**
     * Snapshot of the current configuration, rebuilt each time generateQrCode runs.
     */
    private QCodeSettings shareSettings;
    private Bitmap qrBitmap;

    /**
     * Writes a decoded configuration into DeviceConfigManager in three stages: fields common to
     * every mode, then the fields of the chosen work mode, then those of the chosen data link. A
     * mode or link string that is null, empty or matches no case leaves that stage's settings
     * untouched. Afterwards it opens SettingPageRtkManager2 and finishes this activity, so it has
     * to be the last step of an import.
     */
    private void applySettings(QCodeSettings settings) {
        DeviceConfigManager.getInstance().setWorkMode(settings.workMode);
        DeviceConfigManager.getInstance().setBaseStationId(settings.baseStationId);
        DeviceConfigManager.getInstance().setDatalinkType(settings.datalinkType);
        DeviceConfigManager.getInstance().setStaticFlag(settings.staticFlag);

        if (!TextUtils.isEmpty(settings.workMode)) {
            switch (settings.workMode) {
                case "ROVER":
                    DeviceConfigManager.getInstance().setRoverFlag(settings.roverFlag);
                    // The rover flag goes to both DeviceConfigManager and ConnectionConfig,
                    // mirroring generateQrCode, which reads it from ConnectionConfig.
                    ConnectionConfig.getInstance(this).setRoverFlag(settings.roverFlag);
                    DeviceConfigManager.getInstance().setRoverModeSetting(settings.roverSetting);
                    break;
                case "BASE":
                    // The mode setting travels in roverSetting for BASE too, matching what
                    // generateQrCode stores there.
                    DeviceConfigManager.getInstance().setBaseModeSetting(settings.roverSetting);
                    DeviceConfigManager.getInstance().setBaseSetting1(settings.baseSetting1);
                    DeviceConfigManager.getInstance().setBaseCoordinates(settings.baseSetting2, settings.baseLatitude, settings.baseLongitude, settings.baseHeight);
                    DeviceConfigManager.getInstance().setBaseModeAndAntennaHeight(settings.baseMode, settings.baseAntennaHeight);
                    // staticLatitude carries the base parameter in BASE mode, as written by
                    // generateQrCode from getBaseParameter.
                    DeviceConfigManager.getInstance().setBaseParameter(settings.staticLatitude);
                    break;
                case "STATIC":
                    DeviceConfigManager.getInstance().setBaseModeAndAntennaHeight(settings.baseMode, settings.baseAntennaHeight);
                    DeviceConfigManager.getInstance().setStaticLatitude(settings.staticLatitude);
                    DeviceConfigManager.getInstance().setStaticLongitude(settings.staticLongitude);
                    DeviceConfigManager.getInstance().setStaticHeightText(settings.staticHeightText);
                    DeviceConfigManager.getInstance().setStaticFlag2(settings.staticFlag2);
                    break;
            }
        }

        if (!TextUtils.isEmpty(settings.datalinkType)) {
            switch (settings.datalinkType) {
                case "CELLULAR_NET":
                    DeviceConfigManager.getInstance().setCellularNetType(settings.cellularNetType);
                    DeviceConfigManager.getInstance().setCellularSettings(settings.cellularSetting1, settings.cellularSetting2);
                    // The values came from the Ntrip and APN getters on export and return here in
                    // the order password, APN, port, IP, user, mount point, which differs from the
                    // field order.
                    DeviceConfigManager.getInstance().setCellularConnection(settings.cellularPassword, settings.cellularApn, settings.cellularPort, settings.cellularIp, settings.cellularUser, settings.cellularMountPoint);
                    break;
                case "UHF":
                    DeviceConfigManager.getInstance().setUhfChannel(settings.uhfChannel);
                    DeviceConfigManager.getInstance().setUhfSetting(settings.uhfSetting);
                    DeviceConfigManager.getInstance().setUhfFrequency(settings.uhfFrequency);
                    DeviceConfigManager.getInstance().setUhfProtocol(settings.uhfProtocol);
                    DeviceConfigManager.getInstance().setUhfFlag(settings.uhfFlag);
                    break;
            }
        }
        // Starting the RTK settings screen and finishing here means Back does not return to this
        // screen after an import.
        startActivity(new Intent(this, SettingPageRtkManager2.class));
        finish();
    }
    /**
     * Binds the scan row to onClick and looks up the QR image view that generateQrCode later
     * fills.
     */
    private void initViews() {
        findViewById(R.id.layoutGetQCodeShareLinkSetting).setOnClickListener(this);
        qrImageView = (ImageView) findViewById(R.id.ivQCode);
        qrImageView.setImageBitmap(qrBitmap);
    }

    /**
     * Builds a configuration snapshot, encodes its JSON as a 450x450 QR_CODE matrix and shows it.
     * The common fields are copied every time. Mode fields are copied only for ROVER, BASE or
     * STATIC, and link fields only for CELLULAR_NET or UHF. Fields of other modes therefore keep
     * their Java defaults: 0, false, an empty string, or null for staticHeightText.
     */
    private void generateQrCode() {
        shareSettings = new QCodeSettings();
        shareSettings.datalinkType = DeviceConfigManager.getInstance().getDataLink();
        shareSettings.workMode = DeviceConfigManager.getInstance().getSysMode();
        shareSettings.baseStationId = DeviceConfigManager.getInstance().getBaseStationId();
        shareSettings.staticFlag = DeviceConfigManager.getInstance().getStaticFlag();
        shareSettings.baseMode = DeviceConfigManager.getInstance().getBaseMode();
        shareSettings.baseAntennaHeight = DeviceConfigManager.getInstance().getBaseAntennaHeight();
        // These comparisons call equals on workMode, so getSysMode must return a non-null string
        // here.
        if (shareSettings.workMode.equals("ROVER")) {
            shareSettings.roverFlag = ConnectionConfig.getInstance(null).getRoverFlag();
            shareSettings.roverSetting = DeviceConfigManager.getInstance().getModeSetting();
        } else if (shareSettings.workMode.equals("BASE")) {
            shareSettings.roverSetting = DeviceConfigManager.getInstance().getModeSetting();
            shareSettings.baseSetting1 = DeviceConfigManager.getInstance().getBaseSetting1();
            shareSettings.baseSetting2 = DeviceConfigManager.getInstance().getBaseSetting2();
            shareSettings.baseLatitude = DeviceConfigManager.getInstance().getBaseLatitude();
            shareSettings.baseLongitude = DeviceConfigManager.getInstance().getBaseLongitude();
            shareSettings.baseHeight = DeviceConfigManager.getInstance().getBaseHeight();
            shareSettings.baseMode = DeviceConfigManager.getInstance().getBaseMode();
            shareSettings.baseAntennaHeight = DeviceConfigManager.getInstance().getBaseAntennaHeight();
            shareSettings.staticLatitude = DeviceConfigManager.getInstance().getBaseParameter();
        } else if (shareSettings.workMode.equals("STATIC")) {
            shareSettings.baseMode = DeviceConfigManager.getInstance().getBaseMode();
            shareSettings.baseAntennaHeight = DeviceConfigManager.getInstance().getBaseAntennaHeight();
            shareSettings.staticLatitude = DeviceConfigManager.getInstance().getStaticLatitude();
            shareSettings.staticLongitude = DeviceConfigManager.getInstance().getStaticLongitude();
            shareSettings.staticHeightText = DeviceConfigManager.getInstance().getStaticHeightText();
            shareSettings.staticFlag2 = DeviceConfigManager.getInstance().getStaticFlag2();
        }
        // NO_DATALINK and any unlisted link type add no link fields to the snapshot.
        switch (shareSettings.datalinkType) {
            case "CELLULAR_NET":
                shareSettings.cellularNetType = DeviceConfigManager.getInstance().getCellularNetType();
                shareSettings.cellularSetting1 = DeviceConfigManager.getInstance().getCellularSetting1();
                shareSettings.cellularSetting2 = DeviceConfigManager.getInstance().getCellularSetting2();
                shareSettings.cellularIp = DeviceConfigManager.getInstance().getNtripIp();
                shareSettings.cellularUser = DeviceConfigManager.getInstance().getNtripUser();
                shareSettings.cellularApn = DeviceConfigManager.getInstance().getCellApn();
                shareSettings.cellularPort = DeviceConfigManager.getInstance().getNtripPort();
                shareSettings.cellularMountPoint = DeviceConfigManager.getInstance().getNtripExtra();
                shareSettings.cellularPassword = DeviceConfigManager.getInstance().getNtripPassword();
                break;
            case "UHF":
                shareSettings.uhfChannel = DeviceConfigManager.getInstance().getUhfChannel();
                shareSettings.uhfSetting = DeviceConfigManager.getInstance().getUhfSetting();
                shareSettings.uhfFrequency = DeviceConfigManager.getInstance().getUhfFrequency();
                shareSettings.uhfProtocol = DeviceConfigManager.getInstance().getUhfProtocol();
                shareSettings.uhfFlag = DeviceConfigManager.getInstance().getUhfFlag();
                break;
            case "NO_DATALINK":
                break;
        }
        // Every non-null field is serialized, so the payload grows with string settings such as
        // the Ntrip credentials.
        String qCodeString = gson.toJson(shareSettings);
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        try {
            // If ZXing cannot encode the payload, for example because it is too long for a QR
            // code, the stack trace is printed and the image view keeps what it showed before.
            BitMatrix bitMatrix = multiFormatWriter.encode(qCodeString, BarcodeFormat.QR_CODE, 450, 450);
            Bitmap bitmap = CommonUtils.toBitmap(bitMatrix);
            qrImageView.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 pairs with the startActivityForResult call in onClick; other codes or a
        // cancelled scan skip parsing.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // The decoded QR text is read from the result_string extra.
                    String result = bundle.getString("result_string");
                    try {
                        // A payload that deserializes to null, or one that is not valid JSON for
                        // QCodeSettings and throws JsonSyntaxException, shows the same
                        // scan-failure toast and leaves the configuration unchanged.
                        QCodeSettings appSettings = gson.fromJson(result, QCodeSettings.class);
                        if (appSettings != null) {
                            applySettings(appSettings);
                        } else {
                            showToast(getString(R.string.QCode_share_link_setting_scan_fail));
                        }
                    } catch (JsonSyntaxException e) {
                        showToast(getString(R.string.QCode_share_link_setting_scan_fail));
                    }
                }
            }
        }

        // super receives every result, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.layoutGetQCodeShareLinkSetting) {
            // Permission is resolved through a callback, so the scanner opens only after access is
            // granted; a denial does nothing.
            PermissionUtils.requestCameraPermission(this, new PermissionUtils.PermissionCallback() {
                @Override
                public void onResult(Boolean isGranted) {
                    if (isGranted) {
                        Intent intent = new Intent(UserPageManageQCodeShareSetting.this, CaptureActivity.class);
                        startActivityForResult(intent, 100);
                        overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
                    }
                }
            });

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_item_qcode_share_setting);
        getActionBar().setTitle(R.string.QCode_share_link_setting);

        // Order matters: gson must exist and initViews must bind the image view before
        // generateQrCode, which uses both.
        gson = new Gson();
        initViews();
        generateQrCode();
    }
}
