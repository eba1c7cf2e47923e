/*
 * Opens TCP connections to HostConfig.RECORDER_IP on port 10080, sends packets built by TCPCommand
 * and parses incoming packet headers. connectServerWithTCPSocket stores its socket in the static
 * field that headsync reads, so a send must have run before a header read. receiveSocket opens a
 * separate connection of its own.
 */
package com.pritatra.paiker.utils;

import com.pritatra.paiker.global.HostConfig;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.UnknownHostException;

public class SocketUtils {
    /**
     * Shared by all instances and replaced on every send.
     */
    private static Socket socket = null;
    /**
     * Sliding 12-byte window over the incoming stream; headsync derives the four fields below from
     * it.
     */
    private byte[] header = new byte[12];
    private int protocolversion = 0;
    private int command;
    private int paralen;
    private byte[] parameter;

    /**
     * 发送命令
     *
     * @param cmd       命令的类型
     * @param parameter 参数的字节串
     * @param tcpCommand TCP 命令对象
     */
    public static void connectServerWithTCPSocket(int cmd, byte[] parameter, final TCPCommand tcpCommand) {
        final int cmd1 = cmd;
        final byte[] newParameter = parameter;
        new Thread() {
            @Override
            public void run() {
                try {
                    byte[] buffer = tcpCommand.BuildCommand(cmd1, newParameter);
                    // Building, connecting and writing run off the calling thread; failures are
                    // only printed, so the caller gets no signal.
                    socket = new Socket(HostConfig.RECORDER_IP, 10080);
                    socket.getOutputStream().write(buffer);
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 在新线程中连接设备，返回此时已取得的输入流
     */
    public static InputStream receiveSocket(Context ctx) throws IOException {
        // A one-element array lets the thread store the stream; the method returns the slot as it
        // is at return time, which is null unless the thread has already filled it.
        final InputStream[] inputStream = new InputStream[1];
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Socket socket = new Socket(HostConfig.RECORDER_IP, 10080);
                    InputStream inputStream1 = socket.getInputStream();
                    inputStream[0] = inputStream1;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();

        return inputStream[0];
    }

    /**
     * 同步到包头，并读取命令和参数
     */
    private void headsync() throws IOException {
        // Each pass shifts the window left by one byte and reads one more, until bytes 0..1 are FF
        // F0 and bytes 4..5 equal PROTOCOL_VERSION; a mismatch keeps sliding.
        while (true) {
            header[0] = header[1];
            header[1] = header[2];
            header[2] = header[3];
            header[3] = header[4];
            header[4] = header[5];
            header[5] = header[6];
            header[6] = header[7];
            header[7] = header[8];
            header[8] = header[9];
            header[9] = header[10];
            header[10] = header[11];
            header[11] = (byte) socket.getInputStream().read();
            if (((header[0] & 255) != 255) || ((header[1] & 255) != 240)) {
                continue;
            } else {
                protocolversion = (header[4] & 255) << 8 | (header[5] & 255);
                if (protocolversion != TCPCommandConstant.PROTOCOL_VERSION)
                    continue;
                // Big-endian, as TCPCommand.BuildCommand writes it: bytes 6..9 are the command and
                // bytes 10..11 the parameter length.
                command = (header[6] & 255) << 24 | (header[7] & 255) << 16 | (header[8] & 255) << 8 | (header[9] & 255);
                paralen = (header[10] & 255) << 8 | (header[11] & 255);
                if (paralen > 0) {
                    parameter = new byte[paralen];
                    socket.getInputStream().read(parameter, 0, paralen);
                }
                break;
            }
        }
    }
}
