/*
 * Carries a list of HelpListEntity as data. Success needs the base check plus a non-null list, and
 * an empty list still passes.
 */
package com.pritatra.paiker.data.entity.response;

import com.pritatra.paiker.data.entity.HelpListEntity;

import java.util.List;

public class HelpListResponse extends BaseHttpResponse {
    private List<HelpListEntity> data;
    @Override
    public List<HelpListEntity> getData() {
        return data;
    }

    public void setData(List<HelpListEntity> data) {
        this.data = data;
    }

    @Override
    public boolean isSuccessfull() {
        return super.isSuccessfull() && data != null;
    }
}
