/*
 * Tests filling in a questionnaire from end to end. Each test calls Questionnaire.start(), opens a
 * part from a list page, then acts as the page script by calling Contact methods. It then checks
 * the javascript: calls that PageWebView recorded and the rows in the local database. The tests
 * cover showing saved answers and progress, the 1.5-second save gap, inserting and then updating
 * one row, progress that only moves forward, date and time pickers, a column added on save,
 * recording files, JSON queries and delete marks. A last test checks that the asset pages and the
 * shared script contain what the bridge expects.
 */
package com.telvenix.quest.fragment.homes;

import static com.telvenix.quest.fragment.homes.Questionnaire.*;
import static org.junit.Assert.*;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;

import com.telvenix.quest.TestApp;
import com.telvenix.quest.activity.MainActivity;
import com.telvenix.quest.utils.ProjectUtil;
import com.xuexiang.xpage.base.XPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * 填写问卷（Main2Activity 与 assets 里的页面）：从列表页打开、显示已存答案和进度、保存、日期时间选择、录音
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageWebView.class)
public class QuestionnaireTest {

    private static String lastJs() {
        // Throws IndexOutOfBoundsException when nothing has been loaded yet.
        List<String> js = PageWebView.js;
        return js.get(js.size() - 1);
    }

    @Test
    public void openingAPartLoadsItsPageAndShowsSavedAnswersAndProgress() {
        MainActivity main = start();
        // Seeding a progress row and a saved part row means opening the part must show existing
        // data, not an empty form.
        db().execSQL("insert into 学生首页(gid, 个人编码, 是否参加调查, 当前进度) values ('h1', 'S001', '0', '学生第一至三部分')");
        db().execSQL("insert into 学生第一至三部分(gid, 个人编码, 调查开始时间, 调查结束时间) values "
                + "('p1', 'S001', '2024-05-01 08:00:00', '2024-05-01 08:20:00')");
        XPageActivity list = openList(main, "学生问卷");
        Main2Activity page = openPart(list, "张三", "学生基本信息/习惯性姿势/书包");
        assertTrue(html(page).contains("table: '学生第一至三部分'"));
        load(contact(page), "学生第一至三部分");
        // The id arrives as a single name+Z+value with no J, while the progress pair ends with J.
        assertTrue(PageWebView.js.contains("javascript:show('个人编码" + Z + "S001')"));
        assertTrue(PageWebView.js.contains("javascript:show('当前进度" + Z + "学生第一至三部分" + J + "')"));
        // The saved row is sent last as one show call: a marker pair first, then one pair per
        // column.
        assertTrue(lastJs().startsWith("javascript:show('加载完毕" + Z + "加载完毕" + J));
        assertTrue(lastJs().contains("调查开始时间" + Z + "2024-05-01 08:00:00" + J));
        assertTrue(lastJs().contains("调查结束时间" + Z + "2024-05-01 08:20:00" + J));
    }

