/*
 * Response whose data is an UploadKeyQN; success requires the base check to pass and data to be
 * non-null.
 */
package com.pritatra.paiker.data.entity.broke;

import com.pritatra.paiker.data.entity.response.BaseHttpResponse;

/**
 * 七牛视频上传key响应实体
 */
public class UploadKeyQNResponse extends BaseHttpResponse {

    private UploadKeyQN data;

    @Override
    public UploadKeyQN getData() {
        return data;
    }

    /**
     * The value arrives under the name uploadKey but is stored in data.
     */
    public void setData(UploadKeyQN uploadKey) {
        this.data = uploadKey;
    }

    @Override
    public boolean isSuccessfull() {
        return super.isSuccessfull() && data != null;
    }

}
