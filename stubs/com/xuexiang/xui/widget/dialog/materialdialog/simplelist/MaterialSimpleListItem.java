// 替身：代替 XUI 库的 MaterialSimpleListItem（仓库中取不到该库），只实现本应用用到的成员。
package com.xuexiang.xui.widget.dialog.materialdialog.simplelist;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/** 简单列表项：图标 + 文字 */
public class MaterialSimpleListItem {
    private final Builder mBuilder;

    private MaterialSimpleListItem(Builder builder) {
        mBuilder = builder;
    }

    public CharSequence getContent() {
        return mBuilder.mContent;
    }

    public Drawable getIcon() {
        return mBuilder.mIcon;
    }

    public static class Builder {
        private final Context mContext;
        private CharSequence mContent;
        private Drawable mIcon;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder content(CharSequence content) {
            mContent = content;
            return this;
        }

        public Builder icon(int iconRes) {
            mIcon = ContextCompat.getDrawable(mContext, iconRes);
            return this;
        }

        public MaterialSimpleListItem build() {
            return new MaterialSimpleListItem(this);
        }
    }
}
