/*
 * Wraps one WalletInfoEntity as data. The response succeeds only if the base check passes and that
 * entity is non-null.
 */
package com.pritatra.paiker.data.entity.response;

import com.pritatra.paiker.data.entity.WalletInfoEntity;

public class WalletInfoResponse extends BaseHttpResponse {
    private WalletInfoEntity data;

    @Override
    public WalletInfoEntity getData() {
        return data;
    }

    public void setData(WalletInfoEntity data) {
        this.data = data;
    }

    @Override
    public boolean isSuccessfull() {
        return super.isSuccessfull() && data != null;
    }
}
