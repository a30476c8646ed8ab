package com.welridex.android.bcotp.widget.adapters;

import android.view.View;

/**
 * A contract for supplying meter item views by position, plus their count.
 */
public interface IMeterViewAdapter {
    public View getItem(int position, View convertView);
    public int getItemsCount();
}
