/*
 * Groups reports under one category: a typename and the report_list of ReportInfo entries,
 * returned as the same list reference that was set.
 */
package com.pritatra.paiker.data.entity.fact;

import java.util.List;

/**
 * 广场按分类的举报
 */
public class ReportClassifyWrapperInfo {

    private String typename;
    private List<ReportInfo> report_list;

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public List<ReportInfo> getReport_list() {
        return report_list;
    }

    public void setReport_list(List<ReportInfo> report_list) {
        this.report_list = report_list;
    }
}
