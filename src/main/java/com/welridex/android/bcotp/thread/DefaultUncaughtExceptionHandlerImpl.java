/*
 * Handles exceptions that escape a thread by logging them when logging is enabled, and ends the
 * process on OutOfMemoryError.
 */
package com.welridex.android.bcotp.thread;

import com.welridex.android.bcotp.util.Logger;

/**
 * defaultのUncaughtExceptionHandlerの実装。
 * 補足できなかった例外をここでキャッチして可能な限りログを出力する。
 */
public class DefaultUncaughtExceptionHandlerImpl implements Thread.UncaughtExceptionHandler{
    private final static String TAG = DefaultUncaughtExceptionHandlerImpl.class.getSimpleName();

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // A null thread or throwable is only reported; nothing else is attempted.
        if(t==null || e==null) {
            Logger.e(TAG, "thread or throwable is null");
        } else {
            // Logging is skipped when Logger.mUseLogSetting is false, but the OutOfMemoryError
            // check below still runs.
            if(Logger.mUseLogSetting)
                Logger.e(TAG, t.getName(), e);
            // The process exits with status 0 after this error.
            if (e instanceof OutOfMemoryError) {
                System.exit(0);
            }
        }
    }
}
