/*
 * HttpConnector puts ids 100 to 103 in what to report request outcomes; it never sends the other
 * ids.
 */
package com.welridex.android.bcotp.net;

public interface IHandler {
	int HANDLE_ID_TEST = 1000;
	int HANDLE_ID_TIME_OUT = 1001;
	int HANDLE_ID_HTTPS_SUCCESS = 100;
	int HANDLE_ID_HTTPS_URL_NOT_VALID = 101;
	int HANDLE_ID_HTTPS_FAIL = 102;
	int HANDLE_ID_HTTP_TIMEOUT = 103;
	
	void onResponse(int what, String result);
}
