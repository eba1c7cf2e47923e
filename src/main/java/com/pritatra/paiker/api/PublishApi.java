/*
 * Builds JsonRequest objects that publish a fact, submit a report or send identity authentication.
 * Each method overrides getJsonBody to put its captured arguments into a HashMap and serialize it
 * with fastjson. It then calls execute() and returns the request, so results reach the given
 * OnResponseListener as BaseHttpResponse. The fact and report bodies also read the district code
 * from DataManager's singleton place info. That read happens when getJsonBody runs, not when the
 * publish method is called, so getPlaceInfo() must return a value by then.
 */
package com.pritatra.paiker.api;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.pritatra.paiker.data.entity.response.BaseHttpResponse;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.http.BaseRequest;
import com.pritatra.paiker.http.JsonRequest;
import com.pritatra.paiker.http.OnResponseListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublishApi {

    /**
     * Posts to URL_UPLOAD_FACT. The file key and hash lists are serialized as JSON arrays, and
     * isShowAddr is sent under the address_show key.
     */
    public static BaseRequest uploadFact(
            final int isShowAddr, final String uid, final String content, final String postionx,
            final String postiony, final String address, final int is_anonymous,
            final String fact_type_id, final int fact_file_type, final List<String> file_source_key,
            final List<String> file_source_hash,
            OnResponseListener<BaseHttpResponse> listener
    ) {
        JsonRequest<BaseHttpResponse> request = new JsonRequest<BaseHttpResponse>
                (ApiConstants.URL_UPLOAD_FACT, BaseHttpResponse.class, listener) {
            @Override
            public String getJsonBody() {
                Map<String, Object> map = new HashMap<>();
                map.put("uid", uid);
                map.put("content", content);
                map.put("postionx", postionx);
                map.put("postiony", postiony);
                map.put("address", address);
                map.put("is_anonymous", is_anonymous);
                map.put("address_show", isShowAddr);
                // Read each time the body is built, so the code reflects whatever place
                // DataManager holds at that moment.
                map.put("area_code", DataManager.getInstance().getPlaceInfo().getDistrictCode());
                map.put("fact_type_id", fact_type_id);
                map.put("fact_file_type", fact_file_type);
                map.put("file_source_key", file_source_key);
                map.put("file_source_hash", file_source_hash);
                return JSON.toJSONString(map);
            }
        };
        // The request is started before it is returned, so the caller receives a handle to a
        // request already in flight rather than one it must start.
        request.execute();

        return request;
    }

    /**
     * Posts to URL_UPLOAD_REPORT and maps several parameters to other key names: gps to GPS, date
     * to report_time, num to plate_number and color to vehicle_color. The file key list is not
     * sent as file_source_key. Its key depends on report_file_type: 1 sends it as img, and any
     * other value, such as 2, sends it as video.
     */
    public static BaseRequest uploadReport(
            final String uid, final String type, final String content, final String place,
            final String direction, final int report_file_type, final String manager_office,
            final List<String> file_source_key,
            final String gps, final String date,
            final String num, final String color,
            final String file_create_time, final String file_device_type,
            OnResponseListener<BaseHttpResponse> listener) {
        JsonRequest<BaseHttpResponse> request = new JsonRequest<BaseHttpResponse>
                (ApiConstants.URL_UPLOAD_REPORT, BaseHttpResponse.class, listener) {
            @Override
            public String getJsonBody() {
                Map<String, Object> map = new HashMap<>();
                map.put("uid", uid);
                map.put("type", type);
                map.put("place", place);
                map.put("GPS", gps);
                map.put("report_time", date);
                map.put("plate_number", num);
                map.put("vehicle_color", color);
                map.put("direction", direction);
                map.put("manager_office", manager_office);
                map.put("content", content);
                map.put("area_code", DataManager.getInstance().getPlaceInfo().getDistrictCode());
                map.put("report_file_type", report_file_type);
                map.put("file_create_time", file_create_time);
                map.put("file_device_type", file_device_type);

                // 1 为图片，其余为视频
                if (report_file_type == 1)
                    map.put("img", file_source_key);
                else
                    map.put("video", file_source_key);

                // The same district code is sent a second time under the area key, next to
                // area_code.
                map.put("area", DataManager.getInstance().getPlaceInfo().getDistrictCode());

                for(String key: map.keySet()){
                }

                Log.e("srp", JSON.toJSONString(map));
                return JSON.toJSONString(map);
            }
        };
        // Started here, like the other two requests, before the handle is returned.
        request.execute();

        return request;

    }

    /**
     * The user id goes into the URL path, not the JSON body. For example, userId 42 turns
     * URL_UPLOAD_AUTH into HostConfig.API + "/v10/UserAuth/42".
     */
    public static BaseRequest uploadAuth(final String userId, final String real_name, final int sex, final String id_card,
                                         final String account_num, final String account_name, final List<String> file_source_key,
                                         final List<String> file_source_hash,
                                         OnResponseListener<BaseHttpResponse> listener
    ) {
        // userId must be non-null, because String.replace throws NullPointerException on a null
        // replacement while the request is being constructed.
        JsonRequest<BaseHttpResponse> request = new JsonRequest<BaseHttpResponse>
                (ApiConstants.URL_UPLOAD_AUTH.replace("{uid}", userId), BaseHttpResponse.class, listener) {
            @Override
            public String getJsonBody() {
                Map<String, Object> map = new HashMap<>();
                map.put("real_name", real_name);
                map.put("sex", sex);
                map.put("id_card", id_card);
                map.put("account_num", account_num);
                map.put("account_name", account_name);
                map.put("file_source_key", file_source_key);
                map.put("file_source_hash", file_source_hash);
                return JSON.toJSONString(map);
            }
        };
        request.execute();

        return request;
    }
}
