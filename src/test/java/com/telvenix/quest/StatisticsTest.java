/*
 * Checks that the statistics page (HomeTotal1Fragment) is reached from the second tab, the second
 * drawer entry and the home grid. The tab test seeds the shared fixture, finishes one more vision
 * check, and compares six text columns for each school row. The tab and drawer tests first drain
 * the start requests left over from launch, so next() reads the statistics launch and not the
 * login one.
 */
package com.telvenix.quest;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.telvenix.quest.activity.MainActivity;
import com.telvenix.quest.fragment.homes.HomeTotal1Fragment;
import com.xuexiang.xpage.base.XPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * 数据统计：每所学校各项 已完成数/人数
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp")
public class StatisticsTest {

    /**
     * Takes the next recorded start request, opens it through Lists.open, and fails unless the
     * page shown is the statistics fragment.
     */
    private static XPageActivity next() {
        XPageActivity page = Lists.open(TestApp.nextStarted());
        assertEquals(HomeTotal1Fragment.class, page.getCurrentPage().getClass());
        return page;
    }

    @Test
    public void statisticsTabShowsEachSchoolsProgress() {
        MainActivity main = TestApp.start();
        Lists.states();
        Lists.exec("update 视力检查 set 调查结束时间='2024-05-01 09:00:00' where 个人编码='S03'");
        while (TestApp.nextStarted() != null) {
            // 丢掉启动时请求的登录界面
        }
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        // Idle lets the tab's handler run so its start request is recorded before next() reads it.
        TestApp.idle();
        XPageActivity page = next();
        // 按学校名称排序：学校乙（S03、S04），学校甲（S01、S02 都已完成）
        String[][] shown = {{"学校乙", "0/2", "0/2", "0/2", "1/2", "0/2"}, {"学校甲", "2/2", "2/2", "2/2", "2/2", "2/2"}};
        // Column order matches the shown arrays: index 0 is the school name, then five progress
        // columns.
        int[] ids = {R.id.tv_name, R.id.tv_tys, R.id.tv_xs, R.id.tv_jj, R.id.tv_sl, R.id.tv_jz};
        for (int row = 0; row < 2; row++) {
            for (int i = 0; i < ids.length; i++) {
                // The message is the school name plus the column index, e.g. 学校乙4 for the only
                // column where the extra S03 update gives 1/2.
                assertEquals(shown[row][0] + i, shown[row][i], Lists.shown(page, row, ids[i]));
            }
        }
    }

    @Test
    public void drawerOpensStatisticsEmptyBeforeDownload() {
        MainActivity main = TestApp.start();
        while (TestApp.nextStarted() != null) {
            // 丢掉启动时请求的登录界面
        }
        RecyclerView drawer = main.findViewById(R.id.list);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // entry 1 must already be on screen after start().
        drawer.findViewHolderForAdapterPosition(1).itemView.performClick();
        TestApp.idle();
        XPageActivity page = next();
        // No data was seeded or downloaded here, so the page has no rows and shows the empty-state
        // text.
        Lists.shows(page.getWindow().getDecorView(), "暂无数据");
    }

    @Test
    public void homeGridOpensStatistics() {
        XPageActivity page = Lists.openFromGrid(TestApp.start(), "数据统计", null);
        assertEquals(HomeTotal1Fragment.class, page.getCurrentPage().getClass());
    }
}
