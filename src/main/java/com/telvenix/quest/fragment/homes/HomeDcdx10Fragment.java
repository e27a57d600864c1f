/*
 * Lists survey subjects for the scoliosis questionnaire from the local SQLite database, filtered
 * by a school/class choice, completion status, upload status and a typed or scanned name/code.
 * Every filter change, text edit or return from another page calls initData, which resets to page
 * one and runs query; the refresh footer's load-more callback then appends further pages through
 * the same query. query reads the shared filter fields and pagenow, and writes total and
 * pagecount, which onLoadMore compares against pagenow to stop paging. A tap opens the
 * questionnaire screen, and a long press opens a per-subject popup for renumbering or deleting.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 调查对象管理
 *
 */
@Page(name = "脊柱侧凸",anim = CoreAnim.present)
public class HomeDcdx10Fragment extends BaseFragment {
    @BindView(R.id.et_code)
    AppCompatEditText etCode;

    @BindView(R.id.ll_stateful)
    StatefulLayout mLlStateful;
    @BindView(R.id.ddm_content)
    DropDownMenu mDropDownMenu;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    private CityDropDownAdapter mCityAdapter;
    private ListDropDownAdapter mWJStatusAdapter;
    private ListDropDownAdapter mUPStatusAdapter;

    private String[] mCitys;

    private String[] mWJStatuss;
    private String[] mUPStatuss;

