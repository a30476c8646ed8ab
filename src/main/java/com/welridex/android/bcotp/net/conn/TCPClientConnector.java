/*
 * Manages one TCP connection to a server plus a client thread, and lets callers send encoded
 * messages and wait for the reply that matches an action id. open builds the socket through
 * SocketFactory with up to three connect attempts, then starts a thread from ClientThreadFactory;
 * isValid needs both to be alive. Every send records its action id in the shared recvQueue and
 * notifies it, and pollPacketData waits on that same queue for an error packet, a cancellation or
 * the reply stored under the action id. In pool mode close leaves the connection open, a
 * keep-alive timer runs, and a send repeating the last action id is dropped; forceClose always
 * tears everything down.
 */
package com.welridex.android.bcotp.net.conn;

import android.os.Handler;

import com.welridex.android.bcotp.net.ConnectorCancelException;
import com.welridex.android.bcotp.net.DataFactory;
import com.welridex.android.bcotp.net.ICrypt;
import com.welridex.android.bcotp.net.MsgDefine;
import com.welridex.android.bcotp.net.PacketBody;
import com.welridex.android.bcotp.net.PacketData;
import com.welridex.android.bcotp.net.PacketError;
import com.welridex.android.bcotp.net.PacketHeader;
import com.welridex.android.bcotp.net.SessionManager;
import com.welridex.android.bcotp.util.Logger;

