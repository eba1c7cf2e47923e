/*
 * Holds a user profile response: a status code and a data object with follow, fan and report
 * counts, ID card images, region ids, sign-in and authentication flags, and avatar fields.
 */
package com.pritatra.paiker.domain;

public class UserInfo {
    public String status_code;
    public data data;
    public class data{
        public String attentionnum;//关注
        public String idcard_front;//身份证正面
        public String idcard_back;//身份证背面
        public String cityid;
        public String userid;
        /**
         * is_signed and is_authenticated are strings, not booleans, so compare their text rather
         * than testing them as flags.
         */
        public String is_signed;
        public String fansnum;
        public String paikenum;
        public String userrealname;
        public String nickname;
        public String usersex;
        public String face_avatar;
        public String is_authenticated;
        public String provinceid;
        public String header_image;
        public String integral;
        public String report_num;//1.	待完成报料
        public String message_num;//1.	要闻通知状态 0: 无新消息 ，1，有新消息

    }
}
