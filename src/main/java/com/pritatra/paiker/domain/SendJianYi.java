/*
 * Response with a status code and the suggest_id in data.
 */
package com.pritatra.paiker.domain;

public class SendJianYi {
    public String status_code;
    public Data data;
    public class Data{
        public String suggest_id;
    }
}
