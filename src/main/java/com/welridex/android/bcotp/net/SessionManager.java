/*
 * Runs a periodic keep-alive for one connector. startKeepAliveTimer schedules a java.util.Timer
 * task that checks elapsed time every 5 seconds and calls the connector's sendKeepAlive once 10
 * seconds have passed since the last attempt. After three consecutive send failures the task calls
 * NetworkManager's destroy. setLastTime resets both timestamps, and both start and stop call it.
 */
package com.welridex.android.bcotp.net;

import android.text.format.DateUtils;

import com.welridex.android.bcotp.net.conn.IClientConnector;
import com.welridex.android.bcotp.util.Logger;

import java.util.Timer;
import java.util.TimerTask;

public class SessionManager {
    private static final String TAG = "SessionManager";

    public static final long KEEP_CHECK_INTERVAL = 5 * DateUtils.SECOND_IN_MILLIS;
    public static final long KEEP_CHECK_ALIVE_TIME = 10 * DateUtils.SECOND_IN_MILLIS;
    public static final long EXPIRE_ALIVE_TIME = 120 * DateUtils.MINUTE_IN_MILLIS;
    public static final int SEND_FAIL_MAX_COUNT = 3;

    private Timer mKeepAliveTimer = null;
    private long mLastTime = 0;
    private long mAliveLastTime = 0;

    private SessionManager() {

    }

    public static SessionManager newInstance() {
        return new SessionManager();
    }

    public void setLastTime() {
        mAliveLastTime = mLastTime = System.currentTimeMillis();
    }

    public void startKeepAliveTimer(final IClientConnector connector) {
        setLastTime();

        if (Logger.mUseLogSetting) Logger.d(TAG, "startKeepAliveTimer");
        TimerTask ttask = new TimerTask() {
            // Counts only consecutive failures, because a successful send resets it to 0. For
            // example, fail, fail, ok, fail leaves it at 1.
            private int failCount = 0;

            @Override
            public void run() {
                long ctime = System.currentTimeMillis();
                long recentTime = (ctime - mLastTime);
                long recentAliveTime = (ctime - mAliveLastTime);

                if (Logger.mUseLogSetting)
                    Logger.d(TAG, "recentTime=" + recentTime + ", recentAliveTime=" + recentAliveTime);

                if (recentAliveTime >= KEEP_CHECK_ALIVE_TIME) {
                    try {
                        // The time is stamped before sending, so a failed attempt also waits the
                        // full 10 seconds before the next try instead of retrying on the next
                        // 5-second tick.
                        mAliveLastTime = System.currentTimeMillis();
                        sendKeepAlive(connector);
                        failCount = 0;
                    } 
                    catch (Exception e) {
                        ++failCount;
                        Logger.w(TAG, "sendKeepAlive", e);
                    }
                }

                // Checked on every tick, outside the send branch, so it also runs on ticks that
                // sent nothing. failCount only drops below 3 after a successful send.
                if (failCount >= SEND_FAIL_MAX_COUNT) {
                    NetworkManager.getInstance().destroy();
                }
            }
        };

        // Cancels any earlier timer first, so one manager never runs two keep-alive tasks at once.
        if (mKeepAliveTimer != null) {
            stopKeepAliveTimer();
        }

        mKeepAliveTimer = new Timer();
        // The first check runs after 5 seconds, then every 5 seconds. The task runs on the Timer's
        // background thread, not on the caller's thread.
        mKeepAliveTimer.scheduleAtFixedRate(ttask, KEEP_CHECK_INTERVAL, KEEP_CHECK_INTERVAL);
    }

    private final void sendKeepAlive(IClientConnector connector) throws Exception {
        if (Logger.mUseLogSetting) Logger.d(TAG, "sendKeepAlive");

        connector.sendKeepAlive();
    }

    public boolean isExclusion(String ctrName) {
        boolean result = false;
        return result;
    }

    public final void stopKeepAliveTimer() {
        setLastTime();

        if (Logger.mUseLogSetting) Logger.d(TAG, "stopKeepAliveTimer");
        if (mKeepAliveTimer != null) {
            try {
                // cancel stops future runs and purge removes cancelled tasks from the queue. Any
                // exception is ignored and the field is still cleared, so a later start builds a
                // new Timer.
                mKeepAliveTimer.cancel();
                mKeepAliveTimer.purge();
            } catch (Exception e) {
            }
            mKeepAliveTimer = null;
        }
    }
}
