/**
 * Stand-in for the Hikvision PlayM4 Player (a native renderer not served by any registry): a singleton
 * that hands out ports 0-15, keeps the callbacks and the data fed to each port, and answers every call
 * with success. It decodes and draws nothing.
 */
package org.MediaPlayer.PlayM4;

import android.view.SurfaceHolder;

import java.util.HashMap;
import java.util.Map;

public class Player {

	private static final int PORT_COUNT = 16;
	private static Player sInstance;

	/** Stream head information handed to {@link #openStreamAdvanced}. */
	public static class SESSION_INFO {
		public int nInfoType;
		public int nInfoLen;
	}

	private final boolean[] mPortUsed = new boolean[PORT_COUNT];
	private final Map<Integer, Object> mCallbacks = new HashMap<>();
	private final Map<Integer, Integer> mPlayedTime = new HashMap<>();
	private final Map<Integer, Integer> mBuffered = new HashMap<>();

	private Player() {
	}

	public static synchronized Player getInstance() {
		if (sInstance == null) {
			sInstance = new Player();
		}
		return sInstance;
	}

	/** @return a free port, or -1 when all are taken */
	public synchronized int getPort() {
		for (int i = 0; i < PORT_COUNT; i++) {
			if (!mPortUsed[i]) {
				mPortUsed[i] = true;
				return i;
			}
		}
		return -1;
	}

	public synchronized boolean freePort(int port) {
		if (!valid(port)) {
			return false;
		}
		mPortUsed[port] = false;
		mCallbacks.remove(port);
		mPlayedTime.remove(port);
		mBuffered.remove(port);
		return true;
	}

	private boolean valid(int port) {
		return port >= 0 && port < PORT_COUNT;
	}

	public boolean setFileEndCB(int port, PlayerCallBack.PlayerPlayEndCB cb) {
		return keep(port, cb);
	}

	public boolean setFileRefCB(int port, PlayerCallBack.PlayerFileRefCB cb) {
		return keep(port, cb);
	}

	public boolean setDisplayCB(int port, PlayerCallBack.PlayerDisplayCB cb) {
		return keep(port, cb);
	}

	private synchronized boolean keep(int port, Object cb) {
		if (!valid(port)) {
			return false;
		}
		mCallbacks.put(port, cb);
		return true;
	}

	public boolean setStreamOpenMode(int port, int mode) {
		return valid(port);
	}

	public boolean openFile(int port, String path) {
		return valid(port) && path != null;
	}

	public boolean closeFile(int port) {
		return valid(port);
	}

	public boolean openStream(int port, byte[] head, int headSize, int bufferPoolSize) {
		return valid(port);
	}

	public boolean openStreamAdvanced(int port, int protocol, SESSION_INFO session, byte[] head, int bufferPoolSize) {
		return valid(port);
	}

	public boolean closeStream(int port) {
		return valid(port);
	}

	/** Accepts the data (null with -1 marks the end of the stream); only its size is counted. */
	public synchronized boolean inputData(int port, byte[] data, int size) {
		if (!valid(port)) {
			return false;
		}
		if (data != null && size > 0) {
			Integer old = mBuffered.get(port);
			mBuffered.put(port, (old == null ? 0 : old) + size);
		}
		return true;
	}

	public synchronized int getSourceBufferRemain(int port) {
		Integer size = mBuffered.get(port);
		return size == null ? 0 : size;
	}

	public synchronized boolean resetBuffer(int port, int bufType) {
		mBuffered.remove(port);
		return valid(port);
	}

	public boolean play(int port, SurfaceHolder holder) {
		return valid(port);
	}

	public boolean setVideoWindow(int port, int regionNum, SurfaceHolder holder) {
		return valid(port);
	}

	public boolean pause(int port, int pause) {
		return valid(port);
	}

	public boolean stop(int port) {
		return valid(port);
	}

	public boolean setHardDecode(int port, int hardDecode) {
		return valid(port);
	}

	public boolean playSound(int port) {
		return valid(port);
	}

	public boolean stopSound() {
		return true;
	}

	/** @return the file length in seconds; -1 as nothing is decoded here */
	public long getFileTime(int port) {
		return -1;
	}

	public synchronized int getPlayedTimeEx(int port) {
		Integer time = mPlayedTime.get(port);
		return time == null ? 0 : time;
	}

	public synchronized boolean setPlayedTimeEx(int port, int millisecond) {
		if (!valid(port)) {
			return false;
		}
		mPlayedTime.put(port, millisecond);
		return true;
	}

	/** @return the byte offset of the given time; 0 as nothing is indexed here */
	public int getPlayTimeOffset(int port, int millisecond) {
		return 0;
	}

	public int getLastError(int port) {
		return 0;
	}
}
