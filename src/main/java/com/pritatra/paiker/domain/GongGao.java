/*
 * Notice response: data holds roll_time and notice_list, which the sample shows can be an empty
 * array.
 */
package com.pritatra.paiker.domain;

import java.util.ArrayList;

public class GongGao {
    //"status_code":"200","data":{"roll_time":"30","notice_list":[]}
    // "notice_list":[{"content":"客户端测试解决了。你们可以重新测试下。"}]
    public String status_code;
    public Data data;
    public class Notice_list{
        public String content;
    }
    /**
     * roll_time is a string ("30" in the sample), so parse it before using it as a number.
     */
    public class Data{
        public String roll_time;
        public ArrayList<Notice_list> notice_list;
    }
}
