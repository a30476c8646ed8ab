package com.welridex.android.bcotp.net.conn;

import android.os.Handler;

import java.io.InputStream;

/**
 * <pre>
 * Server로 부터 수신될 Data를 위해 동작하는 쓰레드에 대한 정보
 * </pre>
 */

public interface IClientThread {
	/**
	 * <pre>
	 * Server로부터 수신된 Data를 담고 있는 클래스인 ConcurrentDataSet 객체 정보 반환 
	 * </pre>
	 * @return ConcurrentDataSet
	 */
	public ConcurrentDataSet getReceiveQueue();

	/**
	 * <pre>
	 * Server로부터 수신된 Data를 담고 있는 클래스인 ConcurrentDataSet 객체 셋팅
	 * </pre>
	 * @param setReceiveQueue
	 */
	public void setReceiveQueue(ConcurrentDataSet setReceiveQueue);

	/**
	 * <pre>
	 * Activity의 handler값 반환
	 * </pre>
	 * @return Handler
	 */
	public Handler getPushHandler();

	/**
	 * <pre>
	 * Activity의 handler값 셋팅
	 * </pre>
	 * @param setPushHandler
	 */
	public void setPushHandler(Handler setPushHandler);


	/**
	 * <pre>
	 * Server의 Socket 정보 셋팅
	 * </pre>
	 * @param inputStream
	 */
	public void setInputStream(InputStream inputStream);
	
	/**
	 * <pre>
	 * Server의 Socket 정보 반환
	 * </pre>
	 * @return InputStream
	 */
	public InputStream getInputStream();

	
	/**
	 * <pre>
	 * ClientThread Validation 체크
	 * </pre>
	 * @return boolean
	 */
	public boolean isValid();

	/**
	 * <pre>
	 * ClientThread 실행 시작
	 * </pre>
	 * @throws Exception
	 */
	public void start() throws Exception;

	/**
	 * <pre>
	 * ClientThread 실행 중지
	 * </pre>
	 * @throws Exception
	 */
	public void stop() throws Exception;

	/**
	 * <pre>
	 * ClientThread 객체 삭제
	 * </pre>
	 */
	public void destroy();

}
