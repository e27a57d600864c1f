/*
 * Lists school questionnaire rows from the V_学校问卷 view of MainActivity.database, narrowed by
 * school, completion state, upload state and the search text, and pages through them 30 rows at a
 * time. initArgs fills the three drop-down arrays, then initViews wires the menus, filters, search
 * box and load-more footer and runs the first initData. Every filter change, keystroke or
 * returning page calls initData, which resets to page one; load-more fetches the following pages
 * through the same query. query also writes total and pagecount, which the load-more listener
 * reads to decide when to stop. Tapping a row goes through startCheck to a drawer of parts and
 * then opens Main2Activity.
 */
package com.telvenix.quest.fragment.homes;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupPosition;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.adapter.SmartViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.xuexiang.xaop.annotation.SingleClick;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.adapter.simple.AdapterItem;
import com.xuexiang.xui.utils.ResUtils;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.popupwindow.popup.XUISimplePopup;
import com.xuexiang.xui.widget.shadow.ShadowButton;
import com.xuexiang.xui.widget.spinner.DropDownMenu;
import com.xuexiang.xui.widget.statelayout.StatefulLayout;
import com.telvenix.quest.R;
import com.telvenix.quest.activity.MainActivity;
import com.telvenix.quest.adapter.DcdxView0ListAdapter;
import com.telvenix.quest.adapter.dropdown.CityDropDownAdapter;
import com.telvenix.quest.adapter.dropdown.ListDropDownAdapter;
import com.telvenix.quest.adapter.entity.DcdxInfo;
import com.telvenix.quest.base.BaseFragment;
import com.telvenix.quest.fragment.expands.qrcode.CustomCaptureActivity;
import com.telvenix.quest.fragment.utils.UMenu1Fragment;
import com.telvenix.quest.fragment.utils.UMenu2Fragment;
import com.telvenix.quest.fragment.utils.UMenu3Fragment;
import com.telvenix.quest.fragment.utils.UMenu4Fragment;
import com.telvenix.quest.fragment.utils.UMenu5Fragment;
import com.telvenix.quest.fragment.utils.UMenu6_1Fragment;
import com.telvenix.quest.utils.DialogUtils;
import com.telvenix.quest.utils.ProjectUtil;
import com.telvenix.quest.utils.Utils;
import com.telvenix.quest.utils.socket.SqlHelper;
import com.telvenix.quest.widget.CustomRefreshFooter;
import com.telvenix.quest.widget.DrawerSelectPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the current filter values as fields so the drop-down listeners, the search box, load-more
 * and the menus all feed the same query call.
 */