    @Test
    public void saveAddsThenUpdatesTheRowMovesProgressAndTheListShowsIt() throws Exception {
        MainActivity main = start();
        XPageActivity list = openList(main, "学生问卷");
        Main2Activity page = openPart(list, "李四", "学生问卷");
        Main2Activity.Contact contact = contact(page);
        load(contact, "学生首页");
        // 打开后 1.5 秒内保存被拒绝：提示，并让页面重新显示保存按钮
        saveNow(contact, "学生首页", "是否参加调查", "0");
        assertEquals("点击过快", TestApp.lastToast());
        assertEquals("javascript:$('#sve').show();$('#next').show();$('#isnull').show();", lastJs());
        // The rejected save never reached the database.
        assertEquals("0", get("select count(*) from 学生首页"));

        save(contact, "学生首页", "是否参加调查", "0", "PAD名称", "PAD-01", "调查结束时间", "2024-05-02 09:05:00");
        // After an accepted save the page is told to move on with next().
        assertEquals("javascript:next()", lastJs());
        String gid = get("select gid from 学生首页 where 个人编码='S002'");
        // No gid was sent, so save generated one; PC and appversion are also filled by save,
        // though they are not among the pairs.
        assertFalse(gid.isEmpty());
        assertFalse(get("select PC from 学生首页").isEmpty());
        assertTrue(get("select appversion from 学生首页").startsWith("VERSION:20241112,"));
        // Progress starts as the name of the table that was just saved.
        assertEquals("学生首页", get("select 当前进度 from 学生首页"));

        // 页面的 next() 去下一部分；保存完的部分把进度往前推
        contact.qh("A1.html");
        TestApp.idle();
        // qh loads another asset page into the same activity, so the HTML now names the next
        // part's table.
        assertTrue(html(page).contains("table: '学生第一至三部分'"));
        save(contact, "学生第一至三部分", "调查结束时间", "2024-05-02 09:20:00");
        // Progress moves because this save includes an end time.
        assertEquals("学生第一至三部分", get("select 当前进度 from 学生首页"));

        // 再存首页：更新同一行，进度不退回
        save(contact, "学生首页", "是否参加调查", "0", "调查结束时间", "2024-05-02 09:30:00");
        assertEquals("1", get("select count(*) from 学生首页"));
        // The same gid shows the second save updated the row for this person instead of inserting
        // a new one.
        assertEquals(gid, get("select gid from 学生首页"));
        assertEquals("2024-05-02 09:30:00", get("select 调查结束时间 from 学生首页"));
        assertEquals("学生第一至三部分", get("select 当前进度 from 学生首页"));

        contact.qh("cd.html");
        TestApp.idle();
        // qh with this page finishes the activity instead of loading HTML.
        assertTrue(page.isFinishing());
        backToList(list, page);
        // After the re-query the list row shows the part that progress reached.
        assertNotNull(find(list.getWindow().getDecorView(), "学生基本信息/习惯性姿势/书包"));
    }

    @Test
    public void schoolProgressMovesForwardNotBackAndTheLastPartCompletes() throws Exception {
        MainActivity main = start();
        XPageActivity list = openList(main, "学校问卷");
        // School rows are labelled with the name and code joined by a dash.
        Main2Activity page = openPart(list, "第一中学-X01", "学校问卷");
        Main2Activity.Contact contact = contact(page);
        load(contact, "学校首页");
        assertTrue(lastJs().startsWith("javascript:show('加载完毕"));
        save(contact, "学校首页", "调查结束时间", "2024-05-03 10:00:00");
        // School progress lives in 学校首页, keyed by the school code stored in 个人编码.
        assertEquals("学校首页", get("select 当前进度 from 学校首页 where 个人编码='X01'"));
        // 没保存完（无结束时间）的部分不推进度
        save(contact, "学校第一至第三部分", "调查开始时间", "2024-05-03 10:05:00");
        assertEquals("学校首页", get("select 当前进度 from 学校首页"));
        save(contact, "学校第四至第七部分", "调查结束时间", "2024-05-03 10:30:00");
        // A later finished part moves progress past an earlier unfinished one.
        assertEquals("学校第四至第七部分", get("select 当前进度 from 学校首页"));
        save(contact, "学校第一至第三部分", "调查结束时间", "2024-05-03 10:40:00");
        // Finishing the earlier part afterwards leaves progress where it is.
        assertEquals("学校第四至第七部分", get("select 当前进度 from 学校首页"));

        contact.qh("cd.html");
        TestApp.idle();
        backToList(list, page);
        // With the last school part reached, the list marks the school as completed.
        assertNotNull(find(list.getWindow().getDecorView(), "已完成"));
    }

