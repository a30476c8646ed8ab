/*
 * Adds a network-progress dialog, a processing dialog and a server-time request to the base
 * activity. getServerTime shows the network dialog by default, then runs a ConnAsyncTask whose
 * run() does the TR_030 exchange and whose view() reports back. view() hides the dialog and calls
 * the IHandler with the server time on success, or with a failure ID and null otherwise.
 */
package com.welridex.android.bcotp;

import android.app.ProgressDialog;

import com.welridex.android.bcotp.dialog.ProgressingDialog;
import com.welridex.android.bcotp.net.ConnAsyncTask;
import com.welridex.android.bcotp.net.IHandler;
import com.welridex.android.bcotp.net.NetworkManager;
import com.welridex.android.bcotp.net.PacketBody;
import com.welridex.android.bcotp.net.conn.IClientConnector;
import com.welridex.android.bcotp.net.tr.TR_030;
import com.welridex.android.bcotp.util.DialogUtil;
import com.welridex.android.bcotp.util.Logger;

public abstract class AbsOtpNetActivity extends AbsOtpActivity{

	public ProgressDialog mNetworkDialog;

	public ProgressingDialog mProcessingDialog;


	public void startNetworkDialog(){

		mNetworkDialog = ProgressDialog.show(this,
				"",
				getResources().getString(R.string.communicating));

	}

	public void endNetworkDialog(){

		// Dismisses only a dialog that exists and is showing, so it is harmless to call when
		// startNetworkDialog never ran.
		if(isNetworkDialog())

			mNetworkDialog.dismiss();

	}

	public boolean isNetworkDialog(){

		return (mNetworkDialog != null) && mNetworkDialog.isShowing();

	}

	/**
	 * 진행다이얼로그를 기동한다.
	 */
	public void startProcessDialog()
	{
			mProcessingDialog = ProgressingDialog.show(this,
					getResources().getString(R.string.processing));

	}

	public void endProcessingDialog()
	{
		// Call only after startProcessDialog; until then mProcessingDialog is null.
		mProcessingDialog.dismiss();

	}

	/**
	 * 인터넷 통신에 따른 에러창을 기동한다.
	 * @param msg 표시할 메세지
	 */
	public void makeErrorAfterTR(String msg)
	{

		DialogUtil.makeErrorDialog(this, msg);

	}
	

	protected void getServerTime(final IHandler handler){

		getServerTime(true, handler);
		
	}
	
	protected void getServerTime(boolean isDlg, final IHandler handler){

		if(isDlg) startNetworkDialog();

		ConnAsyncTask.ConnectorListener listener = new ConnAsyncTask.ConnectorListener(){

			public Object run() throws Exception{

				IClientConnector conn = null;
				PacketBody resp = null;

				try{

					conn = NetworkManager.getInstance().getConnector();
					conn.open();

					// TR_030 is sent with a null body; the response's packet body is the result
					// handed to view().
					resp = conn.sendRecvMsg(TR_030.ActionID, null).getPacketBody();

				}
				finally{

					// The connector is closed even when open or the exchange throws; the exception
					// still propagates to ConnAsyncTask.
					if(conn != null) conn.close();

				}

				return resp;

			}

			public void view(ConnAsyncTask.QueryResult qResult){

				super.view(qResult);

				endNetworkDialog();

				// A successful result with null data is also reported as a failure.
				if(qResult.result == ConnAsyncTask.QueryResult.SUCCESS && qResult.data != null){

					TR_030 body = (TR_030)qResult.data;

					if(Logger.mUseLogSetting)
						Logger.i(TAG, "serverTime=" + body.serverTime);

					// A null handler is allowed; the result is then only logged.
					if(handler != null) handler.onResponse(IHandler.HANDLE_ID_HTTPS_SUCCESS, body.serverTime);

				}else{

					if(handler != null) handler.onResponse(IHandler.HANDLE_ID_HTTPS_FAIL, null);

				}

			}

		};

		new ConnAsyncTask().execute(listener);

	}


}
