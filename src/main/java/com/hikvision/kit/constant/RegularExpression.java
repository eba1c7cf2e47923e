/*
 * Holds regular-expression source strings as constants. Through the nested Factory, it also builds
 * bracket character classes and a length-bounded account pattern at runtime. Factory's methods are
 * stateless string builders: each writes '[', the elements in order, then ']', or formats the
 * account template with the two given bounds. The results are plain pattern text, and compiling
 * and matching them is left to callers.
 */
package com.hikvision.kit.constant;

import android.support.annotation.NonNull;

import java.util.Locale;

/**
 * 保存常用的正则表达式
 */
public interface RegularExpression {

    /**
     * 工厂方法类，用生成特定正则表达式的字符串。
     */
    final class Factory {

        /**
         * Template for String.format: %1$d fills the lower and %2$d the upper repeat bound for the
         * characters after the leading letter.
         */
        public static final String PART_ACCOUNT = "^[a-zA-Z][a-zA-Z0-9_]{%1$d,%2$d}";

        /**
         * 生成简单正则表达式。
         * <p>
         * 例如char为'1', '2', '3'，输出为[123]。
         *
         * @param charArray 字符数组
         * @return 正则字符串
         */
        @NonNull
        public static String generateSimpleRegular(@NonNull char... charArray) {
            int charCount = charArray.length;
            // The capacity covers the two brackets plus one character per element, and the builder
            // grows past it when a backslash is doubled.
            StringBuilder builder = new StringBuilder(2 + charCount);
            builder.append('[');
            for (char c : charArray) {
                // A single backslash inside the class would escape whatever follows it, so it is
                // written twice; input '\\', 'a' yields the text [\\a].
                if ('\\' == c) {
                    builder.append("\\\\");
                } else {
                    builder.append(c);
                }
            }
            builder.append(']');
            return builder.toString();
        }

        /**
         * 生成简单正则表达式。
         * <p>
         * 例如intArray为1, 2, 3，输出为[123]。
         *
         * @param intArray 数字数组
         * @return 正则字符串
         */
        @NonNull
        public static String generateSimpleRegular(@NonNull int... intArray) {
            int charCount = intArray.length;
            StringBuilder builder = new StringBuilder(2 + charCount);
            builder.append('[');
            for (int c : intArray) {
                // Each int is appended as its decimal text, not as a char code, so 1, 2, 3 gives
                // [123] and 12, 3 gives [123] as well.
                builder.append(c);
            }
            builder.append(']');
            return builder.toString();
        }

        /**
         * 生成简单正则表达式。<br>
         * 例如charArray为'1-9', 'a-z', `A-Z`，输出为[1-9a-zA-Z]。
         *
         * @param charArray 正则表达式片段数组
         * @return 正则字符串
         */
        @NonNull
        public static String generateSimpleRegular(@NonNull String... charArray) {
            StringBuilder builder = new StringBuilder(2 + charArray.length);
            builder.append('[');
            // Fragments are appended unescaped, so regex syntax inside them, such as a range,
            // keeps its meaning within the brackets.
            for (String c : charArray) {
                builder.append(c);
            }
            builder.append(']');
            return builder.toString();
        }

        /**
         * 获取账号正则表达式。
         *
         * @param minLen 最小长度
         * @param maxLen 最大长度
         * @return 账号正则表达式
         */
        @NonNull
        public static String generateAccount(int minLen, int maxLen) {
            // Locale.CHINA fixes the number formatting instead of using the device default;
            // generateAccount(5, 15) gives ^[a-zA-Z][a-zA-Z0-9_]{5,15}, which spans 6 to 16
            // characters.
            return String.format(Locale.CHINA, PART_ACCOUNT, minLen, maxLen);
        }
    }

    /**
     * 普通字符，包括大小写字母、数字、下划线和汉字
     */
    String NORMAL_CHARACTOR = "^[\\u4e00-\\u9fa5_a-zA-Z0-9]+$";

    /**
     * 双字节字符（包括汉字在内）
     */
    String DOUBLE_BYTE_CHARACTOR = "[^\\x00-\\xff]";

    /**
     * 中文
     */
    String CHINESE_CHARACTOR = "[\\u4e00-\\u9fa5]";

    /**
     * 空行
     */
    String BLANK_ROW = "\\n\\s*\\r";

    /**
     * 首尾空格
     */
    String LEADING_AND_TRAILING_SPACE = "^\\s*|\\s*";

    /**
     * HTML标记
     */
    String HTML_TAG = "<(\\S*?)[^>]*>.*?|<.*? />";

    /**
     * 电子邮件
     */
    String EMAIL = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";

    /**
     * 中国电话
     */
    String CHINESE_PHONE = "\\d{3}-\\d{8}|\\d{4}-\\d{7}";

    /**
     * 中国手机号码
     */
    String CHINESE_MOBILE = "^1(3[0-9]|4[57]|5[0-35-9]|8[0-9]|70)\\d{8}$";

    /**
     * IP地址
     */
    String IP = "\\d+\\.\\d+\\.\\d+\\.\\d+";

    /**
     * url
     */
    String URL = "[a-zA-z]+://[^\\s]*";

    /**
     * QQ
     */
    String QQ = "[1-9][0-9]{4,}";

    /**
     * 中国邮政编码
     */
    String CHINESE_POSTCODE = "[1-9]\\d{5}(?!\\d)";

    /**
     * 表情
     */
    String EMOJI = "[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff]";

    /**
     * 中国身份证
     */
    String CHINESE_ID_CARD = "^[1-9]\\d{5}[1-9]9\\d{4}3[0-1]\\d{4}$|^[1-9]\\d{5}" +
            "[1-9]9\\d{4}[0-2][0-9]\\d{4}$|^[1-9]\\d{5}[1-9]9\\d{4}3[0-1]" +
            "\\d{3}X$|^[1-9]\\d{5}[1-9]9\\d{4}[0-2][0-9]\\d{3}X$|^[1-9]\\d{5}" +
            "\\d{4}3[0-1]\\d{4}$|^[1-9]\\d{5}\\d{4}[0-2][0-9]\\d{4}$|^[1-9]\\d{5}" +
            "\\d{4}3[0-1]\\d{3}X$|^[1-9]\\d{5}\\d{4}[0-2][0-9]\\d{3}X$";

    /**
     * 基础数字
     */
    interface Number {

        /**
         * 包含正负的整数或小数
         */
        String CONTAINS_POSITIVE_AND_NEGATIVE_INTEGER = "[-]?[0-9]+(\\.[0-9]+)?";
    }
}
