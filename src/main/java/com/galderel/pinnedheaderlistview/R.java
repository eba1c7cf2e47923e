package com.galderel.pinnedheaderlistview;

public final class R {
    public static final class mipmap {
        public static final int ic_launcher=0x7f030000;
    }
    public static final class string {
        public static final int app_name=0x7f08003a;
    }
    public static final class style {
        public static final int AppTheme=0x7f0b0037;
    }
}
