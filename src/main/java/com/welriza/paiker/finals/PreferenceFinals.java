package com.welriza.paiker.finals;

/**
 *	参数存储标识
 */

public class PreferenceFinals {

	/** 是否首次进入应用 */
	public static final String KEY_IS_FIRST = "isFirst";
	/** 值传递存储用户 */
	public static final String KEY_USER = "user";

	/** 手机宽度 */
	public static final String KEY_WIDTH = "width";
	/** 手机高度 */
	public static final String KEY_HEIGHT = "height";
	/** 手机像素 */
	public static final String KEY_DEN = "density";
	/** 存储手机图片 */
	public static final String KEY_BITMAP = "bitmap";

	// 消息通知用
	/** 日 */
	public static final String KEY_DAY = "day";
	/** 周 */
	public static final String KEY_WEEK = "week";
	/** 月 */
	public static final String KEY_MONTH = "month";

	/** 下载类型 */
	public static final String KEY_CLASS = "class";
	/** 节目 */
	public static final String KEY_PROGRAM = "program";
	/** 推荐 */
	public static final String KEY_RECOMMEND = "recommend";

	/**
	 * 首次举报提示
	 */
	public static final String KEY_FACT_SUBMIT_FIRST = "fact_submit_first";

	/**
	 * 首次认证提示
	 */
	public static final String KEY_FACT_PROOF_FIRST = "fact_proof_first";

	// 投稿
	/** 视频&图片路径集合 */
	public static final String KEY_CASUAL = "casual";

	/** 可否使用wifi */
	public static final String KEY_WIFI ="isWifi";
	/** 下载任务集合 */
	public final static String KEY_DOWNLOAD = "download";
}
