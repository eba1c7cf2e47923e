/*
 * Maintains one TCP link to the device at HostConfig.HIK_IP, port 7878, carrying JSON commands and
 * replies. Connecting sends a session request with token 0; when doMsg sees the reply it stores
 * the returned token, asks for the activation status and starts a heartbeat that repeats every 4
 * seconds. A reader thread cuts incoming bytes into whole JSON replies and hands each to doMsg,
 * which posts it on the default EventBus as a HIKEvent whose code is the reply's msg_id. Send
 * methods write nothing until a token is held, and stopSocket ends both loops and forgets the
 * shared instance.
 */
package com.pritatra.paiker.ui.hikvision;

import com.pritatra.paiker.global.HostConfig;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class HIKTCPControl {
    private static final String TAG = "srp";
    /**
     * Created lazily by getInstance and set to null by stopSocket, so the next getInstance call
     * opens a fresh connection.
     */
    private static HIKTCPControl instance = null;
    private Socket socket = null;
    /**
     * Heartbeat loop flag; only stopSocket sets it false, and restartSocket sets it true again.
     */
    private boolean isConnect = true;
    /**
     * Reader loop flag, cleared by stopSocket and set again by restartSocket.
     */
    private boolean isRead = true;
    /**
     * Shared by the session request, the heartbeat and the send methods; each send replaces it
     * with a new writer on the same socket.
     */
    private BufferedWriter bufferedWriter;
    /**
     * -99 means no session yet; the send methods skip writing while it holds that value, and doMsg
     * sets it from the session reply.
     */
    private int TokenNumber = -99;
    private Thread connectThread;
    private Thread readThread;
    /**
     * One read fills at most 8192 bytes; a larger reply arrives over several reads and is joined
     * through tempMsg.
     */
    byte[] readBuffer = new byte[1024 * 8];
    /**
     * Incomplete trailing JSON text from earlier reads, null or empty when nothing is pending.
     */
    private String tempMsg;

    /**
     * Private, so instances come only from getInstance; the connection starts at once on a
     * background thread.
     */
    private HIKTCPControl() {
        //创建Socket
        startSocket();
    }

    /**
     * Returns the shared instance, creating it and starting its connection on first use or after
     * stopSocket.
     */
    public static HIKTCPControl getInstance(){
        if(instance == null){
            instance = new HIKTCPControl();
        }
        return instance;
    }

    /**
     * Returns at once while the work runs on threads: one connects with a 3 second timeout, then a
     * second sends {"token":0,"msg_id":AMBA_START_SESSION} and starts readRun. Does nothing if a
     * socket already exists, and connection errors are only printed.
     */
    public void startSocket() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (socket == null) {
                        socket = null;
                        socket = new Socket();
                        socket.connect(new InetSocketAddress(HostConfig.HIK_IP, 7878), 3 * 1000);
                        socket.setKeepAlive(true);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The session request is flushed before the reader starts; its
                                    // reply waits in the socket's input buffer until readRun reads
                                    // it.
                                    bufferedWriter = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("token", 0);
                                    jsonObject.put("msg_id", HIKTCPCommandConstant.AMBA_START_SESSION);
                                    bufferedWriter.write(jsonObject.toString());
                                    bufferedWriter.flush();
                                    //开启接收线程
                                    readThread = new Thread(new readRun());
                                    readThread.start();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
        // Logged before the background connect has finished.
        Log.e(TAG, "TCPService--------onCreate");
    }

    /**
     * Puts the object back to its pre-session state (no token, both loops enabled, no socket),
     * then connects and opens a session exactly as startSocket does; sends stay silent until the
     * new session reply arrives.
     */
    public void restartSocket(){
        socket = null;
        isConnect = true;
        isRead = true;
        TokenNumber = -99;

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (socket == null) {
                        socket = null;
                        socket = new Socket();
                        socket.connect(new InetSocketAddress(HostConfig.HIK_IP, 7878), 3 * 1000);
                        socket.setKeepAlive(true);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    bufferedWriter = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("token", 0);
                                    jsonObject.put("msg_id", HIKTCPCommandConstant.AMBA_START_SESSION);
                                    bufferedWriter.write(jsonObject.toString());
                                    bufferedWriter.flush();
                                    //开启接收线程
                                    readThread = new Thread(new readRun());
                                    readThread.start();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
        Log.e(TAG, "TCPService--------onCreate");
    }

    /**
     * Heartbeat started by doMsg once a token is held: every 4 seconds it asks for the "date_time"
     * setting options with the current token, until isConnect is false.
     */
    private class connectRun implements Runnable {

        @Override
        public void run() {
            while (isConnect) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("token", TokenNumber);
                    jsonObject.put("msg_id", HIKTCPCommandConstant.AMBA_GET_SINGLE_SETTING_OPTIONS);
                    jsonObject.put("param", "date_time");
                    bufferedWriter.write(jsonObject.toString());
                    bufferedWriter.flush();

                } catch (IOException e) {
                    // A failed write is logged and the loop keeps going.
                    Log.e(TAG, "TCPService--------socket断开");
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    Thread.sleep(4000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A read can return several JSON objects back to back or only part of one. A chunk holding one
     * object is parsed whole, several are split at "}{", and any unparsed leftover is kept in tempMsg.
     */
    private class readRun implements Runnable {

        /**
         * Reads only while the socket is open, connected and readable; otherwise the condition
         * fails and the loop goes round again at once.
         */
        @Override
        public void run() {
            while (isRead) {
                if (socket != null && !socket.isClosed() && socket.isConnected() && !socket.isInputShutdown()) {
                    try {
                        // Blocks until data arrives; -1 at end of stream fails the length check
                        // and nothing is processed.
                        int length = socket.getInputStream().read(readBuffer);
                        if (length > 0) {
                            // Decoded with the platform default charset; trim drops whitespace
                            // around the chunk.
                            String msg = new String(readBuffer, 0, length).trim();
                            try {
                                // new JSONObject reads only the first of several replies read
                                // together, so those go to the split below.
                                if (msg.indexOf("}{") >= 0) {
                                    throw new JSONException("several replies");
                                }
                                // Parsed here only to test that the chunk is one complete object;
                                // doMsg parses it again.
                                new JSONObject(msg);
                                doMsg(msg);
                            } catch (JSONException e) {
                                if (msg.indexOf("}{") >= 0) {
                                    // Example: {"a":1}{"b":2}{"c" gives {"a":1}, then {"b":2}, and
                                    // leaves {"c", which fails to parse and becomes tempMsg.
                                    while (msg.indexOf("}{") >= 0) {
                                        int index = msg.indexOf("}{");
                                        // index + 1 keeps the closing brace with this piece and
                                        // leaves the opening brace at the start of the rest.
                                        String temp = msg.substring(0, index + 1);
                                        try {
                                            // A bad piece is logged and skipped so the remaining
                                            // pieces are still handled.
                                            doMsg(temp);
                                        } catch (JSONException e1) {
                                            Log.e(TAG, "json错误1");
                                        }
                                        msg = msg.substring(index + 1, msg.length());
                                    }
                                    try {
                                        new JSONObject(msg);
                                        doMsg(msg);
                                    } catch (JSONException e2) {
                                        // Replaces any earlier tempMsg rather than appending to
                                        // it.
                                        tempMsg = msg;
                                    }

                                } else {
                                    // No split point: the chunk is treated as the continuation of
                                    // a pending tail, if one exists.
                                    if (tempMsg != null && !tempMsg.equals("")) {
                                        tempMsg += msg;
                                        try {
                                            new JSONObject(tempMsg);
                                        } catch (JSONException e1) {
                                            // Still incomplete, so the grown tail stays in tempMsg
                                            // for the next read; skipping the buffer reset below
                                            // is harmless because only length bytes are decoded.
                                            continue;
                                        }
                                        try {
                                            doMsg(tempMsg);
                                        } catch (JSONException e1) {
                                            e1.printStackTrace();
                                        }
                                        // Cleared even if doMsg rejected the joined text.
                                        tempMsg = null;
                                    } else
                                        Log.e(TAG, "json错误2------" + msg);

                                }
                            }
                            readBuffer = new byte[1024 * 8];
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Returns at once if the socket is null, closed, unconnected or output-shut; otherwise a new
     * thread builds and sends the JSON, but only when a token is held. msg_id 0 and null strings
     * leave their keys out, so sendMsg(AMBA_GET_DEVICE_INFO, null, null, null) with token 5 sends
     * {"token":5,"msg_id":11}.
     */
    public void sendMsg(final int msg_id, final String chan_no, final String type, final String param) {
        if (socket == null || socket.isClosed() || !socket.isConnected() || socket.isOutputShutdown())
            return;
        //包装为JSON再发送
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                if (TokenNumber != -99) {
                    try {
                        jsonObject.put("token", TokenNumber);
                        if (msg_id != 0)
                            jsonObject.put("msg_id", msg_id);
                        if (chan_no != null)
                            jsonObject.put("chan_no", chan_no);
                        if (type != null)
                            jsonObject.put("type", type);
                        if (param != null)
                            jsonObject.put("param", param);
                        // Each call wraps the stream in a new writer and stores it in the shared
                        // field that the heartbeat also writes through.
                        bufferedWriter = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
                        bufferedWriter.write(jsonObject.toString());
                        bufferedWriter.flush();
                        Log.e(TAG, jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Same checks and threading as sendMsg; the only optional field is "time_zone", and doMsg
     * posts the reply to AMBA_SET_TIMEZONE as event 114.
     */
    public void sendTimezoneMsg(final int msg_id, final String time_zone) {
        if (socket == null || socket.isClosed() || !socket.isConnected() || socket.isOutputShutdown())
            return;
        //包装为JSON再发送
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                if (TokenNumber != -99) {
                    try {
                        jsonObject.put("token", TokenNumber);
                        if (msg_id != 0)
                            jsonObject.put("msg_id", msg_id);
                        if (time_zone != null)
                            jsonObject.put("time_zone", time_zone);

                        bufferedWriter = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
                        bufferedWriter.write(jsonObject.toString());
                        bufferedWriter.flush();
                        Log.e(TAG, jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Same checks and threading as sendMsg with optional "ssid" and "passwd" fields; unlike the
     * other senders it does not log the JSON it writes.
     */
    public void sendWiFiMsg(final int msg_id, final String ssid, final String passwd) {
        if (socket == null || socket.isClosed() || !socket.isConnected() || socket.isOutputShutdown())
            return;
        //包装为JSON再发送
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                if (TokenNumber != -99) {
                    try {
                        jsonObject.put("token", TokenNumber);
                        if (msg_id != 0)
                            jsonObject.put("msg_id", msg_id);
                        if (ssid != null)
                            jsonObject.put("ssid", ssid);
                        if (passwd != null)
                            jsonObject.put("passwd", passwd);
                        bufferedWriter = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
                        bufferedWriter.write(jsonObject.toString());
                        bufferedWriter.flush();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Parses one reply and posts it, as raw text, in a HIKEvent whose code equals its msg_id in
     * every case listed, for example 0x508 becomes 1288 and 0x614 becomes 1556. Heartbeat replies
     * and msg_ids not listed post nothing. Throws JSONException when "rval" or "msg_id" is missing
     * or not a number.
     */
    private void doMsg(String msg) throws JSONException {
        JSONObject resultObject = new JSONObject(msg);
        //获取执行结果
        int runState = resultObject.getInt("rval");
        // Checked before msg_id is read, so a -28 reply is posted as event -28 whatever its
        // msg_id, and even without one.
        if (runState == -28) {
            EventBus.getDefault().post(new HIKEvent(-28, msg));
        } else {
            //获取返回ID
            int msgID = resultObject.getInt("msg_id");
            switch (msgID) {
                case HIKTCPCommandConstant.AMBA_GET_SD_INFO:         //获取TF卡信息
                {
                    EventBus.getDefault().post(new HIKEvent(100, msg));
                    break;
                }
                case HIKTCPCommandConstant.AMBA_GET_DEVICE_INFO:     //获取设备信息
                {
                    EventBus.getDefault().post(new HIKEvent(11, msg));
                    break;
                }
                case HIKTCPCommandConstant.AMBA_GET_MEDIA_FILE_LIST_NORMAL: //获取普通录像文件列表
                {
                    EventBus.getDefault().post(new HIKEvent(1288, msg));
                    break;
                }
                case HIKTCPCommandConstant.AMBA_GET_MEDIA_FILE_LIST_EVENT:   //获取事件录像文件列表
                {
                    EventBus.getDefault().post(new HIKEvent(1289, msg));
                    break;
                }
                case HIKTCPCommandConstant.AMBA_GET_MEDIA_FILE_LIST_IMG:     //获取图片文件列表
                {
                    EventBus.getDefault().post(new HIKEvent(1290, msg));
                    break;
                }
                case HIKTCPCommandConstant.AMBA_FORMAT:      //格式化TF卡
                {
                    EventBus.getDefault().post(new HIKEvent(4, msg));
                    break;
                }
                case HIKTCPCommandConstant.AMBA_GET_SINGLE_SETTING_OPTIONS: //心跳包，获取时间
                {
                    // Heartbeat replies post no event; a missing "param" throws JSONException to
                    // the caller.
                    String param = resultObject.getString("param");
                    switch (param) {
                        case "date_time":
                            break;
                        default:
                            break;
                    }
                    break;
                }
                case HIKTCPCommandConstant.AMBA_GET_ALL_CURRENT_SETTINGS:   //获取参数信息
                {
                    EventBus.getDefault().post(new HIKEvent(3, msg));
                    break;
                }
                case HIKTCPCommandConstant.AMBA_START_SESSION:      //第一次获取Token
                {
                    // The token must be stored before sendMsg below, whose thread drops the
                    // message while TokenNumber is -99.
                    TokenNumber = resultObject.getInt("param");
                    EventBus.getDefault().post(new HIKEvent(0x100001, msg));
                    sendMsg(HIKTCPCommandConstant.AMBA_GET_DEV_ACTIVE_STATUS, null, "dev_active_status", null);
                    //开启连接监听线程
                    connectThread = new Thread(new connectRun());
                    connectThread.start();
                    break;
                }
                case HIKTCPCommandConstant.AMBA_GET_DEV_ACTIVE_STATUS:     //获取设备激活状态
                {
                    EventBus.getDefault().post(new HIKEvent(1556, msg));
                    break;
                }
                case HIKTCPCommandConstant.AMBA_WIFI_RESTART:      //重启WiFi
                {
                    EventBus.getDefault().post(new HIKEvent(1537, msg));
                    break;
                }
                case HIKTCPCommandConstant.AMBA_RESET_DEFAULT:      //恢复出厂设置
                {
                    EventBus.getDefault().post(new HIKEvent(12, msg));
                    break;
                }
                case HIKTCPCommandConstant.AMBA_SET_TIMEZONE:      //设置时区
                {
                    EventBus.getDefault().post(new HIKEvent(114, msg));
                    break;
                }
                case HIKTCPCommandConstant.SET_AP_PARAM:      //设置WiFi名称和密码
                {
                    EventBus.getDefault().post(new HIKEvent(1554, msg));
                    break;
                }
                case HIKTCPCommandConstant.AMBA_SET_SETTING:
                    EventBus.getDefault().post(new HIKEvent(2, msg));
                    break;
                case HIKTCPCommandConstant.AMBA_GET_SETTING:
                    EventBus.getDefault().post(new HIKEvent(1, msg));
                    break;
            }
        }
    }

    /**
     * TCP服务关闭
     */
    public void stopSocket() {
        // Both loops stop after their current pass; a reader blocked in read is released by the
        // close below, which makes the read throw.
        isConnect = false;
        isRead = false;
        // The next getInstance call builds a new object and connection.
        instance = null;
        try {
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
