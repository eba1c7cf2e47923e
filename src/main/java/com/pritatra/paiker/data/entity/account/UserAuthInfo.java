/*
 * Carries what a user fills in for real-name verification: real name, sex, ID card number, account
 * number and account name, with no validation. It is Serializable, so an instance can go through
 * Java serialization.
 */
package com.pritatra.paiker.data.entity.account;

import java.io.Serializable;

/**
 * 实名认证填写的信息
 */
public class UserAuthInfo implements Serializable {

    /**
     * Changing this value makes data serialized under the old value fail to load.
     */
    private static final long serialVersionUID = 1L;

    private String real_name;
    /**
     * The only int field. This class defines no meaning for its codes, and it reads 0 when never
     * set.
     */
    private int sex;
    private String id_card;
    private String account_num;
    private String account_name;

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getId_card() {
        return id_card;
    }

    public void setId_card(String id_card) {
        this.id_card = id_card;
    }

    public String getAccount_num() {
        return account_num;
    }

    public void setAccount_num(String account_num) {
        this.account_num = account_num;
    }

    public String getAccount_name() {
        return account_name;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }
}
