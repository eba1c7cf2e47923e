/*
 * Location attached to a report: latitude, longitude and an address text. It is Serializable so it
 * can go through Java serialization. The no-argument constructor leaves both coordinates at 0.0
 * and addr null, while the three-argument one sets all three fields at once.
 */
package com.pritatra.paiker.data.entity.broke;

import java.io.Serializable;

/**
 * 爆料位置
 */
public class FactLocObj implements Serializable {

    private static final long serialVersionUID = 1L;

    private double latitude;
    private double longitude;
    private String addr;

    public FactLocObj() {
    }

    public FactLocObj(double latitude, double longitude, String addr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.addr = addr;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }
}
