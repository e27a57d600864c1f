// 替身：代替 XUpdate 库的 IUpdateHttpService（仓库中取不到该库），只实现本应用用到的成员。
package com.xuexiang.xupdate.proxy;

import java.io.File;
import java.util.Map;

/**
 * 版本更新用的网络服务，由应用实现。回调可在任意线程调用，XUpdate 会转到主线程处理。
 */
public interface IUpdateHttpService {

    /** GET 请求 url（params 作查询参数），成功时回调响应原文 */
    void asyncGet(String url, Map<String, Object> params, Callback callBack);

    /** POST 请求 url（params 作表单参数），成功时回调响应原文 */
    void asyncPost(String url, Map<String, Object> params, Callback callBack);

    /** 把 url 下载到 path 目录下的 fileName */
    void download(String url, String path, String fileName, DownloadCallback callback);

    /** 取消 url 的下载，正在进行的下载以 onError 结束 */
    void cancelDownload(String url);

    interface Callback {
        void onSuccess(String result);

        void onError(Throwable throwable);
    }

    interface DownloadCallback {
        void onStart();

        /** progress 为 0~1，total 为总字节数（未知时为 -1） */
        void onProgress(float progress, long total);

        void onSuccess(File file);

        void onError(Throwable throwable);
    }
}
