/*
 * Keeps process-wide session state in one lazily created instance: user info, user id info, a
 * settings JSON object, a Properties object and place info. Callers get it through getInstance and
 * share state through plain getters and setters; login status rests on userInfo alone.
 */
package com.pritatra.paiker.global;

import com.pritatra.paiker.data.db.PlaceInfo;
import com.pritatra.paiker.data.db.UserInfo;
import com.pritatra.paiker.data.entity.account.UserIdInfo;

import java.util.Properties;

import org.json.JSONObject;

public class DataManager {

    private UserInfo userInfo;
    private UserIdInfo userIdInfo;
    private JSONObject hikSettingInfoEntity;

    public JSONObject getHikSettingInfoEntity() {
        return hikSettingInfoEntity;
    }
    public void setHikSettingInfoEntity(JSONObject hikSettingInfoEntity) {
        this.hikSettingInfoEntity = hikSettingInfoEntity;
    }

    public UserIdInfo getUserIdInfo() {
        return userIdInfo;
    }
    public void setUserIdInfo(UserIdInfo userIdInfo) {
        this.userIdInfo = userIdInfo;
    }

    private Properties ini;

    public Properties getIni() {
        return ini;
    }

    public void setIni(Properties ini) {
        this.ini = ini;
    }

    private PlaceInfo placeInfo;
    public PlaceInfo getPlaceInfo() {
        return placeInfo;
    }

    public void setPlaceInfo(PlaceInfo placeInfo) {
        this.placeInfo = placeInfo;
    }

    /**
     * The holder class loads only on the first getInstance call, and JVM class initialization
     * makes that single construction happen once.
     */
    private static class SingletonHolder {
        private static DataManager instance = new DataManager();
    }

    public static DataManager getInstance() {
        return SingletonHolder.instance;
    }


    /**
     * Private, so getInstance is the only way to obtain a DataManager.
     */
    private DataManager() {
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public boolean isLogin() {
        return userInfo != null;
    }

    /**
     * Resets only userInfo, so isLogin turns false while userIdInfo, ini, placeInfo and the
     * settings object keep their values.
     */
    public void clear() {
        userInfo = null;
    }


}
