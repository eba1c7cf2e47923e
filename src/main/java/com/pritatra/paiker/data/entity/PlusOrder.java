/*
 * Pairs a button id with the position it takes. Both are Strings, so sorting by order_num needs
 * parsing.
 */
package com.pritatra.paiker.data.entity;

/**
 * "+" 面板中按钮的顺序
 */
public class PlusOrder {

    private String id;//1 2 3 对应不同按钮
    private String order_num;//显示位置, 从 1 开始

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrder_num() {
        return order_num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }
}
