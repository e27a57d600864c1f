// 替身：代替 XUI 库的 ResUtils（仓库中取不到该库），只实现本应用用到的成员。
package com.xuexiang.xui.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.xuexiang.xui.XUI;

public final class ResUtils {
    private ResUtils() {
    }

    public static String[] getStringArray(int resId) {
        return XUI.getContext().getResources().getStringArray(resId);
    }

    /** 读取 &lt;array&gt; 中的 drawable 引用，缺失项为 null */
    public static Drawable[] getDrawableArray(Context context, int resId) {
        TypedArray ta = context.getResources().obtainTypedArray(resId);
        Drawable[] drawables = new Drawable[ta.length()];
        for (int i = 0; i < drawables.length; i++) {
            int id = ta.getResourceId(i, 0);
            drawables[i] = id == 0 ? null : ContextCompat.getDrawable(context, id);
        }
        ta.recycle();
        return drawables;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
