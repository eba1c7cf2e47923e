/*
 * Imitates the older backend's endpoints on top of a shared Store. register builds one Older per
 * Store, seeds its categories, programmes, goods and banner lists, and routes three kinds of
 * request to Older's handlers: the older main screen's GET paths, the older version's POST
 * servlet, and its report actions. The servlet and report handlers first parse the form or
 * multipart body into a Form. They then dispatch on beanName.methodName or on the action name, and
 * turn each Failure into the {"success": "f"} envelope. Facts, users, follows and messages live in
 * Store. Categories, goods, red packets, addresses, sign-ins and shakes stay in Older's own maps
 * for the life of the process.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadLocalRandom;

import javax.imageio.ImageIO;

/**
 * The backend replacement's endpoints that the older main screen and the older version's classes call and
 * that no other area covers.
 * <ul>
 * <li>The older main screen (ui.MainActivity and its tabs): the "+" panel's buttons (/IndexBtnOrder), the
 *     square's categories (/IndexSources[/{uid}]), its notices (/Notices), the weather service of the old
 *     host (HostConfig.APP_HOST, /v0/WeatherService), the panel's sign-in (/Sign/{uid}), and the list form
 *     of /Sources that its newest, hottest and near pages read ({@link #sourcesList}; FeedEndpoints hands
 *     it the /Sources queries that carry isNew, isHot or isNear).</li>
 * <li>The older version (com.welriza.paiker), whose hosts (HostConfig.OLD_*) all point here: its server
 *     POST /paike/servlet/ACSClientHttp (form fields, or multipart with files; beanName and methodName
 *     choose the service), the report uploads and queries POST /paike/jubao/*.action, and the files it
 *     shows, which it names under /paike, /app or /service (so /paike/fact/seed/1.png is the file
 *     /fact/seed/1.png that the other areas keep).</li>
 * </ul>
 * The older server's replies are {"success": "t"|"f", "code": "1"|"0", "msg", "error_msg", "result"}.
 * Its accounts, posts (facts; clue and evidence reports become "report" posts under review), follows and
 * messages are Store's, shared with the other areas; its own data (categories, programmes, goods, red
 * packets, addresses, settings, sign-ins, shakes) is kept here. It has no tokens: requests name the user
 * by userid, which must be an existing account.
 */
final class OlderEndpoints {

    private static final String[][] PROVINCES = {
            {"330000", "浙江省", "330100", "杭州市", "330200", "宁波市", "330300", "温州市"},
            {"320000", "江苏省", "320100", "南京市", "320500", "苏州市"},
            {"310000", "上海市", "310100", "上海市"},
            {"110000", "北京市", "110100", "北京市"}};
    /** The categories of the older version: "警方发布" (the police's) first, then the fact types. */
    private static final String POLICE_TYPE = "0";
    /** Points won by a lucky shake. */
    private static final int SHAKE_POINTS = 10;
    /** Points for the older version's daily sign-in and for the older main screen's. */
    private static final int SIGN_POINTS = 5;

    private OlderEndpoints() {
    }

    /** The data of one running replacement (one per Backend.create). */
    private static final Map<Store, Older> OLDER = new ConcurrentHashMap<>();

    static void register(BackendServer s, Store store) {
        Older o = new Older(s, store);
        OLDER.put(store, o);
        o.seed();
        // ---- the older main screen
        s.route("GET", "/v10/IndexBtnOrder", o::plusOrder);
        s.route("GET", "/v10/IndexSources", c -> o.indexSources(c, null));
        s.route("GET", "/v10/IndexSources/(\\d+)", c -> o.indexSources(c, c.arg(1)));
        s.route("GET", "/v10/Notices", o::notices);
        s.route("GET", "/v0/WeatherService", o::weather);
        s.route("GET", "/v10/Sign/(\\d+)", o::panelSign);
        // ---- the older version
        s.route("POST", "/paike/servlet/ACSClientHttp", o::servlet);
        s.route("POST", "/paike/jubao/(\\w+)\\.action", o::jubao);
        s.route("GET", "/(?:paike|app|service)(/.+)", o::file);
    }

    /**
     * The older main screen's list form of /v10/Sources (the app's MianListFactInfo): the newest facts
     * (isNew), the most liked, commented and viewed (isHot), or the nearest to x, y (isNear, with their
     * distances in km). Paged by page and num.
     */
    static Object sourcesList(BackendServer.Call c, Store store) throws BackendServer.Refusal {
        Older o = OLDER.get(store);
        if (o == null) {
            throw new BackendServer.Refusal("500", "older endpoints are not registered");
        }
        return o.sourcesList(c);
    }

    static boolean isOlderListQuery(BackendServer.Call c) {
        return c.query.containsKey("isNew") || c.query.containsKey("isHot") || c.query.containsKey("isNear");
    }

    private static final class Older {
        private final BackendServer s;
        private final Store store;

        /** Categories: id, typename, bpicurl, remark, labelname. */
        private final List<JSONObject> categories = new CopyOnWriteArrayList<>();
        /** Home banner and square banner recommendations (HomeRecoObj). */
        private final List<JSONObject> homeReco = new CopyOnWriteArrayList<>();
        private final List<JSONObject> squareReco = new CopyOnWriteArrayList<>();
        /** Programmes by detail id: the episodes of the TV programme. */
        private final Map<String, JSONObject> episodes = new ConcurrentHashMap<>();
        /** Goods of the points mall by id, and each user's exchanges. */
        private final Map<String, JSONObject> goods = new ConcurrentHashMap<>();
        private final Map<String, List<JSONObject>> exchanges = new ConcurrentHashMap<>();
        /** Each user's red packets (newest last) and payment account. */
        private final Map<String, List<JSONObject>> payments = new ConcurrentHashMap<>();
        private final Map<String, JSONObject> accounts = new ConcurrentHashMap<>();
        /** Each user's delivery addresses. */
        private final Map<String, List<JSONObject>> addresses = new ConcurrentHashMap<>();
        /** Each user's push setting ("1" on), last sign-in day and shakes of the day. */
        private final Map<String, String> push = new ConcurrentHashMap<>();
        private final Map<String, LocalDate> signed = new ConcurrentHashMap<>();
        private final Map<String, LocalDate> shakeWon = new ConcurrentHashMap<>();
        /** Reports of posts made through the older version, per user (MsgReportListObj). */
        private final Map<String, List<JSONObject>> postReports = new ConcurrentHashMap<>();
        /** Suggestions received. */
        private final List<JSONObject> suggestions = new CopyOnWriteArrayList<>();
        /** The SMS codes this server issued for the older version, and when. */
        private final Map<String, Long> codeIssued = new ConcurrentHashMap<>();

        Older(BackendServer s, Store store) {
            this.s = s;
            this.store = store;
        }

        void seed() {
            JSONObject police = new JSONObject(new LinkedHashMap<>());
            police.put("id", Integer.parseInt(POLICE_TYPE));
            police.put("typename", "警方发布");
            police.put("bpicurl", "/older/category/0.png");
            police.put("remark", "交警部门发布的路况和警情");
            police.put("labelname", "警方发布");
            categories.add(police);
            s.files.put("/older/category/0.png", png(160, 90, new Color(0x0072BC)));
            for (String[] t : FeedEndpoints.FACT_TYPES) {
                JSONObject cat = new JSONObject(new LinkedHashMap<>());
                cat.put("id", Integer.parseInt(t[0]));
                cat.put("typename", t[1]);
                cat.put("bpicurl", "/older/category/" + t[0] + ".png");
                cat.put("remark", t[1]);
                cat.put("labelname", t[1]);
                categories.add(cat);
                s.files.put("/older/category/" + t[0] + ".png", png(160, 90, new Color(0x4FC3F7 + Integer.parseInt(t[0]) * 0x1020)));
            }

            s.files.put("/older/program/1.png", png(320, 180, new Color(0x6D4C41)));
            s.files.put("/older/program/2.png", png(320, 180, new Color(0x8D6E63)));
            s.files.put("/older/share/qrcode.png", png(200, 200, new Color(0x212121)));
            String[][] shows = {{"1001", "交通拍客第1期：早高峰的路口", "2017-03-01", "/older/program/1.png"},
                    {"1002", "交通拍客第2期：礼让斑马线", "2017-03-08", "/older/program/2.png"}};
            for (String[] e : shows) {
                JSONObject ep = new JSONObject();
                ep.put("programdetailid", e[0]);
                ep.put("programid", "1");
                ep.put("programname", "交通拍客");
                ep.put("filetitle", e[1]);
                ep.put("descr", "本期节目选播拍客们上传的精彩爆料。");
                ep.put("programdate", e[2]);
                ep.put("spicurl", e[3]);
                ep.put("spicname", e[1]);
                ep.put("fileurl", "/fact/seed/clip.mp4");
                ep.put("filelength", "12:30");
                ep.put("browse", 0);
                ep.put("praisers", new JSONArray());
                ep.put("collectors", new JSONArray());
                ep.put("comments", new JSONArray());
                episodes.put(e[0], ep);
            }

            JSONObject newest = null;
            for (JSONObject p : store.posts.values()) {
                if ("fact".equals(p.getString("kind")) && (newest == null || p.getLongValue("created") > newest.getLongValue("created"))) {
                    newest = p;
                }
            }
            homeReco.add(reco("1", "1002", "交通拍客第2期", "/older/program/2.png", "交通频道", "", ""));
            if (newest != null) {
                homeReco.add(reco("2", newest.getString("id"), str(newest, "title"), firstImage(newest), "", str(newest, "address"), ""));
            }
            homeReco.add(reco("4", "", "有奖举报须知", "/older/category/0.png", "", "", "/clue.html"));
            homeReco.add(reco("5", "", "摇一摇赢积分", "/older/category/4.png", "", "", ""));
            squareReco.add(reco("1", "1001", "交通拍客第1期", "/older/program/1.png", "交通频道", "", ""));
            if (newest != null) {
                squareReco.add(reco("3", newest.getString("id"), str(newest, "title"), firstImage(newest), "", str(newest, "address"), ""));
            }

            String[][] items = {{"1", "汽车香薰", "200", "20"}, {"2", "行车记录仪", "3000", "5"}, {"3", "洗车券", "100", "50"}};
            for (int i = 0; i < items.length; i++) {
                String[] g = items[i];
                JSONObject good = new JSONObject();
                good.put("goodsid", g[0]);
                good.put("goodsname", g[1]);
                good.put("integral", g[2]);
                good.put("totalnum", g[3]);
                good.put("synum", g[3]);
                good.put("dhnum", "0");
                good.put("enddate", "2030-12-31");
                good.put("descr", g[1] + "，积分兑换后七个工作日内寄出。");
                good.put("spicurl", "/older/goods/" + g[0] + ".png");
                good.put("bpicurl", "/older/goods/" + g[0] + ".png");
                good.put("isreco", i < 2 ? "1" : "0");
                good.put("iswebpage", "0");
                good.put("webpageurl", "");
                goods.put(g[0], good);
                s.files.put("/older/goods/" + g[0] + ".png", png(200, 116, new Color(0xFFB300 - i * 0x2200)));
            }

            JSONObject demo = store.userByMobile(AccountEndpoints.DEMO_MOBILE);
            if (demo != null && newest != null) {
                JSONObject pay = new JSONObject();
                pay.put("paymentid", store.newId());
                pay.put("userid", demo.getString("userid"));
                pay.put("factid", newest.getString("id"));
                pay.put("title", str(newest, "title"));
                pay.put("amount", "20.00");
                pay.put("rank", "3");
                pay.put("releasedate", date(newest.getLongValue("created")));
                pay.put("playdate", "2017-03-08");
                pay.put("programname", "交通拍客");
                pay.put("paymentdate", date(System.currentTimeMillis() - 3600_000L));
                pay.put("isnew", "1");
                payments.computeIfAbsent(demo.getString("userid"), k -> new CopyOnWriteArrayList<>()).add(pay);
            }
        }

