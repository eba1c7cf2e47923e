/*
 * Keeps one process-wide client for a JSON-over-TCP control connection to the device at
 * serverAddress:7878. Requests go out through a ClientTread, and each reply is fanned out to every
 * registered AmbaListener subscribed to its msg_id. Three helper threads manage the link:
 * InitThread builds the ClientTread and polls until connected, alternating local ports 9695 and
 * 9696 before giving up; CloseThread sends a disconnect command, closes the connection and
 * optionally reconnects or drops all listeners; HeartBeatThread sends a date_time request every
 * few seconds and closes the link when clearBeatTime is not called in time. These threads and
 * public callers all read and write mClientTread, initThread, isRun, initCount and beatTime.
 * initClient or restartInitThread must run before startHeartBeat, because they store the Context
 * the heartbeat broadcasts through. Static helpers turn device file names into timestamps and
 * paths into HTTP download URLs.
 */
package com.hikvision.tachograph.communication;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hikvision.kit.util.HikLog;
import com.hikvision.tachograph.api.OnDisconnectedListener;
import com.hikvision.tachograph.signalling.TokenProvider;
import com.hikvision.tachograph.signalling.TransferSignalling;
import com.hikvision.tachograph.util.NetworkUtil;
import com.pritatra.paiker.global.HostConfig;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * {@link com.hikvision.tachograph.api.DeviceClient}
 * the implement of AMBA API
 */

class TachographClient implements TokenProvider {

    private static final String TAG = TachographClient.class.getSimpleName();
    /**
     * One-second passes counted by HeartBeatThread since the last clearBeatTime call. Above 10 the
     * heartbeat closes the connection. It is written from the heartbeat thread and from whichever
     * thread calls clearBeatTime.
     */
    private int beatTime;
    private ClientTread mClientTread;// socket tcp
    /**
     * Selects the local port InitThread binds: true gives 9696, false gives 9695.
     * restartInitThread flips it, and so does InitThread after repeated failed polls, so each
     * retry uses the other port.
     */
    public boolean changeLocalPort = false;
    /**
     * if the distribution of json is too long, should be set it.
     */
    String tmp = "";
    /**
     * Gates the InitThread polling loop. InitThread sets it true; endClient and destroyClient set
     * it false, so a pending connect attempt stops without reporting success.
     */
    private boolean isRun = true;
    /**
     * The *Path fields are directories appended to the download URL by getDeviceFilePath. The
     * *Type fields are device-side root directories that a caller's path is compared against to
     * pick which *Path to use.
     */
    private String normalPath;
    private String normalType = "/mnt/mmc01/DCIM";
    private String eventPath;
    private String eventType = "/mnt/mmc01/EVENT";
    private String imgPath;
    private String imgType = "/mnt/mmc01/PICTURE";

    /**
     * The device address (a setting) for the TCP control connection on port 7878.
     */
    private String serverAddress = HostConfig.HIK_IP;

    /**
     * Same string as OnDisconnectedReceiver's action, so a receiver registered with
     * OnDisconnectedReceiver.intentFilter() gets the broadcast HeartBeatThread sends when it ends.
     */
    public static final String ACTION_ON_DISCONNECTED = "com.hikvision.tachograph:ACTION_ON_DISCONNECTED";

    /**
     * Poll counter for InitThread. It is reset by initClient, restartInitThread and a successful
     * connect. It is carried over when CloseThread starts a new InitThread, so one retry budget
     * spans several reconnects.
     */
    private int initCount;
    private InitThread initThread;

    private HeartBeatThread heartBeatThread;

    private Context mContext;
    /**
     * Token placed in outgoing requests. Here it is set only through setTokenNumber, and getToken
     * exposes it to TokenProvider users.
     */
    private int mToken;

