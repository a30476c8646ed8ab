/*
 * PIN confirmation screen, used before resetting the error count, showing the serial number help,
 * logging out or re-issuing. Stored settings decide whether the user types a PIN or the default
 * password is used, in which case the PIN field is hidden and the user just presses confirm. The
 * confirm button and the Enter key both run processNextById, which checks the PIN with OtpObject
 * and then dispatches on mViewID. The soft keyboard is shown and hidden through two handlers that
 * receive the EditText in the message.
 */
package com.welridex.android.bcotp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welridex.android.bcotp.util.DialogUtil;

public class CheckPinActivity extends AbsOtpNetActivity {

	private OtpObject mOtpObject;
	private EditText mEditPin;
	private byte[] mPin;
	private boolean mUsePin;
	private Intent intentGetInfo;
	private String appToappCheck;
	private String ata;
	
	private InputMethodManager mImManager;

	/**
	 * keyboardShow(et) posts here with a 500 ms delay; keyboardShow(et, false) posts with none.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mImeShowHandler = new Handler() {

		public void handleMessage(Message msg) {

			mImManager.showSoftInput((EditText)msg.obj, InputMethodManager.SHOW_IMPLICIT);
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mImeHideHandler = new Handler() {

		public void handleMessage(Message msg) {

			mImManager.hideSoftInputFromWindow(((EditText)msg.obj).getWindowToken(), 0);
		}
	};

	

	private View.OnKeyListener mKeyListener = new View.OnKeyListener(){

		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if(event.getAction() == KeyEvent.ACTION_DOWN){

				switch(keyCode){

				case KeyEvent.KEYCODE_ENTER:

					// Enter runs the same path as the confirm button. Returning false still lets
					// the EditText process the key as usual.
					processNextById(v, mViewID);

					break;

				default:

					break;
				}
			}

			return false;
		}

	};

	private View.OnClickListener mClickListener = new View.OnClickListener(){

		public void onClick(View v) {

			processNextById(v, mViewID);

		}
	};
    
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tv;
		Button button;
		// Must follow super.onCreate, which reads mViewID from the launching intent.
		setScreenById(mViewID);

		
		// disabled = 0, enabled = 1
		mUsePin = (mContextUtil.getUsePin() == YES);
		// On the reset-error screen with PIN disabled, the sub-title is replaced with the
		// restore-error title.
		tv = (TextView)findViewById(R.id.text_sub_title);
		if(tv != null
				&& !mUsePin
				&& mViewID == VIEW_ID_SET_RESET_ERR)
		{
			tv.setText(R.string.title_restore_err);
		}

		mOtpObject = OtpObject.getInstance(this);

		button = (Button)findViewById(R.id.btn_confirm);
		button.setOnClickListener(mClickListener);

		mEditPin = (EditText)findViewById(R.id.edit_pin);
		mEditPin.setOnKeyListener(mKeyListener);

		mImManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

		if(mUsePin)
		{
			keyboardShow(mEditPin);

		}else
		{
			// Without a PIN the input row is removed and the text tells the user to press confirm.
			findViewById(R.id.layout_pin).setVisibility(View.GONE);

			tv = (TextView)findViewById(R.id.text_change_detail);
			tv.setText(getResources().getString(R.string.press_confirm));

			keyboardHide(mEditPin, false);
		}
		intentGetInfo = getIntent();
		appToappCheck = intentGetInfo.getAction();
		// The "ata" extra is carried forward on every intent goNextActivity builds.
		ata = intentGetInfo.getStringExtra("ata");
	}

	 
	/**
	 * 
	 * ViewID에 해당하는 화면 구성요소(메시지, 버튼등)를 화면에 표시시킨다.
	 * @param viewID ViewID
	 */
	private void setScreenById(int viewID){


		if(viewID == VIEW_ID_SET_RESET_ERR) {
			setScreen(R.string.title_restore_err, R.layout.view_set_reset_err, true);
			
		}else if(viewID == VIEW_ID_HELP_SERIAL_CHECK_PIN)
			setScreen(R.string.title_help_serial, R.layout.view_help_serial_checkpin, true);
		else if(viewID == VIEW_ID_SET_LOGOUT) {
			setScreen(R.string.title_help_logout, R.layout.view_set_logout, true);
			
		}
		
		

	}
	

