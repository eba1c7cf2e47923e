/*
 * Reply after a file upload: the stored key and a hash, both strings, read back through getters.
 */
package com.pritatra.paiker.data.entity.broke;

/**
 * 七牛上传返回
 */
public class UploadFileQNResponse {

    private String key;
    private String hash;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }
}
