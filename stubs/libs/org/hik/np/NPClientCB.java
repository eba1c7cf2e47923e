/**
 * Stand-in for the Hikvision stream client's callback interfaces (native code not served by any registry).
 */
package org.hik.np;

public class NPClientCB {

	public interface NPCMsgCB {
		void onNPCMsg(int clientID, int msgType, byte[] msgBuf, int msgSize, byte[] userData);
	}

	public interface NPCDataCB {
		void onNPCData(int clientID, int dataType, byte[] data, int dataSize, byte[] userData);
	}
}
