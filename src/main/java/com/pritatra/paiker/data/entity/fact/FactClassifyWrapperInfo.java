/*
 * Groups reports under one category: a type_id, a typename and the list of FactInfoTwo entries for
 * that category, all set and returned as given.
 */
package com.pritatra.paiker.data.entity.fact;

import java.util.List;

/**
 * 广场按分类的爆料
 */
public class FactClassifyWrapperInfo {

    private String type_id;
    private String typename;
    private List<FactInfoTwo> sources;

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public List<FactInfoTwo> getSources() {
        return sources;
    }

    public void setSources(List<FactInfoTwo> sources) {
        this.sources = sources;
    }
}
