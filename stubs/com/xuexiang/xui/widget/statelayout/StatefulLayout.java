// 替身：代替 XUI 库的 StatefulLayout（仓库中取不到该库），只实现本应用用到的成员。
package com.xuexiang.xui.widget.statelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xuexiang.xui.utils.ResUtils;
import com.xuexiang.xui.utils.ThemeUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 状态布局：XML 中的子控件是内容；showLoading / showEmpty 隐藏内容，居中显示进度条或提示文字+重试按钮。
 */
public class StatefulLayout extends FrameLayout {
    private LinearLayout mStateView;
    private ProgressBar mProgress;
    private TextView mMessage;
    private Button mRetry;
    private final Map<View, Integer> mSavedVisibility = new HashMap<>();

    public StatefulLayout(Context context) {
        super(context);
    }

    public StatefulLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showLoading() {
        showState(true, null, null);
    }

    public void showEmpty(String message, OnClickListener retryListener) {
        showState(false, message, retryListener);
    }

    public void showContent() {
        setContentVisible(true);
        if (mStateView != null) {
            mStateView.setVisibility(GONE);
        }
    }

    /** 显示状态页：loading 为 true 时显示进度条，否则显示 message，retry 不为 null 时显示重试按钮 */
    void showState(boolean loading, CharSequence message, OnClickListener retry) {
        ensureStateView();
        setContentVisible(false);
        mStateView.setVisibility(VISIBLE);
        mStateView.bringToFront();
        mProgress.setVisibility(loading ? VISIBLE : GONE);
        mMessage.setText(loading ? "加载中..." : message);
        mMessage.setVisibility(loading || (message != null && message.length() > 0) ? VISIBLE : GONE);
        mRetry.setOnClickListener(retry);
        mRetry.setVisibility(!loading && retry != null ? VISIBLE : GONE);
    }

    /** 隐藏内容时记下各子控件原来的可见性，恢复时照原样还原 */
    private void setContentVisible(boolean visible) {
        if (visible) {
            for (Map.Entry<View, Integer> e : mSavedVisibility.entrySet()) {
                e.getKey().setVisibility(e.getValue());
            }
            mSavedVisibility.clear();
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mStateView && !mSavedVisibility.containsKey(child)) {
                mSavedVisibility.put(child, child.getVisibility());
                child.setVisibility(GONE);
            }
        }
    }

    private void ensureStateView() {
        if (mStateView != null) {
            return;
        }
        Context context = getContext();
        mStateView = new LinearLayout(context);
        mStateView.setOrientation(LinearLayout.VERTICAL);
        mStateView.setGravity(Gravity.CENTER);
        mStateView.setClickable(true);
        mProgress = new ProgressBar(context);
        mStateView.addView(mProgress);
        mMessage = new TextView(context);
        mMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mMessage.setGravity(Gravity.CENTER);
        int pad = ResUtils.dp2px(context, 12);
        mMessage.setPadding(pad, pad, pad, pad);
        mStateView.addView(mMessage);
        mRetry = new Button(context);
        mRetry.setText("重试");
        mRetry.setTextColor(ThemeUtils.primaryColor(context));
        mStateView.addView(mRetry);
        addView(mStateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
