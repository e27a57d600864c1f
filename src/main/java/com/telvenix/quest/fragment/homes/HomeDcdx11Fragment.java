/*
 * Shows a paged, filterable list of survey subjects whose blood pressure is marked abnormal, read
 * from the local SQLite database, for the first blood-pressure recheck. The search box, QR scans
 * and a three-tab drop-down (school and class, completion, upload) all feed initData, which
 * returns to page one and calls query. Load-more calls query for each later page and appends the
 * rows. query builds one WHERE clause for both the page fetch and the row count, and it sets total
 * and pagecount as shared paging state. Tapping a row opens the questionnaire screen, and a long
 * press opens the number-edit or delete page; results with request code 1 reload the list.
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

/**
 * 调查对象列表
 *
 */
@Page(name = "血压复测第一次", anim = CoreAnim.present)
public class HomeDcdx11Fragment extends BaseFragment {
    /**
     * Passed to the scan activity; it has the same value as MAIN_GREQUEST_CODE, so
     * onActivityResult treats a scan result as a main result too.
     */
    private static final int SCANNIN_GREQUEST_CODE = 1;
    /**
     * Used for every page and activity opened from this list; onActivityResult and
     * onFragmentResult reload the list when they see it.
     */
    private static final int MAIN_GREQUEST_CODE = 1;

