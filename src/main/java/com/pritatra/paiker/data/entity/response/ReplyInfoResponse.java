/*
 * Carries a list of ReplyInfo.DataBean as data. isSuccessfull fails on a null list or a failed
 * base check; an empty list passes.
 */
package com.pritatra.paiker.data.entity.response;

import com.pritatra.paiker.data.entity.ReplyInfo;

import java.util.List;

public class ReplyInfoResponse extends BaseHttpResponse {
    private List<ReplyInfo.DataBean> data;

    @Override
    public List<ReplyInfo.DataBean> getData() {
        return data;
    }

    public void setData(List<ReplyInfo.DataBean> data) {
        this.data = data;
    }

    @Override
    public boolean isSuccessfull() {
        return super.isSuccessfull() && data != null;
    }
}
