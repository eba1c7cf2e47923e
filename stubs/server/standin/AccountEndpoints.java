package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The backend replacement's endpoints for accounts: SMS codes, register, login, user info, passwords,
 * real-name authentication, sign-in check; and the upload side of the Qiniu storage the app uses
 * (upload tokens, and the form upload host at HostConfig.QINIU_UPLOAD, path "/").
 * An uploaded file is kept in BackendServer.files under "/{bucket}/{key}", so that every web host
 * (all pointed at this server) serves it back there.
 */
final class AccountEndpoints {

    /** The account that the replacement starts with (a user who registered earlier). */
    static final String DEMO_MOBILE = "13800000000";
    static final String DEMO_PASSWORD = "123456";

    /** How long an SMS code may be used, and how long an upload token is valid. */
    private static final long SMS_CODE_MILLIS = 10 * 60 * 1000L;
    private static final long UPLOAD_TOKEN_SECONDS = 3600;
    /** The replacement's own storage key pair: upload tokens are signed with it, as Qiniu's are. */
    private static final String STORAGE_ACCESS_KEY = "standin-access-key";
    private static final String STORAGE_SECRET_KEY = "standin-secret-key";
    /** The storage buckets the app asks tokens for. */
    private static final List<String> BUCKETS = Arrays.asList("authsource", "factsource", "reportsource");

    /** is_authenticated as the app reads it: "1" not yet, "0" submitted and under review, "2" verified. */
    static final String AUTH_NONE = "1";
    static final String AUTH_REVIEW = "0";
    static final String AUTH_DONE = "2";

    private AccountEndpoints() {
    }

