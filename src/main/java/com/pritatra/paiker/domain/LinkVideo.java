/*
 * Describes linked video files: a type and folder paths, then an mp4data list in which each clip
 * carries file, thumbnail and title names with their sizes, timing and trigger strings, and a list
 * of associated image and position pairs.
 */
package com.pritatra.paiker.domain;

import java.util.ArrayList;

/**
 {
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
 "trigge": "0",
 "thumb":"2016-12-24_1#15-30-46video0-30.jpg",
 "thumbsize":"10000",
 "title":"2016-12-24_1#15-31-15.txt",
 "titlesize":"20000",
 "associateddata:[
 {"pos":1487,"image":"2016-12-24_1#15-31-15LOCK15.jpg","position":"108.132323,23.255555"}

 ]
 },
 {
 ......(下一个视频的信息)
 }
 ]
 }}*/
public class LinkVideo {
    public String type;
    public String imagefolder;
    public String mp4folder;
    public String titlefolder;
    public ArrayList<mp4data> mp4data;

    public class mp4data{
        /**
         * Set to 0 for each new instance, so every entry counts as not needing synthesis until
         * code sets it otherwise.
         */
        public int status = 0;//是否需要合成
        public String filename;
        public String filesize;
        public String time;
        public String duration;
        public String trigger;
        public int pos;
        public String thumb;
        public String thumbsize;
        public String title;
        public String titlesize;
        public ArrayList<associateddata> associateddata;
        public class associateddata{
            /**
             * position holds a coordinate pair as one string, e.g. "108.132323,23.255555"; split
             * it on the comma to get the two numbers.
             */
            public String position;
            public String image;
        }
    }

}
