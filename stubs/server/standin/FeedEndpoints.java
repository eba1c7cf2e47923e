/*
 * Registers the home-feed routes on a BackendServer and answers them from in-memory data. Posts
 * are JSONObjects shared through Store. One Feed per server holds the banners, the notices, their
 * comments, the complaints sent from H5 pages and each user's chosen fact types. register builds
 * that Feed and seeds it before any route is added, putting generated images into
 * BackendServer.files and sample posts, comments, banners and notices into the Store and the Feed.
 * List handlers filter and sort the posts, cut a 1-based page and map each post to the field names
 * the app reads. Action handlers change the shared post objects in place and leave praise or reply
 * messages in Store.messages; most of their refusals come back as a fail envelope rather than a
 * thrown Refusal.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * The backend replacement's endpoints for the home feed: tags, posts, header, details, comments, likes, shares, follows, profiles, city data.
 * <p>
 * Posts (Store.posts, shared with the publish, search and mine areas) are JSONObjects with these fields:
 * <ul>
 * <li>id, uid (the author), kind ("fact" or "report"), content, created (ms since the epoch)</li>
 * <li>files: JSONArray of paths served from BackendServer.files (e.g. "/fact/seed/1.png"); for a video post
 *     files[0] is the cover image and files[1] the video</li>
 * <li>filetype: "1" photos, "2" video</li>
 * <li>title (the fact title), typeid (a fact's type, an id of {@link #FACT_TYPES}), anonymous ("0"/"1"),
 *     address, address_show ("1" shown, "0" hidden), area (district code, as in assets/city_select.json),
 *     x, y (longitude, latitude as text), is_top ("0"/"1")</li>
 * <li>browse (int, views), praisers, collectors (JSONArrays of user ids)</li>
 * <li>comments: JSONArray of comments, oldest first, each {id, uid, content, created, to_uid ("" when it
 *     answers nobody), parent ("" for a top comment, else the id of the top comment it answers), likers
 *     (JSONArray of user ids)}</li>
 * <li>complaints: JSONArray of {uid, typeid, content, created} (users reporting the post)</li>
 * <li>reports only: report_type (name), place, happen_date, car_num, car_type, car_color, car_direction,
 *     manager_office, status ("0" under review, "1" rejected, "2" passed: only passed reports are listed in the
 *     feed), prize</li>
 * </ul>
 * Every post carries each JSONArray field (perhaps empty); a missing text field reads as empty. Likes and replies leave a message in Store.messages for the author:
 * {id, type ("praise" or "reply"), uid (who), source_type ("1" fact, "2" report), source_id, comment_id,
 * content, created, read (false)}.
 * Banners and notices, their comments, the home tags and the users' chosen fact types are kept here.
 */
final class FeedEndpoints {

    /** The home tags (/SourceTabs): id, name. */
    static final String[][] TABS = {{"1", "推荐"}, {"2", "最新"}, {"3", "热门"}, {"4", "附近"}, {"5", "爆料"}, {"6", "举报"}};
    static final String TAB_RECOMMEND = "1", TAB_NEWEST = "2", TAB_HOT = "3", TAB_NEAR = "4", TAB_FACTS = "5", TAB_REPORTS = "6";
    /**
     * The fact types: id, name. A user's choice of them (/FactTypes) limits the facts of the recommended tag;
     * until the user chooses, the first four are offered as chosen and every type is shown.
     */
    static final String[][] FACT_TYPES = {{"1", "交通事故"}, {"2", "道路拥堵"}, {"3", "违章停车"}, {"4", "路况信息"},
            {"5", "恶劣天气"}, {"6", "道路施工"}, {"7", "其他"}};
    /** The reasons a user may give when reporting a post (the app's detail_report_type, 1-based). */
    static final int COMPLAINT_REASONS = 6;
    /** Comment kinds: posts' own ("1" fact, "2" report), banners ("4") and notices ("5"). */
    private static final String SRC_NAV = "4", SRC_NOTICE = "5";
    private static final int DEFAULT_NUM = 10;
    /** Views from which a fact counts as hot in its type's list. */
    private static final int HOT_VIEWS = 50;

    private FeedEndpoints() {
    }

    static void register(BackendServer s, Store store) {
        Feed f = new Feed(s, store);
        f.seed();

        // Home tags.
        s.route("GET", "/v10/SourceTabs", c -> {
            JSONArray out = new JSONArray();
            for (String[] t : TABS) {
                JSONObject o = new JSONObject();
                o.put("id", Integer.parseInt(t[0]));
                o.put("name", t[1]);
                out.add(o);
            }
            return out;
        });
        // The feed of one tag: ?type=&page=&num=&area_code=
        s.route("GET", "/v10/Sources", f::feed);
        // A fact type's posts.
        s.route("GET", "/v10/Sources/Type/(\\d+)", f::factsOfType);
        // One post (?uid= when logged in), or with ?page= a user's posts.
        s.route("GET", "/v10/Sources/(\\d+)", c -> c.query.containsKey("page") ? f.postsOfUser(c) : f.factDetail(c));
        s.route("GET", "/v10/Comments/(\\d+)", c -> f.comments(c, "fact"));
        s.route("GET", "/v10/ReportSources", f::reportList);
        s.route("GET", "/v10/ReportSources/(\\d+)", f::reportDetail);
        s.route("GET", "/v10/ReportComments/(\\d+)", c -> f.comments(c, "report"));
        // Banners and notices of the home header, and their comments.
        s.route("GET", "/v10/IndexNav", f::indexNav);
        s.route("GET", "/v10/NavComments/(\\w+)", c -> f.navComments(c, SRC_NAV));
        s.route("GET", "/v10/NoticeComments/(\\w+)", c -> f.navComments(c, SRC_NOTICE));
        // Likes, collections, comments, reports of a post; banner and notice comments.
        s.route("POST", "/v10/Action/(\\w+)", f::action);
        // Comments and replies by level, comment likes.
        s.route("POST", "/v10/Action", f::baseAction);
        // Complaint from an H5 page.
        s.route("POST", "/v10/ActivityComplaint", f::complaint);
        // Another user's profile as the viewer sees it, and following.
        s.route("GET", "/v10/User/(\\d+)/(\\d+)", f::profile);
        s.route("POST", "/v10/User/(\\d+)/(Follow|CancelFollow)/(\\d+)", f::follow);
        // The fact types shown on the user's home page.
        s.route("GET", "/v10/FactTypes/(\\d+)", f::factTypes);
        s.route("POST", "/v10/FactTypes/(\\d+)", f::updateFactTypes);
        // The road data key of a district.
        s.route("GET", "/v10/XmlKey", f::xmlKey);
        // The start ad.
        s.route("GET", "/v10/StartAd", f::startAd);
        // H5 pages.
        s.route("GET", "/activity/content", f::contentPage);
        s.route("GET", "/activity/banner", c -> f.navPage(c, SRC_NAV));
        s.route("GET", "/activity/notice", c -> f.navPage(c, SRC_NOTICE));
        s.route("GET", "/activity/ad", f::adPage);
    }

    /** The data and handlers; one per server. */
    private static final class Feed {
        private final BackendServer s;
        private final Store store;
        /** Banners and notices by id: id, title, content, picture (path), url_type. */
        private final Map<String, JSONObject> navs = new LinkedHashMap<>();
        private final Map<String, JSONObject> notices = new LinkedHashMap<>();
        /** Comments of banners and notices, oldest first (same fields as a post's comments, plus source). */
        private final List<JSONObject> navComments = new CopyOnWriteArrayList<>();
        /** Complaints sent from H5 pages: uid, source_id, content, mobile, created. */
        private final List<JSONObject> complaints = new CopyOnWriteArrayList<>();
        /** Each user's chosen fact type ids, in the order chosen. */
        private final Map<String, List<String>> factTypes = new ConcurrentHashMap<>();

        Feed(BackendServer s, Store store) {
            this.s = s;
            this.store = store;
        }

        // ---------------------------------------------------------------- seed

