package com.pritatra.paiker.data.entity.response;

import com.pritatra.paiker.data.entity.fact.MoreReportInfo;

import java.util.List;

public class SearchReportResponse extends BaseHttpResponse {

    private List<MoreReportInfo> data;

    @Override
    public List<MoreReportInfo> getData() {
        return data;
    }

    public void setData(List<MoreReportInfo> data) {
        this.data = data;
    }

    /**
     * Success requires the base check and a non-null list; an empty list still counts.
     */
    public boolean isSuccessfully() {
        return isSuccessfull() && data != null;
    }
}
