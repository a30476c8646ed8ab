/*
 * Holds the process-wide OTP key, serial and user hash loaded from the data files with a PIN, plus
 * an execute type and Intent. login or verifyPin fill the byte fields through
 * ContextUtil.getDecryptByPin. The indexed getters run each stored array through the CipherUtil
 * SEED CFB decrypt call, using the index turned into bytes as the key, and return a fresh array
 * cut to the size that call reports. clear drops all of it, and isSuitablePin checks a new PIN's
 * digits without touching any state.
 */
package com.welridex.android.bcotp;

import android.content.Context;
import android.content.Intent;

import com.welridex.android.bcotp.util.ContextUtil;
import com.welridex.android.bcotp.util.IConstantsDefine;
import com.welridex.android.bcotp.util.OtpUtil;
import com.veltavio.otp.uotp.enterprise.cipher.CipherUtil;

public class OtpObject 
{
	/**
	 * Created on the first getInstance call and shared by every caller; clear resets its fields
	 * but keeps the instance.
	 */
	private static 	OtpObject	instance = null;
	
	private byte[]	encryptedOtpKey;
	private byte[]	encryptedOtpSerial;
	private byte[]	encryptedUserHash;
	
	private int		executeType = 0;
	private Intent	executeIntent = null;
	
	private Context	mContext;
	
	private OtpObject(Context context)
	{
		mContext = context;
	}
	
	/**
	 * Only the first call's context is used, reduced to its application context; later context
	 * arguments are ignored.
	 */
	public static OtpObject getInstance(Context context)
	{
		if( instance == null )
		{
			instance = new OtpObject(context.getApplicationContext());
		}
				
		return instance;
	}
	
	public void clear()
	{
		executeType = 0;
		executeIntent = null;
		encryptedOtpKey = null;
		encryptedOtpSerial = null;
		encryptedUserHash = null;
	}
	
	public int getExecuteType() { return executeType; }
	public void setExecuteType(int value) { this.executeType = value; }
	
	public Intent getIntent() { return executeIntent; }
	public void setIntent(Intent value) { this.executeIntent = value; }
	
	/**
	 * Returns null when no key is loaded; otherwise a new array whose length is the byte count the
	 * decrypt call returns.
	 */
	public byte[] getKey(int index) 
	{ 
		if( encryptedOtpKey == null ) return null;
		
		byte[] key = OtpUtil.intToByteArray(index);
		byte[] encData = new byte[encryptedOtpKey.length];
		
		CipherUtil util = new CipherUtil();
		int size = util.SEED_Decrypt_CFB(key, encryptedOtpKey, 0, encryptedOtpKey.length, encData);
		
		byte[] realKey = new byte[size];
		System.arraycopy(encData, 0, realKey, 0, size);
		
		return realKey; 
	}
	/**
	 * Returns the stored array itself, not a copy, and without the indexed decrypt step.
	 */
	public byte[] getKey() { return encryptedOtpKey; }
	/**
	 * Stores a copy, so later changes to the caller's array do not reach it; a null argument
	 * throws NullPointerException.
	 */
	public void setKey(byte[] key) 
	{
		encryptedOtpKey = key.clone();
	}
	
	public byte[] getSerial(int index)
	{
		if( encryptedOtpSerial == null ) return null;
		
		byte[] key = OtpUtil.intToByteArray(index);
		byte[] encData = new byte[encryptedOtpSerial.length];
		
		CipherUtil util = new CipherUtil();
		int size = util.SEED_Decrypt_CFB(key, encryptedOtpSerial, 0, encryptedOtpSerial.length, encData);
		
		byte[] realSerial = new byte[size];
		System.arraycopy(encData, 0, realSerial, 0, size);
		
		return realSerial;
	}
	public void setSerial(byte[] serial)
	{
		encryptedOtpSerial = serial.clone();
	}
	
