/*
 * Harness shared by the app's Robolectric tests. One loopback OTP server is started per JVM, and
 * its host and port are published as system properties. Before each test, the OtpObject singleton,
 * the activity stack and the server's version and time offset are reset. Helpers build screens
 * through activity controllers and run the main looper while background network work finishes.
 * Others read dialogs and the OTP the MeterView shows, and recompute the expected TOTP from the
 * server's stored key.
 */
package com.welridex.android.bcotp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.welridex.android.bcotp.net.NetworkManager;
import com.welridex.android.bcotp.net.conn.SocketInfo;
import com.welridex.android.bcotp.util.ContextUtil;
import com.welridex.android.bcotp.widget.MeterView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import otpserver.OtpServerStub;

/** Runs the app under Robolectric against the OTP server stand-in on a loopback port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static, so every test class in the JVM shares one server and one port.
     */
    protected static OtpServerStub server;
    /**
     * Controllers of every screen built through start, kept so leaveScreens can pause and stop
     * them.
     */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        // The null check keeps later test classes from starting a second server; port 0 lets the
        // system pick a free one.
        if (server == null) {
            server = new OtpServerStub(0);
            System.setProperty("bcotp.server.host", "127.0.0.1");
            System.setProperty("bcotp.server.port", String.valueOf(server.getPort()));
        }
    }

    @Before
    public void resetProcessState() throws Exception {
        // Clearing the private static instance by reflection makes OtpObject.getInstance build a
        // fresh object. Without this, a login or key from an earlier test would carry over.
        Field instance = OtpObject.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AbsOtpActivity.mActivityStack.clear();
        screens.clear();
        // A test that changes the server's version or clock is undone here, so the next test sees
        // version 1.0.0 and no offset.
        server.setAndroidVersion("1.0.0");
        server.setTimeOffset(0);
        // Off unless a test is about it, so no time sync is still under way when a test ends.
        contextUtil().setIsTimeSyncAuto(false);
    }

    /** Points the app's connections at a loopback port where no server listens. */
    protected static void stopServerForApp() throws Exception {
        // Binding and closing a socket yields a port that was free a moment ago and now has no
        // listener, so connections to it fail.
        java.net.ServerSocket socket = new java.net.ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        NetworkManager.getInstance().setDefaultSocketInfo(new SocketInfo("127.0.0.1", port, 1004));
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected ContextUtil contextUtil() {
        return new ContextUtil(app());
    }

    /**
     * Runs the main looper, its clock kept in step with real time, until the condition holds, while
     * network work goes on in the background.
     */
    protected static void waitFor(BooleanSupplier condition) {
        // 20 seconds of real time in all. Each round advances the looper clock by 20 ms, then
        // sleeps 20 ms so background threads can move on.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not reached");
    }

    protected static AlertDialog waitForDialog() {
        // ProgressDialog is itself an AlertDialog, so it is excluded to wait past a spinner for
        // the real message dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    protected static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling after the click runs the button's handler and whatever it posts, such as
        // finishing the activity, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String string(int id) {
        return app().getString(id);
    }

    /** The activity that the given one started last, built from its intent. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        // The started class is compared by name, and a mismatch fails with the class that was
        // actually started.
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName());
        }
        return start(expected, intent).get();
    }

    /** Clicks the button and builds the screen it starts. */
    protected static <T extends Activity> T open(Activity from, int buttonId, Class<T> expected) {
        from.findViewById(buttonId).performClick();
        return next(from, expected);
    }

    /** Sends the login ID and user name (TR 024) and waits for the temporary-number step. */
    protected static void register(SerialNumberActivity issue, String loginId, String userName) {
        ((TextView) issue.findViewById(R.id.edit_login_id)).setText(loginId);
        ((TextView) issue.findViewById(R.id.edit_user_name)).setText(userName);
        issue.findViewById(R.id.btn_request_serial).performClick();
        waitFor(() -> issue.findViewById(R.id.edit_tmp_url).isShown());
    }

    protected static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume. Recording the controller lets
        // leaveScreens act on it later.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller;
    }

    /** Sends every screen started so far to the background, as leaving the app does. */
    protected static void leaveScreens() {
        for (ActivityController<?> screen : screens) {
            // Pause and then stop, in the order the platform uses when an app goes to the
            // background.
            screen.pause().stop();
        }
        screens.clear();
    }

    /** The start screen, as the launcher opens it. */
    protected StartActivity launch() {
        return start(StartActivity.class, new Intent(Intent.ACTION_MAIN).setClass(app(), StartActivity.class)).get();
    }

    /** The issue screen, view 3, as the start screen opens it. */
    protected SerialNumberActivity issueScreen() {
        return start(SerialNumberActivity.class, new Intent(app(), SerialNumberActivity.class).putExtra("viewID", 3)).get();
    }

    /** Issues a token through the issue screen (view 3) and returns the OTP screen it opens. */
    protected OtpActivity issue(String loginId, String userName) {
        return issueFrom(issueScreen(), loginId, userName);
    }

    protected OtpActivity issueFrom(SerialNumberActivity issue, String loginId, String userName) {
        register(issue, loginId, userName);
        ((TextView) issue.findViewById(R.id.edit_tmp_url)).setText(server.getTempNumber(loginId));
        issue.findViewById(R.id.btn_request_serial).performClick();
        waitFor(issue::isFinishing);
        return next(issue, OtpActivity.class);
    }

    /** The OTP the screen's MeterView shows, read from its seven digits. */
    protected static int shownOtp(OtpActivity otp) {
        MeterView meter = otp.findViewById(R.id.otp_container);
        int shown = 0;
        // Index CNT-1 is taken as the most significant digit. Digits 0,1,2,3,4,5,6 from index 6
        // down to 0 give 123456.
        for (int i = MeterView.CNT - 1; i >= 0; i--) {
            shown = shown * 10 + meter.digitOtp(i);
        }
        return shown;
    }

    /** Asserts that otp is the RFC 6238 value of the OPK now or one step ago, with the time gap. */
    protected static void assertTotp(int otp, String opk, int gap) throws Exception {
        // Seconds plus the app's time gap, divided into 60-second steps. The previous step is
        // accepted too, since a minute can turn between display and check.
        long step = (System.currentTimeMillis() / 1000L + gap) / 60;
        assertTrue(otp == totp(opk, step) || otp == totp(opk, step - 1));
    }

    /** RFC 6238 with the app's 60-second step and 7 digits, for the given step. */
    private static int totp(String opk, long step) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        // The key is the OPK string's bytes in the default charset.
        mac.init(new SecretKeySpec(opk.getBytes(), "HmacSHA1"));
        byte[] h = mac.doFinal(java.nio.ByteBuffer.allocate(8).putLong(step).array());
        // HMAC-SHA1 gives 20 bytes, so h[19] is the last one. Its low four bits pick an offset
        // from 0 to 15, and four bytes are read from there.
        int offset = h[19] & 0x0f;
        // Masking the first byte with 0x7f drops the sign bit, so the 31-bit value is never
        // negative before the modulo.
        int binary = ((h[offset] & 0x7f) << 24) | ((h[offset + 1] & 0xff) << 16)
                | ((h[offset + 2] & 0xff) << 8) | (h[offset + 3] & 0xff);
        return binary % 10000000;
    }
}
