/*
 * Runs a polling loop that reads framed packets from a socket stream and routes each one by its
 * body type. While `blinker` still refers to this thread, it checks `available()` and sleeps 100
 * ms when nothing is waiting; otherwise it reads a fixed-size header, then a body of the size the
 * header gives. The header's `trCode` picks the body class through `DataFactory`; a null code or a
 * non-NOERROR error code yields a `PacketError` instead. Bodies flagged `isRPacket` go to the push
 * handler, replacing any pending push message. All others are put in the shared receive queue, and
 * the threads waiting on its monitor are woken.
 */
package com.welridex.android.bcotp.net.conn;

import android.os.Handler;

import com.welridex.android.bcotp.net.DataFactory;
import com.welridex.android.bcotp.net.PacketBody;
import com.welridex.android.bcotp.net.PacketData;
import com.welridex.android.bcotp.net.PacketError;
import com.welridex.android.bcotp.net.PacketHeader;
import com.welridex.android.bcotp.thread.SafeThread;
import com.welridex.android.bcotp.util.Logger;
import com.welridex.android.bcotp.util.NetUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;

/**
 * Reads packets from the connector's socket input stream and hands them either to the
 * push handler (push packets) or to the receive queue (responses).
 */
public class TCPClientThread extends SafeThread implements IClientThread {
    
    protected static final String TAG = "TCPClientThread";
    /**
     * Message `what` code used when posting push packets to `mPushHandler`.
     */
    public static final int PUSH_PACKET_SISE_DATA = 0;
    public static final int PUSH_PACKET_NOTI_FILL_DATA = 1;

    protected InputStream mInputStream;
    protected Handler mPushHandler;
    /**
     * Shared with threads that wait for responses; its monitor guards every `putRecv` here and is
     * notified after each one.
     */
    protected ConcurrentDataSet mRecvQueue;
    protected IClientConnector mClientConnector;
    
    /** mInputStream : init */
    public TCPClientThread(IClientConnector clientConnector) throws Exception{
        super();
        // Any failure getting the socket's stream propagates out of the constructor.
        mInputStream = clientConnector.getClientSocket().getInputStream();
        mPushHandler = clientConnector.getPushHandler();
        mRecvQueue = clientConnector.getReceiveQueue();
        mClientConnector = clientConnector;
    }

    protected  TCPClientThread(InputStream inputStream, Handler pushHandler, ConcurrentDataSet recvQueue ){
        mInputStream = inputStream;
        mPushHandler = pushHandler;
        mRecvQueue = recvQueue;
    }

    @Override
    public InputStream getInputStream() {
        return mInputStream;
    }

    @Override
    public void setInputStream(InputStream inputStream) {
        mInputStream = inputStream;
    }
    
    @Override
    public Handler getPushHandler() {
        return mPushHandler;
    }

    @Override
    public void setPushHandler(Handler handler) {
        this.mPushHandler = handler;
    }

    @Override
    public ConcurrentDataSet getReceiveQueue() {
        return mRecvQueue;
    }

    @Override
    public void setReceiveQueue(ConcurrentDataSet receiveQueue) {
        this.mRecvQueue = receiveQueue;
    }