    static void register(BackendServer s, Store store) {
        newUser(store, DEMO_MOBILE, DEMO_PASSWORD, "拍客用户");
        // When each mobile's last SMS code was issued.
        Map<String, Long> codeIssued = new ConcurrentHashMap<>();
        // Uploaded files by key: bucket, hash, path.
        Map<String, JSONObject> uploads = new ConcurrentHashMap<>();

        // SMS code for registering or resetting the password: "sent" by printing it to the console.
        s.route("POST", "/v10/sms", c -> {
            String mobile = c.json().getString("mobile");
            requireMobile(mobile);
            String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
            store.smsCodes.put(mobile, code);
            codeIssued.put(mobile, System.currentTimeMillis());
            System.out.println("[sms] 发送到 " + mobile + " 的验证码: " + code);
            return BackendServer.envelope("200", "验证码已发送", null);
        });

        // Register: a new account, signed in at once (the reply is the login's).
        s.route("POST", "/v10/User", c -> {
            JSONObject body = c.json();
            String mobile = body.getString("username");
            requireMobile(mobile);
            checkCode(store, codeIssued, mobile, body.getString("vcode"), false);
            if (store.userByMobile(mobile) != null) {
                throw new BackendServer.Refusal("409", "该手机号已注册");
            }
            String password = checkNewPassword(body.getString("password1"), body.getString("password2"));
            String plate = plate(body.getString("lsprefix"), body.getString("lsarea"), body.getString("lsnum"));
            store.smsCodes.remove(mobile);
            JSONObject u = newUser(store, mobile, password, "拍客" + mobile.substring(7));
            u.put("plate", plate);
            u.put("device_type", body.getString("devicetype"));
            u.put("token", newToken());
            return loginReply(u);
        });

        // Login: a new token each time; the app signs later requests with it.
        s.route("POST", "/v10/testlogin", c -> {
            JSONObject body = c.json();
            JSONObject u = store.userByMobile(body.getString("username"));
            if (u == null) {
                throw new BackendServer.Refusal("404", "该手机号尚未注册");
            }
            if (!u.getString("password").equals(body.getString("password"))) {
                throw new BackendServer.Refusal("403", "密码错误");
            }
            if (isEmpty(body.getString("device_code"))) {
                throw new BackendServer.Refusal("400", "无法获取本机识别码");
            }
            u.put("token", newToken());
            u.put("device_code", body.getString("device_code"));
            return loginReply(u);
        });
        // A user's profile. Unsigned: the app asks for it right after login and register, before it
        // holds the user that would sign the request.
        s.route("GET", "/v10/User/(\\d+)", c -> {
            JSONObject u = store.users.get(c.arg(1));
            if (u == null) {
                throw new BackendServer.Refusal("404", "用户不存在");
            }
            JSONObject p = profile(u);
            String uid = u.getString("userid");
            int facts = 0, reports = 0, fans = 0;
            for (JSONObject post : store.posts.values()) {
                if (uid.equals(post.getString("uid"))) {
                    facts += "fact".equals(post.getString("kind")) ? 1 : 0;
                    reports += "report".equals(post.getString("kind")) ? 1 : 0;
                }
            }
            for (java.util.Set<String> followed : store.follows.values()) {
                fans += followed.contains(uid) ? 1 : 0;
            }
            java.util.Set<String> following = store.follows.get(uid);
            p.put("paikenum", String.valueOf(facts));
            p.put("report_num", String.valueOf(reports));
            p.put("attentionnum", String.valueOf(following == null ? 0 : following.size()));
            p.put("fansnum", String.valueOf(fans));
            return p;
        });

        // Is this device's sign-in still the account's current one? 405 when the account has signed in
        // elsewhere since (or reset its password): the app then logs out.
        s.route("GET", "/v10/SignCheck/(\\d+)", c -> {
            JSONObject u = store.users.get(c.arg(1));
            JSONObject signed = store.signedUser(c);
            if (u == null || signed != u) {
                throw new BackendServer.Refusal("405", "登录已失效，您的账号可能已在其他设备登录，请重新登录");
            }
            return BackendServer.envelope("200", "登录有效", null);
        });

        // Change password (signed in). A refusal is a reply with its status: the screen shows success only on 200.
        s.route("POST", "/v10/User/(\\d+)/Password", c -> {
            JSONObject u = store.requireUser(c, c.arg(1));
            JSONObject body = c.json();
            String password = checkNewPassword(body.getString("password"), body.getString("re_password"));
            u.put("password", password);
            JSONObject out = new JSONObject();
            out.put("new_password", password);
            return out;
        });

        // Forgot password, step 1: is the code right for this registered mobile? The app goes on to the
        // reset screen on any reply, so a refusal is an HTTP error (the app shows its network error then).
        s.route("GET", "/v10/ForgetPassword/([^/]+)/([^/]+)", c -> {
            String mobile = c.arg(1);
            requireRegistered(store, mobile);
            checkCode(store, codeIssued, mobile, c.arg(2), true);
            return null;
        });
        // Forgot password, step 2: the new password; the code is used up, and every device is signed out.
        s.route("POST", "/v10/ResetPassword/([^/]+)", c -> {
            String mobile = c.arg(1);
            JSONObject u = requireRegistered(store, mobile);
            JSONObject body = c.json();
            checkCode(store, codeIssued, mobile, body.getString("vcode"), true);
            String password;
            try {
                password = checkNewPassword(body.getString("password"), body.getString("re_password"));
            } catch (BackendServer.Refusal r) {
                throw new BackendServer.Refusal(400, r.statusCode, r.getMessage());
            }
            store.smsCodes.remove(mobile);
            u.put("password", password);
            u.put("token", "");
            return null;
        });

        // Upload token for a bucket: a new key and a token signed as Qiniu's are (accessKey:sign:policy).
        s.route("GET", "/v10/Token/qiniu/([^/]+)", c -> {
            String bucket = c.arg(1);
            if (!BUCKETS.contains(bucket)) {
                throw new BackendServer.Refusal("404", "没有这个存储空间: " + bucket);
            }
            JSONObject policy = new JSONObject(new LinkedHashMap<>());
            policy.put("scope", bucket);
            policy.put("deadline", System.currentTimeMillis() / 1000 + UPLOAD_TOKEN_SECONDS);
            String encodedPolicy = base64(policy.toJSONString().getBytes(StandardCharsets.UTF_8));
            JSONObject out = new JSONObject();
            out.put("key", UUID.randomUUID().toString().replace("-", ""));
            out.put("token", STORAGE_ACCESS_KEY + ":" + sign(encodedPolicy) + ":" + encodedPolicy);
            return out;
        });

        // The upload host (form upload: token, key, file): keeps the file, answers {"key", "hash"}.
        s.route("POST", "/", c -> {
            Map<String, Part> form = multipart(c);
            Part tokenPart = form.get("token");
            JSONObject policy = checkUploadToken(tokenPart == null ? null : tokenPart.text());
            Part file = form.get("file");
            if (file == null || file.data.length == 0) {
                throw new BackendServer.Refusal(400, "400", "file is empty");
            }
            String scope = policy.getString("scope");
            String bucket = scope.contains(":") ? scope.substring(0, scope.indexOf(':')) : scope;
            String hash = etag(file.data);
            String key = form.containsKey("key") ? form.get("key").text() : hash;
            if (scope.contains(":") && !scope.substring(scope.indexOf(':') + 1).equals(key)) {
                throw new BackendServer.Refusal(403, "403", "key doesn't match with scope");
            }
            String path = "/" + bucket + "/" + key;
            s.files.put(path, new BackendServer.Raw(file.data,
                    file.contentType == null || file.contentType.contains("*") ? "application/octet-stream" : file.contentType));
            JSONObject upload = new JSONObject();
            upload.put("bucket", bucket);
            upload.put("hash", hash);
            upload.put("path", path);
            uploads.put(key, upload);
            JSONObject out = new JSONObject(new LinkedHashMap<>());
            out.put("hash", hash);
            out.put("key", key);
            return new BackendServer.Raw(out.toJSONString().getBytes(StandardCharsets.UTF_8), "application/json");
        });

        // Real-name authentication: name, sex, id card, bank account and the three uploaded photos
        // (own face, id card front and back), which are then reviewed.
        s.route("POST", "/v10/UserAuth/(\\d+)", c -> {
            JSONObject u = store.requireUser(c, c.arg(1));
            JSONObject body = c.json();
            if (AUTH_DONE.equals(u.getString("is_authenticated"))) {
                throw new BackendServer.Refusal("409", "您已通过实名认证");
            }
            String name = body.getString("real_name");
            String idCard = body.getString("id_card");
            if (isEmpty(name)) {
                throw new BackendServer.Refusal("400", "请输入姓名");
            }
            if (idCard == null || idCard.length() != 15 && idCard.length() != 18) {
                throw new BackendServer.Refusal("400", "请输入正确的身份证号");
            }
            Integer sex = body.getInteger("sex");
            if (sex == null || sex != 0 && sex != 1) {
                throw new BackendServer.Refusal("400", "请选择性别");
            }
            JSONArray keys = body.getJSONArray("file_source_key");
            JSONArray hashes = body.getJSONArray("file_source_hash");
            if (keys == null || hashes == null || keys.size() != 3 || hashes.size() != 3) {
                throw new BackendServer.Refusal("400", "请上传本人头像和身份证正反面照片");
            }
            String[] paths = new String[3];
            for (int i = 0; i < 3; i++) {
                JSONObject upload = uploads.get(keys.getString(i));
                if (upload == null || !"authsource".equals(upload.getString("bucket"))
                        || !upload.getString("hash").equals(hashes.getString(i))) {
                    throw new BackendServer.Refusal("400", "照片未上传成功，请重新提交");
                }
                paths[i] = upload.getString("path");
            }
            u.put("real_name", name);
            u.put("sex", sex);
            u.put("id_card", idCard);
            u.put("account_num", body.getString("account_num"));
            u.put("account_name", body.getString("account_name"));
            u.put("face_avatar", paths[0]);
            u.put("idcard_front", paths[1]);
            u.put("idcard_back", paths[2]);
            u.put("is_authenticated", AUTH_REVIEW);
            return BackendServer.envelope("200", "提交成功，请等待审核", null);
        });
    }

