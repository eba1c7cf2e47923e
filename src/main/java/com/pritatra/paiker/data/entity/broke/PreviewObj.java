/*
 * Serializable preview item holding an image location string and a flag marking whether it is
 * local, with plain accessors.
 */
package com.pritatra.paiker.data.entity.broke;

import java.io.Serializable;

/**
 * 预览实体
 */
public class PreviewObj implements Serializable{
    /**
     * 图片地址
     */
    private String imgUrl;

    /**
     * 是不是本地图片
     */
    private boolean isLocal;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }
}
