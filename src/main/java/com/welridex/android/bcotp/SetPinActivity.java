/*
 * First PIN registration after key issue. The user either enters a PIN twice or turns PIN use off
 * after confirming. processNextById validates the input and, when a PIN is used, rewrites the key
 * from the default password to that PIN. It then logs mOtpObject in and records that a PIN was
 * set. A completion dialog then starts OtpActivity, passing on the "ataFresh" extra received at
 * launch, and closes this screen. Back, whether the key or the title's previous button, only shows
 * a notice that setup is not complete.
 */
package com.welridex.android.bcotp;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welridex.android.bcotp.util.DialogUtil;

public class SetPinActivity extends AbsOtpNetActivity {
	private EditText mEditPin, mEditPinRe;
	private ToggleButton mBtnUsePin;
	private View mLayoutPin; /** 핀을 비활성화하였을 때 레이아웃 전체를 설정 */
	private String ataFresh; // Fresh값을 처음 intent로 전달 받아서.. 계속 들고 있다가 startActivityForResult()로 전달 가능하도록
	private boolean mProgressing = false; // 핀 등록 처리의 중복 실행 방지
	
	private OtpObject mOtpObject;
	
	private InputMethodManager mImManager;
	/**
	 * Each handler reads the EditText from Message.obj and runs on the looper of the thread that
	 * built the activity, so keyboard changes are queued rather than done inside the current
	 * event.
	 */
	private Handler mImeShowHandler = new Handler() {
		public void handleMessage(Message msg) {
			EditText editText = (EditText)msg.obj;
			mImManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		}
	};
	
	private Handler mImeHideHandler = new Handler() {
		public void handleMessage(Message msg) {
			EditText editText = (EditText)msg.obj;
			mImManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	};
	
	private Intent intentGetInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/** 화면 설정 */
		setScreenById(mViewID);

		/** OTP 로그인 객체 정보 */
		mOtpObject = OtpObject.getInstance(this);
		((Button) findViewById(R.id.btn_confirm)).setOnClickListener(mClickListener);

		/** 입력 텍스트 */
		mEditPin = (EditText) findViewById(R.id.edit_pin);
		mEditPinRe = (EditText) findViewById(R.id.edit_pin_re);
		// Only the confirmation field gets the editor listener, so Done there hides the keyboard
		// while the first field keeps its default action.
		mEditPinRe.setOnEditorActionListener(mEditorActionListener);

		/** 버튼 설정*/
		mBtnUsePin = (ToggleButton) findViewById(R.id.btn_use_pin);
		mBtnUsePin.setOnClickListener(mClickListenerUsePin);
		// The toggle always starts on; turning it off requires the confirmation in
		// processClick_UsePin.
		mBtnUsePin.setChecked(true);
		
		mLayoutPin = findViewById(R.id.ly_edit);
		
		mImManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The one-argument form delays by 500 ms, so the keyboard is requested after the new
		// screen is shown.
		keyboardShow(mEditPin);
		
		/**
		 * 인텐트로 넘어오는 변수 값들을 저장한다
		 */
		intentGetInfo = getIntent();
		ataFresh = intentGetInfo.getStringExtra("ataFresh");
	}

	/**
	 * PIN 설정시 비밀번호 발급화면 보이도록 설정
	 * @param idActivity : Activity ID
	 */
	private void setScreenById(int idActivity) {
		// idActivity is not read: the title and layout are always the issue-PIN ones, and false is
		// passed as setScreen's third argument.
		int idTitle, idLayout;
		idTitle = R.string.title_issue;
		idLayout = R.layout.view_issue_pin;
		
		setScreen(idTitle, idLayout, 
				false);
	}
	
