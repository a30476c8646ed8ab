/*
 * Sends one request per call on a new thread and reports the outcome to an Android Handler as a
 * message. Its what is an IHandler id and its obj is the response text or an error string. Output
 * is enabled, so HttpURLConnection sends it as POST. Headers set before a request apply to every
 * later request. A timer disconnects a connection still open after 30 seconds, and that abort is
 * reported as a timeout.
 */
package com.welridex.android.bcotp.net;

import android.os.Handler;

import com.welridex.android.bcotp.util.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class HttpConnector {
	/**
	 * In milliseconds; used both as the connect timeout and as the delay of the abort timer.
	 */
	private static final int TIME_OUT = 30000;
	
	private Handler _resultHandler;
	private HashMap<String, String> _header;
	
	/**
	 * Without a handler, response() drops every result.
	 */
	public HttpConnector(Handler handler) {
		this();
		this._resultHandler = handler;
	}
	
	HttpConnector() {
		
	}
	
	public void setHeader(String key, String value) {
		if(_header == null) {
			_header = new HashMap<String, String>();
		}
		
		_header.put(key, value);
	}
	
	public void setHandler(Handler handler) {
		_resultHandler = handler;
	}
	
	public Handler getHandler() {
		return _resultHandler;
	}

	public void request(String strUrl) {
		request(strUrl, null);
	}

	/**
	 * Returns at once; each call runs on its own thread, and concurrent calls share the header
	 * map.
	 */
	public void request(final String strUrl, final String sendData) {
		Runnable runnable = new Runnable() {
			public void run() {
				communicate(strUrl, sendData);
			}
		};
		
		new Thread(runnable).start();
	}
	
	private void communicate(String strUrl, String sendData) {
		Timer timer = new Timer();
		// After 30 seconds, unless cancelled, the task aborts the connection, and the failure is
		// reported as HTTP_TIMEOUT. Every reporting path below cancels the timer first.
		TimeoutTask timeoutTask = new TimeoutTask();
		timer.schedule(timeoutTask, TIME_OUT);
		
        HttpURLConnection con = null;
		HttpsURLConnection secureCon = null;
        PrintWriter out = null;
        BufferedReader in = null;
        
        try {
    		if(strUrl == null) {
    			timer.cancel();
    			response(IHandler.HANDLE_ID_HTTPS_URL_NOT_VALID, "Request url is null");
    			return;
    		}
    		
        	StringBuilder sb = new StringBuilder();
        	URL url = new URL(strUrl);
        	String protocol = url.getProtocol();
        	
        	if(protocol.toLowerCase().equals("https")) {
        		secureCon = (HttpsURLConnection) url.openConnection();
        		con = secureCon;
        	} else {
        		con = (HttpURLConnection) url.openConnection();
        	}
        	// This is set only after the connection opens; if the timer fires before this, its run
        	// finds no connection and does nothing.
        	timeoutTask.con = con;
        	con.setConnectTimeout(TIME_OUT);
        	
            con.setDoOutput(true);
            con.setUseCaches(false);
            
            if(_header != null) {
            	for(String key : _header.keySet()) {
            		String value = _header.get(key);
            		Logger.d(this, "Https Set Header key[" + key + "] value[" + value + "]");
            		con.setRequestProperty(key, value);
            	}
            }
            
            // Getting the output stream starts the connection; the body is written as UTF-8, and a
            // null body still sends an empty request.
            out = new PrintWriter(new OutputStreamWriter(con.getOutputStream(), "UTF-8"));
            
            if(sendData != null) {
            	out.write(sendData);
            }
            
            out.flush();
            
            // Only 200 counts as success; any other code, including other 2xx codes, is reported
            // as HTTPS_FAIL.
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
            	// The timer is cancelled before the body is read, so a slow read is not aborted.
            	timer.cancel();
    			in = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
                String tempStr;
                // readLine drops line breaks, so a multi-line response arrives joined into one
                // string.
                while ((tempStr = in.readLine()) != null) {
                	sb.append(tempStr);
                }
                in.close();

                Logger.d(this, "response String=[" + sb.toString() + "]");
                response(IHandler.HANDLE_ID_HTTPS_SUCCESS, sb.toString());
            } else {
            	timer.cancel();
            	Logger.d(this, "HttpConnection return error Code=[" + con.getResponseCode() + "]");
    			response(IHandler.HANDLE_ID_HTTPS_FAIL, "server response fail");
            }
    	} catch (Exception e) {
    		timer.cancel();
    		Logger.d(this, "response Exception!");
    		e.printStackTrace();
    		// TimerTask.cancel returns false once the task has run, which separates a timer
    		// disconnect from an ordinary error; timer.cancel above does not change that result.
    		if (timeoutTask.cancel())
    			response(IHandler.HANDLE_ID_HTTPS_FAIL, e.getMessage());
    		else
    			response(IHandler.HANDLE_ID_HTTP_TIMEOUT, "http connection timeout");
    	} finally {
    		if (out != null) out.close();
    		try { if (in != null) in.close(); } catch (Exception e) {}
    		if (con != null) con.disconnect();
    	}
	}
	
	static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
		public boolean verify(String hostname, SSLSession session) {
			return true;
		}
	};

	/**
	 * Results are delivered through the handler, so they are processed on that handler's thread.
	 */
	private void response(int what, String result) {
		if(_resultHandler != null) {
			_resultHandler.sendMessage(_resultHandler.obtainMessage(what, result));
		}
	}
	
	protected class TimeoutTask extends TimerTask {
		/**
		 * Volatile because the request thread writes it and the timer thread reads it.
		 */
		volatile HttpURLConnection con;

		@Override
		public void run() {
			if (con != null) con.disconnect();
		}
		
	}
}