        private JSONObject reco(String type, String key, String name, String pic, String tv, String address, String web) {
            JSONObject r = new JSONObject(new LinkedHashMap<>());
            r.put("recotype", type);
            r.put("otherkey", key);
            r.put("name", name);
            r.put("title", name);
            r.put("bpicurl", pic);
            r.put("programtv", tv);
            r.put("address", address);
            r.put("weburl", web);
            return r;
        }

        // ================================================================ the older main screen

        Object plusOrder(BackendServer.Call c) {
            // 1 爆料, 2 有奖举报, 3 签到, 4 违章查询; order_num is the place in the panel, from 1.
            JSONArray out = new JSONArray();
            String[] ids = {"3", "2", "1", "4"};
            for (int i = 0; i < ids.length; i++) {
                JSONObject b = new JSONObject(new LinkedHashMap<>());
                b.put("id", ids[i]);
                b.put("order_num", String.valueOf(i + 1));
                out.add(b);
            }
            return out;
        }

        /**
         * The square: the passed reports, then each fact type with its four newest facts (in the district
         * "area" when one is given). With a user, his chosen types come as the app asked for them.
         */
        Object indexSources(BackendServer.Call c, String uid) throws BackendServer.Refusal {
            if (uid != null && !store.users.containsKey(uid)) {
                throw new BackendServer.Refusal("404", "用户不存在");
            }
            String area = c.query.get("area");
            boolean byArea = area != null && area.matches("\\d{6}");
            JSONArray out = new JSONArray();
            List<JSONObject> reports = new ArrayList<>();
            for (JSONObject p : store.posts.values()) {
                if ("report".equals(p.getString("kind")) && "2".equals(p.getString("status"))) {
                    reports.add(p);
                }
            }
            if (!reports.isEmpty()) {
                out.add(category(c, "report", "有奖举报", newestFirst(reports)));
            }
            for (String[] t : FeedEndpoints.FACT_TYPES) {
                List<JSONObject> facts = new ArrayList<>();
                for (JSONObject p : store.posts.values()) {
                    if ("fact".equals(p.getString("kind")) && t[0].equals(p.getString("typeid"))
                            && (!byArea || area.equals(p.getString("area")))) {
                        facts.add(p);
                    }
                }
                if (!facts.isEmpty()) {
                    out.add(category(c, t[0], t[1], newestFirst(facts)));
                }
            }
            return out;
        }

        private JSONObject category(BackendServer.Call c, String id, String name, List<JSONObject> posts) {
            JSONObject w = new JSONObject(new LinkedHashMap<>());
            w.put("type_id", id);
            w.put("typename", name);
            JSONArray sources = new JSONArray();
            for (JSONObject p : posts) {
                if (sources.size() == 4) {
                    break;
                }
                JSONObject f = new JSONObject(new LinkedHashMap<>());
                f.put("acskey", p.getString("id"));
                f.put("index_image", url(c, firstImage(p)));
                f.put("content", p.getString("content"));
                f.put("file_type", p.getString("filetype"));
                f.put("browsenum", String.valueOf(p.getIntValue("browse")));
                sources.add(f);
            }
            w.put("sources", sources);
            return w;
        }

        Object notices(BackendServer.Call c) {
            JSONArray list = new JSONArray();
            String[][] n = {{"1", "春节期间7座及以下小型客车免费通行高速公路", "/activity/notice?id=1"},
                    {"2", "欢迎使用交通拍客，随手拍下路况与大家分享", "/activity/notice?id=2"}};
            for (String[] x : n) {
                JSONObject i = new JSONObject(new LinkedHashMap<>());
                i.put("acskey", x[0]);
                i.put("content", x[1]);
                i.put("url", url(c, x[2]));
                list.add(i);
            }
            JSONObject out = new JSONObject();
            out.put("notice_list", list);
            return out;
        }

        /** The old host's weather service: {errNum (0 ok), retData {city, weather, temp}}. */
        Object weather(BackendServer.Call c) {
            String city = c.query.get("cityname");
            Map<String, Object> out = new LinkedHashMap<>();
            if (city == null || city.trim().isEmpty()) {
                out.put("errNum", -1);
                out.put("errMsg", "cityname is empty");
            } else {
                // The weather and temperature are picked from the city name's hash, so the same
                // city always gets the same answer. A real weather service reports the actual
                // forecast instead.
                String[] kinds = {"晴", "多云", "阴", "小雨"};
                int h = Math.abs(city.hashCode());
                JSONObject data = new JSONObject(new LinkedHashMap<>());
                data.put("city", city.trim());
                data.put("weather", kinds[h % kinds.length]);
                data.put("temp", String.valueOf(10 + h % 20));
                out.put("errNum", 0);
                out.put("errMsg", "success");
                out.put("retData", data);
            }
            return raw(out);
        }

        /** The "+" panel's sign-in: 200 with the points, or 480 when the user signed in today already. */
        Object panelSign(BackendServer.Call c) throws BackendServer.Refusal {
            JSONObject u = store.requireUser(c, c.arg(1));
            if (!signToday(u)) {
                return BackendServer.envelope("480", "今日已签到", null);
            }
            JSONObject data = new JSONObject();
            data.put("uid", u.getString("userid"));
            data.put("point", String.valueOf(SIGN_POINTS));
            return BackendServer.envelope("200", "签到成功", data);
        }

        /** Signs u in for today: false when already signed in today (here or in the sign-in page). */
        private boolean signToday(JSONObject u) {
            String uid = u.getString("userid");
            LocalDate today = LocalDate.now();
            synchronized (signed) {
                if (today.equals(signed.get(uid))) {
                    return false;
                }
                signed.put(uid, today);
            }
            addPoints(u, SIGN_POINTS);
            u.put("is_signed", 1);
            return true;
        }

        Object sourcesList(BackendServer.Call c) throws BackendServer.Refusal {
            int page = intParam(c.query.get("page"), 1), num = intParam(c.query.get("num"), 10);
            if (page < 1 || num < 1) {
                throw new BackendServer.Refusal("400", "分页参数有误");
            }
            boolean near = c.query.containsKey("isNear");
            double x = 0, y = 0;
            if (near) {
                try {
                    x = Double.parseDouble(c.query.get("x"));
                    y = Double.parseDouble(c.query.get("y"));
                } catch (Exception e) {
                    throw new BackendServer.Refusal("400", "没有位置信息");
                }
            }
            JSONObject viewer = store.signedUser(c);
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject p : store.posts.values()) {
                if ("fact".equals(p.getString("kind")) && (!near || hasPlace(p))) {
                    list.add(p);
                }
            }
            final double px = x, py = y;
            if (near) {
                list.sort(Comparator.comparingDouble(p -> distanceKm(p, px, py)));
            } else if (c.query.containsKey("isHot")) {
                list.sort(Comparator.comparingInt((JSONObject p) -> -hot(p)).thenComparing(newestOrder()));
            } else {
                list.sort(newestOrder());
            }
            JSONArray out = new JSONArray();
            for (JSONObject p : page(list, page, num)) {
                JSONObject author = store.users.get(p.getString("uid"));
                boolean anonymous = "1".equals(p.getString("anonymous"));
                String[] head = siteAndName(anonymous || author == null ? "" : str(author, "header_image"));
                JSONObject o = new JSONObject(new LinkedHashMap<>());
                o.put("acskey", p.getString("id"));
                o.put("userid", anonymous ? "" : p.getString("uid"));
                o.put("nickname", anonymous || author == null ? "匿名" : str(author, "nickname"));
                o.put("address", str(p, "address"));
                o.put("adddate", date(p.getLongValue("created")));
                o.put("facttitle", str(p, "title"));
                o.put("content", p.getString("content"));
                o.put("facttype", p.getString("filetype"));
                o.put("is_anonymous", anonymous ? "1" : "0");
                o.put("headsite", head[0]);
                o.put("headname", head[1]);
                o.put("browsenum", String.valueOf(p.getIntValue("browse")));
                o.put("replynum", String.valueOf(p.getJSONArray("comments").size()));
                o.put("praisenum", String.valueOf(p.getJSONArray("praisers").size()));
                o.put("collectnum", String.valueOf(p.getJSONArray("collectors").size()));
                o.put("address_show", "0".equals(p.getString("address_show")) ? "0" : "1");
                o.put("distances", near ? String.format("%.4f", distanceKm(p, x, y)) : "0");
                JSONArray files = new JSONArray();
                for (Object f : p.getJSONArray("files")) {
                    files.add(url(c, (String) f));
                }
                o.put("fileList", files);
                out.add(o);
            }
            return out;
        }

        private boolean hasPlace(JSONObject p) {
            return !str(p, "x").isEmpty() && !str(p, "y").isEmpty() || !str(p, "area").isEmpty();
        }

        /** The distance in km between the post (its x, y, else its district's centre) and x, y. */
        private double distanceKm(JSONObject p, double x, double y) {
            double px, py;
            try {
                px = Double.parseDouble(str(p, "x"));
                py = Double.parseDouble(str(p, "y"));
            } catch (NumberFormatException e) {
                // Hangzhou's districts: a point near each one's centre.
                String area = str(p, "area");
                px = 120.16 + (area.hashCode() % 10) * 0.01;
                py = 30.27 + (area.hashCode() % 7) * 0.01;
            }
            double dx = (px - x) * 111.32 * Math.cos(Math.toRadians((py + y) / 2)), dy = (py - y) * 110.57;
            return Math.sqrt(dx * dx + dy * dy);
        }

        // ================================================================ the older version's server

