/*
 * Configures the app's HTTP stack and its update checker once at startup. init first sets up
 * XHttp: the base URL from saved settings, the TLS socket factory and hostname verifier, and the
 * timeout. It then registers XUpdate with fixed request parameters, a failure toast and
 * XHttpUpdateHttpService as its network layer. The integer preference "sslTry" picks a TLS variant
 * applied on top of the SSLSocketManager defaults. Every XHttp setup error is caught and printed,
 * so startup continues with whatever was applied before the failure.
 */
package com.telvenix.quest.utils.sdkinit;

import android.app.Application;

import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.XHttpSDK;
import com.xuexiang.xupdate.XUpdate;
import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.listener.OnUpdateFailureListener;
import com.xuexiang.xupdate.utils.UpdateUtils;
import com.xuexiang.xutil.data.SPUtils;
import com.xuexiang.xutil.tip.ToastUtils;
import com.telvenix.quest.MyApp;
import com.telvenix.quest.utils.SSLSocketFactoryCompat;
import com.telvenix.quest.utils.SSLSocketManager;
import com.telvenix.quest.utils.SettingSPUtils;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * XHttp初始化
 */
public final class XHttpInit {

    private XHttpInit() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 初始化
     */
    public static void init(Application application) {
        // XHttp is configured before XUpdate is registered, and XUpdate gets its HTTP service
        // object at that point.
        initXHttp(application);
        initUpdate(application);
    }

    // =============================================    XUpdate升级更新         =======================================

    private static void initUpdate(Application application) {

        // The app's version code and package name go with every update check as fixed parameters,
        // and debug logging follows MyApp.isDebug().
        XUpdate.get()
                .debug(MyApp.isDebug())
                .isWifiOnly(false)                               //不限于wifi下检查版本更新
                .isGet(true)                                    //使用get请求检查版本
                .isAutoMode(false)                               //非自动模式，可根据具体使用配置
                .param("versionCode", UpdateUtils.getVersionCode(application))     //设置默认公共请求参数
                .param("appKey", application.getPackageName())
                .setOnUpdateFailureListener(new OnUpdateFailureListener() { //设置版本更新出错的监听
                    @Override
                    public void onFailure(UpdateError error) {
                        // A failed check is only shown to the user as a toast with the error's
                        // text; nothing here retries it.
                        ToastUtils.toast(error.toString());
                    }
                })
                .supportSilentInstall(false)                     //不支持静默安装
                .setIUpdateHttpService(new XHttpUpdateHttpService())           //实现网络请求功能
                .init(application);
    }

    // =============================================    XHttp网络请求框架配置         =======================================

    private static void initXHttp(Application application) {
        try {
            XHttpSDK.init(application);
            XHttpSDK.debug("XHttp");
            // The base URL is read from SettingSPUtils once, at this call, so a server saved later
            // is not picked up by this setup.
            XHttpSDK.setBaseUrl(SettingSPUtils.getInstance().getBaseServer());
            XHttp.getInstance().setSocketFactory(SSLSocketManager.getSSLSocketFactory());
            XHttp.getInstance().setHostnameVerifier(SSLSocketManager.getHostnameVerifier());

            // Mode 1 applies the same SSLSocketManager factory and verifier again; a missing key
            // reads as 0 and keeps the defaults set just above.
            if (SPUtils.getInt(SPUtils.getDefaultSharedPreferences(), "sslTry", 0) == 1) {
                XHttp.getInstance().setSocketFactory(SSLSocketManager.getSSLSocketFactory());
                XHttp.getInstance().setHostnameVerifier(SSLSocketManager.getHostnameVerifier());
            }
            if (SPUtils.getInt(SPUtils.getDefaultSharedPreferences(), "sslTry", 0) == 2) {
                // Mode 2 loads certificates from a file in the app's assets; if opening it throws,
                // the catch below skips every later step, including the timeout.
                XHttp.getInstance().setCertificates(application.getAssets().open("yzsmart.cn.pfx"));
            }
            if (SPUtils.getInt(SPUtils.getDefaultSharedPreferences(), "sslTry", 0) == 3) {
                // Mode 3 replaces only the socket factory, built on the platform's default trust
                // manager; the hostname verifier set above stays in place.
                X509TrustManager trustManager = getDefaultTrustManager();
                SSLSocketFactory sslSocketFactory = new SSLSocketFactoryCompat(trustManager);
                XHttp.getInstance().setSocketFactory(sslSocketFactory);
            }

            //超时请求
            XHttp.getInstance().setTimeout(60000);  //1分钟
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Initialising the factory with a null KeyStore makes it use the platform's default trusted
     * CAs; the first X509TrustManager found is returned, and IllegalStateException is thrown if
     * there is none.
     */
    private static X509TrustManager getDefaultTrustManager() throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new IllegalStateException("No X509TrustManager available");
    }


}
