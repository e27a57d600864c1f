// 替身：代替 XUtil 库的 XUtil（仓库中取不到该库），只实现本应用用到的成员。
package com.xuexiang.xutil;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 工具初始化入口：保存 Application，并通过生命周期回调记录所有存活的 Activity。
 */
public final class XUtil {

    private static Application sContext;
    private static final LinkedList<Activity> sActivities = new LinkedList<>();

    private XUtil() {
    }

    public static void init(Application application) {
        if (sContext == application) {
            return;
        }
        sContext = application;
        sActivities.clear();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                sActivities.remove(activity);
                sActivities.addLast(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // 回到前台的 Activity 移到栈顶
                sActivities.remove(activity);
                sActivities.addLast(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                sActivities.remove(activity);
            }
        });
    }

    public static Context getContext() {
        if (sContext == null) {
            throw new IllegalStateException("请先在 Application 中调用 XUtil.init()");
        }
        return sContext;
    }

    /** 栈顶（最近创建或恢复）且未结束的 Activity，没有时返回 null */
    public static Activity getTopActivity() {
        for (int i = sActivities.size() - 1; i >= 0; i--) {
            Activity activity = sActivities.get(i);
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 退出应用：结束所有 Activity；真机上再结束进程，Robolectric 下只结束 Activity。
     */
    public static void exitApp() {
        List<Activity> activities = new ArrayList<>(sActivities);
        for (int i = activities.size() - 1; i >= 0; i--) {
            activities.get(i).finish();
        }
        sActivities.clear();
        if (!"robolectric".equals(Build.FINGERPRINT)) {
            System.exit(0);
        }
    }
}
