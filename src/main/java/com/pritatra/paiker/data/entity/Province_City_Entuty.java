/*
 * Pairs a province with a city as two Strings. Nothing links them, so a city may be set without a
 * matching province.
 */
package com.pritatra.paiker.data.entity;

/**
 * 省市
 */
public class Province_City_Entuty {

    private String province;
    private String city;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
