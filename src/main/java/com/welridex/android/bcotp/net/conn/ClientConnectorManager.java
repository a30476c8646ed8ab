package com.welridex.android.bcotp.net.conn;

import com.welridex.android.bcotp.thread.SafeThread;
import com.welridex.android.bcotp.util.Logger;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Server와의 접속정보를 관리해주는 Manager
 */
public class ClientConnectorManager extends SafeThread {
	private static final String TAG = "ClientConnectorManager";
	/**
	 * Created eagerly when the class loads. The constructor starts the logging thread, so loading
	 * the class starts it.
	 */
	private static ClientConnectorManager instance = new ClientConnectorManager();
	
	private Hashtable<String, TCPClientConnector> connectorHash = 
		new Hashtable<String, TCPClientConnector>();

	/**
	 * <pre>
	 * 디폴트 생성자
	 * </pre>
	 */
	private ClientConnectorManager() {
		super();
		// The thread wakes once per minute (60,000 ms).
		this.interval = 1 * 60 * 1000;
		try {
			// A start failure is ignored. The connector cache still works without the logging
			// thread.
			this.start();
		}
		catch (Exception e) {
		}
	}	
	
	/**
	 * <pre>
	 * Client Connection Manager의 인스턴스 반환
	 * </pre>
	 * @return
	 */
	public static ClientConnectorManager getInstance() {
		return instance;
	}
	
	/**
	 * <pre>
	 * Server와의 접속정보를 로그로 확인하기 위한 Thread
	 * </pre>
	 */
	public void run() {
		StringBuilder buf = new StringBuilder();
		Thread thisThread = Thread.currentThread();

		// The loop runs only while blinker refers to this thread. Setting it to anything else ends
		// the loop after the current sleep.
		while (this.blinker == thisThread) {
			lastTime = System.currentTimeMillis();
			try {
				// An interrupt only cuts the sleep short and does not end the loop.
				Thread.sleep(this.interval);
			} catch (InterruptedException ie) {
			}
			try {
				if (connectorHash.size() > 0) {
					buf.delete(0, buf.length());
					buf.append("------------------------------------------------------------------------------\n");
					buf.append("Client Connection Pooling Information");
					buf.append("\n");
					
					Enumeration<String> keys = connectorHash.keys();
					while (keys.hasMoreElements()) {
						String key = keys.nextElement();
						buf.append("connection : " + key + " ");
						buf.append("\n");
					}
					buf.append("------------------------------------------------------------------------------\n");
					if (Logger.mUseLogSetting) Logger.d(TAG, buf.toString());
				}
			} catch (Exception e) {
			}
		}
		// loop가 종료되었음을 알림 
		threadLock.lock();
		try {
			synchronized (threadLock) {
				threadLock.notifyAll();
			}
		}
		finally {
			threadLock.unlock();
		}
	}

	/**
	 * 서버와 접속 객체를 반환
	 * 
	 * @param socketInfo 소켓 정보
	 * @return TCPClientConnector
	 * @throws Exception
	 */
	public synchronized TCPClientConnector getClientConnector(SocketInfo socketInfo) throws Exception {
		// One connector per server address, port and socket ID. Later calls with the same key
		// reuse it.
		String key = socketInfo.getKey();
		TCPClientConnector connector = connectorHash.get(key);
		if (connector == null) {
			connector = new TCPClientConnector(socketInfo);
			connectorHash.put(key, connector);
		} else {
			// A cached connector that reports invalid is closed and reopened in place, so callers
			// keep the same object.
			validClientConnector(connector);
		}

		return connector;
	}

	/**
	 * 서버와의 접속객체를 초기화
	 * 
	 * @param connector 서버와의 접속객체
	 * @throws Exception
	 */
	private void validClientConnector(TCPClientConnector connector) throws Exception {
		// If open() throws, the exception reaches the caller and the connector stays cached.
		if (!connector.isValid()) {
			connector.close();
			connector.open();
		}
	}
	
	/**
	 * 서버와의 접속객체를 제거
	 * 
	 * @param address 서버 IP
	 * @param port 서버 Port
	 * @param socketId 소켓 ID
	 */
	public synchronized void removeClientConnector(String address, int port, int socketId) {
		// SocketInfo.getKey()와 같은 형식의 키
		String key = address+":"+port+":"+socketId;
		// An unknown key is a no-op. If close fails it is only logged, and the entry is already
		// removed.
		TCPClientConnector connector = connectorHash.remove(key);
		if (connector != null) {
			try {
				connector.close();
			}
			catch (Exception e) {
				Logger.e(TAG, "removeClientConnector", e);
			}
		}
	}

}
