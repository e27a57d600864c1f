/*
 * Static test helpers for pages opened from the menu. They select the 菜单 tab, click an item in its
 * grid, open the page that starts and work the side drawer. They also seed the tablet
 * registration, students and questionnaire rows, and run counting queries on
 * MainActivity.database. The dialog helpers always act on ShadowDialog's latest dialog, so each
 * must be called after the action that shows that dialog.
 */
package com.telvenix.quest;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.telvenix.quest.activity.MainActivity;
import com.xuexiang.xpage.base.XPageActivity;

import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * 测试用：菜单选项卡、侧滑菜单、对话框和测试数据
 */
final class Menu {

    private Menu() {
    }

    /** 选中“菜单”选项卡，返回网格 */
    static RecyclerView grid(MainActivity main) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        TestApp.idle();
        // MainActivity is used as an XPageActivity; the grid lives in the view of its current
        // page.
        return ((XPageActivity) main).getCurrentPage().getView().findViewById(R.id.recyclerView);
    }

    /** 点击网格中名为 name 的一格 */
    static void clickItem(RecyclerView grid, String name) {
        // Only attached child items are searched; the test fails with the name if none matches.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            if (name.contentEquals(((TextView) item.findViewById(R.id.item_name)).getText())) {
                item.performClick();
                TestApp.idle();
                return;
            }
        }
        throw new AssertionError("网格中没有：" + name);
    }

    /** 从菜单网格打开 name 的页面，返回页面 */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T open(MainActivity main, String name) {
        clickItem(grid(main), name);
        // The grid click starts an activity, which openNext builds; its current page is returned
        // with an unchecked cast.
        XPageActivity page = TestApp.openNext();
        return (T) page.getCurrentPage();
    }

    /** 点击侧滑菜单第 position 行 */
    static void drawer(MainActivity main, int position) {
        main.openMenu();
        RecyclerView list = main.findViewById(R.id.list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        TestApp.idle();
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        TestApp.idle();
    }

    /** 重复上传、修改密码用的当日密码：星期（周一=1 … 周日=7）+ HHddMM */
    static String dayCode() {
        // Uses the same weekday mapping as LoginTest: Sunday's 0 becomes 7.
        int week = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        return (week == 0 ? 7 : week) + new SimpleDateFormat("HHddMM").format(new Date());
    }

    /** 已注册的平板（列表页读 服务器配置 的 PAD名称） */
    static void register(String pad) {
        MainActivity.database.execSQL("CREATE TABLE IF NOT EXISTS 服务器配置 (PAD名称 VARCHAR(100), 平板使用人 VARCHAR(100))");
        MainActivity.database.execSQL("insert into 服务器配置(PAD名称) values (?)", new Object[]{pad});
    }

    static void student(String code, String name) {
        // 性别 is always '1'.
        MainActivity.database.execSQL("insert into 调查对象表(个人编码, 姓名, 性别) values (?, ?, '1')",
                new Object[]{code, name});
    }

    /** 问卷表中一条记录（已开始、已结束） */
    static void row(String table, String code, int zt, String ztmsg) {
        // Start and end times are both non-null, so every row counts as finished. gid is a random
        // UUID, so repeated calls for the same code do not clash.
        MainActivity.database.execSQL("insert into " + table
                        + "(个人编码, gid, zt, ztmsg, 调查开始时间, 调查结束时间) values (?, ?, ?, ?, '1', '2')",
                new Object[]{code, UUID.randomUUID().toString(), zt, ztmsg});
    }

    static String value(String sql, String... args) {
        try (Cursor c = MainActivity.database.rawQuery(sql, args)) {
            // Returns the first column of the first row, or null when there are no rows.
            return c.moveToNext() ? c.getString(0) : null;
        }
    }

    static int count(String table, String where, String... args) {
        // where is spliced into the SQL as is; "1" counts every row.
        return Integer.parseInt(value("select count(*) from " + table + " where " + where, args));
    }

    /** 最近显示的提示框（SweetAlertDialog）的内容 */
    static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when the latest dialog is not a SweetAlertDialog.
        return dialog instanceof SweetAlertDialog ? ((SweetAlertDialog) dialog).getContentText() : null;
    }

    static AlertDialog alert() {
        // Throws ClassCastException when the latest dialog is not an androidx AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String title() {
        return alert().getWindow().getAttributes().getTitle().toString();
    }

    static String content() {
        return ((TextView) alert().findViewById(android.R.id.message)).getText().toString();
    }

    /** 在最近的多选对话框中勾选 items，点第一个按钮（确定） */
    static void choose(String... items) {
        AlertDialog dialog = alert();
        ListView list = TestApp.find(dialog.getWindow().getDecorView(), ListView.class);
        for (String item : items) {
            int i = 0;
            // Each item must be among the options; the scan has no end test of its own.
            while (!item.equals(String.valueOf(list.getItemAtPosition(i)))) {
                i++;
            }
            list.setItemChecked(i, true);
        }
        // Confirms even when no items were given, which is how the empty-choice toast is reached.
        positive();
    }

    static void positive() {
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
    }

    /** 多选对话框的选项 */
    static String items() {
        ListView list = TestApp.find(alert().getWindow().getDecorView(), ListView.class);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            // Options are joined with commas in list order.
            sb.append(i == 0 ? "" : ",").append(list.getItemAtPosition(i));
        }
        return sb.toString();
    }
}
