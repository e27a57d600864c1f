/*
 * Test support that starts the survey and data server stubs and points the app at them. It also
 * clicks menu cells and reads dialogs as a user would. up() must run before any other call because
 * it fills the static fields. await repeatedly runs main-thread work until a condition holds, and
 * awaitDialog and register build on it.
 */
package com.telvenix.quest.server;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.telvenix.quest.R;
import com.telvenix.quest.TestApp;
import com.telvenix.quest.activity.MainActivity;
import com.telvenix.quest.utils.SettingSPUtils;
import com.telvenix.quest.utils.sdkinit.XHttpInit;
import com.telvenix.quest.utils.socket.SocketClient;
import com.telvenix.quest.utils.socket.SqlHelper;
import com.xuexiang.xpage.base.XPageActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import surveyserver.DataServer;
import surveyserver.SurveyServer;

/**
 * 测试与启动用：启动两个服务器替身并让应用指向它们；像用户一样点菜单、读对话框
 */
public final class Servers {

    /**
     * Static state set by up() and read directly by tests.
     */
    public static SurveyServer http;
    public static DataServer data;
    public static File uploads;

    private Servers() {
    }

    /**
     * 启动调查服务（pfx 不为 null 时走 HTTPS）和数据服务器，再像改了设置重启那样让应用用它们：
     * 基础地址设置经 XHttpInit 重新读取（MyApp.onCreate 的做法），数据服务器的地址和端口
     */
    public static void up(InputStream pfx) throws Exception {
        // A fresh temporary folder that receives uploaded files, handed to SurveyServer.
        uploads = Files.createTempDirectory("uploads").toFile();
        http = new SurveyServer(new File("stubs/surveyserver/data.json"), uploads, pfx);
        data = new DataServer();
        SettingSPUtils.getInstance().setBaseServer(http.url());
        // The base URL is read again, as at app startup, so HTTP calls go to the stub.
        XHttpInit.init(RuntimeEnvironment.getApplication());
        // Both socket address fields point to loopback, and the port comes from the data server.
        SqlHelper.url3 = SocketClient.url = "127.0.0.1";
        SocketClient.port = data.port();
    }

    public static void down() throws IOException {
        // Needs a prior up(); the fields are null until then.
        http.stop();
        data.stop();
    }

    /** 在“菜单”选项卡里点一格 */
    public static void menu(MainActivity main, String name) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        // Tab index 2 is the menu tab; idling lets it render before the cell is clicked.
        TestApp.idle();
        TestApp.clickText(main.getWindow().getDecorView(), name);
    }

    /** 在“菜单”选项卡里打开一个页面，返回页面所在的 Activity */
    public static XPageActivity page(MainActivity main, String name) {
        menu(main, name);
        return TestApp.openNext();
    }

    /** 等后台请求：运行主线程消息直到条件成立（最多 15 秒） */
    public static void await(BooleanSupplier done) {
        // Each round runs main-thread work, checks the condition, then sleeps 20 ms; after 15 s
        // the test fails.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            TestApp.idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // The message includes the latest dialog text and toast to show where the flow stopped.
        fail("等待超时；最近的对话框：" + dialog() + "，提示：" + TestApp.lastToast());
    }

    /** 等到最近的对话框显示含 part 的文字，返回对话框上的全部文字 */
    public static String awaitDialog(String part) {
        await(() -> dialog().contains(part));
        return dialog();
    }

    /** 最近显示的对话框上的文字 */
    public static String dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder sb = new StringBuilder();
        // An empty string when there is no dialog or it is no longer showing.
        if (dialog != null && dialog.isShowing()) {
            texts(dialog.getWindow().getDecorView(), sb);
        }
        return sb.toString();
    }

    private static void texts(View view, StringBuilder sb) {
        // Hidden views and their whole subtrees are skipped, so text that is not visible never
        // matches.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Each TextView contributes its text plus a newline, in depth-first order.
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    /** 在“注册”页注册本平板 */
    public static void register(MainActivity main, String dcd, String user) {
        Activity page = page(main, "注册");
        TestApp.type(page, R.id.et_code1, dcd);
        TestApp.type(page, R.id.et_code2, user);
        TestApp.click(page, R.id.btn_commit);
        awaitDialog("注册成功");
        // Finishing the registration page leaves the main activity in front for the next menu
        // click.
        page.finish();
    }
}