    /**
     * Single entry point for received text and for local send and connect failures. It is handed
     * to ClientTread through setCallBackListener, and sendRequest and InitThread call it directly
     * with the failure strings.
     */
    private CallBack callback = new CallBack() {

        @Override
        public void getMessage(String result, int errroMsgID) {
            HikLog.i(TAG, "get result is " + result);
            // Several replies can arrive in one read. For example, {"a":1}{"b":2} splits into
            // {"a":1 and "b":2}. The first piece regains its closing brace, the last its opening
            // brace, and middle pieces get both; each piece is then dispatched on its own. This
            // path neither reads nor fills tmp.
            if (result.contains("}{")) {
                //如果存在两个json，将其分开发送
                String results[] = result.split("\\}\\{");
                HikLog.d(TAG, "split "+results.length);
                for (int i = 0; i < results.length; i++) {
                    HikLog.d(TAG, "split "+i+results[i]);
                    if(i==0){
                        String s = results[i]+"}";
                        HikLog.d(TAG, "split "+i+s);
                        int msgid = AnalysicResult.getMsgId(s);
                        sendClientResult(msgid,s);
                    }
                    else if (i == results.length - 1) {
                        String s = "{"+results[i];
                        HikLog.d(TAG, "split "+i+s);
                        int msgid = AnalysicResult.getMsgId(s);
                        sendClientResult(msgid,s);
                    }
                    else {
                        String s = "{"+results[i]+"}";
                        HikLog.d(TAG, "split "+i+s);
                        int msgid = AnalysicResult.getMsgId(s);
                        sendClientResult(msgid,s);
                    }

                }
            } else {
                //判断是否为长字符串
                int len_len = result.indexOf("\"len\":");
                // A reply announcing its total length has the digits between "len": and "param":
                // parsed, with spaces and commas stripped. If len is 5000 but only 1460 characters
                // arrived, the fragment is parked in tmp and nothing is dispatched yet.
                if(len_len != -1) {
                    HikLog.d(TAG, "index : "+len_len);
                    int len_param = result.indexOf("\"param\":");
                    String len_str = result.substring(len_len + 6, len_param).replace(" ", "").replace(",", "");
                    HikLog.d(TAG, "lenStr : "+len_str);
                    int len = Integer.parseInt(len_str);
                    HikLog.d(TAG, "len : "+len);
                    if (len > result.length()) {
                        tmp = result;
                        return;
                    }
                }
                // A later chunk with no }{ and no oversize len of its own is joined after the
                // parked fragment. tmp is then emptied so the join happens only once.
                if (!StringUtils.isEmpty(tmp)) {
                    result = tmp + result;
                    tmp = "";
                }

                // The local failure strings are not JSON. A connect failure goes to listeners
                // subscribed to id -9; a send failure goes to those subscribed to the id of the
                // request that could not be sent.
                if ("amba_connect_failed".equals(result)) {
                    sendClientResult(-9,"amba_connect_failed");
                } else if ("amba_send_failed".equalsIgnoreCase(result)) {
                    sendClientResult(errroMsgID,"amba_send_failed");
                }else {
                    int msgid = AnalysicResult.getMsgId(result);
                    sendClientResult(msgid,result);
                }
            }
        }

    };
    @Nullable
    private OnDisconnectedListener mOnDisconnectedListener = null;
    /**
     * Subscribers keyed by classAction, each holding the message ids it wants.
     * registerAmbaListener fills it; clearAll and a finishing CloseThread empty it.
     */
    private ArrayMap<String, SubscribeEntity> listenerMap = new ArrayMap<String, SubscribeEntity>();

    /**
     * Created lazily by getInstance and shared by all callers, including the inner threads.
     */
    private static TachographClient util;

    private TachographClient() {

    }

    @Override
    public int getToken() {
        return mToken;
    }

    /**
     * Get mClientTread is alive or not
     *
     * @return true if mClientTread is alive,false if mClientTread is not alive or mClientTread is null
     */
    public boolean isClientEnable() {
        if (null != mClientTread && mClientTread.isConnected())
            return true;
        else
            return false;
    }

    /**
     * Get token
     *
     * @return token the token number
     */
    public int getTokenNumber() {
        return mToken;
    }

