/*
 * Supplies TLS parts that accept any server: a trust manager whose checks return without throwing,
 * a socket factory built on it, and a hostname verifier that returns true for every host.
 */
package com.telvenix.quest.utils;

import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * 不校验证书的 SSL 配置（XHttpInit 中 sslTry 为 0/1 时使用）
 */
public class SSLSocketManager {

    /**
     * 信任所有证书的 TrustManager
     */
    public static X509TrustManager getTrustManager() {
        return new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                // An empty accepted-issuer list; since checkServerTrusted never throws, every
                // certificate chain is accepted.
                return new X509Certificate[0];
            }
        };
    }

    public static SSLSocketFactory getSSLSocketFactory() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // A new context and factory are built on each call.
            context.init(null, new TrustManager[]{getTrustManager()}, new java.security.SecureRandom());
            return context.getSocketFactory();
        } catch (Exception e) {
            // Checked setup exceptions are rethrown as an unchecked IllegalStateException, so
            // callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 接受所有主机名
     */
    public static HostnameVerifier getHostnameVerifier() {
        return (hostname, session) -> true;
    }
}
