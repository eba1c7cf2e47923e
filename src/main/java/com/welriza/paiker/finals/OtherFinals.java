/*
 * Holds shared constants: request endpoints built from the HostConfig bases, broadcast action
 * names, the page size, and SD-card storage directories. TEST_MODE is false, so the derived
 * request addresses resolve to the production bases.
 */
package com.welriza.paiker.finals;

import com.pritatra.paiker.global.HostConfig;

import android.os.Environment;

/**
 *	为了方便管理，一些杂决的东东放这里
 */
public class OtherFinals {
	public static final boolean DEBUGMODE = false;

	/** URL请求方式 */
	public static final boolean TEST_MODE = false;
	/** 测试地址 */
	public final static String TEST_HEAD_URL =HostConfig.OLD_API_TEST + "/paike/servlet/ACSClientHttp";
	public final static String TEST_IMAGE_URL =HostConfig.OLD_API_TEST + "/paike";
	/** 正式地址 */
	public final static String BASE_HEAD_URL = HostConfig.OLD_API + "/paike/servlet/ACSClientHttp";
	public final static String BASE_IMAGE_URL = HostConfig.OLD_API + "/paike";
	/** 接口地址 */
	public static final String URL_HEAD = TEST_MODE ? TEST_HEAD_URL : BASE_HEAD_URL;
	public static final String URL_FILE_HEAD = TEST_MODE ? TEST_HEAD_URL : BASE_IMAGE_URL;

	public static final String SHARE_URL = HostConfig.OLD_SITE;

	public static final String BROAD_ACTION = "com.threeti.Empty.finshAllActivity";

	public static final String SELECT_ACTION = "com.welriza.paiker.select";


	/** 每页数量 */
	public final static String PAGE_SIZE = "20";
	/** 存储根路径（SD卡） */
	public static final String PATH_SD = Environment.getExternalStorageDirectory().getPath() + "/PaiKe/";

	/** 图片存储位置 （SD卡） */
	public static final String DIR_IMG = PATH_SD + "image/";
	/** 视频存储路径（SD卡） */
	public static final String DIR_VID = PATH_SD + "video/";
	/** 下载路径（SD卡） */
	public static final String DIR_DOWN = PATH_SD + "download/";
	/** 缓存路径（SD卡） */
	public static final String DIR_CACHE = PATH_SD + "cache/";

}
