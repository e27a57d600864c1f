/*
 * Download tests against the stub servers. registeredPage registers the tablet with a point code
 * and user and opens the download page. It then waits until the survey server holds a token for
 * that user, so the button is pressed only after login. The tests check the views built from the
 * downloaded people and schools, the server's reply once its tokens are cleared, an unregistered
 * tablet, a key that only later records carry, and a point without lists keeping its old rows.
 */
package com.telvenix.quest.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.telvenix.quest.R;
import com.telvenix.quest.TestApp;
import com.telvenix.quest.activity.MainActivity;
import com.telvenix.quest.utils.socket.SqlHelper;

import org.junit.Test;

/**
 * 下载数据：打开页面即登录，点下载依次取 调查对象表 和 学校信息表（本监测点的），列表视图随即有这些人和学校
 */
public class DownloadTest extends WithServers {

    private static int count(String sql) {
        return SqlHelper.getsl(MainActivity.database, sql);
    }

    /** 以 user 注册到监测点 dcd，打开“下载数据”页，等它登录好 */
    private static Activity registeredPage(String dcd, String user) {
        MainActivity main = TestApp.start();
        Servers.register(main, dcd, user);
        Activity page = Servers.page(main, "下载数据");
        // Opening the page logs in; waiting for the token keeps the click from racing that login.
        Servers.await(() -> Servers.http.tokens.containsValue(user));
        return page;
    }

    @Test
    public void downloadFillsPeopleAndSchoolsOfOwnPoint() {
        Activity page = registeredPage("110101", "张老师");
        TestApp.click(page, R.id.btn_commit);
        Servers.awaitDialog("下载成功");
        assertEquals(6, count("select count(*) from V_调查对象表"));
        assertEquals(2, count("select count(*) from V_学校问卷"));
        // Every downloaded person belongs to a school whose code starts with the tablet's own
        // point code.
        assertEquals(0, count("select count(*) from V_调查对象表 where 学校编码 not like '110101%'"));
        assertEquals("李雨桐|女|东城第一小学四年级1班|异常", SqlHelper.getstring(MainActivity.database,
                "select 姓名||'|'||性别||'|'||学校名称||年级||班级||'|'||血压异常 from V_调查对象表 where 个人编码='1101010102'"));
        // 人数 counts the people in each class; two students are in this one.
        assertEquals(2, count("select 人数 from V_学校信息 where 名称='东城第一小学四年级1班'"));

        // 服务器忘了登录（如重启过）：显示服务器的说明，已下载的数据不动
        Servers.http.tokens.clear();
        TestApp.click(page, R.id.btn_commit);
        Servers.awaitDialog("未登录或登录已失效");
        assertEquals(6, count("select count(*) from 调查对象表"));
    }

    @Test
    public void unregisteredTabletIsToldToRegister() {
        MainActivity main = TestApp.start();
        Activity page = Servers.page(main, "下载数据");
        TestApp.click(page, R.id.btn_commit);
        Servers.awaitDialog("尚未注册");
        assertFalse(SqlHelper.iscz(MainActivity.database, "select * from 调查对象表"));
    }

    @Test
    public void keysThatOnlyLaterRecordsCarryBecomeColumns() {
        Activity page = registeredPage("110102", "王老师");
        TestApp.click(page, R.id.btn_commit);
        Servers.awaitDialog("下载成功");
        // 只有第二个学生带 民族
        assertEquals("孙佳怡|,周子墨|回族", SqlHelper.getstring(MainActivity.database,
                "select group_concat(姓名||'|'||ifnull(民族,''), ',') from (select * from 调查对象表 order by 个人编码)"));
    }

    @Test
    public void pointWithoutListsFailsAndKeepsOldRows() {
        Activity page = registeredPage("110103", "赵老师");
        MainActivity.database.execSQL("insert into 调查对象表(个人编码, 姓名) values ('1101030101', '旧名单')");
        TestApp.click(page, R.id.btn_commit);
        // 出错时按钮恢复可点，提示出错（不是注册或下载成功）
        Servers.await(() -> page.findViewById(R.id.btn_commit).isEnabled());
        String dialog = Servers.dialog();
        assertTrue(dialog.startsWith("提示"));
        assertFalse(dialog.contains("成功"));
        // The row inserted before the click survives the failure.
        assertEquals(1, count("select count(*) from 调查对象表"));
    }
}
