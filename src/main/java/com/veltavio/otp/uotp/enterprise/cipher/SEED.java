/*
 * Encrypts and decrypts byte ranges with the SEED block cipher from Bouncy Castle, in CFB or CBC
 * mode as picked by a CipherUtil mode constant. Both public methods go through process. It checks
 * the key and the range, then builds a 16-byte key by hashing the pass bytes with SHA-1 one or
 * more times. It then runs the mode with an all-zero IV. Results are lengths, or CipherUtil error
 * codes in their place.
 */
package com.veltavio.otp.uotp.enterprise.cipher;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.modes.CBCModeCipher;
import org.bouncycastle.crypto.modes.CFBBlockCipher;
import org.bouncycastle.crypto.modes.CFBModeCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

/**
 * 128-bit SEED in CBC (PKCS#7 padding) or CFB-128 mode with a zero IV. The key is the first 16
 * bytes of the SHA-1 digest of the pass bytes, digested again for each further pass.
 */
public class SEED {
    public static final int BLOCK_SIZE = 16;

    /**
     * CBC always adds padding, so a whole block of 16 is appended to input that fills its blocks.
     */
    public static int encryptLength(int length) {
        // Examples: 0 gives 16, 15 gives 16, 16 gives 32 and 17 gives 32.
        return (length / BLOCK_SIZE + 1) * BLOCK_SIZE;
    }

    public boolean checkPadding(byte[] input, int index, int length, int paddingLength) {
        if (input == null || paddingLength < 1 || paddingLength > BLOCK_SIZE || paddingLength > length) {
            return false;
        }
        // Only the last paddingLength bytes of the range are compared. A block ending 3,3,3 passes
        // for 3 but fails for 4, because the fourth byte from the end is not 4.
        for (int i = index + length - paddingLength; i < index + length; i++) {
            if (input[i] != paddingLength) {
                return false;
            }
        }
        return true;
    }

    public int encrypt(int mode, byte[] pass, int n, byte[] input, int index, int length, byte[] out) {
        return process(true, mode, pass, n, input, index, length, out);
    }

    /**
     * In CBC mode every decrypted byte, padding included, is written to out, and the length
     * without the padding is returned.
     */
    public int decrypt(int mode, byte[] pass, int n, byte[] input, int index, int length, byte[] out) {
        return process(false, mode, pass, n, input, index, length, out);
    }

    private int process(boolean encrypt, int mode, byte[] pass, int n, byte[] input, int index, int length, byte[] out) {
        if (pass == null || pass.length == 0 || n < 1) {
            return CipherUtil.SEED_ERR_PRIVATE_KEY;
        }
        // Key errors are reported before range errors. out is always written from offset 0,
        // whatever index is.
        if (input == null || out == null || index < 0 || length < 0 || index + length > input.length) {
            return CipherUtil.SEED_ERR_INPUT;
        }
        ParametersWithIV params = new ParametersWithIV(new KeyParameter(makeKey(pass, n)), new byte[BLOCK_SIZE]);

        if (mode == CipherUtil.SEED_MODE_CFB) {
            // CFB works byte by byte, so out needs just length bytes and the input needs no block
            // alignment.
            if (out.length < length) {
                return CipherUtil.SEED_ERR_INPUT;
            }
            CFBModeCipher cfb = CFBBlockCipher.newInstance(new SEEDEngine(), BLOCK_SIZE * 8);
            cfb.init(encrypt, params);
            cfb.processBytes(input, index, length, out, 0);
            return length;
        }
        if (mode != CipherUtil.SEED_MODE_CBC) {
            return CipherUtil.SEED_ERR_CIPHER_MODE;
        }

        int total = encrypt ? encryptLength(length) : length;
        // Ciphertext must be a whole, non-empty number of blocks, and out must hold the padded
        // total.
        if ((!encrypt && (length == 0 || length % BLOCK_SIZE != 0)) || out.length < total) {
            return CipherUtil.SEED_ERR_INPUT;
        }
        byte[] data = new byte[total];
        System.arraycopy(input, index, data, 0, length);
        // PKCS#7: each padding byte holds the padding length.
        for (int i = length; i < total; i++) {
            data[i] = (byte) (total - length);
        }
        CBCModeCipher cbc = CBCBlockCipher.newInstance(new SEEDEngine());
        cbc.init(encrypt, params);
        cbc.processBlocks(data, 0, total / BLOCK_SIZE, out, 0);
        if (encrypt) {
            return total;
        }
        // Only the last byte is read here, and checkPadding is what checks all of them. The byte
        // is signed, so values above 127 come out negative and fail the range test. Example: 5
        // encrypted bytes decrypt to 16 with out[15] = 11, which returns 5.
        int paddingLength = out[total - 1];
        if (paddingLength < 1 || paddingLength > BLOCK_SIZE) {
            return CipherUtil.SEED_ERR_CHECKSUM;
        }
        return total - paddingLength;
    }

    private byte[] makeKey(byte[] pass, int n) {
        SHA1 sha1 = new SHA1();
        byte[] digest = pass;
        // n is at least 1 here, so the key is always a digest. With n = 1 the pass is hashed once;
        // with n = 2 that 20-byte digest is hashed again. The first 16 bytes are kept.
        for (int i = 0; i < n; i++) {
            digest = sha1.digest(digest);
        }
        byte[] key = new byte[BLOCK_SIZE];
        System.arraycopy(digest, 0, key, 0, BLOCK_SIZE);
        return key;
    }
}
