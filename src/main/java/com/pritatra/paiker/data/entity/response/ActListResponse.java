/*
 * Carries a list of ActListEntity under the base response. isSuccessfull rejects only a null list,
 * so an empty list still counts as success.
 */
package com.pritatra.paiker.data.entity.response;

import com.pritatra.paiker.data.entity.ActListEntity;

import java.util.List;

public class ActListResponse extends BaseHttpResponse {
    private List<ActListEntity> data;
    @Override
    public List<ActListEntity> getData() {
        return data;
    }

    public void setData(List<ActListEntity> data) {
        this.data = data;
    }

    @Override
    public boolean isSuccessfull() {
        return super.isSuccessfull() && data != null;
    }
}
