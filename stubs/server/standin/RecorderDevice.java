/*
 * Plays a dash-cam on this machine. start fills in-memory settings and a card of loop clips, event
 * clips and snapshots, then serves them on an HTTP server on a free port and accepts TCP control
 * on port 10080. Each control connection runs on its own daemon thread: it finds the packet
 * marker, checks the checksum and passes the command to handle. handle changes the shared state
 * under lock and writes the reply (command + 1) to every open connection. The device clock is an
 * offset from the machine clock until CMD_SYSTEMTIME_SEND_TO_SYS sets it.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stand-in for the generic dash-cam (the code's 192.168.1.1): a plain device on this machine that
 * answers its HTTP requests and its TCP control on port 10080. It keeps its settings, its clock and its
 * files in memory while it runs.
 *
 * HTTP (on a free port of ip):
 *   /ini.htm?cmd=getiniconfig       the settings, one "key=value" a line
 *   /ini.htm?cmd=alarmimagelist     snapshots (DCIM/104snap) as {"type","jpgfolder","jpgdata":[{filename,time,filesize}]}
 *   /ini.htm?cmd=alarmvideolist     event clips (DCIM/101video, thumbnails in DCIM/105thumb)
 *   /ini.htm?cmd=commonvideolist    loop recordings (DCIM/100video, thumbnails in DCIM/103thumb), both as
 *                                   {"type","imagefolder","mp4folder","titlefolder","mp4data":[{filename,filesize,time,
 *                                   duration,trigger,thumb,thumbsize,title,titlesize,associateddata:[{position,image}]}]}
 *   /DCIM/folder/name               the files (Range requests answered), newest first in the lists
 *   /livesubstream.h264             the live sub stream: H.264 NAL units, 25 a second, while the client reads
 *
 * TCP control (ip:10080): packets with the 12-byte header of the app's utils.TCPCommand (0xFF 0xF0, checksum,
 * version 0x0100, command, parameter length) and the commands of utils.TCPCommandConstant. Settings take a
 * one-byte value; their reply (command + 1) carries one byte, 0 done or 1 refused. The SD card and file
 * information replies carry a JSON object. Replies go to every open control connection, because the app sends
 * each command on a connection of its own and reads replies on the one its TCP service keeps. While its clock
 * has not been set by the app, the device asks for the time (CMD_SYSTEMTIME_NEED_FORCE_UPDATE) on each new
 * connection. A connection silent for 30 s is closed.
 */
public final class RecorderDevice {

    /** The device's Wi-Fi MAC: the BSSID the phone sees on its hot spot. The starting account has it bound. */
    static final String MAC = "0c:8c:24:3a:51:7e";
    /** Its serial number, as the backend keeps it beside the MAC. */
    static final String SERIAL = "PK-C1-2018-0313-517E";

    private static final int CONTROL_PORT = 10080;
    private static final int IDLE_TIMEOUT = 30 * 1000;
    private static final long CARD_SIZE = 32L * 1024 * 1024 * 1024;
    /** The device's clock runs from this time until the app sets it. */
    private static final LocalDateTime FACTORY_TIME = LocalDateTime.of(2018, 3, 13, 8, 0, 0);
    /** Its GPS fix, as NMEA latitude and longitude fields. */
    private static final String GPS = "3114.5000,N,12128.3000,E";

    private static final String PHOTO_DIR = "/DCIM/104snap/";
    private static final String EVENT_DIR = "/DCIM/101video/";
    private static final String EVENT_THUMB_DIR = "/DCIM/105thumb/";
    private static final String LOOP_DIR = "/DCIM/100video/";
    private static final String LOOP_THUMB_DIR = "/DCIM/103thumb/";

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private static final DateTimeFormatter NAME = DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss");

    // ---- commands (utils.TCPCommandConstant) ----
    private static final int CMD_HEART_BEAT = 0x11110001;
    private static final int CMD_DISCONNECT_BY_CLIENT = 0x11110002;
    private static final int CMD_SYSTEMTIME_NEED_FORCE_UPDATE = 0x6001;
    private static final int CMD_SYSTEMTIME_SEND_TO_SYS = 0x6003;
    private static final int CMD_CARCAM_SHAPSHOT = 0x4003;
    private static final int CMD_DELETE_ALARM_IMG_FILE = 0x8001;
    private static final int CMD_DELETE_ALARM_VIDEO_FILE = 0x8003;
    private static final int CMD_DELETE_COMMON_VIDEO_FILE = 0x8005;
    private static final int CMD_GET_SD_INFO = 0x8007;
    private static final int CMD_GET_FILE_INFO = 0x8009;
    private static final int CMD_FORMAT_SD_CARD = 0x800F;
    private static final int CMD_SETFUNC_PLAY_VOLUME = 0x7003;
    private static final int CMD_SETFUNC_GSENSOR_LEVEL = 0x7009;
    /** Format parameter: only the alarm partitions (event clips and snapshots). */
    private static final int CARCAM_DELETE_ALARM = 2;

