/*
 * Robolectric checks of the side menu driven from the running MainActivity: the About page's
 * version text and its five-tap switch to online mode, and how the settings switches persist and
 * change the questionnaire WebView. They also cover the logout confirmation and the back key,
 * which closes the drawer before a double press exits. Helpers in TestApp and Menu start the app,
 * open drawer items by index and return the next started page, so each test calls TestApp.start
 * and then nextStarted before opening a page.
 */
package com.telvenix.quest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.telvenix.quest.activity.MainActivity;
import com.telvenix.quest.fragment.AboutFragment;
import com.telvenix.quest.fragment.SettingFragment;
import com.telvenix.quest.fragment.homes.Main2Activity;
import com.telvenix.quest.utils.socket.UpdateManager;
import com.xuexiang.xhttp2.XHttpSDK;
import com.xuexiang.xpage.base.XPageActivity;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.xuexiang.xutil.data.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 侧滑菜单：关于（版本号、连点切换在线模式、检查更新、设置）、退出登录；主界面按两次返回键退出
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @After
    public void offline() {
        // onLine is static and would survive into the next test in the same JVM, so it is reset
        // after each one.
        UpdateManager.onLine = false;
    }

    /** 从侧滑菜单打开“关于”，返回页面视图 */
    private static View about() {
        return about(TestApp.start());
    }

    private static View about(MainActivity main) {
        TestApp.nextStarted();
        Menu.drawer(main, 3);
        XPageActivity page = TestApp.openNext();
        // Drawer item 3 must open AboutFragment; this fails if the menu order changes.
        assertTrue(page.getCurrentPage() instanceof AboutFragment);
        return page.getCurrentPage().getView();
    }

    @Test
    public void aboutShowsVersionAndContinuousClicksSwitchOnline() throws Exception {
        MainActivity main = TestApp.start();
        View page = about(main);
        TextView version = page.findViewById(R.id.version);
        assertEquals("版本号：7.2", version.getText().toString());
        // The first tap leaves onLine false; four more, five in all, switch it on and show the
        // toast.
        version.performClick();
        assertFalse(UpdateManager.onLine);
        for (int i = 0; i < 4; i++) {
            version.performClick();
        }
        assertTrue(UpdateManager.onLine);
        assertEquals("切换为在线模式！", TestApp.lastToast());

        // 在线模式：从列表打开的问卷页面取自数据服务器地址（测试中是本机）
        Lists.download(1);
        XPageActivity list = Lists.openFromGrid(main, "视力检查", null);
        Lists.tap(list, 0);
        Main2Activity questionnaire = TestApp.openNext();
        // Only the prefix is compared, so any value after r= passes.
        String url = shadowOf(questionnaire.<WebView>findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:86/etjz21/D3.html?r="));

        // 检查更新：连不上服务器时提示失败（自动检查只记日志）
        XHttpSDK.setBaseUrl("http://127.0.0.1:9");
        TestApp.clickText(page, "检查更新");
        // The failure arrives asynchronously, so the loop polls up to 100 times at 100 ms, about
        // 10 seconds, running pending tasks through TestApp.idle until the failure toast shows.
        for (int i = 0; i < 100 && !String.valueOf(TestApp.lastToast()).startsWith("检查更新失败"); i++) {
            Thread.sleep(100);
            TestApp.idle();
        }
        assertTrue(TestApp.lastToast(), TestApp.lastToast().startsWith("检查更新失败"));
    }

    /** 像列表页那样打开问卷页面 */
    private static WebView questionnaire(String url) {
        // Extras as the list page sends them: type 学生, code 1001 and the page file name as url.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main2Activity.class)
                .putExtra("type", "学生").putExtra("code", "1001").putExtra("url", url);
        // setup runs the activity through create, start and resume, so the WebView settings are
        // applied before they are read.
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class, intent).setup().get();
        TestApp.idle();
        return activity.findViewById(R.id.webView);
    }

    private static View settings(View about) {
        TestApp.clickText(about, "设置");
        XPageActivity page = TestApp.openNext();
        assertTrue(page.getCurrentPage() instanceof SettingFragment);
        return page.getCurrentPage().getView();
    }

    private static boolean checked(View page, int id) {
        return ((SuperTextView) page.findViewById(id)).getSwitchIsChecked();
    }

    @Test
    public void settingsSwitchesAreKeptAndReadByQuestionnairePage() {
        View about = about();
        // 默认：自适应缩放开、硬件加速关
        WebView web = questionnaire("D3.html");
        assertTrue(web.getSettings().getUseWideViewPort());
        assertEquals(View.LAYER_TYPE_SOFTWARE, web.getLayerType());

        View page = settings(about);
        assertTrue(checked(page, R.id.stv_save));
        assertFalse(checked(page, R.id.stv_hard));
        // Each click flips one switch, saved in default SharedPreferences under isFontZoom and
        // isHardWare; the getBoolean fallbacks are the opposite of the expected values, so the
        // asserts pass only if the keys were written.
        page.findViewById(R.id.stv_save).performClick();
        page.findViewById(R.id.stv_hard).performClick();
        SharedPreferences sp = SPUtils.getDefaultSharedPreferences();
        assertFalse(sp.getBoolean("isFontZoom", true));
        assertTrue(sp.getBoolean("isHardWare", false));
        // 再打开设置仍是保存的值
        page = settings(about);
        // A freshly opened SettingFragment shows the saved values, not its defaults.
        assertFalse(checked(page, R.id.stv_save));
        assertTrue(checked(page, R.id.stv_hard));

        // A new questionnaire activity picks up the changed settings: wide viewport off and a
        // hardware layer.
        web = questionnaire("D3.html");
        assertFalse(web.getSettings().getUseWideViewPort());
        assertEquals(View.LAYER_TYPE_HARDWARE, web.getLayerType());
        // A1.html 总用软件渲染
        assertEquals(View.LAYER_TYPE_SOFTWARE, questionnaire("A1.html").getLayerType());
    }

    @Test
    public void drawerLogoutAsksThenExits() {
        MainActivity main = TestApp.start();
        TestApp.nextStarted();
        Menu.drawer(main, 5);
        assertEquals("确定要退出登录吗？", Menu.content());
        // The negative button only closes the dialog; the second round confirms, and then the
        // activity finishes.
        Menu.alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestApp.idle();
        assertFalse(main.isFinishing());
        Menu.drawer(main, 5);
        Menu.positive();
        assertTrue(main.isFinishing());
    }

    private static void back(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TestApp.idle();
    }

    @Test
    public void backClosesMenuFirstThenTwiceExits() {
        MainActivity main = TestApp.start();
        TestApp.nextStarted();
        main.openMenu();
        assertTrue(main.isMenuOpen());
        // The first back only closes the open drawer, the second shows the exit hint, and the
        // third, sent right after, finishes the activity.
        back(main);
        assertFalse(main.isMenuOpen());
        assertFalse(main.isFinishing());
        back(main);
        assertEquals("再按一次退出程序", TestApp.lastToast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }
}
