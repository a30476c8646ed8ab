/*
 * Produces one-time-password codes through the native library uotpe, which is loaded once when the
 * class initializes. password() asks the native genOTP for a byte block built from the user PIN
 * and Context. It then passes that block, the PIN and the Context to the native getOTP, which
 * returns the integer code. Serial, key, counter and time gap are kept as instance state.
 * getPureKey decrypts the stored key with SEED in CFB mode, using the counter bytes as the IV.
 */
package com.veltavio.otp.uotp.enterprise;

import android.content.Context;

import com.veltavio.otp.uotp.enterprise.cipher.CipherUtil;
import com.veltavio.otp.uotp.enterprise.util.OtpUtil;

public class OtpToken {
    private byte[] serial = null;
    private byte[] key = null;
    private Context mCtx = null;
    private String userPin = null;
    private int counter;
    private int timeGap;

    static {
        System.loadLibrary("uotpe");
    }

    public OtpToken(Context ctx, String userPin, int timegap) {
        this.mCtx = ctx;
        this.userPin = userPin;
        this.timeGap = timegap;
    }

    public OtpToken(Context ctx, String userPin, int counter, byte[] serial, byte[] key, int timeGap) {
        this.mCtx = ctx;
        this.userPin = userPin;
        this.counter = counter;
        this.serial = serial;
        this.key = key;
        this.timeGap = timeGap;
    }

    private native byte[] genOTP(String userPin, Context ctx);
    private native int getOTP(byte[] bs, String userPin, Context ctx);

    /**
     * Returns null when the decrypted length is zero or negative. key must be non-null, because
     * its length sizes the output buffer.
     */
    private byte[] getPureKey() {
        byte[] otpKey;
        byte[] mKey;
        byte[] ivKey;

        ivKey = OtpUtil.intToByteArray(counter);

        mKey = new byte[key.length];

        CipherUtil ch = new CipherUtil();


        int otpKeyLength = ch.SEED_Decrypt_CFB(ivKey, key, 0, key.length, mKey);
        if (otpKeyLength <= 0) return null;
        otpKey = new byte[otpKeyLength];
        System.arraycopy(mKey, 0, otpKey, 0, otpKeyLength);

        return otpKey;
    }

    public byte[] getKey() {
        return this.key;
    }

    public byte[] getSerial() {
        return this.serial;
    }

    public int password() {
        byte[] genedOTP = genOTP(userPin, mCtx);
        return getOTP(genedOTP, userPin, mCtx);
    }

    public void setKey(byte[] key) {
        this.key = key;
    }

    public void setSerial(byte[] serial) {
        this.serial = serial;
    }

    public void setTimeGap(int timeGap) {
        this.timeGap = timeGap;
    }
}
