/*
 * Converts between values and byte arrays and between byte arrays and hex or binary digit strings.
 * Integers and shorts become big-endian bytes, and an order argument equal to
 * ByteOrder.LITTLE_ENDIAN reverses them with ByteOrder.swap. Failures in string conversions are
 * printed and turned into null or 0 instead of being thrown.
 */
package com.welridex.android.bcotp.util;

import java.io.UnsupportedEncodingException;

public class BinaryUtil {

    /**
     * Dispatches on the runtime type; a null or unsupported object returns null.
     */
    public static byte[] parseBinary(Object obj) {
        byte[] mbinary = null;
        if (obj instanceof String) {
            mbinary = parseBinary((String) obj);
        } else if (obj instanceof Byte) {
            mbinary = new byte[] {((Byte) obj).byteValue()};
        } else if (obj instanceof Integer) {
            mbinary = parseBinary(((Integer) obj).intValue());
        } else if (obj instanceof Short) {
            mbinary = parseBinary(((Short) obj).shortValue());
        } else if (obj instanceof byte[]) {
            // A byte array input is returned as a new array of the same contents.
            mbinary = new byte[((byte[]) obj).length];
            System.arraycopy(obj, 0, mbinary, 0, mbinary.length);
        }
        return mbinary;
    }

    /**
     * Same as the one-argument form, but the order is applied to Integer and Short values only.
     */
    public static byte[] parseBinary(Object obj, int order) {
        byte[] mbinary = null;
        if (obj instanceof String) {
            mbinary = parseBinary((String) obj);
        } else if (obj instanceof Byte) {
            mbinary = new byte[] {((Byte) obj).byteValue()};
        } else if (obj instanceof Integer) {
            mbinary = parseBinary(((Integer) obj).intValue(), order);
        } else if (obj instanceof Short) {
            mbinary = parseBinary(((Short) obj).shortValue(), order);
        } else if (obj instanceof byte[]) {
            mbinary = new byte[((byte[]) obj).length];
            System.arraycopy(obj, 0, mbinary, 0, mbinary.length);
        }
        return mbinary;
    }

    public static byte[] parseBinary(int i) {
        byte[] mbyte = new byte[4];
        for(int x = 0; x < 4; ++x)
            mbyte[x] = (byte)(i >>> ((3 - x) * 8));
        return mbyte;
    }

    public static byte[] parseBinary(int i, int order) {
        byte[] mbyte = BinaryUtil.parseBinary(i);
        // Any order value other than LITTLE_ENDIAN leaves the big-endian result.
        if(order == ByteOrder.LITTLE_ENDIAN) {
            ByteOrder.swap(mbyte);
        }
        return mbyte;
    }

    public static byte[] parseBinary(short i) {
        byte[] mbyte = new byte[2];
        for(int x = 0; x < 2; ++x)
            mbyte[x] = (byte)(i >>> ((1 - x) * 8));
        return mbyte;
    }

    public static byte[] parseBinary(short i, int order) {
        byte[] mbyte = BinaryUtil.parseBinary(i);
        if(order == ByteOrder.LITTLE_ENDIAN) {
            ByteOrder.swap(mbyte);
        }
        return mbyte;
    }

    public static byte[] parseBinary(String str) {
        // Uses the platform default charset.
        return str.getBytes();
    }

    public static byte[] parseBinary(String str, String encoding) {
        byte[] mbyte = null;
        try {
            mbyte = str.getBytes(encoding);
        } catch (UnsupportedEncodingException e) {
            // An unsupported encoding name prints the trace and returns null.
            e.printStackTrace();
        }
        return mbyte;
    }

    public static String toHexString(byte b) {
        return toHexString(new byte[]{b});
    }

    /**
     * java.math.BigInteger.toStringで、byte配列を16進数文字列に変換すると、byteのMSBを
     * 符号bitと解釈して、負の数の場合に異なる文字列となる。このため、単純にbyteを16進数
     * 文字列（2桁）に変換してbyte配列を連結する。
     */
    public static String toHexString(byte[] in) {
        if (in == null) { return null; }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < in.length; i++) {
            // The mask removes sign extension: byte -1 shifted gives -1, and & 0xF gives 15.
            int v1 = (in[i] >> 4) & 0xF;
            if (v1 <= 9) {
                sb.append(v1);
            } else {
                // Maps 10 to 15 onto 'A' to 'F', so 15 gives 'A' + 5 = 'F' and byte -1 becomes
                // "FF".
                int b = v1 + 'A';
                sb.append((char) (b - 10));
            }
            int v0 = in[i] & 0xF;
            if (v0 <= 9) {
                sb.append(v0);
            } else {
                int b = v0 + 'A';
                sb.append((char) (b - 10));
            }
        }
        return sb.toString();
    }

    public static byte[] parseHexString(String hexStr) {
        if(hexStr==null || hexStr.length()==0) return null;
        // An odd length drops the last character; "ABC" yields one byte, 0xAB.
        int len = hexStr.length()/2;
        byte[] mbinary = new byte[len];
        for(int i=0; i<len; i++) {
            int i2=i*2;
            // A non-hex pair throws NumberFormatException; "FF" parses to 255 and is cast to byte
            // -1.
            mbinary[i] = (byte)Integer.parseInt(hexStr.substring(i2, i2+2), 16);        }
        return mbinary;
    }

        /**
         * java.math.BigInteger.toStringで、byte配列を16進数文字列に変換すると、byteのMSBを
         * 符号bitと解釈して、負の数の場合に異なる文字列となる。このため、単純にbyteを16進数
         * 文字列（2桁）に変換してbyte配列を連結する。
         */
        public static String toHexString(byte[] in, int off, int len) {
            // Returns null rather than an empty string when len is zero or negative.
            if (len <= 0) { return null; }
            if (in == null) { return null; }
            // Indexes off through off + len - 1 must lie inside the array.
            int count = off + len;
            StringBuffer sb = new StringBuffer();
            for (int i = off; i < count; i++) {
                int v1 = (in[i] >> 4) & 0xF;
                if (v1 <= 9) {
                    sb.append(v1);
                } else {
                    int b = v1 + 'A';
                    sb.append((char) (b - 10));
                }
                int v0 = in[i] & 0xF;
                if (v0 <= 9) {
                    sb.append(v0);
                } else {
                    int b = v0 + 'A';
                    sb.append((char) (b - 10));
                }
            }
        return sb.toString();
    }

    public static int parseBinaryString(String bins) {
        try {
            return Integer.parseInt(bins, 2);
        } catch(Exception e) {
            e.printStackTrace();
            // Invalid input returns 0, which is the same result as "0"; "101" gives 5, and
            // thirty-two '1' digits overflow int and also give 0.
            return 0;
        }
    }
    public static int parseBinaryString(String bins, int start, int end) {
        try {
            // The end index is exclusive; a bad range is caught and returns 0.
            bins = bins.substring(start,end);
            return parseBinaryString(bins);
        } catch(Exception e) {
            e.printStackTrace();
            return 0;
        }
    }


}
