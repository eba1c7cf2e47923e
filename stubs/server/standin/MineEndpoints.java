package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The backend replacement's endpoints for the mine tab: profile, my reports, posts, follows, collections, wallet, addresses, help, feedback.
 * Also the two H5 pages the tab opens (the dash-cam shop and the VIP page), served as plain pages.
 * Each user's wallet (Alipay account, balance, records) and receive addresses are kept here by user id.
 * <p>
 * A user's reports are the posts of kind "report" in Store.posts (fields as FeedEndpoints describes them).
 * This area reads status "0" (waiting to be accepted), "1" (rejected), "2" (passed), and adds "4" (appealed,
 * under review again); prize is a passed report's award in yuan. It adds to a report: prize_status ("0" not
 * claimed, "1" claimed), report_class ("1" evidence, "2" clue), process (JSONArray of steps after the submission:
 * {process_content, process_time, process_remark}) and appeal_reason. An appeal costs the user
 * {@link #APPEAL_POINTS} points (the account's integral).
 */
final class MineEndpoints {

    /** What an appeal of a rejected report costs in points. */
    static final int APPEAL_POINTS = 2000;

    private final BackendServer s;
    private final Store store;
    /** Wallets by user id: alipay_account, balance (yuan, two decimals), records (a JSONArray, newest last). */
    private final Map<String, JSONObject> wallets = new ConcurrentHashMap<>();
    /** Receive addresses by user id, in the order they were added. */
    private final Map<String, List<JSONObject>> addresses = new ConcurrentHashMap<>();
    /** Alipay orders by out_trade_no: uid, amount, status. */
    private final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    /** The feedback users have sent, oldest first. */
    private final List<JSONObject> feedback = new CopyOnWriteArrayList<>();

    private MineEndpoints(BackendServer s, Store store) {
        this.s = s;
        this.store = store;
    }

    static void register(BackendServer s, Store store) {
        MineEndpoints m = new MineEndpoints(s, store);
        m.seed();
        m.profileRoutes();
        m.reportRoutes();
        m.listRoutes();
        m.walletRoutes();
        m.addressRoutes();
        m.helpRoutes();
        m.pageRoutes();
    }

    // ---- profile ----

    private void profileRoutes() {
        // The mine tab's profile: the account's fields with its counts worked out now.
        s.route("GET", "/v10/NewUser/(\\d+)", c -> {
            JSONObject u = store.requireUser(c, c.arg(1));
            JSONObject p = AccountEndpoints.profile(u);
            String uid = u.getString("userid");
            int facts = 0, waiting = 0;
            for (JSONObject post : store.posts.values()) {
                if (uid.equals(post.getString("uid"))) {
                    if ("fact".equals(post.getString("kind"))) {
                        facts++;
                    } else if ("report".equals(post.getString("kind")) && "0".equals(status(post))) {
                        waiting++;
                    }
                }
            }
            p.put("paikenum", String.valueOf(facts));
            p.put("report_num", String.valueOf(waiting));
            p.put("attentionnum", String.valueOf(store.follows.getOrDefault(uid, Collections.emptySet()).size()));
            p.put("fansnum", String.valueOf(fansOf(uid).size()));
            p.put("integral", String.valueOf(points(u)));
            p.put("is_signed", u.getIntValue("is_signed"));
            p.put("vip", u.getIntValue("vip"));
            p.put("header_image", url(c, str(u, "header_image")));
            if (p.get("vip_end_date") == null) {
                p.put("vip_end_date", "0");
            }
            return p;
        });

        // Edit the profile: nickname, city (0 leaves it as it is) and, when one was uploaded, the avatar.
        s.route("POST", "/v10/User/(\\d+)/BaseInfo", c -> {
            JSONObject u = store.requireUser(c, c.arg(1));
            JSONObject body = c.json();
            String nickname = body.getString("nickname");
            if (isBlank(nickname)) {
                throw new BackendServer.Refusal("400", "昵称不能为空");
            }
            nickname = nickname.trim();
            if (nickname.length() > 16) {
                throw new BackendServer.Refusal("400", "昵称不能超过16个字");
            }
            int provinceId = body.getIntValue("provinceid");
            int cityId = body.getIntValue("cityid");
            if (provinceId < 0 || cityId < 0 || (provinceId == 0) != (cityId == 0)) {
                throw new BackendServer.Refusal("400", "请选择所在城市");
            }
            String avatar = null;
            String key = body.getString("file_key");
            if (!isBlank(key)) {
                avatar = uploadedFile(key, body.getString("file_hash"));
            }
            u.put("nickname", nickname);
            if (provinceId != 0) {
                u.put("provinceid", String.valueOf(provinceId));
                u.put("cityid", String.valueOf(cityId));
            }
            if (avatar != null) {
                u.put("header_image", "http://" + c.header("Host") + avatar);
            }
            JSONObject out = new JSONObject();
            out.put("uid", u.getString("userid"));
            return out;
        });
    }

    /** The path of an uploaded file (the storage keeps "/{bucket}/{key}"), when key and hash are the upload's. */
    private String uploadedFile(String key, String hash) throws Exception {
        String path = "/authsource/" + key;
        BackendServer.Raw file = s.files.get(path);
        if (file == null || hash == null || !hash.equals(AccountEndpoints.etag(file.body))) {
            throw new BackendServer.Refusal("400", "图片未上传成功，请重新提交");
        }
        return path;
    }

    /** The users who follow uid. */
    private List<String> fansOf(String uid) {
        List<String> fans = new ArrayList<>();
        for (Map.Entry<String, java.util.Set<String>> e : store.follows.entrySet()) {
            if (e.getValue().contains(uid)) {
                fans.add(e.getKey());
            }
        }
        return fans;
    }

    private static int points(JSONObject u) {
        try {
            return Integer.parseInt(String.valueOf(u.get("integral")));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- the demo account's history ----

    /** The starting account has earlier reports in each state (two waiting), awards in its wallet, and points. */
    private void seed() {
        JSONObject demo = store.userByMobile(AccountEndpoints.DEMO_MOBILE);
        if (demo == null) {
            return;
        }
        String uid = demo.getString("userid");
        long now = System.currentTimeMillis();
        long day = 24 * 3600_000L;
        if (points(demo) < APPEAL_POINTS) {
            demo.put("integral", "2600");
        }
        JSONObject w = wallet(demo);
        w.put("balance", "120.00");
        JSONArray records = w.getJSONArray("records");
        records.add(record("举报奖励 违法停车", "+100.00", time(now - 20 * day)));
        records.add(record("举报奖励 闯红灯", "+20.00", time(now - 9 * day)));

        JSONObject waiting = seedReport(uid, "违法停车", "1", "0", "机动车占用人行道停放", "杭州市西湖区文二路",
                "浙A5B210", "/fact/seed/2.png", now - 2 * 3600_000L);
        waiting.put("prize", "");
        seedReport(uid, "不按导向车道行驶", "1", "0", "直行车道左转", "杭州市西湖区文三路",
                "浙A7F613", "/fact/seed/1.png", now - 5 * 3600_000L).put("prize", "");
        JSONObject rejected = seedReport(uid, "闯红灯", "1", "1", "红灯亮起后仍驶入路口", "杭州市西湖区天目山路",
                "浙A8C331", "/fact/seed/3.png", now - 6 * day);
        rejected.put("prize", "");
        step(rejected, "交管部门已受理", now - 5 * day, "");
        step(rejected, "审核未通过", now - 4 * day, "照片未能清晰显示车牌号");
        JSONObject passed = seedReport(uid, "违法变道、加塞", "1", "2", "连续变道加塞", "杭州市拱墅区莫干山路",
                "浙A6D552", "/fact/seed/4.png", now - 3 * day);
        passed.put("prize", "50");
        passed.put("prize_status", "0");
        step(passed, "交管部门已受理", now - 2 * day, "");
        step(passed, "审核通过，奖励50元", now - day, "");
        JSONObject appealed = seedReport(uid, "假牌、套牌车线索", "2", "4", "同一车牌的两辆车在不同路口出现", "杭州市上城区延安路",
                "浙A3E778", "/fact/seed/5.png", now - 8 * day);
        appealed.put("prize", "");
        step(appealed, "交管部门已受理", now - 7 * day, "");
        step(appealed, "审核未通过", now - 6 * day, "线索不足");
        step(appealed, "已提交申诉", now - 5 * day, "两张照片拍摄于同一时间，请复核");
        appealed.put("appeal_reason", "两张照片拍摄于同一时间，请复核");
    }

    private JSONObject seedReport(String uid, String type, String reportClass, String status, String content, String place,
                                  String plate, String file, long created) {
        JSONObject p = new JSONObject();
        p.put("id", store.newId());
        p.put("uid", uid);
        p.put("kind", "report");
        p.put("content", content);
        p.put("created", created);
        JSONArray files = new JSONArray();
        files.add(file);
        p.put("files", files);
        p.put("filetype", "1");
        p.put("anonymous", "0");
        p.put("address_show", "1");
        p.put("is_top", "0");
        p.put("browse", 0);
        p.put("praisers", new JSONArray());
        p.put("collectors", new JSONArray());
        p.put("comments", new JSONArray());
        p.put("complaints", new JSONArray());
        p.put("report_type", type);
        p.put("report_class", reportClass);
        p.put("place", place);
        p.put("area", "330106");
        p.put("happen_date", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(created - 3600_000L)));
        p.put("car_num", plate);
        p.put("car_type", "小型汽车");
        p.put("car_color", "黑色");
        p.put("car_direction", "由东向西");
        p.put("manager_office", "交警一中队");
        p.put("status", status);
        p.put("process", new JSONArray());
        store.posts.put(p.getString("id"), p);
        return p;
    }

    // ---- my reports ----

    private void reportRoutes() {
        // The user's reports in one state: WaitAccept, WaitInvestigate (appealed), WaitAwards (passed, award not claimed), All.
        s.route("GET", "/v10/UserReports/(WaitAccept|WaitInvestigate|WaitAwards|All)/(\\d+)", c -> {
            JSONObject u = store.requireUser(c, c.arg(2));
            String state = c.arg(1);
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject p : reportsOf(u.getString("userid"))) {
                String st = status(p);
                if (state.equals("All") || state.equals("WaitAccept") && st.equals("0")
                        || state.equals("WaitInvestigate") && st.equals("4") || state.equals("WaitAwards") && awardable(p)) {
                    list.add(p);
                }
            }
            JSONArray out = new JSONArray();
            for (JSONObject p : page(list, c)) {
                JSONObject o = new JSONObject();
                o.put("acskey", p.getString("id"));
                o.put("report_type", reportClass(p));
                o.put("type", typeName(p));
                o.put("car_temp", str(p, "car_num"));
                o.put("place", str(p, "place"));
                o.put("add_date", time(p.getLongValue("created")));
                o.put("happen_date", str(p, "happen_date"));
                o.put("file_type", "2".equals(str(p, "filetype")) ? "2" : "1");
                o.put("content", str(p, "content"));
                o.put("status", status(p));
                o.put("prizeStatus", str(p, "prize_status").isEmpty() ? "0" : p.getString("prize_status"));
                o.put("fileList", urls(c, p.getJSONArray("files")));
                out.add(o);
            }
            return out;
        });

        // Withdraw a report that has not been accepted yet.
        s.route("GET", "/v10/ReportDelete/(\\d+)", c -> {
            JSONObject p = ownReport(c, c.arg(1), null);
            if (!status(p).equals("0")) {
                throw new BackendServer.Refusal("403", "举报已受理，不能撤回");
            }
            store.posts.remove(p.getString("id"));
            return BackendServer.envelope("200", "举报已撤回", null);
        });

        // Claim the awards of the user's passed reports (or of one, with report_id) into the wallet.
        s.route("POST", "/v10/test-ReportAward0", c -> {
            JSONObject body = c.json();
            JSONObject u = store.requireUser(c, body.getString("uid"));
            List<JSONObject> claim = new ArrayList<>();
            for (JSONObject p : reportsOf(u.getString("userid"))) {
                if (awardable(p) && (body.getString("report_id") == null || body.getString("report_id").equals(p.getString("id")))) {
                    claim.add(p);
                }
            }
            if (claim.isEmpty()) {
                throw new BackendServer.Refusal("471", "暂无可领取的奖励");
            }
            JSONObject w = wallet(u);
            if (w.getString("alipay_account") == null) {
                throw new BackendServer.Refusal("472", "请先在钱包中添加支付宝账号，再领取奖励");
            }
            BigDecimal total = BigDecimal.ZERO;
            for (JSONObject p : claim) {
                BigDecimal award = award(p);
                total = total.add(award);
                p.put("prize_status", "1");
                step(p, "奖励已领取", System.currentTimeMillis(), award.setScale(2).toPlainString() + "元已存入钱包");
                addRecord(w, "举报奖励 " + typeName(p), award);
            }
            w.put("balance", new BigDecimal(w.getString("balance")).add(total).setScale(2).toPlainString());
            return BackendServer.envelope("200", "领奖成功，" + total.setScale(2).toPlainString() + "元已存入钱包", null);
        });

        // A report's progress: its submission, then the steps since.
        s.route("GET", "/v10/ReportSources/Process/(\\d+)", c -> {
            JSONObject p = ownReport(c, c.arg(1), c.query.get("uid"));
            JSONArray steps = new JSONArray();
            JSONObject submitted = new JSONObject();
            submitted.put("process_content", "举报已提交，等待交管部门受理");
            submitted.put("process_time", time(p.getLongValue("created")));
            submitted.put("process_remark", "");
            steps.add(submitted);
            JSONArray later = p.getJSONArray("process");
            if (later != null) {
                steps.addAll(later);
            }
            JSONObject out = new JSONObject();
            out.put("status_code", Integer.parseInt(status(p)));
            out.put("process_list", steps);
            // Enveloped here: a reply whose data has its own status_code would be taken for a whole reply.
            return BackendServer.envelope("200", "成功", out);
        });

        // Before an appeal: has the user the points it costs?
        s.route("GET", "/v10/ReportAppealPage/(\\d+)", c -> {
            int have = points(store.requireUser(c, c.arg(1)));
            if (have < APPEAL_POINTS) {
                throw new BackendServer.Refusal("400", "积分不足，申诉需要" + APPEAL_POINTS + "积分，您当前有" + have + "积分");
            }
            return BackendServer.envelope("200", "您当前有" + have + "积分，申诉将消耗" + APPEAL_POINTS + "积分", null);
        });
        // Appeal a rejected report: the reason; the points are taken and the report is reviewed again.
        s.route("POST", "/v10/ReportAppeal/(\\d+)", c -> {
            JSONObject p = ownReport(c, c.arg(1), null);
            JSONObject u = store.requireUser(c, null);
            if (!status(p).equals("1")) {
                throw new BackendServer.Refusal("403", "只有未通过的举报可以申诉");
            }
            String reason = c.json().getString("appeal_reason");
            if (isBlank(reason)) {
                throw new BackendServer.Refusal("400", "请输入内容描述");
            }
            int have = points(u);
            if (have < APPEAL_POINTS) {
                throw new BackendServer.Refusal("400", "积分不足，申诉需要" + APPEAL_POINTS + "积分");
            }
            u.put("integral", String.valueOf(have - APPEAL_POINTS));
            p.put("status", "4");
            p.put("appeal_reason", reason.trim());
            step(p, "已提交申诉", System.currentTimeMillis(), reason.trim());
            return BackendServer.envelope("200", "申诉已提交，请等待审核", null);
        });
    }

    private List<JSONObject> reportsOf(String uid) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : store.posts.values()) {
            if ("report".equals(p.getString("kind")) && uid.equals(p.getString("uid"))) {
                list.add(p);
            }
        }
        list.sort(Comparator.comparingLong((JSONObject p) -> -p.getLongValue("created")));
        return list;
    }

    /** The signed-in user's own report (uid, if given, must be the signed-in user). */
    private JSONObject ownReport(BackendServer.Call c, String id, String uid) throws BackendServer.Refusal {
        JSONObject u = store.requireUser(c, uid);
        JSONObject p = store.posts.get(id);
        if (p == null || !"report".equals(p.getString("kind")) || !u.getString("userid").equals(p.getString("uid"))) {
            throw new BackendServer.Refusal("404", "举报不存在");
        }
        return p;
    }

    /** "0" waiting, "1" rejected, "2" passed, "4" appealed; a state this area does not know reads as waiting. */
    private static String status(JSONObject p) {
        String st = str(p, "status");
        return st.matches("[0124]") ? st : "0";
    }

    private static boolean awardable(JSONObject p) {
        return status(p).equals("2") && award(p).signum() > 0 && !"1".equals(p.getString("prize_status"));
    }

    private static BigDecimal award(JSONObject p) {
        try {
            return new BigDecimal(str(p, "prize"));
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /** "1" evidence, "2" clue. */
    private static String reportClass(JSONObject p) {
        return "2".equals(p.getString("report_class")) ? "2" : "1";
    }

    /** The violation's name. */
    private static String typeName(JSONObject p) {
        return str(p, "report_type");
    }

    private static void step(JSONObject p, String content, long at, String remark) {
        JSONArray steps = p.getJSONArray("process");
        if (steps == null) {
            steps = new JSONArray();
            p.put("process", steps);
        }
        JSONObject step = new JSONObject();
        step.put("process_content", content);
        step.put("process_time", time(at));
        step.put("process_remark", remark);
        steps.add(step);
    }

    // ---- follows, fans, collections ----

    private void listRoutes() {
        // Whom a user follows, each with their newest fact.
        s.route("GET", "/v10/FollowList/(\\d+)", c -> {
            String uid = c.arg(1);
            if (!store.users.containsKey(uid)) {
                throw new BackendServer.Refusal("404", "用户不存在");
            }
            List<String> ids = new ArrayList<>(store.follows.getOrDefault(uid, Collections.emptySet()));
            Collections.sort(ids);
            JSONArray list = new JSONArray();
            for (String id : page(ids, c)) {
                JSONObject f = store.users.get(id);
                if (f == null) {
                    continue;
                }
                JSONObject o = new JSONObject();
                o.put("userid", id);
                o.put("nickname", f.getString("nickname"));
                o.put("header_image", url(c, str(f, "header_image")));
                JSONObject fact = newestFact(id);
                o.put("facttitle", fact == null ? "" : firstNonEmpty(str(fact, "title"), str(fact, "content")));
                o.put("acskey", fact == null ? null : fact.getString("id"));
                list.add(o);
            }
            JSONObject out = new JSONObject();
            out.put("follow_list", list);
            return out;
        });
        // Who follows the user.
        s.route("GET", "/v10/FanList/(\\d+)", c -> {
            String uid = store.requireUser(c, c.arg(1)).getString("userid");
            List<String> ids = fansOf(uid);
            Collections.sort(ids);
            JSONArray list = new JSONArray();
            for (String id : ids) {
                JSONObject f = store.users.get(id);
                JSONObject o = new JSONObject();
                o.put("userid", id);
                o.put("nickname", f == null ? "拍客用户" : f.getString("nickname"));
                o.put("header_image", f == null ? "" : url(c, str(f, "header_image")));
                list.add(o);
            }
            JSONObject out = new JSONObject();
            out.put("fans_list", list);
            return out;
        });
        // What the user collected: facts, evidence reports, clue reports; newest first.
        s.route("GET", "/v10/CollectionList/(Fact|Evidence|Clue)/(\\d+)", c -> {
            String uid = store.requireUser(c, c.arg(2)).getString("userid");
            String which = c.arg(1);
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject p : store.posts.values()) {
                JSONArray collectors = p.getJSONArray("collectors");
                if (collectors == null || !collectors.contains(uid)) {
                    continue;
                }
                boolean fact = "fact".equals(p.getString("kind"));
                if (which.equals("Fact") ? fact : !fact && reportClass(p).equals(which.equals("Evidence") ? "1" : "2")) {
                    list.add(p);
                }
            }
            list.sort(Comparator.comparingLong((JSONObject p) -> -p.getLongValue("created")));
            JSONArray out = new JSONArray();
            for (JSONObject p : page(list, c)) {
                JSONArray files = p.getJSONArray("files");
                JSONObject o = new JSONObject();
                o.put("acskey", p.getString("id"));
                o.put("content", str(p, "content"));
                o.put("fileurl", files == null || files.isEmpty() ? "" : url(c, files.getString(0)));
                String added = time(p.getLongValue("created"));
                if (which.equals("Fact")) {
                    JSONObject author = store.users.get(p.getString("uid"));
                    o.put("factdate", added);
                    o.put("header_image", author == null || "1".equals(p.getString("anonymous")) ? "" : url(c, str(author, "header_image")));
                } else {
                    String happened = str(p, "happen_date");
                    o.put("happen_date", happened.length() >= 10 ? happened : added);
                }
                out.add(o);
            }
            return out;
        });
    }

    private JSONObject newestFact(String uid) {
        JSONObject best = null;
        for (JSONObject p : store.posts.values()) {
            if (uid.equals(p.getString("uid")) && "fact".equals(p.getString("kind")) && !"1".equals(p.getString("anonymous"))
                    && (best == null || p.getLongValue("created") > best.getLongValue("created"))) {
                best = p;
            }
        }
        return best;
    }

    // ---- wallet ----

    private void walletRoutes() {
        // The bound Alipay account: exists "0" when none.
        s.route("GET", "/v10/User/(\\d+)/Purse", c -> {
            JSONObject w = wallet(store.requireUser(c, c.arg(1)));
            JSONObject out = new JSONObject();
            String account = w.getString("alipay_account");
            out.put("exists", account == null ? "0" : "1");
            out.put("alipay_account", account);
            return out;
        });
        // Bind or change the Alipay account (a mobile number or an e-mail address). A refusal is an HTTP
        // error: the add and change screens take any reply as done.
        s.route("POST", "/v10/User/(\\d+)/Purse", c -> {
            JSONObject u = store.requireUser(c, c.arg(1));
            String account = c.json().getString("alipay_account");
            if (isBlank(account)) {
                throw new BackendServer.Refusal(400, "400", "支付宝账号不能为空");
            }
            account = account.trim();
            if (!account.matches("1\\d{10}") && !account.matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}")) {
                throw new BackendServer.Refusal(400, "400", "请输入正确的支付宝账号（手机号或邮箱）");
            }
            wallet(u).put("alipay_account", account);
            JSONObject out = new JSONObject();
            out.put("uid", u.getString("userid"));
            return out;
        });
        s.route("POST", "/v10/User/(\\d+)/Purse/Delete", c -> {
            JSONObject u = store.requireUser(c, c.arg(1));
            JSONObject w = wallet(u);
            if (w.getString("alipay_account") == null) {
                throw new BackendServer.Refusal(404, "404", "尚未绑定支付宝账号");
            }
            w.remove("alipay_account");
            JSONObject out = new JSONObject();
            out.put("uid", u.getString("userid"));
            return out;
        });

        // Balance and account.
        s.route("GET", "/v10/Trade/Index/(\\d+)", c -> {
            JSONObject w = wallet(store.requireUser(c, c.arg(1)));
            JSONObject out = new JSONObject();
            out.put("balance", w.getString("balance"));
            out.put("alipay_account", w.getString("alipay_account"));
            return out;
        });
        // The wallet's records, newest first.
        s.route("GET", "/v10/Trade/Record/(\\d+)", c -> {
            JSONArray records = wallet(store.requireUser(c, c.arg(1))).getJSONArray("records");
            JSONArray out = new JSONArray();
            for (int i = records.size() - 1; i >= 0; i--) {
                out.add(records.get(i));
            }
            return out;
        });
        // Withdraw to the bound Alipay account (whole yuan).
        s.route("POST", "/v10/Trade/Withdraw", c -> {
            JSONObject body = c.json();
            JSONObject u = store.requireUser(c, body.getString("uid"));
            JSONObject w = wallet(u);
            if (w.getString("alipay_account") == null) {
                throw new BackendServer.Refusal("472", "请先在钱包中添加支付宝账号");
            }
            Integer amount = body.getInteger("amount");
            if (amount == null || amount <= 0) {
                throw new BackendServer.Refusal("400", "请选择提现金额");
            }
            BigDecimal balance = new BigDecimal(w.getString("balance"));
            BigDecimal money = new BigDecimal(amount);
            if (money.compareTo(balance) > 0) {
                throw new BackendServer.Refusal("400", "余额不足，当前余额 " + w.getString("balance") + " 元");
            }
            w.put("balance", balance.subtract(money).setScale(2).toPlainString());
            addRecord(w, "提现到支付宝 " + w.getString("alipay_account"), money.negate());
            return BackendServer.envelope("200", "提现申请已提交", null);
        });
        // Deposit: an Alipay order for the amount; it is paid only through Alipay, which reaches no
        // payment service here, so the order stays unpaid.
        s.route("POST", "/v10/Trade/Deposit", c -> {
            JSONObject body = c.json();
            JSONObject u = store.requireUser(c, body.getString("uid"));
            BigDecimal amount;
            try {
                amount = new BigDecimal(body.getString("amount")).setScale(2);
            } catch (RuntimeException e) {
                throw new BackendServer.Refusal("400", "充值金额不正确");
            }
            if (amount.signum() <= 0) {
                throw new BackendServer.Refusal("400", "充值金额不正确");
            }
            String tradeNo = "PK" + System.currentTimeMillis() + store.newId();
            JSONObject order = new JSONObject();
            order.put("uid", u.getString("userid"));
            order.put("amount", amount.toPlainString());
            order.put("status", "WAIT_BUYER_PAY");
            orders.put(tradeNo, order);
            JSONObject biz = new JSONObject(new java.util.LinkedHashMap<>());
            biz.put("out_trade_no", tradeNo);
            biz.put("total_amount", amount.toPlainString());
            biz.put("subject", "钱包充值");
            biz.put("product_code", "QUICK_MSECURITY_PAY");
            // With sign_type=RSA2, Alipay expects sign to be an RSA-SHA256 signature over the
            // sorted order parameters, made with the merchant's private key. This stub instead
            // puts an MD5 hash of the trade number there, and it also sends a fixed app_id.
            String orderInfo = "app_id=2016000000000000"
                    + "&biz_content=" + enc(biz.toJSONString())
                    + "&charset=utf-8&method=alipay.trade.app.pay"
                    + "&notify_url=" + enc("http://" + c.header("Host") + "/v10/Trade/Notify")
                    + "&sign_type=RSA2&timestamp=" + enc(now()) + "&version=1.0"
                    + "&sign=" + enc(BackendServer.md5(tradeNo));
            return orderInfo;
        });
    }

    /** The user's wallet, made on first use. */
    private JSONObject wallet(JSONObject u) {
        return wallets.computeIfAbsent(u.getString("userid"), k -> {
            JSONObject w = new JSONObject();
            w.put("balance", "0.00");
            w.put("records", new JSONArray());
            return w;
        });
    }

    private void addRecord(JSONObject wallet, String title, BigDecimal money) {
        wallet.getJSONArray("records").add(record(title, (money.signum() > 0 ? "+" : "") + money.setScale(2).toPlainString(), now()));
    }

    private JSONObject record(String title, String money, String at) {
        JSONObject r = new JSONObject();
        r.put("id", store.newId());
        r.put("title", title);
        r.put("money", money);
        r.put("add_time", at);
        return r;
    }

    // ---- receive addresses ----

    private void addressRoutes() {
        s.route("GET", "/v10/User/(\\d+)/Address", c -> {
            JSONObject u = store.requireUser(c, c.arg(1));
            return new JSONArray(new ArrayList<Object>(addressList(u)));
        });
        // Add: name, mobile ("moblile"), address; the first address becomes the default one.
        s.route("POST", "/v10/User/(\\d+)/Address", c -> {
            JSONObject u = store.requireUser(c, c.arg(1));
            JSONObject body = c.json();
            List<JSONObject> list = addressList(u);
            JSONObject a = new JSONObject();
            a.put("ACSKEY", store.newId());
            fillAddress(a, body);
            a.put("STATUS", "1");
            a.put("ISDEFAULT", list.isEmpty() ? "1" : "0");
            a.put("ADDDATE", now());
            list.add(a);
            JSONObject out = new JSONObject();
            out.put("address_id", a.getString("ACSKEY"));
            return out;
        });
        // Edit, delete and make default name the address by its id (the app leaves the user segment as
        // its placeholder); the signed-in user must own it.
        s.route("POST", "/v10/User/([^/]+)/Address/(\\d+)", c -> {
            JSONObject a = ownAddress(c);
            fillAddress(a, c.json());
            JSONObject out = new JSONObject();
            out.put("address_id", a.getString("ACSKEY"));
            return out;
        });
        s.route("POST", "/v10/User/([^/]+)/Address/(\\d+)/Delete", c -> {
            JSONObject a = ownAddress(c);
            List<JSONObject> list = addressList(store.requireUser(c, null));
            list.remove(a);
            if ("1".equals(a.getString("ISDEFAULT")) && !list.isEmpty()) {
                list.get(0).put("ISDEFAULT", "1");
            }
            JSONObject out = new JSONObject();
            out.put("delAddressID", a.getString("ACSKEY"));
            return out;
        });
        s.route("POST", "/v10/User/([^/]+)/Address/(\\d+)/Default", c -> {
            JSONObject a = ownAddress(c);
            for (JSONObject other : addressList(store.requireUser(c, null))) {
                other.put("ISDEFAULT", other == a ? "1" : "0");
            }
            JSONObject out = new JSONObject();
            out.put("defAddressID", a.getString("ACSKEY"));
            return out;
        });
    }

    private List<JSONObject> addressList(JSONObject u) {
        return addresses.computeIfAbsent(u.getString("userid"), k -> new CopyOnWriteArrayList<>());
    }

    /** The address named by the path's second group, when the signed-in user (the first group, if a number) owns it. */
    private JSONObject ownAddress(BackendServer.Call c) throws BackendServer.Refusal {
        String segment = c.arg(1);
        JSONObject u = store.requireUser(c, segment.matches("\\d+") ? segment : null);
        for (JSONObject a : addressList(u)) {
            if (a.getString("ACSKEY").equals(c.arg(2))) {
                return a;
            }
        }
        throw new BackendServer.Refusal(404, "404", "没有这个收货地址");
    }

    /** Name, mobile and address from the app's body, each required. A refusal is an HTTP error (the screens take any reply as done). */
    private static void fillAddress(JSONObject a, JSONObject body) throws BackendServer.Refusal {
        String name = body.getString("name");
        String mobile = body.getString("moblile");
        String address = body.getString("address");
        if (isBlank(name)) {
            throw new BackendServer.Refusal(400, "400", "请输入收货人姓名");
        }
        if (isBlank(mobile) || !mobile.trim().matches("1\\d{10}")) {
            throw new BackendServer.Refusal(400, "400", "请输入正确的11位手机号");
        }
        if (isBlank(address)) {
            throw new BackendServer.Refusal(400, "400", "请输入收货地址");
        }
        a.put("SHNAME", name.trim());
        a.put("SHMOBILE", mobile.trim());
        a.put("SHADDRESS", address.trim());
    }

    // ---- help and feedback ----

    private static final String[][] HELP = {
            {"如何举报交通违法？", "在首页点击“+”，选择“举报”，拍摄或选择违法照片、视频，填写违法类型、时间、地点和车牌号后提交。"},
            {"举报后多久会受理？", "交管部门一般在3个工作日内受理，受理进度可在“我的-我的举报”中查看。"},
            {"举报不通过怎么办？", "可在举报详情中点击“申诉”，说明理由后提交，每次申诉消耗" + APPEAL_POINTS + "积分。"},
            {"如何领取举报奖励？", "举报通过并发奖后，在“我的举报-待领奖”中点击“领取奖励”，奖金将存入钱包。领取前请先在钱包中添加支付宝账号。"},
            {"如何提现？", "在“我的-钱包”中点击“提现”，选择金额后提交，奖金将转入已绑定的支付宝账号。"},
            {"如何连接行车记录仪？", "打开记录仪的Wi-Fi，在手机的Wi-Fi设置中连接记录仪热点，再回到拍客即可查看实时画面和视频。"},
            {"如何获得积分？", "每日签到、发布拍客都可以获得积分，积分可在积分商城兑换礼品。"},
            {"如何修改头像和昵称？", "在“我的”页面点击头像进入编辑资料，修改后点击保存。"},
    };

    /** The feedback types: the app offers the first three. */
    private static final String[][] FEEDBACK_TYPES = {{"1", "功能建议"}, {"2", "使用问题"}, {"3", "其他"}};

    private void helpRoutes() {
        s.route("GET", "/v10/Help/List", c -> helpEntries(null));
        s.route("GET", "/v10/Help/Search", c -> {
            String keyword = c.query.get("keyword");
            if (isBlank(keyword)) {
                throw new BackendServer.Refusal("400", "请输入搜索内容");
            }
            return helpEntries(keyword.trim());
        });
        s.route("GET", "/v10/SuggestType", c -> {
            JSONArray out = new JSONArray();
            for (String[] t : FEEDBACK_TYPES) {
                JSONObject o = new JSONObject();
                o.put("id", t[0]);
                o.put("name", t[1]);
                out.add(o);
            }
            return out;
        });
        // Feedback: type, content, the uploaded pictures' keys ("file_url").
        s.route("POST", "/v10/Suggest", c -> {
            JSONObject body = c.json();
            JSONObject u = store.requireUser(c, body.getString("uid"));
            String type = body.getString("type");
            boolean known = false;
            for (String[] t : FEEDBACK_TYPES) {
                known |= t[0].equals(type);
            }
            if (!known) {
                throw new BackendServer.Refusal("400", "请选择反馈类别");
            }
            String content = body.getString("content");
            if (isBlank(content)) {
                throw new BackendServer.Refusal("400", "内容为空，请重新填写");
            }
            JSONArray pictures = new JSONArray();
            JSONArray keys = body.getJSONArray("file_url");
            if (keys != null) {
                for (Object key : keys) {
                    String path = "/authsource/" + key;
                    if (!s.files.containsKey(path)) {
                        throw new BackendServer.Refusal("400", "图片未上传成功，请重新提交");
                    }
                    pictures.add(path);
                }
            }
            JSONObject f = new JSONObject();
            f.put("id", store.newId());
            f.put("uid", u.getString("userid"));
            f.put("type", type);
            f.put("content", content.trim());
            f.put("pictures", pictures);
            f.put("add_time", now());
            feedback.add(f);
            return BackendServer.envelope("200", "感谢您的反馈", null);
        });
    }

    private static JSONArray helpEntries(String keyword) {
        JSONArray out = new JSONArray();
        for (int i = 0; i < HELP.length; i++) {
            if (keyword == null || HELP[i][0].contains(keyword) || HELP[i][1].contains(keyword)) {
                JSONObject o = new JSONObject();
                o.put("id", String.valueOf(i + 1));
                o.put("title", HELP[i][0]);
                o.put("content", HELP[i][1]);
                out.add(o);
            }
        }
        return out;
    }

    // ---- H5 pages ----

    private void pageRoutes() {
        // The dash-cam shop (the shop host's /recorder); signed-in users come with uid and token.
        s.route("GET", "/recorder", c -> {
            JSONObject u = store.users.get(String.valueOf(c.query.get("uid")));
            boolean signed = u != null && !isBlank(u.getString("token")) && u.getString("token").equals(c.query.get("token"));
            StringBuilder b = new StringBuilder();
            b.append("<h1>记录仪商城</h1>");
            b.append(signed ? "<p>欢迎您，" + html(u.getString("nickname")) + "</p>" : "<p>登录后购买可享会员价</p>");
            b.append("<ul>");
            b.append("<li>拍客行车记录仪 标准版 ￥299</li>");
            b.append("<li>拍客行车记录仪 高清版 ￥499</li>");
            b.append("<li>海康威视行车记录仪 ￥599</li>");
            b.append("<li>32G 高速存储卡 ￥59</li>");
            b.append("</ul>");
            return page("记录仪商城", b.toString());
        });
        // The VIP page (the weixin host's /an_quan_index/{vip}/{vip_end_date}).
        s.route("GET", "/an_quan_index/([^/]+)/([^/]+)", c -> {
            StringBuilder b = new StringBuilder();
            b.append("<h1>我的会员</h1>");
            if ("1".equals(c.arg(1))) {
                b.append("<p>您已是会员，有效期至 ").append(html(c.arg(2))).append("</p>");
            } else {
                b.append("<p>您还不是会员</p>");
            }
            b.append("<ul><li>举报奖励优先发放</li><li>记录仪商城会员价</li><li>专属客服</li></ul>");
            return page("我的会员", b.toString());
        });
    }

    private static BackendServer.Raw page(String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title><meta name=\"viewport\" content=\"width=device-width\"></head><body>" + body + "</body></html>";
        return new BackendServer.Raw(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    // ---- helpers ----

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String now() {
        return time(System.currentTimeMillis());
    }

    private static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(ms));
    }

    private static String str(JSONObject o, String key) {
        Object v = o.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    private static String firstNonEmpty(String a, String b) {
        return a.isEmpty() ? b : a;
    }

    /** The request's page (?page=, from 1) of num (?num=, 10) items; the whole list when it asks for no page. */
    private static <T> List<T> page(List<T> all, BackendServer.Call c) throws BackendServer.Refusal {
        if (!c.query.containsKey("page")) {
            return all;
        }
        int page, num;
        try {
            page = Integer.parseInt(c.query.get("page"));
            num = c.query.containsKey("num") ? Integer.parseInt(c.query.get("num")) : 10;
        } catch (NumberFormatException e) {
            throw new BackendServer.Refusal("400", "请求格式错误");
        }
        if (page < 1 || num < 1) {
            throw new BackendServer.Refusal("400", "请求格式错误");
        }
        int from = (page - 1) * num;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + num));
    }

    /** A stored file's URL on the host the request came to (every web host is this server). */
    private static String url(BackendServer.Call c, String path) {
        if (path == null || path.isEmpty() || path.startsWith("http")) {
            return path == null ? "" : path;
        }
        return "http://" + c.header("Host") + (path.startsWith("/") ? path : "/" + path);
    }

    private static JSONArray urls(BackendServer.Call c, JSONArray paths) {
        JSONArray out = new JSONArray();
        if (paths != null) {
            for (Object f : paths) {
                out.add(url(c, String.valueOf(f)));
            }
        }
        return out;
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    private static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
