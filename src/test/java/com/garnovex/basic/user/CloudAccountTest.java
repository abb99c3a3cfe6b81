/*
 * Drives the cloud-account screens in Robolectric against a local HTTP server, covering SMS-code
 * registration, login, logout and token renewal. setUp gives each test a fresh data root and
 * points both the stored cloud address and the ApiClient at that server. Network replies are
 * posted to the main looper, so every step that waits on the server goes through await, which
 * pumps the looper until a condition holds. logIn builds the login screen, submits it and returns
 * once the screen either finishes or shows a toast, leaving the caller to tell success from
 * refusal.
 */
package com.garnovex.basic.user;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.could.CloudAccountManager;
import com.garnovex.location.LocationTracker;
import com.garnovex.map.ProjectTestSupport;
import com.garnovex.net.ApiClient;
import com.garnovex.net.CloudApiStandIn;
import com.garnovex.register.LicenceServerStandIn;
import com.garnovex.register.RegisterClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Job 83 (cloud account: register with an SMS code, log in) against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until EGStarApplication is in the build
public class CloudAccountTest {
    static {
        // Retrofit picks its Android platform (replies on the main looper, as on a device) only
        // when the VM calls itself Dalvik; it decides once, when first used.
        System.setProperty("java.vm.name", "Dalvik");
    }

    private CloudApiStandIn cloud;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // A new data root per test keeps preferences and project files from leaking between tests.
        ProjectTestSupport.newDataRoot();
        app = RuntimeEnvironment.getApplication();
        cloud = new CloudApiStandIn();
        // the cloud address setting, pointed at the stand-in
        AppPreferences.getInstance(app).setSouthCloudAddress(cloud.baseUrl());
        // Both the preference and the live client get the address; the test later reads values
        // through each of them.
        ApiClient.getInstance(app).setBaseUrl(cloud.baseUrl());
        // Instantiates the account-manager singleton only after both address settings point at the
        // local server.
        CloudAccountManager.getInstance(app);
    }

    @After
    public void tearDown() {
        // Closes the local server so its port is released before the next test opens another one.
        cloud.close();
    }

    /** Runs the main looper until the condition holds (network replies arrive there). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each round, so an already-true condition costs no wait;
        // the limit is 2000 rounds of 10 ms sleep plus looper work, about 20 seconds at the least.
        for (int i = 0; i < 2000 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // Re-checking after the loop turns a timeout into a test failure with the message "timed
        // out" rather than a silent return.
        assertTrue("timed out", condition.call());
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private Activity logIn(String user, String password) throws Exception {
        // Clearing earlier toasts stops an old one, such as the code-sent toast, from satisfying
        // the wait below at once.
        ShadowToast.reset();
        final Activity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        type(login, R.id.editTextUser, user);
        type(login, R.id.editTextPsw, password);
        login.findViewById(R.id.buttonLogin).performClick();
        // Either outcome ends the wait, so a refused login returns the still-open screen instead
        // of timing out.
        await(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        return login;
    }

    @Test
    public void registerWithSmsCodeThenLogIn() throws Exception {
        final Activity register = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        type(register, R.id.editTextMobile, "13800000000");
        register.findViewById(R.id.buttonGetVerifyCode).performClick();
        // The expected toast text comes from another module's R class; seeing it shows the server
        // accepted the code request.
        final String sent = app.getString(com.garnovex.southgnssserver.R.string.getMobileSuccess);
        await(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
        type(register, R.id.editTextUser, "surveyor");
        type(register, R.id.editTextPsw, "secret");
        type(register, R.id.editTextPswConfirm, "secret");
        // Reads back the code the server issued for this number, so the registration carries the
        // code that server expects.
        type(register, R.id.editTextVerifyCode, cloud.phoneCode("13800000000"));
        register.findViewById(R.id.buttonRegister).performClick();
        // The register screen finishing is taken as proof the server accepted the registration.
        await(register::isFinishing);

        // logIn also returns on a toast, so isFinishing is what separates success from refusal
        // here.
        assertTrue(logIn("surveyor", "secret").isFinishing());
        assertEquals("surveyor", AppPreferences.getInstance(app).getLoginUser());
        assertTrue(AppPreferences.getInstance(app).isUseSyn());

        // the account page shows the user; logging out clears the account (its version check
        // goes to the licence server stand-in)
        LicenceServerStandIn licence = new LicenceServerStandIn();
        // The page's version check reads RegisterClient's static address, so it is aimed at the
        // local licence server before the page is built.
        UserPagesTest.setStatic(RegisterClient.class, "ip", "127.0.0.1");
        UserPagesTest.setStatic(RegisterClient.class, "port", licence.getPort());
        Activity page = Robolectric.buildActivity(UserPageManageActivity.class).setup().get();
        assertEquals("surveyor", ((TextView) page.findViewById(R.id.textviewUser)).getText().toString());
        page.findViewById(R.id.buttonExit).performClick();
        // Logging out waits on a confirmation dialog; the positive button is what clears the
        // account.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("", AppPreferences.getInstance(app).getLoginUser());
        assertFalse(AppPreferences.getInstance(app).isUseSyn());
        // With no user, the user row falls back to the LoginText string.
        assertEquals(app.getString(R.string.LoginText), ((TextView) page.findViewById(R.id.textviewUser)).getText().toString());
        licence.close();
    }

    @Test
    public void wrongPasswordOrCodeIsRefused() throws Exception {
        // The stored password "0000" differs from the "secret" typed below, so the login must be
        // refused.
        cloud.addUser("surveyor", "0000");
        Activity login = logIn("surveyor", "secret");
        assertFalse(login.isFinishing());
        assertEquals("wrong user name or password", ShadowToast.getTextOfLatestToast());
        // A refused login must leave the stored user empty.
        assertEquals("", AppPreferences.getInstance(app).getLoginUser());

        Activity register = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        type(register, R.id.editTextMobile, "13800000000");
        type(register, R.id.editTextUser, "other");
        type(register, R.id.editTextPsw, "x");
        type(register, R.id.editTextPswConfirm, "x");
        // No code was requested for this number in this test, so "123456" cannot match anything
        // the server issued.
        type(register, R.id.editTextVerifyCode, "123456");
        register.findViewById(R.id.buttonRegister).performClick();
        await(() -> "wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());
    }

    /** Token handling: an expired token (40004) makes the next upload log in again for a new one. */
    @Test
    public void expiredTokenIsRenewedByLoggingInAgain() throws Exception {
        cloud.addUser("surveyor", "sig");
        AppPreferences.getInstance(app).setLoginCredentials("surveyor", "sig");
        // Seeds a token the server does not know, which it answers as expired on the first upload.
        AppPreferences.getInstance(app).setSynCheckPassword("stale");
        LocationTracker.getInstance().setSolvedLat(22.5);
        LocationTracker.getInstance().setSolvedLon(113.9);
        CloudAccountManager.getInstance(app).uploadLocation();
        // The first upload has to log in again and store a new token; waiting on the change from
        // "stale" shows that it did.
        await(() -> !"stale".equals(AppPreferences.getInstance(app).getSynCheckPassword()));
        assertNotEquals("", AppPreferences.getInstance(app).getSynCheckPassword());

        // The second upload runs with the renewed token, and the test waits on it to store the
        // position.
        CloudAccountManager.getInstance(app).uploadLocation();
        await(() -> cloud.location("surveyor") != null);
        // Index 0 of the stored position is the latitude set above.
        assertEquals(22.5, cloud.location("surveyor")[0], 1e-9);
    }
}
