/*
 * Bundles what is shared to a platform: the platform name, title, content text, link, image
 * address and an int shareType. It is Serializable with serialVersionUID 1L, so an instance can go
 * through Java serialization as one object.
 */
package com.pritatra.paiker.data.entity.broke;

import java.io.Serializable;

/**
 * 分享内容
 */
public class ShareObj implements Serializable {

    private static final long serialVersionUID = 1L;

    private String platName;
    private String title;
    private String content;
    private String url;
    private String imageUrl;
    /**
     * An int that reads 0 when never set. This class defines no meaning for any of its values.
     */
    private int shareType;

    public String getPlatName() {
        return platName;
    }

    public void setPlatName(String platName) {
        this.platName = platName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }
}
