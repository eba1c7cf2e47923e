/*
 * One row of a combined search result: an int kind from the constants below, a header label and an
 * untyped payload, kept Serializable so it can be stored or passed whole.
 */
package com.pritatra.paiker.data.entity.search;

import java.io.Serializable;

public class SearchAllEntity implements Serializable {
    private int type;
    private String pinnedHeaderName;
    private Object data;
    private static final long serialVersionUID = 8729812741958717873L;

    /**
     * Values for type. The constructor does not check type against them or match it to the
     * payload's class, so readers must cast data themselves.
     */
    public static final int HEADTYPE = 0;
    public static final int USERTYPE = 1;
    public static final int FACTTYPE = 2;
    public static final int REPORTTYPE = 3;

    public SearchAllEntity(int type, String headname, Object data) {
        this.type = type;
        this.pinnedHeaderName = headname;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPinnedHeaderName() {
        return pinnedHeaderName;
    }

    public void setPinnedHeaderName(String pinnedHeaderName) {
        this.pinnedHeaderName = pinnedHeaderName;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
