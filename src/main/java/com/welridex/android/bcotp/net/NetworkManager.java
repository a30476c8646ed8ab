package com.welridex.android.bcotp.net;

import android.content.Context;
import android.os.Handler;

import com.welridex.android.bcotp.net.conn.ConnectorFactory;
import com.welridex.android.bcotp.net.conn.IClientConnector;
import com.welridex.android.bcotp.net.conn.SocketInfo;
import com.welridex.android.bcotp.util.Logger;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * 접속 매니저
 */
public class NetworkManager {
	/** Log tag. */
	private static final String TAG = NetworkManager.class.getSimpleName();

	/**
	 * Shared instance, created on the first getInstance call. The constructor is protected so
	 * subclasses can still be built.
	 */
	protected static NetworkManager instance;

	protected Context mContext;

	/** 기본 응답 핸들러 */
	protected Handler mPushHandler;

	/** 기본 소켓정보 **/
	protected SocketInfo mDefaultSocketInfo = new SocketInfo();

	/** 채널 정보 */
	protected String mChannel = "1";

	/** 연결풀 */
	protected Hashtable<String, IClientConnector> mConnectorHash = new Hashtable<String, IClientConnector>();

	protected NetworkManager() {
	}

	/**
	 * 인스턴스 얻기
	 * @return NetworkManager
	 */
	public static NetworkManager getInstance() {
		// Every call after the first returns the same object.
		if (instance == null) {
			instance = new NetworkManager();
		}

		return instance;
	}

	/**
	 * 기본 소켓정보의 서버가 개발서버인지 여부
	 * @return 개발서버여부
	 */
	public final boolean isUseDevServer() {
		String host = null;
		if (mDefaultSocketInfo != null) {
			host = mDefaultSocketInfo.getServerAddress();
		}
		return isUseDevServer(host);
	}

	/**
	 * 개발서버여부
	 * @param host 서버주소
	 * @return 개발서버여부
	 */
	public final boolean isUseDevServer(String host) {
		// Only an exact match of this one address counts. Null or any other host gives false.
		if("203.0.113.26".equals(host)) {
			return true;
		}
		return false;
	}

	/**
	 * 컨텍스트
	 * @param context
	 */
	public void setContext(Context context) {
		mContext = context;
	}

	/**
	 * 채널 정보 설정
	 * @param channel 채널 정보
	 */
	public void setChannel(String channel) {
		mChannel = channel;
	}

	/**
	 * 채널 정보 얻기
	 * @return 채널 정보
	 */
	public String getChannel() {
		// A channel set to null reads back as "1", the same as the initial value.
		if(mChannel == null) {
			return "1";
		}
		return mChannel;
	}

	/**
	 * 기본 소켓정보 설정
	 * @param info 기본 소켓정보
	 */
	public void setDefaultSocketInfo(SocketInfo info) {
		mDefaultSocketInfo = info;
	}

	/**
	 * 기본 소켓정보 얻기
	 * @return 기본 소켓정보
	 */
	public SocketInfo getDefaultSocketInfo() {
		return mDefaultSocketInfo;
	}

	/**
	 * 모든 Push 응답 핸들러 설정
	 * @param handler 응답 핸들러
	 */
	public void setAllPushHandler(Handler handler) {
		mPushHandler = handler;

		IClientConnector connector;
		Enumeration<IClientConnector> elements = mConnectorHash.elements();
		while (elements.hasMoreElements()) {
			connector = elements.nextElement();
			// Only connectors whose socket ID is 0 get the handler now. mPushHandler is still
			// replaced, so every later getConnector call hands it to the connector it returns.
			if(connector.getClientSocketInfo().getSocketID() == 0) {
				connector.setPushHandler(handler);
			}
		}
	}

	/**
	 * 기본 Push 응답 핸들러 설정
	 * @param handler 응답 핸들러
	 */
	public void setPushHandler(Handler handler) {
		mPushHandler = handler;

		// Needs a non-null default socket info. Only isUseDevServer() checks it for null.
		String hashKey = mDefaultSocketInfo.getKey();
		IClientConnector connector = mConnectorHash.get(hashKey);
		if(connector != null) {
			connector.setPushHandler(handler);
		}
	}

	/**
	 * Push 응답 핸들러 설정
	 * @param hashKey 연결해시키
	 * @param handler 응답 핸들러
	 */
	public void setPushHandler(String hashKey, Handler handler) {
		IClientConnector connector = mConnectorHash.get(hashKey);
		if(connector != null) {
			connector.setPushHandler(handler);
		}
	}

