/*
 * Customer-support screen that shows the app version from DataManager's AppInfo, prefixed with
 * "v". It has two buttons: one asks ContextUtil to call the support number and the other to open
 * the blog URI. Both buttons share one listener that dispatches on the clicked view's ID.
 */
package com.welridex.android.bcotp;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welridex.android.bcotp.data.AppInfo;
import com.welridex.android.bcotp.data.DataManager;

public class HelpCsActivity extends AbsOtpActivity {
	private TextView mVersion;
	private Button mCs;
	private Button mBlog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreen(R.string.title_help_cs, R.layout.view_help_cs, true);

		AppInfo appInfo = DataManager.getInstance().getAppInfo();

	    mVersion = (TextView)findViewById(R.id.tv_version);
	    mVersion.setText("v"+appInfo.versionName);

		mCs = (Button)findViewById(R.id.btn_tel);
		mCs.setOnClickListener(mBtnClickListener);

		mBlog = (Button)findViewById(R.id.btn_blog);
		mBlog.setOnClickListener(mBtnClickListener);

	}

	private View.OnClickListener mBtnClickListener = new View.OnClickListener(){

		public void onClick(View view) {

			processClickView(view);

		}

	};

	/**
	 * view에 대한 클릭동작 처리를 행한다.
	 *
	 * @param view	사용자가 클릭한 View
	 */
	private void processClickView(View view) {

		// Any view other than the two buttons is ignored.
		switch(view.getId()) {
			case R.id.btn_tel:
				mContextUtil.call(HelpCsActivity.this, getString(R.string.telno_cs));
			break;
			case R.id.btn_blog:
				mContextUtil.browse(HelpCsActivity.this, getString(R.string.uri_blog_cs));
			break;
			default:
			break;
		}
	}
}
