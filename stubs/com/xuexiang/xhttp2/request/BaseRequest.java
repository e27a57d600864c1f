// 替身：代替 XHttp2 库的请求基类（仓库中取不到该库），只实现本应用用到的成员。
package com.xuexiang.xhttp2.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.ToNumberPolicy;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.XHttpSDK;
import com.xuexiang.xhttp2.callback.CallBack;
import com.xuexiang.xhttp2.exception.ApiException;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 请求公共部分：参数、请求头、后台执行、信封解析（格式见 XHttp 顶部说明）。
 */
public abstract class BaseRequest<R extends BaseRequest<R>> {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
        Thread thread = new Thread(r, "XHttp");
        thread.setDaemon(true);
        return thread;
    });
    private static final Gson GSON = new GsonBuilder()
            .setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER).create();

    protected final String mUrl;
    protected final Map<String, String> mParams = new LinkedHashMap<>();
    private final Map<String, String> mHeaders = new LinkedHashMap<>();
    private boolean mKeepJson;

    protected BaseRequest(String url) {
        mUrl = url;
    }

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    public R params(String key, Object value) {
        mParams.put(key, value == null ? "" : String.valueOf(value));
        return self();
    }

    public R headers(String key, String value) {
        mHeaders.put(key, value == null ? "" : value);
        return self();
    }

    /** true 且回调为 CallBack&lt;String&gt; 时，直接给响应原文，不解析信封 */
    public R keepJson(boolean keepJson) {
        mKeepJson = keepJson;
        return self();
    }

    /** 建立连接、写入请求体，返回待读取响应的连接 */
    protected abstract HttpURLConnection connect() throws IOException;

    protected void applyHeaders(HttpURLConnection conn) {
        for (Map.Entry<String, String> e : mHeaders.entrySet()) {
            conn.setRequestProperty(e.getKey(), e.getValue());
        }
    }

    protected String encodeParams() throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : mParams.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    /**
     * 后台执行请求；onStart 在调用线程（主线程）立即回调，其余回调投递到主线程。
     */
    @SuppressWarnings("unchecked")
    public <T> void execute(final CallBack<T> callBack) {
        // Here execute returns nothing and runs on a fixed pool of three threads, so a started
        // request cannot be cancelled; the XHttp2 library's execute returns an RxJava Disposable
        // instead.
        final Handler main = new Handler(Looper.getMainLooper());
        final Type type = typeOf(callBack);
        callBack.onStart();
        EXECUTOR.execute(() -> {
            try {
                String body = request();
                final Object result = mKeepJson && type == String.class ? body : parse(body, type);
                main.post(() -> {
                    callBack.onSuccess((T) result);
                    callBack.onCompleted();
                });
            } catch (final ApiException e) {
                log("error: " + e.getDetailMessage());
                main.post(() -> callBack.onError(e));
            }
        });
    }

    private String request() throws ApiException {
        HttpURLConnection conn = null;
        try {
            log("request " + mUrl + " " + mParams);
            conn = connect();
            int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String body = in == null ? "" : new String(XHttp.readAll(in), "UTF-8");
            log("response " + status + " " + body);
            if (status < 200 || status >= 300) {
                throw new ApiException("HTTP " + status + (body.isEmpty() ? "" : "：" + body), status);
            }
            return body;
        } catch (IOException e) {
            throw new ApiException(e, ApiException.NETWORK_ERROR);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static Object parse(String body, Type type) throws ApiException {
        JsonObject envelope;
        try {
            envelope = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiException("返回数据格式错误：" + body, ApiException.PARSE_ERROR);
        }
        JsonElement code = envelope.get("Code");
        JsonElement msg = envelope.get("Msg");
        if (code == null || code.isJsonNull()) {
            throw new ApiException("返回数据缺少 Code：" + body, ApiException.PARSE_ERROR);
        }
        if (code.getAsInt() != 0) {
            throw new ApiException(msg == null || msg.isJsonNull() ? "错误码 " + code : msg.getAsString(), code.getAsInt());
        }
        JsonElement data = envelope.get("Data");
        if (data == null || data.isJsonNull()) {
            return null;
        }
        if (type == String.class) {
            return data.isJsonPrimitive() ? data.getAsString() : data.toString();
        }
        try {
            return GSON.fromJson(data, type);
        } catch (RuntimeException e) {
            throw new ApiException("数据解析错误：" + e.getMessage(), ApiException.PARSE_ERROR);
        }
    }

    /** 回调子类声明的 CallBack 泛型参数，取不到时为 Object */
    private static Type typeOf(CallBack<?> callBack) {
        for (Class<?> c = callBack.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            Type sup = c.getGenericSuperclass();
            if (sup instanceof ParameterizedType && ((ParameterizedType) sup).getRawType() == CallBack.class) {
                Type t = ((ParameterizedType) sup).getActualTypeArguments()[0];
                return t instanceof Class || t instanceof ParameterizedType ? t : Object.class;
            }
        }
        return Object.class;
    }

    private static void log(String msg) {
        String tag = XHttpSDK.getDebugTag();
        if (tag != null) {
            Log.d(tag, msg);
        }
    }
}
