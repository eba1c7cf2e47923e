/*
 * Serves search, the messages tab, the find tab's activities with their comments, daily sign-in
 * and the score shop from in-memory maps, and builds the H5 pages for activities, consultations
 * and gifts as HTML strings. register creates one instance per Store, seeds three activities and
 * five gifts with generated solid-colour PNG covers placed in the server's files, records the
 * instance in a weak map and then binds its routes; until register has run for a Store, the static
 * activityAction gives null for that Store. Messages are stored per user through addMessage;
 * joining an activity, signing in, exchanging a gift and answering someone's activity comment each
 * add one, and listing a category marks the returned ones read. A sign-in is accepted only when
 * the points in its path equal pointsFor of the streak day, which restarts after 30 days. A gift
 * exchange checks and deducts points while holding the class lock, which is also the lock
 * addPoints takes.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * The backend replacement's endpoints for search, messages, the find tab's activities, daily sign-in and points,
 * and the H5 pages these screens load: an activity (/activity/details), the consultation page (/activity/inquire)
 * and the score shop (/integrals, /integrals/info/{id}).
 *
 * <p>Messages live in Store.messages (user id to that user's messages, newest last), in the form FeedEndpoints
 * writes them: {id, type, uid (who acted; "" for a notice), source_type ("1" fact, "2" report, "3" activity),
 * source_id, comment_id, content, created (ms), read}. type is "praise" (a like; content empty), "reply" (a
 * comment on the user's post or an answer to the user's comment; content is its text, comment_id its id),
 * "system" (a notice; content is its text) or "report" (a report's progress; content is its text).
 * {@link #addMessage} adds one. The messages tab groups them as Report, System, Praise, Comment and PoliceComment
 * (a "reply" by a police account, usertype "2" or "3"). Listing a group marks what it returns read;
 * /Message/Count answers 200 only while something is unread.
 *
 * <p>Activity comments are kept here; the /Action endpoints (FeedEndpoints) hand bodies about activities to
 * {@link #activityAction}.
 */
final class MessageEndpoints {

    static final String[] MESSAGE_TYPES = {"Report", "System", "Praise", "Comment", "PoliceComment"};
    /** Length of the sign-in streak that the sign page shows (5 rows of 6 days); then it starts again. */
    static final int SIGN_CYCLE = 30;

    /** Each running replacement's instance, for {@link #activityAction}. */
    private static final Map<Store, MessageEndpoints> BY_STORE = Collections.synchronizedMap(new java.util.WeakHashMap<>());

    private final Store store;
    /** Activities by id (the operator's events, listed on the find tab). */
    private final Map<String, JSONObject> activities = new LinkedHashMap<>();
    /** Who joined each activity. */
    private final Map<String, Set<String>> joined = new ConcurrentHashMap<>();
    /** Each activity's comments, oldest first. */
    private final Map<String, List<JSONObject>> actComments = new ConcurrentHashMap<>();
    /** The days on which each user signed in. */
    private final Map<String, Set<LocalDate>> signDays = new ConcurrentHashMap<>();
    /** The score shop's gifts by id. */
    private final Map<String, JSONObject> gifts = new LinkedHashMap<>();
    /** Gifts exchanged for points. */
    private final List<JSONObject> exchanges = new CopyOnWriteArrayList<>();
    /** Consultation (征询) topics shown on the inquire page. */
    private final List<String[]> inquiries = new ArrayList<>();

    private MessageEndpoints(Store store) {
        this.store = store;
    }

    static void register(BackendServer s, Store store) {
        MessageEndpoints m = new MessageEndpoints(store);
        BY_STORE.put(store, m);
        m.seed(s);

        // Search: all / fact / report / user.
        s.route("GET", "/v10/Search", m::search);

        // Messages. Count and Index before the per-type list, whose pattern also matches them.
        s.route("GET", "/v10/Message/Count/(\\d+)", m::unreadCount);
        s.route("GET", "/v10/Message/Index/(\\d+)", m::messageIndex);
        s.route("GET", "/v10/Message/([^/]+)/(\\d+)", m::messageList);
        s.route("GET", "/v10/SystemMessage/Index/(\\d+)", m::latestSystemMessage);
        s.route("GET", "/v10/ReplyMessage/(\\d+)", m::replyMessages);

        // The find tab's activities: list, join (same path, POST), comments; their pages.
        s.route("GET", "/v10/Activity", m::activityList);
        s.route("POST", "/v10/Activity", m::joinActivity);
        s.route("GET", "/v10/ActivityComments/(\\d+)", m::activityComments);
        s.route("GET", "/activity/details", m::activityPage);
        s.route("GET", "/activity/inquire", m::inquirePage);

        // Daily sign-in and the score shop.
        s.route("GET", "/v10/SignPage/(\\d+)", m::signPage);
        s.route("GET", "/v10/Sign/(\\d+)/([^/]+)", m::sign);
        s.route("GET", "/integrals", m::shopPage);
        s.route("GET", "/integrals/info/(\\d+)", m::giftPage);
        s.route("POST", "/integrals/exchange/(\\d+)", m::exchange);
    }

    /** Adds a message (see the class comment) for toUid from fromUid ("" for a notice); the caller may add source fields. */
    static JSONObject addMessage(Store store, String toUid, String type, String fromUid, String content) {
        JSONObject msg = new JSONObject();
        msg.put("id", store.newId());
        msg.put("type", type);
        msg.put("uid", fromUid);
        msg.put("source_type", "");
        msg.put("source_id", "");
        msg.put("comment_id", "");
        msg.put("content", content);
        msg.put("created", System.currentTimeMillis());
        msg.put("read", false);
        store.messages.computeIfAbsent(toUid, k -> new CopyOnWriteArrayList<>()).add(msg);
        return msg;
    }

