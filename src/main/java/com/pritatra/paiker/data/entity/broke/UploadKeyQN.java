/*
 * The key and token for a file upload, held as two strings with plain getters and setters.
 */
package com.pritatra.paiker.data.entity.broke;

/**
 * 七牛上传 key 和 token
 */
public class UploadKeyQN {

    private String key;
    private String token;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
