/*
 * Immutable x/y pair, set once in the constructor and read only through getters.
 */
package com.pritatra.paiker.ui.main;

/**
 * 列表中标签栏的滚动位置，首页顶部的标签栏随之滚动
 */
public class EventObservableScrollView {
    private int x;
    private int y;

    public EventObservableScrollView(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
