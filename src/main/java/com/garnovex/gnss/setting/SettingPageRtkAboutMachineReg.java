/*
 * Shows the connected receiver's serial number, model and registration end date, and lets the user
 * submit a registration code. The code is built in snInput by typing, by the on-screen 0-9 and A-F
 * keys, or by a camera scan whose result comes back through onActivityResult. The register button
 * sends the code to DeviceConfigManager and shows a loading indicator, which the
 * RegisterStatusEvent handler later dismisses before reloading the info rows. onCreate must call
 * setContentView before initViews and refreshMachineInfo, since both look up views in that layout.
 * A separate button starts an asynchronous RegisterClient request, and the copy link shares the
 * serial number as plain text.
 */
package com.garnovex.gnss.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.customwidget.EditTextWithDeleteButton;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.gnss.devicepar.DeviceConfigManager;
import com.garnovex.gnss.devicepar.DeviceConfigManager2;
import com.garnovex.gnss.devicepar.DeviceType;
import com.garnovex.gnss.event.GpsEvents;
import com.garnovex.gnss.event.GpsPublisher;
import com.garnovex.gnss.permission.PermissionUtils;
import com.garnovex.gnss.topdevice.TopDeviceManager;
import com.garnovex.register.RegisterCallback;
import com.garnovex.register.RegisterClient;
import com.garnovex.southgnssserver.R;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

