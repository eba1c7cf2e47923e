package com.welriza.paiker;

/**
 * @para 全局变量池
 */
public class AppSession {

	/**
	 * 全局变量 屏幕宽度
	 */
	public static int Wid = 0;

	/**
	 * 全局变量 屏幕高度
	 */
	public static int Hei = 0;

	/**
	 * 全局变量 屏幕密度
	 */
	public static float Den = 0;

}
