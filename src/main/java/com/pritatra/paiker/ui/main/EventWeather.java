/*
 * Immutable holder of one city string, set in the constructor.
 */
package com.pritatra.paiker.ui.main;

/**
 * 定位或选择得到的城市名，用来查询天气
 */
public class EventWeather {
    private String city;

    public EventWeather(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }
}
