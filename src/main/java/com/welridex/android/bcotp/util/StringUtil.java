/*
 * Groups text for display by inserting a separator every unit characters.
 */
package com.welridex.android.bcotp.util;

public class StringUtil {

	/**
	 * Cuts text into groups of unit characters joined by separator: "ABCD1234EFGH", "-", 4 gives
	 * "ABCD-1234-EFGH".
	 */
	public static String getFormatting(byte[] text, String separator, int unit) {
		// Bytes are read in the platform's default charset. The last group may be short: "ABCDE",
		// "-", 2 gives "AB-CD-E".
		String str = new String(text);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i += unit) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(str, i, Math.min(i + unit, str.length()));
		}
		return sb.toString();
	}
}
