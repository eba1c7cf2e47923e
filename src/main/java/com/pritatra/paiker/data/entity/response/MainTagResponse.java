/*
 * Carries a list of MainTagEntity as data. Only a null list fails the extra check in
 * isSuccessfull; zero tags is still a success.
 */
package com.pritatra.paiker.data.entity.response;

import com.pritatra.paiker.data.entity.MainTagEntity;

import java.util.List;

public class MainTagResponse extends BaseHttpResponse {

    private List<MainTagEntity> data;
    @Override
    public List<MainTagEntity> getData() {
        return data;
    }

    public void setData(List<MainTagEntity> data) {
        this.data = data;
    }

    @Override
    public boolean isSuccessfull() {
        return super.isSuccessfull() && data != null;
    }
}
