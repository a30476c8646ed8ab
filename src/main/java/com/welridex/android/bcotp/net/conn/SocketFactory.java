package com.welridex.android.bcotp.net.conn;

/**
 * <pre>
 * Server와의 Socket 객체를 생성하는 Factory Class
 * </pre>
 */
public class SocketFactory {
	/**
	 * <pre>
	 * Server에 접속할 Socket 객체를 생성하여 반환한다.
	 * </pre>
	 * @param socketInfo
	 * @return
	 * @throws Exception
	 */
	public static IClientSocket create(SocketInfo socketInfo) throws Exception {
		// Only the server address and port are passed. The client address, socket ID and pool flag
		// play no part here.
		return new TCPClientSocket(socketInfo.getServerAddress(), socketInfo.getServerPort());
	}

}
