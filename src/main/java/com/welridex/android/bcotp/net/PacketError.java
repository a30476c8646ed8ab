package com.welridex.android.bcotp.net;

import android.os.Parcel;
import android.os.Parcelable;

import com.welridex.android.bcotp.util.NetUtil;

/**
 * PacketError
 */
public class PacketError extends PacketBody implements IParse {

	/** Parcelable 적용을 위해 S **/
	public static final Parcelable.Creator<PacketError> CREATOR = new Parcelable.Creator<PacketError>() {

		@Override
		public PacketError createFromParcel(Parcel source) {
			return new PacketError(source);
		}

		@Override
		public PacketError[] newArray(int size) {
			return new PacketError[size];
		}
	};

	/** Parcelable 적용을 위해 E **/

	/** 에러번호 */
	public String errorNo;

	/** 에러메시지 */
	public String errorMsg;

	/** 생성자 */
	public PacketError() {
	}

	/**
	 * 생성자
	 * @param errorMsg 에러메시지
	 */
	public PacketError(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void parsor(byte[] data) throws Exception {
		// A message given to the constructor wins. Received bytes are decoded as text only when
		// none is set, and the whole array is used.
		if (data != null && errorMsg == null) {
			errorMsg = NetUtil.arrayToString(data, 0, data.length);
		}
	}

	/**
	 * 쓰기
	 * @param dest 목적
	 * @param flags 플래그
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only errorMsg crosses a Parcel. errorNo and the inherited fields come back at their
		// defaults.
		dest.writeString(errorMsg);
	}

	/**
	 * 읽기 생성자
	 * @param input
	 */
	private PacketError(Parcel input) {
		errorMsg = input.readString();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int describeContents() {
		return 0;
	}

}
