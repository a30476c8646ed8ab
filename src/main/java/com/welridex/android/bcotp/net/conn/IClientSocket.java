package com.welridex.android.bcotp.net.conn;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Socket wrapper used by connectors. SocketFactory always creates TCPClientSocket. send reports an
 * int from the write, and close declares no exception.
 */
public interface IClientSocket {
	/**
	 * <pre>
	 * 서버와 Socket 접속 Open
	 * </pre>
	 * @throws IOException
	 */
	public void open() throws IOException;

	/**
	 * <pre>
	 * 서버와 Socket 접속 해제
	 * </pre>
	 */
	public void close();

	/**
	 * <pre>
	 * 접속받은 Socket 데이터 읽기 객체에 대한 정보
	 * </pre>
	 * @return
	 * @throws IOException
	 */
	public InputStream getInputStream() throws IOException;

	/**
	 * <pre>
	 * 접속받은 Socket 데이터 쓰기 객체에 대한 정보
	 * </pre>
	 * @return
	 * @throws IOException
	 */
	public OutputStream getOutputStream() throws IOException;

	/**
	 * <pre>
	 * 접속한 Socket 연결 객체에 대한 validation 여부
	 * </pre>
	 * @return
	 */
	public boolean isValid();

	/**
	 * <pre>
	 * 접속한 Socket 데이터 쓰기 객체를 통해 송신한다.
	 * </pre>
	 * @param bytPacket
	 * @return
	 * @throws IOException
	 */
	public int send(byte[] bytPacket) throws IOException;
}