    /** The on/off settings by command, with their ini keys. */
    private static final Map<Integer, String> SWITCHES = new LinkedHashMap<>();

    static {
        SWITCHES.put(0x7005, "snapshot_associate_video");
        SWITCHES.put(0x7007, "audiorecord");
        SWITCHES.put(0x710F, "xunfeivoicewakeup");
        SWITCHES.put(0x7105, "voice_gps");
        SWITCHES.put(0x7107, "voice_g_snapshot");
        SWITCHES.put(0x7109, "voice_a_snapshot");
        SWITCHES.put(0x710B, "voice_m_snapshot");
    }

    /** G-sensor levels: high, middle, low, off. */
    private static final int[] GSENSOR_LEVELS = {8, 12, 14, 254};

    private static final Object lock = new Object();
    private static final Map<String, String> ini = new LinkedHashMap<>();
    /** Files by path; the lists below hold their entries, newest first. */
    private static final Map<String, byte[]> files = new LinkedHashMap<>();
    private static final List<JSONObject> photos = new ArrayList<>();
    private static final List<JSONObject> events = new ArrayList<>();
    private static final List<JSONObject> loops = new ArrayList<>();
    private static Duration clockOffset = Duration.between(LocalDateTime.now(), FACTORY_TIME);
    private static boolean clockSet;
    private static final List<Connection> connections = new CopyOnWriteArrayList<>();
    private static final Random random = new Random(517);

    private RecorderDevice() {
    }

    /** Starts the device on ip; returns the port of its HTTP server. */
    public static int start(String ip) throws Exception {
        synchronized (lock) {
            ini.put("volume", "12");
            ini.put("snapshot_associate_video", "1");
            ini.put("audiorecord", "1");
            ini.put("xunfeivoicewakeup", "0");
            ini.put("voice_gps", "1");
            ini.put("voice_a_snapshot", "1");
            ini.put("voice_m_snapshot", "1");
            ini.put("voice_g_snapshot", "0");
            ini.put("gensor_level", "12");
            // What the card holds when the app first meets the device.
            for (int minute = 0; minute < 9; minute += 3) {
                addLoop(LocalDateTime.of(2018, 3, 12, 10, minute, 0));
            }
            LocalDateTime[] moments = {LocalDateTime.of(2018, 3, 12, 10, 1, 15),
                    LocalDateTime.of(2018, 3, 12, 10, 6, 40), LocalDateTime.of(2018, 3, 13, 7, 52, 5)};
            for (LocalDateTime t : moments) {
                String photo = addPhoto(t);
                addEvent(t, photo);
            }
            addPhoto(LocalDateTime.of(2018, 3, 13, 7, 55, 30));
        }

        HttpServer http = HttpServer.create(new InetSocketAddress(ip, 0), 0);
        http.createContext("/", RecorderDevice::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> daemon(r, "recorder-http")));
        http.start();

        ServerSocket control = new ServerSocket();
        control.setReuseAddress(true);
        control.bind(new InetSocketAddress(InetAddress.getByName(ip), CONTROL_PORT));
        daemon(() -> accept(control), "recorder-control").start();
        return http.getAddress().getPort();
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    // ------------------------------------------------------------------ files

    private static LocalDateTime now() {
        return LocalDateTime.now().plus(clockOffset);
    }

    /** A free base name for a file taken at t, e.g. 20180312_101500 (then _2, _3 within the same second). */
    private static String freeName(LocalDateTime t, String dir, String ext) {
        String base = NAME.format(t);
        String name = base;
        for (int i = 2; files.containsKey(dir + name + ext); i++) {
            name = base + "_" + i;
        }
        return name;
    }

    private static String addPhoto(LocalDateTime t) {
        String name = freeName(t, PHOTO_DIR, ".jpg") + ".jpg";
        byte[] jpg = jpeg(640, 360);
        files.put(PHOTO_DIR + name, jpg);
        JSONObject p = new JSONObject(true);
        p.put("filename", name);
        p.put("time", TIME.format(t));
        p.put("filesize", String.valueOf(jpg.length));
        photos.add(0, p);
        return name;
    }

