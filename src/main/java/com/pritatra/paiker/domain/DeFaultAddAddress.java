/*
 * Response carrying a status code and the defAddressID string in data.
 */
package com.pritatra.paiker.domain;

public class DeFaultAddAddress {
    public String status_code;
    public Data data;
    public class Data{
        public String defAddressID;
    }
}
