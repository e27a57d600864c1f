package com.telvenix.quest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.telvenix.quest.activity.LoginActivity;
import com.telvenix.quest.activity.MainActivity;
import com.telvenix.quest.utils.ProjectUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startUnpacksDatabaseShowsTabsAndOpensLogin() {
        MainActivity activity = TestApp.start();
        assertTrue(new File(Environment.getExternalStorageDirectory(), ProjectUtil.azlj + "/tnb18.db").exists());
        // 启动时的升级已建好视图
        assertTrue(com.telvenix.quest.utils.socket.H.iscz(MainActivity.database,
                "select name from sqlite_master where type='view' and name='V_调查对象表'"));
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("首页", tabs.getTabAt(0).getText());
        assertEquals("菜单", tabs.getTabAt(2).getText());
        assertEquals(LoginActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
        // 侧滑菜单：menu_titles / menu_icons 的六行
        activity.openMenu();
        assertTrue(activity.isMenuOpen());
        RecyclerView list = activity.findViewById(R.id.list);
        assertEquals(6, list.getAdapter().getItemCount());
    }
}
