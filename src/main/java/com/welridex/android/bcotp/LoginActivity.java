/*
 * Checks the user's PIN against OtpObject and, on success, sends the OTP to where the launch came
 * from: back to a calling app as a result, to an https page on the app's web host, or on to
 * OtpActivity. The launch type comes from the intent action in onCreate. External launches first
 * require an issued token, a set PIN, a valid device code and an error count under the limit, and
 * log in automatically with the default password when PIN use is off. Failed attempts are counted
 * persistently through mContextUtil and reset to zero after any success.
 */
package com.welridex.android.bcotp;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.welridex.android.bcotp.util.DialogUtil;
import com.welridex.android.bcotp.util.Logger;

public class LoginActivity extends AbsOtpActivity {

	private OtpObject mOtpObject;
	private EditText mEditPin;
	private int mIsUsePin = 1; // 사용안함(0), 사용함(1)
	/**
	 * Chooses, in login, which of the three result paths runs; it is set from the intent action by
	 * getExecuteAction.
	 */
	private int mExecuteType = EXECUTE_TYPE_LAUNCHER;
	private InputMethodManager mImManager;
	
	private String ata;
	private String ataFresh;
	private String appToappCheck;
	private Intent intentGetInfo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setScreen(R.string.title_login, R.layout.view_login, false, true);
		mOtpObject = OtpObject.getInstance(LoginActivity.this);
		mEditPin = (EditText)findViewById(R.id.edit_pin);
				
		mImManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		// Enter on key-down submits the PIN like the confirm button; other keys return false so
		// the field still handles them.
		mEditPin.setOnKeyListener(new View.OnKeyListener() {
		    public boolean onKey(View v, int keyCode, KeyEvent event) {
		    	if(event.getAction() == KeyEvent.ACTION_DOWN) {
			        switch (keyCode)
			        {
			            case KeyEvent.KEYCODE_ENTER:
			            	processNext(v);
			                return true;
			        }    		
		    	}
		        return false;
		    }
		});
		
