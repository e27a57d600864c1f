/*
 * Base for home-screen fragments that show page entries as a three-column grid. Subclasses supply
 * the entries through getPageContents; they are sorted and handed to a WidgetItemAdapter, and item
 * taps come back to onItemClick. A tap either opens a fixed page, runs an update check or cycles
 * an SSL setting, or opens the page by its name. The title bar's menu button opens the drawer of
 * the hosting MainActivity.
 */
package com.telvenix.quest.base;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.xuexiang.xaop.annotation.SingleClick;
import com.xuexiang.xpage.model.PageInfo;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xutil.XUtil;
import com.xuexiang.xutil.data.SPUtils;
import com.telvenix.quest.R;
import com.telvenix.quest.activity.MainActivity;
import com.telvenix.quest.adapter.WidgetItemAdapter;
import com.telvenix.quest.fragment.utils.UMenu1Fragment;
import com.telvenix.quest.fragment.utils.UMenu2Fragment;
import com.telvenix.quest.fragment.utils.UMenu3Fragment;
import com.telvenix.quest.utils.DialogUtils;
import com.telvenix.quest.utils.Utils;

import java.util.Collections;
import java.util.List;

public abstract class BaseHomeFragment extends BaseFragment implements RecyclerViewHolder.OnItemClickListener<PageInfo> {

    /**
     * Bound by ButterKnife from fragment_home_container and filled in initRecyclerView.
     */
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @Override
    protected TitleBar initTitle() {
        // Keeps the base title bar but swaps the left text for a menu icon.
        TitleBar titleBar = super.initTitle();
        titleBar.setLeftText("");
        titleBar.setLeftImageResource(R.drawable.ic_action_menu);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                // getContainer casts the host activity, so this fragment must be hosted by
                // MainActivity.
                getContainer().openMenu();
            }
        });
        return titleBar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_container;
    }

    @Override
    protected void initViews() {
        initRecyclerView();
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        WidgetUtils.initGridRecyclerView(mRecyclerView, 3);
        WidgetItemAdapter mWidgetItemAdapter = new WidgetItemAdapter(sortPageInfo(getPageContents()));
        mWidgetItemAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mWidgetItemAdapter);
    }

    /**
     * @return 获取要显示的页面内容
     */
    protected abstract List<PageInfo> getPageContents();

    private List<PageInfo> sortPageInfo(List<PageInfo> pageInfoList) {
        // Sorts in place by class path, so the grid order does not depend on the order the
        // subclass returns. The list from getPageContents is itself modified.
        Collections.sort(pageInfoList, (o1, o2) -> o1.getClassPath().compareTo(o2.getClassPath()));
        return pageInfoList;
    }

    @SingleClick
    @Override
    public void onItemClick(View itemView, PageInfo widgetInfo, int pos) {
        if (widgetInfo != null) {
            // Taps are dispatched by display name. Five names get special handling, and any other
            // name is opened through openNewPage(String).
            if (widgetInfo.getName().equals("下载数据")) {
                // Passes KEY_SUPPORT_SLIDE_BACK=false as a page argument.
                openNewPage(UMenu1Fragment.class, KEY_SUPPORT_SLIDE_BACK, false);
            } else if (widgetInfo.getName().equals("上传数据")) {
                openNewPage(UMenu2Fragment.class, KEY_SUPPORT_SLIDE_BACK, false);
            } else if (widgetInfo.getName().equals("上传文件")) {
                openNewPage(UMenu3Fragment.class, KEY_SUPPORT_SLIDE_BACK, false);
            } else if (widgetInfo.getName().equals("检查更新")) {
                Utils.checkUpdate(getContext(),false);
            } else if (widgetInfo.getName().equals("切换证书验证")) {
                // The counter cycles through 1 to 4. Starting from 0 it stores 1, then 2, 3 and 4;
                // on the next tap 4 > 3 resets it to 0, so 1 is stored again.
                int i = SPUtils.getInt(SPUtils.getDefaultSharedPreferences(), "sslTry", 0);
                if(i>3) i = 0;
                SPUtils.putInt(SPUtils.getDefaultSharedPreferences(), "sslTry", i+1);
                // The dialog's confirm action exits the app, which matches the dialog text saying
                // the change applies after a restart.
                DialogUtils.showDialogTo(getContext(), "解决【证书验证失败】问题，重启应用生效", "重启后如果问题未解决，再次点击切换证书验证并重启应用", (dialog, which) -> {
                    XUtil.exitApp();
                });
            } else {
                openNewPage(widgetInfo.getName());
            }
        }
    }

    public MainActivity getContainer() {
        return (MainActivity) getActivity();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // If the first child of the root is the TitleBar, it is removed and initTitle builds a new
        // one under the new configuration.
        ViewGroup rootView = (ViewGroup) getRootView();
        if (rootView.getChildAt(0) instanceof TitleBar) {
            rootView.removeViewAt(0);
            initTitle();
        }
    }
}
