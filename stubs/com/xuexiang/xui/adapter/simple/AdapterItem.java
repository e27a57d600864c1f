// 替身：代替 XUI 库的 AdapterItem（仓库中取不到该库），只实现本应用用到的成员。
package com.xuexiang.xui.adapter.simple;

/** 简单列表项：标题 + 图标资源（0 表示无图标） */
public class AdapterItem {
    private final CharSequence mTitle;
    private final int mIconRes;

    public AdapterItem(CharSequence title, int iconRes) {
        mTitle = title;
        mIconRes = iconRes;
    }

    public CharSequence getTitle() {
        return mTitle;
    }

    public int getIconRes() {
        return mIconRes;
    }

    @Override
    public String toString() {
        return String.valueOf(mTitle);
    }
}
