/*
 * Turns an upload reply's JSON into a ParserResult that wraps an UploadFileQNResponse.
 */
package com.pritatra.paiker.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.galderel.http.upload.parser.BaseResponseParser;
import com.galderel.http.upload.parser.ParserResult;
import com.pritatra.paiker.data.entity.broke.UploadFileQNResponse;

public class UploadResponseParser extends BaseResponseParser {

    @Override
    public ParserResult process(String responseStr) throws Exception {
        final UploadFileQNResponse responseInfo = JSON.parseObject(responseStr, UploadFileQNResponse.class);
        ParserResult<UploadFileQNResponse> result = new ParserResult<UploadFileQNResponse>(responseInfo) {
            @Override
            public boolean isSuccessful() {
                // Success means the reply carried a non-empty key, and that same key is returned
                // as the message.
                return !TextUtils.isEmpty(responseInfo.getKey());
            }

            @Override
            public String getMsg() {
                return responseInfo.getKey();
            }
        };
        return result;
    }
}
