/*
 * Shows a paged, filterable list of survey subjects from the local database, with each subject's
 * spine-check completion and upload status. The three drop-down filters, the search box and every
 * returning page or activity all funnel into initData, which resets to page one and rebuilds the
 * list through query. The load-more footer calls query again with the shared pagenow counter
 * advanced. query reads that counter and writes total and pagecount as side effects, so callers
 * must set pagenow before calling it. Tapping a row opens the check page; long-pressing remembers
 * the subject's code for the row menu.
 */
package com.telvenix.quest.fragment.homes;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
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
 * 列表化
 */
@Page(anim = CoreAnim.present, name = "脊柱检查")
public class HomeDcdx7Fragment extends BaseFragment
{
    private static final int SCANNIN_GREQUEST_CODE = 1;
    /**
     * This has the same value as the scan code, so a scan result also satisfies the reload check
     * in onActivityResult.
     */
    private static final int MAIN_GREQUEST_CODE = 1;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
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
     * One-based page index that query turns into a row offset; it is reset to 1 on every full
     * reload.
     */
    private int pagenow=1;
    /**
     * Number of pages for the current filter, recomputed by query from the row count; load-more
     * stops once pagenow reaches it.
     */
    private int pagecount = 0;
    private int pagesize = 30;
    private int total=0;
    /**
     * Name of this device read from the server-config table in initViews; query passes it to
     * ProjectUtil.tranWcPad for each row.
     */
    String pad="";
    String currentDcdx = "";
    /**
     * An empty value puts no school or class restriction on the query; the first drop-down entry
     * maps to it.
     */
    String currentCity = "";
    /**
     * Only the values 未完成 and 已完成 add a condition in query; 全部 or any other value leaves
     * completion unfiltered.
     */
    String currentWJStatus="全部";
    String currentUPStatus="全部";


