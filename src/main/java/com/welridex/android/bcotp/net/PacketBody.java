/*
 * Encodes request values into big-endian bytes, following the FieldType layout arrays, and decodes
 * packet bytes back into lists of strings. The layout arrays are null until set. The parse methods
 * share skipSize as a read cursor: each starts at skipSize and leaves it on the first byte it did
 * not consume. Calls must therefore follow the wire order: the request section (or
 * skipRequestData), the body, the array count, then the repeated rows. A variable-length field
 * takes its length from the value decoded or sent just before it.
 */
package com.welridex.android.bcotp.net;

import android.os.Parcel;

import com.welridex.android.bcotp.cipher.Base64;
import com.welridex.android.bcotp.data.BaseData;
import com.welridex.android.bcotp.util.Logger;
import com.welridex.android.bcotp.util.NetUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * PacketBody
 */
public class PacketBody extends BaseData implements IParse
{
	/** Log tag. */
	protected static final String TAG = PacketBody.class.getSimpleName();

	/** 요청시 body 크기 */
	protected FieldType[] sendBodySizes = null;

	/** 요청시 row body 크기 */
	protected FieldType[] sendBodyRowSizes = null;

	/** 요청시 body 리스트 */
	protected List<Object> sendBodyValueList = null;

	/** skip size */
	protected int skipSize = 0;

	/** body 크기 */
	protected FieldType[] bodySizes = null;

	/** 반복 body length */
	protected FieldType[] bodyRowSizes = null;

	/** 반복2 body length (배열형태값에서 사용된다 -> [v1,d1#6,v2] 같은형태) */
	protected FieldType[] bodySubRowSizes = null;

	/** 수신시 body 리스트 */
	protected List<Object> bodyValueList = null;

	/** 반복 카운터 */
	protected int rowCount = 0;

	/** 반복 값 목록 */
	protected List<List<Object>> bodyValueRowList = null;

	/** 암호화 여부 (변환 되기 전에 상태여부) */
	public boolean isEncrypt;

	/** 대용량 압축 여부 (변환 되기 전에 상태여부) */
	public boolean isZiped;

	/** RPacket 여부 */
	public boolean isRPacket;

	/** 실데이터 바이트 */
	public byte[] bodyBytes;

	/**
	 * 타입별 사이즈 합계
	 * @param sizes
	 * @return 합계
	 */
	public int sumArray(FieldType[] sizes) {
		// Lengths are added as absolute values, so a negative dataLength counts by its size; for
		// example {4, -10, 2} gives 16. A null array gives 0.
		int nSum = 0;

		if (sizes != null) {
			int nSize = sizes.length;
			for (int index = 0; index < nSize; index++) {
				nSum += Math.abs(sizes[index].dataLength);
			}
		}

		return nSum;
	}

	/**
	 * 액션아이디
	 * @return
	 */
	public String getActionID() {
		// The action ID is the simple class name without its first three characters; a class named
		// "AbcLogin" gives "Login". Names of three characters or fewer are returned whole.
		String temp = this.getClass().getSimpleName();
		int nLenActionID = temp.length();
		if (nLenActionID > 3) {
			temp = temp.substring(3);
		}
		return temp;
	}

