/*
 * Lets the user change the OTP PIN, or turn PIN use on or off. onCreate reads whether a PIN was in
 * use. When none was, it hides the current-PIN row and focuses the new-PIN field with a delayed
 * keyboard. The confirm button runs processNext, which checks the fields in a fixed order and
 * stops at the first error with a dialog and focus on that field. It then rewrites the key from
 * the old to the new password through mContextUtil, logs mOtpObject in with the new password and
 * saves the PIN-use flag. Two Handlers queue keyboard show and hide requests, with or without a
 * delay.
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

public class SetChangePinActivity extends AbsOtpNetActivity {
	private ToggleButton mBtnUsePin;
	private String mCurPin, mPin, mPin_re;
	private EditText mEditCurPin, mEditPin, mEditPin_re;
	private View mViewPin; /** 핀을 비활성화하였을 때 레이아웃 전체를 설정 */
	private OtpObject mOtpObject;
	private boolean mBeforeUsePin; // 처음 어플 접근시 핀 사용 유무 저장
	
	/** 키보드 표시/숨김을 핸들러로 처리 */
	private InputMethodManager mImManager;
	/**
	 * Both handlers take the target EditText from Message.obj and run on the looper of the thread
	 * that built the activity, so keyboardShow and keyboardHide queue the keyboard change instead
	 * of doing it inside the current event.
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
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setScreen(R.string.title_change_pin, R.layout.view_set_change_pin, true);
		
		mOtpObject = OtpObject.getInstance(this);
		((Button) findViewById(R.id.btn_confirm)).setOnClickListener(mClickListener);

		// Read once here, and processNext relies on this value rather than the live setting to
		// decide whether the current PIN must be verified.
		mBeforeUsePin = (mContextUtil.getUsePin() == YES);
		
		// 여기의 핀 사용 유무는 재설정시 사용하지 않을 수 있으므로, 최초 접속시의 설정 값을 받아온다
		mBtnUsePin = (ToggleButton) findViewById(R.id.btn_use_pin);
		mBtnUsePin.setOnClickListener(mClickListenerUsePin);
		// The toggle always starts on, whatever the stored setting; turning it off goes through
		// the confirmation dialog in processClick_UsePin.
		mBtnUsePin.setChecked(true);
		
		mEditCurPin = (EditText) findViewById(R.id.edit_curPin);
		mEditPin = (EditText) findViewById(R.id.edit_changePin);
		mEditPin_re = (EditText) findViewById(R.id.edit_changePin_re);
		mEditCurPin.setOnEditorActionListener(mEditorActionListener);
		mEditPin.setOnEditorActionListener(mEditorActionListener);
		mEditPin_re.setOnEditorActionListener(mEditorActionListener);

		mImManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// With no previous PIN there is nothing to verify, so the current-PIN row is removed from
		// the layout and focus starts on the new PIN.
		if (!mBeforeUsePin) { // 이 전 핀 사용 설정이 해제된 경우
			findViewById(R.id.ly_curPin).setVisibility(View.GONE);
			mEditPin.requestFocus();
			keyboardShow(mEditPin);
		} else {
			mEditCurPin.requestFocus();
			keyboardShow(mEditCurPin);
		}
		
		mViewPin = findViewById(R.id.ly_setPin);
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			processNext(v);
		}
	};

	public synchronized void processNext(View v) {
		mCurPin = mEditCurPin.getText().toString().trim();
		mPin = mEditPin.getText().toString().trim();
		mPin_re = mEditPin_re.getText().toString().trim();
		
		// Old and new passwords come from the snapshot and the toggle. With a PIN before and the
		// toggle on, old is the typed current PIN's bytes and new is the typed new PIN's bytes.
		// With no PIN before and the toggle off, both are the default password from mContextUtil.
		byte[] oldPassword = mBeforeUsePin ? mCurPin.getBytes() :	mContextUtil.getDefaultPassword(this);
		byte[] newPassword = (mBtnUsePin.isChecked()) ? mPin.getBytes() :	mContextUtil.getDefaultPassword(this);

		if (mBeforeUsePin) {
			if (mCurPin.length() <= 0) {
				DialogUtil.makeErrorDialog(v.getContext(),
						getResources().getString(R.string.err_nullPin));
				mEditCurPin.requestFocus();
				return;
			}

			// A wrong current PIN clears that field so it is retyped from scratch.
			if (!mOtpObject.verifyPin(oldPassword)) {
				DialogUtil.makeErrorDialog(v.getContext(),
						getResources().getString(R.string.err_invalidPin));
				mEditCurPin.setText("");
				mEditCurPin.requestFocus();
				return;
			}
		}

		if (mBtnUsePin.isChecked()) {
			if (mPin.length() <= 0) {
				DialogUtil.makeErrorDialog(v.getContext(),
						getResources().getString(R.string.err_nullChangePin));
				mEditPin.requestFocus();
				return;
			}
			else if (mPin.length() < PIN_LENGTH_MIN)
			{
	            DialogUtil.makeErrorDialog(v.getContext(), 
	            		getResources().getString(R.string.err_notEnoughPin));
				mEditPin.requestFocus();
	            return;
			}

			// Any code other than SUCCESS_PIN is mapped to a message below. Both new-PIN fields
			// are cleared so a rejected PIN cannot stay in the confirmation.
			int suitable = mOtpObject.isSuitablePin(mPin); // 신규 핀의 적정성 확인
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
				mEditPin_re.setText("");
				mEditPin.requestFocus();
				return;
			}

			if (mPin_re.length() <= 0) {
				DialogUtil.makeErrorDialog(v.getContext(),
						getResources().getString(R.string.err_nullChangePin));
				mEditPin_re.requestFocus();
				return;
			}
            else if (mPin_re.length() < PIN_LENGTH_MIN)
            {
	            DialogUtil.makeErrorDialog(v.getContext(), 
	            		getResources().getString(R.string.err_notEnoughPin));
				mEditPin_re.requestFocus();
	            return;
            }

			// On a mismatch only the confirmation is cleared, keeping the new PIN that already
			// passed the checks above.
			if (!mPin.equals(mPin_re)) {
				DialogUtil.makeErrorDialog(v.getContext(), getResources()
						.getString(R.string.err_differentPin));
				mEditPin_re.setText("");
				mEditPin_re.requestFocus();
				return;
			}
		}

		// The key rewrite runs on this thread between the progress dialog calls, and an exception
		// is handled the same way as a false return.
		startProcessDialog();
		boolean writeSuccess = true;
		try {
			writeSuccess = mContextUtil.writeChangePin(oldPassword, newPassword); // 처리 성공해야
																		// 변경 가능..
		} catch (Exception e) {
			e.printStackTrace();
			writeSuccess = false;
		}
		// On failure none of the login or settings calls below run.
		if (!writeSuccess) {
			DialogUtil.makeErrorDialog(this, getResources().getString(R.string.err_getOtpKeyFail));
			endProcessingDialog();
			return;
		}
		
		// The new password is used only after writeChangePin accepted it, so the login, the
		// PIN-use flag and the stored value below all follow the same successful change.
		mOtpObject.login(newPassword);
		mContextUtil.setUsePin(mBtnUsePin.isChecked() ? YES : NO);
		// The next start logs in with this stored key.
		mContextUtil.setOtpUseBcNo(new String(newPassword));
		
		endProcessingDialog();
		DialogUtil.makeNoticeDialog(this, getResources().getString(
				R.string.dialog_title_changePin_complete),
				getResources().getString(R.string.dialog_msg_changePin_complete),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The completion dialog's button hands this activity's own starting intent
						// back through goBackResult.
						Intent intent = getIntent();
						goBackResult(intent);
					}
				});
	}

	private View.OnClickListener mClickListenerUsePin = new View.OnClickListener() {	// 핀설정 사용 유무
		@Override
		public void onClick(View v) {
			processClick_UsePin(v, mViewID);
		}
	};

	/**
	 * viewID is not read. Checking the toggle shows the PIN layout at once. Unchecking first asks
	 * for confirmation, and the toggle, already flipped off by the click, stays off unless the
	 * user declines.
	 */
	public void processClick_UsePin(View v, int viewID) {
		if (mBtnUsePin.isChecked()) {
			mViewPin.setVisibility(View.VISIBLE);
			mEditPin.requestFocus();
			keyboardShow(mEditPin, false);
		} else {
			DialogUtil.makeYesNoDialog(this, getResources().getString(
					R.string.dialog_title_setPin_not_use),
					getResources().getString(R.string.dialog_msg_setPin_not_use),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Confirming hides and clears the new-PIN fields. With the toggle off,
							// processNext skips the new-PIN checks and uses the default password
							// as the new one.
							mViewPin.setVisibility(View.GONE);
							mEditPin.setText("");
							mEditPin_re.setText("");
							keyboardHide(mEditPin, false);
						}
					}, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Declining re-checks the toggle, which the click had unchecked, and
							// brings the fields back.
							mBtnUsePin.setChecked(true);
							mViewPin.setVisibility(View.VISIBLE);
							mEditPin.requestFocus();
							keyboardShow(mEditPin, false);
						}
					});
		}
	}
	
	private TextView.OnEditorActionListener mEditorActionListener	= 	new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
			// Done or Enter hides the keyboard at once. Returning false in every case leaves the
			// field's default action, such as moving focus, in place.
			if(actionId == EditorInfo.IME_ACTION_DONE
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
				keyboardHide((EditText)view, false);
			}
			// 핀 사용 해제 상태에서 현재 핀 입력 후 다음으로 넘어가면 키보드를 숨긴다
			else if (actionId == EditorInfo.IME_ACTION_NEXT && view.getId() == R.id.edit_curPin) {
				// Next from the current-PIN field hides the keyboard only when PIN use is off,
				// since no new-PIN field is visible to type into.
				if (!mBtnUsePin.isChecked()) {
					keyboardHide((EditText)view, false);
				}
			}
			return false;
		}
	};
	
	/**
	 * The one-argument forms delay by 500 ms and are used from onCreate. The toggle and editor
	 * paths call the immediate forms.
	 */
	private void keyboardShow(EditText editText) {
		keyboardShow(editText, true);
	}
	
	private void keyboardHide(EditText editText) {
		keyboardHide(editText, true);
	}
	
	private void keyboardShow(EditText editText, boolean delay) {
		// obtainMessage takes a pooled Message already bound to this handler, and the field
		// travels in obj to handleMessage.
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
	
	@Override
	protected void onDestroy() {
		if (mImManager != null) {
			// Hides the keyboard directly rather than through the handler, so it happens before
			// super.onDestroy.
			mImManager.hideSoftInputFromWindow(mEditPin.getWindowToken(), 0);
		}
		super.onDestroy();
	}
}
