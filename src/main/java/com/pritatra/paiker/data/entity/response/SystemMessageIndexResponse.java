/*
 * Wraps a single SystemMessageInfo.DataBean, not a list, as data. Success needs the base check
 * plus a non-null bean.
 */
package com.pritatra.paiker.data.entity.response;

import com.pritatra.paiker.data.entity.SystemMessageInfo;

public class SystemMessageIndexResponse extends BaseHttpResponse {
    private SystemMessageInfo.DataBean data;

    @Override
    public SystemMessageInfo.DataBean getData() {
        return data;
    }

    public void setData(SystemMessageInfo.DataBean data) {
        this.data = data;
    }

    @Override
    public boolean isSuccessfull() {
        return super.isSuccessfull() && data != null;
    }
}
