/*
 * Checks the stored-secret layer. SEED through CipherUtil round-trips in CBC with PKCS#7 padding
 * and in CFB, the padding check is tested, and SHA1 and HMAC_SHA1 are compared with the JDK. The
 * data files are written, read, re-keyed and deleted under a PIN, and PIN suitability codes are
 * pinned.
 */
package com.welridex.android.bcotp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.veltavio.otp.uotp.enterprise.cipher.CipherUtil;
import com.veltavio.otp.uotp.enterprise.cipher.HMAC_SHA1;
import com.veltavio.otp.uotp.enterprise.cipher.SHA1;
import com.welridex.android.bcotp.util.ContextUtil;

import org.junit.Test;

import java.io.File;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Stored secrets: SEED through CipherUtil, the data files under a PIN, and the PIN rules. */
public class SecretsTest extends AppTestBase {
    /**
     * One CipherUtil is shared by the cipher tests; the PIN is also used as the file key below.
     */
    private final CipherUtil cipher = new CipherUtil();
    private static final byte[] PIN = "135792".getBytes();

    /**
     * Bytes run a to z and repeat, so any length can be built and checked.
     */
    private static byte[] text(int length) {
        byte[] data = new byte[length];
        for (int i = 0; i < length; i++) {
            data[i] = (byte) ('a' + i % 26);
        }
        return data;
    }

    @Test
    public void cbcRoundTripsWithPkcs7Padding() {
        for (int length : new int[] {0, 5, 15, 16, 17, 40}) {
            byte[] plain = text(length);
            // CBC always pads: 0 gives 16, 16 gives 32 and 40 gives 48.
            int padded = (length / 16 + 1) * 16;
            assertEquals(padded, CipherUtil.SEED_EncryptLength_CBC(length));
            byte[] enc = new byte[padded];
            assertEquals(padded, cipher.SEED_Encrypt_CBC(PIN, -1, plain, 0, length, enc));
            // The ciphertext must differ from the zero-extended plaintext, which shows encryption
            // took place.
            assertFalse(Arrays.equals(Arrays.copyOf(plain, padded), enc));

            byte[] dec = new byte[padded];
            assertEquals(length, cipher.SEED_Decrypt_CBC(PIN, enc, 0, padded, dec));
            assertArrayEquals(plain, Arrays.copyOf(dec, length));
            // Decryption keeps the padding bytes in dec, so the full padded range checks out, and
            // the last byte holds the padding length.
            assertTrue(cipher.SEED_CheckPadding_CBC(dec, 0, padded, padded - length));
            assertEquals(padded - length, dec[padded - 1]);
        }
        // 15 bytes are not a whole block and are refused, as is null input when encrypting.
        assertEquals(CipherUtil.SEED_ERR_INPUT, cipher.SEED_Decrypt_CBC(PIN, new byte[15], 0, 15, new byte[15]));
        assertEquals(CipherUtil.SEED_ERR_INPUT, cipher.SEED_Encrypt_CBC(PIN, -1, null, 0, 0, new byte[16]));
    }

    @Test
    public void cfbKeepsTheLengthAndDependsOnTheKey() {
        byte[] plain = text(20);
        byte[] enc = new byte[20];
        assertEquals(20, cipher.SEED_Encrypt_CFB(new byte[] {0, 0, 0, 0}, -1, plain, 0, 20, enc));
        byte[] other = new byte[20];
        // Changing one key byte changes the ciphertext, and CFB output keeps the 20-byte length.
        cipher.SEED_Encrypt_CFB(new byte[] {0, 0, 0, 1}, -1, plain, 0, 20, other);
        assertFalse(Arrays.equals(enc, other));
        byte[] dec = new byte[20];
        assertEquals(20, cipher.SEED_Decrypt_CFB(new byte[] {0, 0, 0, 0}, enc, 0, 20, dec));
        assertArrayEquals(plain, dec);
    }

