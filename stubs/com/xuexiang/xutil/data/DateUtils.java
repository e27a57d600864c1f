// 替身：代替 XUtil 库的 DateUtils（仓库中取不到该库），只实现本应用用到的成员。
package com.xuexiang.xutil.data;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUtils {

    /** yyyy-MM-dd */
    public static final ThreadLocal<SimpleDateFormat> yyyyMMdd = format("yyyy-MM-dd");
    /** yyyyMMdd（无分隔符） */
    public static final ThreadLocal<SimpleDateFormat> yyyyMMddNoSep = format("yyyyMMdd");
    /** HH:mm */
    public static final ThreadLocal<SimpleDateFormat> HHmm = format("HH:mm");
    /** yyyy-MM-dd HH:mm:ss */
    public static final ThreadLocal<SimpleDateFormat> yyyyMMddHHmmss = format("yyyy-MM-dd HH:mm:ss");

    private DateUtils() {
    }

    private static ThreadLocal<SimpleDateFormat> format(final String pattern) {
        return ThreadLocal.withInitial(() -> new SimpleDateFormat(pattern));
    }

    public static String date2String(Date date, SimpleDateFormat format) {
        return format.format(date);
    }

    public static String getNowString(SimpleDateFormat format) {
        return format.format(new Date());
    }

    public static Date getNowDate() {
        return new Date();
    }
}
