/*
 * Carries a list of NewSystemMessageInfo as data. isSuccessfull needs the base check and a
 * non-null list, so an empty message list still succeeds.
 */
package com.pritatra.paiker.data.entity.response;

import com.pritatra.paiker.data.entity.NewSystemMessageInfo;

import java.util.List;

public class NewSystemMessageInfoResponse extends BaseHttpResponse {
    private List<NewSystemMessageInfo> data;

    @Override
    public List<NewSystemMessageInfo> getData() {
        return data;
    }

    public void setData(List<NewSystemMessageInfo> data) {
        this.data = data;
    }

    @Override
    public boolean isSuccessfull() {
        return super.isSuccessfull() && data != null;
    }
}
