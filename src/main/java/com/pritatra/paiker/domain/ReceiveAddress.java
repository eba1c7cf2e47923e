/*
 * Receiving-address list response: each Data entry has name, address, mobile, status, default
 * flag, add date and ACSKEY.
 */
package com.pritatra.paiker.domain;

import java.util.ArrayList;

public class ReceiveAddress {
    public String status_code;
    public ArrayList<Data> data;
    public class Data{
        public String SHNAME;
        public String SHADDRESS;
        public String ACSKEY;
        public String STATUS;
        public String SHMOBILE;
        public String ISDEFAULT;
        public String ADDDATE;
    }
}