    /** An event clip of 10 s around t, linked to the snapshot image and the GPS fix of that moment. */
    private static void addEvent(LocalDateTime t, String image) {
        String base = freeName(t, EVENT_DIR, ".mp4");
        JSONObject v = clip(base, t, 10, EVENT_DIR, EVENT_THUMB_DIR, 1024 * 1024, "1");
        JSONArray associated = new JSONArray();
        JSONObject a = new JSONObject(true);
        a.put("position", TIME.format(t) + "," + GPS);
        a.put("image", image);
        associated.add(a);
        v.put("associateddata", associated);
        events.add(0, v);
    }

    /** A loop recording of 3 minutes from t. */
    private static void addLoop(LocalDateTime t) {
        String base = freeName(t, LOOP_DIR, ".mp4");
        JSONObject v = clip(base, t, 180, LOOP_DIR, LOOP_THUMB_DIR, 2 * 1024 * 1024, "0");
        v.put("associateddata", new JSONArray());
        loops.add(0, v);
    }

    private static JSONObject clip(String base, LocalDateTime t, int seconds, String dir, String thumbDir, int size,
                                   String trigger) {
        byte[] mp4 = mp4(size);
        byte[] thumb = jpeg(160, 90);
        files.put(dir + base + ".mp4", mp4);
        files.put(thumbDir + base + ".jpg", thumb);
        JSONObject v = new JSONObject(true);
        v.put("filename", base + ".mp4");
        v.put("filesize", String.valueOf(mp4.length));
        v.put("time", TIME.format(t));
        v.put("duration", String.valueOf(seconds));
        v.put("trigger", trigger);
        v.put("thumb", base + ".jpg");
        v.put("thumbsize", String.valueOf(thumb.length));
        // The app shows the title as the clip's picture, so it names the thumbnail.
        v.put("title", base + ".jpg");
        v.put("titlesize", String.valueOf(thumb.length));
        return v;
    }

    private static boolean removeEntry(List<JSONObject> list, String dir, String thumbDir, String name) {
        for (Iterator<JSONObject> it = list.iterator(); it.hasNext(); ) {
            JSONObject e = it.next();
            if (e.getString("filename").equals(name)) {
                it.remove();
                files.remove(dir + name);
                if (thumbDir != null) {
                    files.remove(thumbDir + e.getString("thumb"));
                }
                return true;
            }
        }
        return false;
    }

    private static void clear(List<JSONObject> list, String dir, String thumbDir) {
        while (!list.isEmpty()) {
            removeEntry(list, dir, thumbDir, list.get(0).getString("filename"));
        }
    }

    private static long size(List<JSONObject> list) {
        long n = 0;
        for (JSONObject e : list) {
            n += e.getLongValue("filesize") + e.getLongValue("thumbsize");
        }
        return n;
    }

    /** A small JPEG picture in a colour of its own. */
    private static byte[] jpeg(int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(random.nextInt(0xFFFFFF)));
        g.fillRect(0, 0, w, h);
        g.setColor(new Color(random.nextInt(0xFFFFFF)));
        g.fillRect(0, h * 2 / 3, w, h / 3);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** An MP4 container of the given size: an ftyp box and an mdat box of recorded data. */
    private static byte[] mp4(int size) {
        // The clips are an ftyp box and one mdat box of random bytes, with no moov box. Unlike a
        // recorded MP4, they carry no track or sample table, so a player cannot decode them; only
        // their size and first bytes look like a video file.
        byte[] b = new byte[size];
        random.nextBytes(b);
        byte[] ftyp = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        System.arraycopy(ftyp, 0, b, 0, ftyp.length);
        int mdat = size - ftyp.length;
        b[24] = (byte) (mdat >>> 24);
        b[25] = (byte) (mdat >>> 16);
        b[26] = (byte) (mdat >>> 8);
        b[27] = (byte) mdat;
        b[28] = 'm';
        b[29] = 'd';
        b[30] = 'a';
        b[31] = 't';
        return b;
    }

    // ------------------------------------------------------------------ HTTP

