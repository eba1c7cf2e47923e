/*
 * Holds a status_code and a list of feedback categories, each a data entry with an id and a name.
 * getData returns null until setData is called.
 */
package com.pritatra.paiker.domain;

import java.util.ArrayList;

/**
 * 意见反馈类别
 */
public class UserFanKui {
    public String status_code;
    private ArrayList<data> data;

    public ArrayList<data> getData() {
        return data;
    }

    public void setData(ArrayList<data> data) {
        this.data = data;
    }

    /**
     * The nested class is named data, the same as the field that holds the list.
     */
    public static class data {
        private String id;  //类别ID，提交反馈时带上
        private String name;//类别名称

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
