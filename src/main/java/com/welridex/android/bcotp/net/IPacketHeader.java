/*
 * Contract for a packet header that serializes itself and reports its sizes.
 */
package com.welridex.android.bcotp.net;

public interface IPacketHeader {
	byte[] getBytes() throws Exception;
	int getBodySize();
	int getHeaderSize();
	String toRecvString();
}
