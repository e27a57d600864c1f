/*
 * Before MyApp's own startup runs, it points the stored HTTP base address and both socket hosts at
 * the loopback address.
 */
package com.telvenix.quest;

import com.telvenix.quest.utils.socket.SocketClient;
import com.telvenix.quest.utils.socket.SqlHelper;

/**
 * 测试和启动命令用的应用：先把服务器设置指向本机，再按 MyApp 启动，
 * 从不连接代码里写的服务器地址（需要服务器的测试再把设置指向本机的替身服务器）
 */
public class TestMyApp extends MyApp {

    /**
     * 本机上没有服务在听的地址
     */
    public static final String LOCAL_SERVER = "http://127.0.0.1:9";

    @Override
    public void onCreate() {
        // commit() writes synchronously, so the setting is stored before super.onCreate() runs.
        getSharedPreferences("settings", MODE_PRIVATE).edit().putString("base_server", LOCAL_SERVER).commit();
        SqlHelper.url3 = "127.0.0.1";
        SocketClient.url = "127.0.0.1";
        super.onCreate();
    }
}
