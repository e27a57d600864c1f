// 替身：代替 XUpdate 库的 OnUpdateFailureListener（仓库中取不到该库），只实现本应用用到的成员。
package com.xuexiang.xupdate.listener;

import com.xuexiang.xupdate.entity.UpdateError;

/** 版本更新失败（含“已是最新版本”）的回调，在主线程调用 */
public interface OnUpdateFailureListener {
    void onFailure(UpdateError error);
}
