/*
 * Checks the certificate-switch menu over five simulated restarts against an HTTPS survey server
 * built from the project's pfx. Each pass selects the switch item and confirms it. It then reruns
 * XHttpInit as startup would and checks for updates. The expected toast, and whether a client
 * certificate reached the server, depend on the sslTry value, which cycles 1 to 4 and back to 1.
 */
package com.telvenix.quest.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.telvenix.quest.TestApp;
import com.telvenix.quest.activity.MainActivity;
import com.telvenix.quest.utils.Utils;
import com.telvenix.quest.utils.sdkinit.XHttpInit;
import com.xuexiang.xutil.data.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 切换证书验证：sslTry 依次为 1、2、3、4 再回到 1，重启后 XHttpInit 按它配置 HTTPS：
 * 1、4 不校验证书；2 只信任 assets 里本项目的证书（yzsmart.cn.pfx），并以它作客户端证书；3 用系统信任的证书
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp")
public class CertificateTest {

    @After
    public void tearDown() throws Exception {
        Servers.down();
    }

    @Test
    public void switchCyclesSslTryAndRestartUsesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Servers.up(app.getAssets().open("yzsmart.cn.pfx"));
        // Index 2 is sslTry 3, system trust, the only mode expected to fail against this server.
        String[] results = {"已是最新版本", "已是最新版本", "检查更新失败", "已是最新版本", "已是最新版本"};
        for (int i = 0; i < results.length; i++) {
            MainActivity main = TestApp.start();
            Servers.menu(main, "切换证书验证");
            // i % 4 + 1 gives 1, 2, 3, 4, 1 for i = 0 to 4.
            assertEquals(i % 4 + 1, SPUtils.getInt(SPUtils.getDefaultSharedPreferences(), "sslTry", 0));
            TestApp.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
            assertTrue(main.isFinishing());
            // 重启：MyApp.onCreate 里的 XHttpInit 读 sslTry；再检查更新（HTTPS）
            XHttpInit.init(app);
            ShadowToast.reset();
            // Cleared so that only this pass's handshake can set it.
            Servers.http.clientCertificate = "";
            Utils.checkUpdate(app, true);
            Servers.await(() -> TestApp.lastToast() != null);
            assertTrue(i + "：" + TestApp.lastToast(), TestApp.lastToast().startsWith(results[i]));
            // Only i % 4 == 1, sslTry 2, sends the client certificate; String.valueOf keeps a null
            // value from throwing.
            assertEquals(i % 4 == 1, String.valueOf(Servers.http.clientCertificate).contains("O=telvenix quest"));
        }
    }
}
