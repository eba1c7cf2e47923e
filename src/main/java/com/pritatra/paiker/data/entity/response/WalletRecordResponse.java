/*
 * Carries a list of WalletRecordEntity as data. isSuccessfull combines the base check with a
 * non-null list, so an empty record list counts as success.
 */
package com.pritatra.paiker.data.entity.response;

import com.pritatra.paiker.data.entity.WalletRecordEntity;

import java.util.List;

public class WalletRecordResponse extends BaseHttpResponse {
    private List<WalletRecordEntity> data;

    @Override
    public List<WalletRecordEntity> getData() {
        return data;
    }

    public void setData(List<WalletRecordEntity> data) {
        this.data = data;
    }

    @Override
    public boolean isSuccessfull() {
        return super.isSuccessfull() && data != null;
    }
}
