/*
 * Android helpers that find the first non-loopback IPv4 address and its hardware address, read the
 * Wi-Fi IP, and test whether Wi-Fi or any network is connected. They also upload a file by writing
 * HTTP POST headers by hand onto a socket. uploadFileViaSocket and isDeviceWifiAvailable both call
 * getLocalWifiIP, which turns Wi-Fi on if it is off. Everything is static and no state is kept
 * between calls.
 */
package com.hikvision.tachograph.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.hikvision.kit.util.HikLog;
import com.hikvision.tachograph.communication.UploadFileCallBack;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.channels.SocketChannel;
import java.util.Enumeration;

/**
 * 网络工具类
 */

public class NetworkUtil {
    private static final String TAG = NetworkUtil.class.getSimpleName();

    /**
     * 获取本地ip地址
     */
    public static String getLocalIpAddress() throws SocketException {
        // Returns the first non-loopback IPv4 address in interface enumeration order, or null when
        // none exists.
        String result = null;
        Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
        while (en.hasMoreElements()) {
            NetworkInterface nif = en.nextElement();
            Enumeration<InetAddress> inet = nif.getInetAddresses();
            while (inet.hasMoreElements()) {
                InetAddress ip = inet.nextElement();
                if (!ip.isLoopbackAddress() && ip instanceof Inet4Address) {
                    result = ip.getHostAddress();
                    return result;
                }
            }
        }
        return result;
    }

    /**
     * 获取MAC地址
     */
    public static byte[] getLocalMacAddressByte() throws SocketException, UnknownHostException {
        // Finds the interface that owns the address chosen by getLocalIpAddress and returns its
        // hardware address, or null if no interface matches.
        NetworkInterface ni = NetworkInterface.getByInetAddress(InetAddress
                .getByName(getLocalIpAddress()));
        byte[] mac = ni != null ? ni.getHardwareAddress() : null;
        return mac;
    }

    public static String getLocalMacAddress() throws SocketException, UnknownHostException {
        byte[] mac = getLocalMacAddressByte();
        return byteToHex(mac);
    }

    public static String byteToHex(byte[] mac) {
        String result;
        if (mac == null) {
            result = null;
        } else {
            // Each byte becomes two lowercase hex digits with no separators, e.g. {0x0A, 0xFF}
            // gives "0aff". The mask with 0xFF stops negative bytes from sign-extending into
            // "ffffff.." strings.
            StringBuilder sb = new StringBuilder(mac.length);
            for (int i = 0; i < mac.length; i++) {
                String s = Integer.toHexString(mac[i] & 0xFF);
                if (s.length() == 1) {
                    sb.append("0").append(s);
                } else {
                    sb.append(s);
                }
            }
            result = sb.toString();
        }

        return result;
    }

    public static String getLocalWifiIP(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Reading the Wi-Fi address turns Wi-Fi on as a side effect when it is disabled.
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        WifiInfo wifiinfo = wifiManager.getConnectionInfo();
        // WifiInfo packs the address with the first octet in the lowest byte, which is the order
        // intToIp expects.
        int ipAddr = wifiinfo.getIpAddress();
        String ip = intToIp(ipAddr);
        HikLog.d(TAG, "intToIp ip:" + ip);
        return ip;
    }

