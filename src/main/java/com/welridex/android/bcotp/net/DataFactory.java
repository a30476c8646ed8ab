/*
 * Builds outgoing packets for a transaction code. It finds the body class for the code by
 * reflection, which either serializes the values or is bypassed for raw bytes. Any extra bytes are
 * appended, the result is encrypted when the body class asks, and a PacketHeader sized for the
 * result goes in front. The two overloads that take a data list prepare the body, then delegate to
 * the byte-array overload, which writes the header and body.
 */
package com.welridex.android.bcotp.net;

import com.welridex.android.bcotp.data.DataManager;
import com.welridex.android.bcotp.data.DeviceInfo;
import com.welridex.android.bcotp.util.Logger;
import com.welridex.android.bcotp.util.NetUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Factory for generating message.
 */
public class DataFactory {
	private static final String TAG = DataFactory.class.getSimpleName();

	/**
	 * Resolves the class named <this package>.tr.TR_<trCode> and calls its public no-arg
	 * constructor, so trCode "0100" loads net.tr.TR_0100. Any failure (no such class, no such
	 * constructor, not a PacketBody) is logged and gives null, which callers turn into a "not
	 * defined" exception.
	 */
	public static PacketBody getBody(String trCode) {
		PacketBody body = null;
		try {
			StringBuilder builder = new StringBuilder(DataFactory.class.getPackage().getName());
			builder.append(".tr.").append("TR_").append(trCode);
			Class<?> c = Class.forName(builder.toString());
			body = (PacketBody) c.getConstructor().newInstance();
		} catch (Exception e) {
			Logger.e(TAG, "getBody", e);
		}
		return body;
	}

	/**
	 * Make send message.
	 */
	public static byte[] makeSendMSG( ICrypt crypt, String trCode, boolean isEncrypt, boolean isZiped, byte[] data, boolean isEncodedValue ) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] retVal = null;

		try {
			int bodySize = (data != null) ? data.length : 0;
			DeviceInfo deviceInfo = DataManager.getInstance().getDeviceInfo();

			PacketHeader packetHeader = new PacketHeader();
			// The size includes the header, so a 40-byte body gives 40 + HEADER_SIZE, and a null
			// body gives a header-only packet.
			packetHeader.size = bodySize + PacketHeader.HEADER_SIZE;
			packetHeader.encryptFlag = (isEncrypt) ? PacketHeader.USE_ENCRYPT : PacketHeader.NOTUSE_ENCRYPT;
			packetHeader.errorCode = PacketHeader.NOERROR;
			packetHeader.trCode = trCode;
			packetHeader.remoteIP = deviceInfo.ipAddr;
			packetHeader.hostIP = "";

			byte[] headerData = packetHeader.getBytes();
			if (Logger.mUseLogSetting) Logger.d(TAG, "makeSendMSG:packetHeader\n"+ packetHeader.toRecvString());
			baos.write(headerData);
			if (bodySize > 0) baos.write(data);
			baos.flush();

			retVal = baos.toByteArray();
			if (Logger.mUseLogSetting) NetUtil.DumpPacket("makeSendMSG:tr="+trCode, retVal, retVal.length);
		} catch (Exception e) {
			Logger.e(TAG,"makeSendMSG",e);
		} finally {
			try {
				baos.close();
			} catch (IOException e) {}
		}
		
		return retVal;
	}

	public static byte[] makeSendMSGForData( String trCode, Object[] sendDataList) throws Exception {
		if( Logger.mUseLogSetting) Logger.d(TAG, "makeMSG:trcode="+trCode+", values="+Arrays.toString(sendDataList));
		byte[] sendBody = null;
		// With no values the body is null and no body class is looked up.
		if (sendDataList == null || sendDataList.length == 0) {
			sendBody = null;
		} else {
			PacketBody body = DataFactory.getBody(trCode);
			if (body != null) {
				sendBody = body.getSendBytes(sendDataList);
			} else {
				throw new Exception(trCode + " is not defined.");
			}
		}

		return sendBody;
	}

	public static byte[] makeSendMSG(ICrypt crypt, String trCode, Object[] sendDataList, byte[] sendData, boolean isEncodedValue) throws Exception {
		if( Logger.mUseLogSetting ) Logger.d(TAG, "makeSendMSG:trcode="+trCode+", values="+Arrays.toString(sendDataList));
		boolean isEncrypt = false;
		boolean isZiped = false;
		PacketBody body = DataFactory.getBody(trCode);
		if (body != null) {
			isEncrypt = body.isEncrypt;
			isZiped = body.isZiped;
		} else {
			throw new Exception(trCode + " is not defined.");
		}

		byte[] sendBody = body.getSendBytes(sendDataList);

		// The extra data goes after the serialized body, so 10 + 6 bytes give a 16-byte array with
		// sendData at offset 10. If the body is null, sendData is not used.
		if( sendBody != null && sendData != null ){
			byte[] tmp = new byte[sendBody.length + sendData.length];
			NetUtil.copyArray(sendBody, 0, tmp, 0, sendBody.length);
			NetUtil.copyArray(sendData, 0, tmp, sendBody.length, sendData.length);
			sendBody = tmp;
		}

		// Encryption covers the body and the appended data but not the header, whose encrypt flag
		// records it.
		if (isEncrypt) {
			sendBody = crypt.encrypt(sendBody);
			if( Logger.mUseLogSetting ) Logger.d( TAG, "makeSendMSG:encrypt");
		}

		return makeSendMSG(crypt, trCode, isEncrypt, isZiped, sendBody, isEncodedValue);
	}

    /**
     * Same as the overload above, but the body is already serialized, so the body class only
     * supplies the encrypt and zip flags.
     */
    public static byte[] makeSendMSG(ICrypt crypt, String trCode, byte[] sendDataList, byte[] sendData, boolean isEncodedValue) throws Exception {
		if( Logger.mUseLogSetting ) Logger.d(TAG, "makeSendMSG:trcode="+trCode);
		boolean isEncrypt = false;
		boolean isZiped = false;
		PacketBody body = DataFactory.getBody(trCode);
		if (body != null) {
			isEncrypt = body.isEncrypt;
			isZiped = body.isZiped;
		} else {
			throw new Exception(trCode + " is not defined.");
		}

		byte[] sendBody = sendDataList;

		if( sendBody != null && sendData != null ){
			byte[] tmp = new byte[sendBody.length + sendData.length];
			NetUtil.copyArray(sendBody, 0, tmp, 0, sendBody.length);
			NetUtil.copyArray(sendData, 0, tmp, sendBody.length, sendData.length);
			sendBody = tmp;
		}

		if (isEncrypt) {
			sendBody = crypt.encrypt(sendBody);
			if( Logger.mUseLogSetting ) Logger.d( TAG, "makeSendMSG:encrypt");
		}

		return makeSendMSG(crypt, trCode, isEncrypt, isZiped, sendBody, isEncodedValue);
	}
}
