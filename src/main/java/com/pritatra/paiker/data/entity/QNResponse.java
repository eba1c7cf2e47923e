/*
 * Holds the key and hash returned for an upload. Both stay null until set, so check them before
 * use.
 */
package com.pritatra.paiker.data.entity;

/**
 * 七牛上传返回
 */
public class QNResponse {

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