    /**
     * Sets the token number
     *
     * @param tokenNumber the number of token
     */
    public void setTokenNumber(int tokenNumber) {
        this.mToken = tokenNumber;
    }

    /**
     * Determines if the current heartbeat is alive
     *
     * @return true if the heartbeat is alive and mClientTread is alive, otherwise false
     */
    public boolean isHeartBeatAlive() {
        // isRuning turns false on interrupt() or after the heartbeat times out. This reports false
        // as soon as either happens, even before the thread has sent its broadcast.
        return mClientTread != null && mClientTread.isConnected() && heartBeatThread != null && heartBeatThread.isRuning;
    }

    /**
     * Gets normal path
     *
     * @return path
     */
    public String getNormalPath() {
        return normalPath;
    }

    /**
     * Sets normal path
     *
     * @param normalPath the path
     */
    public void setNormalPath(String normalPath) {
        this.normalPath = normalPath;
    }

    /**
     * Gets the root path of normal files
     *
     * @return root path
     */
    public String getNormalType() {
        return normalType;
    }

    /**
     * Sets the root path of normal files
     *
     * @param normalType the root path
     */
    public void setNormalType(String normalType) {
        this.normalType = normalType;
    }

    /**
     * Gets event path
     *
     * @return path
     */
    public String getEventPath() {
        return eventPath;
    }

    /**
     * Sets event path
     *
     * @param eventPath the path
     */
    public void setEventPath(String eventPath) {
        this.eventPath = eventPath;
    }

    /**
     * Gets the root path of event files
     *
     * @return root path
     */
    public String getEventType() {
        return eventType;
    }

    /**
     * Sets the root path of event files
     *
     * @param eventType the root path
     */
    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    /**
     * Gets picture path
     *
     * @return path
     */
    public String getImgPath() {
        return imgPath;
    }

    /**
     * Sets picture path
     *
     * @param imgPath the path
     */
    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    /**
     * Gets the root path of picture files
     *
     * @return root path
     */
    public String getImgType() {
        return imgType;
    }

    /**
     * Sets the root path of picture files
     *
     * @param imgType the root path
     */
    public void setImgType(String imgType) {
        this.imgType = imgType;
    }

    /**
     * Gets the server address
     *
     * @return address
     */
    public String getServerAddress() {
        return serverAddress;
    }

    /**
     * Sets the server address
     *
     * @param serverAddress the address
     */
    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    /**
     * Listeners are dropped before the threads stop, so nothing is dispatched to them during
     * teardown. Stopping the heartbeat still broadcasts ACTION_ON_DISCONNECTED, since
     * HeartBeatThread sends it whenever its loop ends.
     */
    public void clearAll(){
        listenerMap.clear();
        stopHeartBeat();
        destroyClient();
    }
        /**
         * 初始化Client，进行TCP连接
         *
         * @param context               上下文环境
         */
    public void initClient( Context context) {
        if (context == null || callback == null) {
            HikLog.e(TAG, "param can not be null!");
            return;
        }

        // isConnecting becomes false only after a successful connect. A second call while the
        // first thread still polls is therefore ignored instead of starting a competing
        // connection.
        if (initThread != null && initThread.isConnecting) {
            HikLog.i(TAG,"client is connecting,please wait the connecting finish");
            return;
        }

        // The application context is stored, so the long-lived singleton holds no reference to a
        // shorter-lived component such as an Activity.
        this.mContext = context.getApplicationContext();
        initCount = 0;
        initThread = new InitThread();
        initThread.start();
    }

    /**
     * Requires mContext, set by initClient or restartInitThread, because the heartbeat broadcasts
     * through it when it stops. The old thread is interrupted, which makes it send its own
     * disconnect broadcast, before the new one starts with beatTime at 0.
     */
    public void startHeartBeat(){
        clearBeatTime();

        if (heartBeatThread != null){
            heartBeatThread.interrupt();
        }
        heartBeatThread = new HeartBeatThread();
        heartBeatThread.start();
    }