    @Test
    public void dateAndTimePickersHandTheValueBackAndANewFieldGetsItsColumn() throws Exception {
        MainActivity main = start();
        XPageActivity list = openList(main, "血压和心率测量");
        // Measurement lists open the page straight from the row, with no drawer.
        Main2Activity page = openPerson(list, "张三");
        assertTrue(html(page).contains("table: '血压和心率测量记录'"));
        Main2Activity.Contact contact = contact(page);
        load(contact, "血压和心率测量记录");

        contact.getnyr("测量日期", "测量日期");
        TestApp.idle();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so 5 comes back as 06, and single-digit days are
        // zero-padded.
        date.updateDate(2021, 5, 3);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        // Picker replies are one name+Z+value with no J terminator.
        assertEquals("javascript:show('测量日期" + Z + "2021-06-03')", lastJs());

        contact.getsj("测量时间", "测量时间");
        TestApp.idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        // The hour is zero-padded to two digits, so 9 becomes 09.
        assertEquals("javascript:show('测量时间" + Z + "09:30')", lastJs());

        // 表里没有的列，保存时自己加上并记入 添加列记录
        save(contact, "血压和心率测量记录", "测量日期", "2021-06-03", "测量时间", "09:30", "调查结束时间", "2021-06-03 09:40:00");
        assertEquals("2021-06-03|09:30", get("select 测量日期||'|'||测量时间 from 血压和心率测量记录 where 个人编码='S001'"));
        // The pattern doubles each quote for SQL, so it matches PC values that start with the
        // column name in single quotes.
        assertEquals("1", get("select count(*) from 添加列记录 where 模块='血压和心率测量记录' and PC like '''测量日期''%'"));
    }

    @Test
    public void recordingGoesToTheAudioFolderWithItsRow() throws Exception {
        MainActivity main = start();
        XPageActivity list = openList(main, "学生问卷");
        Main2Activity.Contact contact = contact(openPart(list, "张三", "学生问卷"));
        // Robolectric 的 MediaRecorder 不写文件：录音文件是空的，停止时提示录音失败，这一行没有结束时间
        contact.bgly("-xsgr0");
        TestApp.idle();
        String name = get("select 文件名称 from PAD录音文件表 where 问卷子项='学生首页'");
        // The name is the person's code, the recording suffix, a 14-digit timestamp and .amr.
        assertTrue(name.matches("S001-xsgr0-\\d{14}\\.amr"));
        assertEquals("S001|学生问卷", get("select 所属调查对象代码||'|'||问卷类型 from PAD录音文件表"));
        // The file already exists in the audio folder before recording stops.
        assertTrue(new File(ProjectUtil.getAzlyPath(), name).exists());
        contact.endly();
        TestApp.idle();
        assertEquals("javascript:alert('录音失败，请检查麦克风权限或者是否被占用2')", lastJs());
        assertEquals("", get("select ifnull(结束时间,'') from PAD录音文件表"));

        // 失败之后下一部分照样能录；这次往文件里写入数据（代替麦克风），停止时记下结束时间和长度
        contact.qh("A1.html");
        TestApp.idle();
        contact.bgly("-xsgr1");
        TestApp.idle();
        // After moving to A1, the part is recorded under its own label in 问卷子项.
        name = get("select 文件名称 from PAD录音文件表 where 问卷子项='第一至三部分'");
        try (FileOutputStream out = new FileOutputStream(new File(ProjectUtil.getAzlyPath(), name))) {
            // 321 bytes stand in for audio, so the stored length must be exactly 321.
            out.write(new byte[321]);
        }
        contact.endly();
        TestApp.idle();
        assertEquals("321", get("select 文件长度 from PAD录音文件表 where 问卷子项='第一至三部分'"));
        assertFalse(get("select 结束时间 from PAD录音文件表 where 问卷子项='第一至三部分'").isEmpty());
    }

