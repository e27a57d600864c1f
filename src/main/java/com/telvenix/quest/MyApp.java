package com.telvenix.quest;

import android.app.Application;

import com.telvenix.quest.utils.sdkinit.XHttpInit;
import com.xuexiang.xpage.AppPageConfig;
import com.xuexiang.xpage.PageConfig;
import com.xuexiang.xui.XUI;
import com.xuexiang.xutil.XUtil;

/**
 * 应用入口：初始化工具库、UI 库、页面注册和网络请求
 */
public class MyApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        XUtil.init(this);
        XUI.init(this);
        XUI.debug(isDebug());
        PageConfig.init(AppPageConfig.getInstance().getPages());
        XHttpInit.init(this);
    }

    /**
     * @return 当前 app 是否是调试开发模式
     */
    public static boolean isDebug() {
        return BuildConfig.DEBUG;
    }
}