    /**
     * 清除心跳计数
     */
    public void clearBeatTime() {
        // Callers must reach this within about 11 one-second passes of the previous call.
        // Otherwise HeartBeatThread sees beatTime above 10 and closes the connection.
        HikLog.i(TAG, "clear beat time");
        beatTime = 0;
    }

    /**
     * 暂停client
     */
    public void stopClient(){
        // Stopping the heartbeat first keeps its timeout from starting another CloseThread after
        // this one.
        stopHeartBeat();
        endClient();
    }

    /**
     * 停止心跳线程
     */
    public void stopHeartBeat() {
        if (heartBeatThread != null){
            // interrupt() is overridden to clear isRuning, so the loop ends even though run()
            // catches InterruptedException. Dropping the reference makes isHeartBeatAlive report
            // false.
            heartBeatThread.interrupt();
            heartBeatThread = null;
        }
    }

    /**
     * 重新初始化client端
     * @param context
     */
    public void restartInitThread( Context context) {
        // The next attempt binds the other local port and starts with a fresh retry budget. The
        // CloseThread sends the disconnect command, closes the current connection and then starts
        // a new InitThread. isRun is left as is, because the new InitThread sets it true.
        changeLocalPort = !changeLocalPort;
        initCount = 0;
        this.mContext = context.getApplicationContext();
        HikLog.d(TAG, "restartInitThread close thread");
        new CloseThread(true,false).start();
    }

    /**
     * 结束client线程
     */
    public void endClient() {
        // Clearing isRun ends any InitThread poll loop at its next check without reporting
        // success. This CloseThread keeps the listeners and does not reconnect.
        isRun = false;
        HikLog.d(TAG, "endClient close thread");
        new CloseThread(false,false).start();
    }

    /**
     * 彻底结束client线程，并清除所有注册的监听
     */
    public void destroyClient() {
        // Like endClient, but the CloseThread also empties listenerMap once the connection is
        // closed.
        isRun = false;
        HikLog.d(TAG, "destroyClient close thread");
        new CloseThread(false,true).start();
    }

    /**
     * 注册amba事件监听
     * @param subscribeList    需要监听的事件
     *                         {@link com.hikvision.tachograph.api.DeviceClient}
     * @param lis              回调监听
     *                         {@link AmbaListener}
     */
    public void registerAmbaListener(String classAction, List<Integer> subscribeList, AmbaListener lis) {
        // Empty or null subscriptions are rejected. A later call with the same classAction
        // replaces the earlier entry, since listenerMap holds one entry per key.
        if (subscribeList == null || lis == null || subscribeList.size() == 0) {
            Log.e(TAG, "register param should not be null and list should contain values");
            return;
        }

        // put receivers
        listenerMap.put(classAction, new SubscribeEntity(lis, subscribeList));
    }

    /**
     * 移除amba事件监听
     */
    public void removeAmbaListener(String classAction) {
        if (listenerMap.containsKey(classAction)) {
            listenerMap.remove(classAction);
        }
    }

    /**
     *
     * @param token        token值
     * @param messageID    消息ID
     *                     {@link com.hikvision.tachograph.api.DeviceClient}
     * @param param        请求参数
     * @param type         查询类型
     *                     {@link com.hikvision.tachograph.api.DeviceClient}
     */
    public void sendRequest(int token,int messageID, String param, String type) {
        // Serialises the request with fastjson. With no connected ClientTread the request is not
        // queued; instead callback delivers amba_send_failed to listeners subscribed to messageID.
        SendParamsJson spjson = new SendParamsJson();
        spjson.setToken(token);
        spjson.setMsg_id(messageID);
        spjson.setParam(param);
        spjson.setType(type);
        String json = JSON.toJSONString(spjson);
        HikLog.i(TAG, "send json is " + json);
        if (mClientTread != null && mClientTread.isConnected()) {
            mClientTread.addSendData(json.getBytes());
        } else {
            callback.getMessage("amba_send_failed", messageID);
        }
    }