public class SettingPageRtkAboutMachineReg extends CustomActivity
        implements View.OnClickListener {

    /**
     * Handles the outcome of a register request sent from onClick. The loading indicator shown
     * there is dismissed in both cases, and the info rows are reloaded only on success so the new
     * end date appears.
     */
    public void onEventMainThread(GpsEvents.RegisterStatusEvent event) {
        if (event == null) {
            return;
        }
        dismissLoading();

        if (!event.getEnabled()) {
            showMessage(R.string.setting_item_register_false);
        } else {
            showMessage(R.string.setting_rtk_about_machine_self_reg_success);
            refreshMachineInfo();
        }
    }

    /**
     * Puts scanned text into the same serial field that snInput holds, looking it up again by id.
     * When the event is not enabled, only the loading indicator is dismissed and the field keeps
     * its text.
     */
    public void onEventMainThread(GpsEvents.SnScanEvent event) {
        if (event == null) {
            return;
        }
        dismissLoading();
        if (event.getEnabled()) {
            final EditText autoCompleteTextViewRegisterSn = (EditText) findViewById(R.id.autoCompleteTextViewRegisterSn);
            if ((autoCompleteTextViewRegisterSn != null)) {
                autoCompleteTextViewRegisterSn.setText(event.getText());
            }
        }
    }

    /**
     * Serial-code input bound in initViews. It is null before that call or if the layout lacks the
     * view, which is why every use checks it.
     */
    EditTextWithDeleteButton snInput;

    /**
     * Returns the input's text with surrounding whitespace trimmed, or an empty string when the
     * view is missing or holds only whitespace. For example "  12A " gives "12A" and "   " gives
     * "".
     */
    private String getSerialNumber() {
        if (snInput == null || TextUtils.isEmpty(snInput.getText().toString().trim())) {
            return "";
        } else {
            return snInput.getText().toString().trim();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (data == null) {
            return;
        }
        // 扫描二维码/条码回传
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            // Request code 1000 matches the one used when the scan button starts CaptureActivity.
            // The scanned text is read from the result_string extra, and an empty or missing value
            // leaves the field unchanged.
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String result = bundle.getString("result_string");
                if (snInput != null && !TextUtils.isEmpty(result)) {
                    snInput.setText(result);
                    // The cursor goes to the end so further typing or key presses continue after
                    // the scanned text.
                    snInput.setSelection(result.length());
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Scratch value for the character-key branches of onClick, rebuilt from the field on every
     * press rather than carried between presses.
     */
    String snText = "";

    @Override
    public void onClick(View view) {
        // The code is sent exactly as typed, untrimmed, and only for DeviceType.South; for other
        // device types the press does nothing and no loading indicator appears. A whitespace-only
        // entry has non-zero length, so it passes this check.
        if (view.getId() == R.id.buttonMachineRegister) {
            if (snInput == null || snInput.getText().toString().length() == 0) {
                return;
            }
            if (TopDeviceManager.getInstance(null).getDeviceType() == DeviceType.South) {
                // The indicator stays up until onEventMainThread(RegisterStatusEvent) dismisses
                // it.
                showLoading(-1, -1L);
                DeviceConfigManager.getInstance().sendRegisterCode(snInput.getText().toString());
            }
        } else if (view.getId() == R.id.buttonMachineOnline) {
            // Builds a new RegisterClient on each press from the current serial number, product id
            // and app language mode. It then issues an asynchronous request with the firmware
            // version, current latitude and longitude, and the stored end date.
            RegisterClient client = new RegisterClient();
            client.init(SettingPageRtkAboutMachineReg.this,
                    DeviceConfigManager.getInstance().getSerialNumber(),
                    -1,
                    DeviceConfigManager.getInstance().getProductId(),
                    AppPreferences.getInstance(this).getLanguageMode());
            client.requestAsync("0000",
                    DeviceConfigManager.getInstance().getFirmwareVersion(),
                    TopDeviceManager.getInstance(null).getLatitude(),
                    TopDeviceManager.getInstance(null).getLongitude(),
                    "",
                    DeviceConfigManager.getInstance().getExpireDate());
            // The callback turns code 0 into a true flag and publishes it, together with the
            // returned text, through GpsPublisher.
            client.setListener(new RegisterCallback() {
                @Override
                public void onEvent(int code, String text) {
                    GpsPublisher.publishTextFlag(code == 0, text);
                }
            });
        } else if (view.getId() == R.id.buttonShow1) {
            // Every character key below follows the same steps: take the trimmed field text,
            // append one character, write it back and move the cursor to the end. For example " 12
            // " plus the A key becomes "12A" with the cursor at 3. The null check can come after
            // getSerialNumber because that method already copes with a missing view.
            snText = getSerialNumber();
            if (snInput == null)
                return;
            snText += "1";
            snInput.setText(snText);
            snInput.setSelection(snText.length());
        } else if (view.getId() == R.id.buttonShow2) {
            snText = getSerialNumber();
            if (snInput == null)
                return;
            snText += "2";
            snInput.setText(snText);
            snInput.setSelection(snText.length());
        } else if (view.getId() == R.id.buttonShow3) {
            snText = getSerialNumber();
            if (snInput == null)
                return;
            snText += "3";
            snInput.setText(snText);
            snInput.setSelection(snText.length());
        } else if (view.getId() == R.id.buttonShow4) {
            snText = getSerialNumber();
            if (snInput == null)
                return;
            snText += "4";
            snInput.setText(snText);
            snInput.setSelection(snText.length());
        } else if (view.getId() == R.id.buttonShow5) {
            snText = getSerialNumber();
            if (snInput == null)
                return;
            snText += "5";
            snInput.setText(snText);
            snInput.setSelection(snText.length());
        } else if (view.getId() == R.id.buttonShow6) {
            snText = getSerialNumber();
            if (snInput == null)
                return;
            snText += "6";
            snInput.setText(snText);
            snInput.setSelection(snText.length());
        } else if (view.getId() == R.id.buttonShow7) {
            snText = getSerialNumber();
            if (snInput == null)
                return;
            snText += "7";
            snInput.setText(snText);
            snInput.setSelection(snText.length());
        } else if (view.getId() == R.id.buttonShow8) {
            snText = getSerialNumber();
            if (snInput == null)
                return;
            snText += "8";
            snInput.setText(snText);
            snInput.setSelection(snText.length());
        } else if (view.getId() == R.id.buttonShow9) {
            snText = getSerialNumber();
            if (snInput == null)
                return;
            snText += "9";
            snInput.setText(snText);
            snInput.setSelection(snText.length());
        } else if (view.getId() == R.id.buttonShow0) {
            snText = getSerialNumber();
            if (snInput == null)
                return;
            snText += "0";
            snInput.setText(snText);
            snInput.setSelection(snText.length());
        } else if (view.getId() == R.id.buttonShowA) {
            snText = getSerialNumber();
            if (snInput == null)
                return;
            snText += "A";
            snInput.setText(snText);
            snInput.setSelection(snText.length());
        } else if (view.getId() == R.id.buttonShowB) {
            snText = getSerialNumber();
            if (snInput == null)
                return;
            snText += "B";
            snInput.setText(snText);
            snInput.setSelection(snText.length());
        } else if (view.getId() == R.id.buttonShowC) {
            snText = getSerialNumber();
            if (snInput == null)
                return;
            snText += "C";
            snInput.setText(snText);
            snInput.setSelection(snText.length());
        } else if (view.getId() == R.id.buttonShowD) {
            snText = getSerialNumber();
            if (snInput == null)
                return;
            snText += "D";
            snInput.setText(snText);
            snInput.setSelection(snText.length());
        } else if (view.getId() == R.id.buttonShowE) {
            snText = getSerialNumber();
            if (snInput == null)
                return;
            snText += "E";
            snInput.setText(snText);
            snInput.setSelection(snText.length());
        } else if (view.getId() == R.id.buttonShowF) {
            snText = getSerialNumber();
            if (snInput == null)
                return;
            snText += "F";
            snInput.setText(snText);
            snInput.setSelection(snText.length());
        } else if (view.getId() == R.id.buttonMachineScan) {
            // The scanner starts only once camera permission is granted; on refusal nothing
            // happens. Its result returns to onActivityResult under request code 1000.
            PermissionUtils.requestCameraPermission(this, new PermissionUtils.PermissionCallback() {
                @Override
                public void onResult(Boolean result) {
                    if (result) {
                        Intent serviceIntent = new Intent(SettingPageRtkAboutMachineReg.this, CaptureActivity.class);
                        startActivityForResult(serviceIntent, 1000);
                    }
                }
            });

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_setting_rtk_about_machine_reg);

        // getActionBar() is dereferenced directly, so the activity's theme has to provide an
        // action bar.
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(R.string.setting_rtk_about_machine_self_reg);

        initData();
        initViews();
        refreshMachineInfo();
    }

    private void refreshMachineInfo() {
        TextView txtSerialNumber = (TextView) findViewById(R.id.TextView02);
        TextView txtModle = (TextView) findViewById(R.id.TextView04);
        TextView txtDateEnd = (TextView) findViewById(R.id.TextView06);
        // South devices show serial, product id and end date from DeviceConfigManager. Other types
        // hide the product-id row, show DeviceConfigManager2's serial prefixed with "8000", and
        // show the end date from DeviceConfigManager unconverted.
        if (TopDeviceManager.getInstance(null).getDeviceType() == DeviceType.South) {
            txtSerialNumber.setText(DeviceConfigManager.getInstance().getSerialNumber());
            txtModle.setText(DeviceConfigManager.getInstance().getProductId());

            String endDate = DeviceConfigManager.getInstance().getExpireDate();
            // A year above 2049 in the first four characters is shown as perpetual. A value
            // starting "2099" parses to 2099 and shows the perpetual text, while one starting
            // "2030" is shown as is. A string of four characters or fewer skips the parse and is
            // shown raw.
            if (!TextUtils.isEmpty(endDate) && endDate.length() > 4 && Integer.parseInt(endDate.substring(0, 4)) > 2049) {
                txtDateEnd.setText(getString(R.string.setting_item_register_perpetual1));
            } else {
                txtDateEnd.setText(DeviceConfigManager.getInstance().getExpireDate());
            }
        } else {
            (findViewById(R.id.layoutRegisterPID)).setVisibility(View.GONE);
            txtSerialNumber.setText("8000" + DeviceConfigManager2.getInstance().getSerialNumber());
            txtDateEnd.setText(DeviceConfigManager.getInstance().getExpireDate());
        }
    }

    private void initData() {

    }

    private void initViews() {
        // Only the register button is null-checked here; the other ids are assumed to be present
        // in the layout.
        final Button buttonMachineRegister = (Button) findViewById(R.id.buttonMachineRegister);
        if (buttonMachineRegister != null) {
            buttonMachineRegister.setOnClickListener(this);
        }
        findViewById(R.id.buttonShow1).setOnClickListener(this);
        findViewById(R.id.buttonShow2).setOnClickListener(this);
        findViewById(R.id.buttonShow3).setOnClickListener(this);
        findViewById(R.id.buttonShow4).setOnClickListener(this);
        findViewById(R.id.buttonShow5).setOnClickListener(this);
        findViewById(R.id.buttonShow6).setOnClickListener(this);
        findViewById(R.id.buttonShow7).setOnClickListener(this);
        findViewById(R.id.buttonShow8).setOnClickListener(this);
        findViewById(R.id.buttonShow9).setOnClickListener(this);
        findViewById(R.id.buttonShow0).setOnClickListener(this);
        findViewById(R.id.buttonShowA).setOnClickListener(this);
        findViewById(R.id.buttonShowB).setOnClickListener(this);
        findViewById(R.id.buttonShowC).setOnClickListener(this);
        findViewById(R.id.buttonShowD).setOnClickListener(this);
        findViewById(R.id.buttonShowE).setOnClickListener(this);
        findViewById(R.id.buttonShowF).setOnClickListener(this);
        findViewById(R.id.buttonMachineScan).setOnClickListener(this);
        findViewById(R.id.buttonMachineOnline).setOnClickListener(this);

        // Binds snInput, which getSerialNumber, onClick and onActivityResult all read.
        snInput = (EditTextWithDeleteButton) findViewById(R.id.autoCompleteTextViewRegisterSn);

        TextView copy = (TextView) findViewById(R.id.textviewCopy);
        // Underlined and anti-aliased so the copy label reads as a link.
        copy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        copy.getPaint().setAntiAlias(true);
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sn = "";
                // The shared text follows refreshMachineInfo's device split. South gives the
                // serial and product id on two lines, and other types give the "8000"-prefixed
                // DeviceConfigManager2 serial.
                if (TopDeviceManager.getInstance(null).getDeviceType() == DeviceType.South) {
                    sn = DeviceConfigManager.getInstance().getSerialNumber() + "\n" + DeviceConfigManager.getInstance().getProductId();
                } else {
                    sn = "8000" + DeviceConfigManager2.getInstance().getSerialNumber();
                }
                shareText(sn);
            }
        });

        TextView textView14 = (TextView) findViewById(R.id.TextView14);
        // The label text is the serial-number string with a colon appended.
        textView14.setText(getString(R.string.setting_rtk_about_machine_serial_number) + ":");
    }

    /**
     * Sends the text through an ACTION_SEND chooser as text/plain, so the user picks the receiving
     * app. The chooser title is a fixed literal rather than a string resource.
     */
    public void shareText(String contentText) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, contentText);
        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent, "分享到"));
    }
}