		Button btn  = (Button)findViewById(R.id.btn_confirm);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				processNext(view);
			}
		});
		
		mExecuteType = getExecuteAction(getIntent());
		if(Logger.mUseLogSetting) {
			Logger.i(TAG, "mExecuteType="+mExecuteType);
		}
		
		if(mExecuteType != EXECUTE_TYPE_LAUNCHER) {
			// WAS에서 강제로 OTP App을 cd하거나 외부앱에서 OTP앱을 실행할 경우 
			// 반드시 Token활성과 OTP앱을 초기화(PIN)한 상태여야 가능 
			int issued = mContextUtil.getIssued();
			int isSetPin = mContextUtil.getSetPin();
			int isUsePin = mContextUtil.getUsePin();
			int pinErrCount = mContextUtil.getPinErrCount();
			boolean validDevice = mContextUtil.checkDeviceCode(mContextUtil.getDeviceCode(LoginActivity.this));
			mIsUsePin = isUsePin;
			// Any one failed condition blocks the external launch, and the dialog's button
			// finishes the activity.
			if(issued != YES || isSetPin != YES || !validDevice || pinErrCount >= PIN_ERR_COUNT_MAX) {
				// 외부앱 실행일경우 OTP앱이 정상상태가 아니면 Dialog message 출력 및 Activity 종료 처리
				DialogUtil.makeNoticeDialog(LoginActivity.this, 
						getResources().getString(R.string.err_execute_default_title), 
						getResources().getString(R.string.err_execute_default_msg), 
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						});
			}

			else if(mIsUsePin == NO) {
				// 초기 Pin 설정은 사용하지 않는 경우는 default pw 자동 입력후 서비스 연결
				login(mContextUtil.getDefaultPassword(LoginActivity.this));
			}
		}
		
		// ata and ataFresh are copied from the incoming extras and passed on to OtpActivity, where
		// an ACTION_VIEW value in either one shows the copy button.
		intentGetInfo = getIntent();
		appToappCheck = intentGetInfo.getAction();
		ata = intentGetInfo.getStringExtra("ata");
		ataFresh = intentGetInfo.getStringExtra("ataFresh");
	}
	
	private void processNext(View view) {
		String pin = mEditPin.getText().toString().trim();
		// The PIN is trimmed before this check, so a PIN made only of spaces counts as empty.
		if(pin.length() <= 0) {
			DialogUtil.makeErrorDialog(LoginActivity.this, getResources().getString(R.string.err_nullPin));
			mImeHandler.sendMessageDelayed(mImeHandler.obtainMessage(), 800);
		}
		else {
			login(pin.getBytes());
		}
	}

    private void login(byte[] pin) {
		try {
			// A false result counts as a wrong PIN; a thrown exception shows a data error instead
			// and leaves the count unchanged.
			if(!mOtpObject.login(pin)) {
				int pinErrCount = mContextUtil.getPinErrCount() + 1;
				mContextUtil.setPinErrCount(pinErrCount);
				// Below the limit, the message gets the count, the limit and the tries left; with
				// a limit of 5, the third failure gives 3, 5 and 2. Reaching the limit shows a
				// dialog that finishes the activity.
				if(pinErrCount < PIN_ERR_COUNT_MAX) {
					DialogUtil.makeNoticeDialog(LoginActivity.this, 
							getResources().getString(R.string.dialog_title_pin_err), 
							String.format(getResources().getString(R.string.dialog_msg_pin_err), pinErrCount, PIN_ERR_COUNT_MAX, PIN_ERR_COUNT_MAX-pinErrCount), 
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							});
					mImeHandler.sendMessageDelayed(mImeHandler.obtainMessage(), 800);
				}
				else {
					DialogUtil.makeNoticeDialog(LoginActivity.this, 
							getResources().getString(R.string.dialog_title_pin_max_err),
							String.format(getResources().getString(R.string.dialog_msg_pin_max_err), PIN_ERR_COUNT_MAX), 
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							});
				}
				
				// Clears the wrong PIN in both failure cases so the next try starts empty.
				mEditPin.setText("");
				return;
			}			
		} catch (Exception e) {
			DialogUtil.makeErrorDialog(LoginActivity.this, getResources().getString(R.string.err_getOtpDataFail));
			mEditPin.setText("");
			return;
		}
		mContextUtil.setPinErrCount(0); // PIN오류횟수 0으로 리셋			
		if(mExecuteType == EXECUTE_TYPE_APP) {
			processForMultiApp(mOtpObject.getSerial(mContextUtil.getOtpId()), mOtpObject.getKey());
		}
		else if(mExecuteType == EXECUTE_TYPE_WEB) {
			processForMultiWeb(mOtpObject.getSerial(mContextUtil.getOtpId()), mOtpObject.getKey());
		}
		else {
			processForInApp();
		}
    }
    
    private void processForInApp() {
		Intent intent = new Intent(LoginActivity.this, OtpActivity.class);
		intent.putExtra("ataFresh", ataFresh);
		intent.putExtra("ata", ata);
		startActivityForResult(VIEW_ID_OTP, intent);
    	// Calling finish right after starting OtpActivity takes the login screen off the back
    	// stack.
    	finish();
    }
    
    private void processForMultiApp(byte[] serial, byte[] key) {
		int otpNumber = mContextUtil.otpGenerate(serial, key);
		Logger.i(LoginActivity.this, "bcotp generate OTP Number");
		// The caller's own intent is reused as the result, so its extras come back along with
		// EXTRA_OTP.
		Intent intent = getIntent();
		intent.putExtra("ataFresh", ataFresh);
		intent.putExtra("ata", ata);
		intent.putExtra(EXTRA_OTP, otpNumber);		
		setResult(RESULT_OK, intent);
		finish();
    }
    
    private void processForMultiWeb(byte[] serial, byte[] key) {
		Uri data = getIntent().getData();
		String nextURL = data.getQueryParameter("nextUrl");
		Logger.i(LoginActivity.this, "bcotp parsed next URL from data of caller intent["+nextURL+"]");
		// Without a nextUrl query parameter the activity logs the problem and stays open, and no
		// OTP is sent.
		if(nextURL == null) {
			Logger.e(LoginActivity.this, "next URL not found. scheme is ..[bcotp://bcotp.login?nextUrl=http://url_you_want]");
			return;
		}
		// The OTP goes only to https pages on the app's own web host, the host of its CS page.
		Uri next = Uri.parse(nextURL);
		// The scheme must be https and the host must equal the host of uri_blog_cs, ignoring case;
		// otherwise no OTP is generated.
		if(!"https".equalsIgnoreCase(next.getScheme())
				|| !Uri.parse(getResources().getString(R.string.uri_blog_cs)).getHost().equalsIgnoreCase(next.getHost())) {
			Logger.e(LoginActivity.this, "next URL is not on the app's web host");
			return;
		}

		int otpNumber = mContextUtil.otpGenerate(serial, key);
		Logger.i(LoginActivity.this, "bcotp generate OTP Number");
		if(nextURL.indexOf("?") != -1) {
			nextURL += "&otp=" + otpNumber;
		}
		else {
			nextURL += "?otp=" + otpNumber;
		}
		
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(nextURL)));
		finish();
    }
    
	@Override
	public void onResume() {
		super.onResume();
		// Clears any PIN left from before the pause and asks for the keyboard again after 800 ms.
		if(mEditPin.getText().length() > 0) {
			mEditPin.setText("");
		}
		mImeHandler.sendMessageDelayed(mImeHandler.obtainMessage(), 800);		
	}

	@Override
	public void onPause() {
		super.onPause();
		if(mImManager != null && mImManager.isActive()) {
			mImManager.hideSoftInputFromWindow(mEditPin.getApplicationWindowToken(), 0);
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			makeDialogCloseProgram(this, getResources().getString(R.string.end_dialog));
		}
		return false;
	}

	/**
	 * A null action and any action other than ACTION_GET_OTP_APP or ACTION_VIEW both count as a
	 * launcher start.
	 */
	private int getExecuteAction(Intent intent) {
		int type = EXECUTE_TYPE_LAUNCHER;
		String action = intent.getAction();
		if(action == null) {
			return EXECUTE_TYPE_LAUNCHER;
		} else if(action.equals(ACTION_GET_OTP_APP)) {
			type = EXECUTE_TYPE_APP;
		} else if(action.equals(Intent.ACTION_VIEW)) {
			type = EXECUTE_TYPE_WEB;
		}
		return type;
	}	
	
    /**
     * Each message shows the soft keyboard on the PIN field; callers post it with an 800 ms delay.
     */
    private Handler mImeHandler = new Handler() {
	    public void handleMessage(Message msg) {
	    	if(mImManager != null) {
		    	mImManager.showSoftInput(mEditPin, 0);
	    	}
	    }
    };
}