        Object servlet(BackendServer.Call c) throws Exception {
            Form f = form(c);
            String bean = f.get("beanName"), method = f.get("methodName");
            if (isEmpty(bean) || isEmpty(method)) {
                return fail("缺少接口名称");
            }
            try {
                switch (bean + "." + method) {
                    // accounts
                    case "appuserinfohttpservice.userLogin": return login(f);
                    case "appuserinfohttpservice.sendMobileVerificationCode": return sendCode(f);
                    case "appuserinfohttpservice.userRegister": return registerUser(f);
                    case "appuserinfohttpservice.forgetPSWD": return forgetPassword(f);
                    case "appuserinfohttpservice.modifyPSWD": return modifyPassword(f);
                    case "appuserinfohttpservice.getNewUserInfo": return newUserInfo(f);
                    case "appuserinfohttpservice.editUserInfo": return editUser(f);
                    case "appuserinfohttpservice.getRecoUserList": return recoUsers(f);
                    case "appuserinfohttpservice.getPaiKeInfo": return paikeInfo(f);
                    case "appareahttpservice.getAreaPCList": return ok(areas());
                    case "appinfohttpservice.getAppInfo": return appInfo(f);
                    case "appversionhttpservice.updateNewVersion": return version(f);
                    case "appsuggestionhttpservice.getSuggestionTypeList": return suggestionTypes();
                    case "appsuggestionhttpservice.saveSuggestion": return saveSuggestion(f);
                    // facts
                    case "paikefacthttpservice.getHomeRecoList": return ok(new JSONArray(new ArrayList<>(homeReco)));
                    case "paikefacthttpservice.getSquareRecoList": return ok(new JSONArray(new ArrayList<>(squareReco)));
                    case "paikefacthttpservice.getFactRankList": return factRank(f);
                    case "paikefacthttpservice.getRecoFactList": return recoFacts(f);
                    case "paikefacthttpservice.getFactTypeList": return ok(new JSONArray(new ArrayList<>(categories)));
                    case "paikefacthttpservice.getFactListByType": return factsByType(f);
                    case "paikefacthttpservice.searchFactList": return searchFacts(f);
                    case "paikefacthttpservice.getMyAttentionFactList": return followedFacts(f);
                    case "paikefacthttpservice.getMyFactList": return myFacts(f);
                    case "paikefacthttpservice.getMyShareFactList": return sharedFacts(f);
                    case "paikefacthttpservice.getFactInfo": return factInfo(f);
                    case "paikefacthttpservice.doPraise": return praise(f, true);
                    case "paikefacthttpservice.doCancelPraise": return praise(f, false);
                    case "paikefacthttpservice.doCollection": return collect(f, true);
                    case "paikefacthttpservice.doCancelCollection": return collect(f, false);
                    case "paikefacthttpservice.doComment": return comment(f);
                    case "paikefacthttpservice.doCommentPraise": return commentPraise(f);
                    case "paikefacthttpservice.getCommentList": return commentList(f);
                    case "paikecollectionhttpservice.getMyCollectionList": return collections(f);
                    case "paikeprogramhttpservice.getProgramInfo": return programInfo(f);
                    case "paikeprogramhttpservice.getProgramList": return programList(f);
                    // people
                    case "paikefanshttpservice.getMyAttentionList": return followedPeople(f);
                    case "paikefanshttpservice.getMyFansList": return fans(f);
                    case "paikefanshttpservice.saveAttention": return follow(f, true);
                    case "paikefanshttpservice.cancelAttention": return follow(f, false);
                    // reports of posts, messages
                    case "paikereporthttpservice.getReportTypeList": return reportTypes();
                    case "paikereporthttpservice.submitReport": return submitReport(f);
                    case "paikereporthttpservice.getReportList": return reportList(f);
                    case "paikemessagehttpservice.getMessageList": return messageList(f);
                    case "paikemessagehttpservice.getMessageInfo": return messageInfo(f);
                    // mine
                    case "paikesigninhttpservice.signin": return signin(f);
                    case "paikepaymenthttpservice.getMyPayment": return myPayment(f);
                    case "paikepaymenthttpservice.getPaymentInfo": return paymentInfo(f);
                    case "paikepaymenthttpservice.getPaymentHisList": return paymentHistory(f);
                    case "paikepaymenthttpservice.getAccountInfo": return accountInfo(f);
                    case "paikepaymenthttpservice.editAccountInfo": return editAccount(f);
                    case "paikegoodshttpservice.getRecoGoodsList": return goodsList(f, true);
                    case "paikegoodshttpservice.getGoodsList": return goodsList(f, false);
                    case "paikegoodshttpservice.exchangeGoods": return exchange(f);
                    case "paikegoodshttpservice.getMyGoodsList": return myGoods(f);
                    case "paikewavehttpservice.getWaveInfo": return waveInfo(f);
                    case "paikewavehttpservice.wave": return wave(f);
                    case "paikesharehttpservice.getShareContent": return shareContent(c);
                    case "paikeconfighttpservice.getPushConfig": return ok(push.getOrDefault(user(f).getString("userid"), "1"));
                    case "paikeconfighttpservice.savePushConfig": return savePush(f);
                    case "paikeaddresshttpservice.getAddressList": return addressList(f);
                    case "paikeaddresshttpservice.delAddress": return deleteAddress(f);
                    case "paikeaddresshttpservice.saveAddress": return saveAddress(f, false);
                    case "paikeaddresshttpservice.editAddress": return saveAddress(f, true);
                    default:
                        return fail("没有这个接口: " + bean + "." + method);
                }
            } catch (Failure e) {
                return fail(e.getMessage());
            }
        }

        // ---------------------------------------------------------------- accounts

        private Object login(Form f) throws Failure {
            String mobile = f.get("username"), password = f.get("userpswd");
            if (isEmpty(mobile) || !mobile.matches("1\\d{10}")) {
                throw new Failure("请输入正确的手机号码");
            }
            if (isEmpty(password)) {
                throw new Failure("请输入密码");
            }
            JSONObject u = store.userByMobile(mobile);
            if (u == null || !password.equals(u.getString("password"))) {
                throw new Failure("用户名或密码错误");
            }
            return ok(userObj(u, null), "登录成功");
        }

        /** requesttype 1: to register (the number must be new), 2: to reset the password (it must be registered). */
        private Object sendCode(Form f) throws Failure {
            String mobile = f.get("mobile");
            if (isEmpty(mobile) || !mobile.matches("1\\d{10}")) {
                throw new Failure("请输入正确的手机号码");
            }
            boolean registered = store.userByMobile(mobile) != null;
            if ("1".equals(f.get("requesttype")) && registered) {
                throw new Failure("该手机号已注册");
            }
            if ("2".equals(f.get("requesttype")) && !registered) {
                throw new Failure("该手机号尚未注册");
            }
            String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
            store.smsCodes.put(mobile, code);
            codeIssued.put(mobile, System.currentTimeMillis());
            // The code is only printed to standard output, whereas a real SMS verification service
            // sends it as a text message. checkCode then accepts it for ten minutes after
            // codeIssued records it.
            System.out.println("[sms] 发送到 " + mobile + " 的验证码: " + code);
            return ok(null, "验证码已发送");
        }

        private void checkCode(String mobile, String code) throws Failure {
            if (isEmpty(code)) {
                throw new Failure("请输入验证码");
            }
            Long at = codeIssued.get(mobile);
            if (at == null || !code.equals(store.smsCodes.get(mobile))) {
                throw new Failure("验证码错误");
            }
            if (System.currentTimeMillis() - at > 10 * 60 * 1000L) {
                throw new Failure("验证码已过期，请重新获取");
            }
        }

        private static String newPassword(String password, String repeat) throws Failure {
            if (isEmpty(password) || isEmpty(repeat)) {
                throw new Failure("请输入密码");
            }
            if (!password.equals(repeat)) {
                throw new Failure("两次密码输入不一致");
            }
            if (password.length() < 6) {
                throw new Failure("密码不能少于6位");
            }
            return password;
        }

        private Object registerUser(Form f) throws Failure {
            String mobile = f.get("username");
            if (isEmpty(mobile) || !mobile.matches("1\\d{10}")) {
                throw new Failure("请输入正确的手机号码");
            }
            if (store.userByMobile(mobile) != null) {
                throw new Failure("该手机号已注册");
            }
            checkCode(mobile, f.get("verificationcode"));
            String password = newPassword(f.get("userpswd"), f.get("userpswd1"));
            String inviter = f.get("yqmobile");
            if (!isEmpty(inviter) && store.userByMobile(inviter) == null) {
                throw new Failure("邀请人手机号不存在");
            }
            store.smsCodes.remove(mobile);
            codeIssued.remove(mobile);
            JSONObject u = AccountEndpoints.newUser(store, mobile, password, "拍客" + mobile.substring(7));
            if (!isEmpty(inviter)) {
                u.put("inviter", store.userByMobile(inviter).getString("userid"));
            }
            return ok(userObj(u, null), "注册成功");
        }

        private Object forgetPassword(Form f) throws Failure {
            String mobile = f.get("mobile");
            JSONObject u = isEmpty(mobile) ? null : store.userByMobile(mobile);
            if (u == null) {
                throw new Failure("该手机号尚未注册");
            }
            checkCode(mobile, f.get("verificationcode"));
            String password = newPassword(f.get("userpswd"), f.get("userpswd1"));
            store.smsCodes.remove(mobile);
            codeIssued.remove(mobile);
            u.put("password", password);
            u.put("token", "");
            return ok(null, "修改密码成功");
        }

        private Object modifyPassword(Form f) throws Failure {
            JSONObject u = user(f);
            if (!u.getString("password").equals(f.get("olduserpswd"))) {
                throw new Failure("原密码错误");
            }
            u.put("password", newPassword(f.get("userpswd"), f.get("userpswd1")));
            return ok(null, "修改密码成功");
        }

        private Object newUserInfo(Form f) throws Failure {
            JSONObject u = user(f);
            String uid = u.getString("userid");
            JSONObject o = new JSONObject(new LinkedHashMap<>());
            o.put("paikenum", factsOf(uid).size());
            o.put("attentionnum", following(uid).size());
            o.put("fansnum", fansOf(uid).size());
            int unread = 0;
            for (JSONObject m : store.messages.getOrDefault(uid, Collections.emptyList())) {
                if (!m.getBooleanValue("read")) {
                    unread++;
                }
            }
            o.put("newmessagenum", unread);
            o.put("newfansnum", 0);
            o.put("newpaikenum", 0);
            o.put("isAuthenticated", auth(u));
            o.put("issignin", LocalDate.now().equals(signed.get(uid)) ? "1" : "0");
            return ok(o);
        }

