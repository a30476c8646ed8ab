/*
 * Shows the running OTP and serial number, lets the user resync time with a server or open help or
 * settings, and lets them copy the OTP when the launch carried ACTION_VIEW in ata or ataFresh.
 * OtpViewController gets mOtpNumberHandler, which keeps otpNumber current for copying. The
 * controller's timer starts in onResume and stops in onPause, onStop, onDestroy and on idle
 * timeout. A separate close timer on mCloseHandler restarts on touches, keys and toolbar clicks;
 * after about three minutes without one, it stops everything and shows a timeout dialog whose
 * close button ends the program.
 */
package com.welridex.android.bcotp;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welridex.android.bcotp.net.IHandler;
import com.welridex.android.bcotp.util.DialogUtil;
import com.welridex.android.bcotp.util.Logger;
import com.welridex.android.bcotp.util.OtpUtil;
import com.welridex.android.bcotp.util.StringUtil;

public class OtpActivity extends AbsOtpNetActivity {
    /**
     * The first check runs at once and only arms a flag, so the timeout fires one interval plus
     * 800 ms after the last restart.
     */
    private static final int CLOSE_TIMER_INTERVAL = 3 * 60 * 1000; // 3분
    private View mOtpViewLayout;
    private OtpViewController mOtpViewController;
    
	private boolean mAnimating = false;

	private String ata;
	private String ataFresh;
	private Intent intentGetInfo;

	private ImageButton mToolImageHelp;
	private ImageButton mToolImageTime;
	private ImageButton mToolImageSetting;
	private View mSerialView;
	private ImageView mLogoImage;
	private OtpObject mOtpObject;
	private Button mOtpCopyButton;
	/**
	 * Holds the latest OTP text received by mOtpNumberHandler; it is null until the first message
	 * arrives.
	 */
	private String otpNumber;
	
