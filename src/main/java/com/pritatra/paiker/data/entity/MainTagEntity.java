/*
 * Pairs a home tag's int id with its display name, while PlaceInfo keeps the current tag id as a
 * String.
 */
package com.pritatra.paiker.data.entity;

/**
 * 首页标签
 */
public class MainTagEntity {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
