/*
 * Exercises software registration and the online licence with RegisterClient2 against a local
 * licence server, where no key is valid, so each path must end refused and unverified.
 * startLicence clears the RegisterClient2 singleton by reflection and rebuilds it on the current
 * data root with product code 23, matching what the main screen does at start. The keypad and
 * reg-file test, the activation test and the automatic-registration test all check that the
 * machine id reaches the screen or the server and that verification stays false. The expiry test
 * traces checkExpiryDays results and the flags it leaves behind. The backup test registers an
 * extra storage volume and device properties before rebuilding the licence, then checks that the
 * project lands on that volume.
 */
package com.garnovex.basic.user;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.widget.EditText;
import android.widget.TextView;

import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.map.ProjectManager;
import com.garnovex.map.ProjectTestSupport;
import com.garnovex.register.LicenceServerStandIn;
import com.garnovex.register.RegisterClient;
import com.garnovex.register.RegisterClient2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

import static com.garnovex.basic.user.CloudAccountTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 85 and 90 (software registration, online licence): nothing here holds a valid key, so the
 * screen and the online server stand-in both refuse; then the expiry rules the survey gate uses.
 * Job 88: the backup to the storage card, which only the vendor's handheld offers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until EGStarApplication is in the build
public class LicenceTest {
    private LicenceServerStandIn server;
    private Application app;
    private RegisterClient2 licence;

    /**
     * getDeclaredField looks only at the runtime class of target, so the field must be declared on
     * that exact class, not on a superclass.
     */
    static void setField(Object target, String name, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    @Before
    public void setUp() throws Exception {
        // The data root must exist before startLicence, since the licence reads its config folder
        // from it.
        ProjectTestSupport.newDataRoot();
        app = RuntimeEnvironment.getApplication();
        startLicence();
        // Created after startLicence; each test that talks to the server aims the licence or
        // screen at this port itself.
        server = new LicenceServerStandIn();
    }

    private void startLicence() throws Exception {
        Field instance = RegisterClient2.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulling the static instance forces getInstance to build a new object, so no state from
        // an earlier test or earlier call carries over.
        instance.set(null, null);
        // as the main screen does at start: the config folder, then the product code
        licence = RegisterClient2.getInstance(app);
        licence.setConfigDir(ProjectManager.getInstance().getConfigDir());
        // Product code 23 is the suffix the tests below expect after the machine id.
        licence.applyProductCode(23);
    }

    /** Job 88: on the vendor's handheld with a storage card the account page backs the data root up to the card. */
    @Test
    public void backupGoesToTheCardOfTheVendorHandheld() throws Exception {
        // A temporary folder plays the storage card, so the test needs no real card path.
        File card = Files.createTempDirectory("card").toFile();
        StorageManager storage = app.getSystemService(StorageManager.class);
        // Registers both primary storage and the temporary folder as mounted volumes; the
        // temporary one is where the backup is expected.
        for (File volume : new File[]{Environment.getExternalStorageDirectory(), card})
            shadowOf(storage).addStorageVolume(new StorageVolumeBuilder(volume.getName(), volume, volume.getName(),
                    Process.myUserHandle(), Environment.MEDIA_MOUNTED).build());
        // These properties are set before startLicence so the licence instance rebuilt below is
        // created with them present.
        System.setProperty("garnovex.sdk.sn", "NH2024060100123");
        System.setProperty("garnovex.sdk.pid", "3000000012345678");
        try {
            startLicence();
            ProjectTestSupport.openNewProject("site");
            UserPagesTest.setStatic(RegisterClient.class, "ip", "127.0.0.1"); // the page's version check
            UserPagesTest.setStatic(RegisterClient.class, "port", server.getPort());
            Activity page = Robolectric.buildActivity(UserPageManageActivity.class).setup().get();
            page.findViewById(R.id.layoutSystemAutomaticBackup).performClick();
            // The expected toast is the backup tip string followed by this path on the card
            // folder.
            String backup = card + "/EGStarBackup";
            await(() -> (app.getString(R.string.StakeSettingAutomaticBackupTip1) + backup).equals(ShadowToast.getTextOfLatestToast()));
            // The project opened above must appear in the backup under ProjectData with its .gp
            // file.
            assertTrue(new File(backup, "ProjectData/site/site.gp").isFile());
            // Backup works while the licence stays unverified.
            assertFalse(licence.isVerified());
        } finally {
            // Clearing the properties in finally keeps them from reaching later tests even when an
            // assertion fails.
            System.clearProperty("garnovex.sdk.sn");
            System.clearProperty("garnovex.sdk.pid");
        }
    }

    @After
    public void tearDown() {
        // Releases the licence server's port after every test.
        server.close();
    }

    @Test
    public void codeFromKeypadOrRegFileIsRefused() throws Exception {
        // The machine id with the product code appended is the string the screen shows and the reg
        // file keys its code by.
        String machine = licence.getMachineId() + "23";
        // The reg file holds one line: the machine string, a comma, then the code, in GB2312 with
        // a CRLF ending.
        new FileOutputStream(new File(ProjectManager.getInstance().getRootPath(), "licence.reg"))
                .write((machine + ",ABCD1234EFGH5678IJKL\r\n").getBytes("GB2312"));
        Activity screen = Robolectric.buildActivity(UserPageManageRegisterActivity.class).setup().get();
        assertEquals(machine, ((TextView) screen.findViewById(R.id.TextView02)).getText().toString());

        // Clicking the file row loads the code from the reg file into the code field, which the
        // next assertion checks.
        screen.findViewById(R.id.TextViewFile).performClick();
        EditText code = (EditText) screen.findViewById(R.id.editTextRegisterSn);
        assertEquals("ABCD1234EFGH5678IJKL", code.getText().toString());
        screen.findViewById(R.id.buttonRegister).performClick();

        // The code is refused, so the error toast appears and the status row keeps the
        // not-registered text.
        assertEquals(app.getString(R.string.setting_item_register_error), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.RegisterDialogNoRegister),
                ((TextView) screen.findViewById(R.id.TextView06)).getText().toString());
        assertFalse(licence.isVerified());
    }

