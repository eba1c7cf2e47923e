/*
 * Two worker threads share the volatile mSocket. The read thread owns the connect, read and
 * reconnect cycle. The heartbeat thread only writes to whichever socket is current, and closes it
 * when a write fails, which makes the reader's blocking read fail so that it reconnects. All
 * writes go through send, which locks on the service, so heartbeats, replies and the goodbye
 * packet never interleave. onDestroy clears mRunning and interrupts both threads, and each loop
 * checks that flag after its sleep and stops.
 */
package com.pritatra.paiker.utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.pritatra.paiker.global.HostConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与记录仪（RECORDER_IP 的 10080 端口）保持的 TCP 控制连接，由 TCPService 绑定。
 * 建立连接后每隔 HEART_BEAT_INTERVAL 发送一次心跳（CMD_HEART_BEAT），同时读取记录仪发来的命令包
 * （12 字节包头见 TCPCommand）：记录仪要求同步时间（CMD_SYSTEMTIME_NEED_FORCE_UPDATE）时把手机当前时间发过去，
 * 记录仪要求断开（CMD_DISCONNECT_BY_SERVER）时回复 CMD_DISCONNECT_BY_CLIENT 并关闭连接。
 * 连上后查询 SD 卡和各分区文件的大小，记录仪的回复（JSON 参数）存入 "record" 偏好，供 RecordStorageActivity 显示。
 * 连接断开后隔 RECONNECT_INTERVAL 重连，直到服务销毁；销毁时主动通知记录仪断开。
 */
public class TCPCommService extends Service {
    private static final String TAG = "TCPCommService";
    private static final int PORT = 10080;
    /**
     * Milliseconds passed to Socket.connect. An attempt that fails with a timeout is retried after
     * RECONNECT_INTERVAL.
     */
    private static final int CONNECT_TIMEOUT = 3 * 1000;
    private static final long HEART_BEAT_INTERVAL = 5 * 1000;
    private static final long RECONNECT_INTERVAL = 3 * 1000;

    private final TCPCommIBinder mBinder = new TCPCommIBinder();
    /**
     * Volatile so that both worker threads see the false set by onDestroy.
     */
    private volatile boolean mRunning = false;
    /**
     * The current connected socket, or null. Only the read thread sets it after connecting. It is
     * cleared by that thread's finally block or by onDestroy, and the heartbeat thread reads a
     * snapshot of it.
     */
    private volatile Socket mSocket;
    private Thread mConnectThread;
    private Thread mHeartBeatThread;

    /**
     * 绑定时返回的 Binder，通过它取得服务本身。
     */
    public class TCPCommIBinder extends Binder {
        public TCPCommService getService() {
            return TCPCommService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the threads start so that their loops are entered.
        mRunning = true;
        mConnectThread = new Thread(new ConnectRun(), "TCPComm-read");
        mConnectThread.start();
        mHeartBeatThread = new Thread(new HeartBeatRun(), "TCPComm-heartbeat");
        mHeartBeatThread.start();
        Log.d(TAG, "TCPCommService--------onCreate");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        mRunning = false;
        // Taking a snapshot and then nulling the field stops the heartbeat thread from picking the
        // socket up again while the goodbye packet is sent.
        final Socket socket = mSocket;
        mSocket = null;
        if (socket != null) {
            // 网络操作不能放在主线程：在子线程通知记录仪断开后关闭
            new Thread(new Runnable() {
                @Override
                public void run() {
                    send(socket, TCPCommandConstant.CMD_DISCONNECT_BY_CLIENT, null);
                    closeQuietly(socket);
                }
            }).start();
        }
        if (mConnectThread != null) {
            // The interrupt cuts short the threads' sleeps. A read blocked on the socket ends when
            // the helper thread closes the socket.
            mConnectThread.interrupt();
        }
        if (mHeartBeatThread != null) {
            mHeartBeatThread.interrupt();
        }
        Log.d(TAG, "TCPCommService--------onDestroy");
        super.onDestroy();
    }

