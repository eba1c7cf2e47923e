package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The data the backend replacement keeps while it runs, shared by its endpoint classes: accounts and
 * their tokens, the SMS codes it has issued, and an id counter. Each endpoint class keeps its own
 * further data (posts, messages, ...) beside it.
 */
public class Store {

    /** Accounts by user id; each holds at least userid, mobile, password, token, nickname. */
    public final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    /** The last SMS code issued to each mobile number. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /**
     * Posts, facts and reports alike, by id; shared by the areas that publish, list, search and count them.
     * Each holds at least: id, uid (the author), kind ("fact" or "report"), content, created (ms since the
     * epoch), files (a JSONArray of paths served from BackendServer.files), and the fields its areas add.
     */
    public final Map<String, JSONObject> posts = new ConcurrentHashMap<>();
    /** Who follows whom: user id to the ids of the users they follow. */
    public final Map<String, java.util.Set<String>> follows = new ConcurrentHashMap<>();
    /** Each user's messages (replies, praises, system notices), newest last. */
    public final Map<String, java.util.List<JSONObject>> messages = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(10000);

    /** A new id, unique while the server runs. */
    public String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    public JSONObject userByMobile(String mobile) {
        for (JSONObject u : users.values()) {
            if (mobile != null && mobile.equals(u.getString("mobile"))) {
                return u;
            }
        }
        return null;
    }

    /** The account whose token signs this request (the app's "sign" header), or null. */
    public JSONObject signedUser(BackendServer.Call call) {
        String sign = call.header("sign");
        if (sign == null || sign.isEmpty()) {
            return null;
        }
        for (JSONObject u : users.values()) {
            String expected = BackendServer.md5(u.getString("token") + "$SIGN_SALT_PLACEHOLDER." + u.getString("userid"));
            if (expected.equals(sign)) {
                return u;
            }
        }
        return null;
    }

    /** The signed-in account; refuses the request when it is unsigned or signed by another user than uid (if given). */
    public JSONObject requireUser(BackendServer.Call call, String uid) throws BackendServer.Refusal {
        JSONObject u = signedUser(call);
        if (u == null || uid != null && !uid.equals(u.getString("userid"))) {
            throw new BackendServer.Refusal("401", "请先登录");
        }
        return u;
    }
}