    @Test
    public void paddingCheckNeedsMatchingBytesWithinOneBlock() {
        byte[] block = text(16);
        // The last three bytes are 3. Checking 4 reaches byte 12, which is a letter; 0 is out of
        // range; 17 is more than a block.
        block[13] = block[14] = block[15] = 3;
        assertTrue(cipher.SEED_CheckPadding_CBC(block, 0, 16, 3));
        assertFalse(cipher.SEED_CheckPadding_CBC(block, 0, 16, 4));
        assertFalse(cipher.SEED_CheckPadding_CBC(block, 0, 16, 0));
        assertFalse(cipher.SEED_CheckPadding_CBC(new byte[32], 0, 32, 17));
    }

    @Test
    public void digestsMatchTheStandard() throws Exception {
        byte[] message = text(200);
        assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(message), new SHA1().digest(message));
        // One key is 20 bytes and one is 100. The 100-byte key is longer than the 64-byte HMAC
        // block, so it is hashed first.
        for (byte[] key : new byte[][] {"opk-20-characters-ok".getBytes(), text(100)}) {
            HMAC_SHA1 hmac = new HMAC_SHA1();
            hmac.init(key);
            hmac.update(message);
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key, "HmacSHA1"));
            assertArrayEquals(mac.doFinal(message), hmac.doFinal());
        }
    }

    @Test
    public void filesAreWrittenReadReKeyedAndDeletedUnderAPin() {
        ContextUtil util = contextUtil();
        util.writeOtpInfo("ABCD1234EFGH", 0, "opk-20-characters-ok".getBytes(), "user0050", "", PIN, 1, "42");
        assertArrayEquals("opk-20-characters-ok".getBytes(), util.getOtpSeed(PIN, 0));
        assertArrayEquals("ABCD1234EFGH".getBytes(), util.getOtpSerial(PIN, 0));
        assertArrayEquals("user0050".getBytes(), util.getOtpUserHash(PIN, 0));
        // A wrong PIN gives null, not wrong bytes.
        assertNull(util.getDecryptByPin("data1.dat", util.getOtpKeyLength(), "246801".getBytes()));
        assertNull(util.getOtpSerial("246801".getBytes(), 0));

        // Changing the PIN with the wrong old one is refused and leaves the data readable under
        // the old PIN.
        assertFalse(util.writeChangePin("246801".getBytes(), "975310".getBytes()));
        assertArrayEquals("ABCD1234EFGH".getBytes(), util.getOtpSerial(PIN, 0));
        // After the change only the new PIN opens the files, and OtpObject logs in with it.
        assertTrue(util.writeChangePin(PIN, "975310".getBytes()));
        assertNull(util.getOtpSeed(PIN, 0));
        assertArrayEquals("opk-20-characters-ok".getBytes(), util.getOtpSeed("975310".getBytes(), 0));
        assertTrue(OtpObject.getInstance(app()).login("975310".getBytes()));
        assertArrayEquals("ABCD1234EFGH".getBytes(), OtpObject.getInstance(app()).getSerial(0));

        // Deleting removes the files and the stored key length, so login fails.
        util.deleteOtpInfo();
        assertFalse(new File(app().getFilesDir(), "data1.dat").exists());
        assertEquals(-1, util.getOtpKeyLength());
        assertFalse(OtpObject.getInstance(app()).login("975310".getBytes()));
    }

    @Test
    public void pinSuitabilityRules() {
        OtpObject otp = OtpObject.getInstance(app());
        // Empty and null give -1. The other codes are fixed by example strings, so a change to
        // isSuitablePin's rules shows up here.
        assertEquals(-1, otp.isSuitablePin(""));
        assertEquals(-1, otp.isSuitablePin(null));
        assertEquals(-3, otp.isSuitablePin("901112"));
        assertEquals(-4, otp.isSuitablePin("509876"));
        assertEquals(-4, otp.isSuitablePin("135345"));
        assertEquals(1, otp.isSuitablePin("135792"));
        assertEquals(1, otp.isSuitablePin("113355"));
    }
}
