package com.welridex.android.bcotp.net.conn;

/**
 * <pre>
 * Client Thread의 Factory Class
 * </pre>
 */
public class ClientThreadFactory {
	/**
	 * <pre>
	 * Client Thread 객체 생성
	 * </pre>
	 * @param connector
	 * @return
	 * @throws Exception
	 */
	public static IClientThread create(IClientConnector connector) throws Exception {

		// Always a TCP client thread, whatever kind of connector is passed.
		return new TCPClientThread(connector);
	}
}
