package com.welridex.android.bcotp.data;

/**
 * pollingSuccess becomes true only when an IPv4 address was found.
 */
public class DeviceInfo extends BaseData {

	/** 모델명 */
	public String model = "";
	
	/** OS 버전명 */
	public String osVersion = "";
	
	/** 내부 IP 주소 */
	public String ipAddr = "";
	
	/** 단말 정보 갱신 성공 여부 */
	public boolean pollingSuccess = false;

}
