/*
 * A thin facade over a SEED cipher instance. Each method forwards to mSeed, or to SEED's static
 * length helper, with the mode fixed to CBC or CFB and 1 passed as the argument after the IV. The
 * negative SEED_ERR constants and the two mode values give names to these integer codes.
 */
package com.veltavio.otp.uotp.enterprise.cipher;

public class CipherUtil {
	public static final int SEED_ERR_CHECKSUM = -1;
	public static final int SEED_ERR_PRIVATE_KEY = -2;
	public static final int SEED_ERR_INPUT = -3;
	public static final int SEED_ERR_CIPHER_MODE = -4;
	public static final int SEED_ERR_INVALID_PASS = -5;
	public static final int SEED_ERR_PIN_BLOCK = -6;

    public static final int SEED_MODE_CBC = 1;
    public static final int SEED_MODE_CFB = 2;

    /**
     * Each CipherUtil creates its own SEED instance, and every non-static method uses it.
     */
    private SEED mSeed = new SEED();

    public static int SEED_EncryptLength_CBC(int i) {
        return SEED.encryptLength(i);
    }

    /**
     * This is the same computation as the CBC variant; both delegate to SEED.encryptLength.
     */
    public static int SEED_EncryptLength_CFB(int i) {
        return SEED.encryptLength(i);
    }

    public boolean SEED_CheckPadding_CBC(byte[] input, int index, int length, int paddingLength) {
        return mSeed.checkPadding(input, index, length, paddingLength);
    }

    public int SEED_Decrypt_CBC(byte[] iv, byte[] input, int index, int length, byte[] w)
            throws IllegalArgumentException {
        return mSeed.decrypt(SEED_MODE_CBC, iv, 1, input, index, length, w);
    }

    /**
     * OtpToken.getPureKey calls this with the counter bytes as the IV and treats a non-positive
     * return as failure.
     */
    public int SEED_Decrypt_CFB(byte[] iv, byte[] input, int index, int length, byte[] w)
            throws IllegalArgumentException {
        return mSeed.decrypt(SEED_MODE_CFB, iv, 1, input, index, length, w);
    }

    public int SEED_Encrypt_CBC(byte[] iv, int start, byte[] input, int index, int length, byte[] w)
            throws IllegalArgumentException {
        return mSeed.encrypt(SEED_MODE_CBC, iv, 1, input, index, length, w);
    }

    public int SEED_Encrypt_CFB(byte[] iv, int start, byte[] input, int index, int length, byte[] w)
            throws IllegalArgumentException {
        return mSeed.encrypt(SEED_MODE_CFB, iv, 1, input, index, length, w);
    }
}
