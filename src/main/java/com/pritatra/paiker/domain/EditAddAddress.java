/*
 * Response carrying a status code and the address_id string in data.
 */
package com.pritatra.paiker.domain;

public class EditAddAddress {
    public String status_code;
    public Data data;
    public class Data{
        public String address_id;
    }
}
