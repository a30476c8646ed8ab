package com.veltavio.otp.uotp.enterprise.cipher;

/**
 * HMAC_SHA1 class.
 */
public class HMAC_SHA1 {
    /**
     * SHA-1 block size in bytes. Keys up to this length are zero-padded to it, and longer keys are
     * hashed.
     */
    public static final int HMAC_SHA1_PAD_LEN = 64;

    protected SHA1 sha1 = null;
    private final byte[] zeroPad = {
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00
    };

    protected byte[] innerPad = new byte[HMAC_SHA1_PAD_LEN];
    protected byte[] outerPad = new byte[HMAC_SHA1_PAD_LEN];
    /**
     * Holds the 20-byte inner hash between the two SHA-1 passes.
     */
    protected byte[] result = new byte[SHA1.DIGEST_LEN];

    public HMAC_SHA1() {
        sha1 = new SHA1();
    }

    /**
     * Finalises the hash-code and places the result in out.
     *
     * @param out This array is where the hash code will be returned.
     */
    public void doFinal(byte[] out) {
        // Finishes the inner hash over K^ipad and the message, then hashes K^opad followed by that
        // inner result. out must hold at least 20 bytes.
        sha1.doFinal(result);
        //Reset the hash to its initialized state.
        sha1.init();
        sha1.update(outerPad, 0, HMAC_SHA1_PAD_LEN);
        sha1.update(result, 0, SHA1.DIGEST_LEN);
        sha1.doFinal(out);
    }

    /**
     * Same as doFinal(byte[]), but returns a new 20-byte array.
     */
    public byte[] doFinal() {
        sha1.doFinal(result);
        //Reset the hash to its initialized state.
        sha1.init();
        sha1.update(outerPad, 0, HMAC_SHA1_PAD_LEN);
        sha1.update(result, 0, SHA1.DIGEST_LEN);
        byte[] out =  new byte[SHA1.DIGEST_LEN];
        sha1.doFinal(out);
        return out;
    }

    /**
     * Initializes the HMAC with the given secret key and resets the HMAC.
     *
     * @param key Used to key the hash.
     */
    public void init(byte[] key) {
        init(key, 0, key.length);
    }

    /**
     * Initializes the HMAC with the given secret key and resets the HMAC.
     *
     * @param key Used to key the hash.
     */
    public void init(byte[] key, int startKey, int endKey) {
        int i;
        byte[] k0;

        // Keys longer than the block are first reduced to their 20-byte SHA-1 digest.
        if (endKey > HMAC_SHA1_PAD_LEN) {
            k0 = new byte[SHA1.DIGEST_LEN];
            sha1.digest(key, startKey, endKey, k0);
        } else {
            k0 = new byte[endKey];
            System.arraycopy(key, startKey, k0, 0, k0.length);
        }

        // Zeroing first pads a short key. For a 20-byte key, bytes 20 to 63 become 0x36 in
        // innerPad and 0x5c in outerPad.
        System.arraycopy(zeroPad, 0, innerPad, 0, HMAC_SHA1_PAD_LEN);
        System.arraycopy(k0, 0, innerPad, 0, k0.length);
        System.arraycopy(zeroPad, 0, outerPad, 0, HMAC_SHA1_PAD_LEN);
        System.arraycopy(k0, 0, outerPad, 0, k0.length);

        for (i = 0; i < HMAC_SHA1_PAD_LEN; i++) {
            innerPad[i] ^= 0x36;
            outerPad[i] ^= 0x5c;
            // Also clears the previous inner hash.
            if (i < SHA1.DIGEST_LEN) {
                result[i] = 0;
            }
        }

        // The inner hash begins with K^ipad, and message bytes from update follow it.
        sha1.init();
        sha1.update(innerPad, 0, HMAC_SHA1_PAD_LEN);
    }

    /**
     * Updates the HMAC.
     *
     * @param k The byte to include.
     */
    public void update(byte k) {
        sha1.update(k);
    }

    /**
     * Updates the HMAC.
     *
     * @param k An array of bytes to include.
     */
    public void update(byte[] k) {
        sha1.update(k);
    }

    /**
     * Updates the HMAC.
     *
     * @param k      An array of bytes to include.
     * @param offset The position in k to start adding bytes from.
     * @param len    The number of bytes to add, starting at offset.
     */
    public void update(byte[] k, int offset, int len) {
        sha1.update(k, offset, len);
    }
}
