package com.pritatra.paiker.data.file;

import java.io.Serializable;

/**
 * What DataSerializationManager writes to a file: the stored object and the time it was saved.
 * The data must itself be Serializable (or null) for the write to succeed.
 */
public class WrappedSerialInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private Object data;
    /**
     * System.currentTimeMillis() at save time.
     */
    private long updateTime;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
