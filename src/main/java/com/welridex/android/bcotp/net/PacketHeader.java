/*
 * Builds and reads the fixed 43-byte header that starts each packet. getBytes lays the six fields
 * out at fixed widths in order, parsor reads them back from the same offsets, and getBodySize
 * works out the body length from the total-length field. The fields are public and can also be
 * passed through an Android Parcel, so writeToParcel and the private Parcel constructor must keep
 * the same field order.
 */
package com.welridex.android.bcotp.net;

import android.os.Parcel;
import android.os.Parcelable;

import com.welridex.android.bcotp.data.BaseData;
import com.welridex.android.bcotp.util.NetUtil;

import java.util.Arrays;

/**
 * 전문의 기본 헤더 정보
 * <pre>
 *         ||     전문 사이즈     ||             1                    ||         4        ||             3              ||                  15                  ||                  15                  ||
 * ----------------------------------------------------------------------------------------------------------------------------------------------------
 *         ||   전문 전체 길이(5) ||  암호화 구분(1:사용,2:사용안함)  ||  거래 오류코드  ||  거래코드(TR코드)  ||    전송한 클라이언트 IP       ||    응답받은 서버IP                    ||
 * ----------------------------------------------------------------------------------------------------------------------------------------------------
 * </pre>
 */
public class PacketHeader extends BaseData implements IParse, IPacketHeader {
    /**
     * Field widths in wire order. getBytes and parsor walk through them in sequence, so changing
     * one width shifts the offset of every later field.
     */
    public static final int[] HEADER_SIZES = {5, 1, 4, 3, 15, 15};
    /**
     * Must equal the sum of HEADER_SIZES, 5+1+4+3+15+15 = 43. getBytes sizes its buffer from it
     * and getBodySize subtracts it.
     */
    public static final int HEADER_SIZE = (5 + 1 + 4 + 3 + 15 + 15);
    public static final String NOERROR = "0000";
    public static final String USE_ENCRYPT = "1";
    public static final String NOTUSE_ENCRYPT = "2";
    /**
     * Because the header is counted, a total of 143 leaves a 100-byte body.
     */
    public int size;  // 전문 전체 길이(헤더 포함)
    public String encryptFlag;  // 암호화 구분(1:사용,2:사용안함)
    public String errorCode;  // 거래 ERROR코드
    public String trCode;  // 거래코드(TRCODE)
    public String remoteIP;  // 클라이언트 IP
    public String hostIP;  // 응답받은 서버IP

    public PacketHeader() {
    }

    public int getHeaderSize() {
        return HEADER_SIZE;
    }

    public byte[] getBytes() throws Exception {
        byte[] bytes = new byte[HEADER_SIZE];
        // Pre-fills the buffer with spaces (0x20), so any part of a slot that a copy leaves
        // unwritten, such as the end of a short IP in its 15-byte slot, is sent as spaces rather
        // than zero bytes.
        Arrays.fill(bytes, (byte) 0x20);
        int pos = 0;
        // The length is written as five zero-padded digits, so 143 becomes "00143". pos advances
        // by the count that copyArray returns for each field.
        pos += NetUtil.copyArray(String.format("%05d", this.size), 0, bytes, pos, HEADER_SIZES[0]);
        pos += NetUtil.copyArray(this.encryptFlag, 0, bytes, pos, HEADER_SIZES[1]);
        pos += NetUtil.copyArray(this.errorCode, 0, bytes, pos, HEADER_SIZES[2]);
        pos += NetUtil.copyArray(this.trCode, 0, bytes, pos, HEADER_SIZES[3]);
        pos += NetUtil.copyArray(this.remoteIP, 0, bytes, pos, HEADER_SIZES[4]);
        // This is the last field, so the count it returns is not needed.
        NetUtil.copyArray(this.hostIP, 0, bytes, pos, HEADER_SIZES[5]);
        return bytes;
    }

    public void parsor(byte[] bytes) throws Exception {
        int pos = 0;
        // Steps pos by the fixed widths, not by content, so the input must hold at least 43 bytes
        // laid out as getBytes writes them. For example, trCode is read at offset 10 (5+1+4).
        this.size = NetUtil.arrayToInteger(bytes, pos, HEADER_SIZES[0]);
        pos += HEADER_SIZES[0];
        this.encryptFlag = NetUtil.arrayToString(bytes, pos, HEADER_SIZES[1]);
        pos += HEADER_SIZES[1];
        this.errorCode = NetUtil.arrayToString(bytes, pos, HEADER_SIZES[2]);
        pos += HEADER_SIZES[2];
        this.trCode = NetUtil.arrayToString(bytes, pos, HEADER_SIZES[3]);
        pos += HEADER_SIZES[3];
        this.remoteIP = NetUtil.arrayToString(bytes, pos, HEADER_SIZES[4]);
        pos += HEADER_SIZES[4];
        this.hostIP = NetUtil.arrayToString(bytes, pos, HEADER_SIZES[5]);
    }

    public String toRecvString() {
        StringBuilder buf = new StringBuilder();
        buf.append("\n########## Packet Header ##########\n");
        buf.append("size=").append(this.size).append("\n");
        buf.append("encryptFlag=").append(this.encryptFlag).append("\n");
        buf.append("errorCode=").append(this.errorCode).append("\n");
        buf.append("trCode=").append(this.trCode).append("\n");
        buf.append("remoteId=").append(this.remoteIP).append("\n");
        buf.append("hostIP=").append(this.hostIP).append("\n");
        buf.append("\n############################\n");

        return buf.toString();
    }

    public int getBodySize() {
        // Uses whatever total length was parsed or assigned; with size 143 this returns 143 - 43 =
        // 100.
        return size - HEADER_SIZE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel values are read back by position, so this write order must match the read order
        // in the private constructor below.
        dest.writeInt(size);
        dest.writeString(encryptFlag);
        dest.writeString(errorCode);
        dest.writeString(trCode);
        dest.writeString(remoteIP);
        dest.writeString(hostIP);
    }

    public static final Parcelable.Creator<PacketHeader> CREATOR = new Parcelable.Creator<PacketHeader>() {
        @Override
        public PacketHeader createFromParcel(Parcel source) {
            return new PacketHeader(source);
        }

        @Override
        public PacketHeader[] newArray(int size) {
            return new PacketHeader[size];
        }
    };

    private PacketHeader(Parcel source) {
        size = source.readInt();
        encryptFlag = source.readString();
        errorCode = source.readString();
        trCode = source.readString();
        remoteIP = source.readString();
        hostIP = source.readString();
    }
}