    /**
     *
     * @param messageID    消息ID
     *                     {@link com.hikvision.tachograph.api.DeviceClient}
     * @param param        请求参数
     * @param type         查询类型
     *                     {@link com.hikvision.tachograph.api.DeviceClient}
     */
    public void sendRequest(int messageID, String param, String type) {
        // Same as the four-argument form, but takes the token from mToken.
        SendParamsJson spjson = new SendParamsJson();
        spjson.setToken(mToken);
        spjson.setMsg_id(messageID);
        spjson.setParam(param);
        spjson.setType(type);
        String json = JSON.toJSONString(spjson);
        HikLog.i(TAG, "send json is " + json);
        if (mClientTread != null && mClientTread.isConnected()) {
            mClientTread.addSendData(json.getBytes());
        } else {
            callback.getMessage("amba_send_failed", messageID);
        }
    }

    public void sendRequest(@NonNull TransferSignalling signalling) {
        // The signalling object is serialised to send it. On failure it is serialised again so
        // msg_id can be read from its JSON and the failure reaches the right subscribers;
        // fastjson's getIntValue yields 0 when msg_id is absent.
        if (mClientTread != null && mClientTread.isConnected()) {
            mClientTread.addSendData(signalling.transfer());
        } else {
            int msgID = JSON.parseObject(new String(signalling.transfer()))
                    .getIntValue("msg_id");
            callback.getMessage("amba_send_failed", msgID);
        }
    }

    /**
     * 设置存储卡状态
     *
     * @param status 设备状态
     */
    public void sendRequestForStatus(String status, String path) {
        // Unlike sendRequest, this method and sendRequestForPassword drop the message without any
        // callback when not connected.
        JSONObject json = new JSONObject();
        json.put("token", mToken);
        json.put("msg_id", 102);
        json.put("sd_status", status);
        json.put("format", path);
        String messsage = JSON.toJSONString(json);
        HikLog.i(TAG, "send json is " + messsage);
        if (mClientTread != null && mClientTread.isConnected()) {
            mClientTread.addSendData(messsage.getBytes());
        }
    }

    /**
     * 设置WiFi密码
     *
     * @param password WiFi密码
     */
    public void sendRequestForPassword(String password) {
        JSONObject json = new JSONObject();
        json.put("token", mToken);
        json.put("msg_id", 104);
        json.put("sd_passwd", password);
        String messsage = JSON.toJSONString(json);
        // The log line names only the message id, so the password is not written to the log.
        HikLog.i(TAG, "send password request, msg_id 104");
        if (mClientTread != null && mClientTread.isConnected()) {
            mClientTread.addSendData(messsage.getBytes());
        }


    }



    public void sendClientResult(int msgID,String obj) {
        // Every listener whose subscribeList contains msgID receives the message, and the int is
        // boxed for List.contains. A message that nobody subscribed to is dropped.
        ArrayMap<String, SubscribeEntity> tmp = listenerMap;
        if (tmp.isEmpty())
            return;
        for (Map.Entry<String, SubscribeEntity> entry : tmp.entrySet()) {
            SubscribeEntity subscribeEntity = entry.getValue();
            if (null == subscribeEntity)
                continue;
            AmbaListener ambaListener = subscribeEntity.mListener;
            if (null == ambaListener)
                continue;
            boolean isContains = subscribeEntity.subscribeList.contains(msgID);
            if (isContains) {
                ambaListener.receiverMessage(msgID,obj);
            }
        }
    }

    /**
     * 获取设备文件的HTTP路径
     * @param filename
     * @return Return the correct play path if it is video or picture file, or Null
     */
    public String getDeviceFilePath(String path,String filename) {
        // path selects which stored directory is used. For example, path equal to eventType,
        // eventPath /E and filename a.mp4 give getHTTPUrl("/E/a.mp4") with / as File.separator. An
        // unmatched path returns null.
        String result = null;
        if (path.equals(normalType)) {
            result = getHTTPUrl(normalPath + File.separator + filename);
        } else if (path.equals(eventType)) {
            result = getHTTPUrl(eventPath + File.separator + filename) ;
        } else if (path.equals(imgType)) {
            result = getHTTPUrl(imgPath + File.separator + filename) ;
        }

        return result;
    }

