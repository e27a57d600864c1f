/*
 * Walks a new tablet from setting its password to registering. The empty-field checks must stop
 * before any request, and an unknown point code must store nothing. A known code stores the
 * server's answer in 系统设置表 and 服务器配置, and after a restart login goes straight through because the
 * tablet is already registered.
 */
package com.telvenix.quest.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.telvenix.quest.R;
import com.telvenix.quest.TestApp;
import com.telvenix.quest.activity.MainActivity;
import com.telvenix.quest.fragment.utils.UMenu8Fragment;
import com.telvenix.quest.utils.socket.SqlHelper;
import com.xuexiang.xpage.base.XPageActivity;

import org.junit.Test;

/**
 * 注册：新平板设好密码后进入注册页，监测点代码和平板使用人提交到调查服务，回答存入 系统设置表 和 服务器配置
 */
public class RegisterTest extends WithServers {

    @Test
    public void newTabletRegistersThenLoginNeedsNoRegistration() {
        TestApp.start();
        Activity login = TestApp.openNext();
        // Two matching entries set the password on a new tablet, which then opens the registration
        // page.
        TestApp.type(login, R.id.et_code1, "abc123");
        TestApp.type(login, R.id.et_code2, "abc123");
        TestApp.click(login, R.id.btn_commit);
        XPageActivity page = TestApp.openNext();
        assertTrue(page.getCurrentPage() instanceof UMenu8Fragment);

        TestApp.click(page, R.id.btn_commit);
        assertEquals("请输入监测点代码", TestApp.lastToast());
        TestApp.type(page, R.id.et_code1, "999999");
        TestApp.click(page, R.id.btn_commit);
        assertEquals("请输入平板使用人", TestApp.lastToast());
        // Both empty-field checks stop before contacting the server, so it has recorded no pads.
        assertTrue(Servers.http.pads.isEmpty());
        // 服务器不认识的监测点：显示服务器的说明，什么也不存
        TestApp.type(page, R.id.et_code2, "张老师");
        TestApp.click(page, R.id.btn_commit);
        Servers.awaitDialog("监测点代码 999999 不存在");
        assertFalse(SqlHelper.iscz(MainActivity.database, "select * from 系统设置表"));

        TestApp.type(page, R.id.et_code1, "110101");
        TestApp.click(page, R.id.btn_commit);
        Servers.awaitDialog("注册成功");
        // The server keys pads by point code and the device's MAC address; this first pad is named
        // with suffix -01.
        String pad = Servers.http.pads.get("110101/" + MainActivity.mac);
        assertEquals("110101-01", pad);
        assertEquals("110101|东城区监测点", SqlHelper.getstring(MainActivity.database, "select 监测点代码||'|'||监测点名称 from 系统设置表"));
        assertEquals(pad + "|张老师", SqlHelper.getstring(MainActivity.database, "select PAD名称||'|'||平板使用人 from 服务器配置"));

        // 重启后：侧滑菜单显示平板使用人；登录时已注册，不再打开注册页
        MainActivity main = TestApp.start();
        assertEquals("张老师", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
        login = TestApp.openNext();
        TestApp.type(login, R.id.et_code, "abc123");
        TestApp.click(login, R.id.btn_commit);
        assertEquals("登录成功", TestApp.lastToast());
        // No further activity starts after login, so the registration page is skipped.
        assertNull(TestApp.nextStarted());
    }
}
