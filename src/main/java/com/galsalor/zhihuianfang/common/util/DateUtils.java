/*
 * Turns `Date` values and epoch timestamps into display strings with `SimpleDateFormat`, building
 * a new formatter on each call in the default time zone and locale. The two relative-time methods
 * compare a moment with the current clock in whole seconds and pick a Chinese phrase by range.
 */
package com.galsalor.zhihuianfang.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期转换工具类
 */
public class DateUtils {

    /**
     * 获取指定时间戳的日期时间字符串
     * @param times 秒
     * @return 日期时间字符串
     */
    public static String timeString(long times) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The argument is in seconds, so it is scaled to milliseconds for `Date`; for example, 90
        // becomes 90000 ms, which is 90 seconds after the epoch.
        Date curDate = new Date(times * 1000);
        return formatter.format(curDate);
    }

    /**
     *  计算距离当前时间的时长
     * @param formatter 模板
     * @param date 日期
     * @return 计算结果
     */
    public static String getElapsedTime(String formatter, Date date) {
        SimpleDateFormat formatter1 = new SimpleDateFormat(formatter);
        Date now = new Date();
        long exceed = (now.getTime() - date.getTime()) / 1000;
        // A date at or after now gives zero or less, so a future date also reads as 刚刚.
        if (exceed <= 0) {
            return "刚刚";
        } else if(exceed > (24 * 60 * 60)) {
            int elapsedDay = (int) (exceed / (24 * 60 * 60));
            // Only a gap of one whole day reads as days: 100000 s gives 1 and 1天前, while 172800 s
            // or more gives 2 or more and falls back to the caller's pattern.
            if(elapsedDay > 1)
            {
                return formatter1.format(date);
            }

            return  elapsedDay + "天前";
        } else if(exceed > (60 * 60)) {
            // A gap of exactly 3600 s is not above the bound, so it lands in the minute branch as
            // 60分钟前; 7300 s gives 2小时前.
            return (int) (exceed / (60 * 60)) + "小时前";
        } else {
            int minutes = (int) (exceed / 60);
            if(minutes == 0) return "刚刚";
            else return minutes + "分钟前";
        }
    }

    /**
     * 格式化指定时间
     * @param format 模板
     * @param date 日期
     * @return 字符串
     */
    public static String format(String format, Date date) {
        SimpleDateFormat sf = new SimpleDateFormat(format);
        return sf.format(date);
    }

    /**
     * 计算距离指定时间的剩余时长
     * @param time 到期时间（毫秒）
     * @return 字符串
     */
    public static String getRemainTime(long time) {
        long currentTime = System.currentTimeMillis() / 1000;
        long expirationDate = time / 1000;
        // Both sides are truncated to whole seconds, so `minute` holds seconds, not minutes; for
        // example, 9000 s left gives 剩余2小时.
        long minute = expirationDate - currentTime;
        if (minute < 0) {
            return "已过期";
        } else if (minute > 60 * 60 * 24) {
            int day = (int) (minute / (60 * 60 * 24));
            return "剩余" + day + "天";
        } else if (minute > 60 * 60) {
            int hour = (int) (minute / (60 * 60));
            return "剩余" + hour + "小时";
        } else {
            int minutes = (int) (minute / 60);
            // Less than 60 s left, including exactly zero, rounds down to 0 minutes and returns 刚刚
            // rather than a remaining count.
            if (minutes == 0) return "刚刚";

            return "剩余" + minutes + "分钟";
        }
    }

    public static String getTimeTZ() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        String str = sdf.format(new Date());
        // `Z` in the pattern prints the default zone's offset. Only the text +0800 is swapped for
        // the letter Z, and any other offset stays as printed.
        return str.replace("+0800", "Z");
    }
}
