/*
 * Response with a status code and a data object holding key and token strings.
 */
package com.pritatra.paiker.domain;

public class QiNiu {
    public String status_code;
    public Data data;
    public class Data{
        public String key;
        public String token;
    }
}
