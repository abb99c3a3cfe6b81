/*
 * Runs NtripClient against a local NTRIP caster while a receiver is linked over Wi-Fi. A test
 * first writes the caster settings into ConnectionConfig and the client, then asks for the source
 * table and the mount. The login result arrives as a StatusEvents.ToggleEvent and is kept in
 * login. Afterwards the test checks the requests the caster saw, the lines the client sent back to
 * it and the bytes that reached the receiver.
 */
package com.garnovex.gnss;

import com.garnovex.gnss.customs.ConnectionConfig;
import com.garnovex.gnss.event.StatusEvents;
import com.garnovex.gnss.network.NtripClient;
import com.garnovex.gnss.topdevice.TopDeviceManager;
import com.garnovex.standin.GnssReceiverStandIn;
import com.garnovex.standin.NtripCasterStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

import static com.garnovex.gnss.GnssTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 28: phone-side NTRIP corrections. The caster's source table, the Basic-auth handshake,
 * corrections passed on to the receiver, the GGA keep-alive, and a refused login.
 */
@RunWith(RobolectricTestRunner.class)
public class NtripCorrectionTest {
    private GnssReceiverStandIn receiver;
    private NtripCasterStandIn caster;
    private int port;
    /**
     * Null until a ToggleEvent arrives, TRUE after a login and FALSE after a refusal; volatile
     * since the event thread writes it.
     */
    private volatile Boolean login;

    public void onEvent(StatusEvents.ToggleEvent e) {
        login = e.getEnabled();
    }

    @Before
    public void setUp() throws Exception {
        receiver = GnssTestSupport.receiver();
        GnssTestSupport.connectWifi(receiver);
        // The caster serves mount RTCM32 to user surveyor with password s3cret and sends the
        // RTCM-FRAME bytes as its corrections.
        caster = new NtripCasterStandIn("RTCM32", "surveyor", "s3cret",
                "RTCM-FRAME\n".getBytes(StandardCharsets.US_ASCII), 100, 30000);
        port = caster.start();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering first keeps late toggle events out; the NTRIP client closes before the
        // device link it forwards into.
        EventBus.getDefault().unregister(this);
        NtripClient.getInstance().disconnect();
        TopDeviceManager.getInstance(null).disconnect(true);
        caster.stop();
        receiver.stop();
    }

    /**
     * The same host, port, user, password and mount go both into the stored settings and into the
     * client.
     */
    private void connect(String password) {
        // the caster setting is pointed at the loopback stand-in
        ConnectionConfig.getInstance(null).setNtripParams("127.0.0.1", port, "surveyor", password, "RTCM32");
        NtripClient.getInstance().setConnectMode(0);
        NtripClient.getInstance().configure("127.0.0.1", port, "surveyor", password, "RTCM32");
    }

    @Test
    public void sourceTableHandshakeCorrectionsAndKeepAlive() throws Exception {
        connect("s3cret");
        NtripClient.getInstance().connectSource();
        await("source table", new Callable<Boolean>() {
            public Boolean call() {
                return NtripClient.getInstance().getMountPointNames().contains("RTCM32");
            }
        });
        // The source table request, the first one the caster recorded, asks for the root path.
        assertTrue(caster.requests.get(0).startsWith("GET / HTTP/1.1\n"));

        NtripClient.getInstance().connectMount();
        await("login", new Callable<Boolean>() {
            public Boolean call() {
                return Boolean.TRUE.equals(login);
            }
        });
        // The mount request is the caster's second recorded request.
        String request = caster.requests.get(1);
        assertTrue(request.startsWith("GET /RTCM32 HTTP/1.1\n"));
        assertTrue(request.contains("User-Agent: NTRIP "));
        await("corrections at the receiver", new Callable<Boolean>() {
            public Boolean call() {
                // Frames from the caster show up in the bytes the receiver read over the Wi-Fi
                // link.
                return receiver.received.toString().contains("RTCM-FRAME");
            }
        });
        // once a fix is in, the GGA goes back to the caster every 10 s
        await("keep-alive", new Callable<Boolean>() {
            public Boolean call() {
                // Each poll moves the main looper clock on by 10 s, so the timed GGA send comes
                // due.
                ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
                // Iterates over an array copy of the lines as they stand at this poll, looking for
                // the receiver's 23.125 N 113.375 E in degrees and minutes with quality 4.
                for (String line : caster.clientLines.toArray(new String[0]))
                    if (line.startsWith("$GNGGA,") && line.contains(",2307.50000000,N,11322.50000000,E,4,"))
                        return true;
                return false;
            }
        });
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        connect("guess");
        NtripClient.getInstance().connectMount();
        await("refusal", new Callable<Boolean>() {
            public Boolean call() {
                return Boolean.FALSE.equals(login);
            }
        });
        // After the refusal no correction data has reached the receiver.
        assertFalse(receiver.received.toString().contains("RTCM-FRAME"));
    }
}
