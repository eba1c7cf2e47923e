/*
 * Wraps one MsgTabInfoEntity as data. The response counts as successful only if the base check
 * passes and that object is non-null.
 */
package com.pritatra.paiker.data.entity.response;

import com.pritatra.paiker.data.entity.MsgTabInfoEntity;

public class MsgTabInfoResponse extends BaseHttpResponse {
    private MsgTabInfoEntity data;
    @Override
    public MsgTabInfoEntity getData() {
        return data;
    }

    public void setData(MsgTabInfoEntity data) {
        this.data = data;
    }

    @Override
    public boolean isSuccessfull() {
        return super.isSuccessfull() && data != null;
    }
}
