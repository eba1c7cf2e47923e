/*
 * Carries a list of NewMainItemEntity. Each getData call on a non-empty list logs the list's
 * toString at error level, tagged with the runtime class's simple name. isSuccessfull reads the
 * field directly and never logs.
 */
package com.pritatra.paiker.data.entity.response;

import android.util.Log;

import com.pritatra.paiker.data.entity.NewMainItemEntity;

import java.util.List;

public class NewMainItemResponse extends BaseHttpResponse {

    private List<NewMainItemEntity> data;
    @Override
    public List<NewMainItemEntity> getData() {
        if(data != null && !data.isEmpty()){
            Log.e(this.getClass().getSimpleName(),data.toString());
        }

        return data;
    }

    public void setData(List<NewMainItemEntity> data) {
        this.data = data;
    }

    @Override
    public boolean isSuccessfull() {
        return super.isSuccessfull() && data != null;
    }
}
