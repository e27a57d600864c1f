/*
 * Static test helpers for list pages. They seed the database the way a download would, open a page
 * from the home grid, and read the rows from the RecyclerView adapter. They also tap rows, use the
 * dropdown filter menu and hand activity results back. Every helper works on the static
 * MainActivity.database or on Robolectric shadows. The helpers that act on the UI call
 * TestApp.idle afterwards, so later checks see the settled screen.
 */
package com.telvenix.quest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.adapter.SmartRecyclerAdapter;
import com.telvenix.quest.activity.MainActivity;
import com.telvenix.quest.adapter.entity.DcdxInfo;
import com.xuexiang.xpage.base.XPageActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 测试用：像下载那样放进调查对象和学校，从首页网格打开列表，读列表行，点文字
 */
final class Lists {

    /** 学生所在的两个班（名称 = 学校名称||年级||班级） */
    static final String CLASS1 = "学校甲一年级1班";
    /**
     * Students after the first half that download() seeds get 学校乙, 二年级 and 2班.
     */
    static final String CLASS2 = "学校乙二年级2班";

    private Lists() {
    }

    /**
     * The values in args are bound in order to the ? placeholders.
     */
    static void exec(String sql, Object... args) {
        MainActivity.database.execSQL(sql, args);
    }

    static String code(int i) {
        // Zero-padded to two digits: 1 gives S01 and 12 gives S12; 100 would give S100.
        return String.format("S%02d", i);
    }

    /**
     * 已注册的平板 PAD1；n 个学生 S01..（姓名 学生01..，前一半在 CLASS1，其余在 CLASS2，都是血压异常），
     * n 所学校 S01..（学校01..）
     */
    static void download(int n) {
        // IF NOT EXISTS lets the table survive an earlier creation, but every call still inserts
        // one more PAD1 row.
        exec("CREATE TABLE IF NOT EXISTS 服务器配置 (PAD名称 VARCHAR(100), 平板使用人 VARCHAR(100))");
        exec("insert into 服务器配置(PAD名称) values ('PAD1')");
        for (int i = 1; i <= n; i++) {
            // (n + 1) / 2 rounds up: n = 3 puts S01 and S02 in CLASS1 and S03 in CLASS2, while n =
            // 2 puts one student in each.
            boolean first = i <= (n + 1) / 2;
            // Even numbers are 女 and odd numbers 男; the school code is X1 or X2, following the
            // class split.
            exec("insert into 调查对象表(个人编码, 姓名, 性别, 学校编码, 学校名称, 年级, 班级, 血压异常) values (?,?,?,?,?,?,?,'异常')",
                    code(i), "学生" + code(i).substring(1), i % 2 == 0 ? "女" : "男", first ? "X1" : "X2",
                    first ? "学校甲" : "学校乙", first ? "一年级" : "二年级", first ? "1班" : "2班");
            // The school's gid and code reuse the student code, so S01 is both a student and a
            // school.
            exec("insert into 学校信息表(gid, 学校编码, 学校名称) values (?,?,?)", code(i), code(i), "学校" + code(i).substring(1));
        }
    }

    /** 一份问卷记录：end 为 false 时只开始未结束 */
    static void answer(String table, String code, boolean end, int zt, String msg) {
        // The table name is joined into the SQL, so only fixed names are passed in. gid is the
        // table name plus the code, which is unique for each table and person.
        exec("insert into " + table + "(个人编码, 个人编码gid, gid, 调查开始时间, 调查结束时间, zt, ztmsg) values (?,?,?,?,?,?,?)",
                code, code, table + code, "2024-05-01 08:00:00", end ? "2024-05-01 08:30:00" : null, zt, msg);
    }

    /**
     * 4 个学生/学校，各项问卷：S01 已完成已上传，S02 已完成未上传、服务器回复“拒收”，S03 填了一部分，S04 没有；
     * 都需脊柱复查（state=1）
     */
    static void states() {
        download(4);
        for (String t : new String[]{"知情同意书", "家长问卷", "脊柱检查", "脊柱侧凸", "身体测量记录", "身体测量腰围记录",
                "血压和心率测量记录", "血压复测", "血压复测第二次", "视力检查", "学生第九至十部分", "学校第四至第七部分"}) {
            answer(t, "S01", true, 1, null);
            answer(t, "S02", true, 0, "拒收");
        }
        for (String t : new String[]{"知情同意书", "家长问卷", "脊柱检查", "脊柱侧凸", "身体测量记录", "身体测量腰围记录",
                "血压和心率测量记录", "血压复测", "血压复测第二次", "视力检查"}) {
            answer(t, "S03", false, 0, null);
        }
        // S03 also gets unfinished 学生首页 and 学校首页 records, so the progress updates below have rows
        // to change.
        answer("学生首页", "S03", false, 0, null);
        answer("学校首页", "S03", false, 0, null);
        exec("update 学生首页 set 当前进度='第一至三部分'");
        exec("update 学校首页 set 当前进度='第一至第三部分'");
        // 学生问卷的上传失败信息在调查对象表
        exec("update 调查对象表 set ztmsg='拒收' where 个人编码='S02'");
        answer("脊柱检查", "S04", false, 0, null);
        // S04's only record is left with no start time at all.
        exec("update 脊柱检查 set 调查开始时间=null where 个人编码='S04'");
        // Without a where-clause, this sets state to '1' on every 脊柱检查 row, for S01 to S04.
        exec("update 脊柱检查 set state='1'");
    }