	/**
	 * PIN 확인 버튼 이벤트 처리
	 * @param v : view
	 * @param viewID : View ID
	 */
	public void processNextById(View v, int viewID) {
		// Both stay null while the toggle is off and are read again only inside toggle-on
		// branches.
		String passwd = null, passwd_re = null;

		if (mBtnUsePin.isChecked()) {
			passwd = mEditPin.getText().toString().trim();
			passwd_re = mEditPinRe.getText().toString().trim();

			if (passwd.length() <= 0) {
				DialogUtil.makeErrorDialog(v.getContext(),
						getResources().getString(R.string.err_nullPin));
				mEditPin.requestFocus();
				return;
			}
			else if (passwd.length() < PIN_LENGTH_MIN)
			{
	            DialogUtil.makeErrorDialog(v.getContext(), 
	            		getResources().getString(R.string.err_notEnoughPin));
				mEditPin.requestFocus();
	            return;
			}

			// Any code other than SUCCESS_PIN is mapped to a message below. Both fields are
			// cleared so the confirmation cannot keep a rejected PIN.
			int suitable = mOtpObject.isSuitablePin(passwd);	// 신규 핀의 적정성 확인 
			if (suitable != SUCCESS_PIN) {
				int errId = 0;
				switch (suitable)
				{
				case ERR_PIN_NULL:
					errId = R.string.err_nullPin;
					break;
				case ERR_PIN_SAME_CHAR:
					errId = R.string.err_sameCharPin;
					break;
				case ERR_PIN_LINEAR_CHAR:
					errId = R.string.err_linearCharPin;
					break;
				}
				DialogUtil.makeErrorDialog(v.getContext(), 
						getResources().getString(errId));
				mEditPin.setText("");
				mEditPinRe.setText("");
				mEditPin.requestFocus();
				return;
			}

			if (passwd_re.length() <= 0) {
				DialogUtil.makeErrorDialog(v.getContext(),
						getResources().getString(R.string.err_nullPin));
				mEditPinRe.requestFocus();
				return;
			}
			else if (passwd_re.length() < PIN_LENGTH_MIN)
			{
	            DialogUtil.makeErrorDialog(v.getContext(), 
	            		getResources().getString(R.string.err_notEnoughPin));
	            mEditPinRe.requestFocus();
				return;
			}

			// On a mismatch only the confirmation is cleared, keeping the first PIN that passed
			// the checks above.
			if (!passwd.equals(passwd_re)) {
				DialogUtil.makeErrorDialog(v.getContext(), getResources()
						.getString(R.string.err_differentPin));
				mEditPinRe.setText("");
				mEditPinRe.requestFocus();
				return;
			}
		}

		// 처리 중이 아닐 때만 핀을 등록한다
		if (!mProgressing)
		{
			// The flag is set before any work and cleared only on failure. After a success, later
			// confirm taps skip registration and go straight to the completion dialog.
			mProgressing = true;
			startProcessDialog();
			
			boolean succ = true;
			byte[] secretKey;
			
			// With PIN use on, the key is rewritten from the default password to the typed PIN.
			// With it off, no write happens, succ stays true and the default password itself
			// becomes the login secret.
			if (mBtnUsePin.isChecked()) {
				secretKey = passwd.getBytes();
				try {
					succ = mContextUtil.writeChangePin(mContextUtil.getDefaultPassword(this), secretKey);
				} catch (Exception e) {
					e.printStackTrace();
					succ = false;
				}
			} else {
				secretKey = mContextUtil.getDefaultPassword(this);
			}
			// The progress dialog closes before succ is checked, so the error dialog never appears
			// under it.
			endProcessingDialog();
			
			if (!succ) {
				DialogUtil.makeErrorDialog(this,
						getResources().getString(R.string.err_getOtpKeyFail));
				mProgressing = false;
				return;
			}
			
			// setPin(YES) records that registration finished, separately from setUsePin, which
			// records whether a PIN is required.
			mOtpObject.login(secretKey);
			mContextUtil.setUsePin(mBtnUsePin.isChecked() ? YES : NO);
			mContextUtil.setPin(YES);
		}

		dialogById(mViewID);
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			processNextById(v, mViewID);
		}
	};
	
	private TextView.OnEditorActionListener mEditorActionListener	= 	
		new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					keyboardHide((EditText)view, false);
				}
				return false;
			}
		};
	
	private View.OnClickListener mClickListenerUsePin = new View.OnClickListener() {
		@Override
		public void onClick(View v) {						// 핀 사용 버튼 클릭 Listener
			processClick_UsePin(v, mViewID);
		}
	};

	/**
	 * viewID is not read. Fields are disabled as well as hidden while PIN use is off, so they
	 * cannot take input.
	 */
	public void processClick_UsePin(View v, int viewID) {	// 핀 사용 버튼 클릭 이벤트 처리
		if (mBtnUsePin.isChecked()) {						// 핀 버튼 클릭 이벤트
			mLayoutPin.setVisibility(View.VISIBLE);
			mEditPin.setEnabled(true);
			mEditPinRe.setEnabled(true);
			mEditPin.requestFocus();
			keyboardShow(mEditPin, false);
		} else {
			DialogUtil.makeYesNoDialog(this,
					getResources().getString(R.string.dialog_title_setPin_not_use),
					getResources().getString(R.string.dialog_msg_setPin_not_use), 
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							mLayoutPin.setVisibility(View.GONE);
							mEditPin.setEnabled(false);
							mEditPinRe.setEnabled(false);
							mEditPin.setText("");
							mEditPinRe.setText("");
							keyboardHide(mEditPin, false);
						}
					},
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Declining re-checks the toggle that the click unchecked. Unlike the
							// checked branch, this path does not request the keyboard.
							mLayoutPin.setVisibility(View.VISIBLE);
							mBtnUsePin.setChecked(true);
							mEditPin.setEnabled(true);
							mEditPinRe.setEnabled(true);
							mEditPin.requestFocus();
						}
					});
		}
	}
	
	/**
	 * 비밀번호 발급 완료 후, dialog window 처리 수행
	 * @param idLayout : layout view id
	 */
	private void dialogById(int idLayout) {

		DialogUtil.makeNoticeDialog(this,
				getResources().getString(R.string.dialog_title_issue_complete),
				getResources().getString(R.string.dialog_msg_issue_complete),

				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// goNextActivity ignores its argument; mViewID is passed only to fit its
						// signature.
						goNextActivity(mViewID);
					}
				});
	}

	/**
	 * 다이얼로그 확인 버튼 클릭시 다음 엑티비티로 이동을 위한 콜백 함수 
	 * @param viewID : 엑티비티 ViewID 값
	 */
	private void goNextActivity(int viewID) {
		Intent intent = new Intent(this, OtpActivity.class);
		intent.putExtra("ataFresh", ataFresh);

		// finish() right after starting removes this screen from the back stack, so going back
		// from OtpActivity does not return here.
		startActivityForResult(VIEW_ID_OTP, intent);
		// 현재 엑티비티를 종료한다
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is never called, so Back never closes this screen; it only shows the
        // incomplete-setup notice.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	dialogNeedPassword();
        	return false;
        }
		// Every other key is reported as handled at activity level.
		return true;
	}
	@Override
	public void processTitleClick(View v) {
		// The title's previous button gets the same notice as the Back key instead of leaving.
		if(v.getId()==R.id.title_button_prev)
			dialogNeedPassword();
	}
    public void dialogNeedPassword() {
        DialogUtil.makeNoticeDialog(this, 
                getString(R.string.dialog_title_not_complete_setPin),
                getString(R.string.dialog_msg_not_complete_setPin), 
                new DialogInterface.OnClickListener() {
                    // The listener is empty, so acknowledging the notice leaves the user on this
                    // screen.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
    }
	private void keyboardShow(EditText editText) {
		keyboardShow(editText, true);
	}
	
	private void keyboardHide(EditText editText) {
		keyboardHide(editText, true);
	}
	
	/**
	 * With delay the request waits 500 ms; without it the request is queued to run after the
	 * current event.
	 */
	private void keyboardShow(EditText editText, boolean delay) {
		Message msg = mImeShowHandler.obtainMessage();
		msg.obj = editText;
		if (delay) {	// 딜레이를 주어 화면에 보여지도록..
			mImeShowHandler.sendMessageDelayed(msg, 500);
		}
		else {
			mImeShowHandler.sendMessage(msg);
		}
	}
	
	private void keyboardHide(EditText editText, boolean delay) {
		Message msg = mImeHideHandler.obtainMessage();
		msg.obj = editText;
		if (delay) {	// 딜레이를 주어 처리되도록..
			mImeHideHandler.sendMessageDelayed(msg, 500);
		}
		else {
			mImeHideHandler.sendMessage(msg);
		}
	}
}
