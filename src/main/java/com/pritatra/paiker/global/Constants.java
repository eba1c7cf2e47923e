/*
 * Collects app-wide constants: a picture selection limit, screen metrics, a search history key, an
 * HTTP header key and share URL templates.
 */
package com.pritatra.paiker.global;

/**
 * 常量
 */
public class Constants {
    public static final int MAX_PIC_SELECT_NUM = 9;
    /**
     * Not final and start at 0, so dividing by SCREEN_DENSITY before it is set gives infinity.
     */
    public static int SCREEN_WIDTH = 0;
    public static int SCREEN_HEIGHT = 0;
    public static float SCREEN_DENSITY = 0;

    public static final String SEARCH_HISTORY = "SEARCH_HISTORY";//搜索记录

    //http请求头
    public static final String HTTP_HEADER_KEY = "YOUR_HTTP_HEADER_KEY";

    /**
     * 取证分享链接
     */
    public static final String FACT_SHARE_URL = HostConfig.SHARE + "/share/detail?FACTID={FACTID}&UID={UID}&TYPE=Fact";

    /**
     * 报料分享链接
     */
    public static final String REPORT_SHARE_URL = HostConfig.SHARE + "/share/detail?FACTID={FACTID}&UID={UID}&TYPE=Report";

    /**
     * 取证分享链接(未登录)
     */
    public static final String FACT_SHARE_URL_NO_LOGIN = HostConfig.SHARE + "/share/detail?FACTID={FACTID}&TYPE=Fact";

    /**
     * 报料分享链接(未登录)
     */
    public static final String REPORT_SHARE_URL_NO_LOGIN = HostConfig.SHARE + "/share/detail?FACTID={FACTID}&TYPE=Report";
}
