/*
 * Builds a GET request whose listener is wrapped in a null-checking adapter, so callers may pass
 * null. Its headers carry the device type, the app version and a login signature.
 */
package com.pritatra.paiker.http;

import com.pritatra.paiker.data.db.UserInfo;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.utils.Md5;

import java.util.HashMap;
import java.util.Map;

public class GetRequest<Result> extends BaseRequest {

    public GetRequest(String url, Class<Result> clazz, final OnResponseListener<Result> listener) {
        super(ReqType.REQ_GET, url, clazz, new OnResponseListener<Result>() {

            @Override
            public void onSuccess(Result data) {
                if (listener != null) {
                    listener.onSuccess(data);
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                if (listener != null) {
                    listener.onError(errorType, errorMessage);
                }
            }
        });
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> map = new HashMap<>();
        map.put("devicetype", "android");
        map.put("version", "3.0.8");
        // When logged in, sign is the MD5 of the token, a fixed salt string and the user id joined
        // in that order. Logged-out requests send an empty sign.
        if (DataManager.getInstance().isLogin()) {
            UserInfo userInfo = DataManager.getInstance().getUserInfo();
            map.put("sign", Md5.getMD5(userInfo.getToken() + "$SIGN_SALT_PLACEHOLDER." + userInfo.getUserid()));
        } else {
            map.put("sign", "");
        }
        return map;
    }
}
