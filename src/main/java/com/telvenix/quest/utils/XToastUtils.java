/*
 * Shows system toasts from any thread: show calls Toast directly on the main thread and otherwise
 * posts to a main-looper Handler. Every level uses the short length except error, which is long,
 * and info with a duration over 2000 ms.
 */
package com.telvenix.quest.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.xuexiang.xutil.XUtil;

/**
 * 消息提示（系统 Toast，始终在主线程显示），上下文取自 XUtil
 */
public final class XToastUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private XToastUtils() {
    }

    public static void toast(CharSequence msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void info(CharSequence msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    /**
     * @param duration 毫秒，超过 2 秒按长提示显示
     */
    public static void info(CharSequence msg, int duration) {
        // Example: 3000 maps to LENGTH_LONG, while 2000 or less maps to LENGTH_SHORT; Toast offers
        // only these two lengths.
        show(msg, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public static void success(CharSequence msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void warning(CharSequence msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void error(CharSequence msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private static void show(CharSequence msg, int length) {
        // The context comes from XUtil on each call, so no activity is needed to show a toast.
        Context context = XUtil.getContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, length).show();
        } else {
            MAIN.post(() -> Toast.makeText(context, msg, length).show());
        }
    }
}
