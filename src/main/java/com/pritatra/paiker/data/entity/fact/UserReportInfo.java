/*
 * Serializable pair of strings, sourseType and detailId. The only constructor sets both at once
 * and accepts null without checks, and either value can be replaced later through its setter.
 */
package com.pritatra.paiker.data.entity.fact;

import java.io.Serializable;

public class UserReportInfo implements Serializable {
    private String sourseType;
    private String detailId;

    public UserReportInfo( String sourseType,  String detailId) {
        this.sourseType = sourseType;

        this.detailId = detailId;
    }

    public String getSourseType() {
        return sourseType;
    }

    public void setSourseType(String sourseType) {
        this.sourseType = sourseType;
    }

    public String getDetailId() {
        return detailId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }
}
