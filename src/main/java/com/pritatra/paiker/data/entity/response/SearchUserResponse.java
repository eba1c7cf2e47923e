/*
 * Reply of the user search, with data narrowed to a list of SearchUserInfo.
 */
package com.pritatra.paiker.data.entity.response;

import com.pritatra.paiker.data.entity.search.SearchUserInfo;

import java.util.List;

public class SearchUserResponse extends BaseHttpResponse {

    private List<SearchUserInfo> data;

    @Override
    public List<SearchUserInfo> getData() {
        return data;
    }

    public void setData(List<SearchUserInfo> data) {
        this.data = data;
    }

    @Override
    public boolean isSuccessfull() {
        // Needs both status "200" and a non-null list, and an empty list still passes.
        return super.isSuccessfull() && data != null;
    }
}
