/*
 * Tests the 菜单 tab's grid and two of its pages against MainActivity.database. Each test starts
 * through the local start, which drops the login request recorded at launch, so later nextPage
 * calls see only launches the test causes. The repeat-upload test seeds every table with a zt
 * column, submits a wrong code and then Menu.dayCode(), and checks which rows were reset. The
 * change-code tests seed two subjects and rows across sections, then check which rows moved or
 * which message explains a refusal.
 */
package com.telvenix.quest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.telvenix.quest.activity.MainActivity;
import com.telvenix.quest.fragment.utils.UMenu1Fragment;
import com.telvenix.quest.fragment.utils.UMenu2Fragment;
import com.telvenix.quest.fragment.utils.UMenu3Fragment;
import com.telvenix.quest.fragment.utils.UMenu4Fragment;
import com.telvenix.quest.fragment.utils.UMenu5Fragment;
import com.telvenix.quest.fragment.utils.UMenu6_0Fragment;
import com.telvenix.quest.fragment.utils.UMenu7Fragment;
import com.telvenix.quest.fragment.utils.UMenu8Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单选项卡：网格各格、重复上传（UMenu4Fragment）、修改编号（UMenu5Fragment）
 */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    /**
     * Drops the login start request recorded at launch, so the queue holds only what the test
     * triggers.
     */
    private static MainActivity start() {
        MainActivity main = TestApp.start();
        TestApp.nextStarted();
        return main;
    }

    /**
     * Works on a fragment's view, unlike TestApp.type, which looks up an activity.
     */
    private static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    @Test
    public void gridEntriesOpenTheirPages() {
        RecyclerView grid = Menu.grid(start());
        // Ten grid cells: eight open a page and two act in place.
        assertEquals(10, grid.getAdapter().getItemCount());
        Object[][] pages = {{"下载数据", UMenu1Fragment.class}, {"上传数据", UMenu2Fragment.class},
                {"上传文件", UMenu3Fragment.class}, {"重复上传", UMenu4Fragment.class}, {"修改编号", UMenu5Fragment.class},
                {"删除问卷", UMenu6_0Fragment.class}, {"升级到正式版", UMenu7Fragment.class}, {"注册", UMenu8Fragment.class}};
        for (Object[] page : pages) {
            Menu.clickItem(grid, (String) page[0]);
            assertEquals(((Class<?>) page[1]).getName(), TestApp.nextPage());
        }
        // 这两格执行动作，不打开页面
        Menu.clickItem(grid, "检查更新");
        assertNull(TestApp.nextPage());
        Menu.clickItem(grid, "切换证书验证");
        assertNull(TestApp.nextPage());
    }

    /** 带 zt 列的问卷表和录音表（上传记录、下载的学校信息表除外） */
    private static List<String> uploadTables() {
        List<String> tables = new ArrayList<>();
        // The LIKE matches tables whose stored CREATE text contains zt INT; 上传记录 is excluded and
        // checked on its own below.
        try (Cursor c = MainActivity.database.rawQuery("select name from sqlite_master where type='table' "
                + "and sql like '%zt INT%' and name not in ('上传记录', '学校信息表')", null)) {
            while (c.moveToNext()) {
                tables.add(c.getString(0));
            }
        }
        return tables;
    }

    @Test
    public void repeatUploadWithDayCodeResetsStatusExcept3And8() {
        MainActivity main = start();
        List<String> tables = uploadTables();
        // 22 tables is the current schema's count; adding or dropping a zt table changes it.
        assertEquals(22, tables.size());
        for (String table : tables) {
            // Every table gets a g1 row with zt 1, which a reset must set to 0.
            MainActivity.database.execSQL("insert into " + table + "(gid, zt) values ('g1', 1)");
        }
        // Rows with zt 3 and 8 are the ones the test name says the reset must keep.
        MainActivity.database.execSQL("insert into 视力检查(gid, zt) values ('g3', 3)");
        MainActivity.database.execSQL("insert into 家长问卷(gid, zt) values ('g8', 8)");
        MainActivity.database.execSQL("insert into 上传记录(path, zt) values ('a.amr', 1)");
        View page = Menu.<UMenu4Fragment>open(main, "重复上传").getView();

        // Prefixing 1 makes the code wrong: the toast says 密码错误, and the upload-log row and the
        // zt=1 row are left as they were.
        type(page, R.id.et_code, "1" + Menu.dayCode());
        Menu.click(page, R.id.btn_commit);
        assertEquals("密码错误", TestApp.lastToast());
        assertEquals(1, Menu.count("上传记录", "1"));
        assertEquals(1, Menu.count("学生首页", "zt=1"));

        // With the right code every g1 row goes to zt 0, the g3 and g8 rows keep 3 and 8, and the
        // upload log is emptied.
        type(page, R.id.et_code, Menu.dayCode());
        Menu.click(page, R.id.btn_commit);
        assertEquals("操作成功", Menu.message());
        for (String table : tables) {
            assertEquals(table, 0, Menu.count(table, "zt<>0 and gid='g1'"));
        }
        assertEquals(1, Menu.count("视力检查", "gid='g3' and zt=3"));
        assertEquals(1, Menu.count("家长问卷", "gid='g8' and zt=8"));
        assertEquals(0, Menu.count("上传记录", "1"));
    }

    /**
     * Students and rows are seeded after the page is open, which works because the page checks the
     * codes each time commit is pressed.
     */
    private static View changeCode(String from, String to) {
        View page = Menu.<UMenu5Fragment>open(start(), "修改编号").getView();
        type(page, R.id.et_code1, from);
        type(page, R.id.et_code2, to);
        return page;
    }

    @Test
    public void changeCodeMovesChosenSections() {
        View page = changeCode("1001", "1002");
        Menu.student("1001", "张三");
        Menu.student("1002", "李四");
        // Seeds 1001 with a student home row at zt 1, a sixth-part row at zt 3, and rows in both
        // rechecks and the vision check.
        Menu.row("学生首页", "1001", 1, null);
        Menu.row("学生第六部分", "1001", 3, null);
        Menu.row("血压复测", "1001", 2, null);
        Menu.row("血压复测第二次", "1001", 2, null);
        Menu.row("视力检查", "1001", 2, null);
        MainActivity.database.execSQL("insert into PAD录音文件表(gid, 所属调查对象代码, zt) values ('r1', '1001', 1)");
        Menu.click(page, R.id.btn_commit);
        assertEquals("1001->1002", Menu.title());
        // The chooser lists nine sections, with the first recheck shown as 血压复测第一次 even though its
        // table is 血压复测.
        assertEquals("学生问卷,脊柱检查,身体测量记录,身体测量腰围记录,血压和心率测量记录,血压复测第一次,血压复测第二次,视力检查,家长问卷",
                Menu.items());
        // Only the student questionnaire and the first recheck are chosen; the recording row for
        // 1001 also moves, as the check below expects.
        Menu.choose("学生问卷", "血压复测第一次");
        Menu.positive();
        assertEquals("操作成功", Menu.message());
        // 学生问卷各部分和“第一次”对应的 血压复测 移到新编码，zt 重置为 0（3 保留）；个人编码gid 记原编码
        assertEquals(1, Menu.count("学生首页", "个人编码='1002' and 个人编码gid='1001' and zt=0"));
        assertEquals(1, Menu.count("学生第六部分", "个人编码='1002' and zt=3"));
        assertEquals(1, Menu.count("血压复测", "个人编码='1002' and zt=0"));
        assertEquals(1, Menu.count("PAD录音文件表", "所属调查对象代码='1002' and zt=0"));
        // 未选的不动
        assertEquals(1, Menu.count("血压复测第二次", "个人编码='1001' and zt=2"));
        assertEquals(1, Menu.count("视力检查", "个人编码='1001' and zt=2"));
    }

    @Test
    public void changeCodeRefusesSameCodeUnknownCodeEmptyChoiceAndUsedNewCode() {
        // Spaces around the new code do not help: it still counts as the same code as 1001.
        View page = changeCode("1001", " 1001 ");
        Menu.click(page, R.id.btn_commit);
        assertEquals("两个编码不能相同！", Menu.message());

        // 没有这个调查对象的编码：不打开选择框
        type(page, R.id.et_code2, "1002");
        Menu.click(page, R.id.btn_commit);
        assertEquals("原编码不存在！", Menu.message());
        Menu.student("1001", "张三");
        Menu.click(page, R.id.btn_commit);
        assertEquals("新编码不存在！", Menu.message());
        Menu.student("1002", "李四");

        Menu.click(page, R.id.btn_commit);
        // Choosing nothing gives a toast and leaves the dialog's action undone.
        Menu.choose();
        assertEquals("请选择修改的问卷类型", TestApp.lastToast());

        // 新编码已有其中一项：什么都不移（先全部检查再写）
        Menu.row("学生首页", "1001", 1, null);
        Menu.row("视力检查", "1001", 1, null);
        Menu.row("视力检查", "1002", 1, null);
        Menu.click(page, R.id.btn_commit);
        Menu.choose("学生问卷", "视力检查");
        Menu.positive();
        assertEquals("新调查对象的视力检查存在", Menu.message());
        assertEquals(1, Menu.count("学生首页", "个人编码='1001'"));
        assertEquals(1, Menu.count("视力检查", "个人编码='1001'"));
    }
}
