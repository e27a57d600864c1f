/*
 * Runs all twelve LISTS entries through the same scenarios, so every survey list fragment is held
 * to one behaviour: paging by 30, status columns and filters, code search and scanning, the
 * warning for work finished on another pad, the title and long-press menus, and student progress
 * labels. Each test starts a fresh MainActivity and seeds data through Lists, either the
 * four-subject fixture S01–S04 or n downloaded subjects. It then opens every list from the home
 * grid. Expectations that differ by page are picked by comparing list[2] with a fragment class,
 * mostly for the school questionnaire and the consent form.
 */
package com.telvenix.quest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.telvenix.quest.activity.MainActivity;
import com.telvenix.quest.fragment.expands.qrcode.CustomCaptureActivity;
import com.telvenix.quest.fragment.homes.HomeDcdx0Fragment;
import com.telvenix.quest.fragment.homes.HomeDcdx10Fragment;
import com.telvenix.quest.fragment.homes.HomeDcdx11Fragment;
import com.telvenix.quest.fragment.homes.HomeDcdx12Fragment;
import com.telvenix.quest.fragment.homes.HomeDcdx1Fragment;
import com.telvenix.quest.fragment.homes.HomeDcdx3Fragment;
import com.telvenix.quest.fragment.homes.HomeDcdx4Fragment;
import com.telvenix.quest.fragment.homes.HomeDcdx5Fragment;
import com.telvenix.quest.fragment.homes.HomeDcdx6Fragment;
import com.telvenix.quest.fragment.homes.HomeDcdx7Fragment;
import com.telvenix.quest.fragment.homes.HomeDcdx8Fragment;
import com.telvenix.quest.fragment.homes.HomeDcdx9Fragment;
import com.telvenix.quest.fragment.homes.Main2Activity;
import com.telvenix.quest.fragment.utils.UMenu1Fragment;
import com.telvenix.quest.fragment.utils.UMenu2Fragment;
import com.telvenix.quest.fragment.utils.UMenu3Fragment;
import com.telvenix.quest.fragment.utils.UMenu4Fragment;
import com.telvenix.quest.fragment.utils.UMenu5Fragment;
import com.telvenix.quest.fragment.utils.UMenu6_1Fragment;
import com.xuexiang.xpage.base.XPageActivity;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * 首页网格和各调查对象列表：打开、分页、筛选、搜索、扫码、点开问卷、菜单
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp")
public class SurveyListTest {

    /** 网格名称、血压复测选择框中的项、页面、点开未做过的 S04 打开的网页（学生/学校问卷为部件选择中的唯一一项） */
    private static final Object[][] LISTS = {
            {"知情同意书", null, HomeDcdx0Fragment.class, null},
            {"家长问卷", null, HomeDcdx6Fragment.class, "B0.html"},
            {"学生问卷", null, HomeDcdx1Fragment.class, "A0.html"},
            {"学校问卷", null, HomeDcdx9Fragment.class, "C0.html"},
            {"脊柱检查", null, HomeDcdx7Fragment.class, "D1.html"},
            {"脊柱侧凸及生活质量评价", null, HomeDcdx10Fragment.class, "D2.html"},
            {"身体测量", null, HomeDcdx3Fragment.class, "st.html"},
            {"腰围测量", null, HomeDcdx8Fragment.class, "styw.html"},
            {"血压和心率测量", null, HomeDcdx4Fragment.class, "xy.html"},
            {"血压复测", "血压复测第一次", HomeDcdx11Fragment.class, "yc.html"},
            {"血压复测", "血压复测第二次", HomeDcdx12Fragment.class, "yc2.html"},
            {"视力检查", null, HomeDcdx5Fragment.class, "D3.html"},
    };

    /**
     * list[1] picks the item in the recheck chooser when one grid cell leads to two pages, and is
     * null otherwise; the assertion fails early if a different fragment opens.
     */
    private static XPageActivity open(MainActivity main, Object[] list) {
        XPageActivity page = Lists.openFromGrid(main, (String) list[0], (String) list[1]);
        assertEquals(list[2], page.getCurrentPage().getClass());
        return page;
    }

    /**
     * Assertion messages use the fragment name, because two LISTS rows share the grid label 血压复测.
     */
    private static String label(Object[] list) {
        return ((Class<?>) list[2]).getSimpleName();
    }

