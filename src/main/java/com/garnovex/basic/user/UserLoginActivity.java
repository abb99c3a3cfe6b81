/*
 * Logs a user into the cloud account and lets them change the cloud server address or open
 * registration. A login tap hashes the password with SHA-1, lowercases it, and passes it to
 * CloudAccountManager.login. The outcome arrives later as a BooleanHolders.FlagOff event on the
 * main thread through EventBus, registered in onCreate and unregistered in onDestroy. On success
 * the event handler turns sync on, requests a login token, stores the credentials and closes. The
 * server address is edited in InputDialog2 as a bare host. It is wrapped into a full base address
 * when saved and unwrapped when the dialog opens.
 */
package com.garnovex.basic.user;

import android.accounts.AccountAuthenticatorActivity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.gnss.customs.AppUtils;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.could.CloudAccountManager;
import com.garnovex.customwidget.CustomTextViewURL;
import com.garnovex.customwidget.InputDialog2;
import com.garnovex.gnss.customs.ConnectionConfig;
import com.garnovex.model.BooleanHolders;
import com.garnovex.net.ApiClient;

import de.greenrobot.event.EventBus;

public class UserLoginActivity extends AccountAuthenticatorActivity implements View.OnClickListener,InputDialog2.InputListener {


    /**
     * A single Toast is reused so a new message replaces the one on screen instead of queuing
     * behind it.
     */
    private Toast toast;
    private TextView serverAddressView;
    /**
     * userName and password hold the values from the last login tap. The password is hashed by
     * then, and the success event later stores these values.
     */
    private String userName;
    private String password;
    private void initViews() {

        findViewById(R.id.buttonLogin).setOnClickListener(this);

        ((CustomTextViewURL) findViewById(R.id.TextViewFgtPws)).setText(R.string.ForgetPassword);

        TextView registerLink = (TextView) findViewById(R.id.TextViewForRegister);
        registerLink.setOnClickListener(this);
        registerLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        registerLink.getPaint().setAntiAlias(true);

        serverAddressView = (TextView) findViewById(R.id.TextViewSouthCloudAddress);
        serverAddressView.setOnClickListener(this);
        serverAddressView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        serverAddressView.getPaint().setAntiAlias(true);

    }


    public void showToast(String text){
        if(text==null||text.isEmpty()){
            return ;
        }
        if(toast==null) {
            toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        }
        if(toast==null) {
            return;
        }
        toast.setText(text);
        toast.show();
    }
    @Override
    public void onInputDialogResult(int requestCode, String input) {
        // Request code 100 is the server address dialog. Input with a colon is rejected so no port
        // can be typed. Otherwise the text must split on dots into 3 or 4 parts: "a.b.c" passes,
        // "a.b" is rejected with a tip.
        if(requestCode==100){
            if(input.isEmpty()){
                return;
            }else {
                if(input.contains(":")) {
                    showToast(getString(R.string.Input_tips2));
                    return;
                }else{
                    String [] strIP = input.split("\\.");
                    if(strIP.length!=4&&strIP.length!=3){
                        showToast(getString(R.string.Input_tips2));
                        return;
                    }
                }
                // The host gets an http scheme, port 81 and a trailing slash. It is saved to
                // preferences and applied to ApiClient so later requests use it.
                final String address = "http://"+input+":81/";
                AppPreferences.getInstance(this).setSouthCloudAddress(address);
                ApiClient.getInstance(this).setBaseUrl(address);
            }
        }
    }

    /**
     * Closing through finish adds the slide transition. The success path calls super.finish and
     * skips it.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.buttonLogin) {
            final EditText userEdit = (EditText) findViewById(R.id.editTextUser);
            final  EditText pswEdit = (EditText) findViewById(R.id.editTextPsw);
            this.userName = userEdit.getText().toString();
            this.password = pswEdit.getText().toString();

            if (userName.isEmpty() || password.isEmpty()) {
                showToast(getString(R.string.UserMessageFail));
            } else {
                // The SHA-1 hash is lowercased before login and before being stored on success, so
                // the stored password is never the typed text.
                password = AppUtils.sha1(password);
                password = password.toLowerCase();
                CloudAccountManager.getInstance(this).login(userName, password);
            }
        } else if (view.getId() == R.id.TextViewForRegister) {
            Intent intent = new Intent(this, UserRegisterActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
        }else if(view.getId() == R.id.TextViewSouthCloudAddress){
            // This reverses the wrapping in onInputDialogResult. It drops everything up to "//"
            // and the last four characters, the ":81/" suffix, so the dialog shows only the host.
            // Values of 12 characters or fewer are shown as stored.
            String serverAddress = AppPreferences.getInstance(null).getSouthCloudAddress();
            if(serverAddress.length()>12){
                serverAddress = serverAddress.substring(serverAddress.indexOf("//") + 2);
                serverAddress = serverAddress.substring(0,serverAddress.length()-4);
            }
            InputDialog2.newInstance(getString(R.string.SouthCloudAddress),100,1,serverAddress).show(getFragmentManager(),"InputAddDialog");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_user_login);

        getActionBar().setTitle(R.string.LoginTitle);
        // Registration must happen before any login tap, or the result event would be missed.
        EventBus.getDefault().register(this);
        initViews();
    }

    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The value false leaves the screen open with nothing changed. True returns RESULT_OK to the
     * caller and saves the hashed credentials from the last tap.
     */
    public void onEventMainThread(BooleanHolders.FlagOff useCloud) {
        if(useCloud==null) {
            return;
        }

        if(useCloud.getValue()) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            AppPreferences.getInstance(null).setUseSyn(true);
            ConnectionConfig.getInstance(getApplicationContext()).getLoginToken();
            AppPreferences.getInstance(null).setLoginCredentials(userName, password);
            super.finish();
        }
    }
}
