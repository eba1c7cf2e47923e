/*
 * Holds a list type and a file name, set once in the constructor and read through two getters.
 */
package com.pritatra.paiker.ui.hikvision;

/**
 * 记录仪文件列表中点击某个视频时发出的消息。type 为文件列表类型（1288 普通录像，1289 事件录像），
 * name 为被点击的文件名，由文件列表界面弹出操作对话框。
 */
public class HIKDialogEvent {
    private int type;
    private String name;

    public HIKDialogEvent(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