    // ------------------------------------------------------------------ seed data

    private void seed(BackendServer s) {
        LocalDate today = LocalDate.now();
        String[][] acts = {
                // title, type, place, date, status (1 进行中, 2 已结束, 3 未开始), content
                {"文明驾驶随手拍", "线上活动", "全市", today.minusDays(10) + " 至 " + today.plusDays(60), "1",
                        "拍下身边的不文明驾驶行为并发布爆料，每条有效爆料可获得积分。"},
                {"交通安全进校园", "线下活动", "市第一中学", String.valueOf(today.plusDays(30)), "3",
                        "交警走进校园讲解交通安全知识，欢迎家长报名志愿者。"},
                {"春运平安行", "线下活动", "高速服务区", today.minusDays(90) + " 至 " + today.minusDays(50), "2",
                        "春运期间在服务区开展安全检查与宣传。"},
        };
        int colour = 0x43A047;
        for (String[] a : acts) {
            JSONObject act = new JSONObject();
            String id = store.newId();
            act.put("id", id);
            act.put("title", a[0]);
            act.put("type", a[1]);
            act.put("place", a[2]);
            act.put("activity_date", a[3]);
            act.put("status", a[4]);
            act.put("content", a[5]);
            act.put("cover", "/img/act/" + id + ".png");
            s.files.put("/img/act/" + id + ".png", png(new Color(colour)));
            colour += 0x202020;
            activities.put(id, act);
            joined.put(id, ConcurrentHashMap.newKeySet());
            actComments.put(id, new CopyOnWriteArrayList<>());
        }
        String[][] goods = {
                {"行车记录仪贴纸", "50"}, {"车载手机支架", "200"}, {"汽车应急工具包", "500"},
                {"车载吸尘器", "800"}, {"行车记录仪", "3000"}};
        int c = 0xFB8C00;
        for (String[] g : goods) {
            JSONObject gift = new JSONObject();
            String id = store.newId();
            gift.put("id", id);
            gift.put("name", g[0]);
            gift.put("points", Integer.parseInt(g[1]));
            gift.put("cover", "/img/gift/" + id + ".png");
            s.files.put("/img/gift/" + id + ".png", png(new Color(c & 0xFFFFFF)));
            c += 0x101010;
            gifts.put(id, gift);
        }
        inquiries.add(new String[]{"关于主城区增设非机动车道的意见征询", "主城区部分道路拟增设非机动车道，请您就路段选择提出意见。"});
        inquiries.add(new String[]{"学校周边限时停车方案征询", "上下学时段学校周边拟设临时停车泊位，欢迎提出建议。"});
    }

    private static BackendServer.Raw png(Color colour) {
        try {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(colour);
            g.fillRect(0, 0, 64, 64);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return new BackendServer.Raw(out.toByteArray(), "image/png");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ search

    private Object search(BackendServer.Call c) throws BackendServer.Refusal {
        String type = c.query.getOrDefault("type", "");
        String keyword = c.query.getOrDefault("keyword", "").trim();
        int page = intArg(c, "page", 1);
        int num = intArg(c, "num", 10);
        if (keyword.isEmpty()) {
            throw new BackendServer.Refusal("400", "请输入搜索内容");
        }
        String viewer = c.query.getOrDefault("uid", "");
        switch (type) {
            case "fact":
                return page(matchingPosts("fact", keyword), page, num, p -> factItem(c, p, viewer));
            case "report":
                return page(matchingPosts("report", keyword), page, num, p -> reportItem(c, p));
            case "user":
                return page(matchingUsers(keyword), page, num, u -> userItem(c, u, viewer));
            case "all":
                JSONObject all = new JSONObject();
                all.put("user_list", page(matchingUsers(keyword), page, num, u -> userItem(c, u, viewer)));
                all.put("fact_list", page(matchingPosts("fact", keyword), page, num, p -> factItem(c, p, viewer)));
                all.put("report_list", page(matchingPosts("report", keyword), page, num, p -> reportItem(c, p)));
                return all;
            default:
                throw new BackendServer.Refusal("400", "不支持的搜索类型");
        }
    }

    /** Listed posts of one kind (every fact; reports that passed review) whose text, title or place holds the keyword, newest first. */
    private List<JSONObject> matchingPosts(String kind, String keyword) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : store.posts.values()) {
            if (!kind.equals(p.getString("kind")) || "report".equals(kind) && !"2".equals(p.getString("status"))) {
                continue;
            }
            String text = str(p, "content") + "\n" + str(p, "title") + "\n" + str(p, "address") + "\n" + str(p, "place");
            if (text.contains(keyword)) {
                out.add(p);
            }
        }
        out.sort((a, b) -> Long.compare(b.getLongValue("created"), a.getLongValue("created")));
        return out;
    }