	/**
	 * Returns true only for a non-null value with at least one character left after trimming, so "
	 * " is false.
	 */
	public boolean isValid(String value) {
		if(value != null && value.trim().length() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 전송할 데이터 맵을 바이너리로 제공
	 * @param datas
	 * @return
	 */
	public byte[] getSendBytes(Object[] datas) {
		// Writes datas in order, first against sendBodySizes and then against sendBodyRowSizes
		// repeated per row. Numeric fields are written big-endian, and text and Base64-decoded
		// bytes are passed to NetUtil with the field's dataLength. Any exception is logged, and
		// the method then returns null.
		FieldType[] sendBodySize = sendBodySizes;
		FieldType[] sendBodyRowSize = sendBodyRowSizes;

		ByteArrayOutputStream bytesOutput = new ByteArrayOutputStream();
		byte[] retBytes = null;
		try {
			int nSendBodySize = 0;
			int nSendRowSize = 0;
			int nSize = 0;

			if (sendBodySize != null) {
				nSendBodySize = sendBodySize.length;
			}

			if (datas != null) {
				nSize = datas.length;
			}

			Object value = null;

			int nEnd = 0;

			int nIdx = 0;
			// bodySize
			nEnd = nSendBodySize;
			// Fields past the end of datas are skipped, so passing fewer values than fields yields
			// shorter output rather than an error.
			for (int i = 0; i < nEnd; i++) {
				if (i < nSize) {
					FieldType sb = sendBodySize[i];

					// At this point value still holds the previous entry, so a variable field's
					// length comes from the value sent just before it. The length is stored into
					// the shared FieldType and stays there for later calls.
					if (sb.isVariable()) {
						sb.dataLength = NetUtil.getInt(value.toString());
					}

					value = datas[nIdx];

					byte[] buff = null;
					if (sb.isShort()) {
						buff = NetUtil.getShortToBigByte(
								NetUtil.getShort(value.toString()));
					} else if (sb.isInt()) {
						buff = NetUtil.getIntToBigByte(
								NetUtil.getInt(value.toString()));
					} else if (sb.isFloat()) {
						buff = NetUtil.getFloatToBigByte(
								NetUtil.getFloat(value.toString()));
					} else if (sb.isLong()) {
						buff = NetUtil.getLongToBigByte(
								NetUtil.getLong(value.toString()));
					} else if (sb.isDouble()) {
						buff = NetUtil.getDoubleToBigByte(
								NetUtil.getDouble(value.toString()));
					} else if(sb.isByteArray()) {
						// Byte-array values arrive as Base64 text and are decoded before being
						// sized to dataLength.
						buff = NetUtil.arrayToArray(Base64.decode(value.toString(), 0), sb.dataLength);
					} else {
						buff = NetUtil.stringToArray(value.toString(),
								sb.dataLength);
					}

					bytesOutput.write(buff);

					nIdx++;
				}
			}

			if (sendBodyRowSize != null) {
				nSendRowSize = sendBodyRowSize.length;
			}

			// bodyRowSize
			if (nSendRowSize > 0) {
				// The row count is the last value written in the fixed section. If that value is
				// "3" and there are two row fields, six more entries of datas are consumed.
				int nRowSize = NetUtil.getInt(value.toString());
				nEnd = nRowSize;

				// datas is consumed row by row, so field j of row i is at the running index nIdx.
				for (int i = 0; i < nEnd; i++) {

					for (int j = 0; j < nSendRowSize; j++) {
						FieldType sb = sendBodyRowSize[j];
						if (sb.isVariable()) {
							sb.dataLength = NetUtil.getInt(value.toString());
						}

						value = datas[nIdx];

						byte[] buff = null;
						if (sb.isShort()) {
							buff = NetUtil.getShortToBigByte(
									NetUtil.getShort(value.toString()));
						} else if (sb.isInt()) {
							buff = NetUtil.getIntToBigByte(
									NetUtil.getInt(value.toString()));
						} else if (sb.isFloat()) {
							buff = NetUtil.getFloatToBigByte(
									NetUtil.getFloat(value.toString()));
						} else if (sb.isLong()) {
							buff = NetUtil.getLongToBigByte(
									NetUtil.getLong(value.toString()));
						} else if (sb.isDouble()) {
							buff = NetUtil.getDoubleToBigByte(
									NetUtil.getDouble(value.toString()));
						} else if(sb.isByteArray()) {
							buff = NetUtil.arrayToArray(Base64.decode(value.toString(), 0), sb.dataLength);
						} else {
							buff = NetUtil.stringToArray(value.toString(),
									sb.dataLength);
						}

						bytesOutput.write(buff);

						nIdx++;
					}
				}
			}

			bytesOutput.flush();

			// This is reached only if every write succeeded; otherwise retBytes stays null.
			retBytes = bytesOutput.toByteArray();

		} catch (Exception e) {
			Logger.e(TAG, "getBytes", e);
		} finally {
			try {
				bytesOutput.close();
			} catch (IOException e) {
			}
		}

		return retBytes;
	}

	/**
	 * 요청 데이터 파싱을 스킵한다.
	 */
	public void skipRequestData() {
		// 요청 body 크기의 합계만큼 건너뛴다.
		setSkipSize(sumArray(sendBodySizes));
	}

	/**
	 * skip size 설정
	 * @param skipSize 스킵 사이즈
	 */
	public void setSkipSize(int skipSize) {
		this.skipSize = skipSize;
	}

	/**
	 * 요청 데이터 파싱
	 * @param data 요청 데이터
	 * @throws Exception
	 */
	public void parseRequestData(byte[] data) throws Exception {
		callParseRequestData(data);
	}

	/**
	 * 요청 데이터 body 파싱처리
	 * @param sendData 요청 데이터
	 * @throws Exception
	 */
	public void callParseRequestData(byte[] sendData) throws Exception {
		// Mirrors getSendBytes for the request section: it decodes sendBodySizes starting at
		// skipSize into sendBodyValueList as strings.
		int startIndex = skipSize;

		sendBodyValueList = new ArrayList<Object>();

		FieldType[] sendBodySizes = this.sendBodySizes;
		int nBodySize = sendBodySizes.length;

		FieldType size = null;
		String valueStr;
		for (int index = 0; index < nBodySize; index++) {
			size = sendBodySizes[index];

			int nValListSize = sendBodyValueList.size();
			if (size.isVariable()) {
				if (nValListSize > 0) {
					// A variable field takes its length from the previously decoded value, so its
					// length field must come before it in the layout.
					size.dataLength = NetUtil.getInt(sendBodyValueList.get(nValListSize-1).toString());
				} else {
					// 값이 스트링이고 하나일 경우 전체길이를 데이터 길이로 처리하도록..
					if(nBodySize == 1) {
						// A lone variable field with nothing decoded before it takes the rest of
						// the buffer; 20 bytes of data with skipSize 4 gives a length of 16.
						size.dataLength = sendData.length - startIndex;
					}
				}
			}

			if (size.isShort()) {
				valueStr = String.valueOf(NetUtil.bigByteToShort(sendData, startIndex));
			} else if (size.isInt()) {
				valueStr = String.valueOf(NetUtil.bigByteToInt(sendData, startIndex));
			} else if (size.isFloat()) {
				valueStr = String.valueOf(NetUtil.bigByteToFloat(sendData, startIndex));
			} else if (size.isLong()) {
				valueStr = String.valueOf(NetUtil.bigByteToLong(sendData, startIndex));
			} else if (size.isDouble()) {
				valueStr = String.valueOf(NetUtil.bigByteToDouble(sendData, startIndex));
			} else if (size.isByteArray()) {
				// Base64로 문자열로 변환
				valueStr = Base64.encodeToString(sendData, startIndex, size.dataLength, 0);
			} else {
				valueStr = NetUtil.arrayToString(sendData, startIndex, size.dataLength);
			}

			// The cursor moves by dataLength for every type, numeric ones included, so a numeric
			// field's dataLength must equal its byte width, for example 4 for an int.
			startIndex += size.dataLength;
			sendBodyValueList.add(valueStr);
		}

		// Leaves the cursor after the request section, so the body parse that follows starts
		// there.
		skipSize = startIndex;
	}

	/**
	 * 반복개수 얻기
	 * @param data
	 * @throws Exception
	 */
	public void parseArrayCount(byte[] data) throws Exception {
		callParseArrayCount(data);
	}

	/**
	 * 반복개수 얻기
	 * @param data
	 */
	public void callParseArrayCount(byte[] data) throws Exception {
		int startIndex = skipSize;

		// The count is four bytes of euc-kr digit text, not a binary int; the text "0012" gives
		// rowCount 12.
		byte[] bytes = new byte[4];
		NetUtil.copyArray(data, startIndex, bytes, 0, 4);

		startIndex += bytes.length;

		rowCount = NetUtil.getInt(new String(bytes, "euc-kr"));

		skipSize = startIndex;
	}

	/**
	 * 파싱
	 * @param data
	 * @throws Exception
	 */
	@Override
	public void parsor(byte[] data) throws Exception {
		callParsor(data);
	}

	/**
	 * 파싱
	 * @param data
	 */
	public void callParsor(byte[] data) throws Exception {
		// When data or bodySizes is null, nothing changes: bodyValueList and skipSize keep their
		// earlier values.
		if (data != null && bodySizes != null) {

			// Cleared first so that an exception partway through leaves null rather than a stale
			// earlier result.
			bodyValueList = null;

			int startIndex = skipSize;

			List<Object> valueList = new ArrayList<Object>();

			FieldType[] bodySizes = this.bodySizes;

			int nBodySize = bodySizes.length;

			FieldType size = null;
			for (int index = 0; index < nBodySize; index++) {
				size = bodySizes[index];

				int nValListSize = valueList.size();
				if (size.isVariable()) {
					if (nValListSize > 0) {
						size.dataLength = NetUtil.getInt(valueList.get(nValListSize-1).toString());
					} else {
						// 값이 스트링이고 하나일 경우 전체길이를 데이터 길이로 처리하도록..
						if (nBodySize == 1) {
							// The same whole-remainder rule as in the request parse, used only
							// when the body has a single field.
							size.dataLength = data.length - startIndex;
						}
					}
				}

				String value = null;
				if (size.isShort()) {
					value = String.valueOf(NetUtil.bigByteToShort(data, startIndex));
				} else if (size.isInt()) {
					value = String.valueOf(NetUtil.bigByteToInt(data, startIndex));
				} else if (size.isFloat()) {
					value = String.valueOf(NetUtil.bigByteToFloat(data, startIndex));
				} else if (size.isLong()) {
					value = String.valueOf(NetUtil.bigByteToLong(data, startIndex));
				} else if (size.isDouble()) {
					value = String.valueOf(NetUtil.bigByteToDouble(data, startIndex));
				} else if (size.isByteArray()) {
					// Base64로 문자열로 변환
					value = Base64.encodeToString(data, startIndex, size.dataLength, 0);
				} else {
					value = NetUtil.arrayToString(data, startIndex, size.dataLength);
				}

				startIndex += size.dataLength;

				if (Logger.mUseLogSetting) {
					Logger.d(TAG, "[" + index + "]=" + value);
				}

				valueList.add(value);
			}

			// The list is published only after every field has been decoded.
			bodyValueList = valueList;

			skipSize = startIndex;
		}
	}

	/**
	 * 반복값 파싱
	 * @param data
	 */
	public void parseRepeat(byte[] data) throws Exception {
		callParseRepeat(data);
	}

	/**
	 * 반복값 파싱
	 * @param data
	 */
	public void callParseRepeat(byte[] data) throws Exception {

		// A zero or negative count clears the rows and returns without moving skipSize.
		if(rowCount <= 0) {
			bodyValueRowList = null;
			return ;
		}

		FieldType[] bodySubRowSizes = this.bodySubRowSizes;
		int nSubSize = 0;
		if(bodySubRowSizes != null) {
			nSubSize = bodySubRowSizes.length;
		}

		int startIndex = skipSize;

		bodyValueRowList = new ArrayList<List<Object>>();

		int nRowCount = rowCount;
		for (int i = 0; i < nRowCount; i++) {
			List<Object> valueList = new ArrayList<Object>();

			// Every row uses the same bodyRowSizes. Variable lengths are reset within each row
			// from that row's earlier values, and unlike callParsor there is no whole-remainder
			// fallback.
			FieldType[] bodyRowSizes = this.bodyRowSizes;
			int nBodySize = bodyRowSizes.length;

			FieldType size = null;
			for (int index = 0; index < nBodySize; index++) {
				size = bodyRowSizes[index];

				int nValListSize = valueList.size();
				if (size.isVariable()) {
					if (nValListSize > 0) {
						size.dataLength = NetUtil.getInt(valueList.get(nValListSize-1).toString());
					}
				}

				String value = null;
				if (size.isShort()) {
					value = String.valueOf(NetUtil.bigByteToShort(data, startIndex));
				} else if (size.isInt()) {
					value = String.valueOf(NetUtil.bigByteToInt(data, startIndex));
				} else if (size.isFloat()) {
					value = String.valueOf(NetUtil.bigByteToFloat(data, startIndex));
				} else if (size.isLong()) {
					value = String.valueOf(NetUtil.bigByteToLong(data, startIndex));
				} else if (size.isDouble()) {
					value = String.valueOf(NetUtil.bigByteToDouble(data, startIndex));
				} else if (size.isByteArray()) {
					value = Base64.encodeToString(data, startIndex, size.dataLength, 0);
				} else {
					value = NetUtil.arrayToString(data, startIndex, size.dataLength);
				}

				startIndex += size.dataLength;

				if (Logger.mUseLogSetting) {
					Logger.d(TAG, "[" + i + "][" + index + "]=" + value);
				}

				valueList.add(value);

				// 하위 반복값 처리
				if(nSubSize > 0) {

					// 마지막일경우
					boolean isEndRow = (index == (nBodySize - 1));
					// When a sub layout exists, the last field of each row is the sub-row count,
					// and the sub values are appended to the same row list after it. Row fields
					// [name, count] with count "2" and a three-field sub layout give a row list of
					// 2 + 6 = 8 entries.
					if(isEndRow) {
						int subRowCount = NetUtil.getInt(value);
						for(int j=0; j < subRowCount; j++) {
							for (int k = 0; k < nSubSize; k++) {
								size = bodySubRowSizes[k];

								if (size.isShort()) {
									value = String.valueOf(NetUtil.bigByteToShort(data, startIndex));
								} else if (size.isInt()) {
									value = String.valueOf(NetUtil.bigByteToInt(data, startIndex));
								} else if (size.isFloat()) {
									value = String.valueOf(NetUtil.bigByteToFloat(data, startIndex));
								} else if (size.isLong()) {
									value = String.valueOf(NetUtil.bigByteToLong(data, startIndex));
								} else if (size.isDouble()) {
									value = String.valueOf(NetUtil.bigByteToDouble(data, startIndex));
								} else if (size.isByteArray()) {
									value = Base64.encodeToString(data, startIndex, size.dataLength, 0);
								} else {
									value = NetUtil.arrayToString(data, startIndex, size.dataLength);
								}

								startIndex += size.dataLength;

								if (Logger.mUseLogSetting) {
									Logger.d(TAG, "[" + i + "][" + index + "][" + j + "][" + k + "]=" + value);
								}

								valueList.add(value);
							}
						}
					}
				}
			}

			// Each row's list, sub values included, becomes one entry in bodyValueRowList, in wire
			// order.
			bodyValueRowList.add(valueList);
		}

		// The cursor ends after the last row, so any later parse continues past the repeated
		// block.
		skipSize = startIndex;
	}

	/**
	 * Builds a readable dump of the request values, body values and each repeated row; lists that
	 * are null are left out, but their section markers still print.
	 */
	public String toRecvString() {
		StringBuilder sb = new StringBuilder();
		sb.append("\n########## SendBody ##########\n");
		if(this.sendBodyValueList != null) {
			int len = this.sendBodyValueList.size();
			for(int i = 0; i < len; i++) {
				sb.append("[" + i + "]=" + this.sendBodyValueList.get(i).toString() + "\n");
			}
		}
		sb.append("##############################\n");

		sb.append("\n########## Body ##########\n");
		if(this.bodyValueList != null) {
			int len = this.bodyValueList.size();
			for(int i = 0; i < len; i++) {
				sb.append("[" + i + "]=" + this.bodyValueList.get(i).toString() + "\n");
			}
		}
		sb.append("##############################\n");

		if(this.bodyValueRowList != null) {
			int len = this.bodyValueRowList.size();

			List<Object> rowList = null;
			for(int i = 0; i < len; i++) {
				rowList = this.bodyValueRowList.get(i);
				sb.append("########## Body Repeat ##########\n");

				int len2 = rowList.size();
				for(int j = 0; j < len2; j++) {
					sb.append("[" + j + "]=" + rowList.get(j).toString() + "\n");
				}

				sb.append("##############################\n");
			}
		}

		// The row blocks appear only when bodyValueRowList exists, which means callParseRepeat ran
		// with a positive count.
		return sb.toString();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		return super.toString();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int describeContents() {
		// Has no special contents to report, so the Parcelable contract gets 0.
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