    static JSONObject newUser(Store store, String mobile, String password, String nickname) {
        JSONObject u = new JSONObject();
        u.put("userid", store.newId());
        u.put("mobile", mobile);
        u.put("password", password);
        u.put("nickname", nickname);
        u.put("token", "");
        u.put("is_authenticated", AUTH_NONE);
        u.put("usertype", "1");
        u.put("header_image", "");
        u.put("integral", "0");
        store.users.put(u.getString("userid"), u);
        return u;
    }

    /** The reply of login and register: the app's UserIdInfo. */
    private static JSONObject loginReply(JSONObject u) {
        JSONObject out = new JSONObject();
        out.put("uid", u.getString("userid"));
        for (String k : new String[]{"token", "nickname", "header_image", "is_authenticated", "provinceid", "cityid", "usertype"}) {
            out.put(k, u.get(k));
        }
        return out;
    }

    /** The fields of the app's UserInfo; never the password. */
    static JSONObject profile(JSONObject u) {
        JSONObject p = new JSONObject();
        for (String k : new String[]{"userid", "nickname", "is_authenticated", "idcard_front", "idcard_back", "face_avatar",
                "paikenum", "report_num", "attentionnum", "fansnum", "integral", "header_image", "is_signed",
                "provinceid", "cityid", "vip", "vip_end_date", "usertype"}) {
            p.put(k, u.get(k));
        }
        return p;
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static void requireMobile(String mobile) throws BackendServer.Refusal {
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            throw new BackendServer.Refusal("400", "请输入正确的11位手机号");
        }
    }

    private static JSONObject requireRegistered(Store store, String mobile) throws BackendServer.Refusal {
        JSONObject u = store.userByMobile(mobile);
        if (u == null) {
            throw new BackendServer.Refusal(404, "404", "该手机号尚未注册");
        }
        return u;
    }

