package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

/**
 * The backend replacement's endpoints for accounts: SMS codes, register, login, user info, passwords,
 * real-name authentication, sign-in check.
 */
final class AccountEndpoints {

    /** The account that the replacement starts with (a user who registered earlier). */
    static final String DEMO_MOBILE = "13800000000";
    static final String DEMO_PASSWORD = "123456";

    private AccountEndpoints() {
    }

    static void register(BackendServer s, Store store) {
        newUser(store, DEMO_MOBILE, DEMO_PASSWORD, "拍客用户");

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
            u.put("token", UUID.randomUUID().toString().replace("-", ""));
            u.put("device_code", body.getString("device_code"));
            JSONObject out = new JSONObject();
            out.put("uid", u.getString("userid"));
            for (String k : new String[]{"token", "nickname", "header_image", "is_authenticated", "provinceid", "cityid", "usertype"}) {
                out.put(k, u.get(k));
            }
            return out;
        });
        // The user's own profile.
        s.route("GET", "/v10/User/(\\d+)", c -> profile(store.requireUser(c, c.arg(1))));
    }

    static JSONObject newUser(Store store, String mobile, String password, String nickname) {
        JSONObject u = new JSONObject();
        u.put("userid", store.newId());
        u.put("mobile", mobile);
        u.put("password", password);
        u.put("nickname", nickname);
        u.put("token", "");
        u.put("is_authenticated", "0");
        u.put("usertype", "1");
        u.put("header_image", "");
        u.put("integral", "0");
        store.users.put(u.getString("userid"), u);
        return u;
    }

    /** The fields of the app's UserInfo; never the password. */
    static JSONObject profile(JSONObject u) {
        JSONObject p = new JSONObject();
        for (String k : new String[]{"userid", "nickname", "is_authenticated", "idcard_front", "idcard_back", "face_avatar",
                "paikenum", "report_num", "attentionnum", "fansnum", "integral", "header_image", "is_signed",
                "provinceid", "cityid", "vip", "vip_end_date"}) {
            p.put(k, u.get(k));
        }
        return p;
    }
}