    @Test
    public void gridOpensEveryListWhichPagesBy30() {
        MainActivity main = TestApp.start();
        // 35 subjects give one full page of 30 and a second page of 5.
        Lists.download(35);
        // Each of the 35 subjects gets a spine-check answer, and one statement then sets state '1'
        // on all of them.
        for (int i = 1; i <= 35; i++) {
            Lists.answer("脊柱检查", Lists.code(i), false, 0, null);
        }
        Lists.exec("update 脊柱检查 set state='1'");
        for (Object[] list : LISTS) {
            XPageActivity page = open(main, list);
            String name = label(list);
            assertEquals(name, 30, Lists.rows(page).size());
            SmartRefreshLayout refresh = page.findViewById(R.id.refreshLayout);
            // The first autoLoadMore must start a load that brings the remaining 5, so there are
            // 35 rows and S35 is last at index 34.
            assertTrue(name, refresh.autoLoadMore());
            assertEquals(name, 35, Lists.rows(page).size());
            assertEquals(name, "S35", Lists.rows(page).get(34).getUid());
            // 最后一页之后不再加载
            assertFalse(name, refresh.autoLoadMore());
            // 脊柱侧凸页不显示数量
            if (list[2] != HomeDcdx10Fragment.class) {
                // The school list counts schools and every other list counts survey subjects.
                assertEquals(name, list[2] == HomeDcdx9Fragment.class ? "学校数量:35" : "调查对象数量:35",
                        ((TextView) page.findViewById(R.id.btn_count)).getText().toString());
            }
        }
    }

    @Test
    public void filtersSearchAndScanOnEveryList() {
        MainActivity main = TestApp.start();
        // Fixture as the asserts read it: S01 is finished and uploaded, S02 is finished and its
        // upload was refused, S03 is unfinished, and S04 has nothing.
        Lists.states();
        for (Object[] list : LISTS) {
            XPageActivity page = open(main, list);
            String name = label(list);
            boolean school = list[2] == HomeDcdx9Fragment.class;
            assertEquals(name, "S01,S02,S03,S04", Lists.codes(page));
            // Rows follow code order, so rows 0–3 are S01–S04; S04 has no record and both of its
            // status cells stay blank.
            assertEquals(name, "已上传", Lists.shown(page, 0, R.id.tv_upstatus));
            // 学校问卷不显示服务器回复
            assertEquals(name, school ? "未上传" : "拒收", Lists.shown(page, 1, R.id.tv_upstatus));
            assertEquals(name, "未上传", Lists.shown(page, 2, R.id.tv_upstatus));
            assertEquals(name, "", Lists.shown(page, 3, R.id.tv_upstatus));
            assertEquals(name, "", Lists.shown(page, 3, R.id.tv_status));

            // Spinner 1 filters by completion and spinner 2 by upload state; S04 matches neither
            // 已完成 nor 未完成. Each spinner is set back to 全部 before the next one so the filters do
            // not combine.
            Lists.filter(page, 1, "已完成");
            assertEquals(name, "S01,S02", Lists.codes(page));
            Lists.filter(page, 1, "未完成");
            assertEquals(name, "S03", Lists.codes(page));
            Lists.filter(page, 1, "全部");
            Lists.filter(page, 2, "已上传");
            assertEquals(name, "S01", Lists.codes(page));
            Lists.filter(page, 2, "未上传");
            assertEquals(name, "S02", Lists.codes(page));
            Lists.filter(page, 2, "上传失败");
            assertEquals(name, "S02", Lists.codes(page));
            Lists.filter(page, 2, "全部");
            // Spinner 0 filters schools by name on the school list and students by class
            // elsewhere; both pick S03, and the class also holds S04.
            Lists.filter(page, 0, school ? "学校03" : Lists.CLASS2);
            assertEquals(name, school ? "S03" : "S03,S04", Lists.codes(page));
            Lists.filter(page, 0, "不限");
            assertEquals(name, "S01,S02,S03,S04", Lists.codes(page));

            // Typing filters at once, with no idle, because setText calls the field's text
            // watchers synchronously.
            TestApp.type(page, R.id.et_code, school ? "学校02" : "学生02");
            assertEquals(name, "S02", Lists.codes(page));
            TestApp.type(page, R.id.et_code, "无此人");
            Lists.shows(page.findViewById(R.id.ll_stateful), "未查询到数据");

            // Scanning goes through CustomCaptureActivity: the test builds it from the recorded
            // intent, enters S03 in its first EditText, confirms, and Lists.deliver hands the
            // result back to the list page.
            TestApp.click(page, R.id.btn_scan);
            Intent scan = TestApp.nextStarted();
            assertEquals(CustomCaptureActivity.class.getName(), scan.getComponent().getClassName());
            Activity capture = Robolectric.buildActivity(CustomCaptureActivity.class, scan).setup().get();
            TestApp.find(capture.getWindow().getDecorView(), EditText.class).setText("S03");
            TestApp.clickText(capture.getWindow().getDecorView(), "确定");
            Lists.deliver(page, scan, capture);
            assertEquals(name, "S03", ((TextView) page.findViewById(R.id.et_code)).getText().toString());
            assertEquals(name, "S03", Lists.codes(page));
        }
    }

