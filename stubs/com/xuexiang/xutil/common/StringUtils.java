// 替身：代替 XUtil 库的 StringUtils（仓库中取不到该库），只实现本应用用到的成员。
package com.xuexiang.xutil.common;

public final class StringUtils {

    private StringUtils() {
    }

    /** null 或长度为 0 */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** null 或去掉首尾空白后长度为 0 */
    public static boolean isEmptyTrim(String s) {
        return s == null || s.trim().length() == 0;
    }
}
