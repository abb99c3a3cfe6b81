/*
 * Gathers the account fields and runs the two registration steps from one click handler, checking
 * locally that every field is filled and the password matches its confirmation before anything is
 * sent. The server's answers are not returned by the calls; they arrive as EventBus events, which
 * this screen receives between its register call in onCreate and its unregister in onDestroy. Only
 * a FlagOn event with a true value ends the screen, with RESULT_OK.
 */
package com.garnovex.basic.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.garnovex.gnss.customs.AppUtils;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.could.CloudAccountManager;
import com.garnovex.model.BooleanHolders;

import de.greenrobot.event.EventBus;

/**
 * Creates a cloud account: the mobile number first gets an SMS code (CloudAccountManager.checkMobile),
 * then user name, password and that code are sent (CloudAccountManager.register). The password
 * goes out as the same lower-case SHA-1 the login sends. The screen closes when the server
 * reports success (BooleanHolders.FlagOn(true)).
 */
public class UserRegisterActivity extends Activity implements View.OnClickListener {

    /**
     * One Toast is reused, so a new message replaces the shown one instead of queueing behind it.
     */
    private Toast toast;

    /**
     * Input is trimmed, so a field of spaces only counts as empty.
     */
    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    public void showToast(String text) {
        // Null or empty text shows nothing.
        if (text == null || text.isEmpty()) {
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        }
        toast.setText(text);
        toast.show();
    }

    @Override
    public void onClick(View view) {
        // The mobile number is required by both buttons, so it is read once for either.
        String mobile = text(R.id.editTextMobile);
        if (view.getId() == R.id.buttonGetVerifyCode) {
            if (mobile.isEmpty()) {
                showToast(getString(R.string.UserMessageFail));
                return;
            }
            CloudAccountManager.getInstance(this).checkMobile(mobile);
        } else if (view.getId() == R.id.buttonRegister) {
            String userName = text(R.id.editTextUser);
            String password = text(R.id.editTextPsw);
            String code = text(R.id.editTextVerifyCode);
            if (userName.isEmpty() || password.isEmpty() || mobile.isEmpty() || code.isEmpty()) {
                showToast(getString(R.string.UserMessageFail));
                return;
            }
            // The confirmation is compared with the trimmed plain password, before hashing.
            if (!password.equals(text(R.id.editTextPswConfirm))) {
                showToast(getString(R.string.UserRegisterPasswordMismatch));
                return;
            }
            // From here on only the lower-case hash is used; the plain text is not sent.
            password = AppUtils.sha1(password).toLowerCase();
            CloudAccountManager.getInstance(this).register(userName, password, code);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_user_register);
        getActionBar().setTitle(R.string.UserRegisterTitle);
        findViewById(R.id.buttonGetVerifyCode).setOnClickListener(this);
        findViewById(R.id.buttonRegister).setOnClickListener(this);
        // Without this registration onEventMainThread would never be called.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including the one after a successful registration, leaves with the same
        // slide animation.
        overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
    }

    /**
     * EventBus calls this on the main thread for each posted FlagOn; a null or false value leaves
     * the screen open for another try.
     */
    public void onEventMainThread(BooleanHolders.FlagOn registered) {
        if (registered != null && registered.getValue()) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