	/**
	 * Push 응답 핸들러 설정
	 * @param socketInfo 소켓정보
	 * @param handler 응답 핸들러
	 */
	public void setPushHandler(SocketInfo socketInfo, Handler handler) {
		String hashKey = socketInfo.getKey();
		IClientConnector connector = mConnectorHash.get(hashKey);
		if(connector != null) {
			connector.setPushHandler(handler);
		}
	}

	/**
	 * 기본소켓정보를 사용해서 생성된 접속객체 얻기
	 * @return 접속객체
	 * @throws Exception
	 */
	public synchronized IClientConnector getConnector() throws Exception {
		IClientConnector connector = null;

		String hashKey = mDefaultSocketInfo.getKey();
		connector = mConnectorHash.get(hashKey);
		// With pooling on, the connector stored under the key is reused. With pooling off, every
		// call builds a new one and overwrites the entry, so the pool holds at most one connector
		// per key.
		if (connector == null || (!mDefaultSocketInfo.isUsePool())) {
			connector = ConnectorFactory.create(mContext, mDefaultSocketInfo);

			mConnectorHash.remove(hashKey);
			mConnectorHash.put(hashKey, connector);
		}

		// Applied on every get, so a stored handler replaces one set earlier on this connector
		// through setPushHandler(String, Handler).
		if (mPushHandler != null) {
			connector.setPushHandler(mPushHandler);
		}

		return connector;
	}

	/**
	 * 기본소켓정보와 응답핸들러를 사용해서 생성된 접속객체 얻기
	 * @param handler 응답 핸들러
	 * @return 접속객체
	 * @throws Exception
	 */
	public synchronized IClientConnector getConnector(Handler handler) throws Exception {
		// Set after getConnector() applied mPushHandler, so it wins for this connector only.
		// mPushHandler itself is not changed.
		IClientConnector connector = getConnector();
		connector.setPushHandler(handler);

		return connector;
	}

	/**
	 * 소켓정보를 사용해서 생성된 접속객체 얻기
	 * @param socketInfo 소켓정보
	 * @return 접속객체
	 * @throws Exception
	 */
	public synchronized IClientConnector getConnector(SocketInfo socketInfo) throws Exception {
		IClientConnector connector = null;
		String hashKey = socketInfo.getKey();
		connector = mConnectorHash.get(hashKey);
		// Same pooling rule as the default-info getConnector, keyed by this socket info.
		if (connector == null || (!socketInfo.isUsePool())) {
			connector = ConnectorFactory.create(mContext, socketInfo);

			mConnectorHash.remove(hashKey);
			mConnectorHash.put(hashKey, connector);
		}

		if (mPushHandler != null) {
			connector.setPushHandler(mPushHandler);
		}

		return connector;
	}

	/**
	 * 소켓정보와 응답핸들러를 사용해서 생성된 접속객체 얻기
	 * @param socketInfo 소켓정보
	 * @param handler 응답 핸들러
	 * @return 접속객체
	 * @throws Exception
	 */
	public synchronized IClientConnector getConnector(SocketInfo socketInfo, Handler handler) throws Exception {
		IClientConnector connector = null;
		connector = getConnector(socketInfo);
		connector.setPushHandler(handler);

		return connector;
	}

	/**
	 * 접속 종료 (접속풀 정리)
	 */
	public void close() {
		// Forces every pooled connector shut but keeps it in the pool, so later gets with the same
		// key return it again.
		if (Logger.mUseLogSetting) {
			Logger.d(TAG, "close()");
		}

		Enumeration<IClientConnector> elements = mConnectorHash.elements();
		IClientConnector connector;
		while (elements.hasMoreElements()) {
			connector = elements.nextElement();
			connector.forceClose();
		}
	}

	/**
	 * 접속 종료 (접속풀 삭제)
	 */
	public void destroy() {
		if (Logger.mUseLogSetting) {
			Logger.d(TAG, "destroy()");
		}

		// Unlike close(), the pool is emptied afterwards, so the next getConnector always builds a
		// new connector.
		Enumeration<IClientConnector> elements = mConnectorHash.elements();
		IClientConnector connector;
		while (elements.hasMoreElements()) {
			connector = elements.nextElement();
			connector.destroy();
		}

		mConnectorHash.clear();
	}

	/**
	 * 접속 시도
	 * @throws Exception
	 */
	public void tryConnect() throws Exception {
		IClientConnector connector = null;
		connector = getConnector();

		connector.open();
	}

	/**
	 * 데이터 전송 중지
	 */
	public void doStopPush() {
		// Any failure, including building the connector, is swallowed and the caller gets no
		// signal.
		try {
			IClientConnector connector = getConnector();
			connector.sendStopPush();
		} catch (Exception e) {
		}
	}
}
