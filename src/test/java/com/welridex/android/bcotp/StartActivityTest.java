/*
 * Robolectric tests of what the launch screen does for each starting state. With no token it opens
 * the issue screen, and with a stored token it opens the OTP screen. A newer server version sends
 * the user to the store. A changed device, the PIN error limit, a token that no longer logs in or
 * an unreachable server each raise a dialog. Each case sets server or contextUtil state before
 * launch and then answers the dialog.
 */
package com.welridex.android.bcotp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;

import java.io.File;

public class StartActivityTest extends AppTestBase {

    @Test
    public void launcherWithoutTokenOpensIssueScreen() {
        StartActivity start = launch();
        waitFor(start::isFinishing);
        SerialNumberActivity issue = next(start, SerialNumberActivity.class);
        // viewID 3 is what the launch screen passes to the issue screen, and the device-change
        // case expects the same.
        assertEquals(3, issue.getIntent().getIntExtra("viewID", -1));
    }

    @Test
    public void newerServerVersionAsksForUpdate() {
        // Raising the server's Android version above its default of 1.0.0 makes the launch screen
        // ask for an update.
        server.setAndroidVersion("1.0.1");
        StartActivity start = launch();
        AlertDialog dialog = waitForDialog();
        assertEquals(string(R.string.intro_require_update), message(dialog));
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(start).getNextStartedActivity();
        assertEquals("market://details?id=com.welridex.android.bcotp", store.getDataString());
        assertTrue(start.isFinishing());
    }

    @Test
    public void storedTokenLogsInAndOpensOtpScreen() {
        issue("user0001", "홍길동");
        StartActivity start = launch();
        waitFor(start::isFinishing);
        next(start, OtpActivity.class);
    }

    @Test
    public void changedDeviceAsksToReissue() {
        issue("user0001", "홍길동");
        // A device code other than the one stored at issue blocks the token. Accepting reissue
        // deletes data1.dat and sets the issued flag to -1.
        contextUtil().setOtpDeviceCode("12345");
        StartActivity start = launch();
        AlertDialog dialog = waitForDialog();
        assertEquals(string(R.string.err_device_change_msg), message(dialog));
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(app().getFilesDir(), "data1.dat").exists());
        assertEquals(-1, contextUtil().getIssued());
        SerialNumberActivity issue = next(start, SerialNumberActivity.class);
        assertEquals(3, issue.getIntent().getIntExtra("viewID", -1));
    }

    @Test
    public void fivePinErrorsAskToReissueAndCloseFinishes() {
        issue("user0001", "홍길동");
        // Five recorded PIN errors trigger the limit dialog. Declining it closes the app but keeps
        // the token file.
        contextUtil().setPinErrCount(5);
        StartActivity start = launch();
        AlertDialog dialog = waitForDialog();
        assertEquals(string(R.string.err_pin_max_err_msg), message(dialog));
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(start.isFinishing());
        assertTrue(new File(app().getFilesDir(), "data1.dat").exists());
    }

    @Test
    public void tokenThatNoLongerLogsInShowsError() {
        issue("user0001", "홍길동");
        // Pointing the token at another user makes the login fail at start, and closing the error
        // starts no other screen.
        contextUtil().setOtpUseBcNo("someone-else");
        StartActivity start = launch();
        AlertDialog dialog = waitForDialog();
        assertEquals(string(R.string.err_getOtpDataFail), message(dialog));
        click(dialog, DialogInterface.BUTTON_NEUTRAL);
        assertTrue(start.isFinishing());
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void noServerShowsErrorThatClosesTheApp() throws Exception {
        stopServerForApp();
        StartActivity start = launch();
        AlertDialog dialog = waitForDialog();
        assertEquals(string(R.string.errorDialog_title), shadowOf(dialog).getTitle().toString());
        click(dialog, DialogInterface.BUTTON_NEUTRAL);
        assertTrue(start.isFinishing());
    }
}
