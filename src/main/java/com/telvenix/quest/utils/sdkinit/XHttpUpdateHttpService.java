/*
 * Implements XUpdate's network hooks. asyncGet and asyncPost copy the params into an XHttp request
 * with keepJson and pass the raw response text or the error through RawCallBack. download streams
 * the file on its own named thread over a connection from XHttp, reporting start, progress,
 * success or error to the given callback. cancelDownload only marks the URL in a concurrent set
 * shared with that thread; the loop checks and clears the mark after each read, before writing.
 */
package com.telvenix.quest.utils.sdkinit;

import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.callback.CallBack;
import com.xuexiang.xhttp2.exception.ApiException;
import com.xuexiang.xhttp2.request.GetRequest;
import com.xuexiang.xhttp2.request.PostRequest;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * XUpdate 的网络服务：版本检查走 XHttp（返回响应原文），APK 下载用 XHttp 配好的连接在后台线程完成。
 */
public class XHttpUpdateHttpService implements IUpdateHttpService {

    /** 已请求取消的下载地址 */
    private final Set<String> mCancelled = Collections.newSetFromMap(new ConcurrentHashMap<>());

    @Override
    public void asyncGet(String url, Map<String, Object> params, Callback callBack) {
        // keepJson keeps the body as text rather than parsing it, so RawCallBack hands XUpdate the
        // response as received.
        GetRequest request = XHttp.get(url).keepJson(true);
        for (Map.Entry<String, Object> e : params.entrySet()) {
            request.params(e.getKey(), e.getValue());
        }
        request.execute(new RawCallBack(callBack));
    }

    @Override
    public void asyncPost(String url, Map<String, Object> params, Callback callBack) {
        PostRequest request = XHttp.post(url).keepJson(true);
        for (Map.Entry<String, Object> e : params.entrySet()) {
            request.params(e.getKey(), e.getValue());
        }
        request.execute(new RawCallBack(callBack));
    }

    @Override
    public void download(String url, String path, String fileName, DownloadCallback callback) {
        // A cancel left over from before this download is cleared here so it cannot stop the new
        // run; a cancel arriving later is still seen by the loop.
        mCancelled.remove(url);
        new Thread(() -> {
            // All callbacks, onStart included, run on this background thread, not the main thread.
            callback.onStart();
            File file = new File(path, fileName);
            HttpURLConnection conn = null;
            try {
                File dir = file.getParentFile();
                // Failing mkdirs is only an error when the directory is still missing; the
                // IOException takes the same delete-and-onError path as other failures.
                if (dir != null && !dir.exists() && !dir.mkdirs()) {
                    throw new IOException("无法创建目录：" + dir);
                }
                conn = XHttp.getInstance().openConnection(url);
                int status = conn.getResponseCode();
                // Any status other than 200 fails the download with the message "HTTP " plus the
                // code.
                if (status != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + status);
                }
                // getContentLength gives -1 when the server sends no length.
                long total = conn.getContentLength();
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int lastPercent = -1;
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        // remove both tests and consumes the mark, so one cancel stops one run;
                        // the partial file is then deleted in the catch.
                        if (mCancelled.remove(url)) {
                            throw new IOException("下载已取消");
                        }
                        out.write(buffer, 0, len);
                        done += len;
                        // Progress is reported only when the whole percent changes, so a
                        // 1,000,000-byte file read in 8 KB chunks reports at most 101 times (0 to
                        // 100). With unknown or zero length, percent stays -1, equal to the
                        // starting lastPercent, so no progress is reported.
                        int percent = total > 0 ? (int) (done * 100 / total) : -1;
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            // The fraction runs from 0 to 1 of the total, e.g. 500,000 of
                            // 1,000,000 bytes gives 0.5.
                            callback.onProgress(done / (float) total, total);
                        }
                    }
                }
                // Reached after try-with-resources has closed both streams, so the file is
                // complete on disk.
                callback.onSuccess(file);
            } catch (IOException e) {
                // The partial file is removed on cancellation, a bad status or a read or write
                // error; if the file was never created, delete simply returns false.
                file.delete();
                callback.onError(e);
            } finally {
                if (conn != null) {
                    // disconnect runs on success and failure alike, releasing the connection.
                    conn.disconnect();
                }
            }
        }, "UpdateDownload").start();
    }

    @Override
    public void cancelDownload(String url) {
        // Only sets a mark; a URL that is not downloading keeps it until download is called for
        // that URL, which clears it first.
        mCancelled.add(url);
    }

    /** 把 XHttp 的回调转给 XUpdate：成功给响应原文，失败给异常 */
    private static final class RawCallBack extends CallBack<String> {
        private final Callback mCallback;

        RawCallBack(Callback callback) {
            mCallback = callback;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(String response) {
            mCallback.onSuccess(response);
        }

        @Override
        public void onError(ApiException e) {
            mCallback.onError(e);
        }

        @Override
        public void onCompleted() {
        }
    }
}
