// 替身：代替 XHttp2 库的 CallBack（仓库中取不到该库），只实现本应用用到的成员。
package com.xuexiang.xhttp2.callback;

import com.xuexiang.xhttp2.exception.ApiException;

/**
 * 请求回调，全部在主线程调用。顺序：onStart →（onSuccess → onCompleted）或 onError。
 * 出错时不再调用 onCompleted。T 由子类的泛型参数决定（见 XHttp 顶部的说明）。
 */
public abstract class CallBack<T> {

    public abstract void onStart();

    public abstract void onSuccess(T response);

    public abstract void onError(ApiException e);

    public abstract void onCompleted();
}