	public byte[] getUserHash(int index)
	{
		if( encryptedUserHash == null ) return null;
		
		byte[] key = OtpUtil.intToByteArray(index);
		byte[] encData = new byte[encryptedUserHash.length];
		
		CipherUtil util = new CipherUtil();
		int size = util.SEED_Decrypt_CFB(key, encryptedUserHash, 0, encryptedUserHash.length, encData);
		
		byte[] realHash = new byte[size];
		System.arraycopy(encData, 0, realHash, 0, size);
		
		return realHash;		
	}
	public byte[] getUserHash() { return encryptedUserHash; }
	public void setUserHash(byte[] hash)
	{
		encryptedUserHash = hash.clone();
	}
	
	/**
	 * Each field is assigned before the null check, so on a false result the files that did load
	 * stay set; call clear to drop them.
	 */
	public boolean login(byte[] pin)
	{
		ContextUtil util = new ContextUtil(mContext);
		
		encryptedOtpKey = util.getDecryptByPin(IConstantsDefine.DATA_FILE1, util.getOtpKeyLength(), pin);
		encryptedOtpSerial = util.getDecryptByPin(IConstantsDefine.DATA_FILE2, util.getOtpSerialLength(), pin);
		encryptedUserHash = util.getDecryptByPin(IConstantsDefine.DATA_FILE3, util.getOtpUserHashLength(), pin);
		
		if( encryptedOtpKey == null || 
			encryptedOtpSerial == null || 
			encryptedUserHash == null )
		{
			return false;
		}
		else
		{
			return true;
		}		
	}
	
	/**
	 * Reads only the first data file; on success it replaces the stored key with a copy and leaves
	 * serial and hash as they were.
	 */
	public boolean verifyPin(byte[] pin)
	{
		ContextUtil util = new ContextUtil(mContext);
		
		byte[] inData = util.getDecryptByPin(IConstantsDefine.DATA_FILE1, util.getOtpKeyLength(), pin);
		if( inData == null )
		{
			return false;
		}
		
		setKey(inData);
		
		return true;
	}
	
	// Returns 1 for an acceptable PIN, -1 if empty, -3 for three equal digits in a row,
	// -4 for three adjacent digits each differing by one.
	public int isSuitablePin(String pin)
	{
		int ret = IConstantsDefine.ERR_PIN_NULL;
		
		if( pin != null && pin.length() > 0 )
		{
			ret = IConstantsDefine.SUCCESS_PIN;
			
			int len = pin.length();
			byte[] no = new byte[len];
			for(int i = 0; i < len; i++)
			{
				String d = String.valueOf(pin.charAt(i));
				// A character that is not a digit makes Byte.parseByte throw
				// NumberFormatException.
				no[i] = Byte.parseByte(d);
			}
			
			byte pv = no[0];
			int ccnt = 1;
			// ccnt counts the current run of equal digits; for 1112 it reaches 3 at the third 1,
			// which fails when PIN_CHECK_SAME_MAX is 3 or less.
			for(int i = 1; i < len; i++)
			{
				if( pv != no[i] )
				{
					pv = no[i];
					ccnt = 1;
				}
				else
				{
					ccnt++;
					if( ccnt >= IConstantsDefine.PIN_CHECK_SAME_MAX )
					{
						return IConstantsDefine.ERR_PIN_SAME_CHAR;
					}
				}
			}
			
			ccnt = 1;
			for(int i = 0; i < len - 1; i++)
			{
				// Steps up and down both count and need not go the same way, so 121 builds a run
				// of 3 just as 123 does.
				int cval = no[i] - no[i + 1];
				if( cval == 1 || cval == -1 )
				{
					ccnt++;
					if( ccnt >= IConstantsDefine.PIN_CHECK_LINEAR_MAX )
					{
						return IConstantsDefine.ERR_PIN_LINEAR_CHAR;
					}
				}
				else
				{
					ccnt = 1;
				}
			}
		}
		else
		{
			ret = IConstantsDefine.ERR_PIN_NULL;
		}
		
		return ret;	
	}
}