    /** The last code issued to mobile, used within its time; httpError: refuse with HTTP 400 instead of a reply. */
    private static void checkCode(Store store, Map<String, Long> issued, String mobile, String code, boolean httpError)
            throws BackendServer.Refusal {
        String expected = store.smsCodes.get(mobile);
        Long at = issued.get(mobile);
        int http = httpError ? 400 : 200;
        if (isEmpty(code)) {
            throw new BackendServer.Refusal(http, "400", "请输入验证码");
        }
        if (expected == null || !expected.equals(code)) {
            throw new BackendServer.Refusal(http, "400", "验证码错误");
        }
        if (at == null || System.currentTimeMillis() - at > SMS_CODE_MILLIS) {
            throw new BackendServer.Refusal(http, "400", "验证码已过期，请重新获取");
        }
    }

    /** A new password entered twice: the same, at least 6 characters. */
    private static String checkNewPassword(String password, String repeat) throws BackendServer.Refusal {
        if (isEmpty(password) || isEmpty(repeat)) {
            throw new BackendServer.Refusal("400", "请输入密码");
        }
        if (!password.equals(repeat)) {
            throw new BackendServer.Refusal("400", "两次输入的密码不一致");
        }
        if (password.length() < 6) {
            throw new BackendServer.Refusal("400", "密码不能少于6位");
        }
        return password;
    }

    /** The plate (province, letter, five characters), or "" when none is given. */
    private static String plate(String prefix, String area, String num) throws BackendServer.Refusal {
        if (isEmpty(prefix) && isEmpty(area) && isEmpty(num)) {
            return "";
        }
        if (prefix == null || prefix.length() != 1 || area == null || !area.matches("[A-Z]")
                || num == null || !num.matches("[0-9A-Z]{5}")) {
            throw new BackendServer.Refusal("400", "车牌号不正确");
        }
        return prefix + area + num;
    }

    // ---- the storage side: tokens, form upload, file hash ----

    private static String base64(byte[] b) {
        return Base64.getUrlEncoder().encodeToString(b);
    }

    private static String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(STORAGE_SECRET_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return base64(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The token's put policy, when the token is this server's, unchanged and not expired. */
    private static JSONObject checkUploadToken(String token) throws BackendServer.Refusal {
        String[] parts = token == null ? new String[0] : token.split(":");
        if (parts.length != 3 || !STORAGE_ACCESS_KEY.equals(parts[0]) || !sign(parts[2]).equals(parts[1])) {
            throw new BackendServer.Refusal(401, "401", "bad token");
        }
        JSONObject policy = JSON.parseObject(new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8));
        if (policy.getLongValue("deadline") < System.currentTimeMillis() / 1000) {
            throw new BackendServer.Refusal(401, "401", "expired token");
        }
        return policy;
    }

    /** Qiniu's file hash: SHA-1 of the file (of its 4 MB blocks' SHA-1s when larger), prefixed, URL-safe base64. */
    static String etag(byte[] data) throws Exception {
        int block = 4 * 1024 * 1024;
        if (data.length <= block) {
            byte[] sha = MessageDigest.getInstance("SHA-1").digest(data);
            return base64(concat((byte) 0x16, sha));
        }
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (int off = 0; off < data.length; off += block) {
            all.write(MessageDigest.getInstance("SHA-1").digest(Arrays.copyOfRange(data, off, Math.min(data.length, off + block))));
        }
        return base64(concat((byte) 0x96, MessageDigest.getInstance("SHA-1").digest(all.toByteArray())));
    }

    private static byte[] concat(byte first, byte[] rest) {
        byte[] out = new byte[rest.length + 1];
        out[0] = first;
        System.arraycopy(rest, 0, out, 1, rest.length);
        return out;
    }

    /** One part of a multipart/form-data body. */
    private static final class Part {
        String contentType;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** The parts of a multipart/form-data request by field name. */
    private static Map<String, Part> multipart(BackendServer.Call c) throws BackendServer.Refusal {
        String type = c.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            throw new BackendServer.Refusal(400, "400", "not a multipart form");
        }
        String boundary = type.substring(at + "boundary=".length()).split(";")[0].replace("\"", "").trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = c.body;
        Map<String, Part> parts = new LinkedHashMap<>();
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // the closing delimiter
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            Part part = new Part();
            String name = null;
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    int n = line.indexOf("name=\"");
                    if (n >= 0) {
                        name = line.substring(n + 6, line.indexOf('"', n + 6));
                    }
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            part.data = Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, next - 2)); // CRLF before the delimiter
            if (name != null) {
                parts.put(name, part);
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
