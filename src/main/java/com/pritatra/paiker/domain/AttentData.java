/*
 * Holds a follow-list response: a status code and data.follow_list, where each entry gives a
 * user's id, nickname, header image, title and acskey.
 */
package com.pritatra.paiker.domain;

import java.util.ArrayList;

public class AttentData {
    public String status_code;
    public Data data;
    public class Data{
        public ArrayList<follow_list> follow_list;
        public class follow_list{
            public String userid;
            public String nickname;
            public String header_image;
            public String facttitle;
            public String acskey;
        }
    }
}
