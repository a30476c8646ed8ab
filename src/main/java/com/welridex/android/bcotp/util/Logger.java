/*
 * Wraps android.util.Log with overloads for each level. An overload may take a tag string, an
 * object whose simple class name becomes the tag, a Throwable, or no arguments, in which case the
 * current call stack is logged. Every overload ends in println. println writes only while
 * mIsAndroidLog is true, always under the fixed tag "Logger", with the caller's tag prefixed to
 * the message. setLogMode and initLogger both assign that flag, so whichever runs last decides
 * whether output appears.
 */
package com.welridex.android.bcotp.util;

import android.content.Context;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Logger {

    private static final String TAG = "Logger";
    /**
     * This flag gates every write in println. It starts false, so nothing is logged until
     * setLogMode(true) runs.
     */
    private static boolean mIsAndroidLog = false;
    public static boolean mUseLogSetting = false;

    public static void setLogMode(boolean useDebug) {
        mIsAndroidLog = useDebug;
    }

    /**
     * If the context has no ApplicationInfo, this returns without touching either flag. Otherwise
     * it sets both flags to false, which turns output off even after an earlier setLogMode(true).
     * It then reports the result with Log.d directly, bypassing the gate.
     */
    public static void initLogger(Context context) {
        if (context.getApplicationInfo() == null) {
            return;
        }

        mUseLogSetting = false;

        mIsAndroidLog = mUseLogSetting;
        Log.d(TAG, "mIsAndroidLog=" + mIsAndroidLog);
    }

    private Logger() {
    }

    private static String getTag(Object obj) {
        // A null object yields an empty tag, so the written message then begins with just " \t".
        return (obj == null ? "" : obj.getClass().getSimpleName());
    }

    /**
     * Builds one line per frame of the current thread's stack, for example "[264] class=...Logger
     * method=v". The top frames belong to this logging code itself and appear above the caller's
     * frames.
     */
    private static String getLog() {
        Thread thread = Thread.currentThread();

        StringBuilder sb = new StringBuilder();
        if (thread != null) {
            StackTraceElement[] elements = thread.getStackTrace();
            if (elements != null) {
                int n=elements.length ;
                for (int i=0 ; i<n ; i++) {
                    sb.append("[" + elements[i].getLineNumber() + "] class="
                            + elements[i].getClassName()
                            + " method=" + elements[i].getMethodName() + "\n");
                }
            }
        }

        return sb.toString();
    }

    public static int v() {
        // The no-argument overloads at every level log this stack listing in place of a message,
        // with an empty tag.
        return println(Log.VERBOSE, "", getLog());
    }

    public static int v(String msg) {
        return println(Log.VERBOSE, "", msg);
    }

    public static int v(String tag, String msg) {
        return println(Log.VERBOSE, tag, msg);
    }

    public static int v(String tag, String msg, Throwable tr) {
        return println(Log.VERBOSE, tag, msg + '\n' + getStackTraceString(tr));
    }

    public static int v(Object obj, String msg) {
        return println(Log.VERBOSE, getTag(obj), msg);
    }

    public static int v(Object obj, String msg, Throwable tr) {
        return println(Log.VERBOSE, getTag(obj), msg + '\n' + getStackTraceString(tr));
    }

    public static int d() {
        return println(Log.DEBUG, "", getLog());
    }

    public static int d(String msg) {
        return println(Log.DEBUG, "", msg);
    }

    public static int d(String tag, String msg) {
        return println(Log.DEBUG, tag, msg);
    }

    public static int d(String tag, String msg, Throwable tr) {
        return println(Log.DEBUG, tag, msg + '\n' + getStackTraceString(tr));
    }

    public static int d(Object obj, String msg) {
        return println(Log.DEBUG, getTag(obj), msg);
    }

    public static int d(Object obj, String msg, Throwable tr) {
        return println(Log.DEBUG, getTag(obj), msg + '\n' + getStackTraceString(tr));
    }

    public static int i() {
        return println(Log.INFO, "", getLog());
    }

    public static int i(String msg) {
        return println(Log.INFO, "", msg);
    }

    public static int i(String tag, String msg) {
        return println(Log.INFO, tag, msg);
    }

    public static int i(String tag, String msg, Throwable tr) {
        return println(Log.INFO, tag, msg + '\n' + getStackTraceString(tr));
    }

    public static int i(Object obj, String msg) {
        return println(Log.INFO, getTag(obj), msg);
    }

    public static int i(Object obj, String msg, Throwable tr) {
        return println(Log.INFO, getTag(obj), msg + '\n' + getStackTraceString(tr));
    }

    public static int w() {
        return println(Log.WARN, "", getLog());
    }

    public static int w(String msg) {
        return println(Log.WARN, "", msg);
    }

    public static int w(String tag, String msg) {
        return println(Log.WARN, tag, msg);
    }

    public static int w(String tag, String msg, Throwable tr) {
        return println(Log.WARN, tag, msg + '\n' + getStackTraceString(tr));
    }

    /**
     * Has no message part, so the stack trace is written alone. A null Throwable therefore
     * produces only the " \t" prefix.
     */
    public static int w(String tag, Throwable tr) {
        return println(Log.WARN, tag, getStackTraceString(tr));
    }

    public static int w(Object obj, String msg, Throwable tr) {
        return println(Log.WARN, getTag(obj), msg + '\n' + getStackTraceString(tr));
    }

    public static int w(Object obj, Throwable tr) {
        return println(Log.WARN, getTag(obj), getStackTraceString(tr));
    }

    public static int e() {
        return println(Log.ERROR, "", getLog());
    }

    public static int e(String msg) {
        return println(Log.ERROR, "", msg);
    }

    public static int e(String tag, String msg) {
        return println(Log.ERROR, tag, msg);
    }

    public static int e(String tag, String msg, Throwable tr) {
        return println(Log.ERROR, tag, msg + '\n' + getStackTraceString(tr));
    }

    public static int e(Object obj, String msg) {
        return println(Log.ERROR, getTag(obj), msg);
    }

    public static int e(Object obj, String msg, Throwable tr) {
        return println(Log.ERROR, getTag(obj), msg + '\n' + getStackTraceString(tr));
    }

    /**
     * A null Throwable returns an empty string. The combined overloads then log the message
     * followed by a lone trailing newline.
     */
    public static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return "";
        }

        StringWriter w = new StringWriter();
        PrintWriter pw = new PrintWriter(w);
        tr.printStackTrace(pw);

        String traceString = w.toString();
        pw.close();
        return traceString;
    }

    /**
     * Always returns 0, whether or not anything was written, unlike Log.println, which returns the
     * number of bytes written.
     */
    public static int println(int priority, String tag, String msg) {
        if (mIsAndroidLog) {
            // For example, tag "Main" and msg "start" write "Main \tstart" at the given priority
            // under the tag "Logger".
            Log.println(priority, TAG, tag + " \t" + msg);
        }
        return 0;
    }

    public static String getSavePath() {
        // Always returns null, so callers must handle a null path.
        return null;
    }
}
