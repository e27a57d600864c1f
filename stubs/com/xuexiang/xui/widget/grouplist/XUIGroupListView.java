// 替身：代替 XUI 库的 XUIGroupListView（仓库中取不到该库），只实现本应用用到的成员。
package com.xuexiang.xui.widget.grouplist;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xuexiang.xui.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;

/** 分组列表：由若干 Section 组成，每组是一块白底、行间有分隔线的条目 */
public class XUIGroupListView extends LinearLayout {

    public XUIGroupListView(Context context) {
        this(context, null);
    }

    public XUIGroupListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public static Section newSection(Context context) {
        return new Section(context);
    }

    /** 生成一行只有标题文字的条目 */
    public TextView createItemView(CharSequence title) {
        // Returns a plain TextView, whereas the library's createItemView returns its own common
        // list item view.
        TextView tv = new TextView(getContext());
        int pad = ResUtils.dp2px(getContext(), 16);
        tv.setPadding(pad, 0, pad, 0);
        tv.setMinHeight(ResUtils.dp2px(getContext(), 52));
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        tv.setBackgroundColor(Color.WHITE);
        tv.setText(title);
        return tv;
    }

    public static class Section {
        private final Context mContext;
        private final List<View> mItems = new ArrayList<>();

        Section(Context context) {
            mContext = context;
        }

        public Section addItemView(View itemView, OnClickListener listener) {
            itemView.setOnClickListener(listener);
            mItems.add(itemView);
            return this;
        }

        /** 把本组条目加到列表末尾 */
        public void addTo(XUIGroupListView groupListView) {
            LinearLayout section = new LinearLayout(mContext);
            section.setOrientation(VERTICAL);
            for (int i = 0; i < mItems.size(); i++) {
                if (i > 0) {
                    View divider = new View(mContext);
                    divider.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
                    section.addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
                }
                section.addView(mItems.get(i), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.topMargin = ResUtils.dp2px(mContext, 12);
            groupListView.addView(section, lp);
        }
    }
}
