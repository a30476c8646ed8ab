package com.welridex.android.bcotp.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

/**
 * 네트워크 관련 Util 컬렉션입니다.
 */
public abstract class NetUtil {

	public static final String WRITE_ENCODING = "UTF-8";

	public static final String READ_ENCODING = "euc-kr";

	/**
	 * The private constructor blocks instantiation, and together with abstract it keeps outside
	 * code from subclassing.
	 */
	private NetUtil() {
	}

	/**
	 * byte 배열로 지정된 문자열을 다른 byte 배열에 Copy 한다.
	 *
	 * @param aSource - Source 문자열 (byte 배열)
	 * @param offsetSrc - 시작 위치
	 * @param aTarget - Target 문자열 (byte 배열)
	 * @param offsetTar - 시작 위치
	 * @param length - 크기
	 * @return length
	 */
	static final public int copyArray(byte[] aSource, int offsetSrc, byte[] aTarget, int offsetTar, int length) {
		if (aSource != null && aTarget != null && length > 0)
			System.arraycopy(aSource, offsetSrc, aTarget, offsetTar, Math.min(aSource.length, length));
		return length;
	}

	/**
	 * 문자열이 byte 배열로 지정된 위치에 Copy 한다.
	 *
	 * @param aSource 문자열 (String)
	 * @param offsetSrc 시작 위치
	 * @param aTarget Target 문자열 (byte 배열)
	 * @param offsetTar 시작 위치
	 * @param length 크기
	 * @return length
	 */
	static final public int copyArray(String aSource, int offsetSrc, byte[] aTarget, int offsetTar, int length) throws UnsupportedEncodingException {
		if (length != 0) {
			byte[] src = aSource.getBytes(WRITE_ENCODING);
			// Only min(src.length, length) bytes are written; the rest of the field keeps its
			// previous contents.
			System.arraycopy(src, 0, aTarget, offsetTar, Math.min(src.length, length));
		}
		return length;
	}

	/**
	 * 단문자가 byte 배열로 지정된 위치에 Copy 한다.
	 *
	 * @param aSource 단문자
	 * @param offsetSrc 시작 위치 (ignored)
	 * @param aTarget Target 문자열 (byte 배열)
	 * @param offsetTar 시작 위치
	 * @param length 크기
	 * @return length
	 */
	static final public int copyArray(char aSource, int offsetSrc, byte[] aTarget, int offsetTar, int length) {
		if (length != 0) {
			// The cast keeps only the low 8 bits of the char.
			byte[] src = new byte[] { (byte) aSource };
			System.arraycopy(src, 0, aTarget, offsetTar, Math.min(1, length));
		}
		return length;
	}

	/**
	 * 지정된 문자열(byte 배열)을 지정된 길이의 byte 배열로 만든다. 만일 문자열의 길이가 더 짧을 경우 공백(' ')으로 채운다.
	 *
	 * @param array 문자열 (byte 배열)
	 * @param length 필요한 길이
	 * @return 결과 (byte[])
	 */
	static final public byte[] arrayToArray(byte[] array, int length) throws UnsupportedEncodingException {
		byte[] dest = new byte[length];
		Arrays.fill(dest, (byte) ' ');
		System.arraycopy(array, 0, dest, 0, Math.min(array.length, length));
		return dest;
	}

	/**
	 * 지정된 문자열(String)을 지정된 길이의 byte 배열로 만든다. 만일 문자열의 길이가 더 짧을 경우 공백(' ')으로 채운다.
	 *
	 * @param aString 문자열 (String)
	 * @param length 필요한 길이
	 * @return 결과 (byte[])
	 */
	static final public byte[] stringToArray(String aString, int length) throws UnsupportedEncodingException {
		byte[] temp = aString.getBytes(WRITE_ENCODING);
		byte[] dest = new byte[length];
		Arrays.fill(dest, (byte) ' ');
		// Truncation counts UTF-8 bytes, so a multi-byte character at the cut is split.
		System.arraycopy(temp, 0, dest, 0, Math.min(temp.length, length));
		return dest;
	}

	/**
	 * byte 배열을 char 형으로 변환한다. 공백은 모두 제거된다.
	 *
	 * @param temp byte 배열
	 * @param offset Offset
	 * @param length Length
	 * @return char 값
	 * @throws Exception
	 */
	static final public char arrayToChar(byte[] temp, int offset, int length) throws Exception {
		// Decoded as EUC-KR, unlike the UTF-8 used by the writers; trim drops leading and trailing
		// spaces and control characters, and an all-blank field gives ' '.
		String string = new String(temp, offset, length, READ_ENCODING).trim();
		if (string.length() < 1)
			return ' ';
		return string.charAt(0);
	}