    /**
     * 初始化客户端连接。
     */
    private class InitThread extends Thread {
        /**
         * Ceiling on initCount. Together with the half-way check in run() it decides between
         * switching ports and giving up.
         */
        static final int MAX_TRY_COUNT = 10;

        /**
         * True from construction until a connect succeeds; initClient uses it to refuse
         * overlapping attempts.
         */
        boolean isConnecting;

        InitThread() {
            isConnecting = true;
        }

        @Override
        public void run() {

            // Set on each start, so an attempt launched after endClient or destroyClient still
            // polls.
            isRun = true;
            try {
                // A leftover connection from an earlier attempt is closed first, so mClientTread
                // refers only to the one built below.
                if (mClientTread != null) {
                    HikLog.d(TAG, "close rtsp in init thread");
                    mClientTread.closeRtsp();
                    mClientTread = null;
                }

                HikLog.d(TAG, "change local port " + changeLocalPort);
                // The remote side is serverAddress on port 7878. The local end binds the Wi-Fi
                // address from NetworkUtil on 9695 or 9696, depending on changeLocalPort.
                mClientTread = new ClientTread(new InetSocketAddress(serverAddress, 7878), new InetSocketAddress(NetworkUtil.getLocalWifiIP(mContext), changeLocalPort ? 9696 : 9695));
                mClientTread.setCallBackListener(callback);
                mClientTread.start();
                HikLog.i(TAG, " --->InitThread run");
                while (isRun) {
                    // 线程是否结束运行
                    if (mClientTread.isConnected()) {
                        // 初始化成功
                        break;
                    } else {
                        // Each unconnected pass increments initCount twice unless the first test
                        // fires. From 0, passes see 0/1, 2/3 and 4/5 and sleep a second each; the
                        // fourth sees 6 and 7 > 5, flips the port and reconnects through
                        // CloseThread. Later InitThreads start at 8 and 10 and flip again on their
                        // first unconnected check. One starting at 12 sees 12 > 10, reports
                        // failure to id -9 subscribers and finishes with the listeners cleared.
                        if (initCount++ > MAX_TRY_COUNT) {
                            HikLog.e(TAG, "init count is max than MAX_TRY_COUNT");
                            callback.getMessage("amba_connect_failed",-9);
                            new CloseThread(false, true).start();
                            return;
                        } else if (initCount++ > MAX_TRY_COUNT / 2) {
                            HikLog.e(TAG, "init count is max than half of MAX_TRY_COUNT");
                            changeLocalPort = !changeLocalPort;
                            new CloseThread(true, false).start();
                            return;
                        } else
                            sleep(1000);
                    }
                }

                // isRun false here means endClient or destroyClient stopped the attempt, so
                // success is not reported and isConnecting stays true. The first request after
                // connecting uses token 0 and message id 1048577.
                if (isRun) {
                    initCount = 0;
                    HikLog.d(TAG, "InitThread Connected success");
                    isConnecting = false;
                    sendRequest(0, 1048577, null, null);

                }
            } catch (InterruptedException e) {
                HikLog.e(TAG, "InterruptedException ");
            }
        }
    }

    /**
     * Pairs a listener with the message ids it subscribed to; sendClientResult reads both fields
     * directly.
     */
    class SubscribeEntity {
        @NonNull
        private AmbaListener mListener;
        public List<Integer> subscribeList;

        public SubscribeEntity(AmbaListener listener, List<Integer> subscribeList) {
            this.mListener = listener;
            this.subscribeList = subscribeList;
        }
    }

    class HeartBeatThread extends Thread {
        /**
         * Cleared by interrupt() or by the timeout below; read by isHeartBeatAlive.
         */
        private boolean isRuning = true;
        /**
         * Passes since the last date_time request.
         */
        private int getTime = 0;

