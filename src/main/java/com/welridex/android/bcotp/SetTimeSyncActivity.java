/*
 * Single toggle for automatic time sync: onCreate sets it from the stored setting in mContextUtil,
 * and each click writes the toggle's checked state straight back, with no confirmation step.
 */
package com.welridex.android.bcotp;

import android.os.Bundle;
import android.view.View;
import android.widget.ToggleButton;

import com.welridex.android.bcotp.util.Logger;

public class SetTimeSyncActivity extends AbsOtpActivity {
	private ToggleButton mSettingTimeSync;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.d(this, "onCreate()");
		super.onCreate(savedInstanceState);
		setScreen(R.string.title_time_sync_auto, R.layout.view_set_time_sync, true);

		mSettingTimeSync = (ToggleButton) findViewById(R.id.btn_time_sync);
		mSettingTimeSync.setOnClickListener(mClickListener);
		mSettingTimeSync.setChecked(mContextUtil.getIsTimeSyncAuto());

	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			processClick(v);
		}
	};	

	private void processClick(View v) {
		// isChecked already reflects the click, since a ToggleButton flips its state before
		// calling the click listener.
		mContextUtil.setIsTimeSyncAuto(mSettingTimeSync.isChecked());
	}
}
