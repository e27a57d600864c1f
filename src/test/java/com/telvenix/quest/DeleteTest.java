/*
 * Tests of the 删除问卷 page opened from the menu grid. Tab 1 deletes by code through a multi-choice
 * dialog, and tab 0 lists questionnaires whose upload got a message from the server. openTab
 * starts the app, registers the tablet PAD1 and runs the seeding callback. It then opens the page,
 * selects the tab and returns the view of the matching child fragment. Each test reads the outcome
 * back from the database: which rows remain, the audit rows in 删除记录, the recording table and where
 * the photo file ends up.
 */
package com.telvenix.quest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.telvenix.quest.activity.MainActivity;
import com.telvenix.quest.fragment.utils.UMenu6_0Fragment;
import com.telvenix.quest.fragment.utils.UMenu6_1Fragment;
import com.telvenix.quest.fragment.utils.UMenu6_2Fragment;
import com.telvenix.quest.utils.ProjectUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 删除问卷（UMenu6_0Fragment）：按编码删除（UMenu6_1Fragment）、删除上传时服务器回了消息的问卷（UMenu6_2Fragment）
 */
@RunWith(RobolectricTestRunner.class)
public class DeleteTest {

    /** 从菜单打开删除问卷，切到第 tab 个选项卡，返回该选项卡的页面视图 */
    private static View openTab(int tab, Class<? extends Fragment> type, Runnable data) {
        MainActivity main = TestApp.start();
        // Discards the login screen that start-up launches, so Menu.open reads the page started
        // from the grid.
        TestApp.nextStarted();
        Menu.register("PAD1");
        // Seeding runs before the page opens, so a list built when the tab appears already holds
        // the data. The tab-1 tests pass an empty callback because their lookup only happens when
        // they commit.
        data.run();
        UMenu6_0Fragment page = Menu.open(main, "删除问卷");
        TabLayout tabs = page.getView().findViewById(R.id.tab_layout);
        tabs.getTabAt(tab).select();
        TestApp.idle();
        // The page can hold several child fragments, so the tab's fragment is chosen by type; if
        // none matches, the test fails with the class name.
        for (Fragment fragment : page.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type.getName());
    }

    private static void byCode(View page, String code) {
        ((EditText) page.findViewById(R.id.et_code)).setText(code);
        Menu.click(page, R.id.btn_commit);
    }

    @Test
    public void deleteByCodeRemovesChosenSectionsAndRecordsThem() throws Exception {
        View page = openTab(1, UMenu6_1Fragment.class, () -> { });
        Menu.student("1001", "张三");
        File photo = new File(ProjectUtil.getAzlyPath(), "1001a.jpg");
        photo.getParentFile().mkdirs();
        assertTrue(photo.createNewFile());
        // 第一张 names a file that really exists on disk, so the test can check that it is moved to
        // the backup directory.
        MainActivity.database.execSQL("insert into 知情同意书(个人编码, gid, 第一张) values ('1001', 'z1', '1001a.jpg')");
        Menu.row("学生首页", "1001", 1, null);
        Menu.row("学生第九至十部分", "1001", 1, null);
        Menu.row("视力检查", "1001", 1, null);
        MainActivity.database.execSQL("insert into PAD录音文件表(gid, 所属调查对象代码, zt) values ('r1', '1001', 1)");
        byCode(page, "1001");
        assertEquals("1001-张三", Menu.title());
        // A student code offers 知情同意书 and the whole 学生问卷, then each examination table separately.
        assertEquals("知情同意书,学生问卷,脊柱检查,身体测量记录,身体测量腰围记录,血压和心率测量记录,血压复测第一次,血压复测第二次,视力检查,家长问卷",
                Menu.items());
        // Ticks two options and confirms; the confirmation dialog that follows lists the chosen
        // names in parentheses.
        Menu.choose("知情同意书", "学生问卷");
        assertEquals("您确定删除编码1001(知情同意书,学生问卷)吗？", Menu.content());
        Menu.positive();
        assertEquals("操作成功", Menu.message());
        // The where-clause "1" counts every row left in the table.
        assertEquals(0, Menu.count("知情同意书", "1"));
        assertEquals(0, Menu.count("学生首页", "1"));
        assertEquals(0, Menu.count("学生第九至十部分", "1"));
        // 视力检查 was not ticked, so its row must survive.
        assertEquals(1, Menu.count("视力检查", "个人编码='1001'"));
        // 录音不删，只解除关联并待重传
        assertEquals(1, Menu.count("PAD录音文件表", "所属调查对象代码='' and zt=0"));
        // 照片移到按小时分的备份目录
        assertFalse(photo.exists());
        // The backup directory name is the getAzlyPath string joined directly to the current time
        // formatted as yyMMddHH, with no separator.
        assertTrue(new File(ProjectUtil.getAzlyPath() + new SimpleDateFormat("yyMMddHH").format(new Date()), photo.getName()).exists());
        // 删除记录：知情同意书 + 学生问卷的 7 张表
        assertEquals(8, Menu.count("删除记录", "编码='1001' and 时间<>''"));
        // The PC column stores the exact delete statement that was run.
        assertEquals("delete from 学生首页 where 个人编码='1001'", Menu.value("select PC from 删除记录 where 模块='学生首页'"));
    }

