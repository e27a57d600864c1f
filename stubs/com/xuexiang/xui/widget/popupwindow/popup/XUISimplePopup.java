// 替身：代替 XUI 库的 XUISimplePopup（仓库中取不到该库），只实现本应用用到的成员。
package com.xuexiang.xui.widget.popupwindow.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.xuexiang.xui.adapter.simple.AdapterItem;
import com.xuexiang.xui.utils.ResUtils;

/** 简单弹出菜单：一列“图标 + 标题”，点击某项后关闭并回调 */
public class XUISimplePopup<T extends AdapterItem> {
    private final Context mContext;
    private final ArrayAdapter<T> mAdapter;
    private PopupWindow mPopup;
    private View mContentView;
    private int mWidth;

    public XUISimplePopup(Context context, T[] items) {
        mContext = context;
        mAdapter = new ArrayAdapter<T>(context, 0, items) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                return createItemView(getItem(position));
            }
        };
    }

    private TextView createItemView(T item) {
        TextView tv = new TextView(mContext);
        int pad = ResUtils.dp2px(mContext, 14);
        tv.setPadding(pad, pad, pad * 2, pad);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        tv.setSingleLine();
        tv.setText(item.getTitle());
        if (item.getIconRes() != 0) {
            Drawable icon = ContextCompat.getDrawable(mContext, item.getIconRes());
            int size = ResUtils.dp2px(mContext, 24);
            icon.setBounds(0, 0, size, size);
            tv.setCompoundDrawablesRelative(icon, null, null, null);
            tv.setCompoundDrawablePadding(pad);
        }
        TypedValue ripple = new TypedValue();
        if (mContext.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, ripple, true)) {
            tv.setBackgroundResource(ripple.resourceId);
        }
        return tv;
    }

    /** 生成弹窗，宽度取菜单项实际宽度但不超过 maxWidth（像素） */
    public XUISimplePopup<T> create(int maxWidth, OnPopupItemClickListener<T> listener) {
        LinearLayout list = new LinearLayout(mContext);
        list.setOrientation(LinearLayout.VERTICAL);
        int width = 0;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int position = i;
            View item = mAdapter.getView(i, null, list);
            item.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            width = Math.max(width, item.getMeasuredWidth());
            item.setOnClickListener(v -> {
                dismiss();
                if (listener != null) {
                    listener.onItemClick(mAdapter, mAdapter.getItem(position), position);
                }
            });
            list.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mWidth = Math.min(width, maxWidth);
        ScrollView scroll = new ScrollView(mContext);
        scroll.addView(list);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(ResUtils.dp2px(mContext, 6));
        scroll.setBackground(bg);
        mContentView = scroll;
        mPopup = new PopupWindow(scroll, mWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopup.setOutsideTouchable(true);
        mPopup.setElevation(ResUtils.dp2px(mContext, 8));
        return this;
    }

    /** 在 anchor 下方弹出，右边缘与 anchor 对齐 */
    public void showDown(View anchor) {
        checkCreated();
        mPopup.showAsDropDown(anchor, 0, 0, Gravity.END);
    }

    /** 在 anchor 上方居中弹出；上方放不下时改为下方 */
    public void showUp(View anchor) {
        checkCreated();
        mContentView.measure(View.MeasureSpec.makeMeasureSpec(mWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        int height = mContentView.getMeasuredHeight();
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        if (location[1] < height) {
            mPopup.showAsDropDown(anchor, (anchor.getWidth() - mWidth) / 2, 0);
        } else {
            mPopup.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + (anchor.getWidth() - mWidth) / 2, location[1] - height);
        }
    }

    public void dismiss() {
        if (mPopup != null) {
            mPopup.dismiss();
        }
    }

    private void checkCreated() {
        if (mPopup == null) {
            throw new IllegalStateException("请先调用 create()");
        }
    }

    /** 菜单项点击回调 */
    public interface OnPopupItemClickListener<T> {
        void onItemClick(ArrayAdapter<T> adapter, T item, int position);
    }
}
