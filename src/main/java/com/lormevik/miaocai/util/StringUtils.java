/*
 * Reports whether a character sequence is null or has zero length. Whitespace counts as content.
 */
package com.lormevik.miaocai.util;

/**
 * 字符串工具类
 *
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        if (str == null || str.length() == 0)
            return true;
        else
            return false;
    }


}
