/*
 * Carries a list of UserRecordListEntity as data. The extra success condition is just a non-null
 * list, so an empty record list still passes.
 */
package com.pritatra.paiker.data.entity.response;

import com.pritatra.paiker.data.entity.UserRecordListEntity;

import java.util.List;

public class UserRecordListResponse extends BaseHttpResponse {

    private List<UserRecordListEntity> data;
    @Override
    public List<UserRecordListEntity> getData() {
        return data;
    }

    public void setData(List<UserRecordListEntity> data) {
        this.data = data;
    }

    @Override
    public boolean isSuccessfull() {
        return super.isSuccessfull() && data != null;
    }
}
