/*
 * Carries a list of MessageReplyInfoEntity as data. isSuccessfull combines the base check with a
 * non-null test on the list, so an empty reply list passes.
 */
package com.pritatra.paiker.data.entity.response;

import com.pritatra.paiker.data.entity.MessageReplyInfoEntity;

import java.util.List;

public class MessageReplyResponse extends BaseHttpResponse {
    private List<MessageReplyInfoEntity> data;

    @Override
    public List<MessageReplyInfoEntity> getData() {
        return data;
    }

    public void setData(List<MessageReplyInfoEntity> data) {
        this.data = data;
    }

    @Override
    public boolean isSuccessfull() {
        return super.isSuccessfull() && data != null;
    }
}
