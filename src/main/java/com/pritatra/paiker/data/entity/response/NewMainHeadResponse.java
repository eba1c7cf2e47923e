/*
 * Wraps one NewMainHeadEntity as data. isSuccessfull is the base result ANDed with a non-null
 * check on that entity.
 */
package com.pritatra.paiker.data.entity.response;

import com.pritatra.paiker.data.entity.NewMainHeadEntity;

public class NewMainHeadResponse extends BaseHttpResponse {


    private NewMainHeadEntity data;


    @Override
    public NewMainHeadEntity getData() {
        return data;
    }

    public void setData(NewMainHeadEntity data) {
        this.data = data;
    }

    @Override
    public boolean isSuccessfull() {
        return super.isSuccessfull() && data != null;
    }
}
