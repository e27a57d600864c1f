// 替身：代替 XUI 库的 DropDownMenu（仓库中取不到该库），只实现本应用用到的成员。
package com.xuexiang.xui.widget.spinner;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xuexiang.xui.utils.ResUtils;
import com.xuexiang.xui.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉筛选菜单：顶部一排标签，点标签在内容上方展开对应的弹出视图（再点或点遮罩收起）。
 * XML 中写在本控件里的子控件就是内容区。
 */
public class DropDownMenu extends LinearLayout {
    private static final int TEXT_COLOR = Color.rgb(0x66, 0x66, 0x66);
    private final LinearLayout mTabLayout;
    private final FrameLayout mContainer;
    private final LinearLayout mContent;
    private final View mMask;
    private final FrameLayout mPopupLayout;
    private final List<TextView> mTabs = new ArrayList<>();
    private final List<String> mTabTexts = new ArrayList<>();
    /** 当前（最近一次展开的）标签下标 */
    private int mCurrentTab = -1;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTabLayout = new LinearLayout(context);
        mTabLayout.setBackgroundColor(Color.WHITE);
        super.addView(mTabLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, ResUtils.dp2px(context, 44)));
        View divider = new View(context);
        divider.setBackgroundColor(Color.rgb(0xDD, 0xDD, 0xDD));
        super.addView(divider, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        mContainer = new FrameLayout(context);
        super.addView(mContainer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mContent = new LinearLayout(context);
        mContent.setOrientation(VERTICAL);
        mContainer.addView(mContent, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mMask = new View(context);
        mMask.setBackgroundColor(0x88000000);
        mMask.setVisibility(GONE);
        mMask.setOnClickListener(v -> closeMenu());
        mContainer.addView(mMask, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPopupLayout = new FrameLayout(context);
        mPopupLayout.setBackgroundColor(Color.WHITE);
        mPopupLayout.setVisibility(GONE);
        mContainer.addView(mPopupLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** XML 子控件（及之后 addView 的控件）都放进内容区 */
    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        // Unlike XUI, where the content view is passed to setDropDownMenu, this stub puts every
        // added child into the content area.
        mContent.addView(child, index, params);
    }

    /** 设置标签文字和各标签对应的弹出视图（两者一一对应） */
    public void setDropDownMenu(String[] tabTexts, List<View> popupViews) {
        if (tabTexts.length != popupViews.size()) {
            throw new IllegalArgumentException("标签数量须与弹出视图数量相同");
        }
        mTabLayout.removeAllViews();
        mPopupLayout.removeAllViews();
        mTabs.clear();
        mTabTexts.clear();
        mCurrentTab = -1;
        for (int i = 0; i < tabTexts.length; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setEllipsize(TextUtils.TruncateAt.END);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setTextColor(TEXT_COLOR);
            tab.setOnClickListener(v -> switchMenu(index));
            mTabLayout.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            mTabs.add(tab);
            mTabTexts.add(tabTexts[i]);
            updateTab(i, false);
            View popup = popupViews.get(i);
            popup.setVisibility(GONE);
            mPopupLayout.addView(popup, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private void updateTab(int index, boolean open) {
        TextView tab = mTabs.get(index);
        tab.setText(mTabTexts.get(index) + (open ? " ▲" : " ▼"));
        tab.setTextColor(open ? ThemeUtils.primaryColor(getContext()) : TEXT_COLOR);
    }

    private void switchMenu(int index) {
        boolean reopen = !(isShowing() && index == mCurrentTab);
        closeMenu();
        if (reopen) {
            mCurrentTab = index;
            mPopupLayout.getChildAt(index).setVisibility(VISIBLE);
            mPopupLayout.setVisibility(VISIBLE);
            mMask.setVisibility(VISIBLE);
            updateTab(index, true);
        }
    }

    /** 修改当前标签的文字 */
    public void setTabMenuText(String text) {
        if (mCurrentTab >= 0) {
            mTabTexts.set(mCurrentTab, text);
            updateTab(mCurrentTab, isShowing());
        }
    }

    public boolean isShowing() {
        return mPopupLayout.getVisibility() == VISIBLE;
    }

    /** 收起弹出视图 */
    public void closeMenu() {
        for (int i = 0; i < mPopupLayout.getChildCount(); i++) {
            mPopupLayout.getChildAt(i).setVisibility(GONE);
        }
        mPopupLayout.setVisibility(GONE);
        mMask.setVisibility(GONE);
        if (mCurrentTab >= 0) {
            updateTab(mCurrentTab, false);
        }
    }
}
