// 替身：代替 XHttp2 库的 XHttpSDK（仓库中取不到该库），只实现本应用用到的成员。
package com.xuexiang.xhttp2;

import android.app.Application;
import android.content.Context;

/**
 * 全局配置：基础地址与调试日志开关。
 */
public final class XHttpSDK {

    private static Context sContext;
    private static String sBaseUrl = "";
    private static String sDebugTag;

    private XHttpSDK() {
    }

    public static void init(Application application) {
        sContext = application.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    /** 打开请求/响应日志（logcat，使用给定 tag） */
    public static void debug(String tag) {
        sDebugTag = tag;
    }

    /** 调试 tag，未打开调试时为 null */
    public static String getDebugTag() {
        return sDebugTag;
    }

    /** 基础地址，如 http://host:8080（缺协议时补 http://，去掉末尾的 /）；相对地址的请求拼在它后面 */
    public static void setBaseUrl(String baseUrl) {
        String url = baseUrl == null ? "" : baseUrl.trim();
        if (!url.isEmpty() && !url.contains("://")) {
            url = "http://" + url;
        }
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        sBaseUrl = url;
    }

    public static String getBaseUrl() {
        return sBaseUrl;
    }
}
