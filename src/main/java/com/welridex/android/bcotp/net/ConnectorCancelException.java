/*
 * Checked exception that ConnAsyncTask reports as a cancel, not a failure.
 */
package com.welridex.android.bcotp.net;

public class ConnectorCancelException extends Exception {
	private static final long serialVersionUID = -4010738603632585307L;

	public ConnectorCancelException(String msg) {
		super(msg);
	}
}
