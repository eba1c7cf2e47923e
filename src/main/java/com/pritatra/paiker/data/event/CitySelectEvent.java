/*
 * Message carrying the name of a chosen city, set once in the constructor.
 */
package com.pritatra.paiker.data.event;

public class CitySelectEvent {
    private String cityName;

    public CitySelectEvent(String cityName) {
        this.cityName = cityName;
    }

    public String getCityName() {
        return cityName;
    }
}
