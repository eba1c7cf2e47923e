/*
 * Fans response: a status code and data.fans_list, where each entry gives a fan's nickname, user
 * id and header image.
 */
package com.pritatra.paiker.domain;

import java.util.ArrayList;

public class FansData {
    public String status_code;
    public Data data;
    public class Data{
        public ArrayList<Fans_list> fans_list;
        public class Fans_list{
            public String nickname;
            public String userid;
            public String header_image;
        }
    }
}
