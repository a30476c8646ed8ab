package com.welridex.android.bcotp.net.conn;

import android.content.Context;

import com.welridex.android.bcotp.util.Logger;

/**
 * <pre>
 * Server와의 접속정보를 관리해주는 Factory Class
 * </pre>
 */
public class ConnectorFactory {
	private static final String TAG = "ConnectorFactory";

	/**
	 * <pre>
	 * Server와 접속정보에 대한 인스턴스 생성
	 * </pre>
	 * @param context
	 * @param serverInfo
	 * @return
	 */
	public static IClientConnector create(Context context, SocketInfo serverInfo) throws Exception {
		if (Logger.mUseLogSetting) Logger.d(TAG, "create():context="+context);

		// Always a new connector, not one cached by ClientConnectorManager. context is used only
		// for logging.
		return new TCPClientConnector(serverInfo);
	}

}
