/*
 * Groups the fact, user and report result lists of one combined search into a Serializable bean
 * whose accessors read and write the fields directly.
 */
package com.pritatra.paiker.data.entity.search;

import com.pritatra.paiker.data.entity.fact.FactInfo;
import com.pritatra.paiker.data.entity.fact.ReportInfo;

import java.io.Serializable;
import java.util.List;

public class SearchAllInfo implements Serializable {

    /**
     * A fixed id keeps copies serialized earlier readable after compatible field changes.
     */
    private static final long serialVersionUID = 4509013069545666821L;
    /**
     * All three lists start null and nothing here swaps in empty lists, so readers must check for
     * null.
     */
    private List<FactInfo> fact_list;
    private List<SearchUserInfo> user_list;
    private List<ReportInfo> report_list;

    public List<FactInfo> getFact_list() {
        return fact_list;
    }

    public void setFact_list(List<FactInfo> fact_list) {
        this.fact_list = fact_list;
    }

    public List<SearchUserInfo> getUser_list() {
        return user_list;
    }

    public void setUser_list(List<SearchUserInfo> user_list) {
        this.user_list = user_list;
    }

    public List<ReportInfo> getReport_list() {
        return report_list;
    }

    public void setReport_list(List<ReportInfo> report_list) {
        this.report_list = report_list;
    }
}
