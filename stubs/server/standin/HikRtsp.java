package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

/**
 * The Hikvision dash-cam stand-in's live view (HikDevice): a plain RTSP 1.0 endpoint for the stream
 * /ch1/sub/av_stream (and /ch1/main/av_stream). It answers OPTIONS, DESCRIBE (an SDP with one H.264
 * video track), SETUP (RTP over the RTSP connection, interleaved), PLAY and TEARDOWN; after PLAY it sends
 * an RTP packet every 40 ms until TEARDOWN or until the client closes the connection.
 */
final class HikRtsp {

    private static final long FRAME_MS = 40;

    private final ServerSocket server;

    HikRtsp(InetAddress address) throws IOException {
        server = new ServerSocket(0, 50, address);
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    Thread connection = new Thread(() -> serve(socket), "hik-rtsp");
                    connection.setDaemon(true);
                    connection.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "hik-rtsp-accept");
        accept.setDaemon(true);
        accept.start();
    }

    int port() {
        return server.getLocalPort();
    }

    private static boolean isStream(String url) {
        try {
            String path = new URI(url).getPath();
            return path != null && path.matches("/ch1/(sub|main)/av_stream(/trackID=1)?");
        } catch (Exception e) {
            return false;
        }
    }

    private void serve(Socket socket) {
        String session = null;
        Sender sender = null;
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true) {
                String requestLine = line(in);
                if (requestLine == null) {
                    break;
                }
                if (requestLine.isEmpty()) {
                    continue;
                }
                Map<String, String> headers = new LinkedHashMap<>();
                for (String h = line(in); h != null && !h.isEmpty(); h = line(in)) {
                    int colon = h.indexOf(':');
                    if (colon > 0) {
                        headers.put(h.substring(0, colon).trim().toLowerCase(Locale.US), h.substring(colon + 1).trim());
                    }
                }
                String length = headers.get("content-length");
                if (length != null) {
                    in.skip(Long.parseLong(length));
                }
                String[] parts = requestLine.split(" ");
                String method = parts[0];
                String url = parts.length > 1 ? parts[1] : "";
                String cseq = headers.containsKey("cseq") ? headers.get("cseq") : "0";
                Map<String, String> answer = new LinkedHashMap<>();
                String status = "200 OK";
                byte[] body = null;
                switch (method) {
                    case "OPTIONS":
                        answer.put("Public", "OPTIONS, DESCRIBE, SETUP, PLAY, TEARDOWN");
                        break;
                    case "DESCRIBE":
                        if (!isStream(url)) {
                            status = "404 Not Found";
                            break;
                        }
                        String host = s.getLocalAddress().getHostAddress();
                        body = ("v=0\r\n"
                                + "o=- 1 1 IN IP4 " + host + "\r\n"
                                + "s=Media Presentation\r\n"
                                + "c=IN IP4 " + host + "\r\n"
                                + "t=0 0\r\n"
                                + "a=control:*\r\n"
                                + "m=video 0 RTP/AVP 96\r\n"
                                + "a=rtpmap:96 H264/90000\r\n"
                                + "a=fmtp:96 packetization-mode=1\r\n"
                                + "a=control:trackID=1\r\n").getBytes(StandardCharsets.US_ASCII);
                        answer.put("Content-Base", url.endsWith("/") ? url : url + "/");
                        answer.put("Content-Type", "application/sdp");
                        break;
                    case "SETUP":
                        String transport = headers.get("transport");
                        if (!isStream(url)) {
                            status = "404 Not Found";
                        } else if (transport == null || !transport.contains("RTP/AVP/TCP")) {
                            // Only interleaved RTP over the RTSP connection is accepted. A SETUP
                            // asking for RTP over UDP gets 461 here, whereas a real Hikvision
                            // camera can also serve its stream over UDP.
                            status = "461 Unsupported Transport";
                        } else {
                            session = Integer.toString(ThreadLocalRandom.current().nextInt(100000, 999999));
                            answer.put("Transport", "RTP/AVP/TCP;unicast;interleaved=0-1");
                            answer.put("Session", session + ";timeout=60");
                        }
                        break;
                    case "PLAY":
                        if (session == null || !session.equals(sessionOf(headers))) {
                            status = "454 Session Not Found";
                        } else {
                            answer.put("Session", session);
                            answer.put("Range", "npt=0.000-");
                        }
                        break;
                    case "TEARDOWN":
                        if (sender != null) {
                            sender.running = false;
                        }
                        answer.put("Session", session == null ? "0" : session);
                        break;
                    default:
                        status = "405 Method Not Allowed";
                        break;
                }
                StringBuilder response = new StringBuilder("RTSP/1.0 " + status + "\r\nCSeq: " + cseq + "\r\n");
                for (Map.Entry<String, String> e : answer.entrySet()) {
                    response.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
                }
                if (body != null) {
                    response.append("Content-Length: ").append(body.length).append("\r\n");
                }
                response.append("\r\n");
                synchronized (out) {
                    out.write(response.toString().getBytes(StandardCharsets.US_ASCII));
                    if (body != null) {
                        out.write(body);
                    }
                    out.flush();
                }
                if ("PLAY".equals(method) && status.startsWith("200") && sender == null) {
                    sender = new Sender(out);
                    Thread t = new Thread(sender, "hik-rtsp-send");
                    t.setDaemon(true);
                    t.start();
                }
                if ("TEARDOWN".equals(method)) {
                    break;
                }
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            if (sender != null) {
                sender.running = false;
            }
        }
    }

    private static String sessionOf(Map<String, String> headers) {
        String session = headers.get("session");
        return session == null ? null : session.split(";")[0].trim();
    }

    /** Reads one CRLF-ended line; null at the end of the stream. */
    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0) {
            if (c == '\n') {
                String text = new String(buffer.toByteArray(), StandardCharsets.US_ASCII);
                return text.endsWith("\r") ? text.substring(0, text.length() - 1) : text;
            }
            buffer.write(c);
        }
        return buffer.size() > 0 ? new String(buffer.toByteArray(), StandardCharsets.US_ASCII) : null;
    }

    /** Sends the video as RTP packets on interleaved channel 0: '$', channel, length, packet. */
    private static final class Sender implements Runnable {
        private final OutputStream out;
        volatile boolean running = true;

        Sender(OutputStream out) {
            this.out = out;
        }

        @Override
        public void run() {
            int sequence = 0;
            long timestamp = 0;
            int ssrc = 0x48494B31;
            // Every packet carries this same fixed 188-byte payload: the one header byte set
            // below, then zeros. No SPS or PPS is sent, in the SDP or in the stream, so a client
            // receives no decodable picture. A real camera instead sends encoded H.264 frames that
            // change from one frame to the next.
            byte[] payload = new byte[188];
            payload[0] = 0x65; // an H.264 IDR slice
            try {
                while (running) {
                    byte[] packet = new byte[12 + payload.length];
                    packet[0] = (byte) 0x80;
                    packet[1] = (byte) (0x80 | 96);
                    packet[2] = (byte) (sequence >> 8);
                    packet[3] = (byte) sequence;
                    for (int i = 0; i < 4; i++) {
                        packet[4 + i] = (byte) (timestamp >> (24 - 8 * i));
                        packet[8 + i] = (byte) (ssrc >> (24 - 8 * i));
                    }
                    System.arraycopy(payload, 0, packet, 12, payload.length);
                    synchronized (out) {
                        out.write(new byte[]{'$', 0, (byte) (packet.length >> 8), (byte) packet.length});
                        out.write(packet);
                        out.flush();
                    }
                    sequence = (sequence + 1) & 0xFFFF;
                    timestamp += 90000 * FRAME_MS / 1000;
                    Thread.sleep(FRAME_MS);
                }
            } catch (IOException | InterruptedException e) {
                // the client went away
            }
        }
    }
}