        @Override
        public void run() {
            while (isRuning) {
                try {
                    // getTime reaches 4 on the fifth pass. The first date_time request goes out
                    // after about four seconds and then one every four passes, always with the
                    // singleton's current token.
                    if (getTime == 4) {
                        sendRequest(getInstance().getTokenNumber(), 1, null, "date_time");
                        getTime = 0;
                    }
                    getTime++;
                    beatTime++;
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The isRuning test keeps an interrupted heartbeat from also closing the
                // connection. Without clearBeatTime, beatTime reaches 11 after eleven passes; the
                // connection is then closed without reconnecting and the loop ends.
                if (isRuning) {
                    if (beatTime > 10) {
                        HikLog.d(TAG, "heartbeatthread close thread");
                        new CloseThread(false, false).start();
                        isRuning = false;
                    }
                }
            }

            // Sent whenever the loop ends, whether by timeout or by interrupt(). stopHeartBeat and
            // startHeartBeat therefore also produce an ACTION_ON_DISCONNECTED broadcast.
            mContext.sendBroadcast(new Intent(ACTION_ON_DISCONNECTED));
        }

        /**
         * Clears isRuning before interrupting, because run() catches InterruptedException and
         * would otherwise keep looping.
         */
        @Override
        public void interrupt() {
            isRuning = false;
            super.interrupt();
        }
    }

    /**
     * Created on first call. Every caller, including HeartBeatThread and the static path checks,
     * shares this instance.
     */
    public static TachographClient getInstance() {
        if (util == null) {
            util = new TachographClient();
        }
        return util;
    }

    /**
     * 停止RTSP,断开连接,暂停client线程
     */
    private class CloseThread extends Thread {
        /**
         * isReconnect starts a fresh InitThread after closing, and isFinish also empties
         * listenerMap. restartInitThread and InitThread's half-way retry pass (true,false);
         * endClient and the heartbeat timeout pass (false,false); destroyClient and InitThread's
         * final failure pass (false,true).
         */
        private boolean isReconnect = false;
        private boolean isFinish ;

        public CloseThread(boolean isReconnect, boolean isFinish) {
            this.isReconnect = isReconnect;
            this.isFinish = isFinish;
        }

        @Override
        public void run() {
            // The disconnect request sets only the token and message id 0x00100002; param and type
            // are not set.
            SendParamsJson spjson = new SendParamsJson();
            spjson.setToken(mToken);
            spjson.setMsg_id(0x00100002);
            String json = JSON.toJSONString(spjson);
            HikLog.d(TAG, "disconnect command:" + json);
            if (mClientTread != null) {
                // Pending outgoing data is discarded first, so the disconnect command is queued
                // behind nothing before closeRtsp runs.
                mClientTread.clearQueue();
                mClientTread.addSendData(json.getBytes());
                HikLog.d(TAG, "close rtsp in close thread");
                mClientTread.closeRtsp();
                mClientTread = null;
            }

            // A reconnect replaces initThread with a new attempt. Otherwise the reference is
            // dropped so initClient can start a fresh one, even though the old thread never
            // cleared isConnecting.
            if (isReconnect) {
                initThread = new InitThread();
                initThread.start();
            }

            if (!isReconnect)
                initThread = null;

            if (isFinish) {
                listenerMap.clear();
            }
        }
    }

