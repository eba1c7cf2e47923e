/*
 * Describes recycled videos: a type, folders for the mp4, thumbnail and title files, and an
 * mp4data list of per-clip names, sizes and timing.
 */
package com.pritatra.paiker.domain;

import java.util.ArrayList;

/**
 "type":"TS",
 "pic":0,
 "jpgfile":"c:/inetpub/wwwroot/pica",
 "mp4file":"c:/inetpub/wwwroot/pic",
 "mp4data":[
 {
 "filename":"2016-12-24_1#15-30-46video0-30.mp4",
 "filesize":"1865011",
 "time":"3247",
 "duration":"30",
 "thumb":"2016-12-24_1#15-30-46video0-30.jpg",
 "thumbsize":"10000",
 "title":"2016-12-24_1#15-31-15.txt",
 "titlesize":"20000"
 },
 {
 ......(下一个视频的信息)
 }
 ]

 */
public class RecycleVideo {
    public String type;
    public String mp4folder;
    public String thumbfolder;
    public String titlefolder;
    public ArrayList<mp4data> mp4data;

    public class mp4data{
        public String filename;
        /**
         * Sizes and durations are strings, as in the sample filesize "1865011" and duration "30",
         * so parse them before any arithmetic.
         */
        public String filesize;
        public String time;
        public String duration;
        public String thumb;
        public String thumbsize;
        public String title;
        public String titlesize;
    }

}
