/*
 * Update tests against the survey server stub. Upgrading to the formal version offers the newer
 * version in a dialog, downloads the APK after the positive button, and hands the file to the
 * package installer. The update check from the About page reports no new version.
 */
package com.telvenix.quest.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.telvenix.quest.R;
import com.telvenix.quest.TestApp;
import com.telvenix.quest.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

/**
 * 升级到正式版（正式版 63 比本应用 62 新：提示、下载、交给安装程序）和 检查更新（测试版 62：已是最新版本）
 */
public class UpdateTest extends WithServers {

    @Test
    public void formalVersionIsOfferedDownloadedAndInstalled() throws Exception {
        MainActivity main = TestApp.start();
        Activity page = Servers.page(main, "升级到正式版");
        TestApp.click(page, R.id.btn_commit);
        // Waits for the offer dialog, which appears only after the background request answers.
        Servers.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否升级到 7.3 版本？", shadowOf(offer).getTitle().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the download finishes and an intent to open the file has been started.
        Servers.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = TestApp.nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installed file must match the server's APK byte for byte.
        assertArrayEquals(Servers.http.apk(), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void checkFromAboutReportsNoNewVersion() {
        MainActivity main = TestApp.start();
        TestApp.clickText(main.getWindow().getDecorView(), "关于");
        Activity about = TestApp.openNext();
        TestApp.clickText(about.getWindow().getDecorView(), "检查更新");
        // String.valueOf turns a missing toast into "null", so waiting never throws.
        Servers.await(() -> String.valueOf(TestApp.lastToast()).startsWith("已是最新版本"));
    }
}
