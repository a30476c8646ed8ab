/*
 * Runs an accept loop on a daemon thread and serves each connection on its own daemon thread. Each
 * request is a header read, then size minus 43 body bytes, then one reply, repeated until the
 * socket closes or a packet fails to parse. Temporary numbers and issued tokens live in concurrent
 * maps shared by all connections. A successful 025 removes its login's number, so each number
 * works once. The version and time offset settings are volatile and can change while connections
 * are open.
 */
package otpserver;

import com.veltavio.otp.uotp.enterprise.cipher.CipherUtil;
import com.welridex.android.bcotp.util.BinaryUtil;
import com.welridex.android.bcotp.util.IConstantsDefine;
import com.welridex.android.bcotp.util.NetUtil;
import com.welridex.android.bcotp.util.OtpUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the OTP server, which cannot be had. It listens on the loopback address and speaks
 * the app's packet protocol with its own framing: a 43-byte header (size "%05d" including the
 * header, encrypt flag, error code, TR code, client IP, server IP) and the body, several requests
 * on one connection.
 * <ul>
 * <li>028: its Android version (a setting), its iPhone version and an update URL field.</li>
 * <li>030: its time in whole seconds plus an offset setting, as a 4-byte big-endian int.</li>
 * <li>024: registers the login and prints a fresh temporary access number for it.</li>
 * <li>025: for a registered login and its current number, a new serial and OPK, each SEED-CBC
 * encrypted with the app's cipher key and sent as hex.</li>
 * </ul>
 * Errors come back with a code other than "0000" and "[code]text" as the body.
 */
public class OtpServerStub implements Runnable {
    private static final int HEADER_SIZE = 43;
    private static final Charset EUC_KR = Charset.forName("EUC-KR");
    private static final String SERIAL_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ0123456789";
    private static final String OPK_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    private final ServerSocket serverSocket;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> tempNumbers = new ConcurrentHashMap<>();
    private final Map<String, String[]> tokens = new ConcurrentHashMap<>();
    private volatile String androidVersion = "1.0.0";
    private volatile int timeOffset = 0;

    /** Port 0 takes a free one. */
    public OtpServerStub(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this, "otp-server-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void setAndroidVersion(String version) {
        androidVersion = version;
    }

    public void setTimeOffset(int seconds) {
        timeOffset = seconds;
    }

    /** The number the login's user reads from the server's own channel (printed here). */
    public String getTempNumber(String loginId) {
        return tempNumbers.get(loginId);
    }

    /** The serial and OPK last issued to the login, in plain text. */
    public String[] getToken(String loginId) {
        return tokens.get(loginId);
    }

    @Override
    public void run() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                Thread thread = new Thread(() -> serve(socket), "otp-server-connection");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            byte[] header = new byte[HEADER_SIZE];
            while (!serverSocket.isClosed()) {
                in.readFully(header);
                int size = Integer.parseInt(field(header, 0, 5, StandardCharsets.US_ASCII));
                String trCode = field(header, 10, 3, StandardCharsets.US_ASCII);
                String clientIp = field(header, 13, 15, StandardCharsets.US_ASCII);
                byte[] body = new byte[Math.max(0, size - HEADER_SIZE)];
                in.readFully(body);
                out.write(answer(trCode, clientIp, body));
                out.flush();
            }
        } catch (IOException | RuntimeException e) {
            // the app closed the connection or sent a broken packet
        }
    }

    private byte[] answer(String trCode, String clientIp, byte[] body) {
        switch (trCode) {
            case "028":
                return packet("0000", trCode, clientIp, concat(pad(androidVersion, 5), pad("1.0.0", 5),
                        pad("market://details?id=com.welridex.android.bcotp", 128)));
            case "030":
                int now = OtpUtil.getTime() + timeOffset;
                return packet("0000", trCode, clientIp, ByteBuffer.allocate(4).putInt(now).array());
            case "024": {
                String loginId = field(body, 0, 40, StandardCharsets.UTF_8);
                String userName = field(body, 40, 40, StandardCharsets.UTF_8);
                if (loginId.isEmpty() || userName.isEmpty()) {
                    return error("9001", trCode, clientIp, "로그인 ID와 이용자명이 필요합니다.");
                }
                String number = String.valueOf(10000000 + random.nextInt(90000000));
                tempNumbers.put(loginId, number);
                System.out.println("[OTP server stand-in] temporary access number for " + loginId + ": " + number);
                return packet("0000", trCode, clientIp, new byte[0]);
            }
            case "025": {
                String loginId = field(body, 0, 40, StandardCharsets.UTF_8);
                String number = field(body, 40, 32, StandardCharsets.UTF_8);
                String expected = tempNumbers.get(loginId);
                if (expected == null) {
                    return error("9002", trCode, clientIp, "등록되지 않은 로그인 ID입니다.");
                }
                if (!expected.equals(number)) {
                    return error("9003", trCode, clientIp, "보안서버 임시접속번호가 올바르지 않습니다.");
                }
                tempNumbers.remove(loginId);
                String serial = randomText(SERIAL_CHARS, 12);
                String opk = randomText(OPK_CHARS, 20);
                tokens.put(loginId, new String[] { serial, opk });
                return packet("0000", trCode, clientIp, concat(pad(encryptHex(serial), 64), pad(encryptHex(opk), 64)));
            }
            default:
                return error("9999", trCode, clientIp, "지원하지 않는 거래입니다.");
        }
    }

    private String encryptHex(String text) {
        byte[] plain = text.getBytes(StandardCharsets.US_ASCII);
        byte[] cipher = new byte[CipherUtil.SEED_EncryptLength_CBC(plain.length)];
        new CipherUtil().SEED_Encrypt_CBC(IConstantsDefine.OTP_CIPHER_KEY, -1, plain, 0, plain.length, cipher);
        return BinaryUtil.toHexString(cipher);
    }

    private String randomText(String chars, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private byte[] error(String code, String trCode, String clientIp, String message) {
        return packet(code, trCode, clientIp, ("[" + code + "]" + message).getBytes(EUC_KR));
    }

    private static byte[] packet(String errorCode, String trCode, String clientIp, byte[] body) {
        String header = String.format("%05d", HEADER_SIZE + body.length) + "2" + errorCode + trCode
                + NetUtil.getFixedString(clientIp, 15) + NetUtil.getFixedString("127.0.0.1", 15);
        return concat(header.getBytes(StandardCharsets.US_ASCII), body);
    }

    private static String field(byte[] data, int offset, int length, Charset charset) {
        if (offset + length > data.length) {
            return "";
        }
        return new String(data, offset, length, charset).trim();
    }

    private static byte[] pad(String text, int width) {
        return NetUtil.getFixedString(text, width).getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] concat(byte[]... parts) {
        int length = 0;
        for (byte[] part : parts) {
            length += part.length;
        }
        ByteBuffer buffer = ByteBuffer.allocate(length);
        for (byte[] part : parts) {
            buffer.put(part);
        }
        return buffer.array();
    }
}
