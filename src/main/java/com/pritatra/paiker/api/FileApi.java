/*
 * Fetches an upload-key response with HttpUtil.get and parses its JSON into UploadKeyQNResponse.
 * It returns null when no body comes back or when parsing throws.
 */
package com.pritatra.paiker.api;

import com.alibaba.fastjson.JSON;
import com.galderel.http.HttpUtil;
import com.pritatra.paiker.data.entity.broke.UploadKeyQNResponse;
import com.pritatra.paiker.utils.Logger;

public class FileApi {

    public static UploadKeyQNResponse getUploadKey(String url) {
        Logger.d("HttpUtils", "url:\n" + url);

        String respStr = HttpUtil.get(url);
        Logger.d("HttpUtils", "resp:" + respStr);

        UploadKeyQNResponse response = null;
        if (respStr == null) {
            return response;
        }
        try {
            // Any parse exception is printed and swallowed, so the caller sees null rather than an
            // exception.
            response = JSON.parseObject(respStr, UploadKeyQNResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

}
