/*
 * Robolectric tests of the OTP widgets, built on a plain activity. They cover the digit meter and
 * the number it reports, a partner item filled from XML attributes, the digit adapter, and the
 * time gauge's drawing.
 */
package com.welridex.android.bcotp.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welridex.android.bcotp.AppTestBase;
import com.welridex.android.bcotp.R;
import com.welridex.android.bcotp.widget.adapters.OtpMeterViewAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class WidgetTest extends AppTestBase {

    /**
     * JUnit builds a new test object for each test, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void meterViewShowsAndReportsSevenDigits() {
        MeterView meter = new MeterView(activity);
        List<String> reported = new ArrayList<>();
        meter.setOtpNumberHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reported.add(msg.getData().getString("otpNumber"));
            }
        });
        // 42 is reported as seven digits with leading zeros, "0000042", once the looper has run a
        // second of posted work.
        meter.onChanged(meter, 42);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("0000042", reported.get(0));
        // digitOtp counts from the right: position 0 is the ones digit 2, position 1 is 4, and
        // position 6 is a leading zero.
        assertEquals(2, meter.digitOtp(0));
        assertEquals(4, meter.digitOtp(1));
        assertEquals(0, meter.digitOtp(6));
        assertNotNull(((ImageView) meter.findViewById(R.id.ani_7)).getDrawable());
    }

    @Test
    public void alienceItemTakesBannerAndNameFromXml() {
        AlienceItemView item = new AlienceItemView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.drawable, "@drawable/logo_uotp")
                .addAttribute(R.attr.text, "제휴 은행")
                .build());
        assertEquals("제휴 은행", ((TextView) item.findViewById(R.id.name)).getText().toString());
        assertNotNull(((ImageView) item.findViewById(R.id.banner)).getDrawable());
    }

    @Test
    public void adapterGivesTenDigitItems() {
        OtpMeterViewAdapter adapter = new OtpMeterViewAdapter(activity);
        // There are ten items, and passing an item back as the old view returns that same view
        // instead of a new one.
        assertEquals(10, adapter.getItemsCount());
        View item = adapter.getItem(0, null);
        assertNotNull(item.findViewById(R.id.ani_7));
        assertSame(item, adapter.getItem(1, item));
    }

    @Test
    public void timeGaugeDrawsTheMask() {
        TimeGaugeView gauge = new TimeGaugeView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.fullTime, "60")
                .build());
        // With fullTime 60 and current 30 on a 40 by 40 view, the centre pixel must carry the
        // colour asserted below.
        gauge.layout(0, 0, 40, 40);
        gauge.setCurr(30);
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        gauge.draw(new Canvas(bitmap));
        assertEquals(0xFF00897B, bitmap.getPixel(20, 20));

        List<Float> degrees = new ArrayList<>();
        TimeGaugeView fromCode = new TimeGaugeView(activity);
        fromCode.setCurr(20);
        // Only rotate is overridden, to record the angle the gauge turns to for current 20 with
        // default attributes.
        fromCode.draw(new Canvas() {
            @Override
            public void rotate(float degree) {
                degrees.add(degree);
            }
        });
        // 160 / 30 is integer division giving 5, so the expected angle is 194.33 + 50 = 244.33.
        assertEquals(194.33f + 10 * (160 / 30), degrees.get(0), 0.001f);
    }
}