    /**
     * One-based page index; query turns it into a row offset, so it must be set before each query
     * call.
     */
    private int pagenow=1;
    /**
     * Computed by query from total; zero until the first query finishes.
     */
    private int pagecount=0;
    private int pagesize=30;
    private int total=0;
    /**
     * Loaded from the server configuration table in initViews and passed to ProjectUtil.tranWcPad
     * to build each row's device column.
     */
    String pad="";//PAD名称
    /**
     * Code of the row last tapped or long-pressed; menuChangeTo sends it to the per-subject pages.
     */
    String currentDcdx="";
    /**
     * Empty means no school filter; the query pattern then reduces to '%'.
     */
    String currentCity="";
    /**
     * "全部" adds no completion condition in query; the other recognised values are "未完成" and "已完成".
     */
    String currentWJStatus="全部";
    String currentUPStatus="全部";
    private DcdxView0ListAdapter mAdapter;
    /**
     * Mirrors the adapter's rows in the same order, because the click listeners look up items by
     * adapter position here.
     */
    private List<DcdxInfo> dcdxInfos=new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_dcdx0;
    }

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

    @Override
    protected void initArgs() {
         // Index 0 of this list is always "不限", which the city listener relies on to restore the
         // header text.
         List<String> cityList = GetDataCity();
        mCitys = cityList.toArray(new String[cityList.size()]);
        mWJStatuss = com.xuexiang.xui.utils.ResUtils.getStringArray(R.array.wjstatus_entry);
        mUPStatuss = com.xuexiang.xui.utils.ResUtils.getStringArray(R.array.upstatus_entry);
    }
    private List<View> mPopupViews = new ArrayList<>();
    /**
     * Order must match mPopupViews, since the drop-down menu pairs each header with the view at
     * the same index.
     */
    private String[] mHeaders = {"选择学校班级","完成状态", "上传状态"};

    private void initSearchMenu() {
        //init city menu
        final ListView cityView = new ListView(getContext());
        mCityAdapter = new CityDropDownAdapter(getContext(), mCitys);
        cityView.setDividerHeight(0);
        cityView.setAdapter(mCityAdapter);

        //init completion status menu
        final ListView wjStatusView = new ListView(getContext());
        wjStatusView.setDividerHeight(0);
        mWJStatusAdapter = new ListDropDownAdapter(getContext(), mWJStatuss);
        wjStatusView.setAdapter(mWJStatusAdapter);
        //init upload status menu
        final ListView upStatusView = new ListView(getContext());
        upStatusView.setDividerHeight(0);
        mUPStatusAdapter = new ListDropDownAdapter(getContext(), mUPStatuss);
        upStatusView.setAdapter(mUPStatusAdapter);
        //init popupViews
        mPopupViews.add(cityView);
        mPopupViews.add(wjStatusView);
        mPopupViews.add(upStatusView);
        //add item click event
        cityView.setOnItemClickListener((parent, view, position, id) -> {
            // Picking "不限" clears the filter; any other entry is matched as the tail of
            // school+grade+class in query.
            currentCity=mCitys[position].equals("不限")?"":mCitys[position];
            mCityAdapter.setSelectPosition(position);
            // Position 0 puts the original header back on the tab instead of showing the chosen
            // entry.
            mDropDownMenu.setTabMenuText(position==0?mHeaders[0]:mCitys[position]);
            mDropDownMenu.closeMenu();
            initData();
        });

        wjStatusView.setOnItemClickListener((parent, view, position, id) -> {
            // An empty resource entry is treated as "全部", so it adds no completion condition.
            currentWJStatus=mWJStatuss[position].equals("")?"全部":mWJStatuss[position];
            mWJStatusAdapter.setSelectPosition(position);
            mDropDownMenu.setTabMenuText(position==0?mHeaders[1]:mWJStatuss[position]);
            mDropDownMenu.closeMenu();
            initData();
        });

        upStatusView.setOnItemClickListener((parent, view, position, id) -> {
            currentUPStatus=mUPStatuss[position].equals("")?"全部":mUPStatuss[position];
            mUPStatusAdapter.setSelectPosition(position);
            mDropDownMenu.setTabMenuText(position==0?mHeaders[2]:mUPStatuss[position]);
            mDropDownMenu.closeMenu();
            initData();
        });


        mDropDownMenu.setDropDownMenu(mHeaders,mPopupViews);
    }

    @Override
    protected void initViews() {
        initMenuPopup();
        initSearchMenu();
        // Each edit, including text set from a scan result, re-runs the first-page query.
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
        mRecyclerView.setAdapter(mAdapter = new DcdxView0ListAdapter());
        //向下滑动加载
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableAutoLoadMore(true);//开启自动加载功能（非必须）
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        mRefreshLayout.setRefreshFooter(new CustomRefreshFooter(getContext()));
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Guards against loading past the last page computed by the previous query.
                if(pagenow==pagecount){
                    refreshLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
                    return;
                }
                // Incremented before querying because query derives its offset from pagenow, e.g.
                // page 2 with size 30 reads rows 30–59.
                pagenow=pagenow+1;
                List<DcdxInfo> newList=query(etCode.getText().toString().trim(),currentWJStatus,currentUPStatus,currentCity,pad);
                // Both the backing list and the adapter get the new rows so that positions stay
                // aligned for the click handlers.
                dcdxInfos.addAll(newList);
                mAdapter.loadMore(newList);
                if(pagenow==pagecount){
                    refreshLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
                }else{
                    refreshLayout.finishLoadMore(1000);
                }
            }
        });
        // Read before the first initData, because every query passes pad through to the row
        // conversion.
        pad= SqlHelper.getstring(MainActivity.database,"SELECT PAD名称 from 服务器配置");
        initData();

    }

    /**
     * 获取学校数据
     */
    private List<String> GetDataCity() {
        List<String> list = new ArrayList<>();

        // Placeholder for "no filter", kept at position 0 ahead of the database names.
        list.add("不限");
        // Groups and orders by 名称, so each school name appears once, sorted.
        Cursor c = MainActivity.database
                .query("V_学校信息", null, "", null, "名称", null,
                        "名称");

        while (c.moveToNext()) {
            list.add(c.getString(c.getColumnIndex("名称")));
        }
        SqlHelper.gbcursor(c);
        return list;

    }
    private void initData(){
        // Resets paging: pagenow back to 1, old rows dropped, then page one is fetched with the
        // current filters.
        mLlStateful.showLoading();
        pagenow=1;
        dcdxInfos.clear();
        dcdxInfos.addAll(query(etCode.getText().toString().trim(),currentWJStatus,currentUPStatus,currentCity,pad));
        mAdapter.refresh(dcdxInfos);
        // Re-enables load-more after an earlier finishLoadMoreWithNoMoreData had switched it off.
        mRefreshLayout.resetNoMoreData();//重置尾部
        if(dcdxInfos.size()==0){
            // The empty view's click handler simply re-runs the same query.
            mLlStateful.showEmpty("未查询到数据",  new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initData();
                }
            });
        }else{
            mLlStateful.showContent();
        }
    }
    public List<DcdxInfo> query(String jtbh,String myzt,String upzt,String xz,String pad){
        List<DcdxInfo> dcdxList=new ArrayList<>();
        Cursor cursor = null;
        try {
            // Extra SQL conditions appended to the base filter; the same string is reused for the
            // count query so total matches the listed rows.
            String tj="";
            if(myzt.equals("未完成")){
                tj=tj+" and 脊柱侧凸完成!='已完成' and 脊柱侧凸完成!='无' ";
            }else if(myzt.equals("已完成")){
                tj=tj+" and 脊柱侧凸完成='已完成' ";
            }
            if(upzt.equals("未上传")){
                // Not-uploaded and uploaded both require a completed questionnaire; a nonzero
                // upload flag means not uploaded.
                tj=tj+" and 脊柱侧凸上传!=0 and 脊柱侧凸完成='已完成' ";
            }else if(upzt.equals("已上传")){
                tj=tj+" and 脊柱侧凸上传=0 and 脊柱侧凸完成='已完成' ";
            }else if(upzt.equals("上传失败")){
                // Upload failures are identified only by a non-empty jcmsg, whatever the flag
                // value.
                tj=tj+" and jcmsg!='' ";
            }
            // SQLite "offset,count" form, e.g. pagenow 3 and pagesize 30 give "60,30".
            String limit=Integer.toString((pagenow-1)*pagesize)+","+Integer.toString(pagesize);
            cursor = MainActivity.database.query("V_调查对象表", null,
                    " ifnull(state,'')='1' and 学校名称||年级||班级 like '%"+ SqlHelper.r(xz) +"' "+
                                    "and  (姓名 like '%"+SqlHelper.r(jtbh)+"%'  "+
                                    "or  个人编码  like '%"+SqlHelper.r(jtbh)+"%' )"+tj, null, null,
                    null, "个人编码", limit);
            while (cursor.moveToNext()) {
                DcdxInfo dcdxInfo=new DcdxInfo();
                String code=cursor.getString(cursor.getColumnIndex("个人编码"));
                String name=cursor.getString(cursor.getColumnIndex("姓名"));
                String sex=cursor.getString(cursor.getColumnIndex("性别"));
                String phone=cursor.getString(cursor.getColumnIndex("手机号"));
                String ztjd=cursor.getString(cursor.getColumnIndex("脊柱侧凸完成"));
                String wjpd=cursor.getString(cursor.getColumnIndex("脊柱侧凸完成PAD"));
                ztjd=ProjectUtil.tranWjStatus(ztjd);//转换完成状态
                // Upload status is set only for rows whose converted completion status is
                // non-empty and not "无"; other rows keep the DcdxInfo default.
                if(!SqlHelper.isEmpty(ztjd)){
                    if(!ztjd.equals("无")){
                        // Upload flag "0" means uploaded; otherwise a stored jcmsg message is
                        // shown, falling back to "未上传".
                        if(cursor.getString(cursor.getColumnIndex("脊柱侧凸上传")).equals("0")){
                            dcdxInfo.setUpStatus("已上传");
                        }else{
                            dcdxInfo.setUpStatus("");
                            String jcmsg=cursor.getString(cursor.getColumnIndex("jcmsg"));
                            if(SqlHelper.isnotEmpty(jcmsg)){
                                dcdxInfo.setUpStatus(jcmsg);
                            }else{
                                dcdxInfo.setUpStatus("未上传");
                            }
                        }
                    }
                }
                dcdxInfo.setUid(code);
                dcdxInfo.setSex(sex);
                // Display name is built from code, name and phone together by
                // ProjectUtil.tranName.
                dcdxInfo.setName(ProjectUtil.tranName(code,name,phone));
                // The result is later checked by startCheck for "已存在" to warn before opening.
                dcdxInfo.setCz(ProjectUtil.tranWcPad(wjpd,pad));
                dcdxInfo.setStatus(ztjd);
                dcdxList.add(dcdxInfo);
            }
            SqlHelper.gbcursor(cursor);
            // Total rows matching the same filters without the limit, recomputed on every page
            // load.
            total=SqlHelper.getsl(MainActivity.database,"select count(*) from V_调查对象表 where ifnull(state,'')='1' and 学校名称||年级||班级 like '%"+ SqlHelper.r(xz) +"' "+
                    "and  (姓名 like '%"+SqlHelper.r(jtbh)+"%'  "+
                    "or  个人编码  like '%"+SqlHelper.r(jtbh)+"%' )"+tj);
            // Rounds up, e.g. total 61 gives 61/30+1 = 3 pages, while total 60 gives exactly 2.
            if(total%pagesize>0){
                pagecount=total/pagesize+1;
            }else{
                pagecount=total/pagesize;
            }
        }catch (Exception ex){
            // On failure the rows read so far are returned, pagecount keeps its previous value,
            // and the message is shown in a dialog.
            SqlHelper.gbcursor(cursor);
            ex.printStackTrace();
            DialogUtils.showDialog(getContext(),ex.getMessage(),R.drawable.icon_tip);
        }

        return dcdxList;
    }

    @Override
    protected void initListeners() {
        // Uses mAdapter, so it depends on the adapter having been created in initViews.
        mAdapter.setOnItemClickListener(new SmartViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                DcdxInfo dcdxInfo=dcdxInfos.get(position);
                currentDcdx=dcdxInfo.getUid();
                startCheck(dcdxInfo);
            }
        });
        mAdapter.setOnItemLongClickListener(new SmartViewHolder.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View itemView, int position) {
                DcdxInfo dcdxInfo=dcdxInfos.get(position);
                currentDcdx=dcdxInfo.getUid();
                // currentDcdx is set first so the popup's actions know which subject they apply
                // to.
                mMenuPopupTo.showUp(itemView);;
            }
        });
    }
    private static final int SCANNIN_GREQUEST_CODE =1;
    /**
     * Every result from the questionnaire screen and the menu pages comes back with this code,
     * which triggers a reload.
     */
    private static final int MAIN_GREQUEST_CODE    =1;
    private void startMain(DcdxInfo dcdxInfo){
        // Opens the questionnaire page D2.html for this student's code, expecting a result that
        // refreshes the list.
        Intent intent = new Intent(getContext(), Main2Activity.class);
        intent.putExtra("type", "学生");
        intent.putExtra("code", dcdxInfo.getUid());
        intent.putExtra("url", "D2.html");
        startActivityForResult(intent, MAIN_GREQUEST_CODE);
    }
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
                        // Only the positive button proceeds; the negative button just closes the
                        // dialog.
                        startMain(dcdxInfo);
                    }
                })
                .show();
    }
    private void startCheck(DcdxInfo dcdxInfo){
        // The device column contains "已存在" when the questionnaire was filled on another device, so
        // the user must confirm before opening.
        if(dcdxInfo.getCz().contains("已存在")){
            startDialog(dcdxInfo,"脊柱侧凸在其他PAD存在，再录入将会重复，不建议打开!");
        }else{
            startMain(dcdxInfo);
        }
    }

    /**
     * 扫一扫
     */
    @SingleClick
    @OnClick(R.id.btn_scan)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.btn_scan) {
            // The scanned text comes back in onActivityResult under "result_data".
            CustomCaptureActivity.start(this, SCANNIN_GREQUEST_CODE,R.style.XQRCodeTheme_Custom);//自定义扫描
        }
    }
    XUISimplePopup mMenuPopup;
    private XUISimplePopup mMenuPopupTo;
    /**
     * Titles are matched by exact text in menuChange, so renaming an item here requires the same
     * change there.
     */
    public static AdapterItem[] menuItems= new AdapterItem[]{
            new AdapterItem("下载数据", R.mipmap.icon_menu_xz),
            new AdapterItem("上传数据", R.mipmap.icon_menu_up),
            new AdapterItem("上传文件", R.mipmap.icon_menu_wj),
            new AdapterItem("重复上传", R.mipmap.icon_menu_upr),
            new AdapterItem("修改编号", R.mipmap.icon_menu_xg),
            new AdapterItem("删除问卷", R.mipmap.icon_menu_sc),
            new AdapterItem("检查更新", R.mipmap.icon_menu_bb)
    };
    /**
     * Per-subject actions shown on long press; titles are matched in menuChangeTo.
     */
    public static AdapterItem[] menuItemsTo= new AdapterItem[]{
            new AdapterItem("修改编号", R.mipmap.icon_menu_xg),
            new AdapterItem("删除问卷", R.mipmap.icon_menu_sc)
    };
    private void initMenuPopup() {
        // 创建PopupMenu
        mMenuPopup = new XUISimplePopup<>(getContext(), menuItems).create(700, (adapter, item, position) -> {
            // The item title is the dispatch key, not the position.
            menuChange(item.getTitle().toString());
        });

        mMenuPopupTo = new XUISimplePopup<>(getContext(), menuItemsTo).create(400, (adapter, item, position) -> {
            menuChangeTo(item.getTitle().toString());
        });

    }
    /**
     * Each branch opens a page with MAIN_GREQUEST_CODE, so returning from any of them reloads the
     * list through onFragmentResult.
     */
    private void menuChange(String menu){
        if(menu.equals("下载数据")){
            openNewPageForResult(UMenu1Fragment.class,false,MAIN_GREQUEST_CODE);
        }
        if(menu.equals("上传数据")){
            openNewPageForResult(UMenu2Fragment.class,false,MAIN_GREQUEST_CODE);
        }
        if(menu.equals("上传文件")){
            openNewPageForResult(UMenu3Fragment.class,false,MAIN_GREQUEST_CODE);
        }
        if(menu.equals("重复上传")){
            openNewPageForResult(UMenu4Fragment.class,true,MAIN_GREQUEST_CODE);
        }
        if(menu.equals("修改编号")){
            openNewPageForResult(UMenu5Fragment.class,true,MAIN_GREQUEST_CODE);
        }
        if(menu.equals("删除问卷")){
            openNewPageForResult(UMenu6_1Fragment.class,true,MAIN_GREQUEST_CODE);
        }
        if(menu.equals("检查更新")){
            Utils.checkUpdate(getContext(),true);
        }
    }
    private void menuChangeTo(String menu){
        // Packs the selected subject code and this page's name into one string, separated by "&",
        // sent under the "code" argument.
        String val=currentDcdx+"&"+getPageName();
        if(menu.equals("修改编号")){
            openNewPageForResult(UMenu5Fragment.class,"code",val,MAIN_GREQUEST_CODE);
        }
        if(menu.equals("删除问卷")){
            openNewPageForResult(UMenu6_1Fragment.class,"code",val,MAIN_GREQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == SCANNIN_GREQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The scanned text is placed in the search field, whose watcher then re-queries.
                Bundle bundle = data.getExtras();
                //解析二维码结果
                String UTF_Str =  bundle.getString( "result_data" );;
                etCode.setText(UTF_Str);
            }
        }
        // Both request codes are 1, so a returning scan also passes this check and the list is
        // reloaded here as well.
        if(requestCode==MAIN_GREQUEST_CODE){
            initData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        // Results from the menu pages arrive here and reload the first page with the current
        // filters.
        if(requestCode==MAIN_GREQUEST_CODE){
            initData();
        }
        super.onFragmentResult(requestCode, resultCode, data);
    }
}
