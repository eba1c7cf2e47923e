/*
 * One wallet income or expense record: an id, a title, a money amount and an add_time. All are
 * strings passed in and out by setters and getters with no parsing, so sign and format arrive
 * exactly as given.
 */
package com.pritatra.paiker.data.entity;

/**
 * 钱包收支记录
 */
public class WalletRecordEntity {

    private String id;
    private String title;
    private String money;
    private String add_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }
}
