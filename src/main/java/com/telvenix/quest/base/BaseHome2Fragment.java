package com.telvenix.quest.base;

import com.telvenix.quest.R;
import com.telvenix.quest.activity.MainActivity;
import com.xuexiang.xui.widget.actionbar.TitleBar;

/**
 * 主页选项卡页面：标题栏左侧为菜单按钮，打开 MainActivity 的侧滑菜单
 */
public abstract class BaseHome2Fragment extends BaseFragment {

    @Override
    protected TitleBar initTitle() {
        TitleBar titleBar = super.initTitle();
        titleBar.setLeftText("");
        titleBar.setLeftImageResource(R.drawable.ic_action_menu);
        titleBar.setLeftClickListener(v -> ((MainActivity) getActivity()).openMenu());
        return titleBar;
    }
}
