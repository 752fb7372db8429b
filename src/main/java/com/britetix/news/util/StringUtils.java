package com.britetix.news.util;

/**
 * 字符串判空，与 CommonUtils.isEmpty 相同。
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return CommonUtils.isEmpty(str);
    }
}
