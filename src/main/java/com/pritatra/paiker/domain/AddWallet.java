/*
 * Response holder: a status code string and a data object carrying a uid.
 */
package com.pritatra.paiker.domain;

public class AddWallet {
    public String status_code;
    public Data data;
    public class Data{
        //[
        //"uid":"58633863285950"
        //]
        public String uid;
    }
}
