/*
 * Extends the network library's data callback and names the codes that arrive as msgType. The
 * stream readers switch on these codes to route each chunk.
 */
package com.hikvision.tachograph.player;

import org.hik.np.NPClientCB;

interface NPCDataCallback extends NPClientCB.NPCDataCB {
    /** 读取流头数据。 */
    public final int DATA_TYPE_SDP = 0;
    /** 读取视频数据。 */
    public final int DATA_TYPE_VIDEO = 1;
    /** 读取音频数据。 */
    public final int DATA_TYPE_AUDIO = 2;
    /** 读取复合数据。 */
    public final int DATA_TYPE_MULTI = 3;
    /** 读取http头数据。 */
    public final int DATA_TYPE_HTTP_HEAD = 4;

    @Override
    void onNPCData(int clientID, int msgType, byte[] data, int dataSize, byte[] userData);
}
