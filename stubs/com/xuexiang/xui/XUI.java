// 替身：代替 XUI 库的入口类 XUI（仓库中取不到该库），只实现本应用用到的成员。
package com.xuexiang.xui;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public final class XUI {
    private static Application sContext;
    private static boolean sDebug;

    private XUI() {
    }

    /** 保存应用 Context，ResUtils 等工具类从这里取资源 */
    public static void init(Application application) {
        sContext = application;
    }

    public static Context getContext() {
        if (sContext == null) {
            throw new IllegalStateException("请先在 Application 中调用 XUI.init()");
        }
        return sContext;
    }

    /** 打开后，替身控件内部的异常（如图片加载失败）写入日志 */
    public static void debug(boolean isDebug) {
        sDebug = isDebug;
    }

    public static void log(String msg, Throwable e) {
        if (sDebug) {
            Log.w("XUI", msg, e);
        }
    }
}
