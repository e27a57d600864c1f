/*
 * Wraps the private "settings" SharedPreferences as a lazily created singleton holding the API
 * server address, a login token and the login user. Setters write with apply, so the in-memory
 * value changes at once and the disk write happens in the background. Getters fall back to
 * defaults for keys never set.
 */
package com.telvenix.quest.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvenix.quest.utils.socket.UpdateManager;
import com.xuexiang.xutil.XUtil;

/**
 * 应用设置（SharedPreferences "settings"），上下文取自 XUtil 的应用上下文
 */
public final class SettingSPUtils {
    private static final String KEY_BASE_SERVER = "base_server";
    private static final String KEY_LOGIN_TOKEN = "login_token";
    private static final String KEY_LOGIN_USER = "login_user";
    /**
     * volatile together with the double check in getInstance, so only one instance is built and
     * other threads see it fully constructed.
     */
    private static volatile SettingSPUtils sInstance;
    private final SharedPreferences sp;

    private SettingSPUtils(Context context) {
        sp = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static SettingSPUtils getInstance() {
        if (sInstance == null) {
            synchronized (SettingSPUtils.class) {
                if (sInstance == null) {
                    // Uses the context held by XUtil, so XUtil must already have one before the
                    // first call.
                    sInstance = new SettingSPUtils(XUtil.getContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * 接口服务器地址，默认 http:// + UpdateManager.IP
     */
    public String getBaseServer() {
        // The default is rebuilt from UpdateManager.IP on every call and never stored, so it
        // follows changes to IP until setBaseServer saves a value.
        return sp.getString(KEY_BASE_SERVER, "http://" + UpdateManager.IP);
    }

    public void setBaseServer(String url) {
        sp.edit().putString(KEY_BASE_SERVER, url).apply();
    }

    public String getLoginToken() {
        // Token and user both default to "" when never saved.
        return sp.getString(KEY_LOGIN_TOKEN, "");
    }

    public void setLoginToken(String token) {
        sp.edit().putString(KEY_LOGIN_TOKEN, token).apply();
    }

    public String getLoginUser() {
        return sp.getString(KEY_LOGIN_USER, "");
    }

    public void setLoginUser(String user) {
        sp.edit().putString(KEY_LOGIN_USER, user).apply();
    }
}
