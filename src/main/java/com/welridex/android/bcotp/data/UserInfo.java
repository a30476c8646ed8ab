package com.welridex.android.bcotp.data;

/**
 * 사용자 정보
 */
public class UserInfo extends BaseData {

}
