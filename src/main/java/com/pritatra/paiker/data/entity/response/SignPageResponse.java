/*
 * Wraps one SignPageEntity as data. isSuccessfull adds a non-null check on it to the base class's
 * check.
 */
package com.pritatra.paiker.data.entity.response;

import com.pritatra.paiker.data.entity.SignPageEntity;

public class SignPageResponse extends BaseHttpResponse {

    private SignPageEntity data;

    @Override
    public SignPageEntity getData() {
        return data;
    }

    public void setData(SignPageEntity data) {
        this.data = data;
    }

    @Override
    public boolean isSuccessfull() {
        return super.isSuccessfull() && data != null;
    }
}
