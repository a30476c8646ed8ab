/*
 * Holds the server address, port and socket ID used to open a connection, plus an optional client
 * address and port and two flags. getKey joins the server address, port and socket ID into the key
 * that ClientConnectorManager uses to look up pooled connectors. The constructors differ in which
 * fields they set and in whether pooling is turned on.
 */
package com.welridex.android.bcotp.net.conn;

/**
 * <pre>
 * Server와의 Socket 접속하기 위한 정보 Class
 * </pre>
 */
public class SocketInfo {
	public static final String SERVER_HOST = "203.0.113.10";
    public static final int SERVER_PORT = 9000;
    public static final int DEFAULT_SOCKET_ID = 0;
    
    public static final int OTP_SOCKET = 1004;
	public static final String TEST_SERVER_HOST = "203.0.113.10";

	private String clientAddress;
	private int clientPort;
	/**
	 * These defaults apply to the no-argument constructor and to any field a constructor leaves
	 * unset. For example, the client-address constructor keeps socket ID 0.
	 */
	private String serverAddress = SERVER_HOST;
	private int serverPort = SERVER_PORT;
	private int socketID = DEFAULT_SOCKET_ID;

	/**
	 * True after the no-argument and two-argument constructors, false after the client-address and
	 * socket-ID constructors.
	 */
	private boolean usePool = true;
	
	private boolean isTrading = false;

    public SocketInfo(){
    }
    
    public SocketInfo(String address, int port){
        this.serverAddress = address;
        this.serverPort = port;
        this.usePool = true;
    }
    
    public SocketInfo(String address, int port, String client_address, int client_port){
    	this.usePool = false;
        this.serverAddress = address;
        this.serverPort = port;
        this.clientAddress = client_address;
        this.clientPort = client_port;
    }

    public SocketInfo(String address, int port, int socketId){
    	this.usePool = false;
        this.serverAddress = address;
        this.serverPort = port;
        this.socketID = socketId;
    }
	
    public String getClientAddress(){
        return clientAddress;
    }
    public void setClientAddress(String address){
        clientAddress = address;
    }
    public int getClientPort(){
        return clientPort;
    }
    public void setClientPort(int client_port){
        this.clientPort = client_port;
    }
    
	public String getServerAddress(){
        return serverAddress;
    }
    public void setServerAddress(String address){
        serverAddress = address;
    }
    public int getServerPort(){
        return serverPort;
    }
    public void setServerPort(int port){
        serverPort = port;
    }
    public int getSocketID(){
        return socketID;
    }
    
    /**
     * The client address and port are not part of the key, so two infos with the same server, port
     * and ID map to one connector. For example, port 9000 with ID 1004 gives a key ending in
     * ":9000:1004". removeClientConnector rebuilds this same format by hand, so the two must
     * change together.
     */
    public String getKey(){
    	return serverAddress + ":" + serverPort + ":" + socketID;
    }

	public boolean isUsePool() {
		return usePool;
	}

	public void setUsePool(boolean usePool) {
		this.usePool = usePool;
	}


	public boolean isTrading() {
		return isTrading;
	}

	public void setTrading(boolean IsTrading) {
		this.isTrading = IsTrading;
	}
}
