/*
 * Extends the network library's message callback. AbsStreamReader stops reading and ends player
 * input on MSG_TYPE_STREAM_CLOSE.
 */
package com.hikvision.tachograph.player;

import org.hik.np.NPClientCB;

interface NPCMsgCallback extends NPClientCB.NPCMsgCB {
    /** 关闭在读取流。 */
    public final int MSG_TYPE_STREAM_CLOSE = 1;

    @Override
    void onNPCMsg(int clientID, int msgType, byte[] msgBuf, int msgSize, byte[] userData);
}
