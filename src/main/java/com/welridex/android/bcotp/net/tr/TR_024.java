package com.welridex.android.bcotp.net.tr;

import android.os.Parcel;

import com.welridex.android.bcotp.net.FieldType;
import com.welridex.android.bcotp.net.PacketBody;

public class TR_024 extends PacketBody{

  public static final String ActionID = "024";

  public TR_024() {
    super();

    isEncrypt = false;
    // Request-only layout with two send fields, both 40-wide strings. parsor adds nothing to the
    // base parse.
    sendBodySizes = new FieldType[] {
        new FieldType(FieldType.STRING, 40),
        new FieldType(FieldType.STRING, 40)
    };
  }

  @Override
  public void parsor(byte[] sourceData) throws Exception {
    super.parsor(sourceData);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
  }
}
