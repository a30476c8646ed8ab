package com.welridex.android.bcotp.net.conn;

import android.os.Handler;

import com.welridex.android.bcotp.net.ICrypt;
import com.welridex.android.bcotp.net.PacketData;

/**
 * <pre>
 * Server와의 송수신정보를 관리해주는 interface 클래스
 * </pre>
 */
public interface IClientConnector {

	/**
	 * <pre>
	 * ClientThread의 Handler 객체 반환
	 * </pre>
	 * @return Handler
	 */
	public Handler getPushHandler();

	/**
	 * <pre>
	 * ClientThread의 Handler 객체 셋팅
	 * </pre>
	 * @param pushHandler
	 */
	public void setPushHandler(Handler pushHandler);

	/**
	 * <pre>
	 * ClientThread 객체 반환
	 * </pre>
	 * @return IClientThread
	 */
	public IClientThread getClientThread();
	
	/**
	 * <pre>
	 * ClientThread 객체 Validation 여부
	 * </pre>
	 * @return boolean
	 */
	public boolean isValid();

	/**
	 * <pre>
	 * 서버에서 수신된 데이터
	 * </pre>
	 * @return ConcurrentDataSet
	 */
	public ConcurrentDataSet getReceiveQueue();
	
	/**
	 * <pre>
	 * 서버에 접속 open
	 * </pre>
	 * @return boolean
	 * @exception
	 */
	public boolean open() throws Exception;
	
	/**
	 * <pre>
	 * 서버와의 접속 close
	 * </pre>
	 * @return boolean
	 */
	public boolean close();
	
	/**
	 * <pre>
	 * 클라이언트 강제 종료
	 * </pre>
	 * @return boolean
	 */
	public boolean forceClose();

	/**
	 * <pre>
	 * ClientConnector 객체 삭제
	 * </pre>
	 */
	public void destroy();

	/**
	 * <pre>
	 * 서버로 메시지 전달(byte[] 형태)
	 * </pre>
	 * @param actionID
	 * @param bytes
	 * @return void
	 * @throws Exception
	 */
	public void sendMsgBytes(String actionID, byte[] bytes) throws Exception;
	
	/**
	 * <pre>
	 * 서버로 메시지 전달(byte[] 형태)
	 * </pre>
	 * @param actionID
	 * @param randomKey
	 * @param bytes
	 * @return void
	 * @throws Exception
	 */
	public void sendMsgBytes(String actionID, byte[] randomKey, byte[] bytes)
			throws Exception;

	/**
	 * Returns nothing. Like the other void send methods, any reply is matched later by actionID.
	 */
	public void sendMsgRawBytes(String actionID, byte[] bytes) throws Exception;

	/**
	 * <pre>
	 * 서버로 메시지 전달(Object[] 형태)
	 * </pre>
	 * @param actionID
	 * @param objs
	 * @return void
	 * @throws Exception
	 */
	public void sendMsg(String actionID, Object[] objs) throws Exception;

	/**
	 * <pre>
	 * 서버로 메시지 전달(Object[] 형태)
	 * </pre>
	 * @param actionID
	 * @param objs
	 * @param randomKey
	 * @return void
	 * @throws Exception
	 */
	public void sendMsg(String actionID, Object[] objs, byte[] randomKey)
			throws Exception;

	/**
	 * <pre>
	 * 서버로 메시지 전달 후 Return 받기(byte[] 형태)
	 * </pre>
	 * @param actionID
	 * @param bytes
	 * @return PacketData
	 * @throws Exception
	 */
	public PacketData sendRecvMsgBytes(String actionID, byte[] bytes)
			throws Exception;

	/**
	 * Unlike most sendRecv methods, this one has no overload without a timeout.
	 */
	public PacketData sendRecvMsgRawBytes(String actionID, byte[] bytes, int timeout) throws Exception;

	/**
	 * <pre>
	 * 서버로 메시지 전달 후 Return 받기(Object[] 형태)
	 * </pre>
	 * @param actionID
	 * @param objs
	 * @return PacketData
	 * @throws Exception
	 */
	public PacketData sendRecvMsg(String actionID, Object[] objs)
			throws Exception;

	/**
	 * <pre>
	 * 서버로 메시지 전달 후 Return 받기(Object[] 형태)
	 * </pre>
	 * @param actionID
	 * @param objs
	 * @param timeout
	 * @return PacketData
	 * @throws Exception
	 */
	public PacketData sendRecvMsg(String actionID, Object[] objs, int timeout) throws Exception;
	
	/**
	 * <pre>
	 * 서버로 메시지 전달 후 Return 받기(Object[] 형태)
	 * </pre>
	 * @param actionID
	 * @param objs
	 * @param randomKey
	 * @return PacketData
	 * @throws Exception
	 */
	public PacketData sendRecvMsg(String actionID, Object[] objs,
			byte[] randomKey) throws Exception;

	/**
	 * <pre>
	 * 서버로 메시지 전달 후 Return 받기(Object[] 형태)
	 * </pre>
	 * @param actionID
	 * @param objs
	 * @param randomKey
	 * @param timeout
	 * @return PacketData
	 * @throws Exception
	 */
	public PacketData sendRecvMsg(String actionID, Object[] objs,
			byte[] randomKey, int timeout) throws Exception;
	
	/**
	 * <pre>
	 * 서버로 메시지 전달 후 Return 받기
	 * </pre>
	 * @param actionID
	 * @param bytes
	 * @param timeout
	 * @return PacketData
	 * @throws Exception
	 */
	public PacketData sendRecvMsgBytes(String actionID, byte[] bytes, int timeout) throws Exception;
	
	/**
	 * Byte-array counterparts of the randomKey sendRecvMsg overloads.
	 */
	public PacketData sendRecvMsgBytes(String actionID, byte[] bytes, byte[] randomKey) throws Exception;
	
	public PacketData sendRecvMsgBytes(String actionID, byte[] bytes, byte[] randomKey, int timeout) throws Exception;
	
	/**
	 * Waits for a reply to an earlier send with the same actionID. That ID is the key
	 * ConcurrentDataSet matches on.
	 */
	public PacketData receiveMsg(String actionID) throws Exception;

	public PacketData receiveMsg(String actionID, int timeout) throws Exception;
	
	public void updateLastTime();
	
	/**
	 * Declares no checked exception, so SessionManager counts a failure only when an unchecked
	 * exception escapes.
	 */
	public void sendKeepAlive();
	
	/**
	 * Values are untyped, so callers cast on read. clearKeyValues empties the store.
	 */
	public Object getKeyValue(String key);
	
	public void setKeyValue(String key, Object value);
	
	public void clearKeyValues();

	public void sendStopPush();

	/**
	 * <pre>
	 * 접속한 Server의 Socket 데이터 읽기 및 쓰기 객체들의 정보 반환
	 * </pre>
	 * @return
	 */
	public IClientSocket getClientSocket();
	
	/**
	 * <pre>
	 * 접속한 Server의 Socket 접속 정보
	 * </pre>
	 * @return SocketInfo
	 */
	public SocketInfo getClientSocketInfo();

	/**
	 * Two timeout levels offered to callers that pass an explicit timeout.
	 */
	public int getDefaultTimeOut();

	public int getLongTimeOut();
	
	public ICrypt getCrypt();
	
	public void setCrypt(ICrypt crypt);
}