        void seed() {
            JSONObject demo = store.userByMobile(AccountEndpoints.DEMO_MOBILE);
            JSONObject other = store.userByMobile("13900000001");
            if (other == null) {
                other = AccountEndpoints.newUser(store, "13900000001", "123456", "热心司机");
            }
            s.files.put("/img/logo.png", png(96, 96, new Color(0x1E88E5)));
            s.files.put("/ad/launch.jpg", image(360, 640, new Color(0xFF7043), "jpg", "image/jpeg"));
            s.files.put("/nav/banner1.png", png(320, 160, new Color(0x43A047)));
            s.files.put("/nav/banner2.png", png(320, 160, new Color(0x8E24AA)));
            s.files.put("/fact/seed/clip.mp4", new BackendServer.Raw(clip(), "video/mp4"));
            Color[] colors = {new Color(0xE53935), new Color(0xFB8C00), new Color(0xFDD835), new Color(0x7CB342),
                    new Color(0x00ACC1), new Color(0x3949AB)};
            for (int i = 0; i < colors.length; i++) {
                s.files.put("/fact/seed/" + (i + 1) + ".png", png(160, 120, colors[i]));
            }

            long now = System.currentTimeMillis();
            String[][] facts = {
                    {"文一路与学院路口两车追尾，右侧车道缓行", "1", "330106", "1"},
                    {"天目山路早高峰拥堵严重，请绕行", "2", "330106", "1"},
                    {"小区门口长期违停，消防通道被占", "3", "330105", "3"},
                    {"延安路施工封闭一条车道", "6", "330102", "1"},
                    {"暴雨导致下沙路积水，注意慢行", "5", "330110", "2"},
                    {"秋石高架事故处理完毕，已恢复通行", "1", "330105", "1"},
                    {"滨盛路隧道口车辆抛锚", "4", "330108", "1"},
                    {"中河高架南向北车多缓慢", "2", "330102", "6"},
                    {"学校门口接送车辆乱停", "3", "330106", "4"},
                    {"路口信号灯故障，交警现场指挥", "4", "330106", "1"},
            };
            for (int i = 0; i < facts.length; i++) {
                JSONObject author = i % 2 == 0 ? other : demo;
                JSONObject p = newPost(author.getString("userid"), "fact", facts[i][0], now - (i + 2) * 3600_000L);
                p.put("typeid", facts[i][1]);
                p.put("area", facts[i][2]);
                p.put("title", facts[i][0].length() > 10 ? facts[i][0].substring(0, 10) : facts[i][0]);
                p.put("address", "杭州市" + districtName(facts[i][2]));
                int photos = Integer.parseInt(facts[i][3]);
                JSONArray files = p.getJSONArray("files");
                if (i == 4) {
                    p.put("filetype", "2");
                    files.add("/fact/seed/5.png");
                    files.add("/fact/seed/clip.mp4");
                } else {
                    for (int k = 0; k < photos; k++) {
                        files.add("/fact/seed/" + ((i + k) % colors.length + 1) + ".png");
                    }
                }
                p.put("browse", 20 + 7 * i);
                if (i == 1) {
                    p.getJSONArray("praisers").add(demo.getString("userid"));
                }
                store.posts.put(p.getString("id"), p);
            }
            JSONObject report = newPost(demo.getString("userid"), "report", "机动车在人行横道前未礼让行人", now - 3600_000L);
            report.put("report_type", "不礼让行人");
            report.put("place", "杭州市西湖区文三路");
            report.put("area", "330106");
            report.put("happen_date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(now - 26 * 3600_000L)));
            report.put("car_num", "浙A12345");
            report.put("car_type", "小型汽车");
            report.put("car_color", "白色");
            report.put("car_direction", "由东向西");
            report.put("manager_office", "西湖大队");
            report.put("status", "2");
            report.put("prize", "10");
            report.put("is_top", "1");
            report.getJSONArray("files").add("/fact/seed/6.png");
            report.getJSONArray("files").add("/fact/seed/1.png");
            store.posts.put(report.getString("id"), report);
            JSONObject report2 = newPost(other.getString("userid"), "report", "货车占用应急车道行驶", now - 30 * 3600_000L);
            report2.put("report_type", "占用应急车道");
            report2.put("place", "绕城高速留下段");
            report2.put("area", "330106");
            report2.put("status", "2");
            report2.put("prize", "20");
            report2.getJSONArray("files").add("/fact/seed/3.png");
            store.posts.put(report2.getString("id"), report2);

            // A short conversation under the newest fact.
            JSONObject first = newest("fact");
            JSONObject c1 = newComment(other.getString("userid"), "前方已经排了一公里", "", "", now - 3000_000L);
            first.getJSONArray("comments").add(c1);
            first.getJSONArray("comments").add(newComment(demo.getString("userid"), "谢谢提醒，改走文二路", other.getString("userid"),
                    c1.getString("id"), now - 2000_000L));
            first.getJSONArray("comments").add(newComment(demo.getString("userid"), "交警已经到了", "", "", now - 1000_000L));
            report.getJSONArray("comments").add(newComment(other.getString("userid"), "这种行为必须举报", "", "", now - 1500_000L));

            JSONObject nav1 = new JSONObject();
            nav1.put("id", "1");
            nav1.put("title", "文明出行，从礼让斑马线开始");
            nav1.put("content", "机动车行经人行横道时应当减速行驶，遇行人正在通过人行横道，应当停车让行。");
            nav1.put("picture", "/nav/banner1.png");
            nav1.put("url_type", "0");
            navs.put("1", nav1);
            JSONObject nav2 = new JSONObject();
            nav2.put("id", "2");
            nav2.put("title", "有奖举报规则说明");
            nav2.put("content", "举报经审核通过后，奖励将发放到钱包，可申请提现。");
            nav2.put("picture", "/nav/banner2.png");
            nav2.put("url_type", "1");
            navs.put("2", nav2);
            JSONObject n1 = new JSONObject();
            n1.put("id", "1");
            n1.put("title", "春节期间高速免费通行");
            n1.put("content", "春节期间7座及以下小型客车免费通行高速公路。");
            n1.put("clickable", true);
            notices.put("1", n1);
            JSONObject n2 = new JSONObject();
            n2.put("id", "2");
            n2.put("title", "欢迎使用交通拍客");
            n2.put("content", "随手拍下路况，与大家分享。");
            n2.put("clickable", false);
            notices.put("2", n2);
        }

        private JSONObject newPost(String uid, String kind, String content, long created) {
            JSONObject p = new JSONObject();
            p.put("id", store.newId());
            p.put("uid", uid);
            p.put("kind", kind);
            p.put("content", content);
            p.put("created", created);
            p.put("files", new JSONArray());
            p.put("filetype", "1");
            p.put("anonymous", "0");
            p.put("address_show", "1");
            p.put("is_top", "0");
            p.put("browse", 0);
            p.put("praisers", new JSONArray());
            p.put("collectors", new JSONArray());
            p.put("comments", new JSONArray());
            p.put("complaints", new JSONArray());
            return p;
        }

        private JSONObject newComment(String uid, String content, String toUid, String parent, long created) {
            JSONObject c = new JSONObject();
            c.put("id", store.newId());
            c.put("uid", uid);
            c.put("content", content);
            c.put("created", created);
            c.put("to_uid", toUid == null ? "" : toUid);
            c.put("parent", parent == null ? "" : parent);
            c.put("likers", new JSONArray());
            return c;
        }

        private JSONObject newest(String kind) {
            JSONObject best = null;
            for (JSONObject p : store.posts.values()) {
                if (kind.equals(p.getString("kind")) && (best == null || p.getLongValue("created") > best.getLongValue("created"))) {
                    best = p;
                }
            }
            return best;
        }

        // ---------------------------------------------------------------- lists

        Object feed(BackendServer.Call c) throws BackendServer.Refusal {
            if (OlderEndpoints.isOlderListQuery(c)) {
                return OlderEndpoints.sourcesList(c, store); // the older main screen's newest/hottest/near lists
            }
            String type = c.query.get("type");
            if (type == null || type.isEmpty() || "null".equals(type)) {
                type = TAB_RECOMMEND;
            }
            boolean known = false;
            for (String[] t : TABS) {
                known |= t[0].equals(type);
            }
            if (!known) {
                throw new BackendServer.Refusal("400", "没有这个标签");
            }
            int page = intParam(c, "page", 1), num = intParam(c, "num", DEFAULT_NUM);
            String area = c.query.get("area_code");
            JSONObject viewer = store.signedUser(c);
            List<String> chosen = viewer == null ? null : factTypes.get(viewer.getString("userid"));
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject p : store.posts.values()) {
                if (!listed(p)) {
                    continue;
                }
                boolean fact = "fact".equals(p.getString("kind"));
                if (TAB_FACTS.equals(type) && !fact || TAB_REPORTS.equals(type) && fact) {
                    continue;
                }
                if (TAB_NEAR.equals(type) && isArea(area) && !area.equals(p.getString("area"))) {
                    continue;
                }
                // The recommended tag follows the fact types the user chose for the home page.
                if (TAB_RECOMMEND.equals(type) && fact && chosen != null && !chosen.contains(p.getString("typeid"))) {
                    continue;
                }
                list.add(p);
            }
            if (TAB_HOT.equals(type)) {
                list.sort(Comparator.comparingInt((JSONObject p) -> -(p.getJSONArray("praisers").size() * 10
                        + p.getJSONArray("comments").size() * 5 + p.getIntValue("browse"))).thenComparing(newestFirst()));
            } else if (TAB_RECOMMEND.equals(type)) {
                list.sort(Comparator.comparing((JSONObject p) -> !"1".equals(p.getString("is_top"))).thenComparing(newestFirst()));
            } else {
                list.sort(newestFirst());
            }
            JSONArray out = new JSONArray();
            for (JSONObject p : page(list, page, num)) {
                out.add(item(c, p));
            }
            return out;
        }

