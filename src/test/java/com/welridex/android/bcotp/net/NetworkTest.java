/*
 * Tests of the networking layer against the test server and against small local servers. They
 * cover pooled and per-key TCP connectors, the async task that runs a request and reports the
 * result, and the progress indicators tied to those tasks. They also cover stopping the connector
 * manager's logging thread, reconnecting a raw socket, bodiless error packets, unsigned decoding
 * and the HTTP connector's messages. NetworkManager and ClientConnectorManager are singletons
 * shared by all tests, so each test closes or removes what it takes and restarts what it stops.
 */
package com.welridex.android.bcotp.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;
import com.welridex.android.bcotp.AppTestBase;
import com.welridex.android.bcotp.net.conn.ClientConnectorManager;
import com.welridex.android.bcotp.net.conn.IClientConnector;
import com.welridex.android.bcotp.net.conn.SocketInfo;
import com.welridex.android.bcotp.net.conn.TCPClientConnector;
import com.welridex.android.bcotp.net.conn.TCPClientSocket;
import com.welridex.android.bcotp.net.tr.TR_028;
import com.welridex.android.bcotp.net.tr.TR_030;
import com.welridex.android.bcotp.thread.SafeThread;
import com.welridex.android.bcotp.util.NetUtil;

import org.junit.Test;

