/*
 * Payload of ReportMoreResponse: an int report_hot_num that reads 0 when unset, and a
 * MoreReportInfo list that stays null until setReport_list is called.
 */
package com.pritatra.paiker.data.entity.fact;

import java.util.List;

public class ReportMoreWrapperInfo {

    private int report_hot_num;

    private List<MoreReportInfo> report_list;

    public int getReport_hot_num() {
        return report_hot_num;
    }

    public void setReport_hot_num(int report_hot_num) {
        this.report_hot_num = report_hot_num;
    }

    public List<MoreReportInfo> getReport_list() {
        return report_list;
    }

    public void setReport_list(List<MoreReportInfo> report_list) {
        this.report_list = report_list;
    }
}