    private static void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        int status = 200;
        try {
            // Only GET is answered here; a HEAD request gets 405, although HTTP expects a
            // general-purpose server to answer HEAD like GET without the body.
            if (!ex.getRequestMethod().equals("GET")) {
                status = 405;
                send(ex, 405, "text/plain; charset=utf-8", "method not allowed".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/ini.htm")) {
                String cmd = BackendServer.parseQuery(query == null ? "" : query).get("cmd");
                byte[] body = page(cmd);
                if (body == null) {
                    status = 404;
                    send(ex, 404, "text/plain; charset=utf-8", ("unknown cmd: " + cmd).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, cmd.equals("getiniconfig") ? "text/plain; charset=utf-8" : "application/json; charset=utf-8", body);
                }
            } else if (path.equals("/livesubstream.h264")) {
                live(ex);
            } else {
                byte[] file;
                synchronized (lock) {
                    file = files.get(path);
                }
                if (file == null) {
                    status = 404;
                    send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    status = file(ex, file, path.endsWith(".mp4") ? "video/mp4" : "image/jpeg");
                }
            }
        } finally {
            System.out.println("[recorder] GET " + ex.getRequestURI() + " -> " + status);
            ex.close();
        }
    }

    private static byte[] page(String cmd) {
        if (cmd == null) {
            return null;
        }
        synchronized (lock) {
            switch (cmd) {
                case "getiniconfig": {
                    StringBuilder sb = new StringBuilder();
                    for (Map.Entry<String, String> e : ini.entrySet()) {
                        sb.append(e.getKey()).append('=').append(e.getValue()).append('\n');
                    }
                    return sb.toString().getBytes(StandardCharsets.UTF_8);
                }
                case "alarmimagelist": {
                    JSONObject o = new JSONObject(true);
                    o.put("type", "JPG");
                    o.put("jpgfolder", PHOTO_DIR);
                    o.put("jpgdata", new JSONArray(new ArrayList<Object>(photos)));
                    return JSON.toJSONBytes(o);
                }
                case "alarmvideolist":
                    return videoList(events, EVENT_DIR, EVENT_THUMB_DIR);
                case "commonvideolist":
                    return videoList(loops, LOOP_DIR, LOOP_THUMB_DIR);
                default:
                    return null;
            }
        }
    }

    private static byte[] videoList(List<JSONObject> list, String dir, String thumbDir) {
        JSONObject o = new JSONObject(true);
        o.put("type", "MP4");
        o.put("imagefolder", thumbDir);
        o.put("mp4folder", dir);
        o.put("titlefolder", thumbDir);
        o.put("mp4data", new JSONArray(new ArrayList<Object>(list)));
        return JSON.toJSONBytes(o);
    }

