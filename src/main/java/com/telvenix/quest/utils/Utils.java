/*
 * Starts an XUpdate version check at the current XHttp base URL plus UpdateManager.UPDATE_URL.
 */
package com.telvenix.quest.utils;

import android.content.Context;
import android.util.Log;

import com.telvenix.quest.utils.socket.UpdateManager;
import com.xuexiang.xhttp2.XHttpSDK;
import com.xuexiang.xupdate.XUpdate;

public final class Utils {

    private Utils() {
    }

    /**
     * 检查版本更新，检查地址为服务器地址 + UpdateManager.UPDATE_URL。
     *
     * @param needErrorTip true：“已是最新版本”和失败由全局失败监听提示；false（如启动时的自动检查）：只记日志
     */
    public static void checkUpdate(Context context, boolean needErrorTip) {
        // The base URL is read at call time, so a change made through XHttpSDK.setBaseUrl applies
        // to the next check.
        XUpdate.newBuild(context)
                .updateUrl(XHttpSDK.getBaseUrl() + UpdateManager.UPDATE_URL)
                .setOnUpdateFailureListener(needErrorTip ? null : error -> Log.w("Utils", "检查更新：" + error))
                .update();
    }
}