        Object postsOfUser(BackendServer.Call c) throws BackendServer.Refusal {
            String uid = c.arg(1);
            if (!store.users.containsKey(uid)) {
                throw new BackendServer.Refusal("404", "用户不存在");
            }
            JSONObject viewer = store.signedUser(c);
            boolean own = viewer != null && uid.equals(viewer.getString("userid"));
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject p : store.posts.values()) {
                // Others see the user's facts that are not anonymous; the user sees all of them.
                if (uid.equals(p.getString("uid")) && "fact".equals(p.getString("kind"))
                        && (own || !"1".equals(p.getString("anonymous")))) {
                    list.add(p);
                }
            }
            list.sort(newestFirst());
            JSONArray out = new JSONArray();
            for (JSONObject p : page(list, intParam(c, "page", 1), intParam(c, "num", DEFAULT_NUM))) {
                out.add(item(c, p));
            }
            return out;
        }

        Object factsOfType(BackendServer.Call c) throws BackendServer.Refusal {
            String typeId = c.arg(1);
            if (factTypeName(typeId) == null) {
                throw new BackendServer.Refusal("404", "没有这个分类");
            }
            JSONObject viewer = store.signedUser(c);
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject p : store.posts.values()) {
                if ("fact".equals(p.getString("kind")) && typeId.equals(p.getString("typeid"))) {
                    list.add(p);
                }
            }
            // The much-viewed facts first, under a "hot" heading.
            list.sort(Comparator.comparing((JSONObject p) -> p.getIntValue("browse") < HOT_VIEWS).thenComparing(newestFirst()));
            int hot = 0;
            for (JSONObject p : list) {
                hot += p.getIntValue("browse") >= HOT_VIEWS ? 1 : 0;
            }
            JSONArray facts = new JSONArray();
            for (JSONObject p : page(list, intParam(c, "page", 1), intParam(c, "num", DEFAULT_NUM))) {
                facts.add(factInfo(c, p, viewer));
            }
            JSONObject out = new JSONObject();
            out.put("report_hot_num", hotRows(hot, list.size()));
            out.put("fact_list", facts);
            return out;
        }

        Object reportList(BackendServer.Call c) throws BackendServer.Refusal {
            List<JSONObject> list = new ArrayList<>();
            int hot = 0;
            for (JSONObject p : store.posts.values()) {
                if ("report".equals(p.getString("kind")) && listed(p)) {
                    list.add(p);
                    hot += "1".equals(p.getString("is_top")) ? 1 : 0;
                }
            }
            // The reports put on top first, under a "hot" heading.
            list.sort(Comparator.comparing((JSONObject p) -> !"1".equals(p.getString("is_top"))).thenComparing(newestFirst()));
            JSONArray reports = new JSONArray();
            for (JSONObject p : page(list, intParam(c, "page", 1), intParam(c, "num", DEFAULT_NUM))) {
                JSONObject author = store.users.get(p.getString("uid"));
                JSONObject o = new JSONObject();
                o.put("acskey", p.getString("id"));
                o.put("nickname", nickname(p, author));
                o.put("head_image", "1".equals(p.getString("anonymous")) ? "" : avatar(c, author));
                o.put("add_date", date(p.getLongValue("created")));
                o.put("type", "2");
                o.put("report_type", str(p, "report_type"));
                o.put("file_type", p.getString("filetype"));
                o.put("fileList", urls(c, p.getJSONArray("files")));
                o.put("place", str(p, "place"));
                o.put("happen_date", str(p, "happen_date"));
                o.put("content", p.getString("content"));
                o.put("browsenum", String.valueOf(p.getIntValue("browse")));
                o.put("replynum", String.valueOf(p.getJSONArray("comments").size()));
                o.put("praisenum", String.valueOf(p.getJSONArray("praisers").size()));
                o.put("status", str(p, "status"));
                o.put("prize", str(p, "prize"));
                reports.add(o);
            }
            JSONObject out = new JSONObject();
            out.put("report_hot_num", hotRows(hot, list.size()));
            out.put("report_list", reports);
            return out;
        }

        /** Whether a report was awarded a prize: a prize amount above zero. */
        private static boolean award(JSONObject p) {
            try {
                return new java.math.BigDecimal(str(p, "prize")).signum() > 0;
            } catch (NumberFormatException e) {
                return false;
            }
        }

        /** How many rows the "more" lists show under "hot": 0 none, -1 all of them, else the first n. */
        private int hotRows(int hot, int all) {
            return hot > 0 && hot == all ? -1 : hot;
        }

        /** A post the feed shows: every fact, and the reports that passed review. */
        private boolean listed(JSONObject p) {
            return "fact".equals(p.getString("kind")) || "2".equals(p.getString("status"));
        }

        /** A post as a feed item (the app's NewMainItemEntity). */
        private JSONObject item(BackendServer.Call c, JSONObject p) {
            JSONObject author = store.users.get(p.getString("uid"));
            boolean anonymous = "1".equals(p.getString("anonymous"));
            JSONObject o = new JSONObject();
            o.put("acskey", p.getString("id"));
            o.put("uid", p.getString("uid"));
            o.put("nickname", nickname(p, author));
            o.put("avatar", anonymous ? "" : avatar(c, author));
            o.put("date", date(p.getLongValue("created")));
            o.put("usertype", author == null || str(author, "usertype").isEmpty() ? "1" : author.getString("usertype"));
            o.put("vip", author == null ? 0 : author.getIntValue("vip"));
            o.put("sourcetype", "fact".equals(p.getString("kind")) ? "1" : "2");
            o.put("filetype", p.getString("filetype"));
            o.put("is_anonymous", anonymous ? "1" : "0");
            o.put("content", p.getString("content"));
            o.put("browsenum", String.valueOf(p.getIntValue("browse")));
            o.put("praisenum", String.valueOf(p.getJSONArray("praisers").size()));
            o.put("replynum", String.valueOf(p.getJSONArray("comments").size()));
            JSONArray tabs = new JSONArray();
            String tab = "fact".equals(p.getString("kind")) ? factTypeName(p.getString("typeid")) : str(p, "report_type");
            if (tab != null && !tab.isEmpty()) {
                tabs.add(tab);
            }
            o.put("tabList", tabs);
            JSONArray files = urls(c, p.getJSONArray("files"));
            o.put("fileList", files);
            o.put("fileList_L", files);
            // The older list form of a user's posts (the app's FactList.data) reads these.
            o.put("fileurl", files.isEmpty() ? "" : files.getString(0));
            o.put("facttitle", str(p, "title").isEmpty() ? p.getString("content") : p.getString("title"));
            o.put("adddate", date(p.getLongValue("created")));
            JSONArray comments = new JSONArray();
            for (Object x : p.getJSONArray("comments")) {
                if (comments.size() == 3) {
                    break;
                }
                JSONObject cm = (JSONObject) x;
                JSONObject b = new JSONObject();
                b.put("uid", cm.getString("uid"));
                b.put("nickname", nick(cm.getString("uid")));
                b.put("content", cm.getString("content"));
                b.put("to_uid", cm.getString("to_uid"));
                b.put("to_nickname", cm.getString("to_uid").isEmpty() ? "" : nick(cm.getString("to_uid")));
                comments.add(b);
            }
            o.put("commentList", comments);
            return o;
        }

        /** A fact in the old list form (the app's FactInfo, files as FactFileInfo). */
        private JSONObject factInfo(BackendServer.Call c, JSONObject p, JSONObject viewer) {
            JSONObject author = store.users.get(p.getString("uid"));
            String[] head = siteAndName(author == null ? "" : str(author, "header_image"));
            JSONObject o = new JSONObject();
            o.put("ACSKEY", p.getString("id"));
            o.put("acskey", p.getString("id"));
            o.put("USERID", p.getString("uid"));
            o.put("FACTTITLE", str(p, "title"));
            o.put("CONTENT", p.getString("content"));
            o.put("content", p.getString("content"));
            o.put("ADDRESS", str(p, "address"));
            o.put("address_show", "0".equals(p.getString("address_show")) ? 0 : 1);
            o.put("TYPEID", p.getString("typeid"));
            o.put("FACTTYPE", p.getString("filetype"));
            o.put("BROWSENUM", String.valueOf(p.getIntValue("browse")));
            o.put("REPLYNUM", String.valueOf(p.getJSONArray("comments").size()));
            o.put("PRAISENUM", String.valueOf(p.getJSONArray("praisers").size()));
            o.put("COLLECTNUM", String.valueOf(p.getJSONArray("collectors").size()));
            o.put("ADDDATE", date(p.getLongValue("created")));
            o.put("is_anonymous", "1".equals(p.getString("anonymous")) ? 1 : 0);
            o.put("nickname", nickname(p, author));
            o.put("headsite", head[0]);
            o.put("headname", head[1]);
            o.put("head_image", avatar(c, author));
            String vid = viewer == null ? null : viewer.getString("userid");
            o.put("ispraise", vid != null && p.getJSONArray("praisers").contains(vid) ? 1 : 0);
            o.put("iscollection", vid != null && p.getJSONArray("collectors").contains(vid) ? 1 : 0);
            o.put("isattention", vid != null && follows(vid, p.getString("uid")) ? 1 : 0);
            JSONArray files = new JSONArray();
            for (Object f : p.getJSONArray("files")) {
                String[] sn = siteAndName((String) f);
                JSONObject fi = new JSONObject();
                fi.put("ACSKEY", p.getString("id") + "-" + files.size());
                fi.put("FACTID", p.getString("id"));
                fi.put("USERID", p.getString("uid"));
                fi.put("FILESITE", sn[0]);
                fi.put("FILENAME", sn[1]);
                fi.put("FILETYPE", ((String) f).endsWith(".mp4") ? "2" : "1");
                files.add(fi);
            }
            o.put("fileList", files);
            return o;
        }

        // ---------------------------------------------------------------- details and comments

        Object factDetail(BackendServer.Call c) throws BackendServer.Refusal {
            JSONObject p = post(c.arg(1), "fact");
            JSONObject viewer = viewer(c);
            JSONObject author = store.users.get(p.getString("uid"));
            String[] head = siteAndName(author == null || "1".equals(p.getString("anonymous")) ? "" : str(author, "header_image"));
            p.put("browse", p.getIntValue("browse") + 1);
            String vid = viewer == null ? null : viewer.getString("userid");
            JSONObject o = new JSONObject();
            o.put("acskey", p.getString("id"));
            o.put("userid", p.getString("uid"));
            o.put("nickname", nickname(p, author));
            o.put("headsite", head[0]);
            o.put("headname", head[1]);
            o.put("facttype", p.getString("filetype"));
            o.put("facttitle", str(p, "title"));
            o.put("content", p.getString("content"));
            o.put("address", str(p, "address"));
            o.put("address_show", "0".equals(p.getString("address_show")) ? "0" : "1");
            o.put("adddate", date(p.getLongValue("created")));
            o.put("praisenum", String.valueOf(p.getJSONArray("praisers").size()));
            o.put("collectnum", String.valueOf(p.getJSONArray("collectors").size()));
            o.put("fileList", urls(c, p.getJSONArray("files")));
            o.put("ispraise", vid != null && p.getJSONArray("praisers").contains(vid) ? 1 : 0);
            o.put("iscollection", vid != null && p.getJSONArray("collectors").contains(vid) ? 1 : 0);
            o.put("isattention", vid != null && follows(vid, p.getString("uid")) ? 1 : 0);
            return o;
        }

        Object reportDetail(BackendServer.Call c) throws BackendServer.Refusal {
            JSONObject p = post(c.arg(1), "report");
            if (!listed(p)) {
                JSONObject viewer = store.signedUser(c);
                if (viewer == null || !viewer.getString("userid").equals(p.getString("uid"))) {
                    throw new BackendServer.Refusal("404", "内容不存在");
                }
            }
            JSONObject viewer = viewer(c);
            JSONObject author = store.users.get(p.getString("uid"));
            String[] head = siteAndName(author == null || "1".equals(p.getString("anonymous")) ? "" : str(author, "header_image"));
            p.put("browse", p.getIntValue("browse") + 1);
            String vid = viewer == null ? null : viewer.getString("userid");
            JSONArray files = urls(c, p.getJSONArray("files"));
            JSONObject o = new JSONObject();
            o.put("ACSKEY", p.getString("id"));
            o.put("USERID", p.getString("uid"));
            o.put("content", p.getString("content"));
            o.put("happen_date", str(p, "happen_date"));
            o.put("add_date", date(p.getLongValue("created")));
            o.put("place", str(p, "place"));
            o.put("car_temp", str(p, "car_num"));
            o.put("car_type", str(p, "car_type"));
            o.put("car_color", str(p, "car_color"));
            o.put("car_direction", str(p, "car_direction"));
            o.put("manager_office", str(p, "manager_office"));
            o.put("file_type", p.getString("filetype"));
            o.put("is_top", str(p, "is_top"));
            // prize: "1" once the report was awarded a prize, else "0" (waiting).
            o.put("prize", award(p) ? "1" : "0");
            // report_type: "1" evidence, "2" clue; type: the violation's name.
            o.put("report_type", "2".equals(p.getString("report_class")) ? "2" : "1");
            o.put("browsenum", String.valueOf(p.getIntValue("browse")));
            o.put("replynum", String.valueOf(p.getJSONArray("comments").size()));
            o.put("praisenum", String.valueOf(p.getJSONArray("praisers").size()));
            o.put("collectnum", String.valueOf(p.getJSONArray("collectors").size()));
            o.put("NICKNAME", nickname(p, author));
            o.put("HEADSITE", head[0]);
            o.put("HEADNAME", head[1]);
            o.put("head_image", "1".equals(p.getString("anonymous")) ? "" : avatar(c, author));
            o.put("type", str(p, "report_type"));
            o.put("status", str(p, "status"));
            o.put("isattention", vid != null && follows(vid, p.getString("uid")) ? 1 : 0);
            o.put("iscollection", vid != null && p.getJSONArray("collectors").contains(vid) ? 1 : 0);
            o.put("ispraise", vid != null && p.getJSONArray("praisers").contains(vid) ? 1 : 0);
            o.put("report_GPS", str(p, "x").isEmpty() ? "" : p.getString("x") + "," + p.getString("y"));
            o.put("file_list", files);
            o.put("fileList", files);
            o.put("file_length", String.valueOf(files.size()));
            return o;
        }

        /** A post's comments, newest first, replies included (the app's CommentInfo). */
        Object comments(BackendServer.Call c, String kind) throws BackendServer.Refusal {
            JSONObject p = post(c.arg(1), kind);
            String vid = c.query.get("uid");
            List<JSONObject> list = new ArrayList<>();
            for (Object x : p.getJSONArray("comments")) {
                list.add((JSONObject) x);
            }
            Collections.reverse(list);
            JSONArray out = new JSONArray();
            for (JSONObject cm : page(list, intParam(c, "page", 1), intParam(c, "num", DEFAULT_NUM))) {
                JSONObject u = store.users.get(cm.getString("uid"));
                String[] head = siteAndName(u == null ? "" : str(u, "header_image"));
                JSONObject o = new JSONObject();
                o.put("ACSKEY", cm.getString("id"));
                o.put("USERID", cm.getString("uid"));
                o.put("uid", cm.getString("uid"));
                o.put("CONTENT", cm.getString("content"));
                o.put("ADDDATE", date(cm.getLongValue("created")));
                o.put("comment_time", date(cm.getLongValue("created")));
                String likes = String.valueOf(cm.getJSONArray("likers").size());
                o.put("PRAISENUM", likes);
                o.put("prisenum", likes);
                o.put("NICKNAME", nick(cm.getString("uid")));
                o.put("HEADSITE", head[0]);
                o.put("HEADNAME", head[1]);
                o.put("headimage", avatar(c, u));
                o.put("is_prise", vid != null && cm.getJSONArray("likers").contains(vid) ? 1 : 0);
                o.put("to_uid", cm.getString("to_uid"));
                o.put("to_nickname", cm.getString("to_uid").isEmpty() ? "" : nick(cm.getString("to_uid")));
                out.add(o);
            }
            JSONObject w = new JSONObject();
            w.put("comment_all_num", String.valueOf(list.size()));
            w.put("comment_list", out);
            return w;
        }

        // ---------------------------------------------------------------- header

        Object indexNav(BackendServer.Call c) {
            JSONArray banners = new JSONArray();
            for (JSONObject n : navs.values()) {
                JSONObject o = new JSONObject();
                o.put("acskey", n.getString("id"));
                o.put("bpicurl", url(c, n.getString("picture")));
                o.put("weburl", url(c, "/activity/banner?id=" + n.getString("id")));
                o.put("url_type", n.getString("url_type"));
                banners.add(o);
            }
            JSONArray list = new JSONArray();
            for (JSONObject n : notices.values()) {
                JSONObject o = new JSONObject();
                o.put("id", n.getString("id"));
                o.put("content", n.getString("title"));
                o.put("url", n.getBooleanValue("clickable") ? url(c, "/activity/notice?id=" + n.getString("id")) : "");
                list.add(o);
            }
            JSONObject out = new JSONObject();
            out.put("banner_list", banners);
            out.put("notice_list", list);
            return out;
        }

        /** Comments of a banner or notice, newest first (the app's BannerCommtInfo). */
        Object navComments(BackendServer.Call c, String source) throws BackendServer.Refusal {
            String id = c.arg(1);
            if (!(SRC_NAV.equals(source) ? navs : notices).containsKey(id)) {
                throw new BackendServer.Refusal("404", "内容不存在");
            }
            List<JSONObject> list = commentsOf(source, id);
            Collections.reverse(list);
            JSONArray out = new JSONArray();
            for (JSONObject cm : page(list, intParam(c, "page", 1), intParam(c, "num", DEFAULT_NUM))) {
                JSONObject o = new JSONObject();
                o.put("acskey", cm.getString("id"));
                o.put("uid", cm.getString("uid"));
                o.put("nickname", nick(cm.getString("uid")));
                o.put("headimage", avatar(c, store.users.get(cm.getString("uid"))));
                o.put("content", cm.getString("content"));
                o.put("comment_time", date(cm.getLongValue("created")));
                o.put("to_uid", cm.getString("to_uid"));
                o.put("to_nickname", cm.getString("to_uid").isEmpty() ? "" : nick(cm.getString("to_uid")));
                out.add(o);
            }
            JSONObject w = new JSONObject();
            w.put("comment_all_num", String.valueOf(list.size()));
            w.put("comment_list", out);
            return w;
        }

        private List<JSONObject> commentsOf(String source, String id) {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject cm : navComments) {
                if (source.equals(cm.getString("source_type")) && id.equals(cm.getString("source_id"))) {
                    list.add(cm);
                }
            }
            return list;
        }

        // ---------------------------------------------------------------- actions

        /** POST /Action/{Fact|Report|Banner|Nav|Notice} with {action, uid, ...}. */
        Object action(BackendServer.Call c) throws BackendServer.Refusal {
            String type = c.arg(1);
            JSONObject body = body(c);
            String action = body.getString("action");
            JSONObject user = store.requireUser(c, body.getString("uid"));
            String uid = user.getString("userid");
            // Comments on the find tab's activities are kept by the messages area.
            Object activity = MessageEndpoints.activityAction(store, body, uid);
            if (activity != null) {
                return activity;
            }
            if ("Fact".equals(type) || "Report".equals(type)) {
                String kind = "Fact".equals(type) ? "fact" : "report";
                if ("comment_like".equals(action)) {
                    return likeComment(uid, body.getString("commentid"));
                }
                if ("del_comment".equals(action)) {
                    return deleteComment(uid, body.getString("source_id"));
                }
                JSONObject p = post(body.getString("source_id"), kind);
                switch (String.valueOf(action)) {
                    case "like":
                        if (!add(p.getJSONArray("praisers"), uid)) {
                            return fail("403", "已经赞过了");
                        }
                        message(p.getString("uid"), uid, "praise", p, "", "");
                        return ok("点赞成功");
                    case "cancel_like":
                        if (!p.getJSONArray("praisers").remove(uid)) {
                            return fail("403", "还没有赞过");
                        }
                        return ok("已取消点赞");
                    case "collection":
                        if (!add(p.getJSONArray("collectors"), uid)) {
                            return fail("403", "已经收藏过了");
                        }
                        return ok("收藏成功");
                    case "cancel_collection":
                        if (!p.getJSONArray("collectors").remove(uid)) {
                            return fail("403", "还没有收藏");
                        }
                        return ok("已取消收藏");
                    case "comment":
                        return comment(p, uid, body.getString("content"), body.getString("to_uid"), "");
                    case "report":
                        return complainAbout(p, uid, body);
                    default:
                        return fail("400", "不支持的操作");
                }
            }
            if ("Banner".equals(type)) {
                // The banner page's own bottom bar: comments and likes of a banner.
                JSONObject nav = navs.get(String.valueOf(body.getString("source_id")));
                if (nav == null) {
                    return fail("404", "内容不存在");
                }
                if ("comment".equals(action)) {
                    return navComment(SRC_NAV, nav.getString("id"), uid, body.getString("content"), body.getString("to_uid"));
                }
                if ("like".equals(action)) {
                    JSONArray likers = nav.getJSONArray("likers");
                    if (likers == null) {
                        likers = new JSONArray();
                        nav.put("likers", likers);
                    }
                    return add(likers, uid) ? ok("点赞成功") : fail("403", "已经赞过了");
                }
                return fail("400", "不支持的操作");
            }
            if ("Nav".equals(type) || "Notice".equals(type)) {
                switch (String.valueOf(action)) {
                    case "nav_comment":
                        return navComment(SRC_NAV, body.getString("nav_id"), uid, body.getString("content"), body.getString("to_uid"));
                    case "notice_comment":
                        return navComment(SRC_NOTICE, body.getString("notice_id"), uid, body.getString("content"), body.getString("to_uid"));
                    case "del_nav_comment":
                    case "del_notice_comment":
                        for (JSONObject cm : navComments) {
                            if (cm.getString("id").equals(body.getString("source_id"))) {
                                if (!uid.equals(cm.getString("uid"))) {
                                    return fail("403", "只能删除自己的评论");
                                }
                                navComments.remove(cm);
                                return ok("删除成功");
                            }
                        }
                        return fail("404", "评论不存在");
                    default:
                        return fail("400", "不支持的操作");
                }
            }
            return fail("400", "不支持的操作");
        }

        /** POST /Action with {action: "comment", reply_type: top|comment|reply, ...} or {action: "comment_like"}. */
        Object baseAction(BackendServer.Call c) throws BackendServer.Refusal {
            JSONObject body = body(c);
            JSONObject user = store.requireUser(c, body.getString("uid"));
            String uid = user.getString("userid");
            String action = body.getString("action");
            Object activity = MessageEndpoints.activityAction(store, body, uid);
            if (activity != null) {
                return activity;
            }
            if ("comment_like".equals(action)) {
                return likeComment(uid, body.getString("comment_id"));
            }
            if (!"comment".equals(action)) {
                return fail("400", "不支持的操作");
            }
            String replyType = String.valueOf(body.getString("reply_type"));
            if ("top".equals(replyType)) {
                String sourceType = String.valueOf(body.getString("source_type"));
                String sourceId = body.getString("source_id");
                if ("1".equals(sourceType) || "2".equals(sourceType)) {
                    JSONObject p = post(sourceId, "1".equals(sourceType) ? "fact" : "report");
                    return comment(p, uid, body.getString("content"), "", "");
                }
                if (SRC_NAV.equals(sourceType)) {
                    return navComment(SRC_NAV, sourceId, uid, body.getString("content"), "");
                }
                return fail("400", "不支持的内容类型");
            }
            if ("comment".equals(replyType) || "reply".equals(replyType)) {
                String topId = body.getString("comment_id");
                JSONObject[] found = findComment(topId);
                if (found == null) {
                    JSONObject navTop = navComment(topId);
                    if (navTop == null) {
                        return fail("404", "评论不存在");
                    }
                    String to = answered(body, navTop, "reply".equals(replyType), null);
                    if (to == null) {
                        return fail("404", "回复不存在");
                    }
                    return navComment(navTop.getString("source_type"), navTop.getString("source_id"), uid, body.getString("content"), to);
                }
                JSONObject p = found[0], top = found[1];
                String to = answered(body, top, "reply".equals(replyType), p);
                if (to == null) {
                    return fail("404", "回复不存在");
                }
                String parent = top.getString("parent").isEmpty() ? top.getString("id") : top.getString("parent");
                return comment(p, uid, body.getString("content"), to, parent);
            }
            return fail("400", "不支持的回复类型");
        }

        /**
         * The user a reply answers: to_uid when given, else the author of the answered comment (the top
         * comment, or with reply_id the reply under it). Null when reply_id names no reply.
         */
        private String answered(JSONObject body, JSONObject top, boolean reply, JSONObject post) {
            JSONObject target = top;
            if (reply) {
                target = null;
                String replyId = body.getString("reply_id");
                if (post != null) {
                    for (Object x : post.getJSONArray("comments")) {
                        if (((JSONObject) x).getString("id").equals(replyId)) {
                            target = (JSONObject) x;
                        }
                    }
                } else {
                    target = navComment(replyId);
                }
                if (target == null) {
                    return null;
                }
            }
            String to = body.getString("to_uid");
            return to == null || to.isEmpty() ? target.getString("uid") : to;
        }

        private Object comment(JSONObject p, String uid, String content, String toUid, String parent) {
            if (content == null || content.trim().isEmpty()) {
                return fail("400", "评论内容不能为空");
            }
            if (toUid != null && !toUid.isEmpty() && !store.users.containsKey(toUid)) {
                return fail("404", "回复的用户不存在");
            }
            JSONObject cm = newComment(uid, content.trim(), toUid, parent, System.currentTimeMillis());
            p.getJSONArray("comments").add(cm);
            message(toUid == null || toUid.isEmpty() ? p.getString("uid") : toUid, uid, "reply", p, cm.getString("id"), cm.getString("content"));
            return ok("评论成功");
        }

        private Object navComment(String source, String id, String uid, String content, String toUid) {
            if (id == null || !(SRC_NAV.equals(source) ? navs : notices).containsKey(id)) {
                return fail("404", "内容不存在");
            }
            if (content == null || content.trim().isEmpty()) {
                return fail("400", "评论内容不能为空");
            }
            if (toUid != null && !toUid.isEmpty() && !store.users.containsKey(toUid)) {
                return fail("404", "回复的用户不存在");
            }
            JSONObject cm = newComment(uid, content.trim(), toUid, "", System.currentTimeMillis());
            cm.put("source_type", source);
            cm.put("source_id", id);
            navComments.add(cm);
            return ok("评论成功");
        }

        private Object likeComment(String uid, String commentId) {
            JSONObject[] found = findComment(commentId);
            JSONObject cm = found != null ? found[1] : navComment(commentId);
            if (cm == null) {
                return fail("404", "评论不存在");
            }
            return add(cm.getJSONArray("likers"), uid) ? ok("点赞成功") : fail("403", "已经赞过了");
        }

        private Object deleteComment(String uid, String commentId) {
            JSONObject[] found = findComment(commentId);
            if (found == null) {
                return fail("404", "评论不存在");
            }
            if (!uid.equals(found[1].getString("uid"))) {
                return fail("403", "只能删除自己的评论");
            }
            // A top comment goes with its replies.
            JSONArray comments = found[0].getJSONArray("comments");
            comments.removeIf(x -> ((JSONObject) x).getString("id").equals(commentId)
                    || commentId.equals(((JSONObject) x).getString("parent")));
            return ok("删除成功");
        }

        private Object complainAbout(JSONObject p, String uid, JSONObject body) {
            int typeId = body.getIntValue("typeid");
            String content = body.getString("content");
            if (typeId < 1 || typeId > COMPLAINT_REASONS) {
                return fail("400", "请选择举报原因");
            }
            if (content == null || content.trim().isEmpty()) {
                return fail("400", "请详细填写举报原因和内容");
            }
            for (Object x : p.getJSONArray("complaints")) {
                if (uid.equals(((JSONObject) x).getString("uid"))) {
                    return fail("403", "您已举报过该内容，请等待处理");
                }
            }
            JSONObject o = new JSONObject();
            o.put("uid", uid);
            o.put("typeid", typeId);
            o.put("content", content.trim());
            o.put("created", System.currentTimeMillis());
            p.getJSONArray("complaints").add(o);
            return ok("举报成功，我们会尽快处理");
        }

        Object complaint(BackendServer.Call c) throws BackendServer.Refusal {
            JSONObject body = body(c);
            String uid = body.getString("uid");
            if (uid != null && !uid.isEmpty()) {
                store.requireUser(c, uid);
            }
            String content = body.getString("content");
            String mobile = body.getString("mobile");
            if (content == null || content.trim().isEmpty()) {
                throw new BackendServer.Refusal("400", "投诉内容不能为空");
            }
            if (mobile == null || !mobile.matches("1\\d{10}")) {
                throw new BackendServer.Refusal("400", "请填写正确的手机号");
            }
            JSONObject o = new JSONObject();
            o.put("uid", uid == null ? "" : uid);
            o.put("source_id", body.getString("activity_id"));
            o.put("content", content.trim());
            o.put("mobile", mobile);
            o.put("created", System.currentTimeMillis());
            complaints.add(o);
            return "提交成功";
        }

        private JSONObject[] findComment(String id) {
            if (id == null) {
                return null;
            }
            for (JSONObject p : store.posts.values()) {
                JSONArray comments = p.getJSONArray("comments");
                if (comments == null) {
                    continue;
                }
                for (Object x : comments) {
                    if (id.equals(((JSONObject) x).getString("id"))) {
                        return new JSONObject[]{p, (JSONObject) x};
                    }
                }
            }
            return null;
        }

        private JSONObject navComment(String id) {
            for (JSONObject cm : navComments) {
                if (cm.getString("id").equals(id)) {
                    return cm;
                }
            }
            return null;
        }

        private void message(String to, String from, String type, JSONObject p, String commentId, String content) {
            if (to == null || to.equals(from) || !store.users.containsKey(to)) {
                return;
            }
            JSONObject m = new JSONObject();
            m.put("id", store.newId());
            m.put("type", type);
            m.put("uid", from);
            m.put("source_type", "fact".equals(p.getString("kind")) ? "1" : "2");
            m.put("source_id", p.getString("id"));
            m.put("comment_id", commentId);
            m.put("content", content);
            m.put("created", System.currentTimeMillis());
            m.put("read", false);
            store.messages.computeIfAbsent(to, k -> new CopyOnWriteArrayList<>()).add(m);
        }

        // ---------------------------------------------------------------- users

        Object profile(BackendServer.Call c) throws BackendServer.Refusal {
            JSONObject viewer = store.requireUser(c, c.arg(1));
            String uid = c.arg(2);
            JSONObject u = store.users.get(uid);
            if (u == null) {
                throw new BackendServer.Refusal("404", "用户不存在");
            }
            int fans = 0, posts = 0;
            for (Set<String> followed : store.follows.values()) {
                fans += followed.contains(uid) ? 1 : 0;
            }
            for (JSONObject p : store.posts.values()) {
                posts += uid.equals(p.getString("uid")) && "fact".equals(p.getString("kind")) ? 1 : 0;
            }
            Set<String> following = store.follows.get(uid);
            JSONObject o = new JSONObject();
            o.put("nickname", u.getString("nickname"));
            o.put("header_image", avatar(c, u));
            o.put("attentionnum", String.valueOf(following == null ? 0 : following.size()));
            o.put("fansnum", String.valueOf(fans));
            o.put("paikenum", String.valueOf(posts));
            o.put("usertype", str(u, "usertype").isEmpty() ? "1" : u.getString("usertype"));
            o.put("vip", u.getIntValue("vip"));
            o.put("is_signed", follows(viewer.getString("userid"), uid) ? 1 : 0);
            return o;
        }

        Object follow(BackendServer.Call c) throws BackendServer.Refusal {
            String uid = store.requireUser(c, c.arg(1)).getString("userid");
            String target = c.arg(3);
            if (!store.users.containsKey(target)) {
                throw new BackendServer.Refusal("404", "用户不存在");
            }
            if (uid.equals(target)) {
                throw new BackendServer.Refusal("403", "不能关注自己");
            }
            Set<String> followed = store.follows.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet());
            if ("Follow".equals(c.arg(2))) {
                if (!followed.add(target)) {
                    throw new BackendServer.Refusal("403", "已经关注过了");
                }
                return BackendServer.envelope("200", "关注成功", "关注成功");
            }
            if (!followed.remove(target)) {
                throw new BackendServer.Refusal("403", "还没有关注");
            }
            return BackendServer.envelope("200", "已取消关注", "已取消关注");
        }

        private boolean follows(String uid, String target) {
            Set<String> followed = store.follows.get(uid);
            return followed != null && followed.contains(target);
        }

        // ---------------------------------------------------------------- fact types, road key, ad

        Object factTypes(BackendServer.Call c) throws BackendServer.Refusal {
            String uid = store.requireUser(c, c.arg(1)).getString("userid");
            List<String> chosen = chosenTypes(uid);
            JSONArray mine = new JSONArray(), rest = new JSONArray();
            for (String id : chosen) {
                mine.add(factType(id));
            }
            for (String[] t : FACT_TYPES) {
                if (!chosen.contains(t[0])) {
                    rest.add(factType(t[0]));
                }
            }
            JSONObject o = new JSONObject();
            o.put("my_fact_list", mine);
            o.put("no_select_fact_list", rest);
            return o;
        }

        Object updateFactTypes(BackendServer.Call c) throws BackendServer.Refusal {
            String uid = store.requireUser(c, c.arg(1)).getString("userid");
            String list = body(c).getString("fact_list");
            List<String> chosen = new ArrayList<>();
            if (list != null && !list.trim().isEmpty()) {
                for (String id : list.split(",")) {
                    id = id.trim();
                    if (factTypeName(id) == null) {
                        throw new BackendServer.Refusal("400", "没有这个分类: " + id);
                    }
                    if (!chosen.contains(id)) {
                        chosen.add(id);
                    }
                }
            }
            if (chosen.isEmpty()) {
                throw new BackendServer.Refusal("400", "请至少选择一个分类");
            }
            factTypes.put(uid, chosen);
            return "保存成功";
        }

        private List<String> chosenTypes(String uid) {
            List<String> chosen = factTypes.get(uid);
            if (chosen == null) {
                chosen = new ArrayList<>();
                for (int i = 0; i < 4; i++) {
                    chosen.add(FACT_TYPES[i][0]);
                }
            }
            return chosen;
        }

        private JSONObject factType(String id) {
            JSONObject o = new JSONObject();
            o.put("ACSKEY", id);
            o.put("TYPENAME", factTypeName(id));
            return o;
        }

        /** The road data of a district: road_key "road_{area}_1", token md5(uid + ":" + area). */
        Object xmlKey(BackendServer.Call c) throws BackendServer.Refusal {
            String area = c.query.get("area");
            String uid = store.requireUser(c, c.query.get("uid")).getString("userid");
            if (!isArea(area)) {
                throw new BackendServer.Refusal("400", "请先选择所在地区");
            }
            JSONObject o = new JSONObject();
            o.put("road_key", "road_" + area + "_1");
            o.put("token", BackendServer.md5(uid + ":" + area));
            return o;
        }

        Object startAd(BackendServer.Call c) {
            JSONArray out = new JSONArray();
            JSONObject o = new JSONObject();
            o.put("id", "1");
            o.put("img_url", url(c, "/ad/launch.jpg"));
            o.put("web_url", url(c, "/activity/ad?id=1"));
            o.put("order_num", "1");
            out.add(o);
            return out;
        }

        // ---------------------------------------------------------------- H5 pages

        Object contentPage(BackendServer.Call c) throws BackendServer.Refusal {
            String type = c.query.get("type");
            JSONObject p = post(c.query.get("id"), "Report".equals(type) ? "report" : "fact");
            p.put("browse", p.getIntValue("browse") + 1);
            String viewer = pageViewer(c);
            StringBuilder h = new StringBuilder();
            String title = "fact".equals(p.getString("kind")) ? str(p, "title") : str(p, "report_type");
            head(h, title.isEmpty() ? "交通拍客" : title, p.getString("content"));
            h.append("<div class=\"author\" onclick=\"user('").append(js(p.getString("uid"))).append("')\">")
                    .append(esc(nickname(p, store.users.get(p.getString("uid"))))).append(" · ")
                    .append(esc(date(p.getLongValue("created")))).append("</div>\n");
            h.append("<p class=\"content\">").append(esc(p.getString("content"))).append("</p>\n");
            if ("report".equals(p.getString("kind"))) {
                h.append("<p class=\"place\">").append(esc(str(p, "place"))).append(" ").append(esc(str(p, "happen_date"))).append("</p>\n");
            }
            JSONArray files = urls(c, p.getJSONArray("files"));
            if ("2".equals(p.getString("filetype")) && files.size() > 1) {
                h.append("<video controls poster=\"").append(esc(files.getString(0))).append("\" src=\"")
                        .append(esc(files.getString(1))).append("\"></video>\n");
            } else {
                for (Object f : files) {
                    h.append("<img src=\"").append(esc((String) f)).append("\"/>\n");
                }
            }
            h.append("<div class=\"counts\">浏览 ").append(p.getIntValue("browse")).append(" · 赞 ")
                    .append(p.getJSONArray("praisers").size()).append(viewer != null && p.getJSONArray("praisers").contains(viewer) ? "（已赞）" : "")
                    .append(" · <a href=\"javascript:share()\">分享</a></div>\n");
            h.append("<h3>评论 ").append(p.getJSONArray("comments").size()).append("</h3>\n");
            List<JSONObject> tops = new ArrayList<>();
            for (Object x : p.getJSONArray("comments")) {
                if (((JSONObject) x).getString("parent").isEmpty()) {
                    tops.add((JSONObject) x);
                }
            }
            Collections.reverse(tops);
            for (JSONObject top : tops) {
                commentHtml(h, top, top, "comment", viewer);
                for (Object x : p.getJSONArray("comments")) {
                    JSONObject r = (JSONObject) x;
                    if (top.getString("id").equals(r.getString("parent"))) {
                        commentHtml(h, r, top, "reply", viewer);
                    }
                }
            }
            foot(h);
            return html(h);
        }

        private void commentHtml(StringBuilder h, JSONObject cm, JSONObject top, String replyType, String viewer) {
            String name = nick(cm.getString("uid"));
            boolean reply = "reply".equals(replyType);
            h.append("<div class=\"").append(reply ? "reply" : "comment").append("\">")
                    .append("<a href=\"javascript:user('").append(js(cm.getString("uid"))).append("')\">").append(esc(name)).append("</a>");
            if (!cm.getString("to_uid").isEmpty() && reply) {
                h.append(" 回复 ").append(esc(nick(cm.getString("to_uid"))));
            }
            h.append("：<span onclick=\"reply('").append(js(cm.getString("uid"))).append("','").append(js(name)).append("','")
                    .append(js(top.getString("id"))).append("','").append(reply ? js(cm.getString("id")) : "").append("','")
                    .append(replyType).append("')\">").append(esc(cm.getString("content"))).append("</span>")
                    .append(" <a href=\"javascript:praise('").append(js(cm.getString("id"))).append("')\">赞 ")
                    .append(cm.getJSONArray("likers").size()).append(viewer != null && cm.getJSONArray("likers").contains(viewer) ? "（已赞）" : "")
                    .append("</a></div>\n");
        }

        Object navPage(BackendServer.Call c, String source) throws BackendServer.Refusal {
            JSONObject n = (SRC_NAV.equals(source) ? navs : notices).get(String.valueOf(c.query.get("id")));
            if (n == null) {
                throw new BackendServer.Refusal(404, "404", "页面不存在");
            }
            StringBuilder h = new StringBuilder();
            head(h, n.getString("title"), n.getString("content"));
            h.append("<h2>").append(esc(n.getString("title"))).append("</h2>\n");
            if (n.getString("picture") != null) {
                h.append("<img src=\"").append(esc(url(c, n.getString("picture")))).append("\"/>\n");
            }
            h.append("<p class=\"content\">").append(esc(n.getString("content"))).append("</p>\n");
            List<JSONObject> comments = commentsOf(source, n.getString("id"));
            if (SRC_NAV.equals(source) && "0".equals(n.getString("url_type"))) {
                // A banner opened in the detail screen shows its comments in the page.
                Collections.reverse(comments);
                h.append("<h3>评论 ").append(comments.size()).append("</h3>\n");
                String viewer = pageViewer(c);
                for (JSONObject cm : comments) {
                    commentHtml(h, cm, cm, "comment", viewer);
                }
            }
            h.append("<form onsubmit=\"return complain(this)\"><textarea name=\"content\" placeholder=\"投诉内容\"></textarea>")
                    .append("<input name=\"mobile\" placeholder=\"手机号\"/><button>投诉</button></form>\n");
            foot(h);
            return html(h);
        }

        Object adPage(BackendServer.Call c) {
            StringBuilder h = new StringBuilder();
            head(h, "交通拍客", "随手拍，让出行更安全");
            h.append("<img src=\"").append(esc(url(c, "/ad/launch.jpg"))).append("\"/>\n");
            h.append("<p class=\"content\">随手拍，让出行更安全。<a href=\"javascript:login()\">登录</a>后参与有奖举报。</p>\n");
            foot(h);
            return html(h);
        }

        /** The user an H5 page is shown to: the uid of the page's address when its token is that user's. */
        private String pageViewer(BackendServer.Call c) {
            String uid = c.query.get("uid"), token = c.query.get("token");
            JSONObject u = uid == null ? null : store.users.get(uid);
            return u != null && token != null && !token.isEmpty() && token.equals(u.getString("token")) ? uid : null;
        }

        private void head(StringBuilder h, String title, String desc) {
            h.append("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"/>")
                    .append("<meta name=\"viewport\" content=\"width=device-width\"/>")
                    .append("<meta name=\"title\" content=\"").append(esc(title)).append("\"/>")
                    .append("<meta name=\"desc\" content=\"").append(esc(desc)).append("\"/>")
                    .append("<title>").append(esc(title)).append("</title>")
                    .append("<style>body{font-family:sans-serif;margin:12px}img,video{width:100%;margin:4px 0}")
                    .append(".reply{margin-left:16px;color:#555}.comment,.reply{padding:4px 0}</style></head><body>\n");
        }

        private void foot(StringBuilder h) {
            h.append("<script>\n")
                    .append("function app(){return window.android;}\n")
                    .append("function user(u){if(app())app().toUserPage(u);}\n")
                    .append("function reply(u,n,c,r,t){if(app()&&app().doComment)app().doComment(u,n,c,r,t);}\n")
                    .append("function praise(id){if(app()&&app().doPraise)app().doPraise(id);}\n")
                    .append("function share(){if(app()&&app().doShare)app().doShare();}\n")
                    .append("function login(){if(app()&&app().login)app().login();}\n")
                    .append("function complain(f){if(app()&&app().doComplaint)app().doComplaint(f.content.value,f.mobile.value);return false;}\n")
                    .append("</script></body></html>\n");
        }

        private BackendServer.Raw html(StringBuilder h) {
            return new BackendServer.Raw(h.toString().getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        }

        // ---------------------------------------------------------------- helpers

        private JSONObject post(String id, String kind) throws BackendServer.Refusal {
            JSONObject p = id == null ? null : store.posts.get(id);
            if (p == null || !kind.equals(p.getString("kind"))) {
                throw new BackendServer.Refusal("404", "内容不存在或已删除");
            }
            return p;
        }

        /** The viewer named by ?uid= (the app adds it when logged in); it must be the signed-in user. */
        private JSONObject viewer(BackendServer.Call c) throws BackendServer.Refusal {
            String uid = c.query.get("uid");
            return uid == null || uid.isEmpty() ? null : store.requireUser(c, uid);
        }

        private JSONObject body(BackendServer.Call c) throws BackendServer.Refusal {
            try {
                return c.json();
            } catch (RuntimeException e) {
                throw new BackendServer.Refusal("400", "请求格式错误");
            }
        }

        private String nick(String uid) {
            JSONObject u = store.users.get(uid);
            return u == null ? "拍客用户" : u.getString("nickname");
        }

        private String nickname(JSONObject p, JSONObject author) {
            return "1".equals(p.getString("anonymous")) ? "匿名" : author == null ? "拍客用户" : author.getString("nickname");
        }

        private String avatar(BackendServer.Call c, JSONObject u) {
            return u == null ? "" : url(c, str(u, "header_image"));
        }

        private JSONArray urls(BackendServer.Call c, JSONArray paths) {
            JSONArray out = new JSONArray();
            for (Object f : paths) {
                out.add(url(c, (String) f));
            }
            return out;
        }

        private static String url(BackendServer.Call c, String path) {
            if (path == null || path.isEmpty() || path.startsWith("http")) {
                return path == null ? "" : path;
            }
            String host = c.header("Host");
            return "http://" + (host == null ? "127.0.0.1" : host) + (path.startsWith("/") ? path : "/" + path);
        }

        /** A file's folder and name, as the app's {FILESITE}/{FILENAME} templates want them. */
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

        private static Comparator<JSONObject> newestFirst() {
            return Comparator.comparingLong((JSONObject p) -> -p.getLongValue("created"));
        }

        private static <T> List<T> page(List<T> all, int page, int num) {
            int from = (page - 1) * num;
            return from >= all.size() ? Collections.<T>emptyList() : all.subList(from, Math.min(all.size(), from + num));
        }

        private static int intParam(BackendServer.Call c, String name, int def) throws BackendServer.Refusal {
            String v = c.query.get(name);
            if (v == null || v.isEmpty()) {
                return def;
            }
            try {
                int n = Integer.parseInt(v);
                if (n < 1) {
                    throw new NumberFormatException();
                }
                return n;
            } catch (NumberFormatException e) {
                throw new BackendServer.Refusal("400", "参数错误: " + name);
            }
        }

        private static boolean isArea(String area) {
            return area != null && area.matches("\\d{6}");
        }

        private static boolean add(JSONArray list, String uid) {
            if (list.contains(uid)) {
                return false;
            }
            list.add(uid);
            return true;
        }

        private static String str(JSONObject o, String key) {
            String v = o.getString(key);
            return v == null ? "" : v;
        }

        static String date(long ms) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
        }

        /** A reply whose data is its message too (the app toasts data on these). */
        private static Map<String, Object> ok(String msg) {
            return BackendServer.envelope("200", msg, msg);
        }

        private static Map<String, Object> fail(String code, String msg) {
            return BackendServer.envelope(code, msg, msg);
        }

        private static String esc(String s) {
            return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
        }

        private static String js(String s) {
            return esc(s == null ? "" : s.replace("\\", "\\\\").replace("'", "\\'"));
        }

        private static String districtName(String code) {
            switch (code) {
                case "330102":
                    return "上城区";
                case "330105":
                    return "拱墅区";
                case "330106":
                    return "西湖区";
                case "330108":
                    return "滨江区";
                case "330110":
                    return "余杭区";
                default:
                    return "";
            }
        }
    }

    static String factTypeName(String id) {
        for (String[] t : FACT_TYPES) {
            if (t[0].equals(id)) {
                return t[1];
            }
        }
        return null;
    }

    private static BackendServer.Raw png(int w, int h, Color color) {
        return image(w, h, color, "png", "image/png");
    }

    /** A plain one-colour picture, for the seeded posts, banners and the start ad. */
    private static BackendServer.Raw image(int w, int h, Color color, String format, String type) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, format, out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return new BackendServer.Raw(out.toByteArray(), type);
    }

    /** The seeded video post's clip: an MP4 file header ("ftyp" box) and no media, a placeholder for the players. */
    private static byte[] clip() {
        byte[] b = new byte[24];
        byte[] head = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        System.arraycopy(head, 0, b, 0, head.length);
        return b;
    }
}
