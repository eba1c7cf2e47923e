package com.hikvision.tachograph.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * 字符串工具类
 */
public class StringUtils {
    public static final String TAG = StringUtils.class.getSimpleName();

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Constructor will always throws a {@link UnsupportedOperationException}.
     */
    protected StringUtils() {
        throw new UnsupportedOperationException("Cannot be instantiated");
    }

    /**
     * 判断字符串是否为空
     *
     * @param str 字符串
     * @return null 或长度为 0 时返回 true
     */
    public static boolean isEmpty(@Nullable CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * 字符串转整数
     *
     * @param str 十进制数字字符串，例如 "08" 得到 8
     * @return 转换结果，为空或不是整数时返回 0
     */
    public static int str2Int(@Nullable String str) {
        if (isEmpty(str)) {
            return 0;
        }
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 字节数组转十六进制字符串
     *
     * @param bytes 字节数组
     * @return 每个字节两位大写十六进制，按数组顺序拼接，例如 {0x01, 0x2C} 得到 "012C"；null 得到 ""
     */
    @NonNull
    public static String bytes2HexString(@Nullable byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(HEX_DIGITS[(b >> 4) & 0x0F]);
            sb.append(HEX_DIGITS[b & 0x0F]);
        }
        return sb.toString();
    }
}
