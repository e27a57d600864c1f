// 替身：代替 XUI 库的 ThemeUtils（仓库中取不到该库），只实现本应用用到的成员。
package com.xuexiang.xui.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;

public final class ThemeUtils {
    private ThemeUtils() {
    }

    /** 从当前主题读取颜色属性（颜色值或颜色资源引用均可），未设置时为 0 */
    public static int resolveColor(Context context, int attr) {
        return resolveColor(context, attr, 0);
    }

    public static int resolveColor(Context context, int attr, int defColor) {
        TypedArray ta = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            return ta.getColor(0, defColor);
        } finally {
            ta.recycle();
        }
    }

    /** 主题主色（android:colorPrimary，XUITheme 中即 xui_config_color_main_theme） */
    public static int primaryColor(Context context) {
        return resolveColor(context, android.R.attr.colorPrimary, Color.rgb(0x29, 0x9E, 0xE3));
    }
}
