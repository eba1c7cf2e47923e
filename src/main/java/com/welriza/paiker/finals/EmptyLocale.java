package com.welriza.paiker.finals;

import java.util.Locale;

/**
 * 语言环境
 */
public final class EmptyLocale {

	/**
	 * 简体 - 中国
	 */
	public static final Locale SIMPLE = Locale.SIMPLIFIED_CHINESE;
	/**
	 * 繁体 - 中国
	 */
	public static final Locale TRADITION = Locale.TRADITIONAL_CHINESE;
	/**
	 * 英文
	 */
	public static final Locale ENGLISH = Locale.ENGLISH;
	/**
	 * 日语
	 */
	public static final Locale JAPAN = Locale.JAPANESE;

}
