/*
 * Wraps one java.net.Socket to a fixed host and port. open makes a fresh socket on each call and
 * connects within 5000 ms, with Nagle's algorithm off and a zero linger, so closing resets the
 * connection and discards unsent data. The buffered streams are created lazily and kept until the
 * next open. send writes and flushes the whole array.
 */
package com.welridex.android.bcotp.net.conn;

import com.welridex.android.bcotp.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class TCPClientSocket implements IClientSocket {
    protected static final String TAG = TCPClientSocket.class.getSimpleName();
    public static final int READ_BUFFER_SIZE = 1024;
    public static final int CONNECT_TIME_OUT = 5000;

    protected String hostAddr;
    protected int portNo;
    protected Socket socket;
    protected InputStream inputStream;
    protected OutputStream outputStream;

    public TCPClientSocket(String hostAddr, int portNo) {
        this.hostAddr = hostAddr;
        this.portNo = portNo;
    }

    /**
     * On failure the half-made socket is closed and set to null before the IOException is
     * rethrown, so isValid then reports false.
     */
    @Override
    public void open() throws IOException {
        socket = new Socket();
        // The streams of an earlier connection are dropped, so the getters below wrap the new
        // socket's streams.
        inputStream = null;
        outputStream = null;
        try {
            socket.setSoLinger(true, 0);
            socket.setTcpNoDelay(true);

            SocketAddress socketAddress = new InetSocketAddress(this.hostAddr, this.portNo);
            socket.connect(socketAddress, CONNECT_TIME_OUT);

            // Wraps the new socket's streams now, while still inside the failure handling, so an
            // error here also closes the socket.
            getInputStream();
            getOutputStream();
            if(Logger.mUseLogSetting)
                Logger.i(TAG, socket.toString());
        } catch (IOException e) {
            if(Logger.mUseLogSetting)
                Logger.e(TAG, "open failed : " + socket.toString());
            try { socket.close(); } catch (IOException ce) {}
            socket = null;
            throw e;
        }
    }

    /**
     * All six checks must hold. A connection the peer has closed can still pass, because none of
     * these checks read from the socket.
     */
    @Override
    public boolean isValid() {
        return (socket != null && !socket.isClosed() && socket.isConnected() && socket.isBound() && !socket.isInputShutdown() && !socket.isOutputShutdown());
    }

    public Socket getSocket() {
        return socket;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        if (socket != null) {
            if (inputStream == null) {
                inputStream = new BufferedInputStream(socket.getInputStream());
            }
            return inputStream;
        }
        throw new IOException("socket is null!");
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        if (socket != null) {
            if (outputStream == null) {
                outputStream = new BufferedOutputStream(socket.getOutputStream());
            }
            return outputStream;
        }
        throw new IOException("socket is null!");
    }

    /**
     * A null message writes nothing and returns 0; with no socket, getOutputStream throws
     * IOException. The flush pushes the whole frame out of the buffer at once.
     */
    @Override
    public int send(byte[] sendMsg) throws IOException {
        if (outputStream == null) {
            getOutputStream();
        }
        if (sendMsg == null) {
            return 0;
        }
        outputStream.write(sendMsg);
        outputStream.flush();
        return sendMsg.length;
    }

    /**
     * Errors are swallowed, including the NullPointerException when open was never called or
     * failed; closing the socket also closes its streams.
     */
    @Override
    public void close() {
        try {
            socket.close();
        } catch (Exception e) {
        }
    }
}
