/*
 * Pairs a road name with the group it is listed under. group is free text, and nothing here limits
 * it to a fixed set of values.
 */
package com.pritatra.paiker.data.entity;

/**
 * 道路 xml 中的一行: 道路名和所属分组
 */
public class RowEntity {

    private String road;
    private String group;

    public String getRoad() {
        return road;
    }

    public void setRoad(String road) {
        this.road = road;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }
}
