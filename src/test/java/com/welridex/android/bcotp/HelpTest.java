/*
 * Checks the help screens reached from an issued token's OTP screen. The main help screen shows
 * the app version, a base time that follows the stored time gap and keeps refreshing, and the
 * formatted serial. The detail page keeps same-site https links in its web view and sends others
 * to a browser. The customer-service screen starts dial and browse intents.
 */
package com.welridex.android.bcotp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

public class HelpTest extends AppTestBase {

    /**
     * Every help test needs an issued token first, so each one uses its own login ID.
     */
    private HelpMainActivity help(String loginId) {
        return open(issue(loginId, "홍길동"), R.id.toolbar_about_img, HelpMainActivity.class);
    }

    @Test
    public void helpShowsVersionBaseTimeAndSerial() throws Exception {
        OtpActivity otp = issue("user0040", "홍길동");
        // A one-hour gap is stored after issuing, so the base time shown should run 3600 seconds
        // ahead of the device clock.
        contextUtil().setTimeGap(3600);
        HelpMainActivity help = open(otp, R.id.toolbar_about_img, HelpMainActivity.class);
        assertEquals("v1.0.0", ((TextView) help.findViewById(R.id.tv_version)).getText().toString());
        TextView baseTime = help.findViewById(R.id.tv_otp_base_time);
        // Only the minutes are compared, with startsWith, so the seconds the screen may add do not
        // matter.
        String expected = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + 3600_000L));
        assertTrue(baseTime.getText().toString().startsWith(expected));
        // Blanking the field and then idling one second shows that the screen rewrites the time on
        // its own.
        baseTime.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(baseTime.getText().length() > 0);

        SerialNumberActivity serial = open(help, R.id.btn_menu_serial_view, SerialNumberActivity.class);
        // The serial view is opened with viewID 13, not the 3 used for issuing.
        assertEquals(13, serial.getIntent().getIntExtra("viewID", -1));
        String stored = server.getToken("user0040")[0];
        // The stored serial is shown in groups: four characters, a dash, four more, a dash, then
        // the rest.
        assertEquals(stored.substring(0, 4) + "-" + stored.substring(4, 8) + "-" + stored.substring(8),
                ((TextView) serial.findViewById(R.id.edit_serial)).getText().toString());
    }

    @Test
    public void helpPageKeepsItsOwnHttpsLinks() {
        HelpMainActivity help = help("user0041");
        HelpDetailActivity detail = open(help, R.id.btn_menu_detail, HelpDetailActivity.class);
        WebView web = detail.findViewById(R.id.webview);
        assertEquals("https://www.help-site.example/help.html", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();

        // true means the web view handled the link itself. It loaded the same-site https page and
        // started no activity.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.help-site.example/faq.html"));
        assertEquals("https://www.help-site.example/faq.html", shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(detail).getNextStartedActivity());

        // The same host over plain http is still handled, but through an ACTION_VIEW intent to a
        // browser.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://www.help-site.example/faq.html"));
        Intent browser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.help-site.example/faq.html", browser.getDataString());
        // Another host also goes to a browser, even over https.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://elsewhere.example/"));
        assertEquals("https://elsewhere.example/", shadowOf(detail).getNextStartedActivity().getDataString());
    }

    @Test
    public void customerServiceDialsAndBrowses() {
        HelpMainActivity help = help("user0042");
        HelpCsActivity cs = open(help, R.id.btn_menu_cs, HelpCsActivity.class);
        assertEquals("v1.0.0", ((TextView) cs.findViewById(R.id.tv_version)).getText().toString());
        cs.findViewById(R.id.btn_tel).performClick();
        Intent dial = shadowOf(cs).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + string(R.string.telno_cs), dial.getDataString());
        cs.findViewById(R.id.btn_blog).performClick();
        assertEquals(string(R.string.uri_blog_cs), shadowOf(cs).getNextStartedActivity().getDataString());

        // The title button opens the customer-service screen again; open fails if any other screen
        // starts.
        open(cs, R.id.title_button_cs, HelpCsActivity.class);
    }
}