import java.io.IOException;
import java.net.SocketException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TCPClientConnector implements IClientConnector {
    private static final String TAG = TCPClientConnector.class.getSimpleName();
    /**
     * Read timeouts in seconds; pollPacketData multiplies them by 1000, so the default wait for a
     * reply is 15000 ms and the long one 30000 ms.
     */
    protected static final int READ_LONG_TIME_OUT = 30;
    protected static final int READ_TIME_OUT = 15;
    /**
     * Connect attempts openSocket makes before it gives up with ERR_NETWORK.
     */
    protected static final int CONNECT_RETRY_COUNT = 3;
    /**
     * Milliseconds pollPacketData waits on recvQueue between checks after its first pass.
     */
    protected static final long READ_TRY_WAIT_TIME = 300;

    protected SocketInfo socketInfo;
    protected IClientSocket clientSocket;
    protected IClientThread clientThread;
    protected SessionManager keepAlive;
    protected Handler pushHandler;
    protected ICrypt crypt;

    /**
     * Shared with the receive side: its monitor guards putSend, take and clear, and notifyAll on
     * it wakes a pollPacketData that is waiting for a reply.
     */
    protected final ConcurrentDataSet recvQueue = new ConcurrentDataSet();
    /**
     * Per-connection key/value store; the wrapper synchronizes each single call, but the
     * remove-then-put in setKeyValue is two separate calls.
     */
    protected final Map<String, Object> concHashMap = Collections.synchronizedMap(new HashMap<String, Object>());
    /**
     * Last action id passed to a send; in pool mode a send repeating it is dropped. It is reset to
     * empty on creation and whenever socketClose runs in pool mode.
     */
    protected String lastSendedActionId;

    /**
     * Only stores the settings; no socket or thread exists until open is called.
     */
    public TCPClientConnector(SocketInfo socketInfo) {
        keepAlive = SessionManager.newInstance();
        initLastSendedActionId();
        this.socketInfo = socketInfo;
    }

    protected void initLastSendedActionId() {
        lastSendedActionId = "";
    }

    /**
     * Returns whether a message for actionId may go out, and records it. Without socketInfo
     * nothing is sent. In pool mode, sending A then A again drops the second, while A, B, A sends
     * all three; outside pool mode every call passes.
     */
    protected boolean checkAndUpdateLastSendedActionId(String actionId) {
        if (socketInfo == null) {
            return false;
        }
        if (socketInfo.isUsePool()) {
            if (lastSendedActionId.equals(actionId)) {
                return false;
            }
        }
        lastSendedActionId = actionId;
        return true;
    }

    /**
     * Records the id with no duplicate check. sendRecvMsgRawBytes uses it, so its own sends are
     * never suppressed, but in pool mode a following sendMsgRawBytes with the same id is.
     */
    protected void updateLastSendedActionId(String actionId) {
        lastSendedActionId = actionId;
    }

    @Override
    public Object getKeyValue(String key) {
        return concHashMap.get(key);
    }

    /**
     * Because the key is removed before the put, a concurrent reader can briefly see no value for
     * it.
     */
    @Override
    public void setKeyValue(String key, Object value) {
        concHashMap.remove(key);
        concHashMap.put(key, value);
    }
    @Override
    public void clearKeyValues() {
        concHashMap.clear();
    }

    @Override
    public SocketInfo getClientSocketInfo() {
        return socketInfo;
    }

    @Override
    public IClientSocket getClientSocket() {
        return clientSocket;
    }

    public void setClientSocket(IClientSocket socket) {
        clientSocket = socket;
    }

    @Override
    public IClientThread getClientThread() {
        return clientThread;
    }

    /**
     * Despite its name, this overload sets the client thread, not the socket.
     */
    public void setClientSocket(IClientThread thread) {
        clientThread = thread;
    }

    /**
     * The handler goes to a thread that is already running, and startThread also applies it to
     * each new thread, so setPushHandler works whether it is called before or after open.
     */
    @Override
    public void setPushHandler(Handler pushHandler) {
        this.pushHandler = pushHandler;
        if (clientThread != null) {
            clientThread.setPushHandler(pushHandler);
        }
    }

    @Override
    public Handler getPushHandler() {
        return pushHandler;
    }

    @Override
    public void setCrypt(ICrypt crypt) {
        this.crypt = crypt;
    }

    @Override
    public ICrypt getCrypt() {
        return crypt;
    }

    @Override
    public ConcurrentDataSet getReceiveQueue() {
        return recvQueue;
    }

    /**
     * Returns true only when it had to connect; a connection that is already valid yields false
     * and nothing changes. A stale socket is closed and a stale thread stopped, each followed by a
     * 100 ms pause, before new ones are made. Failures in openSocket or startThread propagate as
     * exceptions. In pool mode the auto login runs and the keep-alive timer starts on every
     * reconnect.
     */
    @Override
    public synchronized boolean open() throws Exception {
        boolean isSuccess = false;

        boolean isValid = isValid();
        if(Logger.mUseLogSetting)
            Logger.d(TAG, "open:isValid=" + isValid);
        if (!isValid) {
            boolean isSocketValid = isSocketValid();
            if(Logger.mUseLogSetting)
                Logger.d(TAG, "open:isSocketValid=" + isSocketValid);
            if (isSocketValid) {
                socketClose();
                sleepThread(100);
            }
            openSocket();
            isSuccess = true;

            boolean isThreadValid = isThreadValid();
            if(Logger.mUseLogSetting)
                Logger.d(TAG, "open:isThreadValid=" + isThreadValid);
            if (isThreadValid) {
                stopThread();
                sleepThread(100);
            }
            startThread();

            if (socketInfo != null && socketInfo.isUsePool()) {
                doAutoLogin();
                keepAlive.startKeepAliveTimer(this);
            }
        }
        return isSuccess;
    }

    /**
     * Clears every send record first, so a later poll for an earlier action finds no record and
     * ends as canceled. Only IOExceptions are retried; after the loop the socket's own isValid
     * decides the result, so three failed connects end in ERR_NETWORK.
     */
    protected void openSocket() throws Exception {
        if(Logger.mUseLogSetting)
            Logger.d(TAG, "openSocket");
        cancelAll();
        clientSocket = SocketFactory.create(socketInfo);
        for (int i = 0; i < CONNECT_RETRY_COUNT; i++) {
            try {
                clientSocket.open();
                break;
            } catch (IOException e) {
                if(Logger.mUseLogSetting)
                    Logger.e(TAG, "openSocket[" + i + "]", e);
            }
        }
        if (!clientSocket.isValid()) {
            throw new Exception(MsgDefine.ERR_NETWORK);
        }
    }

    /**
     * Any failure in creating or starting the thread is reported as ERR_NETWORK, and the original
     * exception is lost.
     */
    protected void startThread() throws Exception {
        if(Logger.mUseLogSetting)
            Logger.d(TAG, "startThread");
        try {
            clientThread = ClientThreadFactory.create(this);
            clientThread.start();
            if (pushHandler != null) {
                clientThread.setPushHandler(pushHandler);
            }
        } catch (Exception e) {
            throw new Exception(MsgDefine.ERR_NETWORK);
        }
    }

    /**
     * In pool mode close leaves everything open and returns false; only forceClose or destroy then
     * shuts the connection down.
     */
    @Override
    public synchronized boolean close() {
        boolean usePool = (socketInfo != null && socketInfo.isUsePool());
        if(Logger.mUseLogSetting)
            Logger.d(TAG, "close:usePool=" + usePool);
        if (!usePool) {
            return forceClose();
        }
        return false;
    }

    /**
     * cancelAll runs first to clear the send records and wake waiters; then the thread is stopped
     * before the socket is closed. Always returns true.
     */
    @Override
    public synchronized boolean forceClose() {
        cancelAll();
        stopThread();
        socketClose();
        return true;
    }

    /**
     * Also drops crypt, so after a reconnect messages are built with a null crypt until setCrypt
     * is called again. In pool mode it also resets the duplicate-send tracking and stops the
     * keep-alive timer.
     */
    protected void socketClose() {
        if (socketInfo != null && socketInfo.isUsePool()) {
            initLastSendedActionId();
            keepAlive.stopKeepAliveTimer();
        }
        if(Logger.mUseLogSetting)
            Logger.d(TAG, "socketClose");
        if (clientSocket != null) {
            clientSocket.close();
        }
        crypt = null;
    }

    /**
     * Exceptions from stopping are swallowed, so closing goes on to the socket. The clientThread
     * reference is kept, so isThreadValid then relies on the thread's own isValid.
     */
    protected void stopThread() {
        if(Logger.mUseLogSetting)
            Logger.d(TAG, "stopThread");
        if (clientThread != null) {
            try {
                clientThread.stop();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public synchronized void destroy() {
        forceClose();
    }

    /**
     * True only if both the socket and the client thread report valid.
     */
    @Override
    public synchronized boolean isValid() {
        if (!isSocketValid()) {
            return false;
        }
        if (!isThreadValid()) {
            return false;
        }
        return true;
    }

    protected boolean isSocketValid() {
        return clientSocket != null && clientSocket.isValid();
    }

    protected boolean isThreadValid() {
        return clientThread != null && clientThread.isValid();
    }

    @Override
    public synchronized void sendMsg(
            String actionId,
            Object[] parms)
            throws Exception {
        sendMsg(actionId, parms, null);
    }

    /**
     * Encodes and sends without waiting for a reply; a socket id of zero is passed to DataFactory
     * as isZeroSid. Any failure, including a null socketInfo, is rethrown as ERR_NETWORK, while a
     * dropped duplicate returns without error.
     */
    @Override
    public synchronized void sendMsg(
            String actionId,
            Object[] parms,
            byte[] addBuff)
            throws Exception {
        try {
            boolean isZeroSid = (socketInfo.getSocketID() == 0);
            byte[] sendMsg = DataFactory.makeSendMSG(crypt, actionId, parms, addBuff, isZeroSid);
            cancel(actionId);
            sendMsgRawBytes(actionId, sendMsg);
        } catch (Exception e) {
            throw new Exception(MsgDefine.ERR_NETWORK);
        }
    }

    @Override
    public synchronized void sendMsgBytes(
            String actionId,
            byte[] bytesObj)
            throws Exception {
        sendMsgBytes(actionId, bytesObj, null);
    }

    /**
     * Same as the parameter form, but takes a body that is already serialized.
     */
    @Override
    public synchronized void sendMsgBytes(
            String actionId,
            byte[] bytesObj,
            byte[] addBuff)
            throws Exception {
        try {
            boolean isZeroSid = (socketInfo.getSocketID() == 0);
            byte[] sendMsg = DataFactory.makeSendMSG(crypt, actionId, bytesObj, addBuff, isZeroSid);
            cancel(actionId);
            sendMsgRawBytes(actionId, sendMsg);
        } catch (Exception e) {
            throw new Exception(MsgDefine.ERR_NETWORK);
        }
    }

    /**
     * Sends a built frame without waiting. Unless the session manager excludes actionId, the
     * keep-alive idle time is reset. After a successful send the action id is recorded in
     * recvQueue, so a later receiveMsg can wait for its reply.
     */
    @Override
    public synchronized void sendMsgRawBytes(String actionId, byte[] sendMsg) throws Exception {
        if (!keepAlive.isExclusion(actionId)) {
            keepAlive.setLastTime();
        }
        if (!checkAndUpdateLastSendedActionId(actionId)) {
            if(Logger.mUseLogSetting)
                Logger.d(TAG, "sendMsgRawBytes: CTR_S999 \ufffd\ufffd\ufffd\ufffd \u0223\ufffd\ufffd \ufffd\ufffd\u00fb \ufffd\u07fb\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\u00f5\ufffd");
            return;
        }
        if(Logger.mUseLogSetting)
            Logger.d(TAG, "sendMsgRawBytes: " + actionId);
        try {
            try {
                clientSocket.send(sendMsg);
                synchronized (recvQueue) {
                    recvQueue.putSend(actionId);
                    recvQueue.notifyAll();
                }
            } catch (SocketException e) {
                clientSocket.close();
                sleepThread(100);
                try {
                    clientSocket.open();
                    clientSocket.send(sendMsg);
                    synchronized (recvQueue) {
                        recvQueue.putSend(actionId);
                        recvQueue.notifyAll();
                    }
                } catch (SocketException e2) {
                    throw new Exception(MsgDefine.ERR_NETWORK);
                }
            }
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public synchronized PacketData receiveMsg(
            String actionId)
            throws Exception {
        return receiveMsg(actionId, getDefaultTimeOut());
    }

    /**
     * Waits up to timeOut seconds for the reply to a message sent earlier under actionId;
     * exceptions are logged and rethrown.
     */
    @Override
    public synchronized PacketData receiveMsg(
            String actionId,
            int timeOut)
            throws Exception {
        PacketData packetData = null;
        try {
            packetData = pollPacketData(actionId, timeOut);
        } catch (Exception e) {
            if(Logger.mUseLogSetting)
                Logger.e(TAG, "receiveMsg", e);
            throw e;
        }
        return packetData;
    }

    @Override
    public synchronized PacketData sendRecvMsg(
            String actionId,
            Object[] parms)
            throws Exception {
        return sendRecvMsg(actionId, parms, null, getDefaultTimeOut());
    }

    @Override
    public synchronized PacketData sendRecvMsg(
            String actionId,
            Object[] parms,
            int timeOut)
            throws Exception {
        return sendRecvMsg(actionId, parms, null, timeOut);
    }

    @Override
    public synchronized PacketData sendRecvMsg(
            String actionId,
            Object[] parms,
            byte[] addBuff)
            throws Exception {
        return sendRecvMsg(actionId, parms, addBuff, getDefaultTimeOut());
    }

    /**
     * Unlike sendMsg, errors while building the frame are not wrapped here, and a null socketInfo
     * throws a NullPointerException.
     */
    @Override
    public synchronized PacketData sendRecvMsg(
            String actionId,
            Object[] parms,
            byte[] addBuff,
            int timeOut)
            throws Exception {
        boolean isZeroSid = (socketInfo.getSocketID() == 0);
        byte[] sendMsg = DataFactory.makeSendMSG(crypt, actionId, parms, addBuff, isZeroSid);
        return sendRecvMsgRawBytes(actionId, sendMsg, timeOut);
    }

    @Override
    public synchronized PacketData sendRecvMsgBytes(
            String actionId,
            byte[] bytesObj)
            throws Exception {
        return sendRecvMsgBytes(actionId, bytesObj, null, getDefaultTimeOut());
    }

    @Override
    public synchronized PacketData sendRecvMsgBytes(
            String actionId,
            byte[] bytesObj,
            int timeOut)
            throws Exception {
        return sendRecvMsgBytes(actionId, bytesObj, null, timeOut);
    }

    @Override
    public synchronized PacketData sendRecvMsgBytes(
            String actionId,
            byte[] bytesObj,
            byte[] addBuff)
            throws Exception {
        return sendRecvMsgBytes(actionId, bytesObj, addBuff, getDefaultTimeOut());
    }

    @Override
    public synchronized PacketData sendRecvMsgBytes(
            String actionId,
            byte[] bytesObj,
            byte[] addBuff,
            int timeOut)
            throws Exception {
        boolean isZeroSid = (socketInfo.getSocketID() == 0);
        byte[] sendMsg = DataFactory.makeSendMSG(crypt, actionId, bytesObj, addBuff, isZeroSid);
        return sendRecvMsgRawBytes(actionId, sendMsg, timeOut);
    }

    /**
     * Sends and waits for the reply. The duplicate check is skipped, so a repeat of the last
     * action id is always sent. After a SocketException the frame is resent once on the reopened
     * socket and the poll is repeated; a failing poll after a normal send is logged and rethrown.
     */
    @Override
    public synchronized PacketData sendRecvMsgRawBytes(
            String actionId,
            byte[] sendMsg,
            int timeOut)
            throws Exception {
        if (!keepAlive.isExclusion(actionId)) {
            keepAlive.setLastTime();
        }
        updateLastSendedActionId(actionId);
        if(Logger.mUseLogSetting)
            Logger.d(TAG, "sendRecvMsgRawBytes: " + actionId);
        // cancel has an empty body in this class, so this call has no effect unless a subclass
        // overrides it.
        cancel(actionId);
        PacketData packetData = null;
        try {
            try {
                clientSocket.send(sendMsg);
                synchronized (recvQueue) {
                    recvQueue.putSend(actionId);
                    recvQueue.notifyAll();
                }
                packetData = pollPacketData(actionId, timeOut);
            } catch (SocketException e) {
                clientSocket.close();
                sleepThread(100);
                try {
                    clientSocket.open();
                    clientSocket.send(sendMsg);
                    synchronized (recvQueue) {
                        recvQueue.putSend(actionId);
                        recvQueue.notifyAll();
                    }
                } catch (SocketException e2) {
                    throw new Exception(MsgDefine.ERR_NETWORK);
                }
                packetData = pollPacketData(actionId, timeOut);
                if(Logger.mUseLogSetting)
                    Logger.e(TAG, "sendRecvMsg:retry", e);
            } catch (Exception e) {
                if(Logger.mUseLogSetting)
                    Logger.e(TAG, "sendRecvMsg", e);
                throw e;
            }
        } catch (Throwable e) {
            throw e;
        }
        return packetData;
    }

    /**
     * Empty here; sendMsg, sendMsgBytes and sendRecvMsgRawBytes call it before each send.
     */
    public synchronized void cancel(String actionId) {
    }

    /**
     * Clearing removes every send record, so a poll for any action finds none and ends with
     * ConnectorCancelException; notifyAll wakes any waiter so it sees this.
     */
    public synchronized void cancelAll() {
        synchronized (recvQueue) {
            recvQueue.clear();
            recvQueue.notifyAll();
        }
    }

    /**
     * Waits timeOut seconds for the reply to actionId, with the time of each pass subtracted; for
     * example 15 gives 15000 ms. The first pass checks at once, and later passes first wait up to
     * 300 ms for a notify. Each pass checks in this order: any error packet, which ends the wait
     * whatever the action; whether actionId still has a send record, and if not a cancel packet is
     * made; then a reply for actionId. A timeOut of zero or less skips the loop and is treated as
     * a disconnect.
     */
    protected PacketData pollPacketData(String actionId, int timeOut) throws Exception {
        long timeOutMillis = timeOut * 1000L;
        long targetMillis = timeOutMillis;
        long callTimeMillis;
        PacketData packetData = null;
        while (targetMillis > 0) {
            callTimeMillis = System.currentTimeMillis();
            synchronized (recvQueue) {
                if (timeOutMillis != targetMillis) {
                    try {
                        recvQueue.wait(READ_TRY_WAIT_TIME);
                    } catch (InterruptedException e) {}
                }
                packetData = recvQueue.take(PacketData.ACTION_ID_ERROR);
                if (packetData != null) {
                    break;
                }
                if (!recvQueue.hasSend(actionId)) {
                    packetData = new PacketData();
                    packetData.setPacketType(PacketData.PACKET_CANCEL);
                    break;
                }
                packetData = recvQueue.take(actionId);
                if (packetData != null) {
                    break;
                }
            }
            targetMillis -= (System.currentTimeMillis() - callTimeMillis);
        }
        // Nothing arrived in time, so the connection is treated as dead and shut down.
        if (packetData == null) {
            forceClose();
            throw new Exception(MsgDefine.ERR_SERVER_DISCONNECT);
        }
        PacketHeader packetHeader = packetData.getPacketHeader();
        PacketBody packetBody = packetData.getPacketBody();
        // A cancellation is reported without closing the connection.
        if (packetData.getPacketType() == PacketData.PACKET_CANCEL) {
            throw new ConnectorCancelException(actionId + " is canceled.");
        }
        if (packetData.getPacketType() == PacketData.PACKET_ERROR) {
            forceClose();
            throw new Exception(MsgDefine.ERR_SERVER_DISCONNECT);
        }
        if (packetHeader == null || packetBody == null) {
            forceClose();
            throw new Exception(MsgDefine.ERR_SERVER_DISCONNECT);
        }
        // An error body from the server keeps the connection open and becomes the exception
        // message.
        if (packetBody instanceof PacketError) {
            PacketError packetError = (PacketError)packetBody;
            throw new Exception(packetError.errorMsg);
        }
        return packetData;
    }

    /**
     * Interruption is ignored and the interrupt flag is not restored, so the sleep may end early.
     */
    protected void sleepThread(long sleep_ms) {
        try {
            Thread.sleep(sleep_ms);
        } catch (InterruptedException e) {}
    }

    /**
     * Only logs in this class; nothing is sent.
     */
    @Override
    public void sendStopPush() {
        try {
            if(Logger.mUseLogSetting)
                Logger.d(TAG, "sendStopPush");
        } catch (Exception e) {
        }
    }

    @Override
    public void sendKeepAlive() {
        try {
            if(Logger.mUseLogSetting)
                Logger.d(TAG, "sendKeepAlive");
        } catch (Exception e) {
        }
    }

    @Override
    public void updateLastTime() {
        if (keepAlive != null) {
            keepAlive.setLastTime();
        }
    }
    /**
     * open calls this on every pool-mode reconnect; it is empty here.
     */
    protected  void doAutoLogin() throws Exception {
    }

    @Override
    public int getDefaultTimeOut() {
        return READ_TIME_OUT;
    }

    @Override
    public int getLongTimeOut() {
        return READ_LONG_TIME_OUT;
    }
}
