/*
 * Reply of the combined search, narrowing data to one SearchAllInfo object.
 */
package com.pritatra.paiker.data.entity.search;

import com.pritatra.paiker.data.entity.response.BaseHttpResponse;

public class SearchAllResponse extends BaseHttpResponse {

    private SearchAllInfo data;

    @Override
    public SearchAllInfo getData() {
        return data;
    }

    public void setData(SearchAllInfo data) {
        this.data = data;
    }

    @Override
    public boolean isSuccessfull() {
        // With status "200" but data null, this returns false.
        return super.isSuccessfull() && data != null;
    }
}
