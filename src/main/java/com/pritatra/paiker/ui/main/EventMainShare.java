package com.pritatra.paiker.ui.main;

/**
 * 主界面事件：type 为 "1" 时分享事件、为 "isClean" 时 id 表示消息是否已全部读完（"yes"/"no"），
 * 其他 type 分享举报；id 为内容的 acskey
 */
public class EventMainShare {
    private String type;
    private String id;

    public EventMainShare(String type, String id) {
        this.type = type;
        this.id = id;
    }

    public String gettype() {
        return type;
    }

    public String getid() {
        return id;
    }
}