        private Object editUser(Form f) throws Failure {
            JSONObject u = user(f);
            String nickname = f.get("nickname");
            if (isEmpty(nickname) || nickname.trim().isEmpty()) {
                throw new Failure("请输入昵称");
            }
            String province = f.get("provinceid"), city = f.get("cityid");
            if (!isEmpty(province) && areaName(province) == null) {
                throw new Failure("地区有误");
            }
            if (!isEmpty(city) && !city.equals(cityOf(province, city))) {
                throw new Failure("地区有误");
            }
            String sex = f.get("usersex");
            if (!isEmpty(sex) && !Arrays.asList("0", "1", "2").contains(sex)) {
                throw new Failure("性别有误");
            }
            u.put("nickname", nickname.trim());
            u.put("real_name", f.getOr("userrealname", ""));
            u.put("provinceid", isEmpty(province) ? "" : province);
            u.put("cityid", isEmpty(city) ? "" : city);
            if (!isEmpty(sex)) {
                u.put("usersex", sex);
            }
            Part img = f.files.get("img");
            if (img != null && img.data.length > 0) {
                String path = "/head/" + u.getString("userid") + "_" + System.currentTimeMillis() + ".jpg";
                s.files.put(path, new BackendServer.Raw(img.data, img.contentType == null ? "image/jpeg" : img.contentType));
                u.put("header_image", path);
            }
            return ok(userObj(u, null), "修改成功");
        }

        private Object recoUsers(Form f) {
            List<JSONObject> users = new ArrayList<>(store.users.values());
            users.sort(Comparator.comparingInt((JSONObject u) -> -factsOf(u.getString("userid")).size())
                    .thenComparing(u -> u.getString("userid")));
            JSONArray out = new JSONArray();
            for (JSONObject u : page(users, f.page(), f.pageSize())) {
                out.add(userObj(u, null));
            }
            return ok(out);
        }

        private Object paikeInfo(Form f) throws Failure {
            JSONObject pk = store.users.get(f.get("pkuserid"));
            if (pk == null) {
                throw new Failure("用户不存在");
            }
            return ok(userObj(pk, f.get("userid")));
        }

        private JSONArray areas() {
            JSONArray out = new JSONArray();
            for (String[] p : PROVINCES) {
                JSONObject pv = new JSONObject(new LinkedHashMap<>());
                pv.put("areaid", p[0]);
                pv.put("areaname", p[1]);
                JSONArray cities = new JSONArray();
                for (int i = 2; i < p.length; i += 2) {
                    JSONObject ct = new JSONObject(new LinkedHashMap<>());
                    ct.put("areaid", p[i]);
                    ct.put("areaname", p[i + 1]);
                    cities.add(ct);
                }
                pv.put("citylist", cities);
                out.add(pv);
            }
            return out;
        }

        private static String areaName(String id) {
            for (String[] p : PROVINCES) {
                for (int i = 0; i < p.length; i += 2) {
                    if (p[i].equals(id)) {
                        return p[i + 1];
                    }
                }
            }
            return null;
        }

        /** city when it is a city of province, else null. */
        private static String cityOf(String province, String city) {
            for (String[] p : PROVINCES) {
                if (p[0].equals(province)) {
                    for (int i = 2; i < p.length; i += 2) {
                        if (p[i].equals(city)) {
                            return city;
                        }
                    }
                }
            }
            return null;
        }

        private Object appInfo(Form f) {
            JSONObject o = new JSONObject();
            o.put("content", "<html><body><h3>拍客服务条款</h3><p>1. 用户上传的图片和视频应真实、合法，不得侵犯他人权益。</p>"
                    + "<p>2. 举报内容须属实，恶意举报将承担相应法律责任。</p><p>3. 平台有权对违规内容进行删除处理。</p></body></html>");
            return ok(o);
        }

        private Object version(Form f) throws Failure {
            String current = f.get("versioncode");
            if (isEmpty(current)) {
                throw new Failure("版本号有误");
            }
            JSONObject o = new JSONObject(new LinkedHashMap<>());
            boolean update = Backend.compareVersions(current, Backend.LATEST_VERSION) < 0;
            o.put("isupdate", update ? "1" : "0");
            o.put("qzupdate", update && Backend.compareVersions(current, Backend.OLDEST_SUPPORTED) < 0 ? "1" : "0");
            o.put("versioncode", Backend.LATEST_VERSION);
            o.put("descr", "修复了一些问题");
            o.put("updateurl", "http://127.0.0.1/jtpk-release.apk");
            return ok(o);
        }

        private Object suggestionTypes() {
            JSONArray out = new JSONArray();
            String[] types = {"功能建议", "程序错误", "内容问题", "其他"};
            for (int i = 0; i < types.length; i++) {
                JSONObject t = new JSONObject(new LinkedHashMap<>());
                t.put("typeid", String.valueOf(i + 1));
                t.put("typename", types[i]);
                out.add(t);
            }
            return ok(out);
        }

        private Object saveSuggestion(Form f) throws Failure {
            JSONObject u = user(f);
            String content = f.get("content");
            if (isEmpty(content) || content.trim().isEmpty()) {
                throw new Failure("请输入反馈内容");
            }
            String type = f.get("suggestiontype");
            if (isEmpty(type) || !type.matches("[1-4]")) {
                throw new Failure("请选择问题类型");
            }
            String mobile = f.get("mobile");
            if (!isEmpty(mobile) && !mobile.matches("1\\d{10}")) {
                throw new Failure("请输入正确的手机号码");
            }
            JSONObject sg = new JSONObject();
            sg.put("userid", u.getString("userid"));
            sg.put("type", type);
            sg.put("content", content.trim());
            sg.put("mobile", mobile);
            sg.put("created", System.currentTimeMillis());
            suggestions.add(sg);
            return ok(null, "感谢您的反馈");
        }

        // ---------------------------------------------------------------- facts

