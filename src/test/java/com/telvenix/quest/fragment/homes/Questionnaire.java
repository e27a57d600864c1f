/*
 * Helpers that drive the questionnaire screens under Robolectric and play the part of the page
 * script. start() seeds a registered tablet with two students and one school. openList, openPart
 * and openPerson click through grid, list and drawer rows to reach a Main2Activity, and contact()
 * fetches the bridge object the tests call directly. Calls from Java back into the page arrive as
 * javascript: URLs that PageWebView appends to the static js list, which start() empties first.
 * Every action ends with TestApp.idle() before assertions read the database or js.
 */
package com.telvenix.quest.fragment.homes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvenix.quest.R;
import com.telvenix.quest.TestApp;
import com.telvenix.quest.activity.MainActivity;
import com.telvenix.quest.utils.socket.SqlHelper;
import com.xuexiang.xpage.base.XPageActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * 测试用：启动应用，从首页宫格打开列表页，点调查对象、在抽屉里点部分，打开 Main2Activity；
 * 页面一侧（Robolectric 的 WebView 不运行 JavaScript）由测试像页面脚本那样调用 contact 桥，
 * Java 送回页面的 javascript: 地址记在 PageWebView.js 里。
 */
final class Questionnaire {
    /**
     * Z separates a column name from its value and J ends a pair, both in data sent by saveNow and
     * in the show(...) strings the assertions expect back.
     */
    static final String Z = "YCJRZPP89", J = "YCJRJMH89";

    private Questionnaire() {
    }

    /** 记下 WebView 载入的每个地址（Java 调用页面函数用 loadUrl("javascript:…")） */
    @Implements(WebView.class)
    public static class PageWebView extends ShadowWebView {
        /**
         * Static and shared by every WebView, so it keeps growing across pages until start()
         * clears it; entries are in load order, so the last one is the latest call into the page.
         */
        static final List<String> js = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            // The URL is recorded before delegating, so it is kept even though no script runs.
            js.add(url);
            super.loadUrl(url);
        }
    }

    static SQLiteDatabase db() {
        return MainActivity.database;
    }

    static String get(String sql) {
        return SqlHelper.getstring(db(), sql);
    }

    /** 启动应用，平板已注册，下载过两名学生和一所学校 */
    static MainActivity start() {
        // Cleared first because the static list would otherwise still hold calls from an earlier
        // test.
        PageWebView.js.clear();
        MainActivity main = TestApp.start();
        TestApp.nextStarted();//登录界面
        // IF NOT EXISTS lets this work whether or not the app already made the table; the row
        // inserted next gives the tablet a PAD name and user.
        db().execSQL("CREATE TABLE IF NOT EXISTS 服务器配置 (PAD名称 VARCHAR(100), 平板使用人 VARCHAR(100))");
        db().execSQL("insert into 服务器配置(PAD名称, 平板使用人) values ('PAD-01', '测试员')");
        db().execSQL("insert into 调查对象表(个人编码, 姓名, 性别, 学校名称, 年级, 班级) values "
                + "('S001', '张三', '1', '第一中学', '七年级', '1班'), ('S002', '李四', '2', '第一中学', '七年级', '1班')");
        db().execSQL("insert into 学校信息表(gid, 学校编码, 学校名称) values ('g1', 'X01', '第一中学')");
        return main;
    }

    /** 在首页宫格点 name，打开它的列表页 */
    static XPageActivity openList(MainActivity main, String name) {
        clickRow(main.getWindow().getDecorView(), name);
        return TestApp.openNext();
    }

    /** 在列表里点显示 row 的行，再在抽屉里点 part：打开的问卷 */
    static Main2Activity openPart(XPageActivity list, String row, String part) {
        clickRow(list.getWindow().getDecorView(), row);
        // The row click shows a drawer dialog, and the part is then searched only inside the
        // latest dialog.
        Dialog drawer = ShadowDialog.getLatestDialog();
        clickRow(drawer.getWindow().getDecorView(), part);
        return TestApp.openNext();
    }

    /** 列表页直接打开问卷（测量类列表不经抽屉） */
    static Main2Activity openPerson(XPageActivity list, String row) {
        clickRow(list.getWindow().getDecorView(), row);
        return TestApp.openNext();
    }

    static Main2Activity.Contact contact(Activity page) {
        WebView webView = page.findViewById(R.id.webView);
        // The cast throws ClassCastException if something other than a Main2Activity.Contact is
        // registered as "contact".
        return (Main2Activity.Contact) shadowOf(webView).getJavascriptInterface("contact");
    }

    /** 页面载入的 HTML */
    static String html(Activity page) {
        WebView webView = page.findViewById(R.id.webView);
        // The page arrives through loadDataWithBaseURL, so its HTML is read back from the last
        // such call; tests look in it for the table name.
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    /** 页面打开时脚本做的：取 个人编码、调查对象信息、当前进度和本部分已存的一行 */
    static void load(Main2Activity.Contact contact, String table) {
        contact.czbm("个人编码", table);
        contact.mr(table);
        // Runs the work the two calls posted, so their show(...) replies are in js before
        // assertions.
        TestApp.idle();
    }

    /** 像页面的保存按钮那样发送 列名、值 对；离上次保存（或打开页面）须过 1.5 秒 */
    static void save(Main2Activity.Contact contact, String table, String... pairs) throws InterruptedException {
        // 1600 ms clears the page's 1.5-second gap between saves with 100 ms to spare; saveNow
        // skips the wait to exercise the rejection.
        Thread.sleep(1600);
        saveNow(contact, table, pairs);
    }

    static void saveNow(Main2Activity.Contact contact, String table, String... pairs) {
        StringBuilder data = new StringBuilder();
        // pairs alternates name and value, so ("a","1","b","2") becomes a+Z+1+J+b+Z+2+J; an odd
        // count throws ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < pairs.length; i += 2) {
            data.append(pairs[i]).append(Z).append(pairs[i + 1]).append(J);
        }
        contact.save(data.toString(), "", table);
        TestApp.idle();
    }

    /** 点含文字 text 的那一行（列表、宫格、抽屉的条目） */
    static void clickRow(View root, String text) {
        // The match uses contains, so a short text can match a longer label; the first hit in
        // depth-first order wins.
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("界面上没有：" + text);
        }
        // Climbs to the item view that is a direct child of a RecyclerView so the whole row is
        // clicked; without such an ancestor the climb reaches the window root and the cast throws.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        view.performClick();
        TestApp.idle();
    }

    /**
     * Depth-first in child index order, returning null when no TextView text contains the string.
     */
    static TextView find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** 问卷回到列表：Main2Activity 结束，列表页收到结果后重查 */
    static void backToList(XPageActivity list, Main2Activity page) {
        // Hands RESULT_CANCELED for the questionnaire's intent to the list page, as closing the
        // finished page would, so the list re-queries.
        shadowOf(list).receiveResult(page.getIntent(), Activity.RESULT_CANCELED, null);
        TestApp.idle();
    }
}