    //-----------------------------Utils--------------------------------
    /**
     * 解析文件获取时间
     *
     * @param fileName 文件名称
     * @return 文件产生的时间, 失败返回0
     */
    public static long getFileTime(String fileName) {
        Calendar cal = Calendar.getInstance();
        long mills = 0;
        // Expects name_yyyyMMdd_HHmm or name_yyyyMMdd_HHmmss, optionally followed by one more _
        // part, then an extension; any other shape returns 0. Seconds come only from the 6-digit
        // form: 123045 gives 12:30:45, while 1230 gives 12:30:00.
        String name = fileName.substring(0, fileName.lastIndexOf("."));

        // 将文件名称转换为系统格式
        String date[] = name.split("_");
        if (date.length != 4 && date.length != 3) {
            HikLog.e(TAG, "get device file time error:" + fileName);
            return 0;
        }

        int sec = 0;
        if (date[1].length() == 8 && date[2].length() == 4) {
            sec = 0;
        } else if (date[1].length() == 8 && date[2].length() == 6) {
            sec = com.hikvision.tachograph.util.StringUtils.str2Int(date[2].substring(4, 6));
        } else {
            HikLog.e(TAG, "time format is error");
            return 0;
        }

        int year = com.hikvision.tachograph.util.StringUtils.str2Int(date[1].substring(0, 4));
        // Calendar months start at 0, hence the minus one.
        int month = com.hikvision.tachograph.util.StringUtils.str2Int(date[1].substring(4, 6)) - 1;
        int day = com.hikvision.tachograph.util.StringUtils.str2Int(date[1].substring(6, 8));

        int hourOfDay = com.hikvision.tachograph.util.StringUtils.str2Int(date[2].substring(0, 2));
        int minute = com.hikvision.tachograph.util.StringUtils.str2Int(date[2].substring(2, 4));
        cal.set(year, month, day, hourOfDay, minute, sec);
        // Clears the milliseconds carried over from the current time, so equal names give equal
        // results in the default time zone.
        cal.set(Calendar.MILLISECOND, 0);
        mills = cal.getTimeInMillis();

        return mills;
    }

    public static NotificationJson getNotificationJSON(String json){
        // Maps the JSON onto NotificationJson with fastjson.
        NotificationJson notificationJson = JSON.parseObject(json, NotificationJson.class);
        return notificationJson;
    }

    /**
     * For example, /N/a.mp4 becomes HostConfig.HIK_HTTP followed by /SMCAR/DOWNLOAD/N/a.mp4.
     */
    public static String getHTTPUrl(String url){
        if (url != null){
            // url must start with "/"; a null url is returned unchanged. The HTTP root (with its
            // port) is the device's setting.
            url = HostConfig.HIK_HTTP + "/SMCAR/DOWNLOAD" + url;
        }
        return url;
    }

    public static boolean isHistoryFile(String filepath){
        // True only when both the argument and the stored normalPath are non-empty and the
        // argument contains normalPath anywhere; a URL ending in /N/a.mp4 matches normalPath /N.
        // isImageFile and isEventFile apply the same test to imgPath and eventPath.
        boolean urlIsEmpty = com.hikvision.tachograph.util.StringUtils.isEmpty(filepath);
        boolean historyIsEmpty = com.hikvision.tachograph.util.StringUtils.isEmpty(TachographClient.getInstance().getNormalPath());
        if (!urlIsEmpty && !historyIsEmpty){
            if (filepath.contains(TachographClient.getInstance().getNormalPath())){
                return true;
            }
        }
        return false;
    }

    public static boolean isImageFile(String imagepath){
        boolean urlIsEmpty = com.hikvision.tachograph.util.StringUtils.isEmpty(imagepath);
        boolean imageIsEmpty = com.hikvision.tachograph.util.StringUtils.isEmpty(TachographClient.getInstance().getImgPath());
        if (!urlIsEmpty && !imageIsEmpty){
            if (imagepath.contains(TachographClient.getInstance().getImgPath())){
                return true;
            }
        }
        return false;
    }

    public static boolean isEventFile(String eventpath){
        boolean urlIsEmpty = com.hikvision.tachograph.util.StringUtils.isEmpty(eventpath);
        boolean eventIsEmpty = com.hikvision.tachograph.util.StringUtils.isEmpty(TachographClient.getInstance().getEventPath());
        if (!urlIsEmpty && !eventIsEmpty){
            if (eventpath.contains(TachographClient.getInstance().getEventPath())){
                return true;
            }
        }
        return false;
    }

}
