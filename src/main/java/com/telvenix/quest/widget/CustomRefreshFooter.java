/*
 * Footer for SmartRefreshLayout's load-more, built in code as a centred horizontal row of a small
 * spinner, hidden at first, and a grey label. onStartLoad and onFinishLoad switch the spinner and
 * label only while mNoMoreData is false. setNoMoreData sets that flag, hides the spinner and shows
 * either the no-more text or the pull prompt, so load callbacks leave the no-more text alone until
 * the flag is cleared.
 */
package com.telvenix.quest.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

/**
 * 列表加载更多的尾部：加载中显示转圈和“正在加载...”，没有更多数据时只显示“没有更多数据了”。
 */
public class CustomRefreshFooter extends InternalAbstract implements RefreshFooter {

    public static final String TEXT_LOADING = "正在加载...";
    public static final String TEXT_FINISH = "加载完成";
    public static final String TEXT_PULL = "上拉加载更多";
    public static final String TEXT_NO_MORE = "没有更多数据了";

    private final ProgressBar mProgress;
    private final TextView mTitle;
    private boolean mNoMoreData;

    public CustomRefreshFooter(Context context) {
        this(context, null);
    }

    public CustomRefreshFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 16 dp converted to pixels for the current density, e.g. 32 px at density 2.0; the label
        // gets half of it as a left gap after the spinner.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mProgress.setVisibility(GONE);
        addView(mProgress);
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.GRAY);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTitle.setPadding(padding / 2, 0, 0, 0);
        mTitle.setText(TEXT_PULL);
        addView(mTitle);
    }

    /**
     * Returns the label currently shown, which tells callers which state the footer is in.
     */
    public CharSequence getText() {
        return mTitle.getText();
    }

    @Override
    public void onStartLoad() {
        // Skipped once no-more is set, so the spinner never appears beside the no-more text.
        if (!mNoMoreData) {
            mProgress.setVisibility(VISIBLE);
            mTitle.setText(TEXT_LOADING);
        }
    }

    @Override
    public void onFinishLoad() {
        if (!mNoMoreData) {
            mProgress.setVisibility(GONE);
            mTitle.setText(TEXT_FINISH);
        }
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        mProgress.setVisibility(GONE);
        // Clearing the flag puts back the pull prompt, not the finish text.
        mTitle.setText(noMoreData ? TEXT_NO_MORE : TEXT_PULL);
        return true;
    }
}