	/**
	 * byte 배열을 문자열로 변환한다. 공백은 모두 제거된다.
	 *
	 * @param temp byte 배열
	 * @param offset Offset
	 * @param length Length
	 * @return String 값
	 * @throws Exception
	 */
	static final public String arrayToString(byte[] temp, int offset, int length) throws Exception {
		String string = (new String(temp, offset, length, READ_ENCODING)).trim();
		if (string.length() < 1)
			return EMPTY_STRING;
		return string;
	}

	static final public String arrayToStringNoTrim(byte[] temp, int offset, int length) throws Exception {
		String string = (new String(temp, offset, length, READ_ENCODING));
		if (string.length() < 1)
			return EMPTY_STRING;

		return string;
	}

	/**
	 * byte 배열을 정수로 변환한다. 숫자가 아닌 경우 0 을 Return 한다.
	 *
	 * @param temp byte 배열
	 * @param offset Offset
	 * @param length Length
	 * @return int 값
	 * @throws Exception
	 */
	static final public int arrayToInteger(byte[] temp, int offset, int length) throws Exception {
		// Decoded with the platform default charset, not READ_ENCODING.
		String numberString = (new String(temp, offset, length)).trim();
		// A sign is not a digit, so "-5" yields 0, while digits beyond int range make parseInt
		// throw.
		return (isDigit(numberString) == true) ? Integer.parseInt(numberString) : 0;
	}

	/**
	 * 지정된 문자열이 숫자인지 검사한다.
	 *
	 * @param numberString 검사할 문자열
	 * @return 숫자 여부
	 */
	static public boolean isDigit(String numberString) {
		char[] character = numberString.toCharArray();
		// An empty string is not a number; null throws at toCharArray.
		if (numberString.equals(EMPTY_STRING))
			return false;
		for (int i = 0; i < character.length; i++) {
			if (Character.isDigit(character[i]) == false)
				return false;
		}
		return true;
	}

	/**
	 * 지정된 문자열에서 숫자가 아닌 문자를 찾아낸다.
	 *
	 * @param numberString 검사할 문자열
	 * @return 숫자가 아닌 문자의 위치
	 */
	static public int searchChar(String numberString) {
		char[] character = numberString.toCharArray();
		for (int i = 0; i < character.length; i++) {
			if (Character.isDigit(character[i]) == false)
				return i;
		}
		// Returns 0 both when every character is a digit and when the first one is not, so callers
		// cannot tell these cases apart.
		return 0;
	}

	/**
	 * 지정된 데이터를 0으로 채운다.
	 *
	 * @param aSource 원본 byte 배열
	 * @param offsetSrc 시작 위치
	 * @param aTarget 목표 byte 배열
	 * @param offsetTar 위치
	 */
	public static void fillSpaceZero(byte[] aSource, int offsetSrc, byte[] aTarget, int offsetTar) {
		for (int i = 0; i < aTarget.length; i++) {
			aTarget[i] = '0';
		}
		// Right-aligns the source inside a '0'-filled target, so "42" into 5 bytes gives "00042";
		// a source longer than the target makes the start position negative and arraycopy throws.
		System.arraycopy(aSource, 0, aTarget, aTarget.length - aSource.length, aSource.length);
	}

	/**
	 * 지정된 데이터를 공백으로 채운다.
	 *
	 * @param aSource 원본 byte 배열
	 * @param offsetSrc 시작 위치
	 * @param aTarget 목표 byte 배열
	 * @param offsetTar 위치
	 */
	public static void fillSpaceToSpace(byte[] aSource, int offsetSrc, byte[] aTarget, int offsetTar) {
		for (int i = 0; i < aTarget.length; i++) {
			aTarget[i] = ' ';
		}
		// Left-aligns the source inside a space-filled target; a source longer than the target
		// throws.
		System.arraycopy(aSource, 0, aTarget, 0, aSource.length);
	}

