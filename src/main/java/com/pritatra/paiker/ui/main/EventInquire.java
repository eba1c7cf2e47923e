/*
 * Immutable share payload with no setters. InquireActivity copies all four fields into a ShareObj
 * for its share dialog.
 */
package com.pritatra.paiker.ui.main;

/**
 * 征询页面（H5）请求分享时发出的事件，带分享的标题、图片、链接和内容
 */
public class EventInquire {
    private String title;
    private String image;
    private String url;
    private String content;

    /**
     * Values are stored as given, with no null checks.
     */
    public EventInquire(String title, String image, String url, String content) {
        this.title = title;
        this.image = image;
        this.url = url;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }
}
