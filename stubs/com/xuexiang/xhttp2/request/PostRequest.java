// 替身：代替 XHttp2 库的 PostRequest（仓库中取不到该库），只实现本应用用到的成员。
package com.xuexiang.xhttp2.request;

import android.os.Handler;
import android.os.Looper;

import com.xuexiang.xhttp2.XHttp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * POST 请求：只有参数时为表单（urlencoded），加了文件时为 multipart/form-data。
 */
public class PostRequest extends BaseRequest<PostRequest> {

    private final List<String> mFileKeys = new ArrayList<>();
    private final List<File> mFiles = new ArrayList<>();
    private ProgressListener mProgressListener;

    public PostRequest(String url) {
        super(url);
    }

    /** 以同一字段名 key 上传多个文件；listener 可为 null，否则在主线程收到上传进度 */
    public PostRequest uploadFiles(String key, List<File> files, ProgressListener listener) {
        for (File file : files) {
            mFileKeys.add(key);
            mFiles.add(file);
        }
        mProgressListener = listener;
        return this;
    }

    @Override
    protected HttpURLConnection connect() throws IOException {
        HttpURLConnection conn = XHttp.getInstance().openConnection(mUrl);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        applyHeaders(conn);
        if (mFiles.isEmpty()) {
            byte[] body = encodeParams().getBytes(StandardCharsets.UTF_8);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
        } else {
            writeMultipart(conn);
        }
        return conn;
    }

    private void writeMultipart(HttpURLConnection conn) throws IOException {
        String boundary = "----XHttpBoundary" + System.nanoTime();
        ByteArrayOutputStream fields = new ByteArrayOutputStream();
        for (Map.Entry<String, String> e : mParams.entrySet()) {
            fields.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        List<byte[]> heads = new ArrayList<>();
        long total = fields.size();
        for (int i = 0; i < mFiles.size(); i++) {
            byte[] head = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + mFileKeys.get(i)
                    + "\"; filename=\"" + mFiles.get(i).getName()
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8);
            heads.add(head);
            total += head.length + mFiles.get(i).length() + 2;
        }
        byte[] end = ("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
        total += end.length;

        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        conn.setFixedLengthStreamingMode(total);
        long written = 0;
        try (OutputStream out = conn.getOutputStream()) {
            fields.writeTo(out);
            written += fields.size();
            byte[] buffer = new byte[8192];
            for (int i = 0; i < mFiles.size(); i++) {
                out.write(heads.get(i));
                written += heads.get(i).length;
                try (InputStream in = new FileInputStream(mFiles.get(i))) {
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        written += len;
                    }
                }
                out.write("\r\n".getBytes(StandardCharsets.UTF_8));
                written += 2;
                // Progress is posted only after each whole file and once at the end, whereas the
                // library's upload callback reports while the bytes are being written.
                progress(written, total);
            }
            out.write(end);
            progress(total, total);
        }
    }

    private void progress(final long written, final long total) {
        final ProgressListener listener = mProgressListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onProgress(written, total, written == total));
        }
    }

    /** 上传进度（每个文件写完时与全部写完时各回调一次） */
    public interface ProgressListener {
        void onProgress(long bytesWritten, long contentLength, boolean done);
    }
}
