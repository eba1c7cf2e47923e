/*
 * Holds a report list response: a status code and a list of data entries, each with place, dates,
 * type strings and the report's files as plain strings.
 */
package com.pritatra.paiker.domain;

import java.util.ArrayList;

/**
 * 全部报料列表
 */
public class AllRecordList {

    /**
     0.	全部报料
     1.	待评价报料
     */

    public String status_code;
    public ArrayList<data> data;
    public class data{
        public String car_temp;
        public String report_type;
        public String place;
        public String add_date;
        public String file_type;
        public String happen_date;
        public String ACSKEY;
        public String content;
        public String type;
        public ArrayList<String> fileList;
    }
}
