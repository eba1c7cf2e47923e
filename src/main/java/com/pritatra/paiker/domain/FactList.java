/*
 * Fact list response: a status code plus entries with file URL, title, acskey and add date.
 */
package com.pritatra.paiker.domain;

import java.util.ArrayList;

public class FactList {
    public String status_code;
    public ArrayList<data> data;
    public class data{
        public String fileurl;
        public String facttitle;
        public String acskey;
        public String adddate;

    }
}
