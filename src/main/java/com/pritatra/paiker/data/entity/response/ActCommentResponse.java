/*
 * Carries an ActCommentWrapperInfo under the base response. Success requires both the base check
 * and a non-null data object; no field inside the payload is inspected.
 */
package com.pritatra.paiker.data.entity.response;

import com.pritatra.paiker.data.entity.ActCommentWrapperInfo;

public class ActCommentResponse extends BaseHttpResponse {

    private ActCommentWrapperInfo data;
    @Override
    public ActCommentWrapperInfo getData() {
        return data;
    }

    public void setData(ActCommentWrapperInfo data) {
        this.data = data;
    }

    @Override
    public boolean isSuccessfull() {
        return super.isSuccessfull() && data != null;
    }
}
