/*
 * Tests of LoginActivity. They cover setting the first password when none is stored and logging in
 * with the stored password. They also cover changing the password with either the old password or
 * a code derived from the current time. startLogin starts the app, may store a password and then
 * opens the activity started next, which is the login screen. Outcomes are read from the last
 * toast, the pwd table, the next page opened and whether the activity is finishing.
 */
package com.telvenix.quest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telvenix.quest.activity.LoginActivity;
import com.telvenix.quest.activity.MainActivity;
import com.telvenix.quest.fragment.utils.UMenu8Fragment;
import com.telvenix.quest.utils.socket.SqlHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 登录：首次设置密码（Login2Fragment）、输入密码登录（Login1Fragment）、修改密码（Login3Fragment）
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private static String pwd() {
        // With no row stored, the tests expect "" from this read.
        return SqlHelper.getstring(MainActivity.database, "select pwd from pwd");
    }

    private static LoginActivity startLogin(String password) {
        TestApp.start();
        if (password != null) {
            // The password is stored after start-up but before the login activity opens, so the
            // activity finds it.
            MainActivity.database.execSQL("insert into pwd(pwd) values (?)", new Object[]{password});
        }
        return TestApp.openNext();
    }

    private static void register() {
        // Seeds the two tables that the registered-tablet test relies on.
        MainActivity.database.execSQL("CREATE TABLE IF NOT EXISTS 服务器配置 (PAD名称 VARCHAR(100), 平板使用人 VARCHAR(100))");
        MainActivity.database.execSQL("insert into 系统设置表(监测点代码, 监测点名称) values ('110101', '测试监测点')");
    }

    @Test
    public void firstPasswordIsSetThenRegistrationOpens() {
        LoginActivity login = startLogin(null);
        TestApp.type(login, R.id.et_code1, "abc123");
        TestApp.type(login, R.id.et_code2, "abc123");
        TestApp.click(login, R.id.btn_commit);
        assertEquals("abc123", pwd());
        // On a tablet without those tables, saving the first password opens the UMenu8Fragment
        // page next.
        assertEquals(UMenu8Fragment.class.getName(), TestApp.nextPage());
        assertTrue(login.isFinishing());
    }

    @Test
    public void firstPasswordRefusesEmptyDifferentAndShort() {
        LoginActivity login = startLogin(null);
        // The checks run in this order: empty, then mismatched, then fewer than 6 characters, each
        // with its own toast.
        TestApp.click(login, R.id.btn_commit);
        assertEquals("请输入密码", TestApp.lastToast());
        TestApp.type(login, R.id.et_code1, "abc123");
        TestApp.type(login, R.id.et_code2, "abc124");
        TestApp.click(login, R.id.btn_commit);
        assertEquals("两次密码不同", TestApp.lastToast());
        TestApp.type(login, R.id.et_code1, "abc12");
        TestApp.type(login, R.id.et_code2, "abc12");
        TestApp.click(login, R.id.btn_commit);
        assertEquals("密码必须大于等于6位", TestApp.lastToast());
        // No refused attempt is saved.
        assertEquals("", pwd());
        assertFalse(login.isFinishing());
    }

    @Test
    public void loginWithRightPasswordOnRegisteredTablet() {
        TestApp.start();
        register();
        MainActivity.database.execSQL("insert into pwd(pwd) values ('abc123')");
        LoginActivity login = TestApp.openNext();
        TestApp.type(login, R.id.et_code, "abc123");
        TestApp.click(login, R.id.btn_commit);
        assertEquals("登录成功", TestApp.lastToast());
        assertTrue(login.isFinishing());
        // On a registered tablet a successful login starts no further page.
        assertNull(TestApp.nextStarted());
    }

    @Test
    public void loginOnUnregisteredTabletOpensRegistration() {
        LoginActivity login = startLogin("abc123");
        TestApp.type(login, R.id.et_code, "abc123");
        TestApp.click(login, R.id.btn_commit);
        assertEquals(UMenu8Fragment.class.getName(), TestApp.nextPage());
    }

    @Test
    public void loginRefusesWrongAndEmptyPassword() {
        LoginActivity login = startLogin("abc123");
        TestApp.click(login, R.id.btn_commit);
        assertEquals("请输入密码", TestApp.lastToast());
        TestApp.type(login, R.id.et_code, "abc124");
        TestApp.click(login, R.id.btn_commit);
        assertEquals("密码错误", TestApp.lastToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void changePasswordWithOldPassword() {
        LoginActivity login = startLogin("abc123");
        // btn_edit switches to change mode, where et_code takes the old password or the fallback
        // code.
        TestApp.click(login, R.id.btn_edit);
        TestApp.type(login, R.id.et_code, "abc999");
        TestApp.type(login, R.id.et_code1, "new456");
        TestApp.type(login, R.id.et_code2, "new456");
        TestApp.click(login, R.id.btn_commit);
        // A wrong old password is refused even though both new fields match.
        assertEquals("密码错误", TestApp.lastToast());
        TestApp.type(login, R.id.et_code, "abc123");
        TestApp.click(login, R.id.btn_commit);
        assertEquals("设置成功", TestApp.lastToast());
        assertEquals("new456", pwd());
        // 回到输入密码登录
        TestApp.type(login, R.id.et_code, "new456");
        TestApp.click(login, R.id.btn_commit);
        assertEquals("登录成功", TestApp.lastToast());
    }

    @Test
    public void changePasswordWithFallbackCode() throws Exception {
        LoginActivity login = startLogin("abc123");
        TestApp.click(login, R.id.btn_edit);
        // 备用码：星期（周一=1 … 周日=7）+ HHddMM + 盐 的 MD5 前 4 位，不分大小写
        Calendar now = Calendar.getInstance();
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so subtracting 1 gives Monday = 1 and
        // Sunday = 0, which is then mapped to 7.
        int week = now.get(Calendar.DAY_OF_WEEK) - 1;
        // The plain text is the weekday digit, then hour, day and month as two digits each, then a
        // fixed suffix.
        String plain = (week == 0 ? 7 : week) + new SimpleDateFormat("HHddMM").format(new Date()) + ";';$%#@";
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(plain.getBytes())) {
            // Each byte becomes two lowercase hex digits; only the first four are typed,
            // uppercased, to test case-insensitive matching.
            hex.append(String.format("%02x", b));
        }
        TestApp.type(login, R.id.et_code, hex.substring(0, 4).toUpperCase());
        TestApp.type(login, R.id.et_code1, "new456");
        TestApp.type(login, R.id.et_code2, "new457");
        TestApp.click(login, R.id.btn_commit);
        assertEquals("两次密码不同", TestApp.lastToast());
        TestApp.type(login, R.id.et_code2, "new456");
        TestApp.click(login, R.id.btn_commit);
        // Once the code is accepted, a mismatched pair is still refused, and a matching pair is
        // saved.
        assertEquals("new456", pwd());
    }
}
