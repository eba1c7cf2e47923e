/**
 * Stand-in for the Hikvision stream client NPClient (native code not served by any registry): a singleton
 * that hands out client ids from a counter and keeps the callbacks. npcOpen plays an rtsp:// url as a plain
 * RTSP 1.0 client on a background thread: DESCRIBE (the SDP goes to the data callback as data type 0),
 * SETUP with RTP interleaved over the RTSP connection, PLAY, then the payload of each RTP packet on
 * channel 0 goes to the data callback as video (type 1). When the server ends the stream the message
 * callback gets "stream closed" (type 1). Calls answer 0 on success, -1 for an unknown client id.
 */
package org.hik.np;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class NPClient {

	/** Signalling protocols. */
	public static class NPCSignalProtocol {
		public static final int NPC_PRO_AUTO = 0;
		public static final int NPC_PRO_RTSP = 1;
	}

	/** Data types handed to the data callback, and the message type of a closed stream. */
	private static final int DATA_SDP = 0;
	private static final int DATA_VIDEO = 1;
	private static final int DATA_AUDIO = 2;
	private static final int MSG_STREAM_CLOSE = 1;

	private static NPClient sInstance;

	private int mNextId;
	private final Map<Integer, String> mUrls = new HashMap<>();
	private final Map<Integer, NPClientCB.NPCMsgCB> mMsgCallbacks = new HashMap<>();
	private final Map<Integer, byte[]> mMsgUserData = new HashMap<>();
	private final Map<Integer, NPClientCB.NPCDataCB> mDataCallbacks = new HashMap<>();
	private final Map<Integer, Stream> mStreams = new HashMap<>();

	private NPClient() {
	}

	public static synchronized NPClient getInstance() {
		if (sInstance == null) {
			sInstance = new NPClient();
		}
		return sInstance;
	}

	/** @return a new client id, or -1 for no url */
	public synchronized int npcCreate(String url, int protocol) {
		if (url == null) {
			return -1;
		}
		int id = mNextId++;
		mUrls.put(id, url);
		return id;
	}

	public synchronized int npcSetMsgCallBack(int clientId, NPClientCB.NPCMsgCB cb, byte[] userData) {
		if (!mUrls.containsKey(clientId)) {
			return -1;
		}
		mMsgCallbacks.put(clientId, cb);
		mMsgUserData.put(clientId, userData);
		return 0;
	}

	public synchronized int npcOpen(int clientId, NPClientCB.NPCDataCB cb, byte[] userData) {
		if (!mUrls.containsKey(clientId)) {
			return -1;
		}
		mDataCallbacks.put(clientId, cb);
		closeStream(clientId);
		String url = mUrls.get(clientId);
		if (url.toLowerCase(Locale.US).startsWith("rtsp://")) {
			Stream stream = new Stream(clientId, url, cb, userData);
			mStreams.put(clientId, stream);
			Thread thread = new Thread(stream, "npclient-" + clientId);
			thread.setDaemon(true);
			thread.start();
		}
		return 0;
	}

	/** Opens from the given start time; see {@link #npcOpen}. */
	public int npcOpenEx(int clientId, NPClientCB.NPCDataCB cb, byte[] userData, int startTime) {
		return npcOpen(clientId, cb, userData);
	}

	public synchronized int npcClose(int clientId) {
		if (!mUrls.containsKey(clientId)) {
			return -1;
		}
		closeStream(clientId);
		mDataCallbacks.remove(clientId);
		return 0;
	}

	public synchronized int npcDestroy(int clientId) {
		if (mUrls.remove(clientId) == null) {
			return -1;
		}
		closeStream(clientId);
		mMsgCallbacks.remove(clientId);
		mMsgUserData.remove(clientId);
		mDataCallbacks.remove(clientId);
		return 0;
	}

	private void closeStream(int clientId) {
		Stream stream = mStreams.remove(clientId);
		if (stream != null) {
			stream.close();
		}
	}

	private void streamEnded(Stream stream) {
		NPClientCB.NPCMsgCB cb;
		byte[] userData;
		synchronized (this) {
			if (mStreams.get(stream.clientId) != stream) {
				return; // closed by the caller
			}
			mStreams.remove(stream.clientId);
			cb = mMsgCallbacks.get(stream.clientId);
			userData = mMsgUserData.get(stream.clientId);
		}
		if (cb != null) {
			cb.onNPCMsg(stream.clientId, MSG_STREAM_CLOSE, null, 0, userData);
		}
	}

	/** One RTSP session: its connection and the thread that reads it. */
	private final class Stream implements Runnable {
		final int clientId;
		final String url;
		final NPClientCB.NPCDataCB cb;
		final byte[] userData;
		private volatile Socket socket;
		private volatile boolean closed;
		private int cseq;
		private String session;

		Stream(int clientId, String url, NPClientCB.NPCDataCB cb, byte[] userData) {
			this.clientId = clientId;
			this.url = url;
			this.cb = cb;
			this.userData = userData;
		}

		@Override
		public void run() {
			try {
				URI uri = new URI(url);
				Socket s = new Socket();
				socket = s;
				if (closed) {
					return;
				}
				s.connect(new InetSocketAddress(uri.getHost(), uri.getPort() > 0 ? uri.getPort() : 554), 3000);
				InputStream in = new BufferedInputStream(s.getInputStream());
				OutputStream out = s.getOutputStream();

				Response describe = request(in, out, "DESCRIBE " + url, "Accept: application/sdp");
				if (describe.status != 200) {
					return;
				}
				cb.onNPCData(clientId, DATA_SDP, describe.body, describe.body.length, userData);
				String sdp = new String(describe.body, StandardCharsets.US_ASCII);
				String base = describe.headers.containsKey("content-base") ? describe.headers.get("content-base") : url + "/";
				Response setup = request(in, out, "SETUP " + trackUrl(base, sdp),
						"Transport: RTP/AVP/TCP;unicast;interleaved=0-1");
				if (setup.status != 200 || !setup.headers.containsKey("session")) {
					return;
				}
				session = setup.headers.get("session").split(";")[0].trim();
				Response play = request(in, out, "PLAY " + url, "Session: " + session, "Range: npt=0.000-");
				if (play.status != 200) {
					return;
				}
				while (!closed) {
					int c = in.read();
					if (c < 0) {
						break;
					}
					if (c != '$') {
						continue;
					}
					int channel = in.read();
					int length = (in.read() << 8) | in.read();
					byte[] packet = readFully(in, length);
					if (packet.length < 12 || closed) {
						continue;
					}
					int headerLength = 12 + 4 * (packet[0] & 0x0F);
					int payloadLength = packet.length - headerLength;
					byte[] payload = new byte[Math.max(0, payloadLength)];
					System.arraycopy(packet, headerLength, payload, 0, payload.length);
					cb.onNPCData(clientId, channel == 0 ? DATA_VIDEO : DATA_AUDIO, payload, payload.length, userData);
				}
			} catch (Exception e) {
				// connection refused or lost: ends like a closed stream
			} finally {
				if (!closed) {
					close();
					streamEnded(this);
				}
			}
		}

		private String trackUrl(String base, String sdp) {
			int video = sdp.indexOf("m=video");
			int control = video < 0 ? -1 : sdp.indexOf("a=control:", video);
			if (control < 0) {
				return url;
			}
			int end = sdp.indexOf('\r', control);
			String track = sdp.substring(control + "a=control:".length(), end < 0 ? sdp.length() : end).trim();
			if (track.startsWith("rtsp://")) {
				return track;
			}
			return (base.endsWith("/") ? base : base + "/") + track;
		}

		void close() {
			closed = true;
			Socket s = socket;
			if (s != null) {
				try {
					if (s.isConnected() && session != null) {
						s.getOutputStream().write(("TEARDOWN " + url + " RTSP/1.0\r\nCSeq: " + (++cseq)
								+ "\r\nSession: " + session + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
					}
				} catch (IOException e) {
					// closing anyway
				}
				try {
					s.close();
				} catch (IOException e) {
					// closed
				}
			}
		}

		private Response request(InputStream in, OutputStream out, String line, String... headers) throws IOException {
			StringBuilder request = new StringBuilder(line).append(" RTSP/1.0\r\nCSeq: ").append(++cseq).append("\r\n");
			for (String header : headers) {
				request.append(header).append("\r\n");
			}
			request.append("User-Agent: NPClient\r\n\r\n");
			out.write(request.toString().getBytes(StandardCharsets.US_ASCII));
			out.flush();
			Response response = new Response();
			String status = readLine(in);
			if (status == null) {
				throw new IOException("Connection closed.");
			}
			String[] parts = status.split(" ");
			response.status = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
			for (String header = readLine(in); header != null && !header.isEmpty(); header = readLine(in)) {
				int colon = header.indexOf(':');
				if (colon > 0) {
					response.headers.put(header.substring(0, colon).trim().toLowerCase(Locale.US),
							header.substring(colon + 1).trim());
				}
			}
			String length = response.headers.get("content-length");
			response.body = readFully(in, length == null ? 0 : Integer.parseInt(length));
			return response;
		}
	}

	private static final class Response {
		int status;
		final Map<String, String> headers = new HashMap<>();
		byte[] body;
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) >= 0) {
			if (c == '\n') {
				String text = new String(buffer.toByteArray(), StandardCharsets.US_ASCII);
				return text.endsWith("\r") ? text.substring(0, text.length() - 1) : text;
			}
			buffer.write(c);
		}
		return null;
	}

	private static byte[] readFully(InputStream in, int length) throws IOException {
		byte[] data = new byte[length];
		int read = 0;
		while (read < length) {
			int n = in.read(data, read, length - read);
			if (n < 0) {
				throw new IOException("Connection closed.");
			}
			read += n;
		}
		return data;
	}
}
