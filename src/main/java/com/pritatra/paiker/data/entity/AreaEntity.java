/*
 * Wraps one flat list of area rows in which provinces and cities sit side by side, each row
 * carrying an area_id, a code, a name, a level type and a parent_id.
 */
package com.pritatra.paiker.data.entity;

import java.util.List;

/**
 * 省市区数据(assets 中的 area.json), 省、市在同一个列表中, 以 parent_id 关联
 */
public class AreaEntity {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Because both levels share one list, finding a province's cities means scanning data for rows
     * whose parent_id points at that province, and type tells the two levels apart.
     */
    public static class DataBean {
        private String area_id;
        private String code;
        private String name;
        private String type;//2 省 3 市
        private String parent_id;

        public String getArea_id() {
            return area_id;
        }

        public void setArea_id(String area_id) {
            this.area_id = area_id;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getParent_id() {
            return parent_id;
        }

        public void setParent_id(String parent_id) {
            this.parent_id = parent_id;
        }
    }
}
