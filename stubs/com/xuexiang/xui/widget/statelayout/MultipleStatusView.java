// 替身：代替 XUI 库的 MultipleStatusView（仓库中取不到该库），只实现本应用用到的成员。
package com.xuexiang.xui.widget.statelayout;

import android.content.Context;
import android.util.AttributeSet;

/** 多状态布局：XML 子控件为内容，另有加载中、出错（带重试）两种状态 */
public class MultipleStatusView extends StatefulLayout {
    private OnClickListener mRetryListener;

    public MultipleStatusView(Context context) {
        super(context);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRetryClickListener(OnClickListener listener) {
        mRetryListener = listener;
    }

    public void showError(String message) {
        showState(false, message == null || message.isEmpty() ? "加载失败" : message, mRetryListener);
    }
}