    /**
     * 连接并读取命令，断开后重连。
     */
    private class ConnectRun implements Runnable {
        @Override
        public void run() {
            while (mRunning) {
                Socket socket = new Socket();
                try {
                    // Blocks for at most CONNECT_TIMEOUT. Any IOException here, or later in read,
                    // leads to the finally block and then a retry.
                    socket.connect(new InetSocketAddress(HostConfig.RECORDER_IP, PORT), CONNECT_TIMEOUT);
                    socket.setKeepAlive(true);
                    // The socket is published only after it connects, so the heartbeat thread
                    // never writes to an unconnected socket.
                    mSocket = socket;
                    Log.d(TAG, "connected to " + HostConfig.RECORDER_IP + ":" + PORT);
                    // Both queries are sent before the read loop starts, and their replies are
                    // handled in onCommand.
                    send(socket, TCPCommandConstant.CMD_GET_SD_INFO, null);
                    send(socket, TCPCommandConstant.CMD_GET_FILE_INFO, null);
                    read(socket);
                } catch (IOException e) {
                    Log.e(TAG, "connection failed or lost: " + e.getMessage());
                } finally {
                    // The field is cleared only if it still holds this socket, because onDestroy
                    // may already have nulled it.
                    if (mSocket == socket) {
                        mSocket = null;
                    }
                    closeQuietly(socket);
                }
                // A failed attempt takes up to CONNECT_TIMEOUT plus RECONNECT_INTERVAL, which is
                // about 6 s, before the next one.
                if (!sleep(RECONNECT_INTERVAL)) {
                    break;
                }
            }
        }
    }

    /**
     * 连接存在时定时发送心跳。
     */
    private class HeartBeatRun implements Runnable {
        @Override
        public void run() {
            while (mRunning) {
                Socket socket = mSocket;
                // Uses a local snapshot, so it doesn't matter if the field changes during the
                // loop. Nothing is sent while there is no connection.
                if (socket != null && !send(socket, TCPCommandConstant.CMD_HEART_BEAT, null)) {
                    // 写失败说明连接已断，关掉让读线程重连
                    closeQuietly(socket);
                }
                if (!sleep(HEART_BEAT_INTERVAL)) {
                    break;
                }
            }
        }
    }

    /**
     * 逐个读取命令包直到连接关闭。包头：0xFF 0xF0、2 字节校验和、2 字节版本、4 字节命令、2 字节参数长度。
     */
    private void read(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        // A sliding window over the last PROTOCOL_HEAD_LEN bytes received.
        byte[] header = new byte[TCPCommandConstant.PROTOCOL_HEAD_LEN];
        while (mRunning) {
            // 同步到包头标记：每次移入一个字节
            int b = in.read();
            if (b < 0) {
                return;
            }
            // Shifts the window left by one byte and appends the new byte. The marker reaches
            // header[0] only once a whole header's worth of bytes has been received after it.
            System.arraycopy(header, 1, header, 0, header.length - 1);
            header[header.length - 1] = (byte) b;
            if ((header[0] & 0xFF) != 0xFF || (header[1] & 0xFF) != 0xF0) {
                continue;
            }
            // Version is read big-endian from bytes 4 to 5. A mismatch keeps sliding the window
            // byte by byte.
            int version = (header[4] & 0xFF) << 8 | (header[5] & 0xFF);
            if (version != TCPCommandConstant.PROTOCOL_VERSION) {
                continue;
            }
            // The command is a 4-byte big-endian value. The parameter length is 2 bytes, unsigned,
            // so it is at most 65535.
            int command = (header[6] & 0xFF) << 24 | (header[7] & 0xFF) << 16
                    | (header[8] & 0xFF) << 8 | (header[9] & 0xFF);
            int paraLen = (header[10] & 0xFF) << 8 | (header[11] & 0xFF);
            byte[] parameter = null;
            if (paraLen > 0) {
                parameter = new byte[paraLen];
                int off = 0;
                // read may return fewer bytes than asked for, so the loop continues until the
                // whole parameter is in.
                while (off < paraLen) {
                    int n = in.read(parameter, off, paraLen - off);
                    // If the stream ends partway through a parameter, the packet is dropped and
                    // the read loop returns.
                    if (n < 0) {
                        return;
                    }
                    off += n;
                }
            }
            // 清空包头，下一包重新同步
            header = new byte[TCPCommandConstant.PROTOCOL_HEAD_LEN];
            // Runs on the read thread. Any replies it sends share the lock with the heartbeat.
            onCommand(socket, command, parameter);
        }
    }

