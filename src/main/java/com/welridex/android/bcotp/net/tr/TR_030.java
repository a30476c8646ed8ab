package com.welridex.android.bcotp.net.tr;

import android.os.Parcel;

import com.welridex.android.bcotp.net.FieldType;
import com.welridex.android.bcotp.net.PacketBody;
import com.welridex.android.bcotp.util.NetUtil;

/**
 * Transaction name : Time
 * Summary          : Time
 *
 */

public class TR_030 extends PacketBody {

    public static final String ActionID = "030";

    public String serverTime;

    public TR_030() {
        super();
        isEncrypt = false;
        // The response has a single 4-byte int field, which is read as a string into
        // serverTime.
        bodySizes = new FieldType[] {
                new FieldType(FieldType.INT, 4)
        };
    }

    @Override
    public void parsor(byte[] sourceData) throws Exception{
        super.parsor(sourceData);
        // With no parsed values, serverTime keeps its previous value, which is null on a fresh
        // instance.
        if(this.bodyValueList == null){
            return;
        }

        if(bodyValueList.size() > 0){
            serverTime = NetUtil.getStringValue(bodyValueList, 0);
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
