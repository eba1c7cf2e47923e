/*
 * Describes a photo folder and its files; each jpgdata entry carries name, time and size, plus
 * local selection, deletion and sort fields.
 */
package com.pritatra.paiker.domain;

import java.util.ArrayList;

public class BigPhoto {
    public String type;
    public String jpgfolder;
    public ArrayList<jpgdata> jpgdata;

    public class jpgdata{
        public int mpos;
        public String filename;
        public String time;
        public String filesize;
        public boolean isSel;
        public boolean needDel;//是否需要删除
        public int ls;//排序字段
    }
}
