// 替身：代替 XUI 库的 WidgetUtils（仓库中取不到该库），只实现本应用用到的成员。
package com.xuexiang.xui.utils;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

public final class WidgetUtils {
    private WidgetUtils() {
    }

    /** 竖直线性列表 */
    public static void initRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
    }

    /** 网格列表，每行 spanCount 项 */
    public static void initGridRecyclerView(RecyclerView recyclerView, int spanCount) {
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), spanCount));
    }

    /** 统一 Tab 文字字体：默认字体、不强制大写 */
    public static void setTabLayoutTextFont(TabLayout tabLayout) {
        setTextFont(tabLayout);
    }

    private static void setTextFont(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(Typeface.DEFAULT);
            ((TextView) view).setAllCaps(false);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setTextFont(group.getChildAt(i));
            }
        }
    }
}
