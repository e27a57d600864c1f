// 替身：代替 XHttp2 库的 XHttp（仓库中取不到该库），只实现本应用用到的成员。
//
// 服务端约定（服务端替身须照此实现）：
//   请求：XHttp.post("/appservice/xxx") → POST 到 XHttpSDK.getBaseUrl() + "/appservice/xxx"。
//     - 只有参数时：Content-Type: application/x-www-form-urlencoded; charset=UTF-8，参数 UTF-8 URL 编码。
//     - 带文件时：multipart/form-data，参数为普通字段，每个文件一个 part（字段名同 uploadFiles 的 key，
//       filename 为文件名，Content-Type: application/octet-stream）。
//     - headers(...) 原样作为 HTTP 头发送（如 Authorization: <登录返回的 token>）。
//     - XHttp.get(url) 把参数拼成查询串后 GET。
//   响应（HTTP 200，UTF-8 JSON 信封）：
//     {"Code":0,"Msg":"说明","Data":<数据>}
//     - Code 为 0 表示成功，Data 按回调的泛型类型交给 onSuccess：
//         CallBack<String>：Data 为 JSON 字符串时给其值，为对象/数组/数字时给其 JSON 原文，缺省或 null 给 null；
//         CallBack<Object>：Gson 解析为 Object，数组 → java.util.ArrayList，对象 → com.google.gson.internal.LinkedTreeMap，
//                           数字 → LazilyParsedNumber（toString 保持原文，如 63 而不是 63.0）；
//         其他类型：Gson 解析为该类型。
//     - Code 非 0：onError(new ApiException(Msg, Code))。
//     - 非 2xx 状态：onError，code 为 HTTP 状态码，消息含响应正文；读写失败：onError(异常消息, NETWORK_ERROR)；
//       不是上面格式的 JSON：onError(PARSE_ERROR)。
//     - 请求设了 keepJson(true) 且回调为 CallBack<String> 时，不解信封，onSuccess 直接给响应原文。
package com.xuexiang.xhttp2;

import com.xuexiang.xhttp2.request.GetRequest;
import com.xuexiang.xhttp2.request.PostRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * 请求入口与连接配置（HTTPS 套接字工厂、主机名校验、超时）。
 */
public final class XHttp {

    private static final XHttp sInstance = new XHttp();

    private SSLSocketFactory mSocketFactory;
    private HostnameVerifier mHostnameVerifier;
    private int mTimeout = 15000;

    private XHttp() {
    }

    public static XHttp getInstance() {
        return sInstance;
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public XHttp setSocketFactory(SSLSocketFactory socketFactory) {
        mSocketFactory = socketFactory;
        return this;
    }

    public XHttp setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        mHostnameVerifier = hostnameVerifier;
        return this;
    }

    /** 连接与读取超时（毫秒） */
    public XHttp setTimeout(long timeoutMillis) {
        mTimeout = (int) timeoutMillis;
        return this;
    }

    /**
     * 只信任给定的证书。每个流可以是 X.509 证书（PEM/DER），也可以是空密码的 PKCS12（.pfx）；
     * PKCS12 里的私钥同时作为客户端证书。流读完后关闭。
     */
    public XHttp setCertificates(InputStream... certificates) {
        try {
            KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
            trust.load(null, null);
            KeyManagerFactory kmf = null;
            int n = 0;
            for (InputStream in : certificates) {
                byte[] data = readAll(in);
                Collection<? extends Certificate> certs = readX509(data);
                if (certs.isEmpty()) {
                    KeyStore p12 = KeyStore.getInstance("PKCS12");
                    p12.load(new ByteArrayInputStream(data), new char[0]);
                    certs = certificatesOf(p12);
                    kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                    kmf.init(p12, new char[0]);
                }
                for (Certificate cert : certs) {
                    trust.setCertificateEntry("cert" + (n++), cert);
                }
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trust);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf == null ? null : kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            mSocketFactory = context.getSocketFactory();
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalArgumentException("证书加载失败：" + e.getMessage(), e);
        }
        return this;
    }

    private static Collection<? extends Certificate> readX509(byte[] data) {
        try {
            return CertificateFactory.getInstance("X.509").generateCertificates(new ByteArrayInputStream(data));
        } catch (CertificateException | RuntimeException e) {
            return new ArrayList<>();
        }
    }

    private static List<Certificate> certificatesOf(KeyStore store) throws GeneralSecurityException {
        List<Certificate> list = new ArrayList<>();
        for (Enumeration<String> aliases = store.aliases(); aliases.hasMoreElements(); ) {
            String alias = aliases.nextElement();
            Certificate[] chain = store.getCertificateChain(alias);
            if (chain != null) {
                list.addAll(Arrays.asList(chain));
            } else if (store.getCertificate(alias) != null) {
                list.add(store.getCertificate(alias));
            }
        }
        return list;
    }

    /**
     * 读完并关闭输入流
     */
    public static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = input.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        }
    }

    /**
     * 打开连接：相对地址拼在 XHttpSDK.getBaseUrl() 后，
     * 设置超时；HTTPS 连接套用已设置的套接字工厂与主机名校验。
     */
    public HttpURLConnection openConnection(String url) throws IOException {
        String full = url;
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            full = XHttpSDK.getBaseUrl() + (url.startsWith("/") ? url : "/" + url);
        }
        // Requests here go through the platform HttpURLConnection, whereas the XHttp2 library
        // sends them through OkHttp by way of Retrofit and RxJava.
        HttpURLConnection conn = (HttpURLConnection) new URL(full).openConnection();
        conn.setConnectTimeout(mTimeout);
        conn.setReadTimeout(mTimeout);
        conn.setUseCaches(false);
        if (conn instanceof HttpsURLConnection) {
            if (mSocketFactory != null) {
                ((HttpsURLConnection) conn).setSSLSocketFactory(mSocketFactory);
            }
            if (mHostnameVerifier != null) {
                ((HttpsURLConnection) conn).setHostnameVerifier(mHostnameVerifier);
            }
        }
        return conn;
    }
}
