/*
 * Process-wide cache of app, device and user information, reached through getInstance. setContext
 * must run before getAppInfo, because building the app info reads the package manager through the
 * stored context; without it the failure is logged and getAppInfo returns null. Each getter builds
 * its object on first use and keeps it until destroy clears all three; the context itself survives
 * destroy. Device info is rebuilt on every call until an IPv4 address has been found.
 */
package com.welridex.android.bcotp.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.welridex.android.bcotp.util.Logger;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.util.Enumeration;

/**
 * 이 앱에서 사용하는 각 종 정보를 관리한다.
 *
 */
public class DataManager {
	
	private static final String TAG = "DataManager";
	
	private Context mContext = null;
	private static DataManager instance = null;
	/** 모델명, OS 버전, IP 주소 등 기기 정보 */
	private DeviceInfo mDeviceInfo = null;
	/** 사용자 정보 */
	private UserInfo mUserInfo = null;
	/** 앱 정보 */
	private AppInfo mAppInfo = null;
	
	public static DataManager getInstance() {
		if (instance == null) {
			// The first call creates the single instance; every later call returns the same
			// object.
			instance = new DataManager();
		}
		
		return instance;
	}
	
	/**
	 * Application Context 등록
	 */
	public void setContext(Context appContext) {
		mContext = appContext;
	}
	
	/**
	 * Application Context 반환 
	 */
	public Context getContext() {
		return mContext;
	}
	
	/**
	 * 사용자 정보 반환 (없으면 생성)
	 */
	public UserInfo getUserInfo() {
		if (mUserInfo == null) {
			mUserInfo = new UserInfo();
		}
		return mUserInfo;
	}
	
	/**
	 * 앱 정보 반환
	 */
	public AppInfo getAppInfo() {
		if(mAppInfo == null) {
			updateAppInfo();
		}
		return mAppInfo;
	}
	
	public void setAppInfo(AppInfo appInfo) {
		mAppInfo = appInfo;
	}
	
	/**
	 * 디바이스 정보 반환
	 */
	public DeviceInfo getDeviceInfo() {
		// Device info is polled again whenever the last attempt found no IPv4 address.
		if(mDeviceInfo == null || !mDeviceInfo.pollingSuccess) {
			updateDeviceInfo();
		}

		return mDeviceInfo;
	}
	
	/**
	 * 새 앱 정보 생성
	 */
	private void updateAppInfo() {
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo info = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
			// With no package info, the method returns without creating anything, so mAppInfo
			// keeps its previous value.
			if(info == null) return;
			// mAppInfo is cached before its fields are filled, so a failure while loading the
			// label leaves a partly filled object cached.
			AppInfo appInfo = mAppInfo = new AppInfo();
			appInfo.packageName = info.packageName;
			appInfo.versionCode = info.versionCode;
			appInfo.versionName = info.versionName;
			String label = info.applicationInfo.loadLabel(pm).toString();
			appInfo.appName = label == null ? appInfo.appName : label;
		}
		catch (Exception e) {
			Logger.e(TAG, "updateAppInfo", e);
		}
	}
	
	/**
	 * 디바이스 정보 갱신
	 */
	private void updateDeviceInfo() {
		// The old device info is replaced at once; pollingSuccess stays false until an address is
		// found.
		DeviceInfo deviceInfo = mDeviceInfo = new DeviceInfo();
		try {
			deviceInfo.model = Build.MODEL;
			deviceInfo.osVersion = Build.VERSION.RELEASE;
			deviceInfo.ipAddr = getLocalIP();
			mDeviceInfo.pollingSuccess = mDeviceInfo.ipAddr != null;
		}
		catch (Exception e) {
			mDeviceInfo.pollingSuccess = false;
			Logger.e(TAG, "updateDeviceInfo", e);
		}
	}

	/**
	 * IP 주소를 검출한다.
	 *
	 * @return 각 자리를 3자리로 맞춘 IPv4 주소 문자열, 없으면 null
	 */
	private String getLocalIP() {
		
		try {
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			while (en.hasMoreElements()) {
				NetworkInterface ni = en.nextElement();
				Enumeration<InetAddress> eAddr = ni.getInetAddresses();
				while (eAddr.hasMoreElements()) {
					InetAddress addr = eAddr.nextElement();
					// Returns on the first non-loopback IPv4 address found in the interface
					// enumeration, so later interfaces are never looked at.
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
						
						if (Logger.mUseLogSetting) {
							Logger.d(TAG, "IP_STR:" + addr.toString());
						}
						
						byte[] addrBytes = addr.getAddress();
						if (addrBytes != null && addrBytes.length == 4) {
							// IPv4
							// byte signed 맞춤
							// 3자리 문자열 반환
							DecimalFormat df3 = new DecimalFormat("000");
							StringBuilder sbIP = new StringBuilder();
							
							for (int idx = 0; idx < addrBytes.length; idx++) {
								int b = addrBytes[idx];
								
								if (b < 0) {
									// Java bytes are signed, so 0x100 is added to restore the 0 to
									// 255 value, for example a byte of -64 becomes 192.
									b += 0x100;
								}
								sbIP.append(df3.format(b));
							}

							if (Logger.mUseLogSetting) {
								Logger.d(TAG, "IP_GEN:" + sbIP.toString());
							}
							return sbIP.toString();
						}
					}
				}
			}
			
		} catch (Exception e) {
			Logger.e(TAG, "getLocalIP", e);
		}

		return null;
	}

	/**
	 * 정보 삭제
	 */
	public void destroy() {
		// The next getter call rebuilds each cleared object.
		mDeviceInfo = null;
		mUserInfo = null;
		mAppInfo = null;
	}
}
