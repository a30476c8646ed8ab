/*
 * Turns an int into its four bytes, most significant first, by shifting and truncating.
 */
package com.veltavio.otp.uotp.enterprise.util;

public class OtpUtil {

    /**
     * Most significant byte first: 0x01020304 gives {1, 2, 3, 4}.
     */
    public static byte[] intToByteArray(int value) {
        return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
    }
}