    private void onCommand(Socket socket, int command, byte[] parameter) {
        Log.d(TAG, "receive command 0x" + Integer.toHexString(command)
                + ", parameter length " + (parameter == null ? 0 : parameter.length));
        switch (command) {
            case TCPCommandConstant.CMD_SYSTEMTIME_NEED_FORCE_UPDATE:
                send(socket, TCPCommandConstant.CMD_SYSTEMTIME_SEND_TO_SYS, buildTime(new Date()));
                break;
            case TCPCommandConstant.CMD_DISCONNECT_BY_SERVER:
                send(socket, TCPCommandConstant.CMD_DISCONNECT_BY_CLIENT, null);
                // Closing the socket makes the next read fail, so ConnectRun reconnects after its
                // interval.
                closeQuietly(socket);
                break;
            case TCPCommandConstant.CMD_GET_SD_INFO_REPLY:
                saveRecordInfo(parameter, "totalspace", "freespace");
                break;
            case TCPCommandConstant.CMD_GET_FILE_INFO_REPLY:
                saveRecordInfo(parameter, "commonvideosize", "alarmvideosize", "alarmjpgsize");
                break;
            default:
                break;
        }
    }

    /**
     * 把回复参数（JSON 对象）中的各项大小（字节）存入 "record" 偏好。
     */
    private void saveRecordInfo(byte[] parameter, String... keys) {
        if (parameter == null) {
            return;
        }
        try {
            // The parameter is parsed as UTF-8 JSON. Malformed JSON, or a value that isn't
            // numeric, is logged and nothing is saved.
            JSONObject info = new JSONObject(new String(parameter, StandardCharsets.UTF_8));
            SharedPreferences.Editor editor = getSharedPreferences("record", Context.MODE_PRIVATE).edit();
            for (String key : keys) {
                // Only keys present in the reply are written, and any other saved values keep
                // their old contents.
                if (info.has(key)) {
                    editor.putLong(key, info.getLong(key));
                }
            }
            // apply() commits in memory at once and writes to disk in the background.
            editor.apply();
        } catch (JSONException e) {
            Log.e(TAG, "bad reply: " + e.getMessage());
        }
    }

    /**
     * 时间参数：年份两个字节（高位在前），月、日、时、分、秒各一个字节，与“同步手机时间”发送的格式相同。
     */
    private static byte[] buildTime(Date date) {
        // Uses the device's default time zone. For example, a time of 10:15:00 becomes the last
        // three bytes 10, 15 and 0, and the year is sent as its high byte and then its low byte.
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(date);
        int year = Integer.parseInt(time.substring(0, 4));
        return new byte[]{(byte) ((year >> 8) & 0xff), (byte) (year & 0xff),
                (byte) Integer.parseInt(time.substring(4, 6)), (byte) Integer.parseInt(time.substring(6, 8)),
                (byte) Integer.parseInt(time.substring(8, 10)), (byte) Integer.parseInt(time.substring(10, 12)),
                (byte) Integer.parseInt(time.substring(12, 14))};
    }

    /**
     * 发送一个命令包，写成功返回 true。同一连接上的写操作串行进行。
     */
    private boolean send(Socket socket, int command, byte[] parameter) {
        // The packet is built outside the lock, so only the writes are serialized. The lock is on
        // the service and is shared by all three writer threads.
        byte[] buffer = new TCPCommand().BuildCommand(command, parameter);
        synchronized (this) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write(buffer);
                out.flush();
                return true;
            } catch (IOException e) {
                Log.e(TAG, "send 0x" + Integer.toHexString(command) + " failed: " + e.getMessage());
                return false;
            }
        }
    }

    /**
     * Closing a socket that is already closed throws nothing that matters here.
     */
    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            // 已关闭
        }
    }

    /**
     * 等待 millis 毫秒，服务销毁（线程被中断）时返回 false。
     */
    private boolean sleep(long millis) {
        try {
            Thread.sleep(millis);
            // Returning mRunning ends the loop after a sleep even when the thread was never
            // interrupted.
            return mRunning;
        } catch (InterruptedException e) {
            return false;
        }
    }
}