        /** ranktype 1 day, 2 week, 3 month: the most liked, commented and viewed facts of the period; 4: recommended. */
        private Object factRank(Form f) throws Failure {
            String type = f.getOr("ranktype", "1");
            long days;
            switch (type) {
                case "1": days = 1; break;
                case "2": days = 7; break;
                case "3": days = 30; break;
                case "4": days = 0; break;
                default: throw new Failure("排行类型有误");
            }
            long since = System.currentTimeMillis() - days * 24 * 3600_000L;
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject p : facts()) {
                if (days == 0 || p.getLongValue("created") >= since) {
                    list.add(p);
                }
            }
            if (days == 0) {
                list.sort(Comparator.comparing((JSONObject p) -> !"1".equals(p.getString("is_top"))).thenComparing(newestOrder()));
            } else {
                list.sort(Comparator.comparingInt((JSONObject p) -> -hot(p)).thenComparing(newestOrder()));
            }
            return factPage(f, list);
        }

        private Object recoFacts(Form f) {
            List<JSONObject> list = facts();
            list.sort(newestOrder());
            return factPage(f, list);
        }

        /** orderby 1 newest, 2 most commented, 3 most liked. */
        private Object factsByType(Form f) throws Failure {
            String type = f.get("typeid");
            if (isEmpty(type)) {
                throw new Failure("请选择分类");
            }
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject p : facts()) {
                if (type.equals(p.getString("typeid"))) {
                    list.add(p);
                }
            }
            list.sort(order(f.get("orderby")));
            return factPage(f, list);
        }

        private Object searchFacts(Form f) {
            // An empty search lists every fact (the search screen loads so before anything is typed).
            String word = f.getOr("searchcontent", "").trim();
            String type = f.get("typeid");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject p : facts()) {
                if ((p.getString("content").contains(word) || str(p, "title").contains(word) || str(p, "address").contains(word))
                        && (isEmpty(type) || !type.matches("\\d+") || type.equals(p.getString("typeid")))) {
                    list.add(p);
                }
            }
            list.sort(order(f.get("orderby")));
            return factPage(f, list);
        }

        private Object followedFacts(Form f) throws Failure {
            Set<String> follows = following(user(f).getString("userid"));
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject p : facts()) {
                if (follows.contains(p.getString("uid")) && !"1".equals(p.getString("anonymous"))) {
                    list.add(p);
                }
            }
            list.sort(newestOrder());
            return factPage(f, list);
        }

        private Object myFacts(Form f) throws Failure {
            List<JSONObject> list = factsOf(user(f).getString("userid"));
            list.sort(newestOrder());
            return factPage(f, list);
        }

        /** The facts of the user's friends (who follow each other with him). */
        private Object sharedFacts(Form f) throws Failure {
            String uid = user(f).getString("userid");
            Set<String> friends = new HashSet<>(following(uid));
            friends.retainAll(fansOf(uid));
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject p : facts()) {
                if (friends.contains(p.getString("uid")) && !"1".equals(p.getString("anonymous"))) {
                    list.add(p);
                }
            }
            list.sort(newestOrder());
            return factPage(f, list);
        }

        private Object factPage(Form f, List<JSONObject> list) {
            JSONArray out = new JSONArray();
            String viewer = f.get("userid");
            for (JSONObject p : page(list, f.page(), f.pageSize())) {
                out.add(rankObj(p, viewer, false));
            }
            return ok(out, out.isEmpty() ? "没有更多数据了" : "成功");
        }

        private Object factInfo(Form f) throws Failure {
            JSONObject p = fact(f.get("factid"));
            p.put("browse", p.getIntValue("browse") + 1);
            return ok(rankObj(p, f.get("userid"), true));
        }

        /** type "1": a programme episode, "2": a fact. */
        private JSONObject target(Form f) throws Failure {
            String key = f.get("otherkey");
            if ("1".equals(f.get("type"))) {
                JSONObject ep = episodes.get(key == null ? "" : key);
                if (ep == null) {
                    throw new Failure("节目不存在");
                }
                return ep;
            }
            return fact(key);
        }

        private Object praise(Form f, boolean on) throws Failure {
            JSONObject u = user(f);
            JSONObject t = target(f);
            JSONArray praisers = t.getJSONArray("praisers");
            String uid = u.getString("userid");
            synchronized (t) {
                if (on == praisers.contains(uid)) {
                    throw new Failure(on ? "您已经赞过了" : "您还没有赞过");
                }
                if (on) {
                    praisers.add(uid);
                } else {
                    praisers.remove(uid);
                }
            }
            if (on && t.containsKey("kind")) {
                message(t.getString("uid"), "praise", uid, t.getString("id"), "", "赞了你的爆料");
            }
            return ok(null, on ? "点赞成功" : "取消点赞成功");
        }

        private Object collect(Form f, boolean on) throws Failure {
            JSONObject u = user(f);
            JSONObject t = target(f);
            JSONArray collectors = t.getJSONArray("collectors");
            String uid = u.getString("userid");
            synchronized (t) {
                if (on == collectors.contains(uid)) {
                    throw new Failure(on ? "您已经收藏过了" : "您还没有收藏");
                }
                if (on) {
                    collectors.add(uid);
                } else {
                    collectors.remove(uid);
                }
            }
            return ok(null, on ? "收藏成功" : "取消收藏成功");
        }

        private Object comment(Form f) throws Failure {
            JSONObject u = user(f);
            JSONObject t = target(f);
            String content = f.get("content");
            if (isEmpty(content) || content.trim().isEmpty()) {
                throw new Failure("请输入评论内容");
            }
            if (content.trim().length() > 200) {
                throw new Failure("评论不能超过200字");
            }
            JSONObject cm = new JSONObject();
            cm.put("id", store.newId());
            cm.put("uid", u.getString("userid"));
            cm.put("content", content.trim());
            cm.put("created", System.currentTimeMillis());
            cm.put("to_uid", "");
            cm.put("parent", "");
            cm.put("likers", new JSONArray());
            t.getJSONArray("comments").add(cm);
            if (t.containsKey("kind")) {
                message(t.getString("uid"), "reply", u.getString("userid"), t.getString("id"), cm.getString("id"), content.trim());
            }
            return ok(null, "评论成功");
        }

        private Object commentPraise(Form f) throws Failure {
            JSONObject u = user(f);
            String id = f.get("commentid");
            JSONObject cm = findComment(id);
            if (cm == null) {
                throw new Failure("评论不存在");
            }
            JSONArray likers = cm.getJSONArray("likers");
            if (likers == null) {
                likers = new JSONArray();
                cm.put("likers", likers);
            }
            synchronized (cm) {
                if (likers.contains(u.getString("userid"))) {
                    throw new Failure("您已经赞过了");
                }
                likers.add(u.getString("userid"));
            }
            return ok(null, "点赞成功");
        }

        private JSONObject findComment(String id) {
            if (isEmpty(id)) {
                return null;
            }
            List<JSONObject> owners = new ArrayList<>(store.posts.values());
            owners.addAll(episodes.values());
            for (JSONObject p : owners) {
                for (Object x : p.getJSONArray("comments")) {
                    if (id.equals(((JSONObject) x).getString("id"))) {
                        return (JSONObject) x;
                    }
                }
            }
            return null;
        }

        private Object commentList(Form f) throws Failure {
            JSONObject t = target(f);
            List<JSONObject> list = new ArrayList<>();
            for (Object x : t.getJSONArray("comments")) {
                list.add((JSONObject) x);
            }
            Collections.reverse(list);
            JSONArray out = new JSONArray();
            for (JSONObject cm : page(list, f.page(), f.pageSize())) {
                out.add(commentObj(cm, f.get("userid")));
            }
            return ok(out, out.isEmpty() ? "暂无评论" : "成功");
        }

        /** type "1": programme episodes, "2": facts the user collected (newest first). */
        private Object collections(Form f) throws Failure {
            String uid = user(f).getString("userid");
            String type = f.get("type");
            JSONArray out = new JSONArray();
            if ("1".equals(type)) {
                for (JSONObject ep : episodes.values()) {
                    if (ep.getJSONArray("collectors").contains(uid)) {
                        JSONObject o = rankFromEpisode(ep, uid);
                        o.put("type", "1");
                        out.add(o);
                    }
                }
            } else if ("2".equals(type)) {
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject p : facts()) {
                    if (p.getJSONArray("collectors").contains(uid)) {
                        list.add(p);
                    }
                }
                list.sort(newestOrder());
                for (JSONObject p : page(list, f.page(), f.pageSize())) {
                    JSONObject o = rankObj(p, uid, false);
                    o.put("type", "2");
                    out.add(o);
                }
            } else {
                throw new Failure("收藏类型有误");
            }
            return ok(out, out.isEmpty() ? "暂无收藏" : "成功");
        }

        private JSONObject rankFromEpisode(JSONObject ep, String viewer) {
            JSONObject o = new JSONObject(new LinkedHashMap<>());
            o.put("factid", ep.getString("programdetailid"));
            o.put("acskey", ep.getString("programdetailid"));
            o.put("programname", ep.getString("filetitle"));
            o.put("spicurl", ep.getString("spicurl"));
            o.put("content", ep.getString("descr"));
            o.put("address", ep.getString("programname"));
            o.put("facttype", "2");
            o.put("videtype", "1");
            o.put("browsenum", String.valueOf(ep.getIntValue("browse")));
            o.put("replynum", String.valueOf(ep.getJSONArray("comments").size()));
            o.put("praisenum", String.valueOf(ep.getJSONArray("praisers").size()));
            o.put("collectnum", String.valueOf(ep.getJSONArray("collectors").size()));
            o.put("fileList", new JSONArray());
            return o;
        }

        private Object programInfo(Form f) throws Failure {
            JSONObject ep = episodes.get(f.getOr("programdetailid", ""));
            if (ep == null) {
                throw new Failure("节目不存在");
            }
            ep.put("browse", ep.getIntValue("browse") + 1);
            return ok(episodeObj(ep, f.get("userid"), true));
        }

        private Object programList(Form f) {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject ep : episodes.values()) {
                if (isEmpty(f.get("programid")) || f.get("programid").equals(ep.getString("programid"))) {
                    list.add(ep);
                }
            }
            list.sort(Comparator.comparing((JSONObject ep) -> ep.getString("programdate")).reversed());
            JSONArray out = new JSONArray();
            for (JSONObject ep : page(list, f.page(), f.pageSize())) {
                out.add(episodeObj(ep, f.get("userid"), false));
            }
            return ok(out);
        }

        private JSONObject episodeObj(JSONObject ep, String viewer, boolean withComments) {
            JSONObject o = new JSONObject(new LinkedHashMap<>());
            for (String k : new String[]{"programid", "programdetailid", "programname", "filetitle", "descr", "programdate",
                    "spicurl", "spicname", "fileurl", "filelength"}) {
                o.put(k, ep.getString(k));
            }
            o.put("acskey", ep.getString("programdetailid"));
            o.put("videtype", "1");
            o.put("browsenum", String.valueOf(ep.getIntValue("browse")));
            o.put("replynum", String.valueOf(ep.getJSONArray("comments").size()));
            o.put("praisenum", String.valueOf(ep.getJSONArray("praisers").size()));
            o.put("collectnum", String.valueOf(ep.getJSONArray("collectors").size()));
            o.put("ispraise", viewer != null && ep.getJSONArray("praisers").contains(viewer) ? "1" : "0");
            o.put("iscollection", viewer != null && ep.getJSONArray("collectors").contains(viewer) ? "1" : "0");
            if (withComments) {
                putComments(o, ep, viewer);
            }
            return o;
        }

        // ---------------------------------------------------------------- people

        /** The people userid follows (searchcontent: part of their nickname). */
        private Object followedPeople(Form f) throws Failure {
            String uid = user(f).getString("userid");
            String word = f.get("searchcontent");
            List<JSONObject> list = new ArrayList<>();
            for (String id : following(uid)) {
                JSONObject u = store.users.get(id);
                if (u != null && (isEmpty(word) || str(u, "nickname").contains(word.trim()))) {
                    list.add(u);
                }
            }
            list.sort(Comparator.comparing(u -> u.getString("userid")));
            JSONArray out = new JSONArray();
            for (JSONObject u : page(list, f.page(), f.pageSize())) {
                out.add(personObj(u));
            }
            return ok(out, out.isEmpty() ? "暂无关注" : "成功");
        }

        private Object fans(Form f) throws Failure {
            String uid = user(f).getString("userid");
            List<JSONObject> list = new ArrayList<>();
            for (String id : fansOf(uid)) {
                JSONObject u = store.users.get(id);
                if (u != null) {
                    list.add(u);
                }
            }
            list.sort(Comparator.comparing(u -> u.getString("userid")));
            JSONArray out = new JSONArray();
            for (JSONObject u : page(list, f.page(), f.pageSize())) {
                out.add(personObj(u));
            }
            return ok(out, out.isEmpty() ? "暂无粉丝" : "成功");
        }

        private Object follow(Form f, boolean on) throws Failure {
            String uid = user(f).getString("userid");
            String other = f.get("attentionuserid");
            if (isEmpty(other) || !store.users.containsKey(other)) {
                throw new Failure("用户不存在");
            }
            if (uid.equals(other)) {
                throw new Failure("不能关注自己");
            }
            Set<String> set = store.follows.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet());
            if (on) {
                if (!set.add(other)) {
                    throw new Failure("您已经关注了TA");
                }
                message(other, "system", uid, "", "", nick(uid) + " 关注了你");
            } else if (!set.remove(other)) {
                throw new Failure("您还没有关注TA");
            }
            return ok(null, on ? "关注成功" : "取消关注成功");
        }

        /** AttetionObj / FansObj: the person and his newest fact's title. */
        private JSONObject personObj(JSONObject u) {
            JSONObject o = new JSONObject(new LinkedHashMap<>());
            o.put("userid", u.getString("userid"));
            o.put("nickname", str(u, "nickname"));
            o.put("headimg", path(str(u, "header_image")));
            o.put("usertype", isEmpty(str(u, "usertype")) ? "1" : u.getString("usertype"));
            List<JSONObject> own = factsOf(u.getString("userid"));
            own.sort(newestOrder());
            o.put("title", own.isEmpty() ? "" : str(own.get(0), "title"));
            return o;
        }

        // ---------------------------------------------------------------- reports of posts, messages

        private static final String[] REPORT_TYPES = {"色情低俗", "虚假信息", "广告骚扰", "侵犯隐私", "其他"};

        private Object reportTypes() {
            JSONArray out = new JSONArray();
            for (int i = 0; i < REPORT_TYPES.length; i++) {
                JSONObject t = new JSONObject(new LinkedHashMap<>());
                t.put("reporttypeid", String.valueOf(i + 1));
                t.put("typename", REPORT_TYPES[i]);
                out.add(t);
            }
            return ok(out);
        }

        private Object submitReport(Form f) throws Failure {
            JSONObject u = user(f);
            JSONObject p = fact(f.get("factid"));
            String type = f.get("reporttypeid");
            if (isEmpty(type) || !type.matches("\\d+") || Integer.parseInt(type) < 1 || Integer.parseInt(type) > REPORT_TYPES.length) {
                throw new Failure("请选择举报类型");
            }
            String content = f.getOr("content", "").trim();
            JSONObject complaint = new JSONObject();
            complaint.put("uid", u.getString("userid"));
            complaint.put("typeid", type);
            complaint.put("content", content);
            complaint.put("created", System.currentTimeMillis());
            if (p.getJSONArray("complaints") == null) {
                p.put("complaints", new JSONArray());
            }
            p.getJSONArray("complaints").add(complaint);
            JSONObject r = new JSONObject(new LinkedHashMap<>());
            r.put("acskey", store.newId());
            r.put("adddate", dateSeconds(System.currentTimeMillis()));
            r.put("factid", p.getString("id"));
            r.put("facttitle", str(p, "title"));
            r.put("nickname", nick(p.getString("uid")));
            r.put("status", "0");
            postReports.computeIfAbsent(u.getString("userid"), k -> new CopyOnWriteArrayList<>()).add(r);
            return ok(null, "举报成功，我们会尽快处理");
        }

        private Object reportList(Form f) throws Failure {
            List<JSONObject> list = new ArrayList<>(postReports.getOrDefault(user(f).getString("userid"), Collections.emptyList()));
            Collections.reverse(list);
            return ok(new JSONArray(new ArrayList<>(page(list, f.page(), f.pageSize()))));
        }

        private Object messageList(Form f) throws Failure {
            String uid = user(f).getString("userid");
            List<JSONObject> list = new ArrayList<>(store.messages.getOrDefault(uid, Collections.emptyList()));
            Collections.reverse(list);
            JSONArray out = new JSONArray();
            for (JSONObject m : page(list, f.page(), f.pageSize())) {
                out.add(messageObj(m));
            }
            return ok(out, out.isEmpty() ? "暂无消息" : "成功");
        }

        private Object messageInfo(Form f) throws Failure {
            String uid = user(f).getString("userid");
            for (JSONObject m : store.messages.getOrDefault(uid, Collections.emptyList())) {
                if (m.getString("id").equals(f.get("messageid"))) {
                    m.put("read", true);
                    return ok(messageObj(m));
                }
            }
            throw new Failure("消息不存在");
        }

        private JSONObject messageObj(JSONObject m) {
            JSONObject o = new JSONObject(new LinkedHashMap<>());
            String content = str(m, "content");
            String who = isEmpty(str(m, "uid")) ? "" : nick(m.getString("uid"));
            String title;
            switch (str(m, "type")) {
                case "praise": title = who + " 赞了你的爆料"; break;
                case "reply": title = who + " 评论了你：" + content; break;
                default: title = content; break;
            }
            o.put("messageid", m.getString("id"));
            o.put("title", title.length() > 30 ? title.substring(0, 30) + "…" : title);
            o.put("content", "<p>" + esc(title) + "</p><p>" + dateSeconds(m.getLongValue("created")) + "</p>");
            o.put("isread", m.getBooleanValue("read") ? "1" : "0");
            return o;
        }

        // ---------------------------------------------------------------- mine

        private Object signin(Form f) throws Failure {
            JSONObject u = user(f);
            if (!signToday(u)) {
                throw new Failure("今日已签到");
            }
            JSONObject o = new JSONObject();
            o.put("issignin", "1");
            return ok(o, "签到成功，获得" + SIGN_POINTS + "积分");
        }

        private Object myPayment(Form f) throws Failure {
            List<JSONObject> list = payments.getOrDefault(user(f).getString("userid"), Collections.emptyList());
            double total = 0;
            String newest = "";
            for (JSONObject p : list) {
                total += Double.parseDouble(p.getString("amount"));
                if ("1".equals(p.getString("isnew"))) {
                    newest = p.getString("paymentid");
                }
            }
            JSONObject o = new JSONObject(new LinkedHashMap<>());
            o.put("total", String.format("%.2f", total));
            o.put("paymentid", newest);
            o.put("hasnew", newest.isEmpty() ? "0" : "1");
            return ok(o);
        }

        private Object paymentInfo(Form f) throws Failure {
            String id = f.get("paymentid");
            for (List<JSONObject> list : payments.values()) {
                for (JSONObject p : list) {
                    if (p.getString("paymentid").equals(id)) {
                        p.put("isnew", "0");
                        return ok(moneyObj(p));
                    }
                }
            }
            throw new Failure("红包不存在");
        }

        private Object paymentHistory(Form f) throws Failure {
            List<JSONObject> list = new ArrayList<>(payments.getOrDefault(user(f).getString("userid"), Collections.emptyList()));
            Collections.reverse(list);
            JSONArray out = new JSONArray();
            for (JSONObject p : page(list, f.page(), f.pageSize())) {
                out.add(moneyObj(p));
            }
            return ok(out, out.isEmpty() ? "暂无红包" : "成功");
        }

        private JSONObject moneyObj(JSONObject p) {
            JSONObject o = new JSONObject(new LinkedHashMap<>());
            o.put("acskey", p.getString("paymentid"));
            for (String k : new String[]{"amount", "factid", "paymentdate", "paymentid", "playdate", "programname", "rank",
                    "releasedate", "title", "userid"}) {
                o.put(k, p.getString(k));
            }
            return o;
        }

        private Object accountInfo(Form f) throws Failure {
            JSONObject a = accounts.get(user(f).getString("userid"));
            return ok(a == null ? new JSONObject() : a);
        }

        private Object editAccount(Form f) throws Failure {
            JSONObject u = user(f);
            String name = f.getOr("accountname", "").trim(), account = f.getOr("account", "").trim();
            if (name.isEmpty()) {
                throw new Failure("请输入姓名");
            }
            if (!account.matches("1\\d{10}") && !account.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw new Failure("请输入正确的支付宝账户（手机号或邮箱）");
            }
            JSONObject a = new JSONObject(new LinkedHashMap<>());
            a.put("accountname", name);
            a.put("account", account);
            accounts.put(u.getString("userid"), a);
            return ok(null, "保存成功");
        }

        private Object goodsList(Form f, boolean recommended) throws Failure {
            user(f);
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject g : goods.values()) {
                if (!recommended || "1".equals(g.getString("isreco"))) {
                    list.add(g);
                }
            }
            list.sort(Comparator.comparing(g -> g.getString("goodsid")));
            return ok(new JSONArray(new ArrayList<>(recommended ? list : page(list, f.page(), f.pageSize()))));
        }

        /** Spends the good's points: refused when the user has too few, the good is gone, or he has no address. */
        private Object exchange(Form f) throws Failure {
            JSONObject u = user(f);
            JSONObject g = goods.get(f.getOr("goodsid", ""));
            if (g == null) {
                throw new Failure("商品不存在");
            }
            String uid = u.getString("userid");
            if (addresses.getOrDefault(uid, Collections.emptyList()).isEmpty()) {
                throw new Failure("请先在编辑资料中添加收货地址");
            }
            synchronized (this) {
                int need = Integer.parseInt(g.getString("integral"));
                int have = intParam(str(u, "integral"), 0);
                int left = Integer.parseInt(g.getString("synum"));
                if (left <= 0) {
                    throw new Failure("商品已兑完");
                }
                if (have < need) {
                    throw new Failure("积分不足");
                }
                u.put("integral", String.valueOf(have - need));
                g.put("synum", String.valueOf(left - 1));
                g.put("dhnum", String.valueOf(Integer.parseInt(g.getString("dhnum")) + 1));
            }
            JSONObject e = new JSONObject(new LinkedHashMap<>(g));
            e.put("acskey", store.newId());
            e.put("dhstatus", "0");
            e.put("dhdate", dateSeconds(System.currentTimeMillis()));
            e.put("enddate", e.getString("dhdate"));
            exchanges.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>()).add(e);
            JSONObject o = new JSONObject();
            o.put("total", str(u, "integral"));
            return ok(o, "兑换成功");
        }

        private Object myGoods(Form f) throws Failure {
            List<JSONObject> list = new ArrayList<>(exchanges.getOrDefault(user(f).getString("userid"), Collections.emptyList()));
            Collections.reverse(list);
            return ok(new JSONArray(new ArrayList<>(page(list, f.page(), f.pageSize()))));
        }

        private Object waveInfo(Form f) throws Failure {
            user(f);
            JSONObject o = new JSONObject();
            o.put("descr", "每天摇一摇，有机会获得" + SHAKE_POINTS + "积分，每人每天限中一次。");
            return ok(o);
        }

        /** result 1: won (awardname), 2: not this time, 5: already won today. */
        private Object wave(Form f) throws Failure {
            JSONObject u = user(f);
            String uid = u.getString("userid");
            LocalDate today = LocalDate.now();
            JSONObject o = new JSONObject(new LinkedHashMap<>());
            synchronized (shakeWon) {
                if (today.equals(shakeWon.get(uid))) {
                    o.put("result", "5");
                } else {
                    shakeWon.put(uid, today);
                    addPoints(u, SHAKE_POINTS);
                    o.put("result", "1");
                    o.put("awardname", SHAKE_POINTS + "积分");
                }
            }
            return ok(o);
        }

        private Object shareContent(BackendServer.Call c) {
            JSONObject o = new JSONObject(new LinkedHashMap<>());
            o.put("content", "我在用交通拍客，随手拍路况、举报违法还有奖励，快来一起吧！");
            o.put("url", url(c, "/activity/content?id=download"));
            o.put("spicurl", "/older/share/qrcode.png");
            return ok(o);
        }

        private Object savePush(Form f) throws Failure {
            JSONObject u = user(f);
            String on = f.get("push");
            if (!"0".equals(on) && !"1".equals(on)) {
                throw new Failure("参数有误");
            }
            push.put(u.getString("userid"), on);
            return ok(null, "设置成功");
        }

        private Object addressList(Form f) throws Failure {
            return ok(new JSONArray(new ArrayList<>(addresses.getOrDefault(user(f).getString("userid"), Collections.emptyList()))));
        }

        private Object deleteAddress(Form f) throws Failure {
            List<JSONObject> list = addresses.getOrDefault(user(f).getString("userid"), Collections.emptyList());
            for (JSONObject a : list) {
                if (a.getString("addressid").equals(f.get("addressid"))) {
                    list.remove(a);
                    return ok(null, "删除成功");
                }
            }
            throw new Failure("地址不存在");
        }

        private Object saveAddress(Form f, boolean edit) throws Failure {
            String uid = user(f).getString("userid");
            String name = f.getOr("shname", "").trim(), mobile = f.getOr("shmobile", "").trim(), addr = f.getOr("shaddress", "").trim();
            if (name.isEmpty()) {
                throw new Failure("请输入收货人");
            }
            if (!mobile.matches("1\\d{10}")) {
                throw new Failure("请输入正确的手机号码");
            }
            if (addr.isEmpty()) {
                throw new Failure("请输入收货地址");
            }
            List<JSONObject> list = addresses.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>());
            JSONObject a = null;
            if (edit) {
                for (JSONObject x : list) {
                    if (x.getString("addressid").equals(f.get("addressid"))) {
                        a = x;
                    }
                }
                if (a == null) {
                    throw new Failure("地址不存在");
                }
            } else {
                a = new JSONObject(new LinkedHashMap<>());
                a.put("addressid", store.newId());
                list.add(a);
            }
            a.put("shname", name);
            a.put("shmobile", mobile);
            a.put("shaddress", addr);
            return ok(null, edit ? "修改成功" : "添加成功");
        }

        // ================================================================ /paike/jubao/*.action

        Object jubao(BackendServer.Call c) throws Exception {
            Form f = form(c);
            try {
                switch (c.arg(1)) {
                    case "clue": return uploadReport(f, "clue");
                    case "fact": return uploadReport(f, "evidence");
                    case "authenticate": return authenticate(f);
                    case "unAuthenticate": return unAuthenticate(f);
                    case "getAuthState": return authState(f);
                    case "getClue": return myReports(f, "clue");
                    case "getFact": return myReports(f, "evidence");
                    default: return fail("没有这个接口: " + c.arg(1));
                }
            } catch (Failure e) {
                return fail(e.getMessage());
            }
        }

        private JSONObject reportUser(Form f) throws Failure {
            JSONObject u = store.users.get(f.getOr("userId", ""));
            if (u == null) {
                throw new Failure("请先登录");
            }
            return u;
        }

        /**
         * A clue or evidence report becomes a "report" post under review (status "0"), as the other areas
         * keep reports. Only authenticated users may report.
         */
        private Object uploadReport(Form f, String kind) throws Failure {
            JSONObject u = reportUser(f);
            if (!"2".equals(str(u, "is_authenticated"))) {
                throw new Failure("身份认证通过后才能举报");
            }
            String[][] required = {{"type", "请填写正确的线索类型"}, {"place", "请填写正确的违法地点"}, {"carTemp", "请填写正确的车牌号"},
                    {"carType", "请填写正确的违法车辆类型"}, {"carColor", "请填写正确的车辆颜色"}, {"manageArea", "请填写正确的管辖单位"},
                    {"manageOffice", "请填写正确的管辖单位"}, {"content", "请填写正确的举报内容"}};
            for (String[] r : required) {
                if (f.getOr(r[0], "").trim().isEmpty()) {
                    throw new Failure(r[1]);
                }
            }
            String fileType = f.getOr("fileType", "1");
            if (!"1".equals(fileType) && !"2".equals(fileType)) {
                throw new Failure("文件类型有误");
            }
            JSONObject p = new JSONObject();
            String id = store.newId();
            p.put("id", id);
            p.put("uid", u.getString("userid"));
            p.put("kind", "report");
            p.put("old_kind", kind);
            p.put("content", f.get("content").trim());
            p.put("created", System.currentTimeMillis());
            p.put("filetype", fileType);
            p.put("anonymous", "0");
            p.put("address_show", "1");
            p.put("is_top", "0");
            p.put("browse", 0);
            p.put("praisers", new JSONArray());
            p.put("collectors", new JSONArray());
            p.put("comments", new JSONArray());
            p.put("complaints", new JSONArray());
            p.put("report_type", f.get("type").trim());
            p.put("place", f.get("place").trim());
            p.put("address", f.get("place").trim());
            p.put("happen_date", f.getOr("happenDate", ""));
            p.put("car_num", f.get("carTemp").trim());
            p.put("car_type", f.get("carType").trim());
            p.put("car_color", f.get("carColor").trim());
            p.put("car_direction", f.getOr("carDirection", "").trim());
            p.put("manage_area", f.get("manageArea").trim());
            p.put("manager_office", f.get("manageOffice").trim());
            p.put("status", "0");
            p.put("prize", "0");
            JSONArray files = new JSONArray();
            List<String> names = new ArrayList<>(f.files.keySet());
            Collections.sort(names);
            for (String name : names) {
                Part part = f.files.get(name);
                if (part.data.length == 0 || !(name.startsWith("photofile") || name.equals("vediofile"))) {
                    continue;
                }
                boolean video = name.equals("vediofile");
                String path = "/jubao/" + id + "/" + name + (video ? ".mp4" : ".jpg");
                s.files.put(path, new BackendServer.Raw(part.data, video ? "video/mp4" : "image/jpeg"));
                files.add(path);
            }
            p.put("files", files);
            store.posts.put(id, p);
            return ok(null, "提交成功");
        }

        private Object authenticate(Form f) throws Failure {
            JSONObject u = reportUser(f);
            String state = str(u, "is_authenticated");
            if ("2".equals(state)) {
                throw new Failure("您已通过身份认证");
            }
            if ("0".equals(state)) {
                throw new Failure("您的认证正在审核中");
            }
            String name = f.getOr("realName", "").trim(), card = f.getOr("idCard", "").trim();
            if (name.isEmpty()) {
                throw new Failure("请输入真实姓名");
            }
            if (!card.matches("\\d{15}|\\d{17}[\\dXx]")) {
                throw new Failure("请输入正确的身份证号");
            }
            Part photo = f.files.get("idcardfile");
            if (photo == null || photo.data.length == 0) {
                throw new Failure("请上传手持身份证照片");
            }
            String path = "/authsource/" + u.getString("userid") + "_idcard.jpg";
            s.files.put(path, new BackendServer.Raw(photo.data, "image/jpeg"));
            u.put("real_name", name);
            u.put("id_card", card);
            u.put("idcard_front", path);
            u.put("is_authenticated", AccountEndpoints.AUTH_REVIEW);
            return ok(null, "提交成功，请等待审核");
        }

        private Object unAuthenticate(Form f) throws Failure {
            JSONObject u = reportUser(f);
            if (!AccountEndpoints.AUTH_REVIEW.equals(str(u, "is_authenticated"))) {
                throw new Failure("没有审核中的认证");
            }
            u.put("is_authenticated", AccountEndpoints.AUTH_NONE);
            return ok(null, "已取消认证");
        }

        private Object authState(Form f) throws Failure {
            JSONObject o = new JSONObject();
            o.put("isAuthenticated", auth(reportUser(f)));
            return ok(o);
        }

        private Object myReports(Form f, String kind) throws Failure {
            String uid = reportUser(f).getString("userid");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject p : store.posts.values()) {
                if ("report".equals(p.getString("kind")) && uid.equals(p.getString("uid")) && kind.equals(str(p, "old_kind"))) {
                    list.add(p);
                }
            }
            list.sort(newestOrder());
            JSONArray out = new JSONArray();
            for (JSONObject p : page(list, intParam(f.get("pageNo"), 1), intParam(f.get("count"), 20))) {
                JSONObject o = new JSONObject(new LinkedHashMap<>());
                o.put("content", p.getString("content"));
                o.put("place", str(p, "place"));
                o.put("addDate", dateSeconds(p.getLongValue("created")));
                o.put("status", str(p, "status"));
                o.put("fileType", p.getString("filetype"));
                JSONArray urls = new JSONArray();
                for (Object x : p.getJSONArray("files")) {
                    urls.add(f.base + x);
                }
                if ("2".equals(p.getString("filetype"))) {
                    o.put("thumbnail", "");
                }
                o.put("fileUrl", urls);
                out.add(o);
            }
            return ok(out, out.isEmpty() ? "暂无举报记录" : "成功");
        }

        // ================================================================ files

        /** The older version names every file under /paike, /app or /service. */
        Object file(BackendServer.Call c) throws BackendServer.Refusal {
            BackendServer.Raw raw = s.files.get(c.arg(1));
            if (raw == null) {
                throw new BackendServer.Refusal(404, "404", "文件不存在: " + c.path);
            }
            return raw;
        }

        // ================================================================ objects of the older version

        private JSONObject userObj(JSONObject u, String viewer) {
            String uid = u.getString("userid");
            JSONObject o = new JSONObject(new LinkedHashMap<>());
            o.put("userid", uid);
            o.put("nickname", str(u, "nickname"));
            o.put("userrealname", str(u, "real_name"));
            o.put("usersex", isEmpty(str(u, "usersex")) ? "2" : u.getString("usersex"));
            o.put("headimg", path(str(u, "header_image")));
            String province = str(u, "provinceid"), city = str(u, "cityid");
            o.put("provinceid", province);
            o.put("provincename", areaName(province) == null ? "" : areaName(province));
            o.put("cityid", city);
            o.put("cityname", areaName(city) == null ? "" : areaName(city));
            o.put("usertype", isEmpty(str(u, "usertype")) ? "1" : u.getString("usertype"));
            o.put("integral", isEmpty(str(u, "integral")) ? "0" : u.getString("integral"));
            o.put("isattention", viewer != null && following(viewer).contains(uid) ? "1" : "0");
            o.put("isAuthenticated", auth(u));
            o.put("paikenum", factsOf(uid).size());
            o.put("attentionnum", following(uid).size());
            o.put("fansnum", fansOf(uid).size());
            return o;
        }

        /** FractRankObj of a fact; with details, its hot and latest comments. */
        private JSONObject rankObj(JSONObject p, String viewer, boolean details) {
            JSONObject author = store.users.get(p.getString("uid"));
            boolean anonymous = "1".equals(p.getString("anonymous"));
            JSONObject o = new JSONObject(new LinkedHashMap<>());
            o.put("factid", p.getString("id"));
            o.put("acskey", p.getString("id"));
            o.put("userid", p.getString("uid"));
            o.put("nickname", anonymous || author == null ? "匿名" : str(author, "nickname"));
            o.put("headimg", anonymous || author == null ? "" : path(str(author, "header_image")));
            o.put("facttitle", isEmpty(str(p, "title")) ? shorten(p.getString("content")) : p.getString("title"));
            o.put("content", p.getString("content"));
            o.put("address", "0".equals(p.getString("address_show")) ? "" : str(p, "address"));
            o.put("adddate", dateSeconds(p.getLongValue("created")));
            o.put("facttype", p.getString("filetype"));
            o.put("videtype", "2");
            o.put("typeid", str(p, "typeid"));
            o.put("browsenum", String.valueOf(p.getIntValue("browse")));
            o.put("replynum", String.valueOf(p.getJSONArray("comments").size()));
            o.put("praisenum", String.valueOf(p.getJSONArray("praisers").size()));
            o.put("collectnum", String.valueOf(p.getJSONArray("collectors").size()));
            o.put("ispraise", viewer != null && p.getJSONArray("praisers").contains(viewer) ? "1" : "0");
            o.put("iscollection", viewer != null && p.getJSONArray("collectors").contains(viewer) ? "1" : "0");
            o.put("isattention", viewer != null && following(viewer).contains(p.getString("uid")) ? "1" : "0");
            JSONArray files = new JSONArray();
            for (Object x : p.getJSONArray("files")) {
                JSONObject fo = new JSONObject(new LinkedHashMap<>());
                fo.put("fileurl", x);
                if (((String) x).endsWith(".mp4")) {
                    fo.put("filelength", "00:10");
                }
                files.add(fo);
            }
            o.put("fileList", files);
            if (details) {
                putComments(o, p, viewer);
            }
            return o;
        }

        /** hotCommentList: the three most liked comments; latestCommentList: the ten newest. */
        private void putComments(JSONObject o, JSONObject owner, String viewer) {
            List<JSONObject> all = new ArrayList<>();
            for (Object x : owner.getJSONArray("comments")) {
                all.add((JSONObject) x);
            }
            List<JSONObject> hot = new ArrayList<>(all);
            hot.sort(Comparator.comparingInt((JSONObject cm) -> -likers(cm).size())
                    .thenComparing(Comparator.comparingLong((JSONObject cm) -> cm.getLongValue("created")).reversed()));
            JSONArray hotOut = new JSONArray();
            for (JSONObject cm : hot) {
                if (hotOut.size() == 3 || likers(cm).isEmpty()) {
                    break;
                }
                hotOut.add(commentObj(cm, viewer));
            }
            List<JSONObject> latest = new ArrayList<>(all);
            Collections.reverse(latest);
            JSONArray latestOut = new JSONArray();
            for (JSONObject cm : latest) {
                if (latestOut.size() == 10) {
                    break;
                }
                latestOut.add(commentObj(cm, viewer));
            }
            o.put("hotCommentList", hotOut);
            o.put("latestCommentList", latestOut);
        }

        private JSONObject commentObj(JSONObject cm, String viewer) {
            JSONObject author = store.users.get(cm.getString("uid"));
            JSONObject o = new JSONObject(new LinkedHashMap<>());
            o.put("commentid", cm.getString("id"));
            o.put("userid", cm.getString("uid"));
            o.put("nickname", author == null ? "" : str(author, "nickname"));
            o.put("headimg", author == null ? "" : path(str(author, "header_image")));
            o.put("content", cm.getString("content"));
            o.put("adddate", dateSeconds(cm.getLongValue("created")));
            o.put("praisenum", String.valueOf(likers(cm).size()));
            o.put("ispraise", viewer != null && likers(cm).contains(viewer) ? "1" : "0");
            return o;
        }

        private static JSONArray likers(JSONObject cm) {
            JSONArray l = cm.getJSONArray("likers");
            return l == null ? new JSONArray() : l;
        }

        // ================================================================ helpers

        private List<JSONObject> facts() {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject p : store.posts.values()) {
                if ("fact".equals(p.getString("kind"))) {
                    list.add(p);
                }
            }
            return list;
        }

        private List<JSONObject> factsOf(String uid) {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject p : facts()) {
                if (uid.equals(p.getString("uid"))) {
                    list.add(p);
                }
            }
            return list;
        }

        private JSONObject fact(String id) throws Failure {
            JSONObject p = id == null ? null : store.posts.get(id);
            if (p == null || !"fact".equals(p.getString("kind"))) {
                throw new Failure("爆料不存在或已删除");
            }
            return p;
        }

        private Set<String> following(String uid) {
            Set<String> set = store.follows.get(uid);
            return set == null ? Collections.emptySet() : set;
        }

        private Set<String> fansOf(String uid) {
            Set<String> out = new HashSet<>();
            for (Map.Entry<String, Set<String>> e : store.follows.entrySet()) {
                if (e.getValue().contains(uid)) {
                    out.add(e.getKey());
                }
            }
            return out;
        }

        /** The user named by the request's userid; refused when there is none. */
        private JSONObject user(Form f) throws Failure {
            JSONObject u = store.users.get(f.getOr("userid", ""));
            if (u == null) {
                throw new Failure("请先登录");
            }
            return u;
        }

        private String nick(String uid) {
            JSONObject u = store.users.get(uid);
            return u == null ? "" : str(u, "nickname");
        }

        /** A message for the author, in the shape FeedEndpoints documents. */
        private void message(String toUid, String type, String fromUid, String sourceId, String commentId, String content) {
            if (toUid == null || toUid.equals(fromUid)) {
                return;
            }
            JSONObject m = new JSONObject();
            m.put("id", store.newId());
            m.put("type", type);
            m.put("uid", fromUid);
            m.put("source_type", sourceId.isEmpty() ? "" : "1");
            m.put("source_id", sourceId);
            m.put("comment_id", commentId);
            m.put("content", content);
            m.put("created", System.currentTimeMillis());
            m.put("read", false);
            store.messages.computeIfAbsent(toUid, k -> new CopyOnWriteArrayList<>()).add(m);
        }

        private static int auth(JSONObject u) {
            String a = str(u, "is_authenticated");
            return a.isEmpty() ? 1 : intParam(a, 1);
        }

        private static synchronized void addPoints(JSONObject u, int points) {
            u.put("integral", String.valueOf(intParam(str(u, "integral"), 0) + points));
        }

        private static int hot(JSONObject p) {
            return p.getJSONArray("praisers").size() * 10 + p.getJSONArray("comments").size() * 5 + p.getIntValue("browse");
        }

        private static Comparator<JSONObject> newestOrder() {
            return Comparator.comparingLong((JSONObject p) -> p.getLongValue("created")).reversed();
        }

        private static List<JSONObject> newestFirst(List<JSONObject> list) {
            list.sort(newestOrder());
            return list;
        }

        /** orderby 1 newest, 2 most commented, 3 most liked. */
        private static Comparator<JSONObject> order(String orderby) {
            if ("2".equals(orderby)) {
                return Comparator.comparingInt((JSONObject p) -> -p.getJSONArray("comments").size()).thenComparing(newestOrder());
            } else if ("3".equals(orderby)) {
                return Comparator.comparingInt((JSONObject p) -> -p.getJSONArray("praisers").size()).thenComparing(newestOrder());
            }
            return newestOrder();
        }

        private static <T> List<T> page(List<T> list, int page, int size) {
            int from = (Math.max(page, 1) - 1) * Math.max(size, 1);
            if (from >= list.size()) {
                return Collections.emptyList();
            }
            return list.subList(from, Math.min(list.size(), from + Math.max(size, 1)));
        }

        private static String firstImage(JSONObject p) {
            JSONArray files = p.getJSONArray("files");
            return files == null || files.isEmpty() ? "" : files.getString(0);
        }

        /** A path served here: the app prefixes it with one of its hosts and /paike, /app or /service. */
        private static String path(String s) {
            if (s == null || s.isEmpty()) {
                return "";
            }
            if (s.startsWith("http")) {
                int slash = s.indexOf('/', s.indexOf("//") + 2);
                return slash < 0 ? "" : s.substring(slash);
            }
            return s.startsWith("/") ? s : "/" + s;
        }

        private static String url(BackendServer.Call c, String path) {
            if (path == null || path.isEmpty() || path.startsWith("http")) {
                return path == null ? "" : path;
            }
            String host = c.header("Host");
            return "http://" + (host == null ? "127.0.0.1" : host) + (path.startsWith("/") ? path : "/" + path);
        }

        private static String[] siteAndName(String file) {
            String p = path(file);
            if (p.isEmpty()) {
                return new String[]{"", ""};
            }
            p = p.substring(1);
            int last = p.lastIndexOf('/');
            return last < 0 ? new String[]{"", p} : new String[]{p.substring(0, last), p.substring(last + 1)};
        }

        private static String shorten(String s) {
            return s == null ? "" : s.length() > 10 ? s.substring(0, 10) : s;
        }

        private static String esc(String s) {
            return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        }

        private static String date(long ms) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
        }

        private static String dateSeconds(long ms) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
        }

        private static String str(JSONObject o, String k) {
            String v = o.getString(k);
            return v == null ? "" : v;
        }

        private static boolean isEmpty(String s) {
            return s == null || s.isEmpty();
        }

        private static int intParam(String s, int def) {
            try {
                return s == null ? def : Integer.parseInt(s.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        private static BackendServer.Raw raw(Object o) {
            return new BackendServer.Raw(JSON.toJSONString(o, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8),
                    "application/json; charset=utf-8");
        }

        private static BackendServer.Raw ok(Object result) {
            return ok(result, "成功");
        }

        private static BackendServer.Raw ok(Object result, String msg) {
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("success", "t");
            out.put("code", "1");
            out.put("msg", msg);
            out.put("error_msg", msg);
            out.put("result", result);
            return raw(out);
        }

        private static BackendServer.Raw fail(String msg) {
            System.out.println("[older] refused: " + msg);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("success", "f");
            out.put("code", "0");
            out.put("msg", msg);
            out.put("error_msg", msg);
            out.put("result", null);
            return raw(out);
        }

        // ---- request fields: form, or multipart with files

        private Form form(BackendServer.Call c) throws BackendServer.Refusal {
            Form f = new Form();
            String host = c.header("Host");
            f.base = "http://" + (host == null ? "127.0.0.1" : host);
            String type = c.header("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/")) {
                for (Map.Entry<String, Part> e : multipart(c, type).entrySet()) {
                    if (e.getValue().fileName == null) {
                        f.fields.put(e.getKey(), e.getValue().text());
                    } else {
                        f.files.put(e.getKey(), e.getValue());
                    }
                }
            } else {
                f.fields.putAll(BackendServer.parseQuery(c.text()));
            }
            return f;
        }

        private static Map<String, Part> multipart(BackendServer.Call c, String type) throws BackendServer.Refusal {
            int at = type.indexOf("boundary=");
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
                    break;
                }
                start += 2;
                int next = indexOf(body, delimiter, start);
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (next < 0 || headersEnd < 0 || headersEnd > next) {
                    break;
                }
                String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
                Part part = new Part();
                String name = null;
                for (String line : headers.split("\r\n")) {
                    String lower = line.toLowerCase();
                    if (lower.startsWith("content-disposition:")) {
                        name = quoted(line, "name=\"");
                        part.fileName = quoted(line, "filename=\"");
                    } else if (lower.startsWith("content-type:")) {
                        part.contentType = line.substring(line.indexOf(':') + 1).trim();
                    }
                }
                part.data = Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, next - 2));
                if (name != null) {
                    parts.put(name, part);
                }
                pos = next;
            }
            return parts;
        }

        private static String quoted(String line, String key) {
            int n = line.indexOf(key);
            if (n < 0 || (key.equals("name=\"") && n > 0 && Character.isLetter(line.charAt(n - 1)))) {
                n = line.indexOf("; " + key);
                if (n < 0) {
                    return null;
                }
                n += 2;
            }
            int from = n + key.length();
            int to = line.indexOf('"', from);
            return to < 0 ? null : line.substring(from, to);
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

        private static BackendServer.Raw png(int w, int h, Color color) {
            try {
                BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics2D g = img.createGraphics();
                g.setColor(color);
                g.fillRect(0, 0, w, h);
                g.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, "png", out);
                return new BackendServer.Raw(out.toByteArray(), "image/png");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The fields and files of one request of the older version. */
    private static final class Form {
        final Map<String, String> fields = new LinkedHashMap<>();
        final Map<String, Part> files = new LinkedHashMap<>();
        String base;

        String get(String k) {
            return fields.get(k);
        }

        String getOr(String k, String def) {
            String v = fields.get(k);
            return v == null ? def : v;
        }

        int page() {
            return Older.intParam(fields.get("page"), 1);
        }

        int pageSize() {
            return Older.intParam(fields.get("pagesize"), 20);
        }
    }

    private static final class Part {
        String contentType;
        String fileName;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** A request the older server refuses: {"success": "f", "error_msg": message}. */
    private static final class Failure extends Exception {
        Failure(String msg) {
            super(msg);
        }
    }
}
