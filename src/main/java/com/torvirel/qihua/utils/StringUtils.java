package com.torvirel.qihua.utils;

import com.torvirel.qihua.AppApplication;

import java.io.UnsupportedEncodingException;

/**
 * 字符串方面的操作
 */
public class StringUtils {

    /**
     * resId must name a format string. Passing fewer args than it has specifiers makes
     * String.format throw.
     */
    public static String getFormattedString(int resId, Object... args) {
        String unformat = AppApplication.getInstance().getString(resId);
        return String.format(unformat, args);
    }

    /**
     * 截取指定字节长度，防止乱码
     *
     * @param encoding       计算字节长度时所使用的编码
     * @throws UnsupportedEncodingException
     */
    public static String truncateToBytes(String str, int maxLengthBytes, String encoding) throws UnsupportedEncodingException {
        if (str != null) {
            StringBuilder sb = new StringBuilder();
            int tmpLength = 0;
            // Each code point is encoded on its own, and the loop stops at the first one that would
            // pass the limit, so no char is cut. In UTF-8 with a limit of 5, "中文ab" gives "中": 3
            // bytes, since 文 would make 6.
            for (int i = 0, cp; i < str.length(); i += Character.charCount(cp)) {
                cp = str.codePointAt(i);
                String s = new String(Character.toChars(cp));
                tmpLength += String.valueOf(s).getBytes(encoding).length;
                if (tmpLength > maxLengthBytes) {
                    break;
                } else {
                    sb.append(s);
                }
            }
            return sb.toString();
        }
        // null in gives null out; an empty string gives an empty string.
        return null;
    }


    /**
     * 判断一个字符串是否为空
     * <code>
     * StringUtils.isBlank(null)      = true
     * StringUtils.isBlank("")        = true
     * StringUtils.isBlank(" ")       = true
     * StringUtils.isBlank("bob")     = false
     * <p>
     * &#64;param str the String to check, may be null
     * &#64;return <code>true</code> if the String is null, empty or whitespace
     */
    public static boolean isBlank(final CharSequence str) {
        int strLen;
        if (str == null || (strLen = str.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断一个字符串是否不为空
     */
    public static boolean isNotBlank(final CharSequence str) {
        return !isBlank(str);
    }

}
