// 替身：代替 XUI 库的 ButtonView（仓库中取不到该库），只实现本应用用到的成员。
package com.xuexiang.xui.widget.button;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.graphics.ColorUtils;

import com.xuexiang.xui.utils.ResUtils;
import com.xuexiang.xui.utils.ThemeUtils;

/** 圆角实心按钮，颜色取主题主色；XML 中写了 android:background 时保留原背景 */
public class ButtonView extends AppCompatButton {

    public ButtonView(Context context) {
        this(context, null);
    }

    public ButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "background") == null) {
            int color = ThemeUtils.primaryColor(context);
            StateListDrawable bg = new StateListDrawable();
            bg.addState(new int[]{-android.R.attr.state_enabled}, shape(context, ColorUtils.setAlphaComponent(color, 0x80)));
            bg.addState(new int[]{android.R.attr.state_pressed}, shape(context, ColorUtils.blendARGB(color, Color.BLACK, 0.2f)));
            bg.addState(new int[]{}, shape(context, color));
            setBackground(bg);
            setTextColor(Color.WHITE);
        }
    }

    private static GradientDrawable shape(Context context, int color) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(ResUtils.dp2px(context, 4));
        return d;
    }
}
