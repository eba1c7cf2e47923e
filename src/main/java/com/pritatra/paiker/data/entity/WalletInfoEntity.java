/*
 * Holds a wallet's balance and the alipay_account value as strings. The balance is text, so any
 * arithmetic on it needs parsing first.
 */
package com.pritatra.paiker.data.entity;

/**
 * 钱包信息
 */
public class WalletInfoEntity {

    private String balance;
    private String alipay_account;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getAlipay_account() {
        return alipay_account;
    }

    public void setAlipay_account(String alipay_account) {
        this.alipay_account = alipay_account;
    }
}
