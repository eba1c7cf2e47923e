package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

/**
 * The backend replacement's endpoints for publishing: uploads, facts, reports, report types, road data.
 * Upload tokens and the Qiniu form upload ("/") are AccountEndpoints'; here is Qiniu's resumable upload
 * (mkblk, bput, mkfile), which the SDK uses for files over 4 MB (videos), keeping the file the same way
 * (BackendServer.files under "/{bucket}/{key}"). A fact or report goes into Store.posts (kind "fact" or
 * "report") with the fields FeedEndpoints describes; its files are the uploaded paths. A report also keeps
 * report_class ("1" evidence, "2" clue), gps, file_create_time, file_device_type and process, and starts
 * with status "0" (waiting to be accepted).
 * Also the pages the report screens open: the report example (H5 host) and the clue/evidence notices
 * (notice host).
 */
final class PublishEndpoints {

    /** Report types: id, name, report_type ("1" evidence, "2" clue), post_type ("0": every field of the form is required). */
    private static final String[][] REPORT_TYPES = {
            {"101", "违法停车", "1", "0"},
            {"102", "闯红灯", "1", "0"},
            {"103", "不按导向车道行驶", "1", "0"},
            {"104", "违法变道、加塞", "1", "0"},
            {"105", "机动车不礼让行人", "1", "0"},
            {"201", "酒后驾驶线索", "2", "1"},
            {"202", "假牌、套牌车线索", "2", "1"},
            {"203", "非法营运线索", "2", "1"},
    };
    /** The road data of an area: road name and the traffic police unit it belongs to. */
    private static final String[][] ROADS = {
            {"文一路", "交警一中队"},
            {"文二路", "交警一中队"},
            {"文三路", "交警一中队"},
            {"天目山路", "交警二中队"},
            {"莫干山路", "交警二中队"},
            {"延安路", "交警三中队"},
            {"教工路", "交警三中队"},
    };
    private static final String[] DIRECTIONS = {"由东向西", "由西向东", "由南向北", "由北向南"};
    private static final int BLOCK = 4 * 1024 * 1024;

    private PublishEndpoints() {
    }

