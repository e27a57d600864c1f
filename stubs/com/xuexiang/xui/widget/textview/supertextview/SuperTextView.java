// 替身：代替 XUI 库的 SuperTextView（仓库中取不到该库），只实现本应用用到的成员。
package com.xuexiang.xui.widget.textview.supertextview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.xuexiang.xui.utils.ResUtils;

/** 设置项一行：左侧文字（XML 中的 android:text）+ 右侧开关，整行可点击 */
public class SuperTextView extends LinearLayout {
    private final TextView mLeftText;
    private final SwitchCompat mSwitch;

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(ResUtils.dp2px(context, 52));
        int pad = ResUtils.dp2px(context, 16);
        setPadding(pad, 0, pad, 0);
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        mLeftText = new TextView(context);
        mLeftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mLeftText.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        // The left text is read only from android:text in this stub, unlike the XUI SuperTextView,
        // which takes its left text from its own sLeftTextString attribute.
        TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        mLeftText.setText(ta.getText(0));
        ta.recycle();
        addView(mLeftText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // This stub always adds the switch on the right, unlike the XUI SuperTextView, which shows
        // a switch only when sRightViewType selects it.
        mSwitch = new SwitchCompat(context);
        addView(mSwitch, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public SuperTextView setSwitchIsChecked(boolean checked) {
        mSwitch.setChecked(checked);
        return this;
    }

    public boolean getSwitchIsChecked() {
        return mSwitch.isChecked();
    }

    public SuperTextView setSwitchCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mSwitch.setOnCheckedChangeListener(listener);
        return this;
    }

    /** 点击整行（开关以外的区域）时回调 */
    public SuperTextView setOnSuperTextViewClickListener(OnSuperTextViewClickListener listener) {
        setOnClickListener(listener == null ? null : v -> listener.onClick(this));
        return this;
    }

    public interface OnSuperTextViewClickListener {
        void onClick(SuperTextView superTextView);
    }
}
