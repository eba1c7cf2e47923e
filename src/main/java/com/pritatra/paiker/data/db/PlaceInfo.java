/*
 * Carries the current province, city and district choice in two forms, each level's list position
 * and its code, together with the road data key, a token and the current home tag id. The
 * positions pick entries out of nested province, city and district lists, so they only make sense
 * together and in that order. Nothing here checks that a position and its code agree.
 */
package com.pritatra.paiker.data.db;

/**
 * 当前选择的省市区: 各级在省市区列表中的位置与编码, 以及该区道路数据的 key 和 token。
 * 只保存在内存中(DataManager), 不入库。
 */
public class PlaceInfo {

    /**
     * Positions default to 0, which reads the same as the first entry, so an instance whose
     * positions were never set points at the first province, city and district.
     */
    private int proId;//省在列表中的位置
    private int cityId;//市在省下列表中的位置
    private int districtId;//区在市下列表中的位置
    private String proCode;
    private String cityCode;
    private String districtCode;
    private String key;//道路数据文件的 key
    private String token;
    private String main_type;//首页当前标签 id

    public int getProId() {
        return proId;
    }

    public void setProId(int proId) {
        this.proId = proId;
    }

    public int getcityId() {
        return cityId;
    }

    public void setcityId(int cityId) {
        this.cityId = cityId;
    }

    public int getDistrictId() {
        return districtId;
    }

    public void setDistrictId(int districtId) {
        this.districtId = districtId;
    }

    public String getProCode() {
        return proCode;
    }

    public void setProCode(String proCode) {
        this.proCode = proCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getDistrictCode() {
        return districtCode;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMain_type() {
        return main_type;
    }

    public void setMain_type(String main_type) {
        this.main_type = main_type;
    }
}
