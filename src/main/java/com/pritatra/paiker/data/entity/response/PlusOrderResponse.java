/*
 * Carries a list of PlusOrder as data. isSuccessfull rejects a null list on top of the base check,
 * while an empty order list passes.
 */
package com.pritatra.paiker.data.entity.response;

import com.pritatra.paiker.data.entity.PlusOrder;

import java.util.List;

public class PlusOrderResponse extends BaseHttpResponse {
    private List<PlusOrder> data;

    @Override
    public List<PlusOrder> getData() {
        return data;
    }

    public void setData(List<PlusOrder> data) {
        this.data = data;
    }

    @Override
    public boolean isSuccessfull() {
        return super.isSuccessfull() && data != null;
    }
}
