/*
 * Carries a list of PraiseInfoEntity as data. Success combines the base class's check with a
 * non-null list, so zero entries still count as success.
 */
package com.pritatra.paiker.data.entity.response;

import com.pritatra.paiker.data.entity.PraiseInfoEntity;

import java.util.List;

public class PraiseInfoResponse extends BaseHttpResponse {
    private List<PraiseInfoEntity> data;

    @Override
    public List<PraiseInfoEntity> getData() {
        return data;
    }

    public void setData(List<PraiseInfoEntity> data) {
        this.data = data;
    }

    @Override
    public boolean isSuccessfull() {
        return super.isSuccessfull() && data != null;
    }
}
