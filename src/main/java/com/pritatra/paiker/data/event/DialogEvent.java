/*
 * Carries an int code telling a listener which popup to show; the field comment lists the codes.
 */
package com.pritatra.paiker.data.event;

/**
 * 弹出框消息：登录 分享 拍客店铺
 */

public class DialogEvent {
    //1 需要登录 2需要分享框 3 需要拍客店铺
    int isShow;

    public DialogEvent(int isShow) {
        this.isShow = isShow;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }
}
