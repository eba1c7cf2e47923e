/*
 * Holds a collected-reports list response: a status code and a list of entries with upper-case
 * keys for title, type, address, dates and counts, each with a nested fileList of attached file
 * records.
 */
package com.pritatra.paiker.domain;

import java.util.ArrayList;

public class CollectBaoLiaoList {
    public String status_code;
    public ArrayList<data> data;
    public class data{
        public String ACSKEY;
        public String MOBILE;
        public String FACTTITLE;
        public String FACTTYPE;
        public String ADDDATE;
        public String ADDRESS;
        public String POSITIONX;
        /**
         * BROWSENUM and REPLYNUM are strings, so they can be shown as they are but must be parsed
         * before any arithmetic.
         */
        public String BROWSENUM;
        public String REPLYNUM;
        public String CONTENT;
        public String STATUS;
        public String FACTDATE;
        public String TYPEID;
        public String USERID;
        public String header_image;
        public String nickname;
        /**
         * fileList is a non-static inner class of data, so building one by hand needs an enclosing
         * data instance.
         */
        public ArrayList<fileList> fileList;
        public class fileList{

            public String ACSKEY;
            public String FILESIZE;
            public String ADDDATE;
            public String FILENAME;
            public String FILEEXT;
            public String STATUS;
            public String FILELENGTH;
            public String FACTID;
            public String USERID;
            public String FILETYPE;
            public String FILETITLE;
            public String FILESITE;
        }
    }
}
