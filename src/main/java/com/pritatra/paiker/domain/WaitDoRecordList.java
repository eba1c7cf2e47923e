/*
 * Pending report list response; entries carry the same fields as AllRecordList, with acskey in
 * lower case, plus prizeStatus and status, and file names as plain strings.
 */
package com.pritatra.paiker.domain;

import java.util.ArrayList;

public class WaitDoRecordList {
    public String status_code;
    public ArrayList<data> data;
    public class data{
        public String car_temp;
        public String report_type;
        public String place;
        public String add_date;
        public String file_type;
        public String happen_date;
        public String acskey;
        public String content;
        public String type;
        public String prizeStatus;
        public String status;
        public ArrayList<String> fileList;
    }
}
