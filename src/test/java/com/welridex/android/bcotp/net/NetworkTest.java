package com.welridex.android.bcotp.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;
import com.welridex.android.bcotp.AppTestBase;
import com.welridex.android.bcotp.net.conn.ClientConnectorManager;
import com.welridex.android.bcotp.net.conn.IClientConnector;
import com.welridex.android.bcotp.net.conn.SocketInfo;
import com.welridex.android.bcotp.net.tr.TR_028;
import com.welridex.android.bcotp.net.tr.TR_030;

import org.junit.Test;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class NetworkTest extends AppTestBase {

    @Test
    public void pooledConnectorTalksToServerAndReturnsErrorText() throws Exception {
        SocketInfo info = new SocketInfo("127.0.0.1", server.getPort());
        IClientConnector conn = NetworkManager.getInstance().getConnector(info);
        assertSame(conn, NetworkManager.getInstance().getConnector(new SocketInfo("127.0.0.1", server.getPort())));
        try {
            assertTrue(conn.open());
            TR_030 time = (TR_030) conn.sendRecvMsg("030", null).getPacketBody();
            assertTrue(Math.abs(Integer.parseInt(time.serverTime) - System.currentTimeMillis() / 1000) <= 1);
            try {
                conn.sendRecvMsg("025", new String[] {"nobody00", "12345678", "N"});
                fail("server error expected");
            } catch (Exception e) {
                assertEquals("[9002]등록되지 않은 로그인 ID입니다.", e.getMessage());
            }
            assertEquals("1.0.0", ((TR_028) conn.sendRecvMsg("028", null).getPacketBody()).androidVer);
        } finally {
            conn.forceClose();
        }
    }

    @Test
    public void connectorManagerKeepsOneConnectorPerKey() throws Exception {
        ClientConnectorManager manager = ClientConnectorManager.getInstance();
        SocketInfo info = new SocketInfo("127.0.0.1", server.getPort(), 7);
        IClientConnector conn = manager.getClientConnector(info);
        assertNotSame(conn, manager.getClientConnector(new SocketInfo("127.0.0.1", server.getPort(), 8)));
        assertTrue(conn.open());
        conn.forceClose();
        assertSame(conn, manager.getClientConnector(new SocketInfo("127.0.0.1", server.getPort(), 7)));
        assertTrue(conn.isValid());
        manager.removeClientConnector("127.0.0.1", server.getPort(), 7);
        assertTrue(!conn.isValid());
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
        waitFor(() -> !results.isEmpty());
        assertEquals(ConnAsyncTask.QueryResult.FAIL, results.get(0).result);
        assertEquals("9002", results.get(0).errorNo);
        assertEquals("등록되지 않은 로그인 ID입니다.", results.get(0).errorStr);
    }

    @Test
    public void httpConnectorPostsBodyAndReportsResult() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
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
        http.start();
        List<Message> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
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
        } finally {
            http.stop(0);
        }
    }
}
