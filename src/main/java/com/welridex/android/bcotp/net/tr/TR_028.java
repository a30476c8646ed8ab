/*
 * Parses the app-version response from three string fields of widths 5, 5 and 128 into the Android
 * and iPhone version strings. The update URL is not taken from the body: it is set to a fixed
 * store URI whenever parsing yields any values.
 */
package com.welridex.android.bcotp.net.tr;

import android.os.Parcel;

import com.welridex.android.bcotp.net.FieldType;
import com.welridex.android.bcotp.net.PacketBody;
import com.welridex.android.bcotp.util.NetUtil;

/**
 * Transaction name : AppVersion
 * Summary          : AppVersion
 *
 */

public class TR_028 extends PacketBody {

    public static final String ActionID = "028";

    public String androidVer;
    public String iphoneVer;
    public String updateURL;

    public TR_028() {
        super();
        isEncrypt = false;
        // The base parser reads the 128-wide third field, but `parsor` never uses it.
        bodySizes = new FieldType[] {
                new FieldType(FieldType.STRING, 5),
                new FieldType(FieldType.STRING, 5),
                new FieldType(FieldType.STRING, 128)
        };
    }

    @Override
    public void parsor(byte[] sourceData) throws Exception{
        super.parsor(sourceData);
        if(this.bodyValueList == null){
            return;
        }
        if(bodyValueList.size() > 0){
            androidVer = NetUtil.getStringValue(bodyValueList, 0);
            iphoneVer = NetUtil.getStringValue(bodyValueList, 1);
            // Set only when values were parsed; otherwise `updateURL` stays null.
            updateURL = "market://details?id=com.welridex.android.bcotp";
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