    /**
     * Polls the input stream and receives data whenever some is available.
     */
    @Override
    public void run() {
        final Thread thisThread = Thread.currentThread();
        // Giving `blinker` any other value stops the loop once the current iteration ends.
        while(blinker == thisThread){
            lastTime = System.currentTimeMillis();
            if(mInputStream == null){
                mClientConnector.forceClose();
                break;
            }
            
            int available = 0;
            try {
                // Checking `available()` first means the loop only starts a blocking read once
                // bytes are waiting; a packet that has begun is then read to completion.
                available = mInputStream.available();
            } catch (Exception e) {
                // A failing `available()` is treated as a dead connection: the connector is
                // force-closed and the thread exits.
                mClientConnector.forceClose();
                if(Logger.mUseLogSetting){
                    Logger.e(TAG, "run", e);
                }
                break;
            }
            
            try {
                if (available > 0){
                    //data received
                    receiveData(mInputStream);
                } else {
                    try {
                        // The 100 ms pause keeps the idle poll from spinning.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                    }
                }
            } catch (Exception e) {
                // Errors from `receiveData`, including EOF, are only logged, and the loop keeps
                // going; the next `available()` call decides whether to close.
                if(Logger.mUseLogSetting){
                    Logger.e(TAG, "run", e);
                }
            }
        }
    }

    protected PacketData receivePartData(InputStream inputStream) throws Exception{
        PacketData packetData = new PacketData();
        //Header (43 bytes)
        byte[] buffer = new byte[PacketHeader.HEADER_SIZE];

        // Blocks until exactly `HEADER_SIZE` bytes have arrived, or throws at end of stream.
        read(inputStream, buffer);
        PacketHeader packetHeader = new PacketHeader();
        packetHeader.parsor(buffer);

        if(Logger.mUseLogSetting){
            Logger.d(TAG, "receivePartData:packetHeader\n"+packetHeader.toRecvString());
        }
        packetData.setActionID(packetHeader.trCode);
        packetData.setPacketHeader(packetHeader);

        PacketBody packetBody = null;
        // A header without a transaction code is filed under `ACTION_ID_ERROR` with a
        // `PacketError` body, so it still reaches a waiter.
        if(packetData.getActionID() == null){
            packetData.setActionID(PacketData.ACTION_ID_ERROR);
            packetBody = new PacketError();
        } else {
            packetBody = DataFactory.getBody(packetData.getActionID());
        }

        int bodySize = packetHeader.getBodySize();
        // When bodySize is 0 or less, the parser below receives an empty body.
        if(bodySize > 0){
            // For example, a 3000-byte body read in 1024-byte chunks takes at least three reads:
            // 1024, 1024 and 952.
            buffer = readBody(inputStream, bodySize);
        } else {
            buffer = new byte[0];
        }


        //Encrypt Flag(1) : " ", "0" UnEncrypt
        // "1" Encrypt
        String encryptFlag = packetHeader.encryptFlag;
        if(PacketHeader.USE_ENCRYPT.equals(encryptFlag)){
            //Encrypted bodies are not decoded here
        }

        // The flag comes from the body class, is set before the error check, and decides routing
        // in `receiveData`. A push type that reports an error therefore still goes to the push
        // handler.
        if(packetBody.isRPacket){
            packetData.setRPacket(true);
        }

        // Only a NOERROR packet is parsed by its own body class, gunzipped first when the class
        // sets `isZiped`. Otherwise the raw bytes are parsed as a `PacketError`, while the header
        // and action ID are kept.
        if(PacketHeader.NOERROR.equals(packetHeader.errorCode)){
            if(packetBody.isZiped){
                packetBody.parsor(NetUtil.unGZip(buffer));
            } else {
                packetBody.parsor(buffer);
            }
        } else {
            packetBody = new PacketError();
            packetBody.parsor(buffer);
        }
        packetData.setPacketBody(packetBody);

        return packetData;
    }

    protected void receiveData(InputStream inputStream) throws Exception{
        PacketData packetData = null;
        try{
            packetData = receivePartData(inputStream);
            if(packetData.isRPacket()){
                if(mPushHandler == null){
                    if(Logger.mUseLogSetting){
                        Logger.e(TAG, "mPushHandler is null");
                    }
                } else {
                    // Removing the pending message first means the handler only sees the newest
                    // push packet.
                    if(mPushHandler.hasMessages(PUSH_PACKET_SISE_DATA)){
                        mPushHandler.removeMessages(PUSH_PACKET_SISE_DATA);
                    }
                    mPushHandler.sendMessage(mPushHandler.obtainMessage(PUSH_PACKET_SISE_DATA, packetData));
                }
            } else {
                synchronized (mRecvQueue) {
                    //add queue
                    packetData.setPacketType(PacketData.PACKET_OK);
                    // The packet is stored under its action ID, which is how a waiting requester
                    // finds its reply.
                    mRecvQueue.putRecv(packetData.getActionID(), packetData);
                    if(Logger.mUseLogSetting){
                        Logger.i(TAG, packetData.toSimpleString());
                    }
                    mRecvQueue.notifyAll();
                }
            }

        } catch (SocketException e) {
            // On a socket error, waiters are woken without a packet so they can recheck the
            // connection; the exception is then rethrown to `run`.
            synchronized (mRecvQueue) {
                mRecvQueue.notifyAll();
            }
            throw e;
        } catch (Exception e) {
            // `packetData` is non-null here only when `receivePartData` returned and a later step
            // threw. A non-push packet is then stored as `PACKET_ERROR`, so its waiter still gets
            // a reply.
            if(packetData != null && !packetData.isRPacket()){
                packetData.setPacketType(PacketData.PACKET_ERROR);
                synchronized (mRecvQueue) {
                    if(packetData.getActionID() == null){
                        mRecvQueue.putRecv(PacketData.ACTION_ID_ERROR, packetData);
                    } else {
                        mRecvQueue.putRecv(packetData.getActionID(), packetData);
                    }
                    mRecvQueue.notifyAll();
                }
            }
            throw e;
        }
    }

    /**
     * Reads exactly buf.length bytes from the stream, in chunks of at most 1024 bytes.
     *
     * @param conn : source stream
     * @param buf : destination buffer
     * @return number of bytes read
     * @throws IOException when the stream ends early
     */
    protected int read(InputStream conn, byte[] buf) throws IOException{
        int remLen= buf.length;

        int recvLen=0;
        int offset = 0;

        while(remLen > 0)
        {
            // Each call asks for at most `READ_BUFFER_SIZE` bytes; short reads are fine, because
            // the offset and the remaining count carry over.
            recvLen = conn.read(buf, offset, Math.min(TCPClientSocket.READ_BUFFER_SIZE, remLen));
            // Only -1 (end of stream) aborts; a read that returns 0 just loops again.
            if(recvLen == -1)
            {
                throw new IOException("Server's stream EOF [returned "+recvLen+"]");
            }
            offset += recvLen;
            remLen -= recvLen;
        }

        // On success this is always `buf.length`.
        return offset;
    }

    /**
     * Reads exactly size bytes from the stream, growing the result only as data arrives.
     */
    private byte[] readBody(InputStream conn, int size) throws IOException{
        // The initial capacity is capped, so a large declared body size does not allocate memory
        // up front; the buffer grows only with bytes that actually arrive.
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(size, TCPClientSocket.READ_BUFFER_SIZE));
        byte[] chunk = new byte[TCPClientSocket.READ_BUFFER_SIZE];
        int remLen = size;
        while(remLen > 0)
        {
            int recvLen = conn.read(chunk, 0, Math.min(chunk.length, remLen));
            if(recvLen == -1)
            {
                throw new IOException("Server's stream EOF [returned "+recvLen+"]");
            }
            out.write(chunk, 0, recvLen);
            remLen -= recvLen;
        }
        return out.toByteArray();
    }

    @Override
    public boolean isValid() {
        if(mInputStream == null){
            return false;
        }
        if(mRecvQueue == null){
            return false;
        }
        
        // The stream and queue must both be set, and the thread must have started, still be alive
        // and not be interrupted.
        if(isStarted() && isAlive() && !isInterrupted()){
            return true;
        }
        return false;
    }

    @Override
    public void destroy() {
        
    }
}
