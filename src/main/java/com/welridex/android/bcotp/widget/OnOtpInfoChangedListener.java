package com.welridex.android.bcotp.widget;

/**
 * A callback that receives the MeterView and its new OTP value.
 */
public interface OnOtpInfoChangedListener {
    public void onChanged(MeterView view, int newValue);
}
