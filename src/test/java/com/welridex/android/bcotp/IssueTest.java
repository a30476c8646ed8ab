/*
 * Walks the token issue flow on the issue screen. A valid issue stores the token, writes three
 * data files and syncs the clock. It unlocks with the login ID, not the default password, and
 * shows the server's current TOTP. Empty or short fields and wrong temporary numbers are refused
 * with dialogs. A saved login skips straight to the temporary number, and the settings screen can
 * start a new issue.
 */
package com.welridex.android.bcotp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.welridex.android.bcotp.util.ContextUtil;

import org.junit.Test;

import java.io.File;

public class IssueTest extends AppTestBase {

    /**
     * Sets a field's text directly, as typing would.
     */
    private static void type(SerialNumberActivity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /**
     * Presses the request button and returns the text of the error dialog it brings up.
     */
    private String errorAfterRequest(SerialNumberActivity screen) {
        screen.findViewById(R.id.btn_request_serial).performClick();
        return message(waitForDialog());
    }

    @Test
    public void issueStoresTokenAndShowsItsOtp() throws Exception {
        OtpActivity otp = issue("user0001", "홍길동");
        ContextUtil util = contextUtil();
        // getIssued is 1 after a successful issue; the refused case below leaves it at -1.
        assertEquals(1, util.getIssued());
        for (String name : new String[] {"data1.dat", "data2.dat", "data3.dat"}) {
            assertTrue(new File(app().getFilesDir(), name).exists());
        }
        // The server offset is 0, so the measured gap may only be off by a second of rounding.
        assertTrue(Math.abs(util.getTimeGap()) <= 1);
        // The data files are locked with the login ID's bytes, so those unlock them and the
        // default password does not.
        assertTrue(OtpObject.getInstance(app()).login("user0001".getBytes()));
        assertFalse(OtpObject.getInstance(app()).login(util.getDefaultPassword(app())));
        assertTotp(shownOtp(otp), server.getToken("user0001")[1], util.getTimeGap());
    }

    @Test
    public void emptyAndShortFieldsAreRefused() {
        SerialNumberActivity screen = issueScreen();
        assertEquals(string(R.string.err_nullLoginID), errorAfterRequest(screen));
        type(screen, R.id.edit_login_id, "user0001");
        assertEquals(string(R.string.err_nullUserName), errorAfterRequest(screen));

        // A login ID that reaches the server step but is too short still gets the empty-login
        // message.
        register(screen, "short", "홍길동");
        assertEquals(string(R.string.err_nullLoginID), errorAfterRequest(screen));
    }

    @Test
    public void wrongOrShortTemporaryNumberIsRefused() {
        SerialNumberActivity screen = issueScreen();
        register(screen, "user0002", "홍길동");

        // Seven digits are refused on the device with the empty-number message.
        type(screen, R.id.edit_tmp_url, "1234567");
        assertEquals(string(R.string.err_nullTmpURL), errorAfterRequest(screen));
        // Eight digits pass the local check, but the server refuses them, and no issue is
        // recorded.
        type(screen, R.id.edit_tmp_url, "00000000");
        assertEquals("보안서버 임시접속번호가 올바르지 않습니다.", errorAfterRequest(screen));
        assertEquals(-1, contextUtil().getIssued());
    }

    @Test
    public void savedLoginResumesAtTemporaryNumber() {
        // Stopping after the first step saves the login, so a new issue screen starts with it
        // filled in and the name field hidden.
        register(issueScreen(), "user0003", "홍길동");

        SerialNumberActivity again = issueScreen();
        assertEquals("user0003", ((TextView) again.findViewById(R.id.edit_login_id)).getText().toString());
        assertEquals(View.GONE, again.findViewById(R.id.edit_user_name).getVisibility());
        type(again, R.id.edit_tmp_url, server.getTempNumber("user0003"));
        again.findViewById(R.id.btn_request_serial).performClick();
        waitFor(again::isFinishing);
        next(again, OtpActivity.class);
    }

    @Test
    public void settingsLastButtonIssuesAgain() throws Exception {
        OtpActivity otp = issue("user0004", "홍길동");
        SetMainActivity settings = open(otp, R.id.toolbar_setting_img, SetMainActivity.class);
        // The last settings button leads to a fresh issue screen, and a different user can be
        // issued from it.
        SerialNumberActivity issue = open(settings, R.id.btn_menu_logout, SerialNumberActivity.class);
        OtpActivity newOtp = issueFrom(issue, "user0005", "김철수");
        assertTotp(shownOtp(newOtp), server.getToken("user0005")[1], contextUtil().getTimeGap());
    }
}