    @Test
    public void onlineActivationIsRefusedByTheServer() throws Exception {
        UserPageManageRegisterActivity screen = Robolectric.buildActivity(UserPageManageRegisterActivity.class).setup().get();
        // The screen's registerManager field is reachable from this package; its address and port
        // are replaced so activation talks to the local server.
        setField(screen.registerManager, "ip", "127.0.0.1");
        setField(screen.registerManager, "port", server.getPort());
        ((EditText) screen.findViewById(R.id.editTextRegisterSn)).setText("ABCD-1234-EFGH");
        screen.findViewById(R.id.buttonOnlineActivation).performClick();
        final TextView tip = (TextView) screen.findViewById(R.id.textViewTip);
        // The tip text is the only signal the refusal has reached the screen, so the test waits on
        // its prefix.
        await(() -> tip.getText().toString().startsWith("Registration refused"));
        // The first request the server received begins with this device's machine id.
        assertTrue(server.received.get(0).startsWith(licence.getMachineId()));
        assertFalse(licence.isVerified());
    }

    /** Job 90: the automatic online registration reaches the server and is refused. */
    @Test
    public void automaticOnlineRegistrationIsRefused() throws Exception {
        // Aims the automatic registration at the local server instead of its own address.
        setField(licence, "IPServiceAddr", "127.0.0.1");
        setField(licence, "IPServicePort", server.getPort());
        licence.registerAsync("1.0", 22.5, 113.9, "1.0", "RTK", "MappingStar", "");
        // The licence leaves its initial state once the server's answer has been handled, which
        // ends the wait.
        await(() -> !licence.isInitial());
        // The request begins with machine id, product code 23 and a "|" separator.
        assertTrue(server.received.get(0).startsWith(licence.getMachineId() + "23|"));
        assertFalse(licence.isVerified());
        // A refused registration stores no register code.
        assertTrue(licence.getRegisterCode().isEmpty());
    }

    /** Expiry rules behind the survey gate: no product code or no plausible date decides nothing. */
    @Test
    public void expiryDatesAreCheckedAgainstTheReceiverDate() {
        // 2024-05-01 is expected to give -1, with the date counted as valid and the licence as
        // expired.
        assertEquals(-1, licence.checkExpiryDays(2024, 5, 1));
        assertTrue(licence.isDateValid());
        assertTrue(licence.isExpired());
        // A 2008 date is expected to give -2 and to clear both the valid-date and expired flags,
        // so no verdict is reached.
        assertEquals(-2, licence.checkExpiryDays(2008, 5, 1));
        assertFalse(licence.isDateValid());
        assertFalse(licence.isExpired());
        // Product code -2 makes even the 2024 date give -2 and not expired; startLicence resets
        // the code for the next test.
        licence.applyProductCode(-2);
        assertEquals(-2, licence.checkExpiryDays(2024, 5, 1));
        assertFalse(licence.isExpired());
    }
}
