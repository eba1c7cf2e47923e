/*
 * Wraps one NewUserInfo as data. The response succeeds only when the base check passes and that
 * object is non-null.
 */
package com.pritatra.paiker.data.entity.response;

import com.pritatra.paiker.data.entity.NewUserInfo;

public  class NewUserResponse extends BaseHttpResponse{


    private NewUserInfo data;

    @Override
    public NewUserInfo getData() {
        return data;
    }

    public void setData(NewUserInfo data) {
        this.data = data;
    }

    @Override
    public boolean isSuccessfull() {
        return super.isSuccessfull() && data != null;
    }
}