import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class NetworkTest extends AppTestBase {

    @Test
    public void pooledConnectorTalksToServerAndReturnsErrorText() throws Exception {
        // Two SocketInfo objects with the same host and port give the same pooled connector, so
        // the pool matches by value, not by object.
        SocketInfo info = new SocketInfo("127.0.0.1", server.getPort());
        IClientConnector conn = NetworkManager.getInstance().getConnector(info);
        assertSame(conn, NetworkManager.getInstance().getConnector(new SocketInfo("127.0.0.1", server.getPort())));
        try {
            assertTrue(conn.open());
            TR_030 time = (TR_030) conn.sendRecvMsg("030", null).getPacketBody();
            // serverTime is decimal seconds. The server adds no offset unless one is set, so it
            // must match the local clock within a second.
            assertTrue(Math.abs(Integer.parseInt(time.serverTime) - System.currentTimeMillis() / 1000) <= 1);
            try {
                // An unregistered login makes the server answer with error 9002. sendRecvMsg
                // throws with the packet body, code and text, as its message.
                conn.sendRecvMsg("025", new String[] {"nobody00", "12345678", "N"});
                fail("server error expected");
            } catch (Exception e) {
                assertEquals("[9002]등록되지 않은 로그인 ID입니다.", e.getMessage());
            }
            // The same connection still answers after the error, so a server error does not drop
            // it.
            assertEquals("1.0.0", ((TR_028) conn.sendRecvMsg("028", null).getPacketBody()).androidVer);
        } finally {
            conn.forceClose();
        }
    }

    @Test
    public void connectorManagerKeepsOneConnectorPerKey() throws Exception {
        ClientConnectorManager manager = ClientConnectorManager.getInstance();
        // The third SocketInfo value is part of the manager's key: 7 and 8 on the same host and
        // port give different connectors.
        SocketInfo info = new SocketInfo("127.0.0.1", server.getPort(), 7);
        IClientConnector conn = manager.getClientConnector(info);
        assertNotSame(conn, manager.getClientConnector(new SocketInfo("127.0.0.1", server.getPort(), 8)));
        assertTrue(conn.open());
        // forceClose closes the connection but leaves the connector registered and valid.
        // removeClientConnector with the full key is what invalidates it.
        conn.forceClose();
        assertSame(conn, manager.getClientConnector(new SocketInfo("127.0.0.1", server.getPort(), 7)));
        assertTrue(conn.isValid());
        manager.removeClientConnector("127.0.0.1", server.getPort(), 7);
        assertTrue(!conn.isValid());
        // Removes the second connector too, because later tests share the manager.
        manager.removeClientConnector("127.0.0.1", server.getPort(), 8);
    }

    @Test
    public void asyncTaskSplitsErrorNumberFromText() {
        List<ConnAsyncTask.QueryResult> results = new ArrayList<>();
        new ConnAsyncTask().execute(new ConnAsyncTask.ConnectorListener() {
            @Override
            public Object run() throws Exception {
                IClientConnector conn = NetworkManager.getInstance().getConnector();
                conn.open();
                try {
                    return conn.sendRecvMsg("025", new String[] {"nobody00", "12345678", "N"}).getPacketBody();
                } finally {
                    conn.close();
                }
            }

            @Override
            public void view(ConnAsyncTask.QueryResult result) {
                results.add(result);
            }
        });
        // execute returns at once and view runs when the task ends, so the list is polled.
        waitFor(() -> !results.isEmpty());
        // A "[9002]text" message is split into the code and the text, without the brackets.
        assertEquals(ConnAsyncTask.QueryResult.FAIL, results.get(0).result);
        assertEquals("9002", results.get(0).errorNo);
        assertEquals("등록되지 않은 로그인 ID입니다.", results.get(0).errorStr);

        new ConnAsyncTask().execute(new ConnAsyncTask.ConnectorListener() {
            @Override
            public Object run() throws Exception {
                // Both brackets appear, but not as a leading code, so errorNo stays empty and
                // errorStr keeps the whole message.
                throw new Exception("서버 점검 중] 잠시 후 [다시 시도");
            }

            @Override
            public void view(ConnAsyncTask.QueryResult result) {
                results.add(result);
            }
        });
        waitFor(() -> results.size() == 2);
        assertEquals("", results.get(1).errorNo);
        assertEquals("서버 점검 중] 잠시 후 [다시 시도", results.get(1).errorStr);
    }

    /**
     * A progress indicator that only records whether it is shown, so the test can see when each
     * task shows and hides it.
     */
    private static class Sink implements IProgressDefine {
        boolean showing;

        public void hideProgress() {
            showing = false;
        }

        public boolean isShowProgress() {
            return showing;
        }

        public void showProgress() {
            showing = true;
        }
    }

    @Test
    public void eachProgressSinkHidesWhenItsOwnTasksEndOrAreCancelled() {
        Sink first = new Sink();
        Sink second = new Sink();
        new ConnAsyncTask(first).execute(new ConnAsyncTask.ConnectorListener() {
            @Override
            public Object run() {
                return "done";
            }
        });
        ConnAsyncTask waiting = new ConnAsyncTask(second);
        waiting.execute(new ConnAsyncTask.ConnectorListener() {
            @Override
            public Object run() throws Exception {
                // The latch is never counted down, so this task ends only through cancellation.
                new CountDownLatch(1).await();
                return null;
            }
        });
        // Both indicators are shown right after execute returns.
        assertTrue(first.showing && second.showing);
        waitFor(() -> !first.showing);
        assertTrue(second.showing);
        // Cancelling hides the second indicator although its task never returned.
        waiting.doCancel(true);
        waitFor(() -> !second.showing);
    }

    @Test
    public void connectorManagerStopsItsLoggingThreadCleanly() throws Exception {
        ClientConnectorManager manager = ClientConnectorManager.getInstance();
        // blinker is SafeThread's private field holding the manager's thread. Reflection reads it
        // so the test can watch that thread end.
        Field blinker = SafeThread.class.getDeclaredField("blinker");
        blinker.setAccessible(true);
        Thread logging = (Thread) blinker.get(manager);
        List<Throwable> uncaught = new ArrayList<>();
        // Anything the thread throws while stopping is collected instead of lost.
        logging.setUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        manager.stop();
        // Waits at most five seconds, then starts the manager again so later tests find it
        // running.
        logging.join(5000);
        manager.start();
        assertTrue(uncaught.toString(), uncaught.isEmpty());
    }

    @Test
    public void clientSocketReconnectsOnTheSameObject() throws Exception {
        TCPClientSocket socket = new TCPClientSocket("127.0.0.1", server.getPort());
        socket.open();
        socket.close();
        socket.open();
        try {
            socket.send(DataFactory.makeSendMSG(null, "030", (Object[]) null, null, true));
            byte[] header = new byte[PacketHeader.HEADER_SIZE];
            new DataInputStream(socket.getInputStream()).readFully(header);
            // The TR code sits at offset 10 of the header, after the five-digit size, the one-byte
            // encrypt flag and the four-byte error code.
            assertEquals("030", new String(header, 10, 3, StandardCharsets.US_ASCII));
        } finally {
            socket.close();
        }
    }

    @Test
    public void headerOnlyErrorPacketHasAnEmptyMessage() throws Exception {
        // A one-connection server on a free loopback port that answers any request with a bare
        // header.
        try (ServerSocket raw = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket peer = raw.accept()) {
                    new DataInputStream(peer.getInputStream()).readFully(new byte[PacketHeader.HEADER_SIZE]);
                    // The reply is size 00043, so no body follows, then encrypt flag 2, error code
                    // 9999 and TR code 030. It is space-padded to 43 bytes where the IP fields go.
                    peer.getOutputStream().write(String.format("%-43s", "0004329999030").getBytes(StandardCharsets.US_ASCII));
                    // Drains input until the client closes, so the reply is not cut short by this
                    // side closing first.
                    while (peer.getInputStream().read() != -1) {
                    }
                } catch (Exception e) {
                }
            }).start();
            TCPClientConnector conn = new TCPClientConnector(new SocketInfo("127.0.0.1", raw.getLocalPort()));
            conn.open();
            try {
                conn.sendRecvMsg("030", null);
                fail("server error expected");
            } catch (Exception e) {
                // With a failing code and no body, the exception message is empty.
                assertEquals("", e.getMessage());
            } finally {
                conn.forceClose();
            }
        }
    }

    @Test
    public void unsignedValuesAboveTheSignedRangeDecode() {
        // Four 0xFF bytes read big-endian as unsigned give 4294967295 for four bytes and 65535 for
        // the first two. A signed int or short would read them as -1.
        byte[] ones = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
        assertEquals(4294967295L, NetUtil.bigByteToUInt(ones, 0));
        assertEquals(65535, NetUtil.bigByteToUShort(ones, 0));
    }

    @Test
    public void httpConnectorPostsBodyAndReportsResult() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // /echo puts "got " before the request body, so the reported text proves the body was
        // posted.
        http.createContext("/echo", exchange -> {
            byte[] body = ("got " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.createContext("/broken", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        CountDownLatch answer = new CountDownLatch(1);
        http.createContext("/slow", exchange -> {
            try {
                // /slow holds the request until the latch is released, forcing the connector's
                // timeout.
                answer.await();
            } catch (InterruptedException e) {
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        http.start();
        List<Message> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The message is copied because Android recycles the original after handleMessage
                // returns.
                messages.add(Message.obtain(msg));
            }
        };
        try {
            String base = "http://127.0.0.1:" + http.getAddress().getPort();
            new HttpConnector(handler).request(base + "/echo", "otp=1234567");
            waitFor(() -> messages.size() == 1);
            assertEquals(IHandler.HANDLE_ID_HTTPS_SUCCESS, messages.get(0).what);
            assertEquals("got otp=1234567", messages.get(0).obj);

            new HttpConnector(handler).request(base + "/broken", "x");
            waitFor(() -> messages.size() == 2);
            assertEquals(IHandler.HANDLE_ID_HTTPS_FAIL, messages.get(1).what);

            new HttpConnector(handler).request(base + "/slow", "x");
            // Sleeps past the connector's timeout before polling for the third message.
            Thread.sleep(15000);
            waitFor(() -> messages.size() == 3);
            assertEquals(IHandler.HANDLE_ID_HTTP_TIMEOUT, messages.get(2).what);
            // Releasing the late response and idling the looper shows that no fourth message
            // arrives after the timeout.
            answer.countDown();
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(3, messages.size());
        } finally {
            // Released again here so a failed assertion does not leave the server's handler thread
            // waiting.
            answer.countDown();
            http.stop(0);
        }
    }
}
