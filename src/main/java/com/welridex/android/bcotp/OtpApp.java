package com.welridex.android.bcotp;

import android.app.Application;
import android.content.Context;

import com.welridex.android.bcotp.data.DataManager;
import com.welridex.android.bcotp.net.NetworkManager;
import com.welridex.android.bcotp.net.conn.SocketInfo;
import com.welridex.android.bcotp.util.Logger;

public class OtpApp extends Application
{
	@Override
	public void onCreate()
	{
		super.onCreate();
	
		Context context = getApplicationContext();
		
		// The logger is set up before the network and data managers are configured.
		Logger.initLogger(context);
		
		// The network manager gets the application context and default socket settings once, when
		// the process starts. The system properties bcotp.server.host and bcotp.server.port point
		// it at another server.
		NetworkManager networkManager = NetworkManager.getInstance();
		networkManager.setContext(context);		
		networkManager.setDefaultSocketInfo(
				new SocketInfo(
						System.getProperty("bcotp.server.host", "203.0.113.26"), 
						Integer.getInteger("bcotp.server.port", SocketInfo.SERVER_PORT), 
						SocketInfo.OTP_SOCKET));
		
		DataManager.getInstance().setContext(context);
	}
}
