/*
 * Response with a status code and a data object holding a uid.
 */
package com.pritatra.paiker.domain;

public class ChangeWallet {
    public String status_code;
    public Data data;
    public class Data{
        // [uid]
        public String uid;
    }
}
