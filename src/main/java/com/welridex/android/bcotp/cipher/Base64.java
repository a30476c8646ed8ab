/*
 * Both methods pass their arguments unchanged to the platform codec, so flags and any decode error
 * come straight from android.util.Base64.
 */
package com.welridex.android.bcotp.cipher;

/**
 * Base64 text for byte-array packet fields, handed on to android.util.Base64.
 */
public class Base64 {

	public static byte[] decode(String str, int flags) {
		return android.util.Base64.decode(str, flags);
	}

	public static String encodeToString(byte[] input, int offset, int len, int flags) {
		return android.util.Base64.encodeToString(input, offset, len, flags);
	}
}
