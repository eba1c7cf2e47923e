package com.pritatra.paiker.data.entity.response;

import com.pritatra.paiker.data.entity.fact.FactInfo;

import java.util.List;

public class SearchFactResponse extends BaseHttpResponse {

    private List<FactInfo> data;

    @Override
    public List<FactInfo> getData() {
        return data;
    }

    public void setData(List<FactInfo> data) {
        this.data = data;
    }

    /**
     * Success requires the base check and a non-null list; an empty list still counts.
     */
    public boolean isSuccessfully() {
        return isSuccessfull() && data != null;
    }
}
