/*
 * Base for the app's screens, which registers each instance on a static activity list when created
 * and removes it when destroyed. It reads a view ID and an execute type from the launching intent
 * and copies the execute type into every child it starts. It builds the title bar, with optional
 * previous and customer-support buttons that share one listener. It also offers dialogs that end
 * the whole program through closeProgram, which finishes every listed activity. A child result
 * whose data carries EXTRA_EXIT finishes this screen too, so one exit request unwinds the whole
 * chain of screens.
 */
package com.welridex.android.bcotp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welridex.android.bcotp.util.ContextUtil;
import com.welridex.android.bcotp.util.IConstantsDefine;
import com.welridex.android.bcotp.util.Logger;

import java.util.ArrayList;

public abstract class AbsOtpActivity extends Activity implements IConstantsDefine{

	protected View mMainView;
	/**
	 * Shared by all subclasses and all instances; onCreate adds to it, onDestroy removes from it,
	 * and closeProgram walks it to finish every live screen.
	 */
	public static ArrayList<Activity> mActivityStack = new ArrayList<Activity>();
	protected int mViewID = 0;
	protected boolean mIsExiting;
	protected int mExecuteType;

	protected ContextUtil mContextUtil;



	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		mActivityStack.add(this);

		// Both values fall back to UNSET_INT when the launching intent lacks the extra, e.g. for
		// the first screen started by the system.
		mViewID = getIntent().getIntExtra(EXTRA_VIEW_ID, UNSET_INT);
		mExecuteType = getIntent().getIntExtra(EXTRA_EXECUTE, UNSET_INT);

