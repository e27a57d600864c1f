// 替身：代替 SmartRefreshLayout 库的尾部基类 InternalAbstract（仓库中取不到该库），只实现本应用用到的成员。
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 自定义头/尾的基类：本身就是要放进刷新布局的视图。
 */
public abstract class InternalAbstract extends LinearLayout {

    protected InternalAbstract(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getView() {
        return this;
    }
}
