/*
 * Pulls single fields out of JSON reply strings with fastjson: rval through GetOptionsJson, and
 * msg_id, type and param through SendParamsJson. Each call parses the whole string again, so
 * reading several fields costs one parse per field.
 */
package com.hikvision.tachograph.communication;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.hikvision.kit.util.HikLog;

public class AnalysicResult {
    public static final String TAG = AnalysicResult.class.getSimpleName();

    public static int getRval(String str) {

        // Stays -1 when parsing throws a JSONException, so callers cannot tell a bad reply from a
        // real -1.
        int rval = -1;
        GetOptionsJson getOptionsJson;
        try {
            getOptionsJson = JSON.parseObject(str, GetOptionsJson.class);
            rval = getOptionsJson.getRval();
        } catch (JSONException e) {
            HikLog.d(TAG, "error!");
            e.printStackTrace();
        }
        return rval;
    }


    /**
     * Same fallback as getRval: -1 on a JSONException, but with only a stack trace and no log
     * line.
     */
    public static int getMsgId(String str) {
        int msgid = -1;
        SendParamsJson sendParamsJson = null;
        try {
            sendParamsJson = JSON.parseObject(str, SendParamsJson.class);
            msgid = sendParamsJson.getMsg_id();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msgid;
    }

    public static String getType(String str) {
        // Stays null on a JSONException; getParam below follows the same pattern.
        String type = null;
        SendParamsJson sendParamsJson = null;
        try {
            sendParamsJson = JSON.parseObject(str, SendParamsJson.class);
            type = sendParamsJson.getType();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return type;
    }

    public static String getParam(String str) {

        String param = null;
        SendParamsJson sendParamsJson = null;
        try {
            sendParamsJson = JSON.parseObject(str, SendParamsJson.class);
            param = sendParamsJson.getParam();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

}
