/*
 * Response holding a status code and the address_id returned in data.
 */
package com.pritatra.paiker.domain;

public class BackAddAddress {
    public String status_code;
    public Data data;
    public class Data{
        public String address_id;
    }
}
