/*
 * Lets the user view and enter the software registration: the machine id with a two-digit product
 * code, the PID, a QR code of the PID, and the current expiry state. A code can be typed, scanned
 * through CaptureActivity (request 1000), or imported from a ".reg" file. Codes with a dash after
 * the first character go to the server through RegisterClient; others are checked locally by
 * RegisterClient2.verifyRegCode. Server callbacks are moved to the UI thread and handled by
 * handleRegisterStatus. finish always reports RESULT_OK with a RegisterChanged extra of 0.
 */
package com.garnovex.basic.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.garnovex.basiccommon.ControlDataSourceGlobalUtil;
import com.garnovex.basiccommon.FileUtils;
import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.gnss.permission.PermissionUtils;
import com.garnovex.gnss.topdevice.TopDeviceManager;
import com.garnovex.map.ProjectManager;
import com.garnovex.register.RegisterClient;
import com.garnovex.register.RegisterCallback;
import com.garnovex.register.RegisterClient2;
import com.garnovex.util.CommonUtils;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public class UserPageManageRegisterActivity extends CustomActivity implements View.OnClickListener {
    /**
     * Text last built for sharing by the copy link: machine id plus product code, a newline, then
     * the PID.
     */
    private String copyText = "";
    EditText snEditText;
    /**
     * Created and given a listener in onCreate; startOnlineActivation depends on it being set.
     */
    RegisterClient registerManager = null;
    TextView tipTextView;
    /**
     * Time of the last online activation request in milliseconds. It starts at 0, so the first
     * request always passes the five-second throttle.
     */
    private long lastActivationTime = 0;

    private void initViews() {
        snEditText = (EditText) findViewById(R.id.editTextRegisterSn);
        findViewById(R.id.buttonScan).setOnClickListener(this);
        findViewById(R.id.buttonRegister).setOnClickListener(this);
        findViewById(R.id.buttonOnlineActivation).setOnClickListener(this);

        TextView textViewFile = (TextView) findViewById(R.id.TextViewFile);
        // setFlags replaces all paint flags with the underline flag, so anti-aliasing is switched
        // back on right after.
        textViewFile.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textViewFile.getPaint().setAntiAlias(true);
        textViewFile.setOnClickListener(this);
        
        TextView textViewCopy = (TextView) findViewById(R.id.textviewCopy);
        textViewCopy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textViewCopy.getPaint().setAntiAlias(true);
        textViewCopy.setOnClickListener(this);
        
        TextView textViewPid = (TextView) findViewById(R.id.TextView14);
        textViewPid.setText(getString(R.string.setting_item_register_pid) + ":");

        tipTextView = (TextView) findViewById(R.id.textViewTip);

        showQrCode();

        refreshRegisterInfo();
        
        // The LinearLayoutPublic section is made visible only in Chinese mode.
        if(CommonUtils.isChineseMode(this)) {
            findViewById(R.id.LinearLayoutPublic).setVisibility(View.VISIBLE);
        }

        if (tipTextView != null) {
            TextUtils.isEmpty(RegisterClient2.getInstance((Context) null).getRegisterCode());
        }
    }

    /**
     * Shows the machine id followed by the product code padded to two digits, so id "AB12" with
     * product 7 gives "AB1207", and then the PID. When the register result is 2, the expiry is
     * shown with the time label and auth level, for example "2025-03-07 (label:3)", or the
     * perpetual text for years from 2050. Other results fall back to the verified, expired and
     * unregistered texts.
     */
    private void refreshRegisterInfo() {
        TextView textView02 = (TextView) findViewById(R.id.TextView02);
        TextView textView04= (TextView) findViewById(R.id.TextView04);
        TextView textView06 = (TextView) findViewById(R.id.TextView06);
        textView02.setText(String.format(Locale.ENGLISH, "%s%02d",
                RegisterClient2.getInstance((Context) null).getMachineId(), RegisterClient2.getInstance((Context) null).getProductCode()));
        textView04.setText(RegisterClient2.getInstance((Context) null).getPid());

        if (RegisterClient2.getInstance((Context) null).getRegisterResult() == 2) {
            String expireDate = "";

            final int TAG_DATE = 2050;

            if (RegisterClient2.getInstance((Context) null).getExpiryYear() >= TAG_DATE) {
                expireDate = getString(R.string.setting_item_register_perpetual);
            }
            else {
                expireDate = String.format(Locale.ENGLISH, "%04d-%02d-%02d (%s:%d)",
                        RegisterClient2.getInstance((Context) null).getExpiryYear(), RegisterClient2.getInstance((Context) null).getExpiryMonth(),
                        RegisterClient2.getInstance((Context) null).getExpiryDay(),
                        getResources().getString(R.string.setting_item_register_text_time),
                        RegisterClient2.getInstance((Context) null).getAuthLevel());
            }
            textView06.setText(expireDate);
        } else {
            String text = "";
            if (RegisterClient2.getInstance((Context) null).isVerified()) {
                if (!RegisterClient2.getInstance((Context) null).isExpired()) {
                    String expireDate = "";

                    final int TAG_DATE = 2050;

                    if (RegisterClient2.getInstance((Context) null).getExpiryYear() >= TAG_DATE) {
                        expireDate = getString(R.string.setting_item_register_perpetual);
                    }
                    else {
                        expireDate = String.format(Locale.ENGLISH, "%04d-%02d-%02d", RegisterClient2.getInstance((Context) null).getExpiryYear(), RegisterClient2.getInstance((Context) null).getExpiryMonth(),
                                RegisterClient2.getInstance((Context) null).getExpiryDay());
                    }

                    text = String.format("%s", expireDate);
                } else {
                    text = String.format("%s", getString(R.string.RegisterDialogOverTime));
                }
            } else {
                text = String.format("%s", getResources().getString(R.string.RegisterDialogNoRegister));
            }
            textView06.setText(text);
        }
    }

    /**
     * Encodes the PID as a 300 by 300 QR code. If encoding fails, bitmap stays null and the image
     * view keeps its previous content.
     */
    private void showQrCode() {
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        Bitmap bitmap = null;
        try {
            BitMatrix bitMatrix = multiFormatWriter.encode(RegisterClient2.getInstance((Context) null).getPid(), BarcodeFormat.QR_CODE, 300, 300);
            bitmap = CommonUtils.toBitmap(bitMatrix);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        ImageView codeImageView = (ImageView)findViewById(R.id.imageViewPointProductCode);

        if (codeImageView != null && bitmap != null) {
            codeImageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Event 3 carries a message that is shown in the tip view. Event 0 carries a registration
     * code, which is verified locally if it is at least 15 characters. The info is refreshed only
     * if the code verifies and is not expired. Empty replies and other event codes are ignored.
     */
    private void handleRegisterStatus(int checked, String returnStr) {
        if (checked == 3) {
            if (returnStr.isEmpty()) {
                return;
            }
            if (tipTextView != null) {
                tipTextView.setText(returnStr);
            }
        } else if (checked == 0) {
            if (returnStr.isEmpty()) {
                return;
            }

            if (returnStr.length() < 15) {
                return;
            }

            boolean checkedSn = RegisterClient2.getInstance((Context) null).verifyRegCode(returnStr);
            if (checkedSn) {
                if (!RegisterClient2.getInstance((Context) null).isExpired()) {
                    refreshRegisterInfo();
                }
            }
        }
    }

    /**
     * Checks in order: a network connection, then a code of at least two characters, then the
     * throttle. A repeat call within 5000 ms is dropped silently. With the last request at 10000
     * ms, a call at 13000 is ignored and one at 15001 is sent.
     */
    private void startOnlineActivation(String sn) {
        if (!CommonUtils.isNetworkConnected(this)) {
            String message = getString(R.string.SynNoNetworkConnect);
            showToast(message);
            return;
        }

        if (TextUtils.isEmpty(sn) || sn.length() < 2) {
            showToast(getString(R.string.OnlineActivationError));
        } else {
            if (System.currentTimeMillis() - lastActivationTime > 5000) {
                lastActivationTime = System.currentTimeMillis();
                registerManager.requestAsync(
                        "0098",
                        ControlDataSourceGlobalUtil.getVersionName(this),
                        TopDeviceManager.getInstance((Context) null).getLatitude(),
                        TopDeviceManager.getInstance((Context) null).getLongitude(), "",  sn);
            }
        }
    }

    /**
     * Opens the system share chooser with the text as plain-text content.
     */
    public void shareText(String str) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, str);
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, "分享到"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_user_manage_register);
        getActionBar().setTitle(R.string.setting_item_system_register);
        // The client is built with the machine id, software code, PID and language mode, and it
        // must exist before initViews lets the activation buttons be pressed.
        registerManager = new RegisterClient();
        registerManager.init(
                this, RegisterClient2.getInstance((Context) null).getMachineId(),
                ControlDataSourceGlobalUtil.softwareCode,
                RegisterClient2.getInstance((Context) null).getPid(),
                AppPreferences.getInstance(this).getLanguageMode());
        initViews();
        // Callbacks may arrive off the main thread, so each event is posted to the UI thread
        // before it touches views.
        registerManager.setListener(new RegisterCallback() {
            @Override
            public void onEvent(final int checked, final String returnStr) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleRegisterStatus(checked, returnStr);
                    }
                });
            }
        });
    }

    @Override
    public void finish() {
        // The result intent is always RESULT_OK with RegisterChanged set to 0, whether or not
        // anything changed. The closing animation is applied after super.finish.
        Intent intent = new Intent();
        intent.putExtra("RegisterChanged", 0);
        setResult(RESULT_OK, intent);
        super.finish();
        overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
    }

    @Override
    // 条码扫描后回调处理方法
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null intent returns before super is called, so nothing else sees that result.
        if (data == null) {
            return;
        }

        // 扫描二维码/条码回传
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // The scanned text is read from the "result_string" extra. An empty result leaves
                // the field unchanged; otherwise the cursor is moved to the end.
                String result = bundle.getString("result_string");
                if (snEditText != null) {
                    if (!TextUtils.isEmpty(result)) {
                        snEditText.setText(result);
                        snEditText.setSelection(result.length());
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        String message = "";
        int id = v.getId();
        if(R.id.buttonRegister == id){

            // Spaces are removed and letters uppercased before checking, and codes shorter than 10
            // characters are rejected. A dash at index 0 does not count as online, so that code
            // goes to local verification.
            final String sn = snEditText.getText().toString().replaceAll(" ","").toUpperCase();

            if(TextUtils.isEmpty(sn) || sn.length() < 10) {
                message = getResources().getString(R.string.setting_item_register_length_error);
                showToast(message);
                return;
            }

            int index = sn.indexOf("-");
            if (index > 0) {
                startOnlineActivation(sn);
                return;
            }

            boolean checked = RegisterClient2.getInstance(this).verifyRegCode(sn);
            if(checked){
                message = getResources().getString(R.string.setting_item_register_true);
            }else{
                // On failure, register result 1 reports a length error and 4 a code error. Any
                // other value is shown as "ErrorCode:n". The info is refreshed whether or not
                // verification succeeded.
                if( RegisterClient2.getInstance((Context) null).getRegisterResult()  == 1) {
                    message = getResources().getString(R.string.setting_item_register_length_error);
                }
                else if( RegisterClient2.getInstance((Context) null).getRegisterResult()  == 4) {
                    message = getResources().getString(R.string.setting_item_register_error);
                }
                else{
                    message = String.format(Locale.ENGLISH, "ErrorCode:%d", RegisterClient2.getInstance((Context) null).getRegisterResult());
                }

                message = String.format("%s", message);
            }
            showToast(message);

            refreshRegisterInfo();
        }
        else if(R.id.TextViewFile == id ){
            // Only the first file in the listing is read, decoded as GB2312. Each line is
            // "key,code". The first line whose key equals the machine id plus two-digit product
            // code fills the input with its code. A file with no match leaves the input unchanged,
            // and any exception is swallowed.
            File[] files = FileUtils.listFilesWithSuffix(ProjectManager.getInstance().getRootPath(), "reg");
            if(files == null || files.length <= 0){
                message = String.format(Locale.ENGLISH, getResources().getString(R.string.RegFileImportNoData),ProjectManager.getInstance().getRootPath());
                showToast(message);
                return;
            }

            final String fileKey = String.format(Locale.ENGLISH, "%s%02d",
                    RegisterClient2.getInstance((Context) null).getMachineId(),
                    RegisterClient2.getInstance((Context) null).getProductCode());
            try{
                InputStreamReader inputReader = new InputStreamReader(new FileInputStream(files[0]),"GB2312");
                BufferedReader bufReader = new BufferedReader(inputReader);
                String line="";
                while((line = bufReader.readLine()) != null){
                    String[] controlFileInfo = line.split(",");
                    if(controlFileInfo != null && controlFileInfo.length >= 2 ){
                        String key = controlFileInfo[0];
                        if(key.compareTo(fileKey) == 0){
                            snEditText.setText(controlFileInfo[1]);
                            break;
                        }
                    }
                }
                bufReader.close();
                inputReader.close();

            }catch (Exception e){
            }
        }
        else if(R.id.textviewCopy == id ){
            copyText = String.format(Locale.ENGLISH, "%s%02d", RegisterClient2.getInstance((Context) null).getMachineId(), RegisterClient2.getInstance((Context) null).getProductCode()) +
                    "\n" + RegisterClient2.getInstance((Context) null).getPid();
            shareText(copyText);
        }
        else if (R.id.buttonScan == id) {
            // The scanner opens only after camera permission is granted. Its result returns under
            // request code 1000 to onActivityResult.
            PermissionUtils.requestCameraPermission(this, new PermissionUtils.PermissionCallback() {
                @Override
                public void onResult(Boolean granted) {
                    if (granted) {
                        Intent intent = new Intent(UserPageManageRegisterActivity.this, CaptureActivity.class);
                        startActivityForResult(intent, 1000);
                    }
                }
            });
        }
        else if (R.id.buttonOnlineActivation == id) {
            // Unlike the register button, no ten-character minimum is applied here; only
            // startOnlineActivation's checks apply.
            final String sn = snEditText.getText().toString().replaceAll(" ", "").toUpperCase();
            startOnlineActivation(sn);
        }
    }
}
