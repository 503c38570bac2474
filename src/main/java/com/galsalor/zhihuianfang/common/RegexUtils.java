/*
 * Checks input strings against fixed patterns with Pattern.matches, which must match the whole
 * string. Every check goes through matches, so a null input gives false instead of an exception.
 */
package com.galsalor.zhihuianfang.common;

import java.util.regex.Pattern;

/**
 * 输入格式校验
 */
public class RegexUtils {

    /**
     * 身份证号：15 位数字，或 17 位数字加一位数字或 X，首位不为 0
     */
    public static boolean checkIdCard(String idCard) {
        return matches("^[1-9]\\d{14}$|^[1-9]\\d{16}[0-9Xx]$", idCard);
    }

    /**
     * 手机号：1 开头、第二位 3-9 的 11 位数字，可带 86 或 +86 前缀
     */
    public static boolean checkMobile(String mobile) {
        return matches("^(\\+?86)?1[3-9]\\d{9}$", mobile);
    }

    /**
     * 固定电话：7-8 位号码，可带 3-4 位区号（以 0 开头，与号码之间可有 "-"）
     */
    public static boolean checkPhone(String phone) {
        return matches("^(0\\d{2,3}-?)?[1-9]\\d{6,7}$", phone);
    }

    /**
     * 只含数字
     */
    public static boolean checkDigit(String digit) {
        return matches("^\\d+$", digit);
    }

    /**
     * 只含数字和英文字母
     */
    public static boolean checkDigitAndEnglishWord(String str) {
        return matches("^[A-Za-z0-9]+$", str);
    }

    private static boolean matches(String regex, String input) {
        // Null short-circuits to false, and an empty string fails every pattern here, since each
        // pattern needs at least one character.
        return input != null && Pattern.matches(regex, input);
    }
}