	public void processNextById(View v, int viewId)
	{
		keyboardHide(mEditPin, false);

		if(mUsePin){

			// The trimmed input is converted with the platform default charset; blank or all-space
			// input gives an empty array.
			mPin = (mEditPin.getText().toString().trim()).getBytes();

		}else{

			mPin = mContextUtil.getDefaultPassword(this);

		}

		// The emptiness check applies only to typed PINs; the default password goes straight to
		// verification.
		if(mUsePin && mPin.length <= 0){
			DialogUtil.makeErrorDialog(v.getContext()
					,getResources().getString(R.string.err_nullPin));
			return;
		}

		if(!mOtpObject.verifyPin(mPin)){

			DialogUtil.makeErrorDialog(v.getContext()
					,getResources().getString(R.string.err_invalidPin));


			// Only a typed PIN is cleared and refocused; in default-password mode the failure is
			// just reported.
			if(mUsePin)
			{
				mEditPin.setText("");

				mEditPin.requestFocus();
			}

			keyboardShow(mEditPin, false);
			return;
		}


		// Reached only after a successful check. Re-issue and reset-error show a notice before
		// moving on, while serial help and logout move on at once.
		if(viewId == VIEW_ID_SET_RE_ISSUE)
		{
			dialogById(viewId);
		}
		else if(viewId == VIEW_ID_SET_RESET_ERR){
			requireResetError();
		}else if(viewId == VIEW_ID_HELP_SERIAL_CHECK_PIN){
			goNextActivity(viewId); 
		}
		else if(viewId == VIEW_ID_SET_LOGOUT){
			doLogout(); 
		}

	}


	private void doLogout(){

		// The in-memory OTP state is cleared before the stored OTP info is deleted; then
		// goNextActivity restarts from StartActivity.
		mOtpObject.clear();


		mContextUtil.deleteOtpInfo();

		goNextActivity(VIEW_ID_SET_LOGOUT);
	}


	private void requireResetError(){

		// The PIN error count goes back to zero before the completion notice is shown.
		mContextUtil.setPinErrCount(0);

		dialogById(VIEW_ID_SET_RESET_ERR);
	}


	private void dialogById(int viewID)
	{
		int msgID = 0;
		int titleID = 0;

		if(viewID == VIEW_ID_SET_RE_ISSUE)
		{
			titleID = R.string.dialog_title_re_issue_next;
			msgID = R.string.dialog_msg_re_issue_next;

		}else if(viewID == VIEW_ID_SET_RESET_ERR)
		{
			titleID = R.string.dialog_title_reset_complete;
			msgID = R.string.dialog_msg_reset_complete;
		}

		DialogUtil.makeNoticeDialog(this
				, getResources().getString(titleID)
				, getResources().getString(msgID)
				, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						// Uses mViewID rather than the parameter; processNextById passes mViewID,
						// so the two match.
						goNextActivity(mViewID);

					}
				});

	}

	public void goNextActivity(int viewID)
	{
		// Re-issue deletes the stored OTP info and opens the serial screen as
		// VIEW_ID_SET_RE_ISSUE_2, while serial help opens it as VIEW_ID_HELP_SERIAL. This screen
		// then finishes, so no result comes back here.
		if(viewID == VIEW_ID_SET_RE_ISSUE || viewID == VIEW_ID_HELP_SERIAL_CHECK_PIN)
		{
			Intent intent = new Intent(this, SerialNumberActivity.class);
			int newViewID = VIEW_ID_HELP_SERIAL;

			if(viewID == VIEW_ID_SET_RE_ISSUE)
			{
				mContextUtil.deleteOtpInfo();
				newViewID = VIEW_ID_SET_RE_ISSUE_2;
			}
			intent.putExtra("ata",ata);
			startActivityForResult(newViewID, intent);

			finish();

		}else if(viewID == VIEW_ID_SET_RESET_ERR)
		{
			// Returns the launching intent, now carrying ata, with RESULT_OK to the caller.
			Intent intent = getIntent();
			intent.putExtra("ata",ata);
			goBackResult(intent);
		}
		else if(viewID == VIEW_ID_SET_LOGOUT)
		{
			Intent startActivityIntent;
			// closeProgram finishes every listed activity, including this one. StartActivity is
			// then launched from this context and passed the same ata.
			closeProgram();
			startActivityIntent = new Intent(this, StartActivity.class);
			startActivityIntent.putExtra("ata",ata);
			startActivity(UNSET_INT, startActivityIntent);
			finish();
		}


	}

	@Override
	protected void onDestroy() {

		if(mImManager != null)
		{
			// mImManager is set only after the PIN field is found, so when it is non-null mEditPin
			// is set as well.
			mImManager.hideSoftInputFromWindow(mEditPin.getWindowToken(), 0);
		}
		
		super.onDestroy();
	}


	private void keyboardShow(EditText et)
	{
		keyboardShow(et, true);
	}

	private void keyboardHide(EditText et)
	{
		keyboardHide(et, true);
	}


	private void keyboardShow(EditText et, boolean isDelay)
	{
		// The message is taken from the same handler that will receive it, with the target field
		// in obj.
		Message msg = mImeShowHandler.obtainMessage();
		msg.obj = et;

		if(isDelay)
			mImeShowHandler.sendMessageDelayed(msg, 500);
		else
			mImeShowHandler.sendMessage(msg);
	}

	private void keyboardHide(EditText et, boolean isDelay)
	{
		Message msg = mImeHideHandler.obtainMessage();
		msg.obj = et;
		if(isDelay)
			mImeHideHandler.sendMessageDelayed(msg, 500);
		else
			mImeHideHandler.sendMessage(msg);

	}

}