	/**
	 * 지정된 byte 배열에 지정된 길이만큼 숫자로 채운다.
	 *
	 * @param aNumber 숫자 데이터
	 * @param length 길이
	 * @param defaultByte 채울 데이터
	 * @param dataForward 채울 위치 ( true, 앞 , false 뒤)
	 * @param aSource 결과를 저장할 byte 배열
	 */
	public static void fillNumberZero(byte[] aNumber, int length, char defaultByte, boolean dataForward,
			byte[] aSource) {
		byte[] result = new byte[length];
		int aCount = 0;
		// 데이터가 null 일때
		if (aNumber == null) {
			for (int i = 0; i < length; i++) {
				result[i] = (byte) defaultByte;
			}
		} else {
			// 데이터를 먼저 넣을때 true;
			if (dataForward) {
				for (int i = 0; i < length; i++) {
					if (i < aNumber.length) {
						result[i] = aNumber[aCount++];
					} else {
						result[i] = (byte) defaultByte;
					}
				}
			} else {
				// A negative betweenCount, when aNumber is longer than length, means no padding
				// and only the first length bytes are kept; "12", length 5, '0', dataForward false
				// gives "00012".
				int betweenCount = length - aNumber.length;
				for (int i = 0; i < length; i++) {
					if (i < betweenCount) {
						result[i] = (byte) defaultByte;
					} else {
						result[i] = aNumber[aCount++];
					}
				}
			}
		}
		System.arraycopy(result, 0, aSource, 0, length);
	}

	/**
	 * 정수값을 byte[]로 변환한다.
	 * @param bytes Target
	 * @param offset Offset
	 * @param size Size
	 * @param value
	 */
	static public void IntToBytes(byte[] bytes, int offset, int size, int value) {
		for (int i = 0; i < size; i++) {
			// Writes the lowest byte first, so value 0x01020304 with size 4 gives 04 03 02 01.
			bytes[offset + i] = (byte) (value >>> (i * 8));
		}
	}

	/**
	 * Network Byte Order로 바꾸는 함수
	 * @param numberValue
	 * @return
	 */
	public static int swapBigEndian(String numberValue) {
		int value = Integer.parseInt(numberValue);
		int byte1 = value & 0xff; // low byte
		int byte2 = (value & 0xff00) >> 8;
		int byte3 = (value & 0xff0000) >> 16;
		int byte4 = (value & 0xff000000) >> 24;

		// Reverses the four bytes, so "1" gives 0x01000000 = 16777216; the masks discard the sign
		// bits that >> spreads for negative values. A non-numeric argument throws
		// NumberFormatException.
		return (byte1 << 24) & 0xff000000 | (byte2 << 16) & 0xff0000
		| (byte3 << 8) & 0xff00 | (byte4 << 0) & 0xff;
	}

	/**
	 * 패킷 내용을 16진수와 ASCII 형태로 로그에 출력한다.
	 */
	public final static void DumpPacket(String title, byte[] packet, int length) {
		String dumpData = new String();
		String dumpDataStr = new String();
		Logger.i("[PACKET]", title + " ====================================================== {");
		// Each log line covers 16 bytes; length must not exceed packet.length.
		for (int cnt = 0; cnt < length; cnt += 16) {
			for (int i = cnt; i < (cnt + 16); i++) {
				// Positions past length print as two spaces so the ASCII column stays aligned on
				// the last line.
				String strTmp = "  "; // temporary string
				if (i < length) {
					int tmpData = packet[i] & 0xFF;
					strTmp = Integer.toHexString(tmpData);
					if (strTmp.length() < 2)
						strTmp = "0" + strTmp;
				}
				dumpDataStr += strTmp;
				// A space after every odd index groups the hex column two bytes at a time, as
				// "0102 0304".
				if (i % 2 != 0)
					dumpDataStr += " ";
			}
			dumpDataStr += "    ";
			for (int i = cnt; i < cnt + 16; i++) {
				byte tmpData = 0;
				if (i < length) {
					tmpData = packet[i];
					// Bytes outside 32..126 print as '.'; because Java bytes are signed, 0x80 to
					// 0xFF are negative and fall under the first test.
					if (blockChar(tmpData))
						tmpData = '.';
					dumpData = dumpData + (char) tmpData;
				} else
					dumpData = dumpData + " ";
			}
			StringBuffer zeroStr = new StringBuffer("00000000");
			String writeStr = Integer.toHexString(cnt);
			int srcLen = zeroStr.length();
			int destLen = writeStr.length();
			// Copies the hex offset right-aligned into "00000000", so offset 0x30 prints as
			// "00000030".
			for (int i = 1; i <= destLen; i++) {
				zeroStr.setCharAt(srcLen - i, writeStr.charAt(destLen - i));
			}
			zeroStr.append("  "); // Append 2 spaces
			zeroStr.append(dumpDataStr);
			zeroStr.append(dumpData);
			Logger.i("[PACKET]", zeroStr.toString());
			dumpData = "";
			dumpDataStr = "";
		}
		Logger.i("[PACKET]", title + " ====================================================== }");
	}

