/*
 * Response with a status code and a uid in data.
 */
package com.pritatra.paiker.domain;

public class Sign {
    public String status_code;
    public Data data;
    public class Data{
        public String uid;
    }
}
