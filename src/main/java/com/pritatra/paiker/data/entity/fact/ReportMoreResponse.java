/*
 * Wraps a ReportMoreWrapperInfo payload in the shared base response. isSuccessfull is true only
 * when the base check passes and data is non-null.
 */
package com.pritatra.paiker.data.entity.fact;

import com.pritatra.paiker.data.entity.response.BaseHttpResponse;

public class ReportMoreResponse extends BaseHttpResponse {


    private ReportMoreWrapperInfo data;

    @Override
    public ReportMoreWrapperInfo getData() {
        return data;
    }

    public void setData(ReportMoreWrapperInfo data) {
        this.data = data;
    }

    @Override
    public boolean isSuccessfull() {
        return super.isSuccessfull() && data != null;
    }
}
