/*
 * Stores one OTP token's secrets and settings on the device and produces its passwords. The seed,
 * serial and user hash are each encrypted twice before being written to their own private data
 * file. First comes a SEED-CFB pass keyed from the OTP id, then a SEED-CBC pass keyed by the PIN
 * key. Reads undo the two layers in reverse order and reject any result whose length differs from
 * a length kept in SharedPreferences. That makes writeOtpInfo, which saves those lengths and the
 * id, a precondition for the getters, and writeChangePin re-encrypts all three files under a new
 * key. The remaining methods derive device identifiers, open dial and browse intents, pick an
 * operator label and read the app version.
 */
package com.welridex.android.bcotp.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.veltavio.otp.uotp.enterprise.OtpToken;
import com.veltavio.otp.uotp.enterprise.cipher.CipherUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class ContextUtil {

	/**
	 * Application context used for file, preference and system-service access; the context
	 * arguments some methods take are used alongside it, not in place of it.
	 */
	private Context context;
	private SharedPreferences sharedPreferences;
	/**
	 * One shared CipherUtil instance does every SEED encryption and decryption in this class.
	 */
	private CipherUtil cipherUtil;
	/**
	 * Opaque license value handed unchanged to each OtpToken that otpGenerate creates.
	 */
	private String license = "rLPWD3RWuZEc2SEpAELnqCCudRvZT+/0YogfK/IYiDN46yvdtb0TRqhhzhLEf2WCcFdM0Z4Rp10OgGVyEM33fGCcpPnuIA4ZR2l0hXin85twEFATriRFh5DC/5+ZWHhLg93XRuRsvOTFPVzVsBxdqH/oSLrSmCtSOLmPYvZGrS7IxZBX4Nyy2S6nn9bLW1jKoVtZrwMZCDSJvDeWWX82wRQLjwql3N+Zpi3kJzVEukzDnUk2aRMFzmN/8U04jk8mgCVtkdgibKC4JKjknKOdaCe/ZDCXcPju02/yAOKzm4IEiybQ4omX+2oW+e66ArXvITOpV6dNQ3Ao+BNwzwdcrz==";
	
	// context(! this.context), application의 다양한 정보들을 담고 있는 클래스입니다.
	public ContextUtil(Context context) {
		this.context = context;
		// All settings, stored lengths and the cached UUID live in this one private preferences
		// file, so deleteOtpInfo's clear() wipes them together.
		sharedPreferences = context.getSharedPreferences(IConstantsDefine.PREF_NAME, Context.MODE_PRIVATE);
		cipherUtil = new CipherUtil();
	}
	
	/////////////////////////////////////////////////// 파일 읽기/쓰기 ///////////////////////////////////////////////////
	public boolean writeDataFile(String filename, byte[] bData)
	{
		// A failed write returns false, and the set* callers return it.
		try{
			// MODE_PRIVATE replaces any existing content, so each write stores the whole new
			// ciphertext rather than appending.
			FileOutputStream out = context.openFileOutput(filename, Context.MODE_PRIVATE);
			out.write( bData );
			out.close();
		}catch( Throwable t)
		{
			return false;
		}
		return true;
	}
	
	public byte[] readDataFile(String filename)
	{
		byte[] bData = null;
		FileInputStream input = null;
		try {
			// Names resolve in the app's internal files directory, the same place writeDataFile
			// writes to.
			input = context.openFileInput(filename);

			byte[] temp = new byte[256];
			// Only one read call is made into a 256-byte buffer, so at most 256 bytes come back.
			int len = input.read(temp);

			// An empty file makes read return -1, and the negative array size throws here; the
			// catch below turns that into a null result.
			bData = new byte[len];
			System.arraycopy(temp, 0, bData, 0, len);
		} catch (Throwable t) {
			bData = null;
		} finally {
			try { if (input != null) input.close(); } catch (Throwable t) {}
		}
		
		return bData;
	}
	
	public void deleteOtpFile(String filePath)
	{
		File file = new File(filePath);
		// 상대 경로는 openFileOutput 으로 기록한 앱 내부 파일 디렉토리 기준입니다.
		if (!file.isAbsolute())
		{
			// Example: "data1.dat" becomes <filesDir>/data1.dat, the file writeDataFile created.
			file = new File(context.getFilesDir(), filePath);
		}
		Logger.d(this, "file = " + file + ", exists? = " + file.exists() );
		if (file.exists())
		{
			// The boolean result of delete is ignored, so callers get no failure signal.
			file.delete();
		}
	}

	/////////////////////////////////////////////////// 암/복호화 처리 ////////////////////////////////////////////////
	// 키 값을 이용하여 복호화 처리를 합니다.(128bit SEED-CBC Mode 를 이용하고 있습니다.)
	public byte[] decrypt( byte[] input, byte[] key) throws Exception
	{
		// CBC decryption never lengthens the data, so a buffer the size of the input is enough.
		byte[] oBuf = new byte[input.length];
		
		// The returned count is treated as the unpadded data length; the rest of the buffer must
		// hold valid padding, checked next.
		int padded = cipherUtil.SEED_Decrypt_CBC( key, input, 0, input.length, oBuf );
		if (padded <= 0 || !cipherUtil.SEED_CheckPadding_CBC( oBuf, 0, oBuf.length, oBuf.length-padded)) {
			return null;
		}
		
		// 실제 데이터 영역을 추출
		byte[] result = new byte[padded];
		// Only the leading data bytes are copied, which drops the padding.
		System.arraycopy(oBuf, 0, result, 0, result.length);
		return (result);
	}

	// pinkey 값을 이용한 데이터를 불러오고, 지정한 길이만큼의 복호화를 실행합니다.
	public byte [] getDecryptByPin(String filePath, int datalen, byte[] key)
	{
		byte[] a = readDataFile(filePath);
		if (a == null) {
			return null;
		}
		
		byte[] result = new byte[a.length];
		int padded = cipherUtil.SEED_Decrypt_CBC( key, a, 0, a.length, result );
		// The decrypted length must equal datalen exactly, which rejects a wrong key, a corrupted
		// file or padding that fails the check.
		if (padded != datalen ||
			!cipherUtil.SEED_CheckPadding_CBC( result, 0, result.length, result.length-padded)) {
			return null;
		}
		byte[] data = new byte[padded];
		System.arraycopy( result, 0, data, 0, data.length );

		return data;
	}
	
	// otp Seed 값을 가져옵니다.
	public byte[] getOtpSeed(byte[] key, int iOtpId)
	{
		// Outer layer: the PIN-key CBC decryption must yield exactly the stored seed length, or
		// null is returned.
		byte [] a = getDecryptByPin(IConstantsDefine.DATA_FILE1, getOtpKeyLength(), key);
		if( a == null )
		{
			return null;
		}
		
		byte[] idbin = OtpUtil.intToByteArray( iOtpId );
		byte[] result = new byte[a.length];
		// Inner layer: CFB decryption keyed from the OTP id bytes; its output has no padding
		// check, so a wrong id gives wrong bytes rather than null.
		int padded = cipherUtil.SEED_Decrypt_CFB( idbin, a, 0, a.length, result );
		byte[] data = new byte[padded];
		System.arraycopy( result, 0, data, 0, data.length );
	
		return data;
	}
	
	// otp Seed 값을 설정합니다.
	public boolean setOtpSeed(byte[] seed, byte[] key, int iOtpId)
	{
		byte[] result = new byte[seed.length];
		byte[] idbin = OtpUtil.intToByteArray( iOtpId );
		// The CFB pass keeps the length of the seed; e.g. a 20-byte seed gives 20 bytes, which the
		// CBC pass then pads up to the size SEED_EncryptLength_CBC reports.
		int padded = cipherUtil.SEED_Encrypt_CFB( idbin, -1, seed, 0, seed.length, result );
		Logger.d(IConstantsDefine.TAG, "write otp key..");
		if( padded <= 0 )
			return false;
		
		// The buffer is sized for the padded CBC output, not for the plaintext.
		byte[] padded_result = new byte[CipherUtil.SEED_EncryptLength_CBC(padded)];
		int padded2= cipherUtil.SEED_Encrypt_CBC( key, -1, result, 0, result.length, padded_result );
		if( padded2 <= 0 )
			return false;

		// Failure in either cipher pass returns false before anything is written, so the old file
		// stays intact.
		return writeDataFile(IConstantsDefine.DATA_FILE1, padded_result);
	}
	
	//otp Serial 값을 받아옵니다.
	public byte[] getOtpSerial(byte[] key, int iOtpId)
	{
		byte[] a = readDataFile(IConstantsDefine.DATA_FILE2);
		if( a == null )
		{
			return null;
		}
		
		byte[] result = new byte[a.length];
		int padded = cipherUtil.SEED_Decrypt_CBC( key, a, 0, a.length, result );
		// The stored serial length is compared with the outer decryption result before the inner
		// CFB layer is undone.
		if (padded != getOtpSerialLength()||
			!cipherUtil.SEED_CheckPadding_CBC( result, 0, result.length, result.length-padded)) {
			return (null);
		}

		byte[] tmpSerial = new byte[padded];
		System.arraycopy( result, 0, tmpSerial, 0, tmpSerial.length );
		
		byte[] idbin = OtpUtil.intToByteArray( iOtpId );
		byte[] srcdata = new byte[tmpSerial.length];
		// The CFB layer is undone with the same id-derived key that setOtpSerial used.
		padded = cipherUtil.SEED_Decrypt_CFB( idbin, tmpSerial, 0, tmpSerial.length, srcdata );
		byte[] data = new byte[padded];
		System.arraycopy( srcdata, 0, data, 0, data.length );
	
		return data;
	}
	
	//otp Serial 값을 설정합니다.
	public boolean setOtpSerial(byte[] seed, byte[] key, int iOtpId)
	{
		byte[] result = new byte[seed.length];
		byte[] idbin = OtpUtil.intToByteArray( iOtpId );
		int padded = cipherUtil.SEED_Encrypt_CFB( idbin, -1, seed, 0, seed.length, result );
		Logger.d(IConstantsDefine.TAG, "write otp Serial..");
		if( padded <= 0 )
			return false;
		
		
		byte[] padded_result = new byte[CipherUtil.SEED_EncryptLength_CBC(padded)];
		int padded2= cipherUtil.SEED_Encrypt_CBC( key, -1, result, 0, result.length, padded_result );
		if( padded2 <= 0 )
			return false;
		
		// The serial uses the same two-layer format as the seed, but is written to the second data
		// file.
		return writeDataFile(IConstantsDefine.DATA_FILE2, padded_result);
	}
	
	//otp userhash값을 받아옵니다.
	public byte[] getOtpUserHash(byte[] key, int iOtpId)
	{
		byte[] a = readDataFile(IConstantsDefine.DATA_FILE3);
		if( a == null )
			return null;
		
		byte[] result = new byte[a.length];
		int padded = cipherUtil.SEED_Decrypt_CBC( key, a, 0, a.length, result );
		// Uses the stored user-hash length to validate the outer CBC layer, the same way
		// getOtpSerial validates the serial.
		if (padded != getOtpUserHashLength()||
			!cipherUtil.SEED_CheckPadding_CBC( result, 0, result.length, result.length-padded)) {
			return (null);
		}

		byte[] tmpHash = new byte[padded];
		System.arraycopy( result, 0, tmpHash, 0, tmpHash.length );
		
		byte[] idbin = OtpUtil.intToByteArray( iOtpId );
		byte[] srcdata = new byte[tmpHash.length];
		padded = cipherUtil.SEED_Decrypt_CFB( idbin, tmpHash, 0, tmpHash.length, srcdata );
		byte[] data = new byte[padded];
		System.arraycopy( srcdata, 0, data, 0, data.length );
	
		return data;
	}
	
	//otp userhash값을 설정합니다.
	public boolean setOtpUserHash(byte[] seed, byte[] key, int iOtpId)
	{
		byte[] result = new byte[seed.length];
		byte[] idbin = OtpUtil.intToByteArray( iOtpId );
		
		int padded = cipherUtil.SEED_Encrypt_CFB( idbin, -1, seed, 0, seed.length, result );
		Logger.d(IConstantsDefine.TAG, "write otp userHash..");
		if( padded <= 0 )
			return false;
		byte[] padded_result = new byte[CipherUtil.SEED_EncryptLength_CBC(padded)];
		int padded2= cipherUtil.SEED_Encrypt_CBC( key, -1, result, 0, result.length, padded_result );
		if( padded2 <= 0 )
			return false;
		
		// The user hash is written to the third data file, in the same format as the seed and
		// serial.
		return writeDataFile(IConstantsDefine.DATA_FILE3, padded_result);
	}
	
	// 키 값을 이용하여 암호화 처리를 합니다.(SEED-CBC Mode)
	public byte [] encrypt( byte[] input, byte[] key) throws Exception
	{	
		// Output buffer is sized for the padded ciphertext; unlike decrypt, this method does not
		// trim it.
		byte[] oBuf = new byte[CipherUtil.SEED_EncryptLength_CBC(input.length)] ;
		
		int padded = cipherUtil.SEED_Encrypt_CBC( key, -1, input, 0, input.length, oBuf );
		if( padded <= 0 )
			return null;
		
		return (oBuf);
	}
	
	
	// SharedPreferences에 값들을 저장합니다.
	public void setOtpId(int otpId){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(IConstantsDefine.PREF_OTP_ID, otpId);		
		// Each setter commits synchronously, so the value is on disk when the method returns.
		editor.commit();
	}

	public void setIssueInfo(String issueInfo){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString( IConstantsDefine.PREF_ISSUE_INFO, issueInfo);		
		editor.commit();
	}
	
	public void setTimeGap(int timeGap){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(IConstantsDefine.PREF_TIME_GAP, timeGap);		
		editor.commit();
	}
	
	public void setIssued(int issued){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(IConstantsDefine.PREF_ISSUED, issued);		
		editor.commit();
	}
	
	public void setUserVerifyInfo(String arg){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// A null or unset value removes the key; anything else is stored as the hex form of its
		// default-charset bytes.
		if (arg != null && !arg.equals(IConstantsDefine.UNSET_STRING))
		{
			byte[] binArg = arg.getBytes();
			editor.putString(IConstantsDefine.PREF_USER_VERIFY, BinaryUtil.toHexString(binArg));
		} else {
			editor.remove(IConstantsDefine.PREF_USER_VERIFY);
		}
		editor.commit();
	}

	public void setPin(int pin){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(IConstantsDefine.PREF_SETTED_PIN, pin);		
	    editor.commit();
	}
	
	public void setUsePin(int usePin){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(IConstantsDefine.PREF_USE_PIN, usePin);		
		editor.commit();
	}
	
	public void setOtpkeyLength(int otpKeyLength){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(IConstantsDefine.PREF_OTP_KEY_LENGTH, otpKeyLength);		
		editor.commit();
	}
	
	public void setOtpKeyVersion(int otpKeyVersion){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(IConstantsDefine.PREF_OTP_VERSION, otpKeyVersion);		
		editor.commit();
	}
	
	public void setIsTimeSyncAuto(boolean isTimeSyncAuto){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(IConstantsDefine.PREF_IS_AUTO_TIME_SYNC, isTimeSyncAuto);		
		editor.commit();
	}

	public void setOtpSerialLength(int otpSerialLength){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(IConstantsDefine.PREF_OTP_SERIAL, otpSerialLength);		
		editor.commit();
	}
	
	public void setOtpUserHashLength(int otpUserHashLength){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(IConstantsDefine.PREF_OTP_USER_HASH, otpUserHashLength);		
		editor.commit();
	}
	
	public void setOtpDeviceCode(String otpDeviceCode){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(IConstantsDefine.PREF_OTP_UID, otpDeviceCode);		
		editor.commit();
	}
	
	public void setPinErrCount(int pinErrCount){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(IConstantsDefine.PREF_PIN_ERROR_COUNT, pinErrCount);		
		editor.commit();
	}
	
	public void setOtpUseBcNo(String otpuseBcNo){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(IConstantsDefine.PREF_OTP_USE_BCNO, otpuseBcNo);		
		editor.commit();
	}
	
	public void setInitUSE(Boolean otpInitUse)
	{
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(IConstantsDefine.PREF_INIT_USE, otpInitUse);		
		editor.commit();
	}
	
	// SharedPreferences에서 값들을 가져옵니다.
	public int getOtpId(){
		return sharedPreferences.getInt(IConstantsDefine.PREF_OTP_ID, IConstantsDefine.UNSET_INT);
	}
	
	public String getIssueInfo(){
		// When nothing is stored, the four-character string "null" is returned, not a null
		// reference.
		return sharedPreferences.getString(IConstantsDefine.PREF_ISSUE_INFO, "null");
	}
	
	public int getTimeGap(){
		// Defaults to 0, so without a saved gap otpGenerate and getStringOtpBaseTime use the
		// device clock unshifted.
		return sharedPreferences.getInt(IConstantsDefine.PREF_TIME_GAP, 0);
	}
	
	public int getIssued(){
		return sharedPreferences.getInt(IConstantsDefine.PREF_ISSUED, IConstantsDefine.UNSET_INT);
	}
	
	public String getUserVerifyInfo(){
		String arg = sharedPreferences.getString(IConstantsDefine.PREF_USER_VERIFY, IConstantsDefine.UNSET_STRING);
		// An absent key yields the UNSET default, which is returned as is; otherwise the hex text
		// from setUserVerifyInfo is decoded back into a string.
		if (arg == null || arg.equals(IConstantsDefine.UNSET_STRING))
		{
			return arg;
		} else {
			byte [] binArg = BinaryUtil.parseHexString(arg);
			return new String(binArg);
		}
	}
	
	public int getSetPin(){
		return sharedPreferences.getInt(IConstantsDefine.PREF_SETTED_PIN, IConstantsDefine.UNSET_INT);
	}
	
	public int getUsePin(){
		return sharedPreferences.getInt(IConstantsDefine.PREF_USE_PIN, IConstantsDefine.UNSET_INT);
	}
	
	public int getOtpKeyLength(){
		// This stored length gates getOtpSeed, so the seed cannot be read until writeOtpInfo or
		// setOtpkeyLength has set it.
		return sharedPreferences.getInt(IConstantsDefine.PREF_OTP_KEY_LENGTH, IConstantsDefine.UNSET_INT);
	}
	
	public int getOtpKeyVersion(){
		return sharedPreferences.getInt(IConstantsDefine.PREF_OTP_VERSION, IConstantsDefine.UNSET_INT);
	}
	
	public boolean getIsTimeSyncAuto(){
		// Automatic time sync counts as on until it is explicitly saved as false.
		return sharedPreferences.getBoolean(IConstantsDefine.PREF_IS_AUTO_TIME_SYNC, true);
	}
	
	public int getOtpSerialLength(){
		return sharedPreferences.getInt(IConstantsDefine.PREF_OTP_SERIAL, IConstantsDefine.UNSET_INT);
	}
	
	public int getOtpUserHashLength(){
		return sharedPreferences.getInt(IConstantsDefine.PREF_OTP_USER_HASH, IConstantsDefine.UNSET_INT);
	}
	
	public String getOtpDeviceCode(){
		return sharedPreferences.getString(IConstantsDefine.PREF_OTP_UID, IConstantsDefine.UNSET_STRING);
	}

	public String getOtpUseBcNo(){
		return sharedPreferences.getString(IConstantsDefine.PREF_OTP_USE_BCNO, IConstantsDefine.UNSET_STRING);
	}

	public int getPinErrCount(){
		return sharedPreferences.getInt(IConstantsDefine.PREF_PIN_ERROR_COUNT, IConstantsDefine.UNSET_INT);
	}
	
	public Boolean getInitUSE(){
		// Like automatic time sync, this flag defaults to true when never set.
		return sharedPreferences.getBoolean(IConstantsDefine.PREF_INIT_USE, true);
	}
	
	// 'data1.dat', 'data2.dat', 'data3.dat' 내용과 기타 값들을 받아 OTP 인증에 필요한 정보를 초기화 합니다.
	public boolean writeOtpInfo(String otpSerial, int otpId, byte[] otpSeed, String otpUserHash, String issueInfo, byte[] pinKey, int tokenVersion, String uid )
	{
		SharedPreferences.Editor editor = sharedPreferences.edit();

		// The non-short-circuit & makes the user-hash write run even when the serial write fails.
		boolean written = setOtpSerial( otpSerial.getBytes(), pinKey, otpId )
				& setOtpUserHash( otpUserHash.getBytes(),  pinKey, otpId );
		
		editor.putInt(IConstantsDefine.PREF_OTP_ID, otpId);
		editor.putString(IConstantsDefine.PREF_ISSUE_INFO, issueInfo);

		// The seed file is written regardless of earlier results; only the combined flag records a
		// failure.
		written &= setOtpSeed( otpSeed,  pinKey, otpId );
		
		// The lengths saved here are the ones the getters later require, for example 20 for a
		// 20-byte seed. The serial and hash lengths are taken as String lengths.
		editor.putInt(IConstantsDefine.PREF_OTP_KEY_LENGTH, otpSeed.length);
		editor.putInt(IConstantsDefine.PREF_OTP_VERSION, tokenVersion);
		editor.putInt(IConstantsDefine.PREF_OTP_SERIAL, otpSerial.length());
		editor.putInt(IConstantsDefine.PREF_OTP_USER_HASH, otpUserHash.length());
		
		editor.putString(IConstantsDefine.PREF_OTP_UID, uid);
		
		// Registering a token resets the PIN error counter. These preferences are committed even
		// when a file write failed.
		editor.putInt(IConstantsDefine.PREF_PIN_ERROR_COUNT, 0);
		editor.commit();
		return written;
	}
	// 변경한 pin관련 데이터 파일을 새로운 파일로 기록합니다.
	public boolean writeChangePin(byte[] oldPinKey, byte[] newPinKey)
	{		
		int iotpId = getOtpId();

		// All three values must decrypt under the old key before anything is rewritten; a wrong
		// old key makes getOtpSeed return null and the method returns false.
		byte[] tmpSeed = getOtpSeed(oldPinKey, iotpId);
		byte[] tmpSerial = getOtpSerial(oldPinKey, iotpId);
		byte[] tmpHash = getOtpUserHash(oldPinKey, iotpId);
		
		if ((tmpSeed == null) || (tmpSerial == null) || (tmpHash == null))
		{
			return false;
		}
		
		SharedPreferences.Editor editor = sharedPreferences.edit();
		
		// The & operators make all three files get rewritten under the new key even if an earlier
		// write fails.
		boolean written = setOtpSeed(tmpSeed, newPinKey, iotpId)
				& setOtpSerial(tmpSerial, newPinKey, iotpId)
				& setOtpUserHash(tmpHash, newPinKey, iotpId);
		
	    editor.commit();
	   
		return written;
		
	}
	
	// 앱안에 기록된 파일들을 삭제합니다.
	public void deleteOtpInfo()
	{
		// Relative names, so deleteOtpFile resolves them in the internal files directory.
		deleteOtpFile(IConstantsDefine.DATA_FILE1);
		deleteOtpFile(IConstantsDefine.DATA_FILE2);
		deleteOtpFile(IConstantsDefine.DATA_FILE3);

		SharedPreferences.Editor editor = sharedPreferences.edit();
		
		// clear() also removes the cached UUID, so the next getUUID call derives or generates a
		// new one.
		editor.clear();

		editor.commit();
	}
	
	// otp를 발생시키고 값을 돌려줍니다.
	public int otpGenerate( byte[] otpSeed, byte[] otpUserHash)
	{
		// time base 암호 계산
		int otpId = getOtpId();
		int timeGap = getTimeGap();
		
		int ret = -1;

		// The saved id and time gap come from preferences, while the seed and user hash are
		// supplied by the caller, usually already decrypted with the PIN key.
		OtpToken tk = new OtpToken( context, license, otpId, otpSeed, otpUserHash, timeGap );
		ret = tk.password();
		
		return (ret);
	}
	
	public String getStringOtpBaseTime(int timeGap)
	{
		Date d = new Date();
		long l_now = d.getTime();
		// timeGap is in seconds: a gap of 30 moves the time 30,000 ms later. The format uses the
		// default locale and time zone.
		l_now = l_now + timeGap*1000;
		d.setTime( l_now );
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return dateformat.format(d);
		
	}
	
	// calling
	public boolean call(Context cx, String number)
	{
		try 
		{
			// ACTION_DIAL only opens the dialer with the number filled in; it does not place the
			// call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
			cx.startActivity(intent);
			
			return true;

		} 
		
		catch (Exception e) { e.printStackTrace(); }

		return false;
	}
	
	public boolean browse(Context cx, String url)
	{
		try 
		{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// Any failure to start the activity, such as no app handling the URL, is caught and
			// reported as false.
			cx.startActivity(intent);

			return true;

		} 
		
		catch (Exception e) { e.printStackTrace(); }
			
		return false;
	}
	
	/**
	 * SIM 상태에 따른 통신사 약사
	 */
	public static String getSimOperationName (Context context)
	{
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		
		int simState = tm.getSimState() ;
		String simOp = tm.getSimOperator() ;
		String netOp = tm.getNetworkOperator() ;
		
		Logger.d(ContextUtil.class.getSimpleName (), "simState=" +  simState + ", simOperator=" + simOp + ", networkOperator=" + netOp) ;
		
		// The SIM operator is used only when the SIM is ready and the code has five characters;
		// otherwise the network operator is tried under the same length rule.
		if (simState == TelephonyManager.SIM_STATE_READY && simOp != null && simOp.length () == 5) 
		{
			// operator 항목이 5자리 일때만
		} 
		
		else 
		{
			if (netOp != null && netOp.length () == 5) 
			{
				simOp = netOp ;
				
			} 
			
			else 
			{
				simOp = null ;
			}
		}

		Logger.d(ContextUtil.class.getSimpleName (), "Network Operator is.. " + simOp) ;
		
		if (simOp == null) 
		{
			// With no usable operator code, the default TELECOM_ID is returned, the same value
			// used for unlisted codes below.
			return IConstantsDefine.TELECOM_ID;
		}
		
		// Fixed operator codes map to short labels. Any code not listed falls through to the
		// default.
		if (simOp.equals ("45005"))
		{
			return "SKT" ;
		}
		
		else if (simOp.equals ("45008") || simOp.equals ("45002") || simOp.equals ("4504")) 
		{
			return "KTF" ;
		}
		
		else if (simOp.equals ("45006")) 
		{
			return "LGT" ;
		}
		
		return IConstantsDefine.TELECOM_ID ;
	}
	
	public byte[] getUUID(Context context)
	{
		UUID uuid;

		// A UUID saved earlier wins, so the result stays stable until deleteOtpInfo clears
		// preferences.
		String androidId = sharedPreferences.getString(IConstantsDefine.PREF_UUID, null);

		if(androidId != null)
		{
			Logger.d(this, "uuid already saved ");
			uuid = UUID.fromString(androidId);
		}
		else
		{
			Logger.d(this, "uuid create!");

			String rawId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			try
			{
				// A missing ANDROID_ID, or one specific value, is never used. Instead the device id is
				// tried, and if that is null a random UUID is used.
				if(rawId != null && !"9774d56d682e549c".equals(rawId))
					uuid = UUID.nameUUIDFromBytes(rawId.getBytes("utf8"));
				else
				{
					TelephonyManager tm = (TelephonyManager)this.context.getSystemService(Context.TELEPHONY_SERVICE);
					String deviceId = tm.getDeviceId();

					// nameUUIDFromBytes gives the same UUID for the same id, so only the random
					// fallback differs across fresh derivations.
					if(deviceId != null)
						uuid = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8"));
					else
						uuid = UUID.randomUUID();
				}
			}
			catch (UnsupportedEncodingException e)
			{
				// If the charset is rejected, null is returned and nothing is cached.
				return null;
			}

			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString(IConstantsDefine.PREF_UUID, uuid.toString());
			editor.commit();
		}
		// Only the UUID's int hash reaches the caller, packed by OtpUtil.IntToBytes.
		return OtpUtil.IntToBytes(11, uuid.hashCode());
	}
	
	//android_id를 user가 인식할수 있는 형태로 만들어낸다.
	public String getDeviceCode(Context context)
	{
		String rawId = "";
		String retUUID= "";
		
		// Concatenating with an empty string turns a null ANDROID_ID into the text "null", so the
		// hash below never sees null.
		rawId = rawId + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);


		// Example: a raw id hashing to -12345 gives the code "12345".
		int hashValue = Math.abs(rawId.hashCode());
		retUUID = String.valueOf(hashValue);
		
		Logger.d(this, "getDeviceCode (--> hash ? =[" + retUUID + "])");
		
		return retUUID;
	}
	
	public boolean checkDeviceCode(String otpDeviceCode)
	{
		// A stored device code of null always fails the check.
		if(getOtpDeviceCode() == null)
			return false;

		else if(Build.VERSION.SDK_INT<=7)
		{
			// On API level 7 and below, any code is accepted without comparing it.
			return true;
		}

		return getOtpDeviceCode().equals(otpDeviceCode);
	}
	
	//user가 입력하지 않았을경우 default로 할 password를 만들어낸다..
	public byte[] getDefaultPassword(Context context)
	{
		String seedkey = "";
		seedkey = seedkey + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// The default PIN constant is placed before the ANDROID_ID text, which is "null" when the
		// id is missing; the bytes use the platform default charset.
		seedkey = IConstantsDefine.DEFAULT_PIN+seedkey;
		
		return seedkey.getBytes();
	}
	
	
	/**
	 * 앱의 버전을 조회하기 위한 메소드.<br/>버전이 기록된 위치로부터 조회.
	 * @param c 작동할 Context.
	 * @return (String) 앱 버전
	 */
	public String getAppVersion(Context c){
		String version = "";
		try {
			PackageInfo i = c.getPackageManager().getPackageInfo(
				c.getPackageName(), PackageManager.GET_META_DATA	);
			if(i != null){
				// versionName may itself be null; lookup failures leave the empty string.
				version = i.versionName;
			}
		} catch(Exception e){}
		return version;
	}
}
