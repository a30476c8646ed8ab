package com.welridex.android.bcotp.data;

/**
 * These defaults stay until updateAppInfo overwrites them from the package manager.
 */
public class AppInfo extends BaseData {

	/** 패키지명 */
	public String packageName = "com.welridex.android.bcotp";

	/** 앱 명 */
	public String appName = "BC-OTP";

	/**
	 * 버전 코드 <br/>
	 * 단말기 앱 버전관리용.
	 */
	public int versionCode = 0;

	/**
	 * 표시 버전명 <br/>
	 * 화면 등 표시용, 단말기 앱 버전 관리용.
	 */
	public String versionName = "";


}
