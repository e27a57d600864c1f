/*
 * Holds app-wide constants: edition label, version, server address, login settings and
 * update-check paths.
 */
package com.telvenix.quest.utils.socket;

public class    UpdateManager {
    public static String LX = "测试版";
    public static String versionCode = "20241112";
    // 测试
    public static String IP = "203.0.113.20:8080";
    public static boolean onLine = false;
    /**
     * Static fields are set once at class load in declaration order, after LX, so changing LX
     * later does not switch these API names or UPDATE_URL.
     */
    public static String reg_api = UpdateManager.LX.equals("测试版") ? "reg" : "regreleased";
    public static String login_api = UpdateManager.LX.equals("测试版") ? "login" : "loginreleased";
    public static String login_pwd = "YOUR_LOGIN_PASSWORD";
    /**
     * 正式版升级检查地址
     */
    public static String UPDATE_URL_ZS = "/etjz21_update_zs.json";
    //升级检查地址，测试版用_cs，否则用_zs
    public static String UPDATE_URL = UpdateManager.LX.equals("测试版") ? "/etjz21_update_cs.json" : "/etjz21_update_zs.json";
}
