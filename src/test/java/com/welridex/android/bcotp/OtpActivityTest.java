/*
 * Checks the OTP screen. It follows a server clock offset through automatic or manual time sync
 * and shows the formatted serial on a panel that can be toggled. It renews the OTP each minute
 * with the stored gap, asks before closing on back and closes itself after idling. When started
 * for viewing it copies the OTP to the clipboard.
 */
package com.welridex.android.bcotp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class OtpActivityTest extends AppTestBase {

    @Test
    public void otpShownWithSerialPanelAndRenewedEachMinute() throws Exception {
        // The server runs 120 seconds behind, and auto sync is on, so issuing should end with a
        // success toast and a gap near -120.
        server.setTimeOffset(-120);
        contextUtil().setIsTimeSyncAuto(true);
        OtpActivity otp = issue("user0010", "홍길동");
        waitFor(() -> string(R.string.timeReset_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Math.abs(contextUtil().getTimeGap() + 120) <= 1);
        String[] token = server.getToken("user0010");
        String serial = token[0];
        TextView serialText = otp.findViewById(R.id.text_serial);
        assertEquals(serial.substring(0, 4) + "-" + serial.substring(4, 8) + "-" + serial.substring(8), serialText.getText().toString());

        View panel = otp.findViewById(R.id.ly_serial);
        assertEquals(View.GONE, panel.getVisibility());
        otp.findViewById(R.id.btn_serial_on).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Idling a second between clicks lets the screen's queued work settle before the panel is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        otp.findViewById(R.id.btn_serial_off).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, panel.getVisibility());

        assertTotp(shownOtp(otp), token[1], contextUtil().getTimeGap());

        // 600 seconds are added to the stored gap. A minute of looper time later, the shown OTP
        // must match the new gap, which shows the renewal reads the gap each time.
        int gap = contextUtil().getTimeGap() + 600;
        contextUtil().setTimeGap(gap);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTotp(shownOtp(otp), token[1], gap);
    }

    @Test
    public void timeButtonStoresTheServerGap() throws Exception {
        OtpActivity otp = issue("user0011", "홍길동");
        // The offset is changed after issuing, so only the time button can pick it up.
        server.setTimeOffset(300);
        otp.findViewById(R.id.toolbar_time_img).performClick();
        // Exactly one toast, the one from this sync; no earlier toast exists because auto sync is
        // off.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(string(R.string.timeReset_success), ShadowToast.getTextOfLatestToast());
        assertTrue(Math.abs(contextUtil().getTimeGap() - 300) <= 1);

        // With no listener on the port the sync fails with an error dialog, and the stored gap
        // stays at 300.
        stopServerForApp();
        otp.findViewById(R.id.toolbar_time_img).performClick();
        assertEquals(string(R.string.err_getServerTime), message(waitForDialog()));
        assertTrue(Math.abs(contextUtil().getTimeGap() - 300) <= 1);
    }

    @Test
    public void backKeyAsksToCloseAndIdleTimeoutCloses() {
        issue("user0012", "홍길동");
        // A second OTP screen is started straight from an intent, after the issue.
        OtpActivity otp = start(OtpActivity.class, new Intent(app(), OtpActivity.class)).get();
        otp.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog close = waitForDialog();
        assertEquals(string(R.string.end_dialog), message(close));
        // The negative button dismisses the question and leaves the screen open.
        click(close, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(!otp.isFinishing());

        // Seven minutes of looper time with no input brings up the timeout dialog; its positive
        // button closes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(7));
        AlertDialog timeout = waitForDialog();
        assertEquals(string(R.string.end_dialog_timeout), message(timeout));
        click(timeout, DialogInterface.BUTTON_POSITIVE);
        assertTrue(otp.isFinishing());
    }

    @Test
    public void viewStartCopiesTheOtp() {
        issue("user0013", "홍길동");
        // An ACTION_VIEW start makes the start screen finish and open the OTP screen with the copy
        // button visible.
        StartActivity start = start(StartActivity.class,
                new Intent(Intent.ACTION_VIEW).setClass(app(), StartActivity.class)).get();
        waitFor(start::isFinishing);
        OtpActivity otp = next(start, OtpActivity.class);
        View copy = otp.findViewById(R.id.btn_copy);
        assertEquals(View.VISIBLE, copy.getVisibility());
        copy.performClick();
        AlertDialog done = waitForDialog();
        assertEquals(string(R.string.otpnumber_copy_finish), message(done));
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds the OTP padded to seven digits, so 42 would read 0000042.
        assertEquals(String.format("%07d", shownOtp(otp)),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        click(done, DialogInterface.BUTTON_POSITIVE);
        assertTrue(otp.isFinishing());
    }
}
