/*
 * Indicator that ConnAsyncTask shows before work and hides when no task still uses it.
 */
package com.welridex.android.bcotp.net;

public interface IProgressDefine {
	void hideProgress();
	boolean isShowProgress();
	void showProgress();
}