    @Test
    public void listQueriesComeBackAsJsonAndDeleteMarksClearTheirColumnsOnSave() throws Exception {
        MainActivity main = start();
        db().execSQL("insert into 学生首页(gid, 个人编码, 是否参加调查, 当前进度) values ('h1', 'S001', '0', '学生首页')");
        Main2Activity.Contact contact = contact(openPart(openList(main, "学生问卷"), "张三", "学生问卷"));
        contact.getJsonList("学生首页", "个人编码", "#uid");
        TestApp.idle();
        // The reply is a getJsonList call whose argument is a JSON array of the matching rows.
        assertTrue(lastJs().startsWith("javascript:getJsonList('[{") && lastJs().contains("\"是否参加调查\":\"0\""));
        contact.setJsonList("update 学生首页 set 题进度='3' where 个人编码='S001'");
        TestApp.idle();
        assertEquals("3", get("select 题进度 from 学生首页"));
        // 页面经 getstring 只能查询，经 setJsonList 只能增删改记录
        assertEquals("3", contact.getstring("select 题进度 from 学生首页"));
        // A non-select statement returns an empty string and leaves the table alone; the row count
        // checked below proves it.
        assertEquals("", contact.getstring("delete from 学生首页"));
        contact.setJsonList("drop table 学生首页");
        TestApp.idle();
        // The drop is refused with an alert, and the one row is still there.
        assertEquals("1", get("select count(*) from 学生首页"));
        assertEquals("javascript:alert('操作失败:只能增删改记录')", lastJs());
        // 撤销的标记不清空；标记的列在下次保存前清空
        contact.tzdelgr("学生首页", "是否参加调查");
        contact.cleantzdelgr();
        save(contact, "学生首页", "调查结束时间", "2024-05-04 11:00:00");
        // After cleantzdelgr the earlier mark is gone, so the save leaves the column at 0.
        assertEquals("0", get("select 是否参加调查 from 学生首页"));
        contact.tzdelgr("学生首页", "是否参加调查|题进度");
        save(contact, "学生首页", "调查结束时间", "2024-05-04 11:10:00");
        // Marked columns are separated by |; both come back null, so each shows as empty.
        assertEquals("|", get("select ifnull(是否参加调查,'')||'|'||ifnull(题进度,'') from 学生首页"));
    }

    @Test
    public void everyPageIncludesTheSharedScriptAndNamesItsTableNextPartAndRecording() throws Exception {
        // Each entry holds the asset base name, its table, the next page (null for a last part)
        // and the recording suffix; two-item entries check only the table.
        String[][] pages = {
                {"A0", "学生首页", "A1.html", "-xsgr0"}, {"A1", "学生第一至三部分", "A2.html", "-xsgr1"},
                {"A2", "学生第四至五部分", "A3.html", "-xsgr2"}, {"A3", "学生第六部分", "A4.html", "-xsgr3"},
                {"A4", "学生第七至八部分", "A5.html", "-xsgr4"}, {"A5", "学生第九至十部分", null, "-xsgr5"},
                {"C0", "学校首页", "C1.html", "-xxgr0"}, {"C1", "学校第一至第三部分", "C2.html", "-xxgr1"},
                {"C2", "学校第四至第七部分", null, "-xxgr2"}, {"B0", "家长问卷"}, {"D1", "脊柱检查"}, {"D2", "脊柱侧凸"},
                {"D3", "视力检查"}, {"st", "身体测量记录"}, {"styw", "身体测量腰围记录"}, {"xy", "血压和心率测量记录"},
                {"yc", "血压复测"}, {"yc2", "血压复测第二次"}};
        for (String[] p : pages) {
            String html = asset(p[0] + ".html");
            assertTrue(p[0], html.contains("src=\"file:///android_asset/js/jquery.min.js\"")
                    && html.contains("src=\"file:///android_asset/js/survey.js\"") && html.contains("<form id=\"wj\"")
                    && html.contains("survey({table: '" + p[1] + "'"));
            // Four-item entries must name the next page when there is one, and must always name
            // the recording suffix.
            assertTrue(p[0], p.length == 2 || (p[2] == null || html.contains("'" + p[2] + "'")) && html.contains("ly: '" + p[3] + "'"));
        }
        String js = asset("js/survey.js");
        // Every bridge call and page function that the Java side relies on must appear in the
        // shared script.
        for (String call : new String[]{"contact.czbm(", "contact.mr(", "contact.save(", "contact.qh(", "contact.getnyr(",
                "contact.getsj(", "contact.bgly(", "contact.endly(", "contact.getstring(", "function show(",
                "function next(", "function loadData(", "id=\"sve\""}) {
            assertTrue(call, js.contains(call));
        }
        assertTrue(asset("js/jquery.min.js").contains("jQuery"));
    }

    private static String asset(String name) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
            // Decoded as UTF-8 because the pages contain Chinese table names that the assertions
            // match.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