    @Test
    public void deleteByCodeKindsOfCodes() {
        View page = openTab(1, UMenu6_1Fragment.class, () -> { });
        MainActivity.database.execSQL("insert into 学校信息表(gid, 学校编码, 学校名称) values ('s1', '11010101', '一中')");
        Menu.row("学校首页", "11010101", 1, null);
        Menu.row("学校第四至第七部分", "11010101", 1, null);
        // 学校：只能删学校问卷
        byCode(page, "11010101");
        assertEquals("11010101-一中", Menu.title());
        assertEquals("学校问卷", Menu.items());
        // Confirming with nothing ticked only shows a toast, so the code is entered again before
        // the real choice is made.
        Menu.choose();
        assertEquals("请选择删除的问卷类型", TestApp.lastToast());
        byCode(page, "11010101");
        Menu.choose("学校问卷");
        Menu.positive();
        assertEquals(0, Menu.count("学校首页", "1") + Menu.count("学校第四至第七部分", "1"));
        assertEquals(3, Menu.count("删除记录", "编码='11010101'"));
        // 没有的编码按长度：8 位当学校，13 位当学生，其它长度拒绝
        byCode(page, "12345678");
        // An unknown code still gets a title, with an empty name after the dash.
        assertEquals("12345678-", Menu.title());
        assertEquals("学校问卷", Menu.items());
        byCode(page, "1234567890123");
        assertEquals("1234567890123-", Menu.title());
        assertTrue(Menu.items().startsWith("知情同意书,学生问卷,"));
        byCode(page, "123456");
        // A six-digit code matches neither accepted length, so a SweetAlert message is shown
        // instead of a choice dialog.
        assertEquals("调查对象或者学校编码有误！", Menu.message());
    }

    private static RecyclerView list(View page) {
        return page.findViewById(R.id.recyclerView);
    }

    /**
     * Searches only the child rows that are currently attached, matching on the "name-code" text
     * in tv_name; it fails if no row matches.
     */
    private static View row(View page, String name) {
        RecyclerView list = list(page);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.contentEquals(((TextView) row.findViewById(R.id.tv_name)).getText())) {
                return row;
            }
        }
        throw new AssertionError("列表中没有：" + name);
    }

    @Test
    public void deleteUploadsAnsweredWithMessage() {
        View page = openTab(0, UMenu6_2Fragment.class, () -> {
            Menu.student("1001", "张三");
            Menu.student("1002", "李四");
            Menu.student("1003", "王五");
            // 张三：学生问卷上传时服务器回了消息（调查对象表.ztmsg）
            MainActivity.database.execSQL("update 调查对象表 set ztmsg='编码重复' where 个人编码='1001'");
            // 张三's record itself has zt 0 and no message; his listed message comes from
            // 调查对象表.ztmsg.
            Menu.row("学生第九至十部分", "1001", 0, null);
            // 李四：血压复测（第一次）回了消息；第二次、视力检查没有
            Menu.row("血压复测", "1002", 0, "已在其他平板上传");
            Menu.row("血压复测第二次", "1002", 1, null);
            Menu.row("视力检查", "1002", 1, null);
            // 王五：没有消息，不列出
            Menu.row("视力检查", "1003", 1, null);
        });
        // Only 张三 and 李四 are listed, because 王五's only record has no message.
        assertEquals(2, list(page).getAdapter().getItemCount());
        View row = row(page, "李四-1002");
        // A record in table 血压复测 is shown under the name 血压复测第一次.
        assertEquals("血压复测第一次", ((TextView) row.findViewById(R.id.tv_yr)).getText().toString());
        assertEquals("已在其他平板上传", ((TextView) row.findViewById(R.id.tv_upstatus)).getText().toString());
        assertEquals("编码重复", ((TextView) row(page, "张三-1001").findViewById(R.id.tv_upstatus)).getText().toString());
        // 按姓名或编码查询
        ((EditText) page.findViewById(R.id.et_code)).setText("李");
        TestApp.idle();
        // Typing "李" narrows the list to 李四 once queued work has run.
        assertEquals(1, list(page).getAdapter().getItemCount());

        row(page, "李四-1002").performClick();
        TestApp.idle();
        assertEquals("您确定要删除吗？(1002)", Menu.content());
        Menu.positive();
        assertEquals("操作成功", Menu.message());
        // “第一次”删的是 血压复测，第二次不动
        assertEquals(0, Menu.count("血压复测", "1"));
        assertEquals(1, Menu.count("血压复测第二次", "个人编码='1002'"));
        assertEquals(1, Menu.count("视力检查", "个人编码='1002'"));
        // The audit row names the table that was deleted, 血压复测.
        assertEquals("血压复测", Menu.value("select 模块 from 删除记录 where 编码='1002'"));
        // The list empties because the "李" filter is still in place and 李四 no longer has a record
        // with a message.
        assertEquals(0, list(page).getAdapter().getItemCount());
    }
}
