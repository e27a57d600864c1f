/*
 * Shows a paged, filterable list of survey subjects read from the local table V_调查对象表, with each
 * subject's 身体测量记录 completion and upload status, and opens the entry screen for a chosen subject.
 * The three drop-down filters (school and class, completion, upload) and the code text box each
 * update the filter state and call initData, which returns to page one and runs query. The
 * load-more listener then calls query again with a higher pagenow and appends the rows it returns.
 * query returns the rows of one page and also recomputes total and pagecount, which the load-more
 * listener reads to decide when to stop. Screens opened for a result with MAIN_GREQUEST_CODE
 * reload the list when they return.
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

import java.util.ArrayList;
import java.util.List;

@Page(name = "身体测量记录", anim = CoreAnim.present)
public class HomeDcdx3Fragment extends BaseFragment {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.ll_stateful)
    StatefulLayout mLlStateful;
    @BindView(R.id.ddm_content)
    DropDownMenu mDropDownMenu;
    @BindView(R.id.et_code)
    AppCompatEditText etCode;
    @BindView(R.id.btn_count)
    ShadowButton btnCount;
    private DcdxView0ListAdapter mAdapter;

    /**
     * One-based current page; query reads it to compute its row offset, so it must be set before
     * each query call.
     */
    private int pagenow = 1;
    /**
     * Set by query from the filtered row count; the load-more listener compares pagenow against
     * it.
     */
    private int pagecount = 0;
    private int pagesize = 30;
    private int total = 0;
    /**
     * PAD name read from 服务器配置 in initViews; query passes it to ProjectUtil.tranWcPad to build
     * each row's Cz text.
     */
    String pad = "";


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_dcdx0;
    }

    @Override
    protected TitleBar initTitle() {
        TitleBar titleBar = super.initTitle();
        // Both title actions open the same popup; mMenuPopup is built by initMenuPopup, which
        // initViews calls.
        titleBar.addAction(new TitleBar.TextAction("菜单") {
            @SingleClick
            @Override
            public void performAction(View view) {mMenuPopup.showDown(view);}
        });
        titleBar.addAction(new TitleBar.ImageAction(R.drawable.ic_navigation_more) {
            @SingleClick
            @Override
            public void performAction(View view) {mMenuPopup.showDown(view);
            }
        });
        return titleBar;
    }

    private CityDropDownAdapter mCityAdapter;

    private ListDropDownAdapter mWJStatusAdapter;

    private ListDropDownAdapter mUPStatusAdapter;

    private String[] mCitys;

    private String[] mWJStatuss;

    private String[] mUPStatuss;



    @Override
    protected void initArgs() {
        // The list starts with "不限", so position 0 in the city drop-down means no school filter.
        List<String> GrList = GetDataCity();
        mCitys = GrList.toArray(new String[GrList.size()]);
        mWJStatuss = ResUtils.getStringArray(R.array.wjstatus_entry);
        mUPStatuss = ResUtils.getStringArray(R.array.upstatus_entry);
    }

    XUISimplePopup mMenuPopup;
    private static final int MAIN_GREQUEST_CODE = 1;
    private static final int SCANNIN_GREQUEST_CODE = 1;
    /**
     * 头部tab数据
     */
    private String mHeaders[] = {"选择学校班级", "完成状态", "上传状态"};

    private List<View> mPopupViews = new ArrayList<>();
    /**
     * Builds the three drop-down lists; mPopupViews must be in the same order as mHeaders, because
     * setDropDownMenu pairs them by index.
     */
    private void initSearchMenu() {
        final ListView contentView1 = new ListView(getContext());
        mCityAdapter = new CityDropDownAdapter(getContext(), mCitys);
        contentView1.setDividerHeight(0);
        contentView1.setAdapter(mCityAdapter);

        final ListView contentView2 = new ListView(getContext());
        contentView2.setDividerHeight(0);
        mWJStatusAdapter = new ListDropDownAdapter(getContext(), mWJStatuss);
        contentView2.setAdapter(mWJStatusAdapter);

        final ListView contentView3 = new ListView(getContext());
        contentView3.setDividerHeight(0);
        mUPStatusAdapter = new ListDropDownAdapter(getContext(), mUPStatuss);
        contentView3.setAdapter(mUPStatusAdapter);

        //init popupViews
        mPopupViews.add(contentView1);
        mPopupViews.add(contentView2);
        mPopupViews.add(contentView3);

        // add item click event
        contentView1.setOnItemClickListener((parent, view, position, id) -> {
            // "不限" becomes an empty string, so the pattern in query reduces to '%' and matches
            // every school and class.
            currentCity = mCitys[position].equals("不限")?"":mCitys[position];
            mCityAdapter.setSelectPosition(position);
            // Choosing position 0 puts the default header title back on the tab instead of the
            // chosen entry.
            mDropDownMenu.setTabMenuText(position == 0 ? mHeaders[0] : mCitys[position]);
            mDropDownMenu.closeMenu();
            initData();
        });

        contentView2.setOnItemClickListener((parent, view, position, id) -> {
            // An empty entry becomes "全部", which query ignores, since it only adds conditions for
            // specific status values.
            currentWJStatus = mWJStatuss[position].equals("")?"全部":mWJStatuss[position];
            mWJStatusAdapter.setSelectPosition(position);
            mDropDownMenu.setTabMenuText(position == 0 ? mHeaders[1] : mWJStatuss[position]);
            mDropDownMenu.closeMenu();
            initData();
        });

        contentView3.setOnItemClickListener((parent, view, position, id) -> {
            currentUPStatus = mUPStatuss[position].equals("")?"全部":mUPStatuss[position];
            mUPStatusAdapter.setSelectPosition(position);
            mDropDownMenu.setTabMenuText(position == 0 ? mHeaders[2] : mUPStatuss[position]);
            mDropDownMenu.closeMenu();
            initData();
        });

        //init dropdownview
        mDropDownMenu.setDropDownMenu(mHeaders, mPopupViews);
    }
    @Override
    protected void initViews() {
        initMenuPopup();
        initSearchMenu();
        // Each text change runs a full reload; text set by a scan result also passes through this
        // watcher.
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                initData();
            }
        });
        WidgetUtils.initRecyclerView(mRecyclerView);
        mAdapter = new DcdxView0ListAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // Pull-to-refresh is off, so reloads come only from filters, text edits and returning
        // screens; load-more does not fire while the list does not fill the screen.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableAutoLoadMore(true);
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        mRefreshLayout.setRefreshFooter(new CustomRefreshFooter(getContext()));
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // pagecount comes from the most recent query call; for example, with 61 matching
                // rows pagecount is 3, and after page 3 is loaded the footer shows no more data.
                if(pagenow==pagecount){
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }else {
                    pagenow++;
                    // pagenow has already been incremented, so query returns the next page under
                    // the current filter values.
                    List<DcdxInfo> dcdxLoads = query(etCode.getText().toString().trim(),currentWJStatus,currentUPStatus,currentCity,pad);
                    // dcdxInfos is kept in the same order as the adapter, because the click
                    // listeners use adapter positions to index into it.
                    dcdxInfos.addAll(dcdxLoads);
                    mAdapter.loadMore(dcdxLoads);
                    if(pagenow==pagecount){
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }else {
                        refreshLayout.finishLoadMore(1000);
                    }
                }
            }
        });
        // pad must be loaded before the first initData, because query uses it to build the Cz
        // text.
        pad = SqlHelper.getstring(MainActivity.database,"SELECT PAD名称 from 服务器配置");
        // This count is unfiltered and is computed only once here; filters and reloads do not
        // update the button.
        int sl = SqlHelper.getsl(MainActivity.database,"select count(*) from V_调查对象表");
        btnCount.setText("调查对象数量:"+sl);
        initData();
    }

    private List<String> GetDataCity() {
        List<String> GrList = new ArrayList<String>();
        GrList.add("不限");
        // Grouping on 名称 returns each school name once, and the rows are sorted by 名称.
        Cursor cursor = MainActivity.database.query("V_学校信息", null, "", null, "名称", null, "名称");
        while (cursor.moveToNext()) {
            GrList.add(cursor.getString(cursor.getColumnIndex("名称")));
        }
        SqlHelper.gbcursor(cursor);
        return GrList;
    }
    String currentWJStatus = "全部";
    String currentUPStatus = "全部";
    String currentCity = "";

    /**
     * Rebuilds the list from page one under the current filters; resetNoMoreData turns load-more
     * back on after an earlier run ended with no more data.
     */
    private void initData() {
        mLlStateful.showLoading();
        pagenow = 1;
        dcdxInfos.clear();
        dcdxInfos.addAll(query(etCode.getText().toString().trim(),currentWJStatus,currentUPStatus,currentCity,pad));
        mAdapter.refresh(dcdxInfos);
        mRefreshLayout.resetNoMoreData();
        // The retry action on the empty state runs initData again with the same filters.
        if (dcdxInfos.size() == 0) {
            mLlStateful.showEmpty("未查询到数据", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initData();
                }
            });
        } else {
            mLlStateful.showContent();
        }
    }

    private List<DcdxInfo> dcdxInfos = new ArrayList<>();
    /**
     * jtbh is matched as a substring of 姓名 or 个人编码, myzt and upzt pick completion and upload
     * conditions, and xz is matched against school, grade and class joined together. On an
     * exception the cursor is closed, a dialog shows the message and the rows read so far are
     * returned; total and pagecount keep their old values if the failure happens before they are
     * recomputed.
     */
    public List<DcdxInfo> query(String jtbh,String myzt,String upzt,String xz,String pad){
        List<DcdxInfo> dcdxInfos = new ArrayList<>();
        Cursor cursor = null;
        try {
            String tj = "";
            // Only the listed values add conditions; any other value, such as "全部", leaves
            // completion unfiltered.
            if(myzt.equals("未完成")){
                tj += " and 身体测量记录完成!='已完成' and 身体测量记录完成!='无' ";
            }else if(myzt.equals("已完成")){
                tj += " and 身体测量记录完成='已完成' ";
            }
            // "未上传" and "已上传" also require the record to be '已完成'; "上传失败" only requires a
            // non-empty stmsg.
            if(upzt.equals("未上传")){
                tj += " and 身体测量记录上传!=0 and 身体测量记录完成='已完成' ";
            }else if (upzt.equals("已上传")){
                tj += " and 身体测量记录上传=0 and 身体测量记录完成='已完成' ";
            }else if(upzt.equals("上传失败")){
                tj += " and stmsg!='' ";
            }
            // xz has only a leading %, so it must match the end of 学校名称||年级||班级, while jtbh may
            // appear anywhere; every value goes through SqlHelper.r before it is put into the SQL.
            String sFxs = " 学校名称||年级||班级 like '%"+SqlHelper.r(xz)+"' and  (姓名 like '%"+SqlHelper.r(jtbh)+"%'  or  个人编码  like '%"+SqlHelper.r(jtbh)+"%' )"+tj;

            //**************************分页
            int firstRow = (pagenow-1)*pagesize;//从结果集中的第几条数据开始显示
            int showCount = pagesize;//查询多少条数据
            String limit = Integer.toString(firstRow) + "," + Integer.toString(showCount);

            // Sorting by 个人编码 keeps the page boundaries consistent between successive load-more
            // calls.
            cursor = MainActivity.database.query("V_调查对象表", null,sFxs,  null, null, null,  "个人编码", limit);
            while (cursor.moveToNext()){
                DcdxInfo dcdxInfo = new DcdxInfo();
                String bh = cursor.getString(cursor.getColumnIndex("个人编码"));
                String name = cursor.getString(cursor.getColumnIndex("姓名"));
                String sex = cursor.getString(cursor.getColumnIndex("性别"));
                String phone = cursor.getString(cursor.getColumnIndex("手机号"));
                String ztjd = cursor.getString(cursor.getColumnIndex("身体测量记录完成"));
                String wjpd = cursor.getString(cursor.getColumnIndex("身体测量记录完成PAD"));
                ztjd = ProjectUtil.tranWjStatus(ztjd);
                // Upload status is set only when the converted completion status is non-empty and
                // not "无"; otherwise the DcdxInfo keeps whatever upload status it starts with.
                if(!SqlHelper.isEmpty(ztjd)){
                    if(!ztjd.equals("无")){
                        // "0" in the upload column means uploaded; for any other value, a
                        // non-empty stmsg is shown as the status, and otherwise "未上传".
                        if(cursor.getString(cursor.getColumnIndex("身体测量记录上传")).equals("0")){
                            dcdxInfo.setUpStatus("已上传");
                        }else {
                            dcdxInfo.setUpStatus("");
                            String errmsg = cursor.getString(cursor.getColumnIndex("stmsg"));
                            if(SqlHelper.isnotEmpty(errmsg)){
                                dcdxInfo.setUpStatus(errmsg);
                            }else {
                                dcdxInfo.setUpStatus("未上传");
                            }
                        }
                    }
                }
                dcdxInfo.setUid(bh);
                dcdxInfo.setSex(sex);
                dcdxInfo.setName(ProjectUtil.tranName(bh,name,phone));
                dcdxInfo.setCz(ProjectUtil.tranWcPad(wjpd,pad));
                dcdxInfo.setStatus(ztjd);
                dcdxInfos.add(dcdxInfo);
            }
            SqlHelper.gbcursor(cursor);
            // The count uses the same where clause as the page query, so pagecount matches the
            // filtered result.
            total = SqlHelper.getsl(MainActivity.database,"select count(*) from V_调查对象表 where "+sFxs);
            //**************************分页
            if (total % pagesize > 0) {//不能整除
                pagecount = total / pagesize + 1;// 总共有多少页
            } else {
                pagecount = total / pagesize;// 总共有多少页
            }
        }catch (Exception ex){
            SqlHelper.gbcursor(cursor);
            ex.printStackTrace();
            DialogUtils.showDialog(getContext(),ex.getMessage(),R.drawable.icon_tip);
        }
        return dcdxInfos;
    }

    @Override
    protected void initListeners() {
        // position indexes dcdxInfos, which holds the same rows in the same order as the adapter.
        mAdapter.setOnItemClickListener(new SmartViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                DcdxInfo dcdxInfo = dcdxInfos.get(position);
                currentDcdx = dcdxInfo.getUid();
                startCheck(dcdxInfo);
            }
        });

        // The uid is saved in currentDcdx before the popup opens, because menuChangeTo reads it
        // when an item is chosen.
        mAdapter.setOnItemLongClickListener(new SmartViewHolder.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View itemView, int position) {
                DcdxInfo dcdxInfo = dcdxInfos.get(position);
                currentDcdx = dcdxInfo.getUid();
                mMenuPopupTo.showUp(itemView);
            }
        });
    }

    /**
     * Because the request code is MAIN_GREQUEST_CODE, onActivityResult reloads the list when the
     * entry screen returns.
     */
    private void startMain(DcdxInfo dcdxInfo){
        Intent intent = new Intent(getContext(), Main2Activity.class);
        intent.putExtra("type","学生");
        intent.putExtra("code",dcdxInfo.getUid());
        intent.putExtra("url","st.html");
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
                        startMain(dcdxInfo);
                    }
                })
                .show();
    }

    /**
     * Cz is built by tranWcPad from the 身体测量记录完成PAD column and pad. When it contains "已存在", the
     * user must confirm before the screen opens; choosing no does nothing.
     */
    private void startCheck(DcdxInfo dcdxInfo){
        if(dcdxInfo.getCz().contains("已存在")){
            startDialog(dcdxInfo,"身体测量记录在其他PAD存在，再录入将会重复，不建议打开!");
        }else {
            startMain(dcdxInfo);
        }
    }

    @SingleClick
    @OnClick({ R.id.btn_scan})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_scan:
                // The scan result comes back through onActivityResult, which places the scanned
                // text in etCode.
                CustomCaptureActivity.start(this, SCANNIN_GREQUEST_CODE, R.style.XQRCodeTheme_Custom);
                break;
            default:
        }
    }

    /**
     * menuChange matches these titles exactly, so a title changed here must also be changed there.
     */
    public static AdapterItem[] menuItems = new AdapterItem[]{
            new AdapterItem("下载数据", R.mipmap.icon_menu_xz),
            new AdapterItem("上传数据", R.mipmap.icon_menu_up),
            new AdapterItem("上传文件", R.mipmap.icon_menu_wj),
            new AdapterItem("重复上传", R.mipmap.icon_menu_upr),
            new AdapterItem("修改编号", R.mipmap.icon_menu_xg),
            new AdapterItem("删除问卷", R.mipmap.icon_menu_sc),
            new AdapterItem("检查更新", R.mipmap.icon_menu_bb)
    };

    /**
     * Each popup passes the chosen item's title to its handler, which decides what to do by
     * comparing strings.
     */
    private void initMenuPopup(){
        mMenuPopup = new XUISimplePopup<AdapterItem>(getContext(),menuItems)
                .create(700, (adapter, item, position) -> {
                    menuChange(item.getTitle().toString());
                });

        mMenuPopupTo = new XUISimplePopup<AdapterItem>(getContext(),menuItemsTo)
                .create(400, (adapter, item, position) -> {
                    menuChangeTo(item.getTitle().toString());
                });
    }

    /**
     * Each title is checked separately, and a title with no match does nothing. Pages opened here
     * return through onFragmentResult with MAIN_GREQUEST_CODE, which reloads the list.
     */
    private void menuChange(String str) {
        if(str.equals("下载数据")) {
            openNewPageForResult(UMenu1Fragment.class,false,MAIN_GREQUEST_CODE);
        }
        if(str.equals("上传数据")) {
            openNewPageForResult(UMenu2Fragment.class,false,MAIN_GREQUEST_CODE);
        }
        if(str.equals("上传文件")) {
            openNewPageForResult(UMenu3Fragment.class,false,MAIN_GREQUEST_CODE);
        }
        if(str.equals("重复上传")) {
            openNewPageForResult(UMenu4Fragment.class,true,MAIN_GREQUEST_CODE);
        }
        if(str.equals("修改编号")) {
            openNewPageForResult(UMenu5Fragment.class,true,MAIN_GREQUEST_CODE);
        }
        if(str.equals("删除问卷")) {
            openNewPageForResult(UMenu6_1Fragment.class,true,MAIN_GREQUEST_CODE);
        }
        if(str.equals("检查更新")) {
            Utils.checkUpdate(getContext(),true);
        }
    }

    private XUISimplePopup mMenuPopupTo;
    String currentDcdx = "";
    public static AdapterItem[] menuItemsTo = new AdapterItem[]{
            new AdapterItem("修改编号", R.mipmap.icon_menu_xg),
            new AdapterItem("删除问卷", R.mipmap.icon_menu_sc),
    };
    private void menuChangeTo(String str) {
        // The "code" argument joins the long-pressed uid and this page's name with "&", for
        // example "A001&" followed by the page name.
        String tjms = currentDcdx+ "&"+getPageName();
        if(str.equals("修改编号")) {
            openNewPageForResult(UMenu5Fragment.class,"code",tjms,MAIN_GREQUEST_CODE);
        }
        if(str.equals("删除问卷")) {
            openNewPageForResult(UMenu6_1Fragment.class,"code",tjms,MAIN_GREQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Setting etCode fires the text watcher, so the list reloads filtered by the scanned text.
        if (requestCode == SCANNIN_GREQUEST_CODE) {
            if(resultCode== Activity.RESULT_OK){
                Bundle bundle = data.getExtras();
                String UTF_Str = bundle.getString("result_data");
                etCode.setText(UTF_Str);
            }
        }
        if (requestCode == MAIN_GREQUEST_CODE) {
            initData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        // Pages opened with openNewPageForResult report back here, and the list is rebuilt with
        // the current filters.
        if (requestCode == MAIN_GREQUEST_CODE) {
            initData();
        }
        super.onFragmentResult(requestCode, resultCode, data);
    }
}
