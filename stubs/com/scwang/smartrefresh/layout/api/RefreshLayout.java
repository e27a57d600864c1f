// 替身：代替 SmartRefreshLayout 库的 RefreshLayout 接口（仓库中取不到该库），只实现本应用用到的成员。
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    /** delayed 毫秒后结束本次加载更多 */
    RefreshLayout finishLoadMore(int delayed);

    RefreshLayout finishLoadMore();

    /** 结束加载并标记没有更多数据，此后不再触发加载更多，直到 resetNoMoreData */
    RefreshLayout finishLoadMoreWithNoMoreData();

    RefreshLayout resetNoMoreData();
}
