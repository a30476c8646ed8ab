/*
 * Defines the two byte order constants used by BinaryUtil and reverses byte arrays, either in
 * place or into a second array.
 */
package com.welridex.android.bcotp.util;

/**
 * This class define byte order
 */
public class ByteOrder {
    //定数定義
    public final static int LITTLE_ENDIAN = 0;
    public final static int BIG_ENDIAN = 1;

    public static void swap(byte[] rByte) {
        byte iByte;
        int tLen = rByte.length;

        // Swaps pairs from both ends toward the middle: length 4 swaps (0,3) and (1,2), and with
        // length 5 the middle byte stays put.
        for(int i = 0, j = tLen - i - 1; i < tLen/2; i ++, j--) {
            iByte = rByte[i];
            rByte[i] = rByte[j];
            rByte[j] = iByte;
        }
    }

    public static void swap(byte[] bIn, byte[] bOut) {
        int length = bIn.length;
        int max = length;
        for(int i=0; i<max; i++) {
            // bOut must be at least as long as bIn, or an ArrayIndexOutOfBoundsException is
            // thrown.
            bOut[i] = bIn[length-i-1];
        }
    }
}
