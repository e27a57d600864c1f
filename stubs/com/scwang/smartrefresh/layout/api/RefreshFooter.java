// 替身：代替 SmartRefreshLayout 库的 RefreshFooter 接口（仓库中取不到该库），只含本应用尾部用到的回调。
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshFooter {

    /** 放到刷新布局内容下方的视图 */
    View getView();

    /** 开始加载更多 */
    void onStartLoad();

    /** 本次加载结束 */
    void onFinishLoad();

    /** 切换“没有更多数据”状态，返回尾部是否处理了该状态 */
    boolean setNoMoreData(boolean noMoreData);
}
