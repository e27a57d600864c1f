// 替身：代替 XUI 库的 ShadowButton（仓库中取不到该库），只实现本应用用到的成员。
package com.xuexiang.xui.widget.shadow;

import android.content.Context;
import android.util.AttributeSet;

import com.xuexiang.xui.utils.ResUtils;
import com.xuexiang.xui.widget.button.ButtonView;

/** 带阴影的圆角按钮（按下时阴影变浅） */
public class ShadowButton extends ButtonView {

    public ShadowButton(Context context) {
        this(context, null);
    }

    public ShadowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setElevation(ResUtils.dp2px(context, 4));
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        setTranslationZ(pressed ? -getElevation() / 2 : 0);
    }
}
