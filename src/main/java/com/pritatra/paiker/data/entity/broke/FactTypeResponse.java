/*
 * Response whose data is a list of violation types; isSuccessfull also fails when the list is
 * null, though an empty list still passes.
 */
package com.pritatra.paiker.data.entity.broke;

import com.pritatra.paiker.data.entity.response.BaseHttpResponse;

import java.util.List;

/**
 * 车辆违章类型回复实体
 */
public class FactTypeResponse extends BaseHttpResponse {

    private List<FactTypeObj> data;

    @Override
    public List<FactTypeObj> getData() {
        return data;
    }

    public void setData(List<FactTypeObj> data) {
        this.data = data;
    }

    @Override
    public boolean isSuccessfull() { return super.isSuccessfull() && data != null;}
}