    @BindView(R.id.btn_count)
    ShadowButton btnCount;
    @BindView(R.id.et_code)
    AppCompatEditText etCode;
    @BindView(R.id.ddm_content)
    DropDownMenu mDropDownMenu;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.ll_stateful)
    StatefulLayout mLlStateful;

    /**
     * One-based index of the last page loaded; initData sets it back to 1 and load-more moves it
     * up by one for each page.
     */
    private int pagenow = 1;
    /**
     * Total number of pages for the current filters, set by query as total divided by pagesize,
     * rounded up.
     */
    private int pagecount = 0;
    private int pagesize = 30;
    private int total = 0;
    /**
     * This device's PAD name, read in initViews before the first initData; query passes it to
     * ProjectUtil.tranWcPad to build each row's Cz text.
     */
    String pad="";
    String currentDcdx = "";
    String currentCity = "";
    /**
     * "全부"-style values (here "全部") match none of the branches in query, so they add no filter
     * condition.
     */
    String currentWJStatus = "全部";
    String currentUPStatus = "全部";


    XUISimplePopup mMenuPopup;
    private XUISimplePopup mMenuPopupTo;
    private DcdxView0ListAdapter mAdapter;

    /**
     * Mirrors the adapter's rows in the same order, because the click listeners look up the tapped
     * row by adapter position in this list.
     */
    private List<DcdxInfo> dcdxInfos = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_dcdx0;
    }

    /**
     * menuChange dispatches on these title strings, so a title changed here must also change
     * there.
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
     * Menu shown on a long press, for the row stored in currentDcdx.
     */
    public static AdapterItem[] menuItemsTo = new AdapterItem[]{
            new AdapterItem("修改编号", R.mipmap.icon_menu_xg),
            new AdapterItem("删除问卷", R.mipmap.icon_menu_sc)
    };

    @Override
    protected TitleBar initTitle() {
        TitleBar titleBar = super.initTitle();
        // Both title-bar actions show the same popup; mMenuPopup is created in initViews, so it
        // must exist before a tap.
        titleBar.addAction(new TitleBar.TextAction("菜单") {

            @Override
            @SingleClick
            public void performAction(View view) {
                mMenuPopup.showDown(view);
            }
        });

        titleBar.addAction(new TitleBar.ImageAction(R.drawable.ic_navigation_more) {
            @Override
            @SingleClick
            public void performAction(View view) {
                mMenuPopup.showDown(view);
            }
        });
        return titleBar;
    }


    /**
     * The order matches mPopupViews, so tab index 0, 1 and 2 map to the school, completion and
     * upload lists.
     */
    private String[] mHeaders = {"选择学校班级", "完成状态", "上传状态"};
    private List<View> mPopupViews = new ArrayList<>();
    private CityDropDownAdapter mCityAdapter;
    private ListDropDownAdapter mWJStatusAdapter;
    private ListDropDownAdapter mUPStatusAdapter;

    private String[] mCitys;
    private String[] mWJStatuss;
    private String[] mUPStatuss;

    @Override
    protected void initArgs() {
        // Position 0 of mCitys is the "不限" entry added by GetDataCity, and the city listener uses
        // that to clear the filter.
        List<String> cityList = GetDataCity();
        mCitys = cityList.toArray(new String[cityList.size()]);
        mWJStatuss = ResUtils.getStringArray(R.array.wjstatus_entry);
        mUPStatuss = ResUtils.getStringArray(R.array.upstatus_entry);
    }

    /**
     * Reads mCitys, mWJStatuss and mUPStatuss, so initArgs must have filled them before this runs.
     */
    private void initSearchMenu() {
        final ListView cityView = new ListView(getContext());
        mCityAdapter = new CityDropDownAdapter(getContext(), mCitys);
        cityView.setDividerHeight(0);
        cityView.setAdapter(mCityAdapter);

        final ListView wjstatusView = new ListView(getContext());
        wjstatusView.setDividerHeight(0);
        mWJStatusAdapter = new ListDropDownAdapter(getContext(), mWJStatuss);
        wjstatusView.setAdapter(mWJStatusAdapter);

        final ListView upstatusView = new ListView(getContext());
        upstatusView.setDividerHeight(0);
        mUPStatusAdapter = new ListDropDownAdapter(getContext(), mUPStatuss);
        upstatusView.setAdapter(mUPStatusAdapter);

        mPopupViews.add(cityView);
        mPopupViews.add(wjstatusView);
        mPopupViews.add(upstatusView);

        cityView.setOnItemClickListener((parent, view, position, id) -> {
            // "不限" becomes an empty filter. query then matches with like '%', which accepts any
            // non-null school, grade and class text.
            currentCity=mCitys[position].equals("不限")?"":mCitys[position];
            mCityAdapter.setSelectPosition(position);
            // Position 0 puts back the original tab header, and any other position shows the
            // chosen value.
            mDropDownMenu.setTabMenuText(position == 0 ? mHeaders[0] : mCitys[position]);
            mDropDownMenu.closeMenu();
            initData();
        });

        wjstatusView.setOnItemClickListener((parent, view, position, id) -> {
            // An empty entry is stored as "全部", which query treats as no completion filter.
            currentWJStatus=mWJStatuss[position].equals("")?"全部":mWJStatuss[position];
            mWJStatusAdapter.setSelectPosition(position);
            mDropDownMenu.setTabMenuText(position == 0 ? mHeaders[1] : mWJStatuss[position]);
            mDropDownMenu.closeMenu();
            initData();
        });

        upstatusView.setOnItemClickListener((parent, view, position, id) -> {
            // An empty entry is stored as "全部", which query treats as no upload filter.
            currentUPStatus=mUPStatuss[position].equals("")?"全部":mUPStatuss[position];
            mUPStatusAdapter.setSelectPosition(position);
            mDropDownMenu.setTabMenuText(position == 0 ? mHeaders[2] : mUPStatuss[position]);
            mDropDownMenu.closeMenu();
            initData();
        });

        mDropDownMenu.setDropDownMenu(mHeaders, mPopupViews);
    }

    @Override
    protected void initViews() {
        initMenuPopup();
        initSearchMenu();
        // Every edit to the search box, including text set from a scan result, runs a full reload
        // from page one.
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
        // Pull-to-refresh is off; reloads come only from filters, search text and returned pages.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableAutoLoadMore(true);
        // With fewer than one screen of rows, the load-more footer does not trigger.
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        mRefreshLayout.setRefreshFooter(new CustomRefreshFooter(getContext()));
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Stops when the last page is reached. For example, 65 rows give pagecount 3, so
                // the third page ends loading.
                if(pagenow==pagecount)
                {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                                    }
                else {
                    // Move the page forward before query, because query uses pagenow to build its
                    // LIMIT offset.
                    pagenow=pagenow+1;
                    List<DcdxInfo> newList = query(etCode.getText().toString().trim(),currentWJStatus,currentUPStatus,currentCity,pad);
                    // Append to both dcdxInfos and the adapter so that click positions keep
                    // matching the list.
                    dcdxInfos.addAll(newList);
                    mAdapter.loadMore(newList);
                    if(pagenow==pagecount)
                    {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    else {
                        refreshLayout.finishLoadMore(1000);
                    }
                }

            }
        });
        pad= SqlHelper.getstring(MainActivity.database, "SELECT PAD名称 from 服务器配置" );
        // Counts all abnormal blood-pressure subjects and ignores the current filters, so the
        // button total can differ from the list size.
        int count=SqlHelper.getsl(MainActivity.database,"select count(*) from V_调查对象表 where 血压异常='异常'");
        btnCount.setText("调查对象数量:"+count);
        initData();
    }

    /**
     * Returns "不限" and then each distinct school name. The query groups by 名称 and also sorts by
     * it.
     */
    private List<String> GetDataCity() {
        List<String> list = new ArrayList<>();
        list.add("不限");
        Cursor cursor = MainActivity.database.query("V_学校信息", null, "",null, "名称", null, "名称");
        while (cursor.moveToNext()){
            list.add(cursor.getString(cursor.getColumnIndex("名称")));
        }
        // Closes the cursor with the project helper once all rows are read.
        SqlHelper.gbcursor(cursor);
        return list;
    }

    private void initData() {
        // Rebuilds the first page for the current filters, replacing any pages added by load-more.
        mLlStateful.showLoading();
        pagenow=1;
        dcdxInfos.clear();
        dcdxInfos.addAll(query(etCode.getText().toString().trim(),currentWJStatus,currentUPStatus,currentCity,pad));
        mAdapter.refresh(dcdxInfos);
        // Turns load-more back on after an earlier finishLoadMoreWithNoMoreData.
        mRefreshLayout.resetNoMoreData();
        if (dcdxInfos.size() == 0) {
            // The empty view's click runs the same query again.
            mLlStateful.showEmpty("未查询到数据", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    initData();
                }
            });
        } else {
            mLlStateful.showContent();
        }
    }

    /**
     * Parameters are search text, completion filter, upload filter, school-class suffix and PAD
     * name. Returns one page of rows for pagenow, and as a side effect it sets total and
     * pagecount.
     */
    public List<DcdxInfo> query(String jtbh,String myzt,String upzt,String xz,String pad) {
        List<DcdxInfo> dcdxList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Extra AND conditions added to the base WHERE clause. Both upload filters also
            // require the recheck to be 已完成.
            String tj="";
            if(myzt.equals("未完成"))
            {tj=tj+" and 血压复测完成!='已完成' and 血压复测完成!='无' ";
            }
            else if(myzt.equals("已完成"))
            {tj=tj+" and 血压复测完成='已完成' ";
            }

            if(upzt.equals("未上传"))
            {tj=tj+" and 血压复测上传!=0 and 血压复测完成='已完成' ";
            }
            else if(upzt.equals("已上传"))
            {tj=tj+" and 血压复测上传=0 and 血压复测完成='已完成' ";
            }
            else if(upzt.equals("上传失败"))
            {tj=tj+" and sfmsg!='' ";
            }

            // SQLite LIMIT "offset,count". For example, pagenow 3 with pagesize 30 gives "60,30".
            String limit=Integer.toString((pagenow-1)*pagesize)+","+Integer.toString(pagesize);
            // The concatenated school, grade and class must end with xz. The name or personal code
            // must contain jtbh. Rows are ordered by personal code so that pages stay stable.
            cursor = MainActivity.database.query("V_调查对象表", null," 血压异常='异常' and 学校名称||年级||班级 like '%"+SqlHelper.r(xz)+"' and  (姓名 like '%"+SqlHelper.r(jtbh)+"%'  or  个人编码  like '%"+SqlHelper.r(jtbh)+"%' )"+tj, null, null, null, "个人编码",limit);
            while (cursor.moveToNext()) {
                DcdxInfo dcdxInfo = new DcdxInfo();
                String code = cursor.getString(cursor.getColumnIndex("个人编码"));
                String name = cursor.getString(cursor.getColumnIndex("姓名"));
                String sex = cursor.getString(cursor.getColumnIndex("性别"));
                String phone = cursor.getString(cursor.getColumnIndex("手机号"));
                String ztjd = cursor.getString(cursor.getColumnIndex("血压复测完成"));
                String wjpd = cursor.getString(cursor.getColumnIndex("血压复测完成PAD"));
                // ProjectUtil.tranWjStatus turns the stored completion value into the status
                // shown, and that status decides whether an upload status is set.
                ztjd= ProjectUtil.tranWjStatus(ztjd);
                // Rows with no status, or with status "无", keep no upload status at all.
                if(!SqlHelper.isEmpty(ztjd)&& !ztjd.equals("无")) {
                    // An upload column of "0" means uploaded. Otherwise a non-empty sfmsg is shown
                    // as the status, or else "未上传".
                    if (cursor.getString(cursor.getColumnIndex("血压复测上传")).equals("0")) {
                        dcdxInfo.setUpStatus("已上传");
                    } else {
                        dcdxInfo.setUpStatus("");
                        String sfmsg = cursor.getString(cursor.getColumnIndex("sfmsg"));
                        if (SqlHelper.isnotEmpty(sfmsg)) {
                            dcdxInfo.setUpStatus(sfmsg);
                        } else {
                            dcdxInfo.setUpStatus("未上传");
                        }
                    }
                }

                dcdxInfo.setUid(code);
                dcdxInfo.setSex(sex);
                // The shown name comes from code, name and phone through ProjectUtil.tranName.
                dcdxInfo.setName(ProjectUtil.tranName(code,name,phone));
                // Cz is checked by startCheck for "已存在" before the questionnaire opens.
                dcdxInfo.setCz(ProjectUtil.tranWcPad(wjpd,pad));
                dcdxInfo.setStatus(ztjd);
                dcdxList.add(dcdxInfo);
            }
            SqlHelper.gbcursor(cursor);
            // Uses the same WHERE clause as the page query, so pagecount matches the filtered rows
            // and not the whole table.
            total=SqlHelper.getsl(MainActivity.database,"select count(*) from V_调查对象表 where 血压异常='异常' and 学校名称||年级||班级 like '%"+SqlHelper.r(xz)+"' and  (姓名 like '%"+SqlHelper.r(jtbh)+"%'  or  个人编码  like '%"+SqlHelper.r(jtbh)+"%' )"+tj);
            // Rounds up. For example, 65 rows give 2 and then 3, 60 rows give exactly 2, and 0
            // rows give 0.
            if (total % pagesize > 0) {
                pagecount = total / pagesize + 1;
            } else {
                pagecount = total / pagesize;
            }

        } catch (Exception ex) {
            // On any error the rows read so far are still returned, and the message appears in a
            // dialog.
            SqlHelper.gbcursor(cursor);
            ex.printStackTrace();
            DialogUtils.showDialog(getContext(), ex.getMessage(), R.drawable.icon_tip);
        }
        return dcdxList;
    }

    @Override
    protected void initListeners() {

        mAdapter.setOnItemClickListener(new SmartViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                DcdxInfo dcdxInfo=dcdxInfos.get(position);
                // Stored so that later menus and pages know which subject was chosen.
                currentDcdx=dcdxInfo.getUid();
                startCheck(dcdxInfo);
            }
        });
        mAdapter.setOnItemLongClickListener(new SmartViewHolder.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View itemView, int position) {
                DcdxInfo dcdxInfo=dcdxInfos.get(position);
                currentDcdx=dcdxInfo.getUid();
                // The long-press menu reads currentDcdx, which is set just before, to build its
                // page argument.
                mMenuPopupTo.showUp(itemView);
            }
        });
    }

    private void startMain(DcdxInfo dcdxInfo)
    {
        // Opens the questionnaire for this subject with type, code and the yc.html page; the
        // result is reported under MAIN_GREQUEST_CODE.
        Intent intent=new Intent(getContext(), Main2Activity.class);
        intent.putExtra("type","学生");
        intent.putExtra("code",dcdxInfo.getUid());
        intent.putExtra("url","yc.html");
        startActivityForResult(intent,MAIN_GREQUEST_CODE);
    }
    private void startDialog(DcdxInfo dcdxInfo,String msg)
    {
        new MaterialDialog.Builder(getContext())
                .title("提示")
                .content(msg)
                .iconRes(R.drawable.icon_tip)
                .positiveText(R.string.lab_yes)
                .negativeText(R.string.lab_no)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Only the positive button opens the questionnaire; the negative button
                        // just closes the dialog.
                        startMain(dcdxInfo);
                    }
                }).show();
    }
    private void startCheck(DcdxInfo dcdxInfo)
    {
        // Cz containing "已存在" means the recheck already exists on another PAD, so the user must
        // confirm before opening.
        if(dcdxInfo.getCz().contains("已存在"))
        {
            startDialog(dcdxInfo,"血压复测第一次在其他PAD存在，再录入将会重复，不建议打开!");
        }
        else {
            startMain(dcdxInfo);
        }

    }
    @OnClick({R.id.btn_scan})
    @SingleClick
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_scan:
                // The scan result comes back in onActivityResult under SCANNIN_GREQUEST_CODE.
                CustomCaptureActivity.start(this,SCANNIN_GREQUEST_CODE,R.style.XQRCodeTheme_Custom);
                break;
        }
    }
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
    private void menuChange(String menu) {
        // Each title opens its own page for a result, and the boolean passed with it is given to
        // openNewPageForResult unchanged. "检查更新" checks for an app update instead.
        if(menu.equals("下载数据"))
        {
            openNewPageForResult(UMenu1Fragment.class,false,MAIN_GREQUEST_CODE);
        }
        if(menu.equals("上传数据"))
        {
            openNewPageForResult(UMenu2Fragment.class,false,MAIN_GREQUEST_CODE);
        }
        if(menu.equals("上传文件"))
        {
            openNewPageForResult(UMenu3Fragment.class,false,MAIN_GREQUEST_CODE);
        }
        if(menu.equals("重复上传"))
        {
            openNewPageForResult(UMenu4Fragment.class,true,MAIN_GREQUEST_CODE);
        }
        if(menu.equals("修改编号"))
        {
            openNewPageForResult(UMenu5Fragment.class,true,MAIN_GREQUEST_CODE);
        }
        if(menu.equals("删除问卷"))
        {
            openNewPageForResult(UMenu6_1Fragment.class,true,MAIN_GREQUEST_CODE);
        }
        if(menu.equals("检查更新"))
        {
            Utils.checkUpdate(getContext(),true);
        }
    }
    private void menuChangeTo(String menu) {
        // The argument is "uid&pageName", passed under the key "code" to the edit and delete
        // pages.
        String tag=currentDcdx+"&"+getPageName();
        if(menu.equals("修改编号"))
        {
            openNewPageForResult(UMenu5Fragment.class,"code",tag,MAIN_GREQUEST_CODE);
        }
        if(menu.equals("删除问卷"))
        {
            openNewPageForResult(UMenu6_1Fragment.class,"code",tag,MAIN_GREQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A cancelled scan leaves the search box unchanged.
        if (requestCode ==SCANNIN_GREQUEST_CODE&&resultCode==Activity.RESULT_OK) {
            //处理扫描结果（在界面上显示）
                Bundle bundle = data.getExtras();
                // The scanned text is read from the "result_data" extra. Setting it into etCode
                // fires the TextWatcher, which reloads the list.
                String UTF_Str=bundle.getString("result_data"); ;
              etCode.setText(UTF_Str);
        }
        // Because both request codes equal 1, a scan result also passes this check and reloads the
        // list again.
        if (requestCode ==MAIN_GREQUEST_CODE) {
           initData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        // Pages opened with openNewPageForResult report back here, and the list is reloaded with
        // the current filters.
        if (requestCode == MAIN_GREQUEST_CODE) {
           initData();
        }
        super.onFragmentResult(requestCode, resultCode, data);
    }
}
