package com.welridex.android.bcotp.net;

/**
 * Interface defining encryption/decryption method.
 * 
 */
public interface ICrypt {
	/**
	 * DataFactory calls this on the whole body when the TR_ class sets isEncrypt.
	 */
	public byte[] encrypt(byte[] src);
	public byte[] decrypt(byte[] src);
}
