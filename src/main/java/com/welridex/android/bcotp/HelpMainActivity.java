/*
 * Shows the help menu with the app version and a base-time line refreshed once a second, and opens
 * the serial, detail and CS help screens for result. The time gap is read from mContextUtil once
 * in onCreate and passed on every tick. onResume starts the tick loop and onPause stops it, so the
 * updates run only while the screen is in the foreground.
 */
package com.welridex.android.bcotp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welridex.android.bcotp.data.AppInfo;
import com.welridex.android.bcotp.data.DataManager;

public class HelpMainActivity extends AbsOtpActivity{
	private int mTimeGap = 0;
	private Handler mHandler = null;
	private boolean mIsRun;
	private TextView mTimeView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setScreen(R.string.title_help_main, R.layout.view_help_main, true);

		AppInfo appInfo = DataManager.getInstance().getAppInfo();
		// Read once here, so a gap changed while this screen exists is not shown until the screen
		// is created again.
		mTimeGap = mContextUtil.getTimeGap();
		mTimeView = (TextView)findViewById(R.id.tv_otp_base_time);
		mHandler = new Handler();
		
		TextView tv = (TextView)findViewById(R.id.tv_version);		
		tv.setText("v" + appInfo.versionName);
		
		Button btn  = (Button)findViewById(R.id.btn_menu_serial_view);
		btn.setOnClickListener(mBtnClickListener);

		btn  = (Button)findViewById(R.id.btn_menu_detail);
		btn.setOnClickListener(mBtnClickListener);
		
		btn  = (Button)findViewById(R.id.btn_menu_cs);
		btn.setOnClickListener(mBtnClickListener);
	}

    @Override
	protected void onResume() {
		startTimer();
		super.onResume();
	}

    @Override
	protected void onPause() {
		stopTimer();
		super.onPause();
	}

	/**
	 * Each run updates the text and reposts itself 1000 ms later, so the loop keeps going until
	 * stopTimer removes it.
	 */
	private Runnable mOtpTimerRunnable = new Runnable() {
        @Override   
        public void run() {
        	otpTimer_Tick();
			mHandler.postDelayed(this, 1000);
        }
    };

	public void startTimer() {
		if(!mIsRun) {
			// Removing any pending run before posting keeps a single tick chain even if startTimer
			// is called twice.
			mHandler.removeCallbacks(mOtpTimerRunnable);
			mHandler.post(mOtpTimerRunnable);
		}
	}

	public void stopTimer() {
		mIsRun = false;
		mHandler.removeCallbacks(mOtpTimerRunnable);
	}	

	public void otpTimer_Tick() { 	
		mTimeView.setText(mContextUtil.getStringOtpBaseTime(mTimeGap));
	}

	/**
	 * Maps the clicked button id to its screen and request code; an unknown id leaves intent null
	 * and nothing starts.
	 */
	private void processClickView(View view) {
		int requestCode = 0;
		Intent intent = null;
		switch(view.getId()) {
		case R.id.btn_menu_serial_view:
			intent = new Intent(view.getContext(), SerialNumberActivity.class);
			requestCode = VIEW_ID_HELP_SERIAL;
			break;
		case R.id.btn_menu_detail:
			intent = new Intent(view.getContext(), HelpDetailActivity.class);
			requestCode = VIEW_ID_HELP_DETAIL;
			break;
		case R.id.btn_menu_cs:
			intent = new Intent(view.getContext(), HelpCsActivity.class);
			requestCode = VIEW_ID_HELP_CS;
			break;
		}
		
		if(intent != null) {
			startActivityForResult(requestCode, intent);
		}
	}

	private View.OnClickListener mBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			processClickView(view);
		}
	};
}
