/*
 * Wraps one EvolveInfo object as data. isSuccessfull adds a non-null check on it to the base
 * class's own check.
 */
package com.pritatra.paiker.data.entity.response;

import com.pritatra.paiker.data.entity.EvolveInfo;

public class EvolveInfoResponse extends BaseHttpResponse {
    private EvolveInfo data;

    @Override
    public EvolveInfo getData() {
        return data;
    }

    public void setData(EvolveInfo data) {
        this.data = data;
    }

    @Override
    public boolean isSuccessfull() {
        return super.isSuccessfull() && data != null;
    }
}
