/**
 * Stand-in for the Hikvision PlayM4 player's callback interfaces (a native renderer not served by any
 * registry): only the callbacks the app's HikPlayer implements. The stand-in Player keeps them but never
 * decodes, so they are not called.
 */
package org.MediaPlayer.PlayM4;

public class PlayerCallBack {

	public interface PlayerPlayEndCB {
		void onPlayEnd(int nPort);
	}

	public interface PlayerFileRefCB {
		void onFileRefDone(int nPort);
	}

	public interface PlayerDisplayCB {
		void onDisplay(int nPort, byte[] data, int nDataLen, int nWidth, int nHeight, int nFrameTime, int nDataType, int nReserved);
	}

	public interface PlayerDecodeCB {
		void onDecode(int nPort, byte[] data, int nDataLen, int nWidth, int nHeight, int nFrameTime, int nDataType, int nReserved);
	}

	public interface PlayerAdditionalCB {
		void onAdditional(int nPort, int nType, int nStrVersion, int nTimeStamp, int nLength, byte[] pAdditional);
	}

	public interface PlayerPreRecordCB {
		void onPreRecord(int nPort, byte[] data, int nDataLen);
	}
}
