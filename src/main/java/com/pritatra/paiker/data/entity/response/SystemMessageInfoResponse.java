/*
 * Carries a list of SystemMessageInfo.DataBean as data. isSuccessfull fails only on a null list or
 * a failed base check, so an empty list passes.
 */
package com.pritatra.paiker.data.entity.response;

import com.pritatra.paiker.data.entity.SystemMessageInfo;

import java.util.List;

public class SystemMessageInfoResponse extends BaseHttpResponse {

    private List<SystemMessageInfo.DataBean> data;

    @Override
    public List<SystemMessageInfo.DataBean> getData() {
        return data;
    }

    public void setData(List<SystemMessageInfo.DataBean> data) {
        this.data = data;
    }

    @Override
    public boolean isSuccessfull() {
        return super.isSuccessfull() && data != null;
    }
}