    /**
     * Puts otpNumber on the clipboard under the label otpNumber, then asks whether to leave: the
     * positive button finishes the activity and the negative one only closes the dialog.
     */
    public void otpCopy(){
    	ClipboardManager clipboard = (ClipboardManager) getBaseContext().getSystemService(CLIPBOARD_SERVICE);
    	ClipData clipData = ClipData.newPlainText("otpNumber", otpNumber);
    	clipboard.setPrimaryClip(clipData);
    	
    	 AlertDialog.Builder builder = new AlertDialog.Builder(this);   
         builder.setMessage(R.string.otpnumber_copy_finish);
		        					    
		 builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
		     public void onClick(DialogInterface dialog, int which) {
		    	 finish();
		     }
		 });   
		  
		 builder.setNegativeButton("취소",  new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
						dialog.cancel(); 
				}
			       
		 });   
		   
		 AlertDialog dialog = builder.create();			    

		 dialog.setTitle("알림");
		 dialog.show();
    	
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_otp);
		mOtpObject = OtpObject.getInstance(OtpActivity.this);
		
		if(mOtpViewLayout == null) {
			mOtpViewLayout = findViewById(R.id.view_mainLayout);
		}
		// OTP Library 초기화 처리(OTP Generator!!!) - 실패시 Activity 종료 
		try {
			if(Logger.mUseLogSetting) {
				Logger.i(TAG, "serial="+new String(mOtpObject.getSerial(mContextUtil.getOtpId())));
			}			
			// otpGenerate serves here only as a check: a result of 0 or any exception shows an
			// error dialog that closes the program.
			int gen = mContextUtil.otpGenerate(mOtpObject.getSerial(mContextUtil.getOtpId()), mOtpObject.getKey());
			if(gen == 0) {
				makeErrorDialogCloseProgram(OtpActivity.this, getResources().getString(R.string.err_getOtpKeyFail));
			}
		} catch (Exception e) {
			e.printStackTrace();
			makeErrorDialogCloseProgram(OtpActivity.this, getResources().getString(R.string.err_getOtpKeyFail));
		}
		
		mToolImageHelp = (ImageButton)findViewById(R.id.toolbar_about_img);
		mToolImageHelp.setOnClickListener(mClickListener);
		mToolImageTime = (ImageButton)findViewById(R.id.toolbar_time_img);
		mToolImageTime.setOnClickListener(mClickListener);		
		mToolImageSetting = (ImageButton)findViewById(R.id.toolbar_setting_img);
		mToolImageSetting.setOnClickListener(mClickListener);

		mSerialView = findViewById(R.id.ly_serial);
		mSerialView.setVisibility(View.GONE);		

		Button button = (Button)findViewById(R.id.btn_serial_on);
		button.setOnClickListener(mSerialClickListener);

		button = (Button)findViewById(R.id.btn_serial_off);
		button.setOnClickListener(mSerialClickListener);
		
		mOtpCopyButton = (Button)findViewById(R.id.btn_copy);
		mOtpCopyButton.setOnClickListener(mOtpCopyBtnListener);

		mLogoImage = (ImageView)findViewById(R.id.image_logo);
		
		
		setSerialNumber();
		
		
		if(mOtpViewController == null) {
			// mOtpNumberHandler is passed in here, and messages on it update otpNumber for the
			// copy button.
			mOtpViewController = new OtpViewController(this, mContextUtil, OTP_TIME_INTERVAL, mOtpNumberHandler);
		}
		// With automatic sync on, server time is fetched at start with false; the toolbar time
		// button makes the same call with true.
		if(mContextUtil.getIsTimeSyncAuto()) {
			getServerTime(false, mServerTimeHandler);
		}
		
		intentGetInfo = getIntent();
		ata = intentGetInfo.getStringExtra("ata");
		ataFresh = intentGetInfo.getStringExtra("ataFresh");
		
		// The copy button replaces the logo only when either extra equals Intent.ACTION_VIEW; the
		// click listener checks the same condition again.
		if (Intent.ACTION_VIEW.equals(ata) || Intent.ACTION_VIEW.equals(ataFresh)) {
		mOtpCopyButton.setVisibility(View.VISIBLE);
		mLogoImage.setVisibility(View.GONE);
		}else {
			mLogoImage.setVisibility(View.VISIBLE);
			mOtpCopyButton.setVisibility(View.GONE);
		}
	}	

	/**
	 * Help and settings open for result with ata and ataFresh passed along and the close timer
	 * stopped, so the idle timeout does not fire while another screen is on top; the time button
	 * only sends a server time request.
	 */
	public void processNext(View view) {
		Intent intent = null;
		int requestCode = 0;
		switch(view.getId()) {
		case R.id.toolbar_about_img:
			intent = new Intent(OtpActivity.this, HelpMainActivity.class);
			intent.putExtra("ata", ata);
			intent.putExtra("ataFresh", ataFresh);
			requestCode = VIEW_ID_HELP_MAIN;
			break;
			
		case R.id.toolbar_setting_img:
			intent = new Intent(OtpActivity.this, SetMainActivity.class);
			intent.putExtra("ata", ata);
			intent.putExtra("ataFresh", ataFresh);
			requestCode = VIEW_ID_SET_MAIN;
			break;
			
		case R.id.toolbar_time_img:
			getServerTime(true, mServerTimeHandler);
			return;
		}
		
		if(intent != null) {
			intent.putExtra("ata", ata);
			intent.putExtra("ataFresh", ataFresh);
			startActivityForResult(requestCode, intent);
			stopCloseTimer();
		}
	}
		
	
	private IHandler mServerTimeHandler = new IHandler(){
		@Override
		public void onResponse(int iCode, String results) {
			if(iCode == IHandler.HANDLE_ID_HTTPS_SUCCESS) {
				// The response body is parsed as an integer server time, and the gap is server
				// minus device, so 1000 and 990 give 10. The gap is stored in mContextUtil, where
				// HelpMainActivity reads it through getTimeGap.
				int serverTime = Integer.parseInt(results);
				int currentTime = OtpUtil.getTime();
				int timeGapS = serverTime - currentTime;
				mContextUtil.setTimeGap(timeGapS);
				
				if(Logger.mUseLogSetting) {
					Logger.i(TAG, "timeGap=" + timeGapS);
				}
				
				DialogUtil.makeToastMessage(OtpActivity.this, getResources().getString(R.string.timeReset_success));

				// Timer reset
				mOtpViewController.stopTimer();
				mOtpViewController.startTimer();
			}
			else {
				DialogUtil.makeErrorDialog(OtpActivity.this, getString(R.string.err_getServerTime));
			}
		}
	};

	 private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Clicks are ignored while a network dialog is shown; otherwise each click counts as
			// activity and restarts the idle timer.
			if(isNetworkDialog()) {
				return ;
			}
			
			startCloseTimer();
			processNext(view);
		}
	};

	private View.OnClickListener mSerialClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// mAnimating blocks more taps on either serial button until the running slide ends,
			// and onAnimationEnd clears it.
			if(mAnimating) {
				return ;
			}
			mAnimating = true;
			
			switch(view.getId()){
			case R.id.btn_serial_on:
			{
				// The panel is made visible before sliding up so the animation can be seen; when
				// it slides down, it is hidden only after the slide ends.
				mSerialView.setVisibility(View.VISIBLE);
				mSerialView.clearAnimation();
				Animation animation = AnimationUtils.loadAnimation(OtpActivity.this, R.anim.slide_up);
				animation.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						mAnimating = false;
					}
				});
				mSerialView.startAnimation(animation);
			}
			break;
			
			case R.id.btn_serial_off:
			{
				mSerialView.clearAnimation();
				Animation animation = AnimationUtils.loadAnimation(OtpActivity.this, R.anim.slide_down);
				animation.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						mSerialView.setVisibility(View.GONE);
						mAnimating = false;
					}
				});
				mSerialView.startAnimation(animation);
			}
			break;
			}
		}	
	};

	@Override
	public void onResume() {
		super.onResume();
		mOtpViewController.startTimer();
		startCloseTimer();
		
		// network 다이얼로그가 떠 있는 경우 닫음
		if(isNetworkDialog()) {
			endNetworkDialog();			
		}
	}

	@Override
	public void onPause() {
		mOtpViewController.stopTimer();
		if(isNetworkDialog()) {
			endNetworkDialog();
		}		
		super.onPause();
	}

	@Override
	public void onStop() {
		mOtpViewController.stopTimer();
		super.onStop();
	}

	@Override
	public void onDestroy() {
		mOtpViewController.stopTimer();
		// Also removes the pending idle check so the close timer does not keep running after
		// destruction.
		stopCloseTimer();
		super.onDestroy();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity restarts the idle timer.
		startCloseTimer();
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key restarts the idle timer; Back asks for confirmation and is consumed, while other
		// keys return false.
		startCloseTimer();
		if(keyCode == KeyEvent.KEYCODE_BACK) { 
			makeDialogCloseProgram(this, getResources().getString(R.string.end_dialog));
			return true;
		}
		return false;

	}

	private boolean bStartCloseTimer = false;
	private boolean bIsTimeoutDialog = false;
	/**
	 * Runs on timeout: stops both timers, shows the timeout dialog and sets bIsTimeoutDialog so
	 * that its close button ends the program.
	 */
	protected Handler mCloseHandler = new Handler() {
		public void handleMessage(Message msg) {
			stopCloseTimer();
			mOtpViewController.stopTimer();		
			makeDialogTimeoutCloseProgram(OtpActivity.this, getResources().getString(R.string.end_dialog_timeout));
			bIsTimeoutDialog = true;
		}
	};

	/**
	 * Each run checks for timeout, then reposts itself one interval later until stopCloseTimer
	 * removes it.
	 */
	private Runnable mCloseTimer = new Runnable() {
        @Override   
        public void run() {
        	processTimeoutCheck();
			mCloseHandler.postDelayed(this, CLOSE_TIMER_INTERVAL);
        }
    };

	// 타임아웃 다이얼로그 상태면 닫기 버튼으로 프로그램 종료
	@Override
    public boolean onDlgBtnClickListener_close(DialogInterface dialog, int which){
		if(bIsTimeoutDialog) {
			closeProgram();
		}
    	else {
    		return super.onDlgBtnClickListener_close(dialog, which);
    	}
		return true;
    }
	
	// 첫 실행은 표시만 하고, 다음 주기에서 타임아웃 처리
	private void processTimeoutCheck() {
		if(!bStartCloseTimer) {
			bStartCloseTimer = true;
		}
		else {
			mCloseHandler.sendMessageDelayed(mCloseHandler.obtainMessage(), 800);
			bStartCloseTimer = false;
		}
	}

	public void startCloseTimer() {
		// Clearing the flag and reposting makes the check run now and arm again, which pushes the
		// timeout a full interval past this call.
		bStartCloseTimer = false;
		mCloseHandler.removeCallbacks(mCloseTimer);
		mCloseHandler.post(mCloseTimer);
	}

	public void stopCloseTimer() {
		bStartCloseTimer = false;
		mCloseHandler.removeCallbacks(mCloseTimer);
	}
	
	
	private View.OnClickListener mOtpCopyBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Copying works only for ACTION_VIEW launches; otherwise the click only writes a debug
			// log.
			if(Intent.ACTION_VIEW.equals(ata) || Intent.ACTION_VIEW.equals(ataFresh)) {
				otpCopy();
			}
			else {
				Log.d("####", "이벤트 락::: ");
			}
		}
	};
	
	
	private Handler mOtpNumberHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Reads the string under the key otpNumber from the message bundle; a message without
			// that key sets otpNumber to null.
			otpNumber = msg.getData().getString("otpNumber");
			Log.d("####", "mOtpNumberHandler:::otpNumber updated");
			super.handleMessage(msg);
		}
	};
	
	private void setSerialNumber() {
		TextView textView = (TextView)findViewById(R.id.text_serial);
		if(textView != null) {
			byte[] byteSerial = mOtpObject.getSerial(mContextUtil.getOtpId());
			// The serial bytes for the current OTP id go to StringUtil.getFormatting with a dash
			// and KEY_UNIT_LEN; if the text view is missing, this step is skipped.
			String serial = StringUtil.getFormatting(byteSerial, "-", KEY_UNIT_LEN);
			textView.setText(serial);
		}
	}
}