    @Test
    public void tapOpensQuestionnaireAndAsksFirstWhenDoneOnAnotherPad() {
        MainActivity main = TestApp.start();
        Lists.states();
        // S01 is marked finished on PAD2 in every subject column and in the school table, so row 0
        // of every list shows the other-pad warning.
        Lists.exec("update 调查对象表 set 知情同意书完成PAD='PAD2', 家长问卷完成PAD='PAD2', 学生问卷完成PAD='PAD2',"
                + " 脊柱检查完成PAD='PAD2', 脊柱侧凸完成PAD='PAD2', 身体测量记录完成PAD='PAD2', 身体测量腰围记录完成PAD='PAD2',"
                + " 血压和心率测量记录完成PAD='PAD2', 血压复测完成PAD='PAD2', 血压复测第二次完成PAD='PAD2', 视力检查完成PAD='PAD2'"
                + " where 个人编码='S01'");
        Lists.exec("update 学校信息表 set 学校问卷完成PAD='PAD2' where 学校编码='S01'");
        // 本平板完成的不提示
        Lists.exec("update 调查对象表 set 知情同意书完成PAD='PAD1', 家长问卷完成PAD='PAD1' where 个人编码='S04'");
        for (Object[] list : LISTS) {
            XPageActivity page = open(main, list);
            String name = label(list);
            // The student and school questionnaires open a part chooser dialog instead of starting
            // a page at once.
            boolean chooser = list[2] == HomeDcdx1Fragment.class || list[2] == HomeDcdx9Fragment.class;
            assertEquals(name, "在平板(PAD2)中已存在", Lists.shown(page, 0, R.id.tv_cz));

            // The first tap cancels the warning, which must close the dialog and start nothing;
            // the second tap confirms it.
            Lists.tap(page, 0);
            AlertDialog ask = (AlertDialog) Lists.dialog();
            assertTrue(name, ((TextView) ask.findViewById(android.R.id.message)).getText().toString()
                    .endsWith("在其他PAD存在，再录入将会重复，不建议打开!"));
            ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            TestApp.idle();
            assertFalse(ask.isShowing());
            assertNull(name, TestApp.nextStarted());
            Lists.tap(page, 0);
            ((AlertDialog) Lists.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TestApp.idle();
            // After confirming: the consent form (list[3] null) offers the first photo, a chooser
            // lists every part of the finished questionnaire (6 for students, 3 for schools), and
            // any other list starts a page for S01.
            if (list[3] == null) {
                // 知情同意书：拍照选项
                Lists.shows(Lists.dialogView(), "拍第一张");
                Lists.dialog().dismiss();
            } else if (chooser) {
                // 已完成的问卷可以打开每个部件
                assertEquals(name, list[2] == HomeDcdx1Fragment.class ? 6 : 3,
                        TestApp.find(Lists.dialogView(), RecyclerView.class).getAdapter().getItemCount());
                Lists.dialog().dismiss();
            } else {
                assertEquals(name, "S01", TestApp.nextStarted().getStringExtra("code"));
            }
            TestApp.idle();

            // Row 3 is S04; its consent and parent rows are marked PAD1, so no warning dialog
            // comes before the result checked below.
            Lists.tap(page, 3);
            if (list[3] == null) {
                Lists.shows(Lists.dialogView(), "拍第二张");
                Lists.dialog().dismiss();
                continue;
            }
            // With nothing answered yet, the chooser has a single part, and clicking it starts the
            // page.
            if (chooser) {
                RecyclerView parts = TestApp.find(Lists.dialogView(), RecyclerView.class);
                assertEquals(name, 1, parts.getAdapter().getItemCount());
                parts.getChildAt(0).performClick();
                TestApp.idle();
            }
            Intent intent = TestApp.nextStarted();
            assertEquals(name, Main2Activity.class.getName(), intent.getComponent().getClassName());
            assertEquals(name, list[3], intent.getStringExtra("url"));
            assertEquals(name, "S04", intent.getStringExtra("code"));
            // The type extra is 学校 only for the school list; every other list sends 学生.
            assertEquals(name, list[2] == HomeDcdx9Fragment.class ? "学校" : "学生", intent.getStringExtra("type"));
        }
    }

    @Test
    public void titleAndLongPressMenusOpenTheirPages() {
        MainActivity main = TestApp.start();
        Lists.states();
        // Label and page class for each menu entry; the title menu checks the first six, and
        // 重新上传照片 appears only in long-press menus.
        Object[][] menu = {{"下载数据", UMenu1Fragment.class}, {"上传数据", UMenu2Fragment.class},
                {"上传文件", UMenu3Fragment.class}, {"重复上传", UMenu4Fragment.class}, {"修改编号", UMenu5Fragment.class},
                {"删除问卷", UMenu6_1Fragment.class}, {"重新上传照片", UMenu3Fragment.class}};
        for (Object[] list : LISTS) {
            XPageActivity page = open(main, list);
            String name = label(list);
            TitleBar bar = TestApp.find(page.getWindow().getDecorView(), TitleBar.class);
            // Child 2 of the TitleBar holds the right-hand actions: action 0 is the 菜单 text and
            // action 1 the more icon.
            ViewGroup actions = (ViewGroup) bar.getChildAt(2);
            // “菜单”文字和更多图标打开同一个菜单
            for (int action = 0; action < 2; action++) {
                // The six title entries are shared out: action 0 checks entries 0, 2 and 4, action
                // 1 checks 1, 3 and 5, and the popup is reopened for each.
                for (int i = action; i < 6; i += 2) {
                    actions.getChildAt(action).performClick();
                    TestApp.idle();
                    TestApp.clickText(Lists.popup(), (String) menu[i][0]);
                    // nextPage removes the recorded intent, so each check sees only the launch
                    // from its own click.
                    assertEquals(name + menu[i][0], ((Class<?>) menu[i][1]).getName(), TestApp.nextPage());
                }
            }
            // 长按一行：该行的编码和本页名称交给打开的页面
            String items = list[2] == HomeDcdx0Fragment.class ? "删除问卷,重新上传照片"
                    : list[2] == HomeDcdx9Fragment.class ? "删除问卷" : "修改编号,删除问卷";
            // Entries not in this page's long-press set are skipped; contains does a substring
            // test on the comma-joined names.
            for (Object[] item : menu) {
                if (!items.contains((String) item[0])) {
                    continue;
                }
                RecyclerView rows = page.findViewById(R.id.recyclerView);
                // Position 1 is S02, so the code handed to the page is S02, then &, then the page
                // title.
                rows.findViewHolderForAdapterPosition(1).itemView.performLongClick();
                TestApp.idle();
                // The popup's first child holds one view per entry, so its child count equals the
                // number of names in items, e.g. 2 for the consent form.
                assertEquals(name, items.split(",").length, ((ViewGroup) ((ViewGroup) Lists.popup()).getChildAt(0)).getChildCount());
                TestApp.clickText(Lists.popup(), (String) item[0]);
                Intent intent = TestApp.nextStarted();
                assertEquals(name, ((Class<?>) item[1]).getName(), intent.getStringExtra(XPageActivity.KEY_PAGE));
                // The code argument is checked for every page except UMenu3Fragment.
                if (item[1] != UMenu3Fragment.class) {
                    assertEquals(name, "S02&" + bar.getTitle(),
                            intent.getBundleExtra(XPageActivity.KEY_ARGS).getString("code"));
                }
            }
        }
    }

    @Test
    public void studentProgressWordsAndParts() {
        MainActivity main = TestApp.start();
        Lists.download(4);
        Lists.exec("insert into 学生首页(个人编码, gid, 当前进度) values ('S01', 'g1', '首页'), ('S02', 'g2', '第四至五部分')");
        Lists.exec("insert into 学生首页(个人编码, gid, 是否参加调查) values ('S03', 'g3', '1')");
        XPageActivity page = Lists.openFromGrid(main, "学生问卷", null);
        // Expected per row: S01 with progress 首页 shows 学生问卷 and 2 parts, S02 at 第四至五部分 shows the
        // activity/smoking label and 4 parts, S03 marked as taking part shows 已完成, and S04 has no
        // row and shows a blank.
        String[] words = {"学生问卷", "身体活动/吸烟和饮酒", "已完成", ""};
        int[] parts = {2, 4, 1, 1};
        for (int i = 0; i < 4; i++) {
            assertEquals(words[i], Lists.shown(page, i, R.id.tv_status));
            Lists.tap(page, i);
            assertEquals(words[i], parts[i], TestApp.find(Lists.dialogView(), RecyclerView.class).getAdapter().getItemCount());
            Lists.dialog().dismiss();
            TestApp.idle();
        }
    }
}