@Page(anim = CoreAnim.present, name = "学校问卷")
public class HomeDcdx9Fragment extends BaseFragment {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.et_code)
    AppCompatEditText etCode;
    @BindView(R.id.ll_stateful)
    StatefulLayout mLlStateful;
    @BindView(R.id.ddm_content)
    DropDownMenu mDropDownMenu;
    @BindView(R.id.btn_count)
    ShadowButton btnCount;
    /**
     * Shared by both title-bar actions; created in initMenuPopup, which initViews runs, so the
     * title actions only work once initViews has run.
     */
    XUISimplePopup mMenuPopup;

    private String[] mCitys;
    private String[] mUPStatuss;
    private String[] mWJStatuss;
    /**
     * Paging state: pagenow is 1-based and reset by initData, while pagecount and total are
     * recomputed by every query call.
     */
    private int pagesize = 30;
    private int pagenow = 1;
    private int pagecount = 0;
    private int total = 0;
    /**
     * PAD name read once in initViews and passed to query, where ProjectUtil.tranWcPad combines it
     * with each row's 学校问卷完成PAD value.
     */
    String pad = "";
    /**
     * Code of the last clicked or long-clicked row; menuChangeTo sends it to the pages it opens.
     */
    String currentDcdx = "";
    /**
     * An empty currentCity means no school filter, because query then builds the suffix pattern
     * '%'. The two status fields hold "全部" when unfiltered, and query adds no clause for any value
     * it does not test for.
     */
    String currentCity = "";
    String currentWJStatus = "全部";
    String currentUPStatus = "全部";

    /**
     * 适配器
     */
    private DcdxView0ListAdapter mAdapter;
    private CityDropDownAdapter mCityAdapter;
    private ListDropDownAdapter mWJStatusAdapter;
    private ListDropDownAdapter mUPStatusAdapter;
    /**
     * The scan code marks the capture activity's result. The main code marks pages and activities
     * whose return must reload the list.
     */
    private static final int SCANNIN_GREQUEST_CODE = 1;
    private static final int MAIN_GREQUEST_CODE = 1;

    /**
     * Kept in the same order as the adapter's items because the click listeners index it by
     * adapter position. initData and load-more therefore each update both.
     */
    private List<DcdxInfo> dcdxInfos = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_dcdx0;
    }

    /**
     * Tab order must match the order of views added in initSearchMenu: index 0 is the school list,
     * 1 the completion states and 2 the upload states.
     */
    private String[] mHeaders = {"选择学校", "完成状态", "上传状态"};
    private List<View> mPopupViews = new ArrayList<>();

    /**
     * Adds a text action and an icon action. Both open the same main menu below the tapped view.
     */
    @Override
    protected TitleBar initTitle() {
        TitleBar titleBar = super.initTitle();
        titleBar.addAction(new TitleBar.TextAction("菜单") {
            @SingleClick
            @Override
            public void performAction(View view) {
                mMenuPopup.showDown(view);
            }
        });
        titleBar.addAction(new TitleBar.ImageAction(R.drawable.ic_navigation_more) {
            @SingleClick
            @Override
            public void performAction(View view) {
                mMenuPopup.showDown(view);
            }
        });
        return titleBar;
    }

    /**
     * Builds the filter arrays before the views exist. The school list comes from the database and
     * the two status lists come from string array resources.
     */
    @Override
    protected void initArgs() {
        List<String> city = GetDataCity();
        mCitys = city.toArray(new String[city.size()]);
        mWJStatuss = ResUtils.getStringArray(R.array.wjstatus_entry);
        mUPStatuss = ResUtils.getStringArray(R.array.upstatus_entry);
    }

    /**
     * Builds one ListView per header and hands both arrays to mDropDownMenu, which pairs each view
     * with the header at the same index. Each item listener stores the choice, marks it selected,
     * relabels the tab, closes the menu and reloads from page one.
     */
    private void initSearchMenu() {
        final ListView cityView = new ListView(getContext());
        mCityAdapter = new CityDropDownAdapter(getContext(), mCitys);
        cityView.setDividerHeight(0);
        cityView.setAdapter(mCityAdapter);

        final ListView wjStatusView = new ListView(getContext());
        wjStatusView.setDividerHeight(0);
        mWJStatusAdapter = new ListDropDownAdapter(getContext(), mWJStatuss);
        wjStatusView.setAdapter(mWJStatusAdapter);

        final ListView upStatusView = new ListView(getContext());
        upStatusView.setDividerHeight(0);
        mUPStatusAdapter = new ListDropDownAdapter(getContext(), mUPStatuss);
        upStatusView.setAdapter(mUPStatusAdapter);

        //init popupviews
        mPopupViews.add(cityView);
        mPopupViews.add(wjStatusView);
        mPopupViews.add(upStatusView);

        // Position 0 is "不限" from GetDataCity. It clears the school filter and restores the "选择学校"
        // tab label. Any other position shows the school name on the tab.
        cityView.setOnItemClickListener((adapterView, view, position, id) -> {
            currentCity = mCitys[position].equals("不限") ? "" : mCitys[position];
            mCityAdapter.setSelectPosition(position);
            mDropDownMenu.setTabMenuText(position == 0 ? mHeaders[0] : mCitys[position]);
            mDropDownMenu.closeMenu();
            initData();
        });

        // An empty array entry is stored as "全部", which query treats as no completion filter.
        wjStatusView.setOnItemClickListener((adapterView, view, position, id) -> {
            currentWJStatus = mWJStatuss[position].equals("")?"全部":mWJStatuss[position];
            mWJStatusAdapter.setSelectPosition(position);
            mDropDownMenu.setTabMenuText(position == 0 ? mHeaders[1] : mWJStatuss[position]);
            mDropDownMenu.closeMenu();
            initData();
        });

        upStatusView.setOnItemClickListener((adapterView, view, position, id) -> {
            currentUPStatus = mUPStatuss[position].equals("")?"全部":mUPStatuss[position];
            mUPStatusAdapter.setSelectPosition(position);
            mDropDownMenu.setTabMenuText(position == 0 ? mHeaders[2] : mUPStatuss[position]);
            mDropDownMenu.closeMenu();
            initData();
        });

        // Must run after all three views are added, since the menu is built from mPopupViews as it
        // is at this call.
        mDropDownMenu.setDropDownMenu(mHeaders, mPopupViews);
    }

    /**
     * Sets up the list, filters and paging, then reads the PAD name and shows the unfiltered
     * school count before the first initData.
     */
    @Override
    protected void initViews() {
        initMenuPopup();

        initSearchMenu();

        // Every edit requeries from page one, including text set from a scan result. The search
        // matches the text anywhere in 学校名称 or 个人编码.
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                initData();
            }
        });

        WidgetUtils.initRecyclerView(mRecyclerView);
        mAdapter = new DcdxView0ListAdapter();
        mRecyclerView.setAdapter(mAdapter);

        // Only load-more is used; setEnableLoadMoreWhenContentNotFull(false) keeps the footer from
        // firing when a single short page does not fill the screen.
        mRefreshLayout.setEnableRefresh(false);//是否启用下拉刷新功能
        mRefreshLayout.setEnableAutoLoadMore(true);//是否启用列表惯性滑动到底部时自动加载更多
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        mRefreshLayout.setRefreshFooter(new CustomRefreshFooter(getContext()));
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // When the last known page is already shown, the footer is marked finished instead
                // of querying. With 61 matching rows pagecount is 3, so the third load attempt
                // stops here.
                if (pagenow == pagecount) {
                    refreshLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
                } else {
                    pagenow = pagenow + 1;

                    List<DcdxInfo> list = query(etCode.getText().toString().trim(), currentWJStatus, currentUPStatus, currentCity, pad);
                    // Appends to dcdxInfos as well as to the adapter so that click positions on
                    // later pages still find the right row.
                    dcdxInfos.addAll(list);
                    mAdapter.loadMore(list);
                    if (pagenow == pagecount) {
                        refreshLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
                    } else {
                        // After the last page arrives the footer is marked finished. Otherwise it
                        // closes after a 1000 ms delay and can fire again.
                        refreshLayout.finishLoadMore(1000);
                    }
                }
            }
        });

        // Must come before initData, because query passes pad into each row's 操作 status through
        // tranWcPad.
        pad = SqlHelper.getstring(MainActivity.database, "SELECT PAD名称 from 服务器配置");
        // The button shows the total rows in the view without any filter, and it is not updated
        // when filters change.
        int sl = SqlHelper.getsl(MainActivity.database, "select count(*) from V_学校问卷");
        btnCount.setText("学校数量:" + sl);
        initData();
    }

    /**
     * Returns "不限" at index 0 followed by each 学校名称 in 学校编码 order, so list positions line up with
     * the school drop-down positions.
     */
    private List<String> GetDataCity() {
        List<String> list = new ArrayList<>();
        list.add("不限");
        Cursor cursor = MainActivity.database.query("V_学校问卷", null, "", null, null, null, "学校编码");
        while (cursor.moveToNext()) {
            list.add(cursor.getString(cursor.getColumnIndex("学校名称")));
        }
        SqlHelper.gbcursor(cursor);
        return list;
    }

    /**
     * Reloads page one for the current filters and switches the stateful layout between loading,
     * empty and content. Tapping the empty view retries the same query.
     */
    private void initData() {
        mLlStateful.showLoading();

        pagenow = 1;
        dcdxInfos.clear();
        dcdxInfos.addAll(query(etCode.getText().toString().trim(), currentWJStatus, currentUPStatus, currentCity, pad));

        // The adapter receives the same list object, and resetNoMoreData re-enables the footer if
        // a previous filter had reached its last page.
        mAdapter.refresh(dcdxInfos);
        mRefreshLayout.resetNoMoreData();
        if (dcdxInfos.size() == 0)
            mLlStateful.showEmpty("未查询到数据", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    initData();
                }
            });
        else
            mLlStateful.showContent();
    }

    /**
     * Builds one WHERE clause from the school suffix, the search text and the status filters, then
     * reads the page selected by pagenow. It runs a matching count to refresh total and pagecount.
     * On any exception it prints the trace, shows the message in a dialog and returns the rows
     * read so far, possibly none.
     */
    public List<DcdxInfo> query(String jtbh,String myzt,String upzt,String xz,String pad) {
        List<DcdxInfo> list = new ArrayList<>();
        try {
            String sql = "";
            // "未完成" excludes both finished rows and rows marked "无", so only questionnaires that
            // were started but not finished remain.
            if (myzt.equals("未完成"))
                sql = sql + " and 学校问卷完成!='已完成' and 学校问卷完成!='无' ";
            else if (myzt.equals("已完成"))
                sql = sql + " and 学校问卷完成='已完成' ";

            // The "已上传" and "未上传" filters also require a finished questionnaire, so unfinished
            // rows are never counted as uploaded or pending. "上传失败" looks for a server message in
            // the school questionnaire tables (V_学校问卷 has no ztmsg).
            if (upzt.equals("未上传"))
                sql = sql + " and 学校问卷上传!=0 and 学校问卷完成='已完成' ";
            else if (upzt.equals("已上传"))
                sql = sql + " and 学校问卷上传=0 and 学校问卷完成='已完成' ";
            else if (upzt.equals("上传失败"))
                sql = sql + " and 个人编码 in (select 个人编码 from 学校首页 where ztmsg!='' union select 个人编码 from 学校第一至第三部分 where ztmsg!='' union select 个人编码 from 学校第四至第七部分 where ztmsg!='') ";

            String[] colums = null;
            // The limit string is "offset,count". For pagenow 3 it is "60,30", which skips 60 rows
            // and returns the next 30 in 个人编码 order.
            String str_limit = Integer.toString((pagenow - 1) * pagesize) + "," + Integer.toString(pagesize);
            // The school filter matches rows whose 学校编码 followed by 学校名称 ends with the chosen
            // school name.
            Cursor cursor = MainActivity.database.query("V_学校问卷", colums, " 学校编码||学校名称 like '%" + SqlHelper.r(xz) + "' and (学校名称 like '%" + SqlHelper.r(jtbh) + "%'" +
                    "  or  个人编码  like '%" + SqlHelper.r(jtbh) + "%' )" + sql, null, null, null, "个人编码", str_limit);
            while (cursor.moveToNext()){
                DcdxInfo dcdxInfo = new DcdxInfo();
                String dm = cursor.getString(cursor.getColumnIndex("个人编码"));
                String xm = cursor.getString(cursor.getColumnIndex("学校名称"));
                String ztjd = cursor.getString(cursor.getColumnIndex("学校问卷完成"));
                String wjpd = cursor.getString(cursor.getColumnIndex("学校问卷完成PAD"));
                ztjd = ProjectUtil.tranWjStatus(ztjd);


                // The upload state is only set for questionnaires whose translated completion
                // state is neither empty nor "无". Other rows keep whatever default DcdxInfo has.
                if (!SqlHelper.isEmpty(ztjd) && !ztjd.equals("无"))
                {
                    String upsql = cursor.getString(cursor.getColumnIndex("学校问卷上传"));
                    // An upload value of "0" means uploaded, the same test the "已上传" filter
                    // applies in SQL.
                    if (upsql.equals("0"))
                        dcdxInfo.setUpStatus("已上传");
                    else
                        dcdxInfo.setUpStatus("未上传");
                }

                dcdxInfo.setUid(dm);
                // The display name is "name-code", while uid keeps the bare 个人编码 that the row
                // actions use.
                dcdxInfo.setName(xm + "-" + dm);
                dcdxInfo.setCz(ProjectUtil.tranWcPad(wjpd,pad));
                dcdxInfo.setStatus(ztjd);
                list.add(dcdxInfo);
            }
            SqlHelper.gbcursor(cursor);
            // Uses the same WHERE clause as the page query without the limit, so pagecount covers
            // every filtered row.
            total = SqlHelper.getsl(MainActivity.database,"select count(*) from V_学校问卷 where 学校编码||学校名称 like '%" + SqlHelper.r(xz) + "' and (学校名称 like '%" + SqlHelper.r(jtbh) + "%'" +
                    "  or  个人编码  like '%" + SqlHelper.r(jtbh) + "%' )"+sql);
            // Rounds up: 61 rows give 2 full pages plus 1, so 3 pages. 60 rows give exactly 2, and
            // 0 rows give 0.
            if (total % pagesize > 0)
                pagecount = (total / pagesize) + 1;
            else
                pagecount = (total / pagesize);
        } catch (Exception ex) {
            ex.printStackTrace();
            DialogUtils.showDialog(getContext(), ex.getMessage(),R.drawable.icon_tip);
        }

        return list;
    }


    @Override
    protected void initListeners() {
        // A click records the row's code and runs startCheck. A long click records the code and
        // shows the single-item row menu above the item.
        mAdapter.setOnItemClickListener(new SmartViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                DcdxInfo dcdx = dcdxInfos.get(position);
                currentDcdx = dcdx.getUid();
                startCheck(dcdx);
            }
        });

        mAdapter.setOnItemLongClickListener(new SmartViewHolder.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View itemView, int position) {
                DcdxInfo dcdx = dcdxInfos.get(position);
                currentDcdx = dcdx.getUid();
                mMenuPopupTo.showUp(itemView);
            }
        });
    }

    /**
     * Shows a right-side drawer built from ProjectUtil.GetXxSelectList for the chosen row. Picking
     * an entry closes the drawer and then starts Main2Activity with type "学校", the row code and
     * the entry's tag2 as url.
     */
    private void startMain(DcdxInfo dcdxInfo){
        List<DcdxInfo> source = ProjectUtil.GetXxSelectList(dcdxInfo);
        DrawerSelectPopup selectPopup = new DrawerSelectPopup(source,getContext());
        BasePopupView popupView = new XPopup.Builder(getContext())
                .popupPosition(PopupPosition.Right)//右边
                .asCustom(selectPopup);
        selectPopup.OnItemClickListener = new SmartViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // The loader covers the drawer's dismiss animation, and the activity is only
                // started once the dismissal has finished.
                getMessageLoader().show();
                popupView.dismissWith(new Runnable() {
                    @Override
                    public void run() {
                        getMessageLoader().dismiss();
                        Intent intent = new Intent(getContext(), Main2Activity.class);
                        intent.putExtra("type", "学校");
                        intent.putExtra("code", dcdxInfo.getUid());
                        intent.putExtra("url", source.get(position).getTag2());
                        startActivityForResult(intent, MAIN_GREQUEST_CODE);
                    }
                });
            }
        };
        popupView.show();
    }

    /**
     * A yes/no prompt showing msg. Only the positive button continues to the drawer, and any other
     * choice leaves the screen as it is.
     */
    private void startDialog(DcdxInfo dcdxInfo,String msg){
        new MaterialDialog.Builder(getContext())
            .title("提示")
            .content(msg)
            .iconRes(R.drawable.icon_tip)
            .positiveText(R.string.lab_yes)
            .negativeText(R.string.lab_no)
            .onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    startMain(dcdxInfo);
                }
            })
            .show();
    }

    /**
     * A cz text containing "已存在" means the row is reported as present on another PAD, so the user
     * must confirm before the drawer opens.
     */
    private void startCheck(DcdxInfo dcdxInfo){
        if(dcdxInfo.getCz().contains("已存在")){
            startDialog(dcdxInfo,"学校问卷在其他PAD存在，再录入将会重复，不建议打开!");
        }else{
            startMain(dcdxInfo);
        }
    }

    /**
     * 绑定点击事件
     *
     * @param view 视图
     */
    @SingleClick
    @OnClick({R.id.btn_scan})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_scan:
                //二维码扫描
                CustomCaptureActivity.start(this, SCANNIN_GREQUEST_CODE, R.style.XQRCodeTheme_Custom);
                break;
        }
    }

    /**
     * menuChange matches these titles by exact string, so renaming an entry here needs the same
     * change there.
     */
    public static AdapterItem[] menuItems = new AdapterItem[]{
            new AdapterItem("下载数据",R.mipmap.icon_menu_xz),
            new AdapterItem("上传数据",R.mipmap.icon_menu_up),
            new AdapterItem("上传文件",R.mipmap.icon_menu_wj),
            new AdapterItem("重复上传",R.mipmap.icon_menu_upr),
            new AdapterItem("修改编号",R.mipmap.icon_menu_xg),
            new AdapterItem("删除问卷",R.mipmap.icon_menu_sc),
            new AdapterItem("检查更新", R.mipmap.icon_menu_bb),
    };

    public static AdapterItem[] menuItemsTo = new AdapterItem[]{
        new AdapterItem("删除问卷",R.mipmap.icon_menu_sc),
    };

    private XUISimplePopup mMenuPopupTo;

    /**
     * Both popups pass the tapped item's title text to their handler. The numbers are the popup
     * widths given to create.
     */
    private void initMenuPopup() {
        mMenuPopup = new XUISimplePopup<>(getContext(), menuItems)
                .create(700, (adapter, item, position) -> {
                    menuChange(item.getTitle().toString());
                });
        mMenuPopupTo = new XUISimplePopup<>(getContext(), menuItemsTo)
                .create(400, (adapter, item, position) -> {
                    menuChangeTo(item.getTitle().toString());
                });
    }
    /**
     * Each entry opens its page and waits for a result, so returning reloads the list through
     * onFragmentResult. "检查更新" runs the update check instead.
     */
    private void menuChange(String menu){
        if(menu.equals("下载数据"))
            openNewPageForResult(UMenu1Fragment.class,false,MAIN_GREQUEST_CODE);
        if(menu.equals("上传数据"))
            openNewPageForResult(UMenu2Fragment.class,false,MAIN_GREQUEST_CODE);
        if(menu.equals("上传文件"))
            openNewPageForResult(UMenu3Fragment.class,false,MAIN_GREQUEST_CODE);
        if(menu.equals("重复上传"))
            openNewPageForResult(UMenu4Fragment.class,true,MAIN_GREQUEST_CODE);
        if(menu.equals("修改编号"))
            openNewPageForResult(UMenu5Fragment.class,true,MAIN_GREQUEST_CODE);
        if(menu.equals("删除问卷"))
            openNewPageForResult(UMenu6_1Fragment.class,true,MAIN_GREQUEST_CODE);

        if(menu.equals("检查更新"))
            Utils.checkUpdate(getContext(),true);
    }

    private void menuChangeTo(String menu){
        // Sends the page a single "code" argument in the form code&pageName. For row A12 it would
        // be "A12&" followed by this page's name.
        String param = currentDcdx+"&"+getPageName();
        if(menu.equals("修改编号"))
            openNewPageForResult(UMenu5Fragment.class,"code", param,MAIN_GREQUEST_CODE);
        if(menu.equals("删除问卷"))
            openNewPageForResult(UMenu6_1Fragment.class,"code",param,MAIN_GREQUEST_CODE);
    }

    /**
     * A successful scan writes the scanned code into the search box, and the text watcher then
     * requeries. A result for the main code reloads the list directly.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == SCANNIN_GREQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            String code = bundle.getString("result_data");
            etCode.setText(code);
        }
        if (requestCode == MAIN_GREQUEST_CODE) {
            initData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Pages opened through openNewPageForResult with the main code report back here, and the list
     * is reloaded for the current filters.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == MAIN_GREQUEST_CODE) {
            initData();
        }
        super.onFragmentResult(requestCode, resultCode, data);
    }

}