    /** Sends a file, or the part asked for by "Range: bytes=from-". */
    private static int file(HttpExchange ex, byte[] file, String type) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = 0;
        // Only the open-ended "bytes=N-" form is honoured. Any other Range value, such as a closed
        // range like bytes=0-99, a suffix range or several ranges, gets the whole file with 200,
        // where an HTTP server that supports ranges would send 206 with just that part.
        if (range != null && range.matches("bytes=\\d+-")) {
            long asked = Long.parseLong(range.substring(6, range.length() - 1));
            if (asked >= file.length) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
                ex.sendResponseHeaders(416, -1);
                return 416;
            }
            from = (int) asked;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        int status = 200;
        if (from > 0) {
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
        }
        ex.sendResponseHeaders(status, file.length - from);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(file, from, file.length - from);
        } catch (IOException e) {
            // the client stopped the download
        }
        return status;
    }

    /** The live sub stream: parameter sets, then a picture every 40 ms (a key picture each second) until the client goes. */
    private static void live(HttpExchange ex) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "video/h264");
        ex.sendResponseHeaders(200, 0);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(nal(0x67, 16));
            os.write(nal(0x68, 4));
            for (int frame = 0; ; frame++) {
                os.write(nal(frame % 25 == 0 ? 0x65 : 0x41, frame % 25 == 0 ? 4096 : 512));
                os.flush();
                Thread.sleep(40);
            }
        } catch (IOException | InterruptedException e) {
            // the viewer closed the stream
        }
    }

    private static byte[] nal(int header, int payload) {
        // Each unit is an Annex B start code, a header byte and a random payload, not encoded
        // video. The header bytes give the standard H.264 types (0x67 SPS, 0x68 PPS, 0x65 IDR
        // slice, 0x41 non-IDR slice), so a reader can split and classify the units, but a decoder
        // cannot decode the payloads. Zero bytes become 1 instead of taking H.264's 0x03 escape.
        byte[] b = new byte[5 + payload];
        random.nextBytes(b);
        b[0] = 0;
        b[1] = 0;
        b[2] = 0;
        b[3] = 1;
        b[4] = (byte) header;
        for (int i = 5; i < b.length; i++) {
            if (b[i] == 0) {
                b[i] = 1; // no start code inside a unit
            }
        }
        return b;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    // ------------------------------------------------------------------ TCP control

    private static void accept(ServerSocket server) {
        while (true) {
            try {
                Socket s = server.accept();
                Connection c = new Connection(s);
                connections.add(c);
                daemon(c::run, "recorder-connection").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One control connection: reads packets and handles each command. */
    private static final class Connection {
        private final Socket socket;

        Connection(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try {
                socket.setSoTimeout(IDLE_TIMEOUT);
                boolean ask;
                synchronized (lock) {
                    ask = !clockSet;
                }
                if (ask) {
                    write(CMD_SYSTEMTIME_NEED_FORCE_UPDATE, null);
                }
                InputStream in = socket.getInputStream();
                byte[] header = new byte[12];
                while (true) {
                    int b = in.read();
                    if (b < 0) {
                        break;
                    }
                    // Slide one byte in until the header starts with the 0xFF 0xF0 marker.
                    System.arraycopy(header, 1, header, 0, 11);
                    header[11] = (byte) b;
                    if ((header[0] & 0xFF) != 0xFF || (header[1] & 0xFF) != 0xF0
                            || ((header[4] & 0xFF) << 8 | (header[5] & 0xFF)) != 0x0100) {
                        continue;
                    }
                    int command = (header[6] & 0xFF) << 24 | (header[7] & 0xFF) << 16 | (header[8] & 0xFF) << 8 | (header[9] & 0xFF);
                    int length = (header[10] & 0xFF) << 8 | (header[11] & 0xFF);
                    int checksum = (header[2] & 0xFF) << 8 | (header[3] & 0xFF);
                    byte[] parameter = new byte[length];
                    for (int off = 0; off < length; ) {
                        int n = in.read(parameter, off, length - off);
                        if (n < 0) {
                            return;
                        }
                        off += n;
                    }
                    header = new byte[12];
                    if (checksum != checksum(command, parameter)) {
                        System.out.println("[recorder] bad checksum, command 0x" + Integer.toHexString(command) + " dropped");
                        continue;
                    }
                    if (command == CMD_DISCONNECT_BY_CLIENT) {
                        break;
                    }
                    handle(command, parameter);
                }
            } catch (SocketTimeoutException e) {
                // silent for too long
            } catch (IOException e) {
                // the app went away
            } finally {
                close();
            }
        }

        void write(int command, byte[] parameter) {
            byte[] packet = packet(command, parameter);
            synchronized (this) {
                try {
                    OutputStream out = socket.getOutputStream();
                    out.write(packet);
                    out.flush();
                } catch (IOException e) {
                    close();
                }
            }
        }

        void close() {
            connections.remove(this);
            try {
                socket.close();
            } catch (IOException e) {
                // closed already
            }
        }
    }

    private static void handle(int command, byte[] p) {
        System.out.println("[recorder] command 0x" + Integer.toHexString(command) + ", " + p.length + " byte(s)");
        byte[] reply = null;
        synchronized (lock) {
            if (SWITCHES.containsKey(command)) {
                boolean ok = p.length == 1 && (p[0] == 0 || p[0] == 1);
                if (ok) {
                    ini.put(SWITCHES.get(command), String.valueOf(p[0]));
                }
                reply = result(ok);
            } else {
                switch (command) {
                    case CMD_HEART_BEAT:
                        return;
                    case CMD_SETFUNC_PLAY_VOLUME: {
                        boolean ok = p.length == 1 && (p[0] & 0xFF) <= 100;
                        if (ok) {
                            ini.put("volume", String.valueOf(p[0] & 0xFF));
                        }
                        reply = result(ok);
                        break;
                    }
                    case CMD_SETFUNC_GSENSOR_LEVEL: {
                        // One byte sets the level; any other parameter only asks for it.
                        if (p.length != 1) {
                            reply = new byte[]{0, (byte) Integer.parseInt(ini.get("gensor_level"))};
                            break;
                        }
                        boolean ok = false;
                        for (int level : GSENSOR_LEVELS) {
                            ok |= level == (p[0] & 0xFF);
                        }
                        if (ok) {
                            ini.put("gensor_level", String.valueOf(p[0] & 0xFF));
                        }
                        reply = result(ok);
                        break;
                    }
                    case CMD_SYSTEMTIME_SEND_TO_SYS: {
                        boolean ok = false;
                        if (p.length == 7) {
                            try {
                                LocalDateTime t = LocalDateTime.of((p[0] & 0xFF) << 8 | (p[1] & 0xFF), p[2], p[3], p[4], p[5], p[6]);
                                clockOffset = Duration.between(LocalDateTime.now(), t);
                                clockSet = true;
                                ok = true;
                            } catch (RuntimeException e) {
                                // not a time
                            }
                        }
                        reply = result(ok);
                        break;
                    }
                    case CMD_CARCAM_SHAPSHOT: {
                        LocalDateTime t = now();
                        String photo = addPhoto(t);
                        if ("1".equals(ini.get("snapshot_associate_video"))) {
                            addEvent(t, photo);
                        }
                        return;
                    }
                    case CMD_DELETE_ALARM_IMG_FILE:
                    case CMD_DELETE_ALARM_VIDEO_FILE:
                    case CMD_DELETE_COMMON_VIDEO_FILE: {
                        boolean ok = p.length > 0;
                        for (String name : new String(p, StandardCharsets.UTF_8).split("\n")) {
                            boolean found = !name.contains("/") && (command == CMD_DELETE_ALARM_IMG_FILE
                                    ? removeEntry(photos, PHOTO_DIR, null, name)
                                    : command == CMD_DELETE_ALARM_VIDEO_FILE
                                    ? removeEntry(events, EVENT_DIR, EVENT_THUMB_DIR, name)
                                    : removeEntry(loops, LOOP_DIR, LOOP_THUMB_DIR, name));
                            ok &= found;
                        }
                        reply = result(ok);
                        break;
                    }
                    case CMD_GET_SD_INFO: {
                        JSONObject o = new JSONObject(true);
                        o.put("totalspace", CARD_SIZE);
                        o.put("freespace", CARD_SIZE - size(photos) - size(events) - size(loops));
                        reply = JSON.toJSONBytes(o);
                        break;
                    }
                    case CMD_GET_FILE_INFO: {
                        JSONObject o = new JSONObject(true);
                        o.put("commonvideosize", size(loops));
                        o.put("alarmvideosize", size(events));
                        o.put("alarmjpgsize", size(photos));
                        reply = JSON.toJSONBytes(o);
                        break;
                    }
                    case CMD_FORMAT_SD_CARD: {
                        if (p.length == 0 || p[0] != CARCAM_DELETE_ALARM) {
                            clear(loops, LOOP_DIR, LOOP_THUMB_DIR);
                        }
                        clear(events, EVENT_DIR, EVENT_THUMB_DIR);
                        clear(photos, PHOTO_DIR, null);
                        reply = result(true);
                        break;
                    }
                    default:
                        return;
                }
            }
        }
        for (Connection c : connections) {
            c.write(command + 1, reply);
        }
    }

    private static byte[] result(boolean ok) {
        return new byte[]{(byte) (ok ? 0 : 1)};
    }

    /** A packet as utils.TCPCommand builds it. */
    private static byte[] packet(int command, byte[] parameter) {
        int length = parameter == null ? 0 : parameter.length;
        byte[] b = new byte[12 + length];
        int sum = checksum(command, parameter == null ? new byte[0] : parameter);
        b[0] = (byte) 0xFF;
        b[1] = (byte) 0xF0;
        b[2] = (byte) (sum >> 8);
        b[3] = (byte) sum;
        b[4] = 0x01;
        b[5] = 0x00;
        b[6] = (byte) (command >>> 24);
        b[7] = (byte) (command >>> 16);
        b[8] = (byte) (command >>> 8);
        b[9] = (byte) command;
        b[10] = (byte) (length >> 8);
        b[11] = (byte) length;
        if (length > 0) {
            System.arraycopy(parameter, 0, b, 12, length);
        }
        return b;
    }

    /** The sum of the version, command and length bytes and of the parameter bytes, each signed, low 16 bits. */
    private static int checksum(int command, byte[] parameter) {
        byte[] h = {0x01, 0x00, (byte) (command >>> 24), (byte) (command >>> 16), (byte) (command >>> 8), (byte) command,
                (byte) (parameter.length >> 8), (byte) parameter.length};
        int sum = 0;
        for (byte x : h) {
            sum += x;
        }
        for (byte x : parameter) {
            sum += x;
        }
        return sum & 0xFFFF;
    }
}
