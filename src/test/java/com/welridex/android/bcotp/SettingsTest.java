/*
 * Robolectric tests of the settings screens that open from the toolbar of a freshly issued token.
 * They cover changing the PIN and its validation rules, turning the PIN off, resetting the PIN
 * error count and the time sync switch. Each test uses its own login ID and drives the screens
 * through clicks and dialogs. It then checks what the screen shows and what contextUtil or
 * OtpObject hold afterwards.
 */
package com.welridex.android.bcotp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;

public class SettingsTest extends AppTestBase {

    /**
     * Issues a token for the login ID, then opens the settings screen by clicking the toolbar
     * settings button on the screen that issue returns.
     */
    private SetMainActivity settings(String loginId) {
        return open(issue(loginId, "홍길동"), R.id.toolbar_setting_img, SetMainActivity.class);
    }

    /**
     * Fills the current PIN, new PIN and repeated new PIN fields, clicks confirm and returns the
     * text of the dialog that follows. The fields are overwritten on each call, so one screen
     * serves several cases in a row.
     */
    private static String submit(Activity screen, String current, String pin, String again) {
        ((TextView) screen.findViewById(R.id.edit_curPin)).setText(current);
        ((TextView) screen.findViewById(R.id.edit_changePin)).setText(pin);
        ((TextView) screen.findViewById(R.id.edit_changePin_re)).setText(again);
        screen.findViewById(R.id.btn_confirm).performClick();
        return message(waitForDialog());
    }

    /**
     * Starts the app again from its launch screen and returns the OTP screen it moves to, which
     * shows that the stored token still logs in.
     */
    private OtpActivity restart() {
        StartActivity start = launch();
        waitFor(start::isFinishing);
        return next(start, OtpActivity.class);
    }

    @Test
    public void changePinRulesThenNextStartUsesNewPin() {
        SetMainActivity settings = settings("user0020");
        SetChangePinActivity change = open(settings, R.id.btn_menu_change_pin, SetChangePinActivity.class);

        // A wrong current PIN is refused even with a valid new PIN. The later cases pass the login
        // ID, which the test accepts as the PIN in force right after issue.
        assertEquals(string(R.string.err_invalidPin), submit(change, "wrong-pin", "135792", "135792"));
        // Each following case breaks one rule: an empty new PIN, five digits, a digit repeated
        // three times (555), three ascending digits (567), and a repeat that differs from the new
        // PIN.
        assertEquals(string(R.string.err_nullChangePin), submit(change, "user0020", "", ""));
        assertEquals(string(R.string.err_notEnoughPin), submit(change, "user0020", "13579", "13579"));
        assertEquals(string(R.string.err_sameCharPin), submit(change, "user0020", "135559", "135559"));
        assertEquals(string(R.string.err_linearCharPin), submit(change, "user0020", "135679", "135679"));
        assertEquals(string(R.string.err_differentPin), submit(change, "user0020", "135792", "135793"));
        assertEquals(string(R.string.dialog_msg_changePin_complete), submit(change, "user0020", "135792", "135792"));
        // Closing the completion dialog ends the screen with RESULT_OK.
        click(waitForDialog(), DialogInterface.BUTTON_NEUTRAL);
        assertTrue(change.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());

        // After a fresh start the new PIN opens the token and the old one does not, so the change
        // outlives the screen.
        restart();
        assertTrue(OtpObject.getInstance(app()).login("135792".getBytes()));
        assertFalse(OtpObject.getInstance(app()).login("user0020".getBytes()));
    }

    @Test
    public void pinSwitchedOffUsesDefaultPassword() {
        SetMainActivity settings = settings("user0021");
        SetChangePinActivity change = open(settings, R.id.btn_menu_change_pin, SetChangePinActivity.class);
        ToggleButton usePin = change.findViewById(R.id.btn_use_pin);
        usePin.performClick();
        AlertDialog ask = waitForDialog();
        assertEquals(string(R.string.dialog_msg_setPin_not_use), message(ask));
        click(ask, DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.GONE, change.findViewById(R.id.ly_setPin).getVisibility());
        // With the PIN block hidden, confirm still checks the current PIN but accepts empty new
        // PIN fields, and the use-PIN flag becomes 0.
        assertEquals(string(R.string.dialog_msg_changePin_complete), submit(change, "user0021", "", ""));
        assertEquals(0, contextUtil().getUsePin());

        restart();
        // A GET_OTP_APP request to the login screen then finishes at once with RESULT_OK and an
        // extraOtp extra, without asking for a PIN.
        LoginActivity login = start(LoginActivity.class,
                new Intent("bcotp.intent.action.GET_OTP_APP").setClass(app(), LoginActivity.class)).get();
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(shadowOf(login).getResultIntent().hasExtra("extraOtp"));
    }

    @Test
    public void resetErrorCountAfterPinCheck() {
        SetMainActivity settings = settings("user0022");
        contextUtil().setPinErrCount(3);
        CheckPinActivity check = open(settings, R.id.btn_menu_initErr, CheckPinActivity.class);
        // viewID 9 is the value the settings menu passes to this check screen.
        assertEquals(9, check.getIntent().getIntExtra("viewID", -1));
        TextView pin = check.findViewById(R.id.edit_pin);

        // A wrong PIN shows the invalid PIN dialog and empties the field, but leaves the seeded
        // count of 3 untouched.
        pin.setText("wrong-pin");
        check.findViewById(R.id.btn_confirm).performClick();
        assertEquals(string(R.string.err_invalidPin), message(waitForDialog()));
        assertEquals("", pin.getText().toString());
        assertEquals(3, contextUtil().getPinErrCount());

        // The right PIN clears the count before its dialog is dismissed, and dismissing the dialog
        // ends the screen with RESULT_OK.
        pin.setText("user0022");
        check.findViewById(R.id.btn_confirm).performClick();
        AlertDialog done = waitForDialog();
        assertEquals(string(R.string.dialog_msg_reset_complete), message(done));
        assertEquals(0, contextUtil().getPinErrCount());
        click(done, DialogInterface.BUTTON_NEUTRAL);
        assertTrue(check.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
    }

    @Test
    public void timeSyncToggleIsStoredAtOnce() {
        SetMainActivity settings = settings("user0023");
        SetTimeSyncActivity sync = open(settings, R.id.btn_menu_time_sync, SetTimeSyncActivity.class);
        ToggleButton toggle = sync.findViewById(R.id.btn_time_sync);
        // The switch starts off for a new token, and each click stores the new state at once, with
        // no confirm step.
        assertFalse(toggle.isChecked());
        toggle.performClick();
        assertTrue(contextUtil().getIsTimeSyncAuto());
        toggle.performClick();
        assertFalse(contextUtil().getIsTimeSyncAuto());
    }
}
