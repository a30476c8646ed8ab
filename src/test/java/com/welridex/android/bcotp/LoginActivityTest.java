/*
 * Checks LoginActivity, which hands out the current OTP after the PIN is entered. It is driven by
 * another app's intent, a web link with a nextUrl, or a plain in-app start. An issued token's
 * screens are left first, as happens when another app calls in. Wrong PINs are counted to a
 * maximum of five, which locks the screen. An app that is not ready shows a notice. A web link has
 * the OTP added to same-site URLs only.
 */
package com.welridex.android.bcotp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;

public class LoginActivityTest extends AppTestBase {

    /**
     * The caller's action and data are kept; only the target class is set.
     */
    private LoginActivity login(Intent intent) {
        return start(LoginActivity.class, intent.setClass(app(), LoginActivity.class)).get();
    }

    /** Issues a token, then leaves the OTP screen, as calling another app does. */
    private void issueAndLeave(String loginId) {
        issue(loginId, "홍길동");
        leaveScreens();
    }

    private static void enterPin(LoginActivity login, String pin) {
        ((TextView) login.findViewById(R.id.edit_pin)).setText(pin);
        // Setting the text and clicking confirm submits the PIN on the main thread, so results can
        // be checked right after.
        login.findViewById(R.id.btn_confirm).performClick();
    }

    /**
     * Recomputes the OTP from the stored serial and key through ContextUtil, for comparison with
     * what the screen returned.
     */
    private int currentOtp() {
        return contextUtil().otpGenerate(OtpObject.getInstance(app()).getSerial(contextUtil().getOtpId()),
                OtpObject.getInstance(app()).getKey());
    }

    @Test
    public void otherAppGetsOtpAfterPin() throws Exception {
        issueAndLeave("user0030");
        LoginActivity login = login(new Intent("bcotp.intent.action.GET_OTP_APP"));
        // After an issue, the PIN is the login ID.
        enterPin(login, "user0030");
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        int otp = shadowOf(login).getResultIntent().getIntExtra("extraOtp", -1);
        assertEquals(currentOtp(), otp);
        assertTotp(otp, server.getToken("user0030")[1], contextUtil().getTimeGap());
    }

    @Test
    public void wrongPinCountsUpToTheMaximum() {
        issueAndLeave("user0031");
        LoginActivity login = login(new Intent("bcotp.intent.action.GET_OTP_APP"));
        // An empty PIN gets its own message, and the loop below still counts from 1.
        enterPin(login, "");
        assertEquals(string(R.string.err_nullPin), message(waitForDialog()));
        for (int count = 1; count < 5; count++) {
            enterPin(login, "wrong-pin");
            AlertDialog dialog = waitForDialog();
            // The message is filled with the count so far, the maximum of five, and the tries
            // left: for count 2, that is 2, 5 and 3.
            assertEquals(app().getString(R.string.dialog_msg_pin_err, count, 5, 5 - count), message(dialog));
            click(dialog, DialogInterface.BUTTON_NEUTRAL);
        }
        enterPin(login, "wrong-pin");
        AlertDialog max = waitForDialog();
        assertEquals(app().getString(R.string.dialog_msg_pin_max_err, 5), message(max));
        // The count is stored, so a new login screen stays locked.
        assertEquals(5, contextUtil().getPinErrCount());
        click(max, DialogInterface.BUTTON_NEUTRAL);
        assertTrue(login.isFinishing());

        // Even a fresh screen now shows only the default notice.
        login(new Intent("bcotp.intent.action.GET_OTP_APP"));
        assertEquals(string(R.string.err_execute_default_msg), message(waitForDialog()));
    }

    @Test
    public void notReadyAppShowsNotice() {
        LoginActivity login = login(new Intent("bcotp.intent.action.GET_OTP_APP"));
        AlertDialog notice = waitForDialog();
        assertEquals(string(R.string.err_execute_default_msg), message(notice));
        click(notice, DialogInterface.BUTTON_NEUTRAL);
        assertTrue(login.isFinishing());

        issueAndLeave("user0034");
        // The PIN is moved to the default password, PIN use is set to 0 and a device code is
        // stored. In this state, too, the screen shows the notice and returns RESULT_CANCELED.
        contextUtil().writeChangePin("user0034".getBytes(), contextUtil().getDefaultPassword(app()));
        contextUtil().setUsePin(0);
        contextUtil().setOtpDeviceCode("12345");
        login = login(new Intent("bcotp.intent.action.GET_OTP_APP"));
        assertEquals(string(R.string.err_execute_default_msg), message(waitForDialog()));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
    }

    @Test
    public void webPageGetsOtpAppended() {
        issueAndLeave("user0032");
        // nextUrl is encoded here and already has a query, so the OTP is appended with an
        // ampersand.
        LoginActivity login = login(new Intent(Intent.ACTION_VIEW,
                Uri.parse("bcotp://bcotp.login?nextUrl=" + Uri.encode("https://www.help-site.example/otp?step=2"))));
        enterPin(login, "user0032");
        Intent opened = shadowOf(login).getNextStartedActivity();
        assertEquals("https://www.help-site.example/otp?step=2&otp=" + currentOtp(), opened.getDataString());

        // Without a query the OTP is added with a question mark.
        login = login(new Intent(Intent.ACTION_VIEW, Uri.parse("bcotp://bcotp.login?nextUrl=https://www.help-site.example/otp")));
        enterPin(login, "user0032");
        assertEquals("https://www.help-site.example/otp?otp=" + currentOtp(), shadowOf(login).getNextStartedActivity().getDataString());

        // No nextUrl means nothing is started after the PIN.
        login = login(new Intent(Intent.ACTION_VIEW, Uri.parse("bcotp://bcotp.login")));
        enterPin(login, "user0032");
        assertNull(shadowOf(login).getNextStartedActivity());

        // A nextUrl on another host is not opened.
        login = login(new Intent(Intent.ACTION_VIEW, Uri.parse("bcotp://bcotp.login?nextUrl=https://other.example/otp")));
        enterPin(login, "user0032");
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void inAppLoginOpensOtpScreen() {
        issueAndLeave("user0033");
        // An intent with no action leads to the OTP screen after the PIN.
        LoginActivity login = login(new Intent());
        enterPin(login, "user0033");
        assertTrue(login.isFinishing());
        next(login, OtpActivity.class);
    }
}
