// 替身：代替 SmartRefreshLayout 库的 OnLoadMoreListener（仓库中取不到该库），只实现本应用用到的成员。
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
