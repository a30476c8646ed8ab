package com.welridex.android.bcotp.net;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * PacketData
 */
public class PacketData implements Parcelable {

	/** 패킷수신: 빈패킷 */
	public static final int PACKET_EMPTY = 0;

	/** 패킷수신: 정상패킷 */
	public static final int PACKET_OK = 1;

	/** 패킷수신: COMM CANCEL */
	public static final int PACKET_CANCEL = 2;

	/** 패킷수신: 에러패킷 */
	public static final int PACKET_ERROR = 4;

	/** 에러패킷 ActionID */
	public static final String ACTION_ID_ERROR = "ERROR";

	/** Parcelable 적용을 위해 S **/
	public static final Parcelable.Creator<PacketData> CREATOR = new Creator<PacketData>() {

		@Override
		public PacketData createFromParcel(Parcel source) {
			return new PacketData(source);
		}

		@Override
		public PacketData[] newArray(int size) {
			return new PacketData[size];
		}
	};

	/** Parcelable 적용을 위해 E **/

	/** PacketHeader */
	private PacketHeader packetHeader;

	/** PacketBody */
	private PacketBody packetBody;

	/** PacketData 타입 */
	private int packetType = PACKET_EMPTY;

	/** PacketData ActionID */
	private String actionID;

	/** RPacket 여부 */
	private boolean isRPacket;

	/**
	 * 생성자
	 */
	public PacketData() {
		super();
	}

	/**
	 * 복원 생성자
	 * @param in
	 */
	private PacketData(Parcel in) {
		ClassLoader loader = PacketData.class.getClassLoader();
		// Read order must match writeToParcel exactly: type, action ID, RPacket flag, header,
		// body.
		packetType = in.readInt();
		actionID = in.readString();

		// readBooleanArray needs an array of the written length. One element matches the single
		// flag written.
		boolean[] isR = {false, };
		in.readBooleanArray(isR);
		isRPacket = isR[0];

		packetHeader = in.readParcelable(loader);
		// Restored through the CREATOR of whichever class was written, loaded with this class's
		// loader.
		packetBody = in.readParcelable(loader);
	}

	/**
	 * PacketHeader 얻기
	 * @return PacketHeader
	 */
	public PacketHeader getPacketHeader() {
		return packetHeader;
	}

	/**
	 * PacketHeader 설정
	 * @param packetHeader PacketHeader
	 */
	public void setPacketHeader(PacketHeader packetHeader) {
		this.packetHeader = packetHeader;
	}

	/**
	 * PacketBody 얻기
	 * @return PacketBody
	 */
	public PacketBody getPacketBody() {
		return packetBody;
	}

	/**
	 * PacketBody 설정
	 * @param packetBody PacketBody
	 */
	public void setPacketBody(PacketBody packetBody) {
		this.packetBody = packetBody;
	}

	/**
	 * 패킷타입 얻기
	 * @return 패킷타입
	 */
	public int getPacketType() {
		return packetType;
	}

	/**
	 * 패킷타입 설정
	 * @param packetType 패킷타입
	 */
	public void setPacketType(int packetType) {
		this.packetType = packetType;
	}

	/**
	 * 액션아이디 얻기
	 * @return 액션아이디
	 */
	public String getActionID() {
		return actionID;
	}

	/**
	 * 액션아이디 설정
	 * @param actionID 액션아이디
	 */
	public void setActionID(String actionID) {
		this.actionID = actionID;
	}

	/**
	 * RPacket 여부 설정
	 * @param isRPacket RPacket 여부
	 */
	public void setRPacket(boolean isRPacket) {
		this.isRPacket = isRPacket;
	}

	/**
	 * RPacket 여부 얻기
	 * @return RPacket 여부
	 */
	public boolean isRPacket() {
		return isRPacket;
	}

	/**
	 * 문자열화
	 * @return 문자열
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("packetType=" + packetType + "\n");
		sb.append("actionID=" + actionID + "\n");
		if (packetHeader != null) {
			sb.append(packetHeader.toString() + "\n");
		}
		if (packetBody != null) {
			sb.append(packetBody.toString() + "\n");
		}

		return sb.toString();
	}

	/**
	 * 수신값 문자열화
	 * @return 수신값 문자열화
	 */
	public String toRecvString() {
		StringBuilder sb = new StringBuilder();
		sb.append("packetType=" + packetType + "\n");
		sb.append("actionID=" + actionID + "\n");
		if (packetHeader != null) {
			sb.append(packetHeader.toRecvString() + "\n");
		}
		if (packetBody != null) {
			sb.append(packetBody.toRecvString() + "\n");
		}

		return sb.toString();
	}

	/**
	 * 간단문자열
	 * @return 간단문자열
	 */
	public String toSimpleString() {
		StringBuilder sb = new StringBuilder();
		sb.append("packetType=" + packetType + "\n");
		sb.append("actionID=" + actionID + "\n");
		// Shows the header's body size rather than the parsed body.
		sb.append("size=" + (packetHeader == null ? "null" : packetHeader.getBodySize()) + "\n");
		sb.append("packetBody=" + (packetBody == null ? "null" : packetBody.getClass().getSimpleName()) + "\n");

		return sb.toString();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(packetType);
		dest.writeString(actionID);
		// The flag is written as a one-element array, which the restoring constructor relies on.
		dest.writeBooleanArray(new boolean[] {isRPacket});

		// Header and body are written with their own class names, so each can come back as its
		// concrete subclass.
		dest.writeParcelable(packetHeader, 0);
		dest.writeParcelable(packetBody, 0);
	}

}
