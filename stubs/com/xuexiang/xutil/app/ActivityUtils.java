// 替身：代替 XUtil 库的 ActivityUtils（仓库中取不到该库），只实现本应用用到的成员。
package com.xuexiang.xutil.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.xuexiang.xutil.XUtil;

public final class ActivityUtils {

    private ActivityUtils() {
    }

    /** 从栈顶 Activity 启动；没有 Activity 时用应用上下文并加 NEW_TASK */
    public static void startActivity(Class<? extends Activity> cls) {
        Context context = XUtil.getTopActivity();
        if (context == null) {
            context = XUtil.getContext();
        }
        Intent intent = new Intent(context, cls);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
