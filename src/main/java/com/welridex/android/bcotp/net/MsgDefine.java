/*
 * Korean error texts; ConnAsyncTask uses ERR_CANCELED for cancels and ERR_NETWORK when an
 * exception has no message.
 */
package com.welridex.android.bcotp.net;

public abstract class MsgDefine {
	public static final String ERR_NETWORK = "네트워크에 연결할 수 없습니다.";
	public static final String ERR_CANCELED = "요청이 취소되었습니다.";
	public static final String ERR_SERVER_DISCONNECT = "네트워크 연결이 종료되었습니다.\n다시 요청하세요.";
	public static final String ERR_RESET = "네트워크 연결이 종료되었습니다.\n다시 요청하세요.";
}
