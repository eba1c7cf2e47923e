/*
 * Response carrying a status code and data.new_password.
 */
package com.pritatra.paiker.domain;

public class ModifyPassword {
    public String status_code;
    public Data data;
    public class Data{
        //[new_password]
        public String  new_password;
    }
}
