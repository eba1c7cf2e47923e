/*
 * Typed reply for the banner call, narrowing data to a list of BannerInfo.
 */
package com.pritatra.paiker.data.entity.fact;

import com.pritatra.paiker.data.entity.response.BaseHttpResponse;

import java.util.List;

public class BannerResponse extends BaseHttpResponse {

    private List<BannerInfo> data;

    @Override
    public List<BannerInfo> getData() {
        return data;
    }

    public void setData(List<BannerInfo> data) {
        this.data = data;
    }

    @Override
    public boolean isSuccessfull() {
        // A status of "200" with data null gives false, while an empty list gives true.
        return super.isSuccessfull() && data != null;
    }
}