	private final static boolean blockChar(byte tmpData) {
		if (tmpData < 32)
			return true;
		else if (tmpData > 126)
			return true;
		else if (tmpData < 127)
			return false;
		else
			return true;
	}

	// ############################## String & Value Converter #################################

	public static String getString(String string, int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			sb.append(string);
		}
		return sb.toString();
	}

	public static String getIntegerString(String lpszString, int nLength) {

		int nSrcLength = 0;
		if (lpszString != null) {
			nSrcLength = lpszString.length();
		}
		StringBuilder sb = new StringBuilder();
		// Pads with leading zeros or keeps the leading characters: "7",3 gives "007" and "12345",3
		// gives "123"; null gives nLength zeros.
		int nTmp = nLength - nSrcLength;
		for (int i = 0; i < nTmp; i++) {
			sb.append("0");
		}
		if (lpszString != null) {
			if (nTmp < 0 && nLength >= 0) {
				lpszString = lpszString.substring(0, nLength);
			}
			sb.append(lpszString);
		}
		return sb.toString();
	}

	public static String getFixedString(String lpszString, int nLength) {
		StringBuilder sb = new StringBuilder();
		int nSrcLength = 0;
		if (lpszString != null) {
			nSrcLength = lpszString.length();
			if (nSrcLength > nLength) {
				lpszString = lpszString.substring(0, nLength);
			}
			sb.append(lpszString);
		}
		// Counting from the original length means a truncated string gets no padding; null gives
		// nLength spaces.
		for (int i = nSrcLength; i < nLength; i++) {
			sb.append(" ");
		}
		return sb.toString();
	}

	public static Object getValue(List<?> list, int nIndex) {
		// Indexes past the end give null, but a negative index still throws from get.
		if (nIndex < list.size()) {
			return list.get(nIndex);
		} else
			return null;
	}

	public static String getStringValue(List<?> list, int nIndex) {
		if (nIndex < list.size()) {
			return list.get(nIndex).toString();
		} else
			return null;
	}

	public static int getIntValue(List<?> list, int nIndex) {
		if (nIndex < list.size()) {
			// Blank or missing entries give 0; a null element throws at toString.
			String ret = list.get(nIndex).toString().trim();
			if (ret.length() > 0)
				return getInt(ret);
		}
		return 0;
	}

	public static long getLongValue(List<?> list, int nIndex) {
		if (nIndex < list.size()) {
			String ret = list.get(nIndex).toString().trim();
			if (ret.length() > 0)
				return getLong(ret);
		}
		return 0L;
	}

	public static float getFloatValue(List<?> list, int nIndex) {
		if (nIndex < list.size()) {
			String ret = list.get(nIndex).toString().trim();
			if (ret.length() > 0)
				return getFloat(ret);
		}
		return 0F;
	}

	public static double getDoubleValue(List<?> list, int nIndex) {
		if (nIndex < list.size()) {
			String ret = list.get(nIndex).toString().trim();
			if (ret.length() > 0)
				return getDouble(ret);
		}
		return 0;
	}

	public static short getShort(String nString) {
		short ret = 0;
		try {
			String numString = getNumericString(nString);
			if (numString.indexOf(".") != -1) {
				ret = (short) Float.parseFloat(numString);
			} else {
				ret = Short.parseShort(numString);
			}
		} catch (Exception e) {
			return ret;
		}
		return ret;
	}

	public static int getInt(String nString) {
		int nRet = 0;
		try {
			String numString = getNumericString(nString);
			// A decimal is parsed as float and cast, which truncates toward zero: "3.9" gives 3
			// and "-3.9" gives -3. Any parse failure, including overflow, returns 0, and "1,234"
			// is cleaned to 1234.
			if (numString.indexOf(".") != -1) {
				nRet = (int) Float.parseFloat(numString);
			} else {
				nRet = Integer.parseInt(numString);
			}
		} catch (Exception e) {
			return nRet;
		}

		return nRet;
	}

	public static long getLong(String nString) {
		long lRet = 0;
		try {
			String numString = getNumericString(nString);
			if (numString.indexOf(".") != -1) {
				lRet = (long) Double.parseDouble(numString);
			} else {
				lRet = Long.parseLong(numString);
			}
		} catch (Exception e) {
			return lRet;
		}
		return lRet;
	}

	public static float getFloat(String nString) {
		float fRet = 0F;
		try {
			String num = getNumericString(nString);
			fRet = Float.parseFloat(num);
		} catch (Exception e) {
			return fRet;
		}
		return fRet;
	}

	public static double getDouble(String nString) {
		double fRet = 0f;
		try {
			String num = getNumericString(nString);
			fRet = Double.parseDouble(num);
		} catch (Exception e) {
			return fRet;
		}
		return fRet;
	}

	/**
	 * 숫자, '.', '-' 이외의 문자를 제거한다. 첫 글자 이후에 '-'가 있으면 모든 '-'를 제거한다.
	 */
	public static String getNumericString(String inString) {
		String replaceValue = "[^0-9|^.|^-]";
		inString = inString.replaceAll(replaceValue, "");

		// The search starts at index 1, so only a leading '-' is kept; "-12" stays "-12", but
		// "1-2" and "-1-2" both become "12".
		if (inString.indexOf("-", 1) != -1) {
			inString = inString.replaceAll("-", "");
		}

		return inString;
	}

	// ############################## */

	public static byte[] unGZip(byte[] record) throws IOException {
		byte[] temp = new byte[4096];

		ByteArrayOutputStream dstStream = new ByteArrayOutputStream();

		ByteArrayInputStream srcStream = new ByteArrayInputStream(record);
		GZIPInputStream gzipStream = new GZIPInputStream(srcStream);

		int length = 0;
		// read returns -1 at end of stream; it returns 0 only for an empty buffer.
		while ((length = gzipStream.read(temp)) > 0) {
			dstStream.write(temp, 0, length);
		}
		dstStream.flush();
		byte[] dst = dstStream.toByteArray();
		dstStream.close();

		srcStream.close();

		gzipStream.close();

		return dst;
	}

	static public byte[] unGZip(byte[] record, int originSize) throws IOException {
		byte[] temp = new byte[4096];

		ByteArrayOutputStream dstStream = new ByteArrayOutputStream();

		ByteArrayInputStream srcStream = new ByteArrayInputStream(record);
		GZIPInputStream gzipStream = new GZIPInputStream(srcStream);

		int length = 0;
		while ((length = gzipStream.read(temp)) > 0) {
			dstStream.write(temp, 0, length);
		}
		dstStream.flush();
		byte[] dst = dstStream.toByteArray();
		dstStream.close();

		srcStream.close();

		gzipStream.close();

		// The size is checked only after the whole stream is inflated.
		if (originSize != dst.length) {
			throw new IOException("unziped size is not matched with origin size!");
		}

		return dst;
	}

	static public byte[] unZip(byte[] record, int originSize) throws IOException {
		byte[] temp = new byte[4096];

		ByteArrayOutputStream dstStream = new ByteArrayOutputStream();

		ByteArrayInputStream srcStream = new ByteArrayInputStream(record);
		// InflaterInputStream expects a zlib stream, not the GZIP format read by unGZip.
		InflaterInputStream zipStream = new InflaterInputStream(srcStream);

		int length = 0;
		while ((length = zipStream.read(temp)) > 0) {
			dstStream.write(temp, 0, length);
		}
		dstStream.flush();
		byte[] dst = dstStream.toByteArray();
		dstStream.close();

		srcStream.close();

		zipStream.close();

		if (originSize != dst.length) {
			throw new IOException("unziped size is not matched with origin size!");
		}

		return dst;
	}

	static public long getVersionNum(String versionInfo) {

		long versionNum = 0;
		double tmpNum = 0;
		int nPos = 0;

		if (versionInfo != null) {
			versionInfo = versionInfo.replaceAll("[^0-9|^.]", "");
			String[] versionStrings = versionInfo.split("\\.");

			for (int n = versionStrings.length - 1; n >= 0; n--) {
				tmpNum = getInt(versionStrings[n]);
				// Each dot-separated part is weighted by 1000 to the power of its position from
				// the right, so "1.2.3" gives 1*1000000 + 2*1000 + 3 = 1002003; a part of 1000 or
				// more spills into the next part's range.
				tmpNum *= Math.pow(1000, nPos++);
				versionNum += tmpNum;
			}
		}

		return versionNum;
	}

	static public byte[] getBytes(String nString, int length) {
		byte[] temp = new byte[length];
		if (nString != null) {
			// Encoded with the platform default charset; bytes past the string stay 0.
			byte[] src = nString.getBytes();
			System.arraycopy(src, 0, temp, 0, Math.min(src.length, length));
		}
		return temp;
	}

	static public String getFormatedServerAddress(String address) {
		String formatedAddress = "";
		if (address == null) {
			return EMPTY_STRING;
		}
		String[] token = address.split("\\.");
		int length = token.length;
		for (int i = 0; i < length; i++) {
			formatedAddress += getIntegerString(token[i], 3);
			if (i != (length - 1)) {
				formatedAddress += ".";
			}
		}
		return formatedAddress;
	}


	private static final String EMPTY_STRING = "";

	public final static byte[] getIntToBigByte(int aValue) {
		// Most significant byte first, so 0x01020304 gives 01 02 03 04.
		return new byte[] { (byte) (aValue >> 24), (byte) (aValue >> 16), (byte) (aValue >> 8), (byte) (aValue >> 0) };
	}

	public final static byte[] getLongToBigByte(long aValue) {
		return new byte[] { (byte) (aValue >> 56), (byte) (aValue >> 48), (byte) (aValue >> 40), (byte) (aValue >> 32),
				(byte) (aValue >> 24), (byte) (aValue >> 16), (byte) (aValue >> 8), (byte) (aValue >> 0) };
	}

	public static final byte[] getShortToBigByte(short aValue) {
		return new byte[] { (byte) (aValue >> 8), (byte) (aValue >> 0) };
	}

	final static public double bigByteToDouble(byte[] aValue, int offset) {
		return Double.longBitsToDouble(bigByteToLong(aValue, offset));
	}

	final static public float bigByteToFloat(byte[] aValue, int offset) {
		return Float.intBitsToFloat(bigByteToInt(aValue, offset));
	}

	final static public long bigByteToLong(byte[] aValue, int offset) {
		long aReturnValue = 0;
		aReturnValue = ((long) (aValue[offset + 0] & 0xFF) << 56) | ((long) (aValue[offset + 1] & 0xFF) << 48)
				| ((long) (aValue[offset + 2] & 0xFF) << 40) | ((long) (aValue[offset + 3] & 0xFF) << 32)
				| ((long) (aValue[offset + 4] & 0xFF) << 24) | ((long) (aValue[offset + 5] & 0xFF) << 16)
				| ((long) (aValue[offset + 6] & 0xFF) << 8) | ((long) (aValue[offset + 7] & 0xFF) << 0);

		return aReturnValue;
	}

	final static public long bigByteToUInt(byte[] aValue, int offset) {
		long aReturnValue = 0;
		int val = bigByteToInt(aValue, offset);
		if (val < 0) {
			aReturnValue = 4294967296L + val;
		} else {
			aReturnValue = val;
		}
		return aReturnValue;
	}

	final static public int bigByteToInt(byte[] aValue, int offset) {
		int aReturnValue = 0;
		// Needs four bytes starting at offset, or the array access throws.
		aReturnValue = ((aValue[offset] & 0xFF) << 24) | ((aValue[offset + 1] & 0xFF) << 16)
				| ((aValue[offset + 2] & 0xFF) << 8) | ((aValue[offset + 3] & 0xFF) << 0);
		return aReturnValue;
	}

	final static public int bigByteToUShort(byte[] aValue, int offset) {
		int val = bigByteToShort(aValue, offset);
		if (val < 0) {
			return 65536 + val;
		} else {
			return val;
		}
	}

	final static public short bigByteToShort(byte[] aValue, int offset) {
		// Casting back to short makes values of 0x8000 and above negative.
		return (short) (((aValue[offset] & 0xFF) << 8) | ((aValue[offset + 1] & 0xFF) << 0));
	}

	final static public byte[] getDoubleToBigByte(double aValue) {
		// Raw bits are used, so NaN payloads are written unchanged.
		return getLongToBigByte(Double.doubleToRawLongBits(aValue));
	}

	final static public byte[] getFloatToBigByte(float aValue) {
		return getIntToBigByte(Float.floatToRawIntBits(aValue));
	}

	final static public byte[] getUIntToBigByte(long aValue) {
		// Only the low 32 bits are kept, so 4294967295L gives FF FF FF FF.
		return getIntToBigByte((int) aValue);
	}

	final static public byte[] getUShortToBigByte(int aValue) {
		return getShortToBigByte((short) aValue);
	}

}
