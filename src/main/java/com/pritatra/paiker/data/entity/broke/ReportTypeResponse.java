/*
 * Response wrapping a ReportTypeWrapper; it is treated as successful only when the base check
 * passes and the wrapper is non-null, though its lists may still be null.
 */
package com.pritatra.paiker.data.entity.broke;

import com.pritatra.paiker.data.entity.response.BaseHttpResponse;

public class ReportTypeResponse extends BaseHttpResponse {

    private ReportTypeWrapper data;

    @Override
    public ReportTypeWrapper getData() {
        return data;
    }

    public void setData(ReportTypeWrapper data) {
        this.data = data;
    }

    @Override
    public boolean isSuccessfull() {
        return super.isSuccessfull() && data != null;
    }
}