    static void register(BackendServer s, Store store) {
        // Blocks of resumable uploads while they are being put: ctx -> bytes so far.
        Map<String, ByteArrayOutputStream> blocks = new ConcurrentHashMap<>();

        // Report types of the user's area, evidence and clue kinds apart.
        s.route("GET", "/v10/ReportTypeList", c -> {
            store.requireUser(c, c.query.get("uid"));
            requireArea(c.query.get("area"));
            JSONArray evidence = new JSONArray();
            JSONArray clue = new JSONArray();
            for (String[] t : REPORT_TYPES) {
                JSONObject o = new JSONObject(new LinkedHashMap<>());
                o.put("id", t[0]);
                o.put("name", t[1]);
                o.put("report_type", t[2]);
                o.put("post_type", t[3]);
                (t[2].equals("1") ? evidence : clue).add(o);
            }
            JSONObject out = new JSONObject();
            out.put("evidence_type_list", evidence);
            out.put("clue_type_list", clue);
            return out;
        });

        // The road data file of a district: one Row a road, with the unit in charge of it (group). The key
        // and token are those /XmlKey (FeedEndpoints) issues: "road_{area}_{version}", md5("{uid}:{area}").
        s.route("GET", "/v10/RoadXml", c -> {
            Matcher key = Pattern.compile("road_(\\d{6})_\\d+").matcher(String.valueOf(c.query.get("xml_key")));
            String uid = c.query.get("uid");
            if (!key.matches() || !store.users.containsKey(String.valueOf(uid))
                    || !BackendServer.md5(uid + ":" + key.group(1)).equals(c.query.get("token"))) {
                throw new BackendServer.Refusal(403, "403", "路段信息下载凭证无效");
            }
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Roads>\n");
            for (int i = 0; i < ROADS.length; i++) {
                xml.append("  <Row><Number>").append(i + 1).append("</Number><road>").append(ROADS[i][0])
                        .append("</road><group>").append(ROADS[i][1]).append("</group></Row>\n");
            }
            xml.append("</Roads>\n");
            return new BackendServer.Raw(xml.toString().getBytes(StandardCharsets.UTF_8), "text/xml; charset=utf-8");
        });

        // Post a fact: text, place, photos (or a video's cover and the video) uploaded to the factsource bucket.
        s.route("POST", "/v10/Sources", c -> {
            JSONObject body = c.json();
            JSONObject u = store.requireUser(c, body.getString("uid"));
            String content = body.getString("content");
            if (isBlank(content)) {
                throw new BackendServer.Refusal("400", "请输入内容描述");
            }
            if (isBlank(body.getString("address")) || isBlank(body.getString("postionx")) || isBlank(body.getString("postiony"))) {
                throw new BackendServer.Refusal("400", "请点击定位");
            }
            int fileType = body.getIntValue("fact_file_type");
            JSONArray keys = body.getJSONArray("file_source_key");
            JSONArray hashes = body.getJSONArray("file_source_hash");
            int n = keys == null ? 0 : keys.size();
            if (fileType != 1 && fileType != 2 || n == 0 || hashes == null || hashes.size() != n
                    || fileType == 1 && n > 9 || fileType == 2 && n != 2) {
                throw new BackendServer.Refusal("400", fileType == 2 ? "请上传视频" : "请上传1到9张图片");
            }
            JSONArray files = new JSONArray();
            for (int i = 0; i < n; i++) {
                files.add(uploaded(s, "factsource", keys.getString(i), hashes.getString(i)));
            }
            JSONObject post = newPost(store, u, "fact", content.trim(), files, fileType);
            post.put("title", "");
            post.put("typeid", body.getString("fact_type_id"));
            post.put("anonymous", body.getIntValue("is_anonymous") == 1 ? "1" : "0");
            post.put("address", body.getString("address"));
            post.put("address_show", body.getIntValue("address_show") == 0 ? "0" : "1");
            post.put("area", body.getString("area_code"));
            post.put("x", body.getString("postionx"));
            post.put("y", body.getString("postiony"));
            store.posts.put(post.getString("id"), post);
            u.put("paikenum", String.valueOf(count(store, u, "fact")));
            return BackendServer.envelope("200", "发布成功", null);
        });

        // Report a violation: type, place with its unit, time, plate, colour, direction, and the
        // photos (or the video) uploaded to the reportsource bucket. It waits to be accepted.
        s.route("POST", "/v10/ReportSources/cosiness", c -> {
            JSONObject body = c.json();
            JSONObject u = store.requireUser(c, body.getString("uid"));
            String[] type = null;
            for (String[] t : REPORT_TYPES) {
                if (t[0].equals(body.getString("type"))) {
                    type = t;
                }
            }
            if (type == null) {
                throw new BackendServer.Refusal("400", "请填写正确的举报类型");
            }
            requireArea(body.getString("area_code"));
            if (type[3].equals("0")) {
                if (isBlank(body.getString("place"))) {
                    throw new BackendServer.Refusal("400", "请填写正确的违法地点");
                }
                if (isBlank(body.getString("vehicle_color"))) {
                    throw new BackendServer.Refusal("400", "请填写正确的车辆颜色");
                }
                if (!plate(body.getString("plate_number"))) {
                    throw new BackendServer.Refusal("400", "请填写正确的违法车牌");
                }
                if (!unitOf(body.getString("place")).equals(body.getString("manager_office"))) {
                    throw new BackendServer.Refusal("400", "找不到对应的管辖单位，请从路段信息中选择对应的路段");
                }
                if (!Arrays.asList(DIRECTIONS).contains(body.getString("direction"))) {
                    throw new BackendServer.Refusal("400", "请选择正确的行驶方向");
                }
            }
            if (isBlank(body.getString("report_time"))) {
                throw new BackendServer.Refusal("400", "请选择违法时间");
            }
            int fileType = body.getIntValue("report_file_type");
            JSONArray keys = body.getJSONArray(fileType == 1 ? "img" : "video");
            int n = keys == null ? 0 : keys.size();
            if (n == 0 || fileType == 1 && n > 9 || fileType != 1 && n != 2) {
                throw new BackendServer.Refusal("400", fileType == 1 ? "请上传1到9张图片" : "请上传视频");
            }
            // A video comes as its key and the key with Qiniu's frame-grab query (the cover): files are
            // cover and video, as for every video post.
            JSONArray files = new JSONArray();
            for (int i = 0; i < n; i++) {
                String path = uploaded(s, "reportsource", keys.getString(i), null);
                files.add(keys.getString(i).contains("?") ? path + keys.getString(i).substring(keys.getString(i).indexOf('?')) : path);
            }
            if (fileType != 1) {
                files.add(0, files.remove(1));
            }
            String content = body.getString("content");
            JSONObject post = newPost(store, u, "report", isBlank(content) ? "" : content.trim(), files, fileType == 1 ? 1 : 2);
            post.put("report_type", type[1]);
            post.put("report_class", type[2]);
            post.put("place", body.getString("place"));
            post.put("area", body.getString("area_code"));
            post.put("happen_date", body.getString("report_time"));
            post.put("car_num", body.getString("plate_number"));
            post.put("car_type", "");
            post.put("car_color", body.getString("vehicle_color"));
            post.put("car_direction", body.getString("direction"));
            post.put("manager_office", body.getString("manager_office"));
            post.put("gps", body.getString("GPS"));
            post.put("file_create_time", body.getString("file_create_time"));
            post.put("file_device_type", body.getString("file_device_type"));
            post.put("status", "0");
            post.put("prize", "");
            post.put("process", new JSONArray());
            store.posts.put(post.getString("id"), post);
            u.put("report_num", String.valueOf(count(store, u, "report")));
            return BackendServer.envelope("200", "提交成功", null);
        });

        // Qiniu resumable upload: a block's first chunk (mkblk), its further chunks (bput), the file from its blocks (mkfile).
        s.route("POST", "/mkblk/(\\d+)", c -> {
            upToken(c);
            int size = Integer.parseInt(c.arg(1));
            if (size <= 0 || size > BLOCK || c.body.length > size) {
                throw new BackendServer.Refusal(400, "400", "invalid block size");
            }
            String ctx = UUID.randomUUID().toString().replace("-", "");
            ByteArrayOutputStream block = new ByteArrayOutputStream(size);
            block.write(c.body);
            blocks.put(ctx, block);
            return chunkReply(ctx, c.body, block.size());
        });
        s.route("POST", "/bput/([^/]+)/(\\d+)", c -> {
            upToken(c);
            ByteArrayOutputStream block = blocks.get(c.arg(1));
            if (block == null) {
                throw new BackendServer.Refusal(701, "701", "invalid ctx");
            }
            synchronized (block) {
                if (Integer.parseInt(c.arg(2)) != block.size() || block.size() + c.body.length > BLOCK) {
                    throw new BackendServer.Refusal(400, "400", "invalid offset");
                }
                block.write(c.body);
                return chunkReply(c.arg(1), c.body, block.size());
            }
        });
        s.route("POST", "/mkfile/(\\d+)(/.*)?", c -> {
            JSONObject policy = upToken(c);
            long size = Long.parseLong(c.arg(1));
            Map<String, String> params = new LinkedHashMap<>();
            String[] p = c.arg(2) == null ? new String[0] : c.arg(2).substring(1).split("/");
            for (int i = 0; i + 1 < p.length; i += 2) {
                params.put(p[i], new String(Base64.getUrlDecoder().decode(p[i + 1]), StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            for (String ctx : c.text().split(",")) {
                ByteArrayOutputStream block = blocks.remove(ctx.trim());
                if (block == null) {
                    throw new BackendServer.Refusal(701, "701", "invalid ctx");
                }
                block.writeTo(file);
            }
            if (file.size() != size) {
                throw new BackendServer.Refusal(400, "400", "file size does not match its blocks");
            }
            byte[] data = file.toByteArray();
            String hash = AccountEndpoints.etag(data);
            String scope = policy.getString("scope");
            String bucket = scope.contains(":") ? scope.substring(0, scope.indexOf(':')) : scope;
            String key = params.containsKey("key") ? params.get("key") : hash;
            String type = params.get("mimeType");
            s.files.put("/" + bucket + "/" + key, new BackendServer.Raw(data,
                    type == null || type.contains("*") ? "application/octet-stream" : type));
            JSONObject out = new JSONObject(new LinkedHashMap<>());
            out.put("hash", hash);
            out.put("key", key);
            return new BackendServer.Raw(out.toJSONString().getBytes(StandardCharsets.UTF_8), "application/json");
        });

        // The report example, shown before a user's first report; "开始举报" opens the report camera.
        s.route("GET", "/activity/example", c -> page("举报示例",
                "<p>1. 拍摄违法车辆的照片或视频，画面中要能看清车牌和违法行为。</p>"
                        + "<p>2. 选择举报类型、违法时间和路段，填写车牌、车辆颜色和行驶方向。</p>"
                        + "<p>3. 确认举报内容属实后提交，交管部门审核通过后发放奖励。</p>"
                        + "<p><button onclick=\"android.finishWithParam('0')\">开始举报</button> "
                        + "<button onclick=\"android.finishWithParam('1')\">开始举报，不再显示</button></p>"));
        // The notices of the area the report is made in.
        s.route("GET", "/clue.html", c -> page("线索举报须知",
                "<p>地区：" + escape(c.query.get("area")) + "</p>"
                        + "<p>线索举报用于提供酒后驾驶、假牌套牌、非法营运等违法行为的线索，交管部门核实后处理。</p>"
                        + "<p>请如实提供时间、地点和车辆信息，不得捏造、歪曲事实。</p>"));
        s.route("GET", "/evidence.html", c -> page("证据举报须知",
                "<p>地区：" + escape(c.query.get("area")) + "</p>"
                        + "<p>证据举报须提供清晰的照片或视频，能看清车牌号码、违法行为和地点。</p>"
                        + "<p>违法时间须在七日之内；同一车辆同一违法行为只受理首次举报。</p>"
                        + "<p>举报人须如实举报并承担相应的法律责任。</p>"));
    }

    /** A new post with the fields every post has (see FeedEndpoints). */
    private static JSONObject newPost(Store store, JSONObject u, String kind, String content, JSONArray files, int fileType) {
        JSONObject post = new JSONObject(new LinkedHashMap<>());
        post.put("id", store.newId());
        post.put("uid", u.getString("userid"));
        post.put("kind", kind);
        post.put("content", content);
        post.put("created", System.currentTimeMillis());
        post.put("files", files);
        post.put("filetype", String.valueOf(fileType));
        post.put("anonymous", "0");
        post.put("address_show", "1");
        post.put("is_top", "0");
        post.put("browse", 0);
        post.put("praisers", new JSONArray());
        post.put("collectors", new JSONArray());
        post.put("comments", new JSONArray());
        post.put("complaints", new JSONArray());
        return post;
    }

    private static int count(Store store, JSONObject u, String kind) {
        int n = 0;
        for (JSONObject p : store.posts.values()) {
            if (kind.equals(p.getString("kind")) && u.getString("userid").equals(p.getString("uid"))) {
                n++;
            }
        }
        return n;
    }

    /** The path of a file uploaded to bucket under key (with this hash, when given); refuses one never uploaded. */
    private static String uploaded(BackendServer s, String bucket, String key, String hash) throws Exception {
        String path = "/" + bucket + "/" + (key == null ? "" : key.split("\\?")[0]);
        BackendServer.Raw file = s.files.get(path);
        if (file == null || hash != null && !hash.equals(AccountEndpoints.etag(file.body))) {
            throw new BackendServer.Refusal("400", "文件未上传成功，请重新提交");
        }
        return path;
    }

    /**
     * The put policy of the request's "Authorization: UpToken ..." token: one in Qiniu's form (access key,
     * sign, policy) for a bucket and not expired. Its sign is checked by the form upload only (AccountEndpoints
     * keeps the key that signs it).
     */
    private static JSONObject upToken(BackendServer.Call c) throws BackendServer.Refusal {
        String auth = c.header("Authorization");
        String token = auth != null && auth.startsWith("UpToken ") ? auth.substring(8).trim() : "";
        String[] parts = token.split(":");
        JSONObject policy = null;
        if (parts.length == 3) {
            try {
                policy = JSON.parseObject(new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                policy = null;
            }
        }
        if (policy == null || isBlank(policy.getString("scope"))) {
            throw new BackendServer.Refusal(401, "401", "bad token");
        }
        if (policy.getLongValue("deadline") < System.currentTimeMillis() / 1000) {
            throw new BackendServer.Refusal(401, "401", "expired token");
        }
        return policy;
    }

    private static Object chunkReply(String ctx, byte[] chunk, int offset) {
        CRC32 crc = new CRC32();
        crc.update(chunk);
        JSONObject out = new JSONObject(new LinkedHashMap<>());
        out.put("ctx", ctx);
        out.put("checksum", ctx);
        out.put("crc32", crc.getValue());
        out.put("offset", offset);
        out.put("expired_at", System.currentTimeMillis() / 1000 + 3600);
        return new BackendServer.Raw(out.toJSONString().getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private static String requireArea(String area) throws BackendServer.Refusal {
        if (area == null || !area.matches("\\d{6}")) {
            throw new BackendServer.Refusal("400", "请先选择所在地区");
        }
        return area;
    }

    /** The unit in charge of a road of the road data, or "". */
    private static String unitOf(String road) {
        for (String[] r : ROADS) {
            if (r[0].equals(road)) {
                return r[1];
            }
        }
        return "";
    }

    /** A plate: the province's character, a letter, five (six for a new-energy car) letters or digits. */
    private static boolean plate(String p) {
        return p != null && p.matches("[\\u4e00-\\u9fa5][A-Z][0-9A-Z]{5,6}");
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static BackendServer.Raw page(String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + title + "</title></head>"
                + "<body><h3>" + title + "</h3>" + body + "</body></html>";
        return new BackendServer.Raw(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }
}
