/*
 * The data field is typed as WalletListResponse itself, so a filled instance holds a nested
 * response of the same class. isSuccessfull needs the base check to pass and that nested object to
 * be non-null.
 */
package com.pritatra.paiker.data.entity.fact;

import com.pritatra.paiker.data.entity.response.BaseHttpResponse;

public class WalletListResponse extends BaseHttpResponse  {

    private WalletListResponse data;
    @Override
    public WalletListResponse getData() {
        return data;
    }

    public void setData(WalletListResponse data) {
        this.data = data;
    }

    @Override
    public boolean isSuccessfull() {
        return super.isSuccessfull() && data != null;
    }
}
