/*
 * Response carrying a status code and the delAddressID string in data.
 */
package com.pritatra.paiker.domain;

public class DeleteAddAddress {
    public String status_code;
    public Data data;
    public class Data{
        public String delAddressID;
    }
}
