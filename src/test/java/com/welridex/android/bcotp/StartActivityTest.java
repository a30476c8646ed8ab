package com.welridex.android.bcotp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

public class StartActivityTest extends AppTestBase {

    @Test
    public void launcherWithoutTokenOpensIssueScreen() {
        long started = System.currentTimeMillis();
        StartActivity start = start(StartActivity.class,
                new Intent(Intent.ACTION_MAIN).setClass(app(), StartActivity.class)).get();
        waitFor(start::isFinishing);
        assertTrue(System.currentTimeMillis() - started >= 1000);
        SerialNumberActivity issue = next(start, SerialNumberActivity.class);
        assertEquals(3, issue.getIntent().getIntExtra("viewID", -1));
    }
}
