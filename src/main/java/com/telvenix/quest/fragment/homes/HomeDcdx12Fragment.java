/*
 * Lists survey subjects whose blood pressure is flagged abnormal for the second re-test, read from
 * the local database, and lets the user filter, page through and open them. initArgs loads the
 * filter choices, and initViews builds the popups, drop-down filters, search box and paged list.
 * Every filter change, search edit or returning result calls initData, which resets to page one
 * and runs query. query builds one WHERE clause from the search text, school/class and the two
 * status filters, fetches one page of rows and recounts the matches to set pagecount. dcdxInfos
 * mirrors the adapter rows so tap positions map back to subjects.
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

@Page(anim = CoreAnim.present, name = "血压复测第二次")
public class HomeDcdx12Fragment extends BaseFragment {
    @BindView(R.id.et_code)
    AppCompatEditText etCode;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.btn_count)
    ShadowButton btnCount;
    @BindView(R.id.ddm_content)
    DropDownMenu mDropDownMenu;

    /**
     * pagenow is the 1-based page last loaded and pagecount is the number of pages that query
     * computed from the match total; load-more stops once the two are equal.
     */
    private int pagenow = 1;
    private int pagecount = 0;
    private int pagesize = 30;
    private int total = 0;
    private DcdxView0ListAdapter mAdapter;
    private CityDropDownAdapter mCityAdapter;
    private ListDropDownAdapter mWJStatusAdapter;
    private ListDropDownAdapter mUPStatusAdapter;
    private String[] mCitys;
    private String[] mWJStatuss;
    private String[] mUPStatuss;

    @BindView(R.id.ll_stateful)
    StatefulLayout mLlStateful;

    /**
     * Name of this device, read from the server configuration table in initViews and passed to
     * query so each row's completion device can be compared against it.
     */
    String pad = "";
    String currentDcdx = "";//当前调查对象
    String currentCity = "";//当前城市
    String currentWJStatus = "全部";//当前完成状态
    String currentUPStatus = "全部";//当前上传状态

    /**
     * Holds the same rows as the adapter in the same order, so the click listeners can look up a
     * subject by adapter position; initData replaces it and load-more appends to it.
     */
    private List<DcdxInfo> dcdxInfos = new ArrayList<>();

    /**
     * Has the same value, 1, as MAIN_GREQUEST_CODE, so the result handlers that test this code
     * also run for pages and activities opened with MAIN_GREQUEST_CODE.
     */
    private static final int SCANNIN_GREQUEST_CODE = 1;

    // 筛选菜单标题
    private String[] mHeaders = {"选择学校班级", "完成状态", "上传状态"};

    /**
     * One popup list per header, added in the same order as mHeaders so setDropDownMenu pairs them
     * by index.
     */
    private List<View> mPopupViews = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_dcdx0;
    }

    @Override
    protected TitleBar initTitle() {
        TitleBar titleBar = super.initTitle();
        // Both title actions open the same main menu popup, which initMenuPopup creates in
        // initViews.
        titleBar.addAction(new MenuAction(this, "菜单"));
        titleBar.addAction(new MoreAction(this, R.drawable.ic_navigation_more));
        return titleBar;
    }

    @Override
    protected void initArgs() {
        // Index 0 of the resulting array is "不限", which the city click handler treats as clearing
        // the filter.
        List<String> cityList = GetDataCity();
        mCitys = cityList.toArray(new String[cityList.size()]);
        mWJStatuss = ResUtils.getStringArray(R.array.wjstatus_entry);
        mUPStatuss = ResUtils.getStringArray(R.array.upstatus_entry);
    }

    /**
     * Relies on initArgs having filled mCitys, mWJStatuss and mUPStatuss. Each click handler
     * stores the chosen value, updates the tab text and re-runs initData, so a filter change
     * always restarts from page one.
     */
    private void initSearchMenu() {
        //城市
        final ListView cityView = new ListView(getContext());
        mCityAdapter = new CityDropDownAdapter(getContext(), mCitys);
        cityView.setDividerHeight(0);
        cityView.setAdapter(mCityAdapter);
        //完成状态
        final ListView wjstatusView = new ListView(getContext());
        wjstatusView.setDividerHeight(0);
        mWJStatusAdapter = new ListDropDownAdapter(getContext(), mWJStatuss);
        wjstatusView.setAdapter(mWJStatusAdapter);
        // 上传状态
        final ListView upstatusView = new ListView(getContext());
        upstatusView.setDividerHeight(0);
        mUPStatusAdapter = new ListDropDownAdapter(getContext(), mUPStatuss);
        upstatusView.setAdapter(mUPStatusAdapter);

        mPopupViews.add(cityView);
        mPopupViews.add(wjstatusView);
        mPopupViews.add(upstatusView);

        // add item click event
        cityView.setOnItemClickListener((parent, view, position, id) -> {
            // Position 0 is the "不限" entry from GetDataCity and clears the city filter, leaving
            // only the wildcard in query's LIKE pattern; picking a school/class gives '%' followed
            // by that name.
            currentCity = mCitys[position].equals("不限") ? "" : mCitys[position];
            mCityAdapter.setSelectPosition(position);
            // Choosing the first entry restores the header text instead of showing the entry
            // itself.
            mDropDownMenu.setTabMenuText(position == 0 ? mHeaders[0] : mCitys[position]);
            mDropDownMenu.closeMenu();
            initData();
        });
        // add item click event
        wjstatusView.setOnItemClickListener((parent, view, position, id) -> {
            // An empty entry is stored as "全部", which query treats as no completion filter.
            currentWJStatus = mWJStatuss[position].equals("") ? "全部" : mWJStatuss[position];
            mWJStatusAdapter.setSelectPosition(position);
            mDropDownMenu.setTabMenuText(position == 0 ? mHeaders[1] : mWJStatuss[position]);
            mDropDownMenu.closeMenu();
            initData();
        });
        // add item click event
        upstatusView.setOnItemClickListener((parent, view, position, id) -> {
            currentUPStatus = mUPStatuss[position].equals("") ? "全部" : mUPStatuss[position];
            mUPStatusAdapter.setSelectPosition(position);
            mDropDownMenu.setTabMenuText(position == 0 ? mHeaders[2] : mUPStatuss[position]);
            mDropDownMenu.closeMenu();
            initData();
        });

        mDropDownMenu.setDropDownMenu(mHeaders, mPopupViews);
    }

    @Override
    protected void initViews() {
        // Popups are created first because the title actions and the long-click listener show
        // them.
        initMenuPopup();
        initSearchMenu();
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Re-queries on every edit, including text written into the box by the scan result
                // in onActivityResult.
                initData();
            }
        });
        WidgetUtils.initRecyclerView(mRecyclerView);
        mRecyclerView.setAdapter(mAdapter = new DcdxView0ListAdapter());

        // Pull-to-refresh is off and only load-more paging is used, which does not trigger while
        // the list is shorter than the screen.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableAutoLoadMore(true);
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        mRefreshLayout.setRefreshFooter(new CustomRefreshFooter(getContext()));
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                //在这里处理的加载更多
                if (pagenow == pagecount) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    pagenow += 1;
                    // query reads pagenow for its offset, so the increment must happen before this
                    // call.
                    List<DcdxInfo> newList = query(etCode.getText().toString().trim(), currentWJStatus, currentUPStatus, currentCity, pad);
                    // Appending to both lists keeps dcdxInfos aligned with adapter positions.
                    dcdxInfos.addAll(newList);
                    mAdapter.loadMore(newList);
                    if (pagenow == pagecount) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        // Ends the loading footer after a 1000 ms delay while more pages remain.
                        refreshLayout.finishLoadMore(1000);
                    }
                }
            }
        });
        pad = SqlHelper.getstring(MainActivity.database, "SELECT PAD名称 from 服务器配置");
        // Counts all abnormal subjects regardless of the current filters, so the button shows the
        // overall total, not the filtered count.
        int count = SqlHelper.getsl(MainActivity.database, "select count(*) from V_调查对象表 where 血压异常='异常'");
        btnCount.setText("调查对象数量:" + count);

        // Runs after pad is set because query passes pad on to build each row's completion-device
        // text.
        initData();
    }

    private List<String> GetDataCity() {
        List<String> list = new ArrayList<>();
        list.add("不限");
        // Groups and orders by 名称, so each school name appears once, sorted, after the "不限" entry.
        Cursor c = MainActivity.database.query("V_学校信息", null, "", null, "名称", null, "名称");
        while (c.moveToNext()) {
            list.add(c.getString(c.getColumnIndex("名称")));
        }
        SqlHelper.gbcursor(c);
        return list;
    }

    /**
     * Shows the loading state, resets to page 1 and replaces the list with the first page; query
     * must see the reset pagenow before it builds its offset.
     */
    private void initData() {
        mLlStateful.showLoading();
        pagenow = 1;
        dcdxInfos.clear();
        dcdxInfos.addAll(query(etCode.getText().toString().trim(), currentWJStatus, currentUPStatus, currentCity, pad));
        mAdapter.refresh(dcdxInfos);
        // Clears any earlier no-more-data state so load-more works again for the new result set.
        mRefreshLayout.resetNoMoreData();
        if (dcdxInfos.size() == 0) {
            // Tapping the empty view repeats the same query.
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

    //查询数据
    public List<DcdxInfo> query(String jtbh, String wjzt, String upzt, String xxbjName, String pad) {
        // Returns up to pagesize rows for page pagenow, ordered by 个人编码, and also sets total and
        // pagecount for the same filter. On any exception it closes the cursor, shows the message
        // and returns the rows collected so far.
        List<DcdxInfo> dcdxList = new ArrayList<>();

        Cursor c = null;
        try {
            String tj = "";

            // "全部" and any other value leave tj empty for this status.
            if (wjzt.equals("未完成")) {
                // 未完成 excludes both completed rows and rows marked 无.
                tj = tj + " and 血压复测第二次完成!='已完成' and 血压复测第二次完成!='无' ";
            } else if (wjzt.equals("已完成")) {
                tj = tj + " and 血压复测第二次完成='已完成' ";
            }

            //筛选上传状态
            if (upzt.equals("未上传")) {
                // Upload filters only consider completed rows: an upload value of 0 means uploaded
                // and any other value means not yet uploaded, while 上传失败 selects rows with a
                // non-empty sf2msg.
                tj = tj + " and 血压复测第二次上传!=0 and 血压复测第二次完成='已完成' ";
            } else if (upzt.equals("已上传")) {
                tj = tj + " and 血压复测第二次上传=0 and 血压复测第二次完成='已完成' ";
            } else if (upzt.equals("上传失败")) {
                tj = tj + " and sf2msg!='' ";
            }

            // Uses the SQLite "offset,count" form: page 1 gives "0,30" and page 3 gives "60,30".
            String limit = Integer.toString((pagenow - 1) * pagesize) + "," + Integer.toString(pagesize);

            // The search text matches name or 个人编码 anywhere, but the school/class pattern has only
            // a leading wildcard, so the joined 学校名称||年级||班级 must end with the chosen value.
            c = MainActivity.database.query("V_调查对象表", null,
                    " 血压异常='异常' and 学校名称||年级||班级 like '%" + SqlHelper.r(xxbjName) + "' and  (姓名 like '%" + SqlHelper.r(jtbh) + "%'  or  个人编码  like '%" + SqlHelper.r(jtbh) + "%' )" + tj,
                    null, null, null, "个人编码", limit);
            while (c.moveToNext()) {
                DcdxInfo dcdxInfo = new DcdxInfo();

                String uid = c.getString(c.getColumnIndex("个人编码"));
                String name = c.getString(c.getColumnIndex("姓名"));
                String sex = c.getString(c.getColumnIndex("性别"));
                String sjh = c.getString(c.getColumnIndex("手机号"));
                String ztjd = c.getString(c.getColumnIndex("血压复测第二次完成"));
                String wcpad = c.getString(c.getColumnIndex("血压复测第二次完成PAD"));
                //格式处理
                ztjd = ProjectUtil.tranWjStatus(ztjd);
                // Upload status is only filled for rows whose completion status is non-empty and
                // not 无; other rows get no upload status here.
                if (!SqlHelper.isEmpty(ztjd) && !ztjd.equals("无")){
                    String f1czwcjd = c.getString(c.getColumnIndex("血压复测第二次上传"));
                    // An upload value of "0" means uploaded; otherwise a stored error message in
                    // sf2msg is shown in place of 未上传.
                    if (f1czwcjd.equals("0")) {
                        dcdxInfo.setUpStatus("已上传");
                    } else {
                        dcdxInfo.setUpStatus("");
                        String sf2msg = c.getString(c.getColumnIndex("sf2msg"));
                        if (SqlHelper.isnotEmpty(sf2msg)) {
                            dcdxInfo.setUpStatus(sf2msg);
                        } else {
                            dcdxInfo.setUpStatus("未上传");
                        }
                    }
                }

                dcdxInfo.setUid(uid);
                dcdxInfo.setSex(sex);
                dcdxInfo.setName(ProjectUtil.tranName(uid, name, sjh));
                dcdxInfo.setCz(ProjectUtil.tranWcPad(wcpad, pad));
                dcdxInfo.setStatus(ztjd);
                dcdxList.add(dcdxInfo);
            }
            SqlHelper.gbcursor(c);
            //总数
            total = SqlHelper.getsl(MainActivity.database, "select count(*) from V_调查对象表 where 血压异常='异常' and 学校名称||年级||班级 like '%" + SqlHelper.r(xxbjName) + "' and  (姓名 like '%" + SqlHelper.r(jtbh) + "%'  or  个人编码  like '%" + SqlHelper.r(jtbh) + "%' )" + tj);

            // Ceiling division: a total of 65 gives 3 pages, 60 gives 2 and 0 gives 0.
            if (total % pagesize > 0) {
                pagecount = total / pagesize + 1;
            } else {
                pagecount = total / pagesize;
            }

        } catch (Exception ex) {
            SqlHelper.gbcursor(c);
            ex.printStackTrace();
            DialogUtils.showDialog(getContext(), ex.getMessage(), R.drawable.icon_tip);
        }

        return dcdxList;
    }

    /**
     * 初始化监听器。
     */
    @Override
    protected void initListeners() {
        // Positions index dcdxInfos, which stays aligned with the adapter.
        mAdapter.setOnItemClickListener(new SmartViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                DcdxInfo dcdxInfo = dcdxInfos.get(position);
                currentDcdx = dcdxInfo.getUid();
                startCheck(dcdxInfo);
            }
        });
        mAdapter.setOnItemLongClickListener(new SmartViewHolder.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View itemView, int position) {
                DcdxInfo dcdxInfo = dcdxInfos.get(position);
                currentDcdx = dcdxInfo.getUid();
                // Stores the subject in currentDcdx for menuChangeTo, then shows the two-item
                // per-subject menu.
                mMenuPopupTo.showUp(itemView);
            }
        });
    }

    @OnClick({R.id.btn_scan})
    @SingleClick
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_scan:
                // The scan result comes back through onActivityResult with this request code.
                CustomCaptureActivity.start(this, SCANNIN_GREQUEST_CODE, R.style.XQRCodeTheme_Custom);
                break;
        }
    }

    private void startMain(DcdxInfo dcdxInfo) {
        // Opens the questionnaire screen for one student, passing the subject's 个人编码 and the page
        // to load. Returning here refreshes the list through onActivityResult because both request
        // codes are 1.
        Intent intent = new Intent(getContext(), Main2Activity.class);
        intent.putExtra("type", "学生");
        intent.putExtra("code", dcdxInfo.getUid());
        intent.putExtra("url", "yc2.html");
        startActivityForResult(intent, MAIN_GREQUEST_CODE);
    }

    private void startDialog(DcdxInfo dcdxInfo, String info) {
        new MaterialDialog.Builder(getContext())
                .title("提示")
                .content(info)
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

    private void startCheck(DcdxInfo dcdxInfo) {
        // getCz holds the completion-device text built by ProjectUtil.tranWcPad; when it says the
        // entry already exists on another device, the user must confirm before it is opened.
        if (dcdxInfo.getCz().contains("已存在")) {
            startDialog(dcdxInfo, "血压复测第二次在其他PAD存在，再录入将会重复，不建议打开!");
        } else {
            startMain(dcdxInfo);
        }
    }

    private static final int MAIN_GREQUEST_CODE = 1;

    XUISimplePopup mMenuPopup;
    /**
     * menuChange matches these titles by exact text, so renaming an item also means changing its
     * branch there.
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

    private void initMenuPopup() {
        mMenuPopup = new XUISimplePopup<>(getContext(), menuItems).create(700,
                (adapter, menuItem, position) -> menuChange(menuItem.getTitle().toString()));

        // Per-subject menu shown on long press; its field mMenuPopupTo is declared further down.
        mMenuPopupTo = new XUISimplePopup<>(getContext(), menuItemsTo).create(400,
                (adapter, menuItem, position) -> menuChangeTo(menuItem.getTitle().toString()));
    }

    private void menuChange(String item) {
        if (item.equals("下载数据")) {
            openNewPageForResult(UMenu1Fragment.class, false, MAIN_GREQUEST_CODE);
        }
        if (item.equals("上传数据")) {
            openNewPageForResult(UMenu2Fragment.class, false, MAIN_GREQUEST_CODE);
        }
        if (item.equals("上传文件")) {
            openNewPageForResult(UMenu3Fragment.class, false, MAIN_GREQUEST_CODE);
        }
        if (item.equals("重复上传")) {
            openNewPageForResult(UMenu4Fragment.class, true, MAIN_GREQUEST_CODE);
        }
        if (item.equals("修改编号")) {
            openNewPageForResult(UMenu5Fragment.class, true, MAIN_GREQUEST_CODE);
        }
        if (item.equals("删除问卷")) {
            openNewPageForResult(UMenu6_1Fragment.class, true, MAIN_GREQUEST_CODE);
        }
        if (item.equals("检查更新")) {
            Utils.checkUpdate(getContext(), true);
        }
    }

    public static AdapterItem[] menuItemsTo = new AdapterItem[]{
            new AdapterItem("修改编号", R.mipmap.icon_menu_xg),
            new AdapterItem("删除问卷", R.mipmap.icon_menu_sc)
    };

    private XUISimplePopup mMenuPopupTo;

    private void menuChangeTo(String item) {
        // Joins the subject and this page's name with "&", for example "A001&血压复测第二次" for subject
        // A001.
        String code = currentDcdx + "&" + getPageName();
        if (item.equals("修改编号")) {
            openNewPageForResult(UMenu5Fragment.class, "code", code, MAIN_GREQUEST_CODE);
        }
        if (item.equals("删除问卷")) {
            openNewPageForResult(UMenu6_1Fragment.class, "code", code, MAIN_GREQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // 处理二维码扫描结果
        if (requestCode == SCANNIN_GREQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Reads result_data from the returned extras; writing it into etCode fires the text
            // watcher, which runs initData.
            Bundle bundle = data.getExtras();
            // 显示扫描到的内容
            String UTF_Str = bundle.getString("result_data");
            etCode.setText(UTF_Str);
        }

        // Runs for any result with request code 1, which also covers MAIN_GREQUEST_CODE, so the
        // list reloads after either the scan screen or the questionnaire screen closes, whatever
        // the result code.
        if (requestCode == SCANNIN_GREQUEST_CODE) {
            initData();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 接受页面回调返回值。
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        // Pages opened with MAIN_GREQUEST_CODE return here, and since it equals
        // SCANNIN_GREQUEST_CODE, the list reloads after any of the menu pages closes.
        if (requestCode == SCANNIN_GREQUEST_CODE) {
            initData();
        }
        super.onFragmentResult(requestCode, resultCode, data);
    }
}