		mContextUtil = new ContextUtil(this);

	}

	/**
	 * Activity를 기동시킨다.
	 * Intent에 VIEW_ID와 ActivityID를 설정 후 기동시킨다.
	 * @param viewId ActivityID
	 * @param intent
	 */
	public void startActivity(int viewId, Intent intent)
	{
		// Despite its name this launches for a result, with viewId as the request code, so
		// onActivityResult here can still see exit requests coming back from the child.
		intent.putExtra(EXTRA_VIEW_ID, viewId);
		intent.putExtra(EXTRA_EXECUTE, mExecuteType);
		super.startActivityForResult(intent, viewId);
	}

	/**
	 * ActivityForResult() 를 기동시킨다.
	 * Intent에 VIEW_ID와 ActivityID를 설정 후 기동시킨다.
	 * @param viewId ActivityID
	 * @param intent
	 */
	public void startActivityForResult(int viewId, Intent intent)
	{

		intent.putExtra(EXTRA_VIEW_ID, viewId);
		intent.putExtra(EXTRA_EXECUTE, mExecuteType);
		super.startActivityForResult(intent, viewId);

	}

	/**
	 * OTP인증 Activity를 기동시킨다.
	 * Intent에 VIEW_ID와 ActivityID를 설정 후 기동시킨다.
	 * @param viewId ActivityID
	 * @param intent
	 */
	public void startActivityForOTP(int viewId, Intent intent)
	{

		intent.putExtra(EXTRA_VIEW_ID, viewId);
		intent.putExtra(EXTRA_EXECUTE, mExecuteType);
		// The request code is always REQUEST_OTP whatever viewId is; viewId reaches the child only
		// as an extra.
		super.startActivityForResult(intent, REQUEST_OTP);

	}

	protected View.OnClickListener mTitleClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			processTitleClick(v);
		}
	};

	/**
	 * 타이틀의 이전 버튼과 고객센터 버튼의 클릭을 처리한다.
	 * @param v
	 */
	public void processTitleClick(View v)
	{
		// Any other view ID is ignored.
		int id = v.getId();
		if(id == R.id.title_button_prev)
		{
			goBack();
		}else if(id == R.id.title_button_cs)
		{
			Intent intent = new Intent(this, HelpCsActivity.class);
			startActivityForResult(VIEW_ID_HELP_CS, intent);
		}
	}

	public void goBack()
	{
		// Returns the launching intent as result data, so the caller gets back the extras it sent.
		setResult(RESULT_CANCELED, getIntent());
		finish();

	}

	public void goBackResult(Intent intent)
	{
		setResult(RESULT_OK, intent);
		finish();

	}

	/**
	 * 레이아웃을 화면에 표시하고 타이틀을 설정한다.
	 * @param viewID 타이틀 문자열 ID
	 */
	protected void setScreen(int viewID, int screen_viewId, boolean hasPrev)
	{
		// setScreen must run before setTitle, because setTitle looks up its views inside
		// mMainView, which setScreen assigns.
		setScreen(screen_viewId);

		setTitle(viewID, hasPrev, false);
	}

	protected void setScreen(int viewID, int screen_viewId, boolean hasPrev, boolean hasCs)
	{
		setScreen(screen_viewId);

		setTitle(viewID, hasPrev, hasCs);
	}
	protected void setScreen(int viewId)
	{
		setContentView(viewId);
		// Every layout passed here needs a view with ID view_mainLayout; otherwise mMainView is
		// null and setTitle fails on its first lookup.
		mMainView = findViewById(R.id.view_mainLayout);
	}


	protected void setTitle(int viewId, boolean hasPrev, boolean hasCs)
	{
		TextView tv;
		// Unlike the two buttons, the title text view is not null-checked, so it must be present
		// in the layout.
		tv = (TextView)mMainView.findViewById(R.id.text_title);
		tv.setText(viewId);

		Button button;
		button = (Button)mMainView.findViewById(R.id.title_button_prev);
		if(button != null)
		{
			button.setOnClickListener(mTitleClickListener);
			// INVISIBLE rather than GONE keeps the button's space, so the title stays where it is
			// whether or not the button shows.
			if(!hasPrev) button.setVisibility(View.INVISIBLE);
		}

		button = (Button)mMainView.findViewById(R.id.title_button_cs);
		if(button != null){
			button.setOnClickListener(mTitleClickListener);
			if(!hasCs) button.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 종료 요청이 담긴 결과를 받으면 이 화면도 종료시킨다.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Each screen that sees EXTRA_EXIT finishes and forwards the same data with RESULT_OK. A
		// deep screen can therefore set the flag once, and every parent that launched its child
		// for a result closes in turn.
		if(data != null && data.getBooleanExtra(EXTRA_EXIT, false))
		{
			mIsExiting = true;
			setResult(RESULT_OK, data);
	 		finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	public void updateProgram(String updateURI)
	{

		try {

			Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
			marketLaunch.setData(Uri.parse(updateURI));
			// This is the platform's single-argument startActivity; if no app can handle the URI,
			// it throws and the catch shows an error dialog that closes the program.
			startActivity(marketLaunch);

		} catch (Exception e) {

			Logger.e(this, "updateProgram()", e);
			makeErrorDialogCloseProgram(this, getString(R.string.err_updateAppFailed));
		}
	}


	public void closeProgram()
	{

		// Stored user verification info is reset to UNSET_STRING before any screen is finished.
		mContextUtil.setUserVerifyInfo(UNSET_STRING);

		Activity a;

		// Walks from the newest screen to the oldest. finish() does not destroy synchronously, so
		// the removals in onDestroy happen after this loop and the indices stay valid.
		for(int i = mActivityStack.size() - 1; i >= 0 ; i--){

			a = mActivityStack.get(i);

			if(a != null) {

				a.finish();
			}

			Logger.d(this, "["+i+"] " +  ((a == null)?"activity is null":a.getClass().getSimpleName()));

		}

	}

	@Override
	protected void onDestroy()
	{
		mActivityStack.remove(this);
		super.onDestroy();
	}

	public void makeDialogForceUpdateProgram(Context context
			, String msg
			, final String updateURI)
	{

		// The dismiss listener also fires after a button click, so every way out of this dialog
		// ends in closeProgram; confirm launches the update first.
		AlertDialog dialog = new AlertDialog.Builder(context)
		.setMessage(msg)
		.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				updateProgram(updateURI);
				closeProgram();
			}
		})
		.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				closeProgram();
			}
		}).show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
			public void onDismiss(DialogInterface arg0) {
				closeProgram();
			}
		});

	}

	public void makeDialogCloseProgram(Context context, String msg)
	{

		AlertDialog dialog = new AlertDialog.Builder(context)
		.setMessage(msg)
		.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				onDlgBtnClickListener_close(dialog, which);
			}
		})
		.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				onDlgBtnClickListener_close(dialog, which);
			}
		}).show();
		// Back or an outside touch is treated as the negative button, which only dismisses. After
		// confirm has already called closeProgram, the follow-up dismiss just dismisses again.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
			public void onDismiss(DialogInterface arg0) {
				onDlgBtnClickListener_close(arg0, DialogInterface.BUTTON_NEGATIVE);
			}
		});

	}


	public void makeDialogTimeoutCloseProgram(Context context, String msg)
	{

		// setCancelable(false) blocks back and outside touches, so the single confirm button is
		// the only way out.
		AlertDialog dialog = new AlertDialog.Builder(context)
		.setMessage(msg)
		.setCancelable(false)
		.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				onDlgBtnClickListener_close(dialog, which);
			}
		}).show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
			public void onDismiss(DialogInterface arg0) {
				// Any dismissal closes the program. The dialog is not cancelable, so confirm is the
				// only way to dismiss it.
				onDlgBtnClickListener_close(arg0, DialogInterface.BUTTON_POSITIVE);
			}
		});

	}

	public void makeErrorDialogCloseProgram(Context context, String msg)
	{

		// The neutral button and any dismissal both map to closeProgram through
		// onDlgBtnClickListener_close.
		AlertDialog dialog = new AlertDialog.Builder(context)
		.setMessage(msg)
		.setTitle(R.string.errorDialog_title)
		.setNeutralButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				onDlgBtnClickListener_close(dialog, which);
			}
		}).show();

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
			public void onDismiss(DialogInterface arg0) {
				onDlgBtnClickListener_close(arg0, DialogInterface.BUTTON_NEUTRAL);
			}
		});
	}

	/**
	 * buttonNum is the dialog ID given to UOTPDialog. DIALOG_DEFAULT dismisses, DIALOG_APP_END
	 * closes the program on any button, and DIALOG_APP_END_2 closes on positive and dismisses on
	 * negative. Returns false only for an unknown dialog ID, so a subclass override can handle its
	 * own IDs first.
	 */
	public boolean onDlgBtnClickListener(DialogInterface dialog,
			int buttonNum,
			int which)
	{
		if(buttonNum == DIALOG_DEFAULT)
		{
			dialog.dismiss();
		}else if(buttonNum == DIALOG_APP_END)
		{
			closeProgram();
		}else if(buttonNum == DIALOG_APP_END_2)
		{
			switch(which)
			{
			case DLG_BTN_POSITIVE:
				closeProgram();
				break;

			case DLG_BTN_NEGATIVE:
				dialog.dismiss();
				break;

			default:
				break;
			}
		}else
		{
			return false;
		}

		return true;
	}

	/**
	 * Positive and neutral both close the program and negative only dismisses; any other button
	 * code returns false and does nothing.
	 */
	public boolean onDlgBtnClickListener_close(DialogInterface dialog, int which)
	{
		switch(which)
		{
		case DialogInterface.BUTTON_POSITIVE:
		case DialogInterface.BUTTON_NEUTRAL:
			closeProgram();
			break;

		case DialogInterface.BUTTON_NEGATIVE:
			dialog.dismiss();
			break;

		default:
			return false;
		}

		return true;
	}

	/**
	 * Dialog tied to an ID that onDlgBtnClickListener switches on. args holds string resource IDs
	 * for the button labels: one entry gives a single neutral button, and two give positive and
	 * negative. Any other length sets neither the message nor buttons.
	 */
	public class UOTPDialog{

		private int mId = 0;
		private AlertDialog mDialog;
		private Context mContext;

		public UOTPDialog(Context context, int dialogId, String msg, int[] args){

			mContext = context;
			AlertDialog.Builder dlg = new AlertDialog.Builder(mContext);

			if(args.length == 1){

				dlg.setMessage(msg)
				.setNeutralButton(args[0],
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						onDlgBtnClickListener(dialog, mId, DLG_BTN_NEUTRAL);
					}
				});
			}else if(args.length == 2){

				dlg.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton(args[0],
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						onDlgBtnClickListener(dialog, mId, DLG_BTN_POSITIVE);
					}
				})
				.setNegativeButton(args[1],
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						onDlgBtnClickListener(dialog, mId, DLG_BTN_NEGATIVE);
					}
				});
			}

			// Applied for every args length, so back never closes the dialog and only its buttons
			// act.
			dlg.setCancelable(false);
			mDialog = dlg.create();

			// Assigned after the listeners are built, but they read mId only when clicked, so they
			// see dialogId.
			mId = dialogId;

		}

		public UOTPDialog(Context context, int dialogId, int id, int[] args){

			this(context,
					dialogId,
					getText(id).toString(),
					args);

		}

		public int getId(){ return mId; }
		public void show(){ mDialog.show(); }
		public void dismiss(){ mDialog.dismiss(); }

	}

	/**
	 * Shows the dialog at once and returns it, so the caller can dismiss it or read its ID later.
	 */
	protected UOTPDialog onCreateDialog(int dialogId, String msg, int[] args){

		UOTPDialog nd = new UOTPDialog(this, dialogId, msg, args);
		nd.show();

		return nd;
	}

	protected UOTPDialog onCreateDialog(int dialogId, int id, int[] args){

		UOTPDialog nd = new UOTPDialog(this, dialogId, id, args);
		nd.show();

		return nd;
	}
}
