/*
 * A meter adapter that reports ten items and builds each one from the item_otp_number layout.
 */
package com.welridex.android.bcotp.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.welridex.android.bcotp.R;

public class OtpMeterViewAdapter implements IMeterViewAdapter {

    private LayoutInflater mInflater;

    private final int ITEM_CNT = 10;
    private final int mLayoutOtp;

    public OtpMeterViewAdapter() {
        mLayoutOtp = R.layout.item_otp_number;
    }

    /**
     * Only this constructor sets the inflater, so after the no-argument constructor getItem needs
     * a non-null convertView.
     */
    public OtpMeterViewAdapter(Context context) {
        mLayoutOtp = R.layout.item_otp_number;

        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getItem(int position, View convertView) {
        // A supplied view is returned unchanged for any position; only a missing one is inflated.
        if (convertView == null) {
            convertView = mInflater.inflate(mLayoutOtp, null, false);
        }


        return convertView;
    }

    @Override
    public int getItemsCount() {
        return ITEM_CNT;
    }
}
