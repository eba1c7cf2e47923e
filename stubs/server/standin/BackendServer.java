package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend and the other web hosts it names (the API, the image hosts, the H5
 * pages, the upload host): a small working replacement that runs on 127.0.0.1 on a free port and keeps
 * its data in memory while it runs. The app is pointed at it through the global.HostConfig settings.
 * Replies have the shape the app parses: {"status_code": "...", "msg": "...", "data": ...}.
 * Endpoints are registered by the Api* classes beside this one.
 */
public class BackendServer {

    /** One endpoint: answers with the reply's data, or throws Refusal. */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** A refused request: the app shows msg. */
    public static class Refusal extends Exception {
        final String statusCode;
        final int httpStatus;

        public Refusal(String statusCode, String msg) {
            this(200, statusCode, msg);
        }

        public Refusal(int httpStatus, String statusCode, String msg) {
            super(msg);
            this.httpStatus = httpStatus;
            this.statusCode = statusCode;
        }
    }

    /** A raw body (a file, a page) instead of the JSON envelope. */
    public static class Raw {
        final byte[] body;
        final String contentType;

        public Raw(byte[] body, String contentType) {
            this.body = body;
            this.contentType = contentType;
        }
    }

    /** One request as a handler sees it. */
    public static class Call {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final byte[] body;
        Matcher matcher;

        Call(String method, String path, Map<String, String> query, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        /** The i-th group of the route's pattern. */
        public String arg(int i) {
            return matcher.group(i);
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The JSON body, or the form fields, as one object. */
        public JSONObject json() {
            String t = text().trim();
            if (t.startsWith("{")) {
                return JSON.parseObject(t);
            }
            return new JSONObject(new LinkedHashMap<String, Object>(parseQuery(t)));
        }

        public String header(String name) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name)) {
                    return e.getValue();
                }
            }
            return null;
        }
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, String regex, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(regex);
            this.handler = handler;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    /** Files kept by path (uploads, pages), served back by GET. */
    public final Map<String, Raw> files = new ConcurrentHashMap<>();
    private HttpServer server;

    /** Adds an endpoint; regex is matched against the whole path (the query string left out). */
    public void route(String method, String regex, Handler handler) {
        routes.add(new Route(method, regex, handler));
    }

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-standin");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        String rawQuery = ex.getRequestURI().getRawQuery();
        Call call = new Call(ex.getRequestMethod(), ex.getRequestURI().getPath(),
                parseQuery(rawQuery == null ? "" : rawQuery), readAll(ex.getRequestBody()));
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            call.headers.put(h.getKey(), h.getValue().get(0));
        }
        int http = 200;
        Object out;
        try {
            out = dispatch(call);
        } catch (Refusal r) {
            http = r.httpStatus;
            out = envelope(r.statusCode, r.getMessage(), null);
        } catch (Exception e) {
            http = 500;
            out = envelope("500", String.valueOf(e), null);
        }
        byte[] body;
        String type;
        if (out instanceof Raw) {
            body = ((Raw) out).body;
            type = ((Raw) out).contentType;
        } else {
            body = JSON.toJSONString(out).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        System.out.println("[backend] " + call.method + " " + ex.getRequestURI() + " -> " + http);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(http, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private Object dispatch(Call call) throws Exception {
        for (Route r : routes) {
            Matcher m = r.pattern.matcher(call.path);
            if ((r.method.equals("*") || r.method.equals(call.method)) && m.matches()) {
                call.matcher = m;
                Object data = r.handler.handle(call);
                // A handler that builds the whole reply (a Raw body, or a map with its own status_code) is sent as it is.
                boolean whole = data instanceof Raw || data instanceof Map && ((Map<?, ?>) data).containsKey("status_code");
                return whole ? data : envelope("200", "成功", data);
            }
        }
        Raw file = files.get(call.path);
        if (file != null && call.method.equals("GET")) {
            return file;
        }
        throw new Refusal(404, "404", "没有这个接口: " + call.method + " " + call.path);
    }

    public static Map<String, Object> envelope(String statusCode, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status_code", statusCode);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    static Map<String, String> parseQuery(String q) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int i = pair.indexOf('=');
            try {
                m.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                        i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            } catch (Exception e) {
                m.put(pair, "");
            }
        }
        return m;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
