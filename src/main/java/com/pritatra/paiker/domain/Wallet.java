/*
 * Wallet response; exists is a string, so "false" must be compared as text.
 */
package com.pritatra.paiker.domain;

public class Wallet {
    public String status_code;
    public data data;
    public class data{
        // [exists=false, alipay_account=null]
        public String exists;
        public String alipay_account;
    }

}
