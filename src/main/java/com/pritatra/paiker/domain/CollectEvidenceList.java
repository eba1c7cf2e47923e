/*
 * Holds a collected-facts list response: a status code and a list of entries with upper-case keys
 * for title, type, address, dates and counts, plus a nested fileList of file records and the
 * poster's nickname and header image.
 */
package com.pritatra.paiker.domain;

import java.util.ArrayList;

//收藏事实
public class CollectEvidenceList {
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
        public String BROWSENUM;
        public String REPLYNUM;
        public String CONTENT;
        public String STATUS;
        public String FACTDATE;
        public String TYPEID;
        public String USERID;
        public ArrayList<fileList> fileList;
        public String header_image;
        public String nickname;
        public class fileList{

            public String FACTID;
            public String FILENAME;
            public String FILETYPE;
            public String FILESITE;
            public String FILESIZE;
            public String USERID;
            public String FILETITLE;
            public String ACSKEY;
            public String FILEEXT;
            /**
             * FILESIZE and FILELENGTH are strings; convert them before comparing, since string
             * order puts "9" after "10".
             */
            public String FILELENGTH;
            public String ADDDATE;
            public String STATUS;
        }
    }
}
