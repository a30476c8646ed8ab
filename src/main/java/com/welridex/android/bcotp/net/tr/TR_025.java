/*
 * Decodes the response to recover an OTP serial and OPK. The base parse splits the body into two
 * 64-wide string fields. Each field is turned from hex into bytes, decrypted with `CipherUtil`
 * under the fixed key from `IConstantsDefine`, and cut to a set length. The serial is also
 * upper-cased. The request side uses three string fields of widths 40, 32 and 1.
 */
package com.welridex.android.bcotp.net.tr;

import android.os.Parcel;

import com.welridex.android.bcotp.net.FieldType;
import com.welridex.android.bcotp.net.PacketBody;
import com.welridex.android.bcotp.util.BinaryUtil;
import com.welridex.android.bcotp.util.IConstantsDefine;
import com.welridex.android.bcotp.util.Logger;
import com.welridex.android.bcotp.util.NetUtil;
import com.veltavio.otp.uotp.enterprise.cipher.CipherUtil;

/**
 * Receives the encrypted OTP serial and OPK and decrypts them.
 */

public class TR_025 extends PacketBody {

    public static final String ActionID = "025";

    /**
     * The decrypted text is cut to these lengths, so any longer tail of plaintext is dropped.
     */
    public static final int SERIAL_LENGTH = 12;
    public static final int OPK_LENGTH = 20;

    public String serial;
    public String opk;

    public TR_025() {
        super();

        isEncrypt = false;
        sendBodySizes = new FieldType[] {
                new FieldType(FieldType.STRING, 40),
                new FieldType(FieldType.STRING, 32),
                new FieldType(FieldType.STRING, 1)
        };

        bodySizes = new FieldType[] {
                new FieldType(FieldType.STRING, 64),
                new FieldType(FieldType.STRING, 64),
        };
    }

    @Override
    public void parsor(byte[] sourceData) throws Exception{
        super.parsor(sourceData);
        // With no parsed values, `serial` and `opk` stay null.
        if(this.bodyValueList == null){
            return;
        }
        if(bodyValueList.size() > 0){
            // These briefly hold the raw hex text; they are replaced with the decrypted values
            // below.
            serial = NetUtil.getStringValue(bodyValueList, 0);
            opk = NetUtil.getStringValue(bodyValueList, 1);

            Logger.i(TAG, "serial hex["+ serial.length()+"]"+serial);
            Logger.i(TAG, "opk hex["+ opk.length()+"]");

            byte[] serialHex = BinaryUtil.parseHexString(serial);
            byte[] opkHex = BinaryUtil.parseHexString(opk);

            Logger.i(TAG, "serial bytes["+ serialHex.length+"]"+new String(serialHex));
            Logger.i(TAG, "opk bytes["+ opkHex.length+"]");

            byte[] key = IConstantsDefine.OTP_CIPHER_KEY;

            // Each plaintext buffer matches its ciphertext's length, so the decrypted string can
            // be longer than the field it holds.
            byte[] serialPlain = new byte[serialHex.length];
            byte[] opkPlain = new byte[opkHex.length];

            CipherUtil cipher = new CipherUtil();
            cipher.SEED_Decrypt_CBC(key, serialHex, 0, serialHex.length, serialPlain);
            cipher.SEED_Decrypt_CBC(key, opkHex, 0, opkHex.length, opkPlain);

            String serialStr = new String(serialPlain);
            String opkStr = new String(opkPlain);

            // For example, a 32-character decrypted serial keeps only its first 12 characters; a
            // shorter one is left whole.
            if(serialStr.length() > SERIAL_LENGTH){
                serialStr = serialStr.substring(0, SERIAL_LENGTH);
            }
            // Only the serial is upper-cased; the OPK keeps its decrypted case.
            serialStr = serialStr.toUpperCase();
            if(opkStr.length() > OPK_LENGTH){
                opkStr = opkStr.substring(0, OPK_LENGTH);
            }

            serial = serialStr;
            opk = opkStr;

            Logger.i(TAG, "["+serialStr.length()+"]"+serialStr);
            Logger.i(TAG, "["+opkStr.length()+"]");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