    private List<JSONObject> matchingUsers(String keyword) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject u : store.users.values()) {
            if (str(u, "nickname").contains(keyword)) {
                out.add(u);
            }
        }
        out.sort((a, b) -> Long.compare(a.getLongValue("userid"), b.getLongValue("userid")));
        return out;
    }

    /**
     * A fact in both shapes the app reads from /Search?type=fact: FactInfo (upper-case fields, files as
     * FactFileInfo objects) for the search tabs, and NewMainItemEntity for SearchActivity. The two read
     * "fileList" differently; the objects are what both can parse (NewMainItemEntity then holds their text),
     * and "fileList_L" carries the addresses.
     */
    private JSONObject factItem(BackendServer.Call c, JSONObject p, String viewer) {
        JSONObject author = author(p);
        boolean anonymous = "1".equals(p.getString("anonymous"));
        String nickname = anonymous ? "匿名" : str(author, "nickname");
        String avatar = anonymous ? "" : url(c, str(author, "header_image"));
        String[] head = siteAndName(anonymous ? "" : str(author, "header_image"));
        String added = time(p.getLongValue("created"), "yyyy-MM-dd HH:mm:ss");
        String fileType = str(p, "filetype").isEmpty() ? "1" : str(p, "filetype");
        JSONObject f = new JSONObject();
        f.put("ACSKEY", p.getString("id"));
        f.put("acskey", p.getString("id"));
        f.put("USERID", p.getString("uid"));
        f.put("uid", p.getString("uid"));
        f.put("nickname", nickname);
        f.put("headsite", head[0].isEmpty() ? null : head[0]);
        f.put("headname", head[1]);
        f.put("head_image", avatar);
        f.put("avatar", avatar);
        f.put("usertype", str(author, "usertype").isEmpty() ? "1" : str(author, "usertype"));
        f.put("vip", author.getIntValue("vip"));
        f.put("is_anonymous", anonymous ? "1" : "0");
        f.put("FACTTITLE", str(p, "title"));
        f.put("CONTENT", str(p, "content"));
        f.put("content", str(p, "content"));
        f.put("ADDRESS", str(p, "address"));
        f.put("TYPEID", str(p, "typeid"));
        f.put("ADDDATE", added);
        f.put("date", added);
        f.put("FACTTYPE", fileType);
        f.put("filetype", fileType);
        f.put("sourcetype", "1");
        String browse = String.valueOf(p.getIntValue("browse"));
        String praise = String.valueOf(size(p, "praisers"));
        String reply = String.valueOf(size(p, "comments"));
        f.put("BROWSENUM", browse);
        f.put("browsenum", browse);
        f.put("PRAISENUM", praise);
        f.put("praisenum", praise);
        f.put("REPLYNUM", reply);
        f.put("replynum", reply);
        f.put("COLLECTNUM", String.valueOf(size(p, "collectors")));
        f.put("ispraise", contains(p.get("praisers"), viewer) ? 1 : 0);
        f.put("iscollection", contains(p.get("collectors"), viewer) ? 1 : 0);
        JSONArray files = new JSONArray();
        JSONArray urls = new JSONArray();
        for (Object o : files(p)) {
            String path = String.valueOf(o);
            String[] sn = siteAndName(path);
            JSONObject file = new JSONObject();
            file.put("FACTID", p.getString("id"));
            file.put("FILESITE", sn[0]);
            file.put("FILENAME", sn[1]);
            file.put("FILETYPE", path.toLowerCase(Locale.ROOT).endsWith(".mp4") ? "2" : "1");
            files.add(file);
            urls.add(url(c, path));
        }
        f.put("fileList", files);
        f.put("fileList_L", urls);
        f.put("tabList", new JSONArray());
        f.put("commentList", new JSONArray());
        return f;
    }

    /** A report as MoreReportInfo (report tab) and ReportInfo (all tab) read it. */
    private JSONObject reportItem(BackendServer.Call c, JSONObject p) {
        JSONObject author = author(p);
        boolean anonymous = "1".equals(p.getString("anonymous"));
        String nickname = anonymous ? "匿名" : str(author, "nickname");
        String typeName = str(p, "report_type");
        JSONArray urls = new JSONArray();
        for (Object o : files(p)) {
            urls.add(url(c, String.valueOf(o)));
        }
        JSONObject r = new JSONObject();
        r.put("acskey", p.getString("id"));
        r.put("ACSKEY", p.getString("id"));
        r.put("USERID", p.getString("uid"));
        r.put("nickname", nickname);
        r.put("NICKNAME", nickname);
        r.put("head_image", anonymous ? "" : url(c, str(author, "header_image")));
        r.put("add_date", time(p.getLongValue("created"), "yyyy-MM-dd HH:mm"));
        r.put("type", typeName);
        // "2" marks a clue (线索) report, anything else an evidence report.
        r.put("report_type", typeName.contains("线索") ? "2" : "1");
        r.put("file_type", str(p, "filetype").isEmpty() ? "1" : str(p, "filetype"));
        r.put("fileList", urls);
        r.put("file_list", urls);
        r.put("place", str(p, "place"));
        r.put("happen_date", str(p, "happen_date"));
        r.put("content", str(p, "content"));
        r.put("browsenum", String.valueOf(p.getIntValue("browse")));
        r.put("replynum", String.valueOf(size(p, "comments")));
        r.put("praisenum", String.valueOf(size(p, "praisers")));
        r.put("collectnum", String.valueOf(size(p, "collectors")));
        r.put("status", str(p, "status").isEmpty() ? "0" : str(p, "status"));
        r.put("prize", str(p, "prize").isEmpty() ? "0" : str(p, "prize"));
        return r;
    }

    private JSONObject userItem(BackendServer.Call c, JSONObject u, String viewer) {
        JSONObject r = new JSONObject();
        r.put("acskey", u.getString("userid"));
        r.put("nickname", str(u, "nickname"));
        r.put("head_image", url(c, str(u, "header_image")));
        Set<String> following = viewer.isEmpty() ? null : store.follows.get(viewer);
        r.put("is_follow", following != null && following.contains(u.getString("userid")) ? "1" : "0");
        return r;
    }

    private JSONObject author(JSONObject p) {
        JSONObject u = store.users.get(p.getString("uid"));
        return u != null ? u : new JSONObject();
    }

    private static JSONArray files(JSONObject p) {
        JSONArray a = p.getJSONArray("files");
        return a != null ? a : new JSONArray();
    }

    private static int size(JSONObject p, String key) {
        Object v = p.get(key);
        return v instanceof java.util.Collection ? ((java.util.Collection<?>) v).size() : 0;
    }

    /** A path kept by the replacement as an address on this server, as the caller reached it. */
    private static String url(BackendServer.Call c, String path) {
        if (path == null || path.isEmpty() || path.startsWith("http")) {
            return path == null ? "" : path;
        }
        return base(c) + (path.startsWith("/") ? path : "/" + path);
    }

    /** A file path split into the "site" (folders) and the name, as the app rebuilds it from IMAGE_URL. */
    private static String[] siteAndName(String path) {
        if (path == null || path.isEmpty()) {
            return new String[]{"", ""};
        }
        if (path.startsWith("http")) {
            int slash = path.indexOf('/', path.indexOf("//") + 2);
            path = slash < 0 ? "" : path.substring(slash);
        }
        String p = path.startsWith("/") ? path.substring(1) : path;
        int last = p.lastIndexOf('/');
        return last < 0 ? new String[]{"", p} : new String[]{p.substring(0, last), p.substring(last + 1)};
    }

    // ------------------------------------------------------------------ messages

    private List<JSONObject> messagesOf(String uid) {
        List<JSONObject> l = store.messages.get(uid);
        return l != null ? l : Collections.emptyList();
    }

    /** The messages tab's category of a message: Report, System, Praise, Comment or PoliceComment. */
    private String category(JSONObject m) {
        String type = str(m, "type").toLowerCase(Locale.ROOT);
        switch (type) {
            case "praise":
                return "Praise";
            case "reply":
            case "comment":
                String t = str(store.users.get(str(m, "uid")), "usertype");
                return "2".equals(t) || "3".equals(t) ? "PoliceComment" : "Comment";
            case "report":
                return "Report";
            default:
                return "System";
        }
    }

    private Object unreadCount(BackendServer.Call c) throws BackendServer.Refusal {
        store.requireUser(c, c.arg(1));
        int unread = 0;
        for (JSONObject m : messagesOf(c.arg(1))) {
            if (!m.getBooleanValue("read")) {
                unread++;
            }
        }
        if (unread == 0) {
            return BackendServer.envelope("204", "没有未读消息", 0);
        }
        return unread;
    }

    private Object messageIndex(BackendServer.Call c) throws BackendServer.Refusal {
        store.requireUser(c, c.arg(1));
        JSONObject out = new JSONObject();
        for (String category : MESSAGE_TYPES) {
            String latest = "";
            int unread = 0;
            for (JSONObject m : messagesOf(c.arg(1))) {
                if (category.equals(category(m))) {
                    latest = summary(m);
                    if (!m.getBooleanValue("read")) {
                        unread++;
                    }
                }
            }
            JSONObject info = new JSONObject();
            info.put("message", latest);
            info.put("not_read_count", String.valueOf(unread));
            out.put("PoliceComment".equals(category) ? "police_comment" : category.toLowerCase(Locale.ROOT), info);
        }
        return out;
    }

    /** The line shown for a category's newest message on the messages tab. */
    private String summary(JSONObject m) {
        String who = str(store.users.get(str(m, "uid")), "nickname");
        switch (category(m)) {
            case "Praise":
                return who + " 赞了你";
            case "Comment":
            case "PoliceComment":
                return who + ": " + str(m, "content");
            default:
                return str(m, "content");
        }
    }

    /** One category's messages, newest first, a page at a time; what is returned is now read. */
    private Object messageList(BackendServer.Call c) throws BackendServer.Refusal {
        String category = c.arg(1);
        String uid = c.arg(2);
        store.requireUser(c, uid);
        if (!java.util.Arrays.asList(MESSAGE_TYPES).contains(category)) {
            throw new BackendServer.Refusal("400", "未知的消息类型");
        }
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject m : messagesOf(uid)) {
            if (category.equals(category(m))) {
                mine.add(0, m);
            }
        }
        return page(mine, intArg(c, "page", 1), intArg(c, "num", 10), m -> {
            m.put("read", true);
            return messageItem(c, m);
        });
    }

    /** A message as NewSystemMessageInfo, PraiseInfoEntity and MessageReplyInfoEntity read it. */
    private JSONObject messageItem(BackendServer.Call c, JSONObject m) {
        JSONObject from = store.users.get(str(m, "uid"));
        String category = category(m);
        JSONObject r = new JSONObject();
        r.put("send_time", time(m.getLongValue("created"), "yyyy-MM-dd HH:mm"));
        r.put("message", "Praise".equals(category) ? "赞了你" : str(m, "content"));
        r.put("uid", str(m, "uid"));
        r.put("nickname", str(from, "nickname"));
        r.put("avatar", from == null ? "" : url(c, str(from, "header_image")));
        r.put("source_type", str(m, "source_type"));
        r.put("source_id", str(m, "source_id"));
        String[] source = source(c, m);
        r.put("content", source[0]);
        r.put("cover", source[1]);
        // Any comment can be answered as a "comment" on it (the reply then joins its thread).
        r.put("reply_type", "top");
        r.put("comment_id", str(m, "comment_id"));
        r.put("reply_id", str(m, "comment_id"));
        return r;
    }

    /** The text and cover image of what a message is about: a post, or an activity. */
    private String[] source(BackendServer.Call c, JSONObject m) {
        String id = str(m, "source_id");
        if ("3".equals(str(m, "source_type"))) {
            JSONObject act = activities.get(id);
            return act == null ? new String[]{"", ""} : new String[]{act.getString("title"), url(c, act.getString("cover"))};
        }
        JSONObject p = store.posts.get(id);
        if (p == null) {
            return new String[]{"", ""};
        }
        JSONArray files = files(p);
        return new String[]{str(p, "content"), files.isEmpty() ? "" : url(c, String.valueOf(files.get(0)))};
    }

    private Object latestSystemMessage(BackendServer.Call c) throws BackendServer.Refusal {
        store.requireUser(c, c.arg(1));
        JSONObject latest = null;
        for (JSONObject m : messagesOf(c.arg(1))) {
            if ("System".equals(category(m))) {
                latest = m;
            }
        }
        JSONObject r = new JSONObject();
        r.put("message", latest == null ? "暂无系统消息" : str(latest, "content"));
        r.put("send_time", latest == null ? "" : time(latest.getLongValue("created"), "yyyy-MM-dd HH:mm"));
        return r;
    }

    /** Comments on the user's posts and answers to the user's comments, as ReplyInfo.DataBean, newest first. */
    private Object replyMessages(BackendServer.Call c) throws BackendServer.Refusal {
        String uid = c.arg(1);
        store.requireUser(c, uid);
        List<JSONObject> replies = new ArrayList<>();
        for (JSONObject m : messagesOf(uid)) {
            String category = category(m);
            // This list answers posts only ("1" fact, "2" report), through /Action/Fact and /Action/Report.
            if (("Comment".equals(category) || "PoliceComment".equals(category))
                    && ("1".equals(str(m, "source_type")) || "2".equals(str(m, "source_type")))) {
                replies.add(0, m);
            }
        }
        return page(replies, intArg(c, "page", 1), intArg(c, "num", 10), m -> {
            JSONObject from = store.users.get(str(m, "uid"));
            String[] source = source(c, m);
            JSONObject r = new JSONObject();
            r.put("uid", str(m, "uid"));
            r.put("nickname", str(from, "nickname"));
            r.put("head_image", from == null ? "" : url(c, str(from, "header_image")));
            r.put("comment_time", time(m.getLongValue("created"), "yyyy-MM-dd HH:mm"));
            r.put("content", str(m, "content"));
            r.put("type", str(m, "source_type"));
            r.put("source_id", str(m, "source_id"));
            r.put("source_content", source[0]);
            r.put("source_image", source[1]);
            r.put("source_url", "");
            return r;
        });
    }

    // ------------------------------------------------------------------ activities

    private Object activityList(BackendServer.Call c) {
        List<JSONObject> all = new ArrayList<>(activities.values());
        return page(all, intArg(c, "page", 1), intArg(c, "num", 10), a -> {
            JSONObject r = new JSONObject();
            for (String k : new String[]{"id", "title", "type", "place", "activity_date", "status"}) {
                r.put(k, a.getString(k));
            }
            r.put("cover_url", base(c) + a.getString("cover"));
            r.put("count", String.valueOf(joined.get(a.getString("id")).size()));
            return r;
        });
    }

    /** Joining an activity ("participate" on its page). */
    private Object joinActivity(BackendServer.Call c) throws BackendServer.Refusal {
        JSONObject body = c.json();
        JSONObject user = store.requireUser(c, body.getString("uid"));
        JSONObject act = activities.get(body.getString("activityid"));
        if (act == null) {
            throw new BackendServer.Refusal("404", "活动不存在");
        }
        if ("2".equals(act.getString("status"))) {
            throw new BackendServer.Refusal("403", "活动已结束");
        }
        if ("3".equals(act.getString("status"))) {
            throw new BackendServer.Refusal("403", "活动尚未开始");
        }
        if (!joined.get(act.getString("id")).add(user.getString("userid"))) {
            throw new BackendServer.Refusal("409", "已参与活动，请勿重复参与");
        }
        JSONObject msg = addMessage(store, user.getString("userid"), "system", "", "你已成功参与活动「" + act.getString("title") + "」");
        msg.put("source_type", "3");
        msg.put("source_id", act.getString("id"));
        return BackendServer.envelope("200", "参与成功", null);
    }

    private Object activityComments(BackendServer.Call c) throws BackendServer.Refusal {
        List<JSONObject> comments = actComments.get(c.arg(1));
        if (comments == null) {
            throw new BackendServer.Refusal("404", "活动不存在");
        }
        List<JSONObject> newestFirst = new ArrayList<>(comments);
        Collections.reverse(newestFirst);
        JSONObject out = new JSONObject();
        out.put("comment_list", page(newestFirst, intArg(c, "page", 1), intArg(c, "num", 10), cm -> activityCommentItem(c, cm)));
        out.put("comment_all_num", String.valueOf(comments.size()));
        return out;
    }

    private JSONObject activityCommentItem(BackendServer.Call c, JSONObject cm) {
        JSONObject u = store.users.getOrDefault(cm.getString("uid"), new JSONObject());
        JSONObject to = store.users.getOrDefault(str(cm, "to_uid"), new JSONObject());
        JSONObject r = new JSONObject();
        r.put("id", cm.getString("id"));
        r.put("uid", cm.getString("uid"));
        r.put("nickname", str(u, "nickname"));
        r.put("headimage", url(c, str(u, "header_image")));
        r.put("content", cm.getString("content"));
        r.put("comment_time", time(cm.getLongValue("created"), "yyyy-MM-dd HH:mm"));
        r.put("to_uid", str(cm, "to_uid"));
        r.put("to_nickname", str(to, "nickname"));
        return r;
    }

    /**
     * For the /Action endpoints (FeedEndpoints): answers an action body about an activity and gives null for any
     * other body. About an activity are: a comment on one ({action "comment", reply_type "top", source_type "3",
     * source_id}), an answer to a comment on one ({action "comment", reply_type "comment" or "reply", comment_id
     * of an activity comment, to_uid}), and /Action/Nav's "activity_comment" ({activity_id, to_uid, content}) and
     * "del_activity_comment" ({source_id}). uid is the signed-in user who acts.
     */
    static Object activityAction(Store store, JSONObject body, String uid) throws BackendServer.Refusal {
        MessageEndpoints m = BY_STORE.get(store);
        return m == null ? null : m.activityAction(body, uid);
    }

    private Object activityAction(JSONObject body, String uid) throws BackendServer.Refusal {
        String action = str(body, "action");
        if ("activity_comment".equals(action)) {
            return commentActivity(str(body, "activity_id"), uid, str(body, "content"), str(body, "to_uid"));
        }
        if ("del_activity_comment".equals(action)) {
            String id = str(body, "source_id");
            for (List<JSONObject> list : actComments.values()) {
                for (JSONObject cm : list) {
                    if (cm.getString("id").equals(id)) {
                        if (!uid.equals(cm.getString("uid"))) {
                            throw new BackendServer.Refusal("403", "只能删除自己的评论");
                        }
                        list.remove(cm);
                        return BackendServer.envelope("200", "删除成功", "删除成功");
                    }
                }
            }
            throw new BackendServer.Refusal("404", "评论不存在");
        }
        if (!"comment".equals(action)) {
            return null;
        }
        String replyType = str(body, "reply_type");
        if ("top".equals(replyType)) {
            return "3".equals(str(body, "source_type")) ? commentActivity(str(body, "source_id"), uid, str(body, "content"), "") : null;
        }
        // An answer: the activity that holds the answered comment; its author when to_uid is not given.
        String commentId = str(body, "comment_id");
        for (Map.Entry<String, List<JSONObject>> e : actComments.entrySet()) {
            for (JSONObject cm : e.getValue()) {
                if (cm.getString("id").equals(commentId)) {
                    String to = str(body, "to_uid").isEmpty() ? cm.getString("uid") : str(body, "to_uid");
                    return commentActivity(e.getKey(), uid, str(body, "content"), to);
                }
            }
        }
        return null;
    }

    /** A comment on an activity, answering toUid when not empty; the answered user gets a "reply" message. */
    private Object commentActivity(String activityId, String uid, String content, String toUid) throws BackendServer.Refusal {
        JSONObject act = activities.get(activityId);
        if (act == null) {
            throw new BackendServer.Refusal("404", "活动不存在");
        }
        if (content.trim().isEmpty()) {
            throw new BackendServer.Refusal("400", "评论内容不能为空");
        }
        if (!toUid.isEmpty() && !store.users.containsKey(toUid)) {
            throw new BackendServer.Refusal("404", "回复的用户不存在");
        }
        JSONObject cm = new JSONObject();
        cm.put("id", store.newId());
        cm.put("uid", uid);
        cm.put("to_uid", toUid);
        cm.put("content", content.trim());
        cm.put("created", System.currentTimeMillis());
        actComments.get(activityId).add(cm);
        if (!toUid.isEmpty() && !toUid.equals(uid)) {
            JSONObject msg = addMessage(store, toUid, "reply", uid, cm.getString("content"));
            msg.put("source_type", "3");
            msg.put("source_id", activityId);
            msg.put("comment_id", cm.getString("id"));
        }
        return BackendServer.envelope("200", "评论成功", "评论成功");
    }

    /** The activity's H5 page: its text, how many joined, "participate", share, complaints (sent to /ActivityComplaint) and its comments. */
    private Object activityPage(BackendServer.Call c) throws BackendServer.Refusal {
        JSONObject act = activities.get(c.query.getOrDefault("id", ""));
        if (act == null) {
            throw new BackendServer.Refusal(404, "404", "活动不存在");
        }
        JSONObject viewer = pageUser(c);
        String id = act.getString("id");
        StringBuilder b = new StringBuilder();
        head(b, act.getString("title"), act.getString("content"));
        b.append("<img src=\"").append(act.getString("cover")).append("\" style=\"width:100%\">");
        b.append("<h2>").append(esc(act.getString("title"))).append("</h2>");
        b.append("<p>").append(esc(act.getString("type"))).append(" · ").append(esc(act.getString("place")))
                .append(" · ").append(esc(act.getString("activity_date"))).append("</p>");
        b.append("<p>").append(esc(act.getString("content"))).append("</p>");
        b.append("<p id=\"count\">").append(joined.get(id).size()).append("人参与</p>");
        String status = act.getString("status");
        if ("1".equals(status)) {
            boolean in = viewer != null && joined.get(id).contains(viewer.getString("userid"));
            b.append(in ? "<p id=\"joined\">你已参与</p>"
                    : "<button id=\"participate\" onclick=\"android.participate()\">我要参与</button>");
        } else {
            b.append("<p id=\"status\">").append("2".equals(status) ? "活动已结束" : "活动尚未开始").append("</p>");
        }
        b.append("<button onclick=\"android.doShare()\">分享</button>");
        b.append("<h3>投诉</h3><textarea id=\"complaint\"></textarea><input id=\"mobile\" placeholder=\"手机号\">")
                .append("<button onclick=\"android.doComplaint(document.getElementById('complaint').value,")
                .append("document.getElementById('mobile').value)\">提交投诉</button>");
        b.append("<h3>评论(").append(actComments.get(id).size()).append(")</h3><ul id=\"comments\">");
        List<JSONObject> comments = new ArrayList<>(actComments.get(id));
        Collections.reverse(comments);
        for (JSONObject cm : comments) {
            JSONObject item = activityCommentItem(c, cm);
            b.append("<li><a onclick=\"android.toUserPage('").append(item.getString("uid")).append("')\">")
                    .append(esc(item.getString("nickname"))).append("</a>");
            if (!item.getString("to_uid").isEmpty()) {
                b.append(" 回复 ").append(esc(item.getString("to_nickname")));
            }
            b.append(": ").append(esc(item.getString("content"))).append(" <small>")
                    .append(item.getString("comment_time")).append("</small> <a onclick=\"android.doComment('")
                    .append(item.getString("uid")).append("','").append(esc(item.getString("nickname"))).append("','")
                    .append(item.getString("id")).append("','").append(item.getString("id")).append("','comment')\">回复</a></li>");
        }
        b.append("</ul></body></html>");
        return html(b);
    }

    /** The consultation page: the open topics, each shareable through the app. */
    private Object inquirePage(BackendServer.Call c) {
        StringBuilder b = new StringBuilder();
        head(b, "征询", "交通管理意见征询");
        b.append("<h2>意见征询</h2><ul>");
        for (String[] q : inquiries) {
            String url = base(c) + "/activity/inquire";
            b.append("<li><h3>").append(esc(q[0])).append("</h3><p>").append(esc(q[1])).append("</p>")
                    .append("<button onclick=\"android.inquireShare('").append(esc(q[0])).append("','")
                    .append(esc(q[1])).append("','").append(url).append("','").append(base(c)).append("/img/logo.png')\">分享</button></li>");
        }
        b.append("</ul></body></html>");
        return html(b);
    }

    // ------------------------------------------------------------------ sign-in and points

    private Object signPage(BackendServer.Call c) throws BackendServer.Refusal {
        JSONObject user = store.requireUser(c, c.arg(1));
        Set<LocalDate> days = signDays.getOrDefault(user.getString("userid"), Collections.emptySet());
        LocalDate today = LocalDate.now();
        boolean signedToday = days.contains(today);
        int streak = streak(days, signedToday ? today : today.minusDays(1));
        // Days of the current cycle already signed; the day after them is today's when not yet signed.
        int done = signedToday ? (streak - 1) % SIGN_CYCLE + 1 : streak % SIGN_CYCLE;
        JSONArray rows = new JSONArray();
        JSONArray row = null;
        for (int day = 1; day <= SIGN_CYCLE; day++) {
            if ((day - 1) % 6 == 0) {
                row = new JSONArray();
                rows.add(row);
            }
            JSONObject cell = new JSONObject();
            cell.put("status", day <= done ? "已签" : !signedToday && day == done + 1 ? "待签" : "未签");
            cell.put("integral", String.valueOf(pointsFor(day)));
            row.add(cell);
        }
        JSONArray recommend = new JSONArray();
        for (JSONObject g : gifts.values()) {
            if (recommend.size() == 4) {
                break;
            }
            JSONObject r = new JSONObject();
            r.put("id", g.getString("id"));
            r.put("name", g.getString("name"));
            r.put("cover_url", base(c) + g.getString("cover"));
            recommend.add(r);
        }
        JSONObject out = new JSONObject();
        out.put("sign_list", rows);
        out.put("good_recommend_list", recommend);
        return out;
    }

    /** Points for the n-th day of a streak: 5, every 7th day 10, the 30th day 20. */
    static int pointsFor(int day) {
        return day == SIGN_CYCLE ? 20 : day % 7 == 0 ? 10 : 5;
    }

    /** How many consecutive signed days end on last. */
    private static int streak(Set<LocalDate> days, LocalDate last) {
        int n = 0;
        while (days.contains(last.minusDays(n))) {
            n++;
        }
        return n;
    }

    private Object sign(BackendServer.Call c) throws BackendServer.Refusal {
        JSONObject user = store.requireUser(c, c.arg(1));
        String uid = user.getString("userid");
        Set<LocalDate> days = signDays.computeIfAbsent(uid, k -> Collections.synchronizedSet(new TreeSet<>()));
        LocalDate today = LocalDate.now();
        synchronized (days) {
            if (days.contains(today)) {
                throw new BackendServer.Refusal("409", "今天已经签到过了");
            }
            int day = streak(days, today.minusDays(1)) % SIGN_CYCLE + 1;
            int points = pointsFor(day);
            if (!String.valueOf(points).equals(c.arg(2))) {
                throw new BackendServer.Refusal("400", "签到积分有误");
            }
            days.add(today);
            addPoints(user, points);
            user.put("is_signed", 1);
            addMessage(store, uid, "system", "", "签到成功，获得" + points + "积分");
            return BackendServer.envelope("200", "签到成功，获得" + points + "积分", String.valueOf(points));
        }
    }

    private static synchronized int addPoints(JSONObject user, int points) {
        int now = parseInt(str(user, "integral")) + points;
        user.put("integral", String.valueOf(now));
        return now;
    }

    // ------------------------------------------------------------------ score shop (H5)

    private Object shopPage(BackendServer.Call c) {
        JSONObject viewer = pageUser(c);
        StringBuilder b = new StringBuilder();
        head(b, "积分商城", "用积分兑换礼品");
        b.append("<h2>积分商城</h2>");
        b.append(viewer != null ? "<p id=\"points\">我的积分: " + parseInt(str(viewer, "integral")) + "</p>"
                : "<p id=\"points\">登录后可兑换礼品</p>");
        b.append("<ul id=\"gifts\">");
        for (JSONObject g : gifts.values()) {
            b.append("<li><a href=\"/integrals/info/").append(g.getString("id")).append(auth(c)).append("\">")
                    .append("<img src=\"").append(g.getString("cover")).append("\" width=\"64\">")
                    .append(esc(g.getString("name"))).append(" ").append(g.getIntValue("points")).append("积分</a></li>");
        }
        b.append("</ul>");
        b.append("<button onclick=\"android.finishWithParam('1')\">去举报赚积分</button>");
        b.append("<button onclick=\"android.doService()\">联系客服</button>");
        b.append("<button onclick=\"android.finish()\">返回</button>");
        b.append("</body></html>");
        return html(b);
    }

    private Object giftPage(BackendServer.Call c) throws BackendServer.Refusal {
        JSONObject g = gifts.get(c.arg(1));
        if (g == null) {
            throw new BackendServer.Refusal(404, "404", "礼品不存在");
        }
        JSONObject viewer = pageUser(c);
        StringBuilder b = new StringBuilder();
        head(b, g.getString("name"), "积分兑换");
        b.append("<img src=\"").append(g.getString("cover")).append("\" style=\"width:100%\">");
        b.append("<h2>").append(esc(g.getString("name"))).append("</h2>");
        b.append("<p id=\"price\">").append(g.getIntValue("points")).append("积分</p>");
        if (viewer != null) {
            b.append("<p id=\"points\">我的积分: ").append(parseInt(str(viewer, "integral"))).append("</p>");
            b.append("<form method=\"post\" action=\"/integrals/exchange/").append(g.getString("id")).append("\">")
                    .append("<input type=\"hidden\" name=\"uid\" value=\"").append(esc(viewer.getString("userid"))).append("\">")
                    .append("<input type=\"hidden\" name=\"token\" value=\"").append(esc(viewer.getString("token"))).append("\">")
                    .append("<button type=\"submit\">立即兑换</button></form>");
        } else {
            b.append("<p>登录后可兑换</p>");
        }
        b.append("<a href=\"/integrals").append(auth(c).isEmpty() ? "" : auth(c)).append("\">更多礼品</a>");
        b.append("<button onclick=\"android.finish()\">返回</button>");
        b.append("</body></html>");
        return html(b);
    }

    /** The gift page's exchange form: spends the points when the user has enough. */
    private Object exchange(BackendServer.Call c) throws BackendServer.Refusal {
        JSONObject g = gifts.get(c.arg(1));
        if (g == null) {
            throw new BackendServer.Refusal(404, "404", "礼品不存在");
        }
        JSONObject form = c.json();
        JSONObject user = tokenUser(str(form, "uid"), str(form, "token"));
        String result;
        if (user == null) {
            result = "请先登录";
        } else {
            synchronized (MessageEndpoints.class) {
                int have = parseInt(str(user, "integral"));
                int price = g.getIntValue("points");
                if (have < price) {
                    result = "积分不足，还差" + (price - have) + "积分";
                } else {
                    addPoints(user, -price);
                    JSONObject e = new JSONObject();
                    e.put("uid", user.getString("userid"));
                    e.put("gift_id", g.getString("id"));
                    e.put("points", price);
                    e.put("created", System.currentTimeMillis());
                    exchanges.add(e);
                    addMessage(store, user.getString("userid"), "system", "", "你已用" + price + "积分兑换「" + g.getString("name") + "」");
                    result = "兑换成功";
                }
            }
        }
        StringBuilder b = new StringBuilder();
        head(b, "兑换结果", result);
        b.append("<p id=\"result\">").append(esc(result)).append("</p>");
        if (user != null) {
            b.append("<p id=\"points\">我的积分: ").append(parseInt(str(user, "integral"))).append("</p>");
        }
        b.append("<button onclick=\"android.finish()\">返回</button></body></html>");
        return html(b);
    }

    // ------------------------------------------------------------------ helpers

    /** The user a page is opened for: its uid and token must belong together. */
    private JSONObject pageUser(BackendServer.Call c) {
        return tokenUser(c.query.getOrDefault("uid", ""), c.query.getOrDefault("token", ""));
    }

    private JSONObject tokenUser(String uid, String token) {
        JSONObject u = store.users.get(uid);
        if (u == null || token.isEmpty() || !token.equals(u.getString("token"))) {
            return null;
        }
        return u;
    }

    private static String auth(BackendServer.Call c) {
        String uid = c.query.getOrDefault("uid", "");
        String token = c.query.getOrDefault("token", "");
        return uid.isEmpty() ? "?m=1" : "?uid=" + uid + "&token=" + token + "&m=1";
    }

    /** This server's address as the caller reached it. */
    private static String base(BackendServer.Call c) {
        String host = c.header("Host");
        return host == null ? "" : "http://" + host;
    }

    private static void head(StringBuilder b, String title, String desc) {
        b.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width\">")
                .append("<meta name=\"title\" content=\"").append(esc(title)).append("\">")
                .append("<meta name=\"desc\" content=\"").append(esc(desc)).append("\">")
                .append("<title>").append(esc(title)).append("</title></head><body>");
    }

    private static BackendServer.Raw html(StringBuilder b) {
        return new BackendServer.Raw(b.toString().getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static <T> List<JSONObject> page(List<T> all, int page, int num, java.util.function.Function<T, JSONObject> item) {
        List<JSONObject> out = new ArrayList<>();
        int from = Math.max(0, (page - 1) * num);
        for (int i = from; i < all.size() && i < from + num; i++) {
            out.add(item.apply(all.get(i)));
        }
        return out;
    }

    private static int intArg(BackendServer.Call c, String name, int dflt) {
        String v = c.query.get(name);
        int n = v == null ? dflt : parseInt(v);
        return n > 0 ? n : dflt;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static String str(JSONObject o, String key) {
        Object v = o == null ? null : o.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    private static boolean isTrue(Object v) {
        return v != null && ("true".equals(String.valueOf(v)) || "1".equals(String.valueOf(v)));
    }

    private static boolean contains(Object collection, String value) {
        return collection instanceof java.util.Collection && ((java.util.Collection<?>) collection).contains(value);
    }

    private static String time(long ms, String pattern) {
        return ms <= 0 ? "" : new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(ms));
    }
}