    /**
     * Holds exactly the rows the adapter shows, in the same order, so an adapter position indexes
     * straight into it in the click listeners.
     */
    private List<DcdxInfo> dcdxInfos = new ArrayList<>();
    private List<View> mPopupViews = new ArrayList<>();
    private String[] mHeaders = {"选择学校班级", "完成状态", "上传状态"};
    private String[] mCitys;
    private CityDropDownAdapter mCityAdapter;
    private String[] mWJStatuss;
    private String[] mUPStatuss;
    private ListDropDownAdapter mWJStatusAdapter,mUPStatusAdapter;
    XUISimplePopup mMenuPopup;
    private XUISimplePopup mMenuPopupTo;

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_home_dcdx0;
    }

    @Override
    protected TitleBar initTitle()
    {
        TitleBar titleBar = super.initTitle();
        titleBar.addAction(new TitleBar.TextAction("菜单")
        {
            @SingleClick
            @Override
            public void performAction(View view)
            {
                mMenuPopup.showDown(view);
            }
        });
        titleBar.addAction(new TitleBar.ImageAction(R.drawable.ic_navigation_more)
        {
            @SingleClick
            @Override
            public void performAction(View view)
            {
                mMenuPopup.showDown(view);
            }
        });

        return titleBar;
    }
    
    @Override
    protected void initArgs()
    {
        List<String> tempList = GetDataCity();
        // mCitys must be filled before initSearchMenu builds its adapter and resolves clicked
        // positions against it.
        mCitys= tempList.toArray(new String[tempList.size()]);
        mWJStatuss= ResUtils.getStringArray(R.array.wjstatus_entry);
        mUPStatuss= ResUtils.getStringArray(R.array.upstatus_entry);
    }

    /**
     * Builds one ListView per drop-down header; the order the views are added to mPopupViews must
     * match the order of mHeaders.
     */
    private void initSearchMenu(){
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

        //init popup views
        mPopupViews.add(cityView);
        mPopupViews.add(wjstatusView);
        mPopupViews.add(upstatusView);

        //add item selected click listener
        cityView.setOnItemClickListener((parent, view, position, id) ->{
            // Position 0 is the 不限 entry added by GetDataCity, which becomes an empty filter and
            // restores the header text below.
            currentCity = mCitys[position].equals("不限") ? "" : mCitys[position];
            mCityAdapter.setSelectPosition(position);
            mDropDownMenu.setTabMenuText(position == 0 ? mHeaders[0] : mCitys[position]);
            mDropDownMenu.closeMenu();
            initData();
        });

        wjstatusView.setOnItemClickListener((parent, view, position, id) -> {
            // An empty entry in the string array is treated as 全部, meaning no filter.
            currentWJStatus = mWJStatuss[position].equals("") ? "全部" : mWJStatuss[position];
            mWJStatusAdapter.setSelectPosition(position);
            mDropDownMenu.setTabMenuText(position == 0 ? mHeaders[1] : mWJStatuss[position]);
            mDropDownMenu.closeMenu();
            initData();
        });



        upstatusView.setOnItemClickListener((parent, view, position, id) -> {
            currentUPStatus = mUPStatuss[position].equals("") ? "全部" : mUPStatuss[position];
            mUPStatusAdapter.setSelectPosition(position);
            mDropDownMenu.setTabMenuText(position == 0 ? mHeaders[2] : mUPStatuss[position]);
            mDropDownMenu.closeMenu();
            initData();
        });

        //init dropdownmenu
        mDropDownMenu.setDropDownMenu(mHeaders, mPopupViews);
    }

    @Override
    protected void initViews()
    {
        // The popups are created first because the title-bar actions and the long-click listener
        // call show on them.
        initMenuPopup();
        initSearchMenu();
        // Every edit of the search text reruns initData, so each keystroke reloads from page one.
        // Setting the text from a scan goes through this path too.
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each full reload resets paging and clears the old rows before the new query
                // runs.
                initData();
            }
        });

        WidgetUtils.initRecyclerView(mRecyclerView);
        mRecyclerView.setAdapter(mAdapter = new DcdxView0ListAdapter());
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableAutoLoadMore(true);
        // With this off, a first page shorter than one screen never triggers onLoadMore.
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        mRefreshLayout.setRefreshFooter(new CustomRefreshFooter(getContext()));
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener()
        {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout)
            {

                // pagenow must be advanced before query, because query reads the field to build
                // its offset. For example, with 61 matching rows there are 3 pages, and the third
                // call fetches offset 60.
                if(pagenow==pagecount) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
                else
                {
                    pagenow=pagenow+1;
                    List<DcdxInfo> data = query(etCode.getText().toString().trim(),
                            currentWJStatus,currentUPStatus,currentCity,
                            pad);
                    dcdxInfos.addAll(data);
                    // Rows are appended to both the backing list and the adapter so that positions
                    // stay aligned for the click handlers.
                    mAdapter.loadMore(data);

                    if(pagenow==pagecount) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    else
                    {
                        refreshLayout.finishLoadMore(1000);
                    }
                }

            }
        });

        // pad is loaded before the first initData because every row's Cz value is derived from it.
        pad=SqlHelper.getstring(MainActivity.database,"SELECT PAD名称 from 服务器配置");
        int sl=SqlHelper.getsl(MainActivity.database,"select count(*) from V_调查对象表");
        // This count covers the whole view and ignores the current filters.
        btnCount.setText("调查对象数量:"+sl);

        initData();
    }

    /**
     * Returns 不限 followed by each school name once, sorted; grouping and ordering on 名称 remove
     * duplicates.
     */
    private List<String> GetDataCity()
    {
        List<String> resultList = new ArrayList<>();
        resultList.add("不限");
        Cursor c = MainActivity.database.query("V_学校信息", null, "", null, "名称", null, "名称");
        while (c.moveToNext()) {
            resultList.add(c.getString(c.getColumnIndex("名称")));
        }
        SqlHelper.gbcursor(c);
        return  resultList;
    }

    private void initData()
    {
        mLlStateful.showLoading();

        // query reads pagenow, so it must be back at 1 before the first page is fetched.
        pagenow=1;//重新查询需要情况当前页
        dcdxInfos.clear();
        List<DcdxInfo> data = query(etCode.getText().toString().trim(),currentWJStatus,currentUPStatus,currentCity,pad);
        dcdxInfos.addAll(data);
        mAdapter.refresh(dcdxInfos);
        // This re-enables the footer after an earlier pass marked it as having no more data.
        mRefreshLayout.resetNoMoreData();

        // The empty state's click handler simply retries the same reload.
        if(dcdxInfos.size()==0)
            mLlStateful.showEmpty("未查询到数据", new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    initData();
                }
            });
        else
            mLlStateful.showContent();
    }

    /**
     * Builds a WHERE clause from the filters, fetches one page of pagesize rows ordered by 个人编码,
     * maps each row to a DcdxInfo, and then recounts all matches to update total and pagecount.
     */
    public List<DcdxInfo> query(String code, String myzt, String upzt, String xz,String pad) {
        List<DcdxInfo> data = new ArrayList<DcdxInfo>();

        Cursor c = null;
        try {
            String tj="";
            // Not complete excludes both 已完成 and 无, so subjects whose status is 无 appear only
            // under 全部.
            if (myzt.equals("未完成")) tj += " and 脊柱检查完成!='已完成' and 脊柱检查完成!='无' ";
            else if (myzt.equals("已完成")) tj += " and 脊柱检查完成='已完成' ";
            // Both upload filters also require a completed check. 上传失败 instead tests only for a
            // non-empty jjmsg.
            if (upzt.equals("未上传")) tj+=" and 脊柱检查上传!=0 and 脊柱检查完成='已完成' ";
            else if(upzt.equals("已上传")) tj+=" and 脊柱检查上传=0 and 脊柱检查完成='已完成' ";
            else if (upzt.equals("上传失败")) tj+=" and jjmsg!='' ";
            // Android's limit string "offset,count" is used here. Page 3 gives (3-1)*30 = 60 and
            // the limit "60,30".
            int startIndex=(pagenow-1)*pagesize;
            int allSize=pagesize;
            String tmppage=Integer.toString(startIndex)+","+Integer.toString(allSize);
            // The school pattern has no trailing wildcard, so it matches a school, grade and class
            // string ending in xz; an empty xz leaves just '%'. The search text is matched
            // anywhere in either the name or the personal code.
            c = MainActivity.database.query("V_调查对象表", null, "" +
                    " 学校名称||年级||班级 like '%"+SqlHelper.r(xz)+"' and  (姓名 like '%" + SqlHelper.r(code) + "%'  or  个人编码  like '%" + SqlHelper.r(code) + "%' )"+tj +
                    "", null, null,null,"个人编码",tmppage );
            while (c.moveToNext()) {
                DcdxInfo dcdxInfo = new DcdxInfo();
                String temp = c.getString(c.getColumnIndex("个人编码"));
                dcdxInfo.setUid(temp);
                dcdxInfo.setSex(c.getString(c.getColumnIndex("性别")));
                dcdxInfo.setName(c.getString(c.getColumnIndex("姓名")));
                String phone = c.getString(c.getColumnIndex("手机号"));
                String wjzt = c.getString(c.getColumnIndex("脊柱检查完成"));
                String wjpd =  c.getString(c.getColumnIndex("脊柱检查完成PAD"));
                wjzt = ProjectUtil.tranWjStatus(wjzt);
                // An upload status is set only for rows whose translated completion status is
                // non-empty and not 无; other rows keep the DcdxInfo default.
                if(!SqlHelper.isEmpty(wjzt) && !wjzt.equals("无"))
                {
                    // An upload column of "0" means uploaded. Otherwise a non-empty jjmsg is shown
                    // as the status, and failing that the row reads 未上传.
                    if (c.getString(c.getColumnIndex("脊柱检查上传")).equals("0"))
                    {
                        dcdxInfo.setUpStatus("已上传");
                    }
                    else
                    {
                        dcdxInfo.setUpStatus("");
                        String jjmsg = c.getString(c.getColumnIndex("jjmsg"));
                        if(SqlHelper.isnotEmpty(jjmsg))
                        {
                            dcdxInfo.setUpStatus(jjmsg);
                        }
                        else
                        {
                            dcdxInfo.setUpStatus("未上传");
                        }
                    }
                }
                dcdxInfo.setName(ProjectUtil.tranName(dcdxInfo.getUid
                        (),dcdxInfo.getName(),phone));
                // startCheck later looks for 已存在 in this value to decide whether to warn before
                // opening.
                dcdxInfo.setCz(ProjectUtil.tranWcPad(wjpd,pad));
                dcdxInfo.setStatus(wjzt);
                data.add(dcdxInfo);
            }
            SqlHelper.gbcursor(c);
            // The count uses the same condition as the page query but without a limit, so
            // pagecount covers every matching row.
            String sql="select count(*) from V_调查对象表 where 学校名称||年级||班级 like '%"+SqlHelper.r(xz)+"' and  (姓名 like '%" + SqlHelper.r(code) + "%'  or  个人编码  like '%" + SqlHelper.r(code) + "%' )"+tj ;
            total=SqlHelper.getsl(MainActivity.database,sql);
            // This is a ceiling division: 61 rows give 61/30 + 1 = 3 pages, 60 rows give 2, and 0
            // rows give 0.
            if (total%pagesize>0) pagecount=total/pagesize +1;else pagecount=total/pagesize;
        }catch (Exception ex)
        {
            // The cursor is closed on failure too. The rows read so far are still returned, and
            // total and pagecount keep their earlier values if the count was not reached.
            SqlHelper.gbcursor(c);
            ex.printStackTrace();
            DialogUtils.showDialog(getContext(),ex.getMessage(),R.drawable.icon_tip);
        }

        return data;
    }

    @Override
    protected void initListeners()
    {
        mAdapter.setOnItemClickListener(new SmartViewHolder.OnItemClickListener()
        {
            @Override
            public void onItemClick(View itemView, int position)
            {
                // currentDcdx is set on click as well as on long click, so the row menu always
                // acts on the most recently touched subject.
                DcdxInfo dcdxInfo = dcdxInfos.get(position);
                currentDcdx = dcdxInfo.getUid();
                startCheck(dcdxInfo);
            }
        });

        mAdapter.setOnItemLongClickListener(new SmartViewHolder.OnItemLongClickListener()
        {
            @Override
            public void onItemLongClick(View itemView, int position)
            {
                DcdxInfo dcdxInfo = dcdxInfos.get(position);
                currentDcdx = dcdxInfo.getUid();
                // The menu callback menuChangeTo reads currentDcdx, so it must be set before the
                // popup is shown.
                mMenuPopupTo.showUp(itemView);
            }
        });
    }

    private void startMain(DcdxInfo dcdxInfo)
    {
        // The result is requested with MAIN_GREQUEST_CODE so that the list reloads when the check
        // page returns.
        Intent intent = new Intent(getContext(), Main2Activity.class);
        intent.putExtra("type", "学生");
        intent.putExtra("code", dcdxInfo.getUid());
        intent.putExtra("url", "D1.html");
        startActivityForResult(intent, MAIN_GREQUEST_CODE);
    }
    /**
     * Only the positive button opens the subject; the negative button just dismisses the dialog.
     */
    private void startDialog(DcdxInfo dcdxInfo,String msg)
    {
        new MaterialDialog.Builder(getContext())
                .title("提示")
                .content(msg)
                .iconRes(R.drawable.icon_tip)
                .positiveText(R.string.lab_yes)
                .negativeText(R.string.lab_no)
                .onPositive(new MaterialDialog.SingleButtonCallback()
                {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
                    {
                        startMain(dcdxInfo);
                    }
                }).show();
    }
    private void startCheck(DcdxInfo dcdxInfo) {
        // A row flagged 已存在 gets a confirmation first; any other row opens directly.
        if (dcdxInfo.getCz().contains("已存在")) {
            startDialog(dcdxInfo, "脊柱检查在其他PAD存在，再录入将会重复，不建议打开!");
        }
        else{
            startMain(dcdxInfo);
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    // View点击事件
    ///////////////////////////////////////////////////////////////////////////

    @SingleClick
    @OnClick({R.id.btn_scan})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The scan activity's result comes back through onActivityResult, which writes it into
            // the search box.
            case R.id.btn_scan: {
                /**
                 * 扫一扫，链接CustomCaptureActivity
                 */
                CustomCaptureActivity.start(this,
                        SCANNIN_GREQUEST_CODE, R.style.XQRCodeTheme_Custom);
            }

            default:
                break;
        }
    }

    /**
     * Each popup routes a selected item by its title, so the labels in menuItems and menuItemsTo
     * must match the strings tested in menuChange and menuChangeTo.
     */
    private void initMenuPopup() {
        mMenuPopup = new XUISimplePopup<>(getContext(), menuItems)
                .create(700 , (adapter, item, position) -> {
                    menuChange(item.getTitle().toString());
                });
        mMenuPopupTo= new XUISimplePopup<>(getContext(), menuItemsTo)
                .create(400 , (adapter, item, position) -> {
                    menuChangeTo(item.getTitle().toString());
                });
    }

    public static AdapterItem[] menuItems = new AdapterItem[] {
            new AdapterItem("下载数据", R.mipmap.icon_menu_xz),
            new AdapterItem("上传数据", R.mipmap.icon_menu_up),
            new AdapterItem("上传文件", R.mipmap.icon_menu_wj),
            new AdapterItem("重复上传", R.mipmap.icon_menu_upr),
            new AdapterItem("修改编号", R.mipmap.icon_menu_xg),
            new AdapterItem("删除问卷", R.mipmap.icon_menu_sc),
            new AdapterItem("检查更新", R.mipmap.icon_menu_bb)
    };
    public static AdapterItem[] menuItemsTo = new AdapterItem[] {
            new AdapterItem("修改编号", R.mipmap.icon_menu_xg),
            new AdapterItem("删除问卷", R.mipmap.icon_menu_sc)
    };

    /**
     * Every page-opening entry uses MAIN_GREQUEST_CODE, so returning through onFragmentResult
     * reloads the list. 检查更新 opens no page.
     */
    private void menuChange(String menu)
    {
        if(menu.equals("下载数据")) openNewPageForResult(UMenu1Fragment.class, false, MAIN_GREQUEST_CODE);
        if(menu.equals("上传数据")) openNewPageForResult(UMenu2Fragment.class,false,MAIN_GREQUEST_CODE);
        if(menu.equals("上传文件")) openNewPageForResult(UMenu3Fragment.class,false,MAIN_GREQUEST_CODE);
        if(menu.equals("重复上传")) openNewPageForResult(UMenu4Fragment.class,true,MAIN_GREQUEST_CODE);
        if(menu.equals("修改编号")) openNewPageForResult(UMenu5Fragment.class,true,MAIN_GREQUEST_CODE);
        if(menu.equals("删除问卷")) openNewPageForResult(UMenu6_1Fragment.class,true,MAIN_GREQUEST_CODE);
        if(menu.equals("检查更新")) Utils.checkUpdate(getContext(),true);
    }

    private void menuChangeTo(String menu)
    {
        // The target page receives the subject code and this page's name joined by &, for example
        // a code of 1001 on this page gives 1001&脊柱检查.
        String sw=currentDcdx+"&"+getPageName();
        if(menu.equals("修改编号")) openNewPageForResult(UMenu5Fragment.class,"code",sw,MAIN_GREQUEST_CODE);
        if(menu.equals("删除问卷")) openNewPageForResult(UMenu6_1Fragment.class,"code",sw,MAIN_GREQUEST_CODE);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 返回结果处理
    ///////////////////////////////////////////////////////////////////////////


    /**
     * 获取二维码/条码扫描结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        if (requestCode == SCANNIN_GREQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Setting the text fires the text watcher, which already runs initData once.
            String UTF_Str = data.getExtras().getString("result_data");
            etCode.setText(UTF_Str);
        }
        // Because both request codes are 1, a scan result also reaches this reload, as does any
        // return from the check page.
        if (requestCode == MAIN_GREQUEST_CODE) {
            initData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == MAIN_GREQUEST_CODE) {
            // Pages opened from either menu return here, and the list is rebuilt so that edits or
            // deletions show up.
            initData();
        }
        super.onFragmentResult(requestCode, resultCode, data);
    }
}
