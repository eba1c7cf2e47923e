/**
 * Stand-in for the Hikvision stream client NPClient (native code not served by any registry): a singleton
 * that hands out client ids from a counter, keeps the callbacks and answers 0 (success). It opens no
 * stream, so no data is delivered.
 */
package org.hik.np;

import java.util.HashMap;
import java.util.Map;

public class NPClient {

	/** Signalling protocols. */
	public static class NPCSignalProtocol {
		public static final int NPC_PRO_AUTO = 0;
		public static final int NPC_PRO_RTSP = 1;
	}

	private static NPClient sInstance;

	private int mNextId;
	private final Map<Integer, String> mUrls = new HashMap<>();
	private final Map<Integer, NPClientCB.NPCMsgCB> mMsgCallbacks = new HashMap<>();
	private final Map<Integer, NPClientCB.NPCDataCB> mDataCallbacks = new HashMap<>();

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
		return 0;
	}

	public synchronized int npcOpen(int clientId, NPClientCB.NPCDataCB cb, byte[] userData) {
		if (!mUrls.containsKey(clientId)) {
			return -1;
		}
		mDataCallbacks.put(clientId, cb);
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
		mDataCallbacks.remove(clientId);
		return 0;
	}

	public synchronized int npcDestroy(int clientId) {
		if (mUrls.remove(clientId) == null) {
			return -1;
		}
		mMsgCallbacks.remove(clientId);
		mDataCallbacks.remove(clientId);
		return 0;
	}
}