    public static String intToIp(int ipInt) {
        StringBuilder sb = new StringBuilder();
        sb.append(ipInt & 0xFF).append(".");
        sb.append((ipInt >> 8)  & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        sb.append((ipInt >> 24) & 0xFF);
        return sb.toString();
    }

    /**
     * wifi whether to connect to the device,is it is true.
     */
    public static boolean isDeviceWifiAvailable(final Context ctx) {
        boolean networkAvailable = false;
        String result = ctx == null ? "null" : "not null";
        HikLog.d("WiFi", "ctx == null?" + result);
        if (ctx != null) {

            ConnectivityManager conManager = (ConnectivityManager) ctx
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
            HikLog.d("WiFi", "networkInfo == null?" + (networkInfo == null) + " ");
            // True only when the active network is Wi-Fi, it is CONNECTED and the Wi-Fi address
            // starts with a fixed subnet prefix. A null context or no active network gives false.
            if (networkInfo != null
                    && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                NetworkInfo.State wifi = networkInfo.getState();
                HikLog.d("WiFi", wifi + " " + getLocalWifiIP(ctx));
                if (NetworkInfo.State.CONNECTED == wifi && (getLocalWifiIP(ctx).contains("192.168.42."))) {
                    networkAvailable = true;
                }
            }
        }
        return networkAvailable;
    }

    //检查网络连接状态
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            // True as soon as any network reports CONNECTED, whatever its type; each entry is
            // logged until a match is found.
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null && info.length > 0) {
                for (int i = 0; i < info.length; i++) {
                    HikLog.d("WiFi", i + "===状态===" + info[i].getState());
                    HikLog.d("WiFi", i + "===类型===" + info[i].getTypeName());
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    //检查移动网络连接状态
    public static boolean isMobileNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null && info.length > 0) {
                for (int i = 0; i < info.length; i++) {
                    HikLog.d("WiFi", i + "===状态===" + info[i].getState());
                    HikLog.d("WiFi", i + "===类型===" + info[i].getTypeName());
                    // Like isNetworkAvailable, but the connected network must also be of mobile
                    // type.
                    if (info[i].getState() == NetworkInfo.State.CONNECTED && info[i].getType() == ConnectivityManager.TYPE_MOBILE) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 以socket方式上传文件
     *
     * @param context
     * @param fileName
     * @param urlPath
     */
    public static boolean uploadFileViaSocket(final Context context,
                                              final String fileName,
                                              final String urlPath,
                                              final UploadFileCallBack callBack) {
        // socket方式，将文件流写入
        boolean isUploadSuccess = false;
        try {
            File file = new File(fileName);
            // The length read here is sent as Content-Length; the body is the raw file bytes, not
            // a multipart-encoded part.
            long total = file.length();
            HikLog.d(TAG, String.valueOf(total));

            URL url = new URL(urlPath);
            // A URL without an explicit port falls back to 80, and that port is also used in the
            // Host header.
            int port = url.getPort() == -1 ? 80 : url.getPort();

            // 1、建立客户端socket连接，指定服务器位置及端口
            SocketChannel socketChannel = SocketChannel.open();
            socketChannel.socket().setSoTimeout(1000 * 15);// 设置读取超时时间15秒
            socketChannel.configureBlocking(true);
            // Address reuse must be set before bind, so the fixed local port can be bound again
            // soon after an earlier upload closed it.
            socketChannel.socket().setReuseAddress(true);// 设置套接字是否重复使用

            // 2、绑定发送数据端口
            socketChannel.socket().bind(
                    new InetSocketAddress(NetworkUtil.getLocalWifiIP(context), 9696));

            // 3、连接至服务端
            socketChannel.connect(new InetSocketAddress(java.net.InetAddress.getByName(url.getHost()), port));

            Socket socket = socketChannel.socket();// 连接上之后返回返回一个Socket
            // 获得输出流，向服务器端发送信息
            OutputStream os = socket.getOutputStream();// 字节输出流
            int length = 0;
            // The request line and headers are written by hand, each ending in CRLF, and a bare
            // CRLF ends the header block. The running byte count is only logged.
            String tempString = "POST " + url.getPath() + " HTTP/1.1\r\n";

            os.write(tempString.getBytes());
            length += tempString.getBytes().length;

            tempString = "Accept: image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash,"
                    + " application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application,"
                    + " application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*\r\n";
            os.write(tempString.getBytes());
            length += tempString.getBytes().length;

            tempString = "Accept-Language: zh-CN\r\n";
            os.write(tempString.getBytes());
            length += tempString.getBytes().length;

            String BOUNDARY = "---------------------------7da2137580612"; // 数据分隔线
            tempString = "Content-Type: multipart/form-data; boundary="
                    + BOUNDARY + "\r\n";
            os.write(tempString.getBytes());
            length += tempString.getBytes().length;

            tempString = "Content-Length: " + total + "\r\n";
            os.write(tempString.getBytes());
            length += tempString.getBytes().length;

            tempString = "Connection: Keep-Alive\r\n";
            os.write(tempString.getBytes());
            length += tempString.getBytes().length;

            tempString = "Host: " + url.getHost() + ":" + port + "\r\n";
            os.write(tempString.getBytes());
            length += tempString.getBytes().length;

            tempString = "\r\n";
            os.write(tempString.getBytes());
            length += tempString.getBytes().length;
            HikLog.d(TAG, "length: " + length);

            os.flush();

            BufferedReader in = new BufferedReader(new InputStreamReader(
                    socket.getInputStream()));
            tempString = in.readLine();
            HikLog.d(TAG, tempString + "====");

            // The server must answer the headers with a first line containing "OK" before any file
            // bytes are sent. Otherwise false is returned without calling onFailure.
            if (org.apache.commons.lang3.StringUtils.isEmpty(tempString) || !tempString.contains("OK")) {

                return false;
            }

            FileInputStream inputStream = new FileInputStream(file);
            byte[] bufData = new byte[1024 * 256];
            int readByte = 0;
            long count = 0;
            while ((readByte = inputStream.read(bufData, 0, bufData.length)) != -1) {

                os.write(bufData, 0, readByte);

                count += readByte;
                // Reports each 256 KB chunk with its size, the running total and the file length,
                // so the caller can show progress.
                callBack.onUploading(readByte, count, file.length());
            }

            // Two-second pauses before and after the trailing CRLF leave time for the data to go
            // out before the streams and socket are closed.
            Thread.sleep(2000);
            // 发送文件后需刷新输出流,关闭该输出流后,Socket会同时被关闭
            inputStream.close();

            os.write("\r\n".getBytes());
            os.flush();
            Thread.sleep(2000);

            // 关闭IO
            os.close();
            in.close();

            // 关闭Socket
            socket.close();

            isUploadSuccess = true;
        } catch (Exception e) {

            // Any exception, including a failed bind or connect, is passed to onFailure with its
            // message, and the method returns false.
            callBack.onFailure(e.getMessage());
            e.printStackTrace();
        }
        return isUploadSuccess;
    }


}
