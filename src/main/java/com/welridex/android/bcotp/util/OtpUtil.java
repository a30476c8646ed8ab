/*
 * Byte and clock helpers for packet fields: big-endian ints of four bytes or of a chosen width,
 * and the time in seconds.
 */
package com.welridex.android.bcotp.util;

public class OtpUtil {

	/**
	 * The 4 big-endian bytes of value, the same bytes the token library's OtpUtil gives.
	 */
	public static byte[] intToByteArray(int value) {
		return BinaryUtil.parseBinary(value);
	}

	/**
	 * value as length big-endian bytes; bytes above the int's own four repeat its sign.
	 */
	public static byte[] IntToBytes(int length, int value) {
		byte[] bytes = new byte[length];
		for (int i = 0; i < length; i++) {
			int shift = (length - 1 - i) * 8;
			// Java uses only the low five bits of an int shift count, so a shift of 32 would act
			// as 0. Capping at 31 fills the extra bytes with the sign instead; length 6 and value
			// -2 give FF FF FF FF FF FE.
			bytes[i] = (byte) (value >> Math.min(shift, 31));
		}
		return bytes;
	}

	/**
	 * Current time in whole seconds since the epoch, the unit of the server time (TR 030).
	 */
	public static int getTime() {
		return (int) (System.currentTimeMillis() / 1000L);
	}
}