    /** 从首页网格打开一项（menu 不为 null 时在弹出的选择框里再选这一项），返回打开的页面 */
    static XPageActivity openFromGrid(MainActivity main, String name, String menu) {
        // The empty loop takes every pending started intent until none is left.
        while (TestApp.nextStarted() != null) {
            // 丢掉启动时请求的登录等界面
        }
        // name is looked up as text inside the home grid.
        TestApp.clickText(main.findViewById(R.id.recyclerView), name);
        if (menu != null) {
            TestApp.clickText(dialogView(), menu);
        }
        return open(TestApp.nextStarted());
    }

    static XPageActivity open(Intent intent) {
        // setup() drives the activity through create, start and resume so its page is built; the
        // following idle lets posted work finish.
        XPageActivity activity = Robolectric.buildActivity(XPageActivity.class, intent).setup().get();
        TestApp.idle();
        return activity;
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static View dialogView() {
        return dialog().getWindow().getDecorView();
    }

    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @SuppressWarnings("unchecked")
    static List<DcdxInfo> rows(Activity list) {
        RecyclerView view = list.findViewById(R.id.recyclerView);
        // Unchecked cast: the list's adapter must be a SmartRecyclerAdapter of DcdxInfo, or a
        // ClassCastException is thrown.
        SmartRecyclerAdapter<DcdxInfo> adapter = (SmartRecyclerAdapter<DcdxInfo>) view.getAdapter();
        List<DcdxInfo> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            rows.add(adapter.getItem(i));
        }
        return rows;
    }

    /** 点列表第 position 行 */
    static void tap(Activity list, int position) {
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out, so
        // position must be on screen.
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        TestApp.idle();
    }

    /** 列表中各行的个人编码，逗号分隔 */
    static String codes(Activity list) {
        StringBuilder s = new StringBuilder();
        for (DcdxInfo row : rows(list)) {
            // A comma goes before every entry except the first, giving for example "S01,S02".
            s.append(s.length() > 0 ? "," : "").append(row.getUid());
        }
        return s.toString();
    }

    /** 列表第 position 行显示的某个文字（R.id.tv_status 等） */
    static String shown(Activity list, int position, int id) {
        RecyclerView view = list.findViewById(R.id.recyclerView);
        // Queued work runs before reading, so a rebinding after a change is already shown.
        TestApp.idle();
        return ((TextView) view.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** 点筛选菜单的第 menu 个标签（0 学校班级，1 完成状态，2 上传状态），在展开的列表中选一项 */
    static void filter(Activity list, int menu, String item) {
        ViewGroup menus = list.findViewById(R.id.ddm_content);
        ((ViewGroup) menus.getChildAt(0)).getChildAt(menu).performClick();
        List<ListView> views = new ArrayList<>();
        // Collects every ListView depth-first; picking index menu relies on one ListView per tab,
        // in the same order as the tabs.
        collect(menus, ListView.class, views);
        ListView view = views.get(menu);
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            if (item.equals(String.valueOf(view.getAdapter().getItem(i)))) {
                // The click is sent with no view, using i as both the position and the id.
                view.performItemClick(null, i, i);
                TestApp.idle();
                return;
            }
        }
        throw new AssertionError("下拉列表中没有 " + item);
    }

    private static <T extends View> void collect(View root, Class<T> clazz, List<T> out) {
        if (clazz.isInstance(root)) {
            out.add(clazz.cast(root));
        }
        // The instanceof test in the loop condition stops recursion at leaf views.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            collect(((ViewGroup) root).getChildAt(i), clazz, out);
        }
    }

    /** 断言 root 中显示了 text */
    static View shows(View root, String text) {
        View view = TestApp.findText(root, text);
        if (view == null) {
            throw new AssertionError("没有显示 " + text);
        }
        return view;
    }

    /** 把打开的界面的结果交回给 opener */
    static void deliver(Activity opener, Intent request, Activity closed) {
        shadowOf(opener).receiveResult(request, shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
        TestApp.idle();
    }
}
