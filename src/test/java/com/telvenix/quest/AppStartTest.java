/*
 * Robolectric tests of how MainActivity starts up. The first test checks that start-up copies the
 * database to external storage and builds a view. It also checks the three tabs, the launch of
 * LoginActivity and the six-row side menu. The second test puts a plain file where the database
 * directory goes and expects an error dialog instead of a database. The third grants only one of
 * four permissions and expects the activity to finish without a database and without starting
 * anything.
 */
package com.telvenix.quest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.telvenix.quest.activity.LoginActivity;
import com.telvenix.quest.activity.MainActivity;
import com.telvenix.quest.utils.ProjectUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startUnpacksDatabaseShowsTabsAndOpensLogin() {
        MainActivity activity = TestApp.start();
        // The file lives in the ProjectUtil.azlj directory, the same path that the unpack-failure
        // test blocks with a plain file.
        assertTrue(new File(Environment.getExternalStorageDirectory(), ProjectUtil.azlj + "/tnb18.db").exists());
        // 启动时的升级已建好视图
        assertTrue(com.telvenix.quest.utils.socket.SqlHelper.iscz(MainActivity.database,
                "select name from sqlite_master where type='view' and name='V_调查对象表'"));
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // Tab 0 and tab 2 are checked by their text; Menu.grid selects tab 2 to reach the menu
        // grid.
        assertEquals(3, tabs.getTabCount());
        assertEquals("首页", tabs.getTabAt(0).getText());
        assertEquals("菜单", tabs.getTabAt(2).getText());
        // Start-up launches the login screen first; other helpers discard this intent before they
        // look for the intents they care about.
        assertEquals(LoginActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
        // 侧滑菜单：menu_titles / menu_icons 的六行
        activity.openMenu();
        assertTrue(activity.isMenuOpen());
        RecyclerView list = activity.findViewById(R.id.list);
        assertEquals(6, list.getAdapter().getItemCount());
    }

    @Test
    public void failedUnpackShowsErrorInsteadOfCrashing() throws Exception {
        // 数据库目录的位置被一个普通文件占着，复制不出数据库
        assertTrue(new File(Environment.getExternalStorageDirectory(), ProjectUtil.azlj).createNewFile());
        TestApp.start();
        assertNull(MainActivity.database);
        // The error is shown in a dialog, and the activity is not allowed to crash.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(TestApp.nextStarted());
    }

    @Test
    public void partlyGrantedPermissionsExitWithoutTouchingStorage() {
        // database is a static field, so it is cleared first to stop a handle left by an earlier
        // test from passing the null check.
        MainActivity.database = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 请求权限的界面
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, TestApp.nextStarted().getAction());
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
        int denied = PackageManager.PERMISSION_DENIED;
        // The grant results follow the order of perms: three are denied and CAMERA is granted, so
        // the grant is only partial.
        activity.onRequestPermissionsResult(0, perms, new int[]{denied, denied, denied, PackageManager.PERMISSION_GRANTED});
        // Queued main-thread work runs before the checks, so the finish request has taken effect.
        TestApp.idle();
        assertNull(MainActivity.database);
        assertNull(TestApp.nextStarted());
        assertTrue(activity.isFinishing());
    }
}
