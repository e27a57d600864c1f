/*
 * Builds the home menu as a four-column grid of twelve fixed entries, each a PageInfo carrying a
 * display name and an icon. A single click handler compares the tapped item's name with each
 * literal and opens the matching questionnaire or measurement page. The blood pressure recheck
 * entry instead opens a two-choice dialog through openMenu, which picks between two recheck pages
 * by list index. The names set in initRecyclerView and the literals tested in the click handler
 * must stay identical, because matching is done only by string equality.
 */
package com.telvenix.quest.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xpage.model.PageInfo;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.dialog.materialdialog.simplelist.MaterialSimpleListAdapter;
import com.xuexiang.xui.widget.dialog.materialdialog.simplelist.MaterialSimpleListItem;
import com.telvenix.quest.R;
import com.telvenix.quest.adapter.WidgetItem2Adapter;
import com.telvenix.quest.base.BaseHome2Fragment;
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
import com.telvenix.quest.fragment.homes.HomeTotal1Fragment;

import java.util.ArrayList;
import java.util.List;

@Page(anim = CoreAnim.none,name = "首页")
public class ComponentsFragment extends BaseHome2Fragment {
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_menu;
    }

    @Override
    protected void initViews() {
        initRecyclerView();
    }

    /**
     * 初始化列表控件
     */
    private void initRecyclerView() {
        // Four columns with twelve entries gives three full rows. Adding a thirteenth entry starts
        // a fourth row holding a single cell.
        WidgetUtils.initGridRecyclerView(mRecyclerView, 4);
        // Insertion order into this list is the grid order: left to right, then top to bottom.
        List<PageInfo> componentList = new ArrayList<>();
        PageInfo pageInfo = new PageInfo();
        pageInfo.setName("知情同意书");
        // The extra slot holds the icon's mipmap resource id, handed to WidgetItem2Adapter along
        // with the name.
        pageInfo.setExtra(R.mipmap.icon_home_tq);
        componentList.add(pageInfo);
        //家长问卷
        pageInfo = new PageInfo();
        pageInfo.setName("家长问卷");
        pageInfo.setExtra(R.mipmap.icon_home_gr);
        componentList.add(pageInfo);
        //学生问卷
        pageInfo = new PageInfo();
        pageInfo.setName("学生问卷");
        pageInfo.setExtra(R.mipmap.icon_home_jt);
        componentList.add(pageInfo);

        pageInfo = new PageInfo();
        pageInfo.setName("学校问卷");
        pageInfo.setExtra(R.mipmap.icon_home_xx);
        componentList.add(pageInfo);

        pageInfo = new PageInfo();
        pageInfo.setName("脊柱检查");
        pageInfo.setExtra(R.mipmap.icon_home_jz);
        componentList.add(pageInfo);

        pageInfo = new PageInfo();
        pageInfo.setName("脊柱侧凸及生活质量评价");
        pageInfo.setExtra(R.mipmap.icon_home_ct);
        componentList.add(pageInfo);

        pageInfo = new PageInfo();
        pageInfo.setName("身体测量");
        pageInfo.setExtra(R.mipmap.icon_home_st);
        componentList.add(pageInfo);

        pageInfo = new PageInfo();
        pageInfo.setName("腰围测量");
        pageInfo.setExtra(R.mipmap.icon_home_yw);
        componentList.add(pageInfo);

        pageInfo = new PageInfo();
        pageInfo.setName("血压和心率测量");
        pageInfo.setExtra(R.mipmap.icon_home_xy);
        componentList.add(pageInfo);

        pageInfo = new PageInfo();
        pageInfo.setName("血压复测");
        pageInfo.setExtra(R.mipmap.icon_home_xy2);
        componentList.add(pageInfo);

        pageInfo = new PageInfo();
        pageInfo.setName("视力检查");
        pageInfo.setExtra(R.mipmap.icon_home_sl);
        componentList.add(pageInfo);

        pageInfo = new PageInfo();
        pageInfo.setName("数据统计");
        pageInfo.setExtra(R.mipmap.icon_home_tj);
        componentList.add(pageInfo);

        // The adapter is a local variable. After setAdapter, only the RecyclerView keeps a
        // reference to it.
        WidgetItem2Adapter mWidgetItemAdapter = new WidgetItem2Adapter(componentList);
        mWidgetItemAdapter.setOnItemClickListener(new RecyclerViewHolder.OnItemClickListener<PageInfo>() {
            @Override
            public void onItemClick(View itemView, PageInfo item, int position) {

               // The checks are separate ifs, not else-ifs, but the twelve names are distinct, so
               // at most one branch runs. A name that matches no literal opens nothing.
               if(item.getName().equals("知情同意书")) {
                           openNewPage(HomeDcdx0Fragment.class);
               }

                // Page numbering does not follow grid order. The second entry opens
                // HomeDcdx6Fragment, while the third opens HomeDcdx1Fragment.
                if(item.getName().equals("家长问卷")) {
                            openNewPage(HomeDcdx6Fragment.class);
                }

                if(item.getName().equals("学生问卷")) {
                            openNewPage(HomeDcdx1Fragment.class);
                }

                if(item.getName().equals("学校问卷")) {
                            openNewPage(HomeDcdx9Fragment.class);
                }

                if(item.getName().equals("脊柱检查")) {
                            openNewPage(HomeDcdx7Fragment.class);
                }
                if(item.getName().equals("脊柱侧凸及生活质量评价")) {
                            openNewPage(HomeDcdx10Fragment.class);
                }
                if(item.getName().equals("身体测量")) {
                            openNewPage(HomeDcdx3Fragment.class);
                }
                if(item.getName().equals("腰围测量")) {
                            openNewPage(HomeDcdx8Fragment.class);
                }
                if(item.getName().equals("血压和心率测量")) {
                            openNewPage(HomeDcdx4Fragment.class);
                }
                // This is the only entry that opens a dialog rather than a page. The dialog lets
                // the user choose the first or second recheck.
                if(item.getName().equals("血压复测")) {
                            openMenu();
                }
                if(item.getName().equals("视力检查")) {
                            openNewPage(HomeDcdx5Fragment.class);
                }

               // The statistics entry is the only one routed to HomeTotal1Fragment rather than one
               // of the HomeDcdx pages.
               if(item.getName().equals("数据统计")) {
                       openNewPage(HomeTotal1Fragment.class);
                }

            }
        });
        mRecyclerView.setAdapter(mWidgetItemAdapter);
    }

    /**
     * Builds a two-row list dialog. Both rows use the same recheck icon and differ only in their
     * text.
     */
    private void openMenu(){
        List<MaterialSimpleListItem> items = new ArrayList<>();
        items.add(new MaterialSimpleListItem.Builder(getContext())
                .content("血压复测第一次")
                .icon(R.mipmap.icon_home_xy2)
                .build());

        items.add(new MaterialSimpleListItem.Builder(getContext())
                .content("血压复测第二次")
                .icon(R.mipmap.icon_home_xy2)
                .build());

        MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(items, false).setOnItemClickListener(new MaterialSimpleListAdapter.OnItemClickListener() {
            @Override
            public void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem item) {
                // The index is the item's position in the items list. Index 0 (first recheck)
                // opens HomeDcdx11Fragment and index 1 (second recheck) opens HomeDcdx12Fragment.
                // Any other index does nothing.
                if(index==0){
                    openNewPage(HomeDcdx11Fragment.class);
                }
                if(index==1){
                    openNewPage(HomeDcdx12Fragment.class);
                }
            }
        });

        // The dialog has a title and the list adapter but no buttons.
        new MaterialDialog.Builder(getContext())
                .title("选择").adapter(adapter,null)
                .show();
    }
}
