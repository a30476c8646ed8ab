package com.welridex.android.bcotp.net;

import android.content.Context;
import android.os.AsyncTask;

import com.welridex.android.bcotp.util.Logger;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs a ConnectorListener's work off the main thread. Tasks with the same progress sink share
 * its indicator, which stays up while any of them is still running.
 */
public class ConnAsyncTask extends AsyncTask<ConnAsyncTask.ConnectorListener, Integer, ConnAsyncTask.QueryResult> {
	protected static final String TAG = ConnAsyncTask.class.getSimpleName();
	
	protected ConnectorListener connectorListener;
	protected int hashCode = 0;
	protected IProgressDefine progress;
	protected boolean isCanceled = false;
	
	/**
	 * Keyed by each task's identity hash. Only tasks with a progress sink are added, and a sink's
	 * indicator hides once no task in the map uses it.
	 */
	private final static ConcurrentHashMap<Integer, ConnAsyncTask> runningHashMap = new ConcurrentHashMap<>();

	public ConnAsyncTask() {
		super();
		hashCode = this.hashCode();
	}

	public ConnAsyncTask(Context context) {
		super();
		// A Context that is not an IProgressDefine leaves progress null, so this task shows no
		// indicator.
		if (context instanceof IProgressDefine)
			progress = (IProgressDefine) context;
		hashCode = this.hashCode();
	}

	public ConnAsyncTask(IProgressDefine progress) {
		super();
		this.progress = progress;
		hashCode = this.hashCode();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		if (progress != null) {
			runningHashMap.put(hashCode, this);

			if (!progress.isShowProgress()) {
				progress.showProgress();
			}
		}

		if( Logger.mUseLogSetting ) Logger.d(TAG, "hashCode="+hashCode+", hashSize="+runningHashMap.size());
	}

	@Override
	protected QueryResult doInBackground(ConnectorListener... args) {
		QueryResult result = new QueryResult();
		try {
			// Only the first listener is used; any further arguments are ignored.
			connectorListener = args[0];
			result.data = connectorListener.run();
			result.result = QueryResult.SUCCESS;

		} catch (ConnectorCancelException e) {
			result.result = QueryResult.CANCEL;
			result.errorStr = MsgDefine.ERR_CANCELED;

		} catch (Exception e) {
			result.result = QueryResult.FAIL;
			String errStr = e.getMessage();
			if (errStr == null || errStr.trim().length() == 0) {
				if( Logger.mUseLogSetting ) Logger.e(TAG, "doInBackground", e);
				errStr = MsgDefine.ERR_NETWORK;
			}

			// Messages of the form "[errorNo]errorStr" carry an error number
			int open = errStr.indexOf("[");
			int close = errStr.indexOf("]", open);
			if (open == -1 || close == -1) {
				result.errorNo = "";
				result.errorStr = errStr;
			} else {
				result.errorNo = errStr.substring(open + 1, close);
				result.errorStr = errStr.substring(close + 1);
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(QueryResult result) {
		runningHashMap.remove(hashCode);
		try {
			// isCanceled covers doCancel, and a CANCEL result covers run() throwing
			// ConnectorCancelException. In either case view() is skipped.
			if( !isCanceled && result.result != QueryResult.CANCEL ) {
				connectorListener.view(result);
			}
		} catch (Exception e) {
			if( Logger.mUseLogSetting ) Logger.e(TAG, "onPostExecute", e);
		}
		
		// Hide only when no other running task uses the same sink.
		boolean sinkInUse = false;
		for (ConnAsyncTask task : runningHashMap.values())
			sinkInUse |= (task.progress == progress);
		if( !sinkInUse && progress != null && progress.isShowProgress() )
			progress.hideProgress();

		super.onPostExecute(result);
	}

	@Override
	protected void onCancelled(QueryResult result) {
		// A cancelled task gets no onPostExecute, so it leaves the running tasks here the same
		// way, with view() skipped.
		isCanceled = true;
		onPostExecute(result);
	}
	
	public void doCancel(boolean mayInterruptIfRunning){
		isCanceled = true;
		this.cancel(mayInterruptIfRunning);
	}
	
	/**
	 * Return QueryResult.
	 */
	public static class QueryResult {
		public static final int SUCCESS = 0;
		public static final int FAIL = -1;
		public static final int CANCEL = -2;

		public int result = FAIL;
		public Object data = null;

		public String errorStr = null;
		public String errorNo = null;

		@Override
		public String toString() {
			String ret = "result=" + result + "\n";
			ret += "data=" + data + "\n";
			ret += "errorStr=" + errorStr + "\n";
			return ret;
		}
	}

	public static abstract class ConnectorListener {
		public Object tag;

		public Object getTag() {
			return tag;
		}

		public void setTag(Object tag) {
			this.tag = tag;
		}
		
		public void preView() {}
		
		public abstract Object run() throws Exception;
		
		public void view(QueryResult result) {}
	}
}
