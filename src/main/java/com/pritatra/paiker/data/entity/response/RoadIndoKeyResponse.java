/*
 * Wraps one XMLKeyEntity as data. isSuccessfull is true only when the base check passes and that
 * entity is non-null.
 */
package com.pritatra.paiker.data.entity.response;

import com.pritatra.paiker.data.entity.XMLKeyEntity;

public class RoadIndoKeyResponse extends BaseHttpResponse {

    private XMLKeyEntity data;

    @Override
    public XMLKeyEntity getData() {
        return data;
    }

    public void setData(XMLKeyEntity data) {
        this.data = data;
    }

    @Override
    public boolean isSuccessfull() {
        return super.isSuccessfull() && data != null;
    }
}
