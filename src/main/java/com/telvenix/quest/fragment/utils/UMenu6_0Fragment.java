/*
 * Hosts a two-tab deletion screen: a TabLayout bound to a ViewPager whose FragmentAdapter holds
 * the duplicate-upload deletion page first and the delete-by-code page second.
 */
package com.telvenix.quest.fragment.utils;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.adapter.FragmentAdapter;
import com.telvenix.quest.R;
import com.telvenix.quest.base.BaseFragment;

@Page(name = "删除问卷",extra = R.mipmap.icon_menu_sc)
public class UMenu6_0Fragment extends BaseFragment {
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_util_sc0;
    }
    @Override
    protected void initViews() {
        // Tabs are added in the same order as the adapter pages, and setupWithViewPager then
        // rebuilds the tabs from the adapter's page titles, so the titles passed to addFragment
        // are the ones finally shown.
        FragmentAdapter<BaseFragment> adapter = new FragmentAdapter<>(getChildFragmentManager());
        tabLayout.addTab(tabLayout.newTab().setText("删除上传重复问卷"));
        adapter.addFragment(new UMenu6_2Fragment(), "删除上传重复问卷");
        tabLayout.addTab(tabLayout.newTab().setText("删除指定编码问卷"));
        adapter.addFragment(new UMenu6_1Fragment(), "删除指定编码问卷");
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

}
