/*
 * Shows a paged, filterable list of survey subjects and the status of their blood pressure and
 * heart rate record, read from the SQLite database held in MainActivity.database. The filter
 * fields currentCity, currentWJStatus and currentUPStatus are set by the drop-down menu, and the
 * search text comes from typing or a QR scan. Each filter change calls initData, which resets to
 * page 1 and calls query. query builds one WHERE clause, maps the rows into DcdxInfo objects, and
 * recomputes total and pagecount for the load-more handler, which appends the later pages. A tap
 * opens the survey screen, a long press opens a per-item menu, and any return from a child page
 * reloads the list.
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
 * 血压和心率测量记录
 *
 */
@Page(anim = CoreAnim.present, name = "血压和心率测量记录")
public class HomeDcdx4Fragment extends BaseFragment {
    private static final int SCANNIN_GREQUEST_CODE = 1;
    /**
     * Has the same value as SCANNIN_GREQUEST_CODE, so in onActivityResult a returning scan also
     * passes the MAIN_GREQUEST_CODE check and reloads the list.
     */
    private static final int MAIN_GREQUEST_CODE = 1;
    /**
     * Filled once in initViews from the server configuration table and passed to every query,
     * where ProjectUtil.tranWcPad compares it with the PAD that completed each record.
     */
    String pad = "";
    /**
     * Shows the same rows as dcdxInfos, in the same order, so an adapter position can be used as
     * an index into that list.
     */
    private DcdxView0ListAdapter mAdapter;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.et_code)
    AppCompatEditText etCode;
    @BindView(R.id.btn_count)
    ShadowButton btnCount;
    @BindView(R.id.ddm_content)
    DropDownMenu mDropDownMenu;
    @BindView(R.id.ll_stateful)
    StatefulLayout mLlStateful;
    /**
     * "全部" for either status adds no completion or upload condition, and an empty city makes the
     * like pattern '%' match every school and class.
     */
    String currentUPStatus = "全部", currentWJStatus = "全部", currentCity = "";
    String currentDcdx = "";
    /**
     * pagenow is 1-based and is read directly by query to build the LIMIT clause. pagecount and
     * total are recomputed on every query call.
     */
    private int pagenow = 1, pagecount = 0, pagesize = 30, total = 0;

    XUISimplePopup mMenuPopup;
    private XUISimplePopup mMenuPopupTo;
    /**
     * These arrays are static and shared by every instance. menuChange and menuChangeTo dispatch
     * on the title text, so a renamed title also needs its string comparison changed.
     */
    public static AdapterItem[] menuItems, menuItemsTo;

    static {
        menuItems = new AdapterItem[]{
                new AdapterItem("下载数据", R.mipmap.icon_menu_xz),
                new AdapterItem("上传数据", R.mipmap.icon_menu_up),
                new AdapterItem("上传文件", R.mipmap.icon_menu_wj),
                new AdapterItem("重复上传", R.mipmap.icon_menu_upr),
                new AdapterItem("修改编号", R.mipmap.icon_menu_xg),
                new AdapterItem("删除问卷", R.mipmap.icon_menu_sc),
                new AdapterItem("检查更新", R.mipmap.icon_menu_bb)};

        menuItemsTo = new AdapterItem[]{
                new AdapterItem("修改编号", R.mipmap.icon_menu_xg),
                new AdapterItem("删除问卷", R.mipmap.icon_menu_sc)};
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_dcdx0;
    }

    @Override
    protected TitleBar initTitle() {
        TitleBar titleBar = super.initTitle();
        // The text action and the image action both open the same main menu, which relies on
        // mMenuPopup having been built by initMenuPopup.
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
        // Index 0 of this list is the "不限" entry, which the city item handler turns into an empty
        // filter.
        List<String> cityList = GetDataCity();//获取学校名称
        mCitys = cityList.toArray(new String[cityList.size()]);
        mWJStatuss = ResUtils.getStringArray(R.array.wjstatus_entry);
        mUPStatuss = ResUtils.getStringArray(R.array.upstatus_entry);
    }

    /**
     * 初始化搜索菜单
     */
    private void initSearchMenu() {
        // initSearchMenu reads mCitys, mWJStatuss and mUPStatuss, so initArgs must have filled
        // them first. The views are added in the same order as mHeaders (school/class, completion,
        // upload), and setDropDownMenu pairs each header with its view.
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
            // Choosing "不限" clears the city filter, and position 0 puts the tab's header text back
            // instead of showing the chosen item. Each handler then closes the menu and reloads
            // from page 1.
            currentCity = mCitys[position].equals("不限") ? "" : mCitys[position];
            mCityAdapter.setSelectPosition(position);
            mDropDownMenu.setTabMenuText(position == 0 ? mHeaders[0] : mCitys[position]);
            mDropDownMenu.closeMenu();
            initData();
        });
        wjstatusView.setOnItemClickListener((parent, view, position, id) -> {
            // An empty entry in the status array means no filter and is stored as "全部", which
            // query ignores.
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
        mDropDownMenu.setDropDownMenu(mHeaders, mPopupViews);
    }

    @Override
    protected void initViews() {
        initMenuPopup();
        initSearchMenu();
        // Every edit, including the text set from a scan result, reruns initData, so the list is
        // searched again from page 1 on each keystroke.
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
        // Pull-to-refresh is off, so only the footer load-more adds rows; reloading happens
        // through initData.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableAutoLoadMore(true);
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        mRefreshLayout.setRefreshFooter(new CustomRefreshFooter(getContext()));
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {//加载
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Example: with total 65 and pagesize 30, pagecount is 3. Loads for pages 2 and 3
                // append 30 and then 5 rows, and at page 3 the footer switches to no more data.
                if (pagenow == pagecount) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    // pagenow must be incremented before query runs, because query reads the field
                    // to compute the offset. The new rows go to both dcdxInfos and the adapter so
                    // that click positions stay aligned.
                    pagenow++;
                    List<DcdxInfo> newList = query(etCode.getText().toString().trim(), currentWJStatus, currentUPStatus, currentCity, pad);
                    dcdxInfos.addAll(newList);
                    mAdapter.loadMore(newList);
                    if (pagenow != pagecount) {//设置能否加载
                        refreshLayout.finishLoadMore(1000);
                    } else {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
            }
        });
        // pad is read here, before the first initData, so the first query already has the local
        // PAD name for the "已存在" check.
        pad = SqlHelper.getstring(MainActivity.database, "SELECT PAD名称 from 服务器配置");
        int count = SqlHelper.getsl(MainActivity.database, "select count(*) from V_调查对象表");
        // This is the unfiltered count of the whole view. It is set only once here and does not
        // follow the filters.
        btnCount.setText("调查对象数量:" + count);
        initData();
    }

    /**
     * 获取学校名称
     */
    private List<String> GetDataCity() {
        // The query groups by and orders on 名称, so each school name appears once in sorted order,
        // after the leading "不限" entry.
        List<String> list = new ArrayList<String>();
        list.add("不限");
        Cursor xxcursor = MainActivity.database.query("V_学校信息", null, "", null, "名称", null,
                "名称");
        while (xxcursor.moveToNext()) {
            list.add(xxcursor.getString(xxcursor.getColumnIndex("名称")));
        }
        SqlHelper.gbcursor(xxcursor);
        return list;
    }

    private String[] mHeaders = {"选择学校班级", "完成状态", "上传状态"};
    private List<View> mPopupViews = new ArrayList<>();
    private CityDropDownAdapter mCityAdapter;
    private ListDropDownAdapter mWJStatusAdapter;
    private ListDropDownAdapter mUPStatusAdapter;
    private String[] mCitys;
    private String[] mWJStatuss;
    private String[] mUPStatuss;

    private void initData() {
        // Resetting pagenow to 1 before query is required, because query takes its offset from
        // that field. resetNoMoreData lets the footer load again after an earlier end-of-data
        // state.
        mLlStateful.showLoading();
        pagenow = 1;
        dcdxInfos.clear();
        dcdxInfos.addAll(query(etCode.getText().toString().trim(), currentWJStatus, currentUPStatus, currentCity, pad));
        mAdapter.refresh(dcdxInfos);
        mRefreshLayout.resetNoMoreData();
        // The empty view offers a retry that calls initData again with the same filters.
        if (dcdxInfos.size() == 0) {
            this.mLlStateful.showEmpty("未查询到数据", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initData();
                }
            });
        } else {
            mLlStateful.showContent();
        }
    }

    /**
     * 查询
     *
     * @return 对象
     */
    public List<DcdxInfo> query(final String jtbh, final String myzt, final String upzt, final String xz, final String pad) {
        // Returns only the current page, selected by pagenow, and also sets total and pagecount as
        // a side effect. If an exception occurs, the rows read so far are returned, an error
        // dialog is shown, and total and pagecount keep their previous values.
        List<DcdxInfo> dcdxList = new ArrayList<>();
        Cursor cursor = null;
        try {
            String tj = "";
            // "未完成" excludes both '已完成' and '无'. The upload filters also require the record to be
            // '已完成', except for "上传失败", which only needs a non-empty xymsg.
            if (myzt.equals("未完成")) {
                tj += " and 血压和心率测量记录完成!='已完成' and 血压和心率测量记录完成!='无' ";
            } else if (myzt.equals("已完成")) {
                tj += " and 血压和心率测量记录完成='已完成' ";
            }
            if (upzt.equals("未上传")) {
                tj += " and 血压和心率测量记录上传!=0 and 血压和心率测量记录完成='已完成' ";
            } else if (upzt.equals("已上传")) {
                tj += " and 血压和心率测量记录上传=0 and 血压和心率测量记录完成='已完成' ";
            } else if (upzt.equals("上传失败")) {
                tj += " and xymsg!='' ";
            }
            // The LIMIT string is "offset,count". For example, pagenow 2 with pagesize 30 gives
            // "30,30".
            String page = Integer.toString((pagenow - 1) * pagesize) + "," + Integer.toString(pagesize);
            // The school filter has a leading wildcard only, so it matches concatenated
            // 学校名称||年级||班级 values that end with the chosen text. The search text matches anywhere
            // in either 姓名 or 个人编码, and rows are ordered by 个人编码.
            cursor = MainActivity.database.query("V_调查对象表", null, " 学校名称||年级||班级 like '%" + SqlHelper.r(xz)
                            + "' and  (姓名 like '%" + SqlHelper.r(jtbh) + "%'  or  个人编码  like '%" + SqlHelper.r(jtbh) + "%' )" + tj, null,
                    null, null, "个人编码", page);
            while (cursor.moveToNext()) {
                DcdxInfo dcdxInfo = new DcdxInfo();
                String uid = cursor.getString(cursor.getColumnIndex("个人编码"));
                String name = cursor.getString(cursor.getColumnIndex("姓名"));
                String sex = cursor.getString(cursor.getColumnIndex("性别"));
                String tel = cursor.getString(cursor.getColumnIndex("手机号"));
                String wczt = cursor.getString(cursor.getColumnIndex("血压和心率测量记录完成"));
                String wcpad = cursor.getString(cursor.getColumnIndex("血压和心率测量记录完成PAD"));
                wczt = ProjectUtil.tranWjStatus(wczt);
                // Records with no completion status, or with status "无", get no upload status.
                // Otherwise an upload column of "0" means uploaded, and any other value shows
                // xymsg when it is present, or "未上传" when it is not.
                if (SqlHelper.isEmpty(wczt) || wczt.equals("无")) {
                } else {
                    if (cursor.getString(cursor.getColumnIndex("血压和心率测量记录上传")).equals("0")) {
                        dcdxInfo.setUpStatus("已上传");
                    } else {
                        dcdxInfo.setUpStatus("");
                        String xymsg = cursor.getString(cursor.getColumnIndex("xymsg"));
                        if (SqlHelper.isnotEmpty(xymsg)) {
                            dcdxInfo.setUpStatus(xymsg);
                        } else {
                            dcdxInfo.setUpStatus("未上传");
                        }
                    }
                }
                dcdxInfo.setUid(uid);
                dcdxInfo.setSex(sex);
                dcdxInfo.setName(ProjectUtil.tranName(uid, name, tel));
                dcdxInfo.setCz(ProjectUtil.tranWcPad(wcpad, pad));
                dcdxInfo.setStatus(wczt);
                dcdxList.add(dcdxInfo);
            }
            SqlHelper.gbcursor(cursor);
            // The count repeats the same WHERE clause without LIMIT, so pagecount reflects every
            // filtered row, not just this page.
            total = SqlHelper.getsl(MainActivity.database, "select count(*) from V_调查对象表 where 学校名称||年级||班级 like '%" + SqlHelper.r(xz)
                    + "' and  (姓名 like '%" + SqlHelper.r(jtbh) + "%'  or  个人编码  like '%" + SqlHelper.r(jtbh)
                    + "%' )" + tj);
            // Rounds up. Example: total 60 gives 2 pages, total 61 gives 3 pages, and total 0
            // gives 0 pages.
            if (total % pagesize > 0) {
                pagecount = total / pagesize + 1;
            } else {
                pagecount = total / pagesize;
            }
        } catch (Exception ex) {
            SqlHelper.gbcursor(cursor);
            ex.printStackTrace();
            DialogUtils.showDialog(getContext(), ex.getMessage(), R.drawable.icon_tip);
        }
        return dcdxList;
    }

    /**
     * Cleared and refilled by initData and appended to by load-more. The item listeners index into
     * it by adapter position.
     */
    private List<DcdxInfo> dcdxInfos = new ArrayList<>();

    @Override
    protected void initListeners() {
        mAdapter.setOnItemClickListener(new SmartViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // currentDcdx records the tapped subject so that menuChangeTo, called later from
                // the popup, knows which subject to act on.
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
                mMenuPopupTo.showUp(itemView);
            }
        });
    }

    /**
     * 打开调查界面
     *
     * @param dcdxInfo 调查对象
     */
    private void startMain(DcdxInfo dcdxInfo) {
        // The subject's 个人编码 is sent as "code", together with fixed "type" and "url" extras. The
        // result comes back under MAIN_GREQUEST_CODE, which triggers a reload.
        Intent intent = new Intent(getContext(), Main2Activity.class);
        intent.putExtra("type", "学生");
        intent.putExtra("code", dcdxInfo.getUid());
        intent.putExtra("url", "xy.html");
        startActivityForResult(intent, MAIN_GREQUEST_CODE);
    }

    /**
     * Only the positive button opens the survey. The negative button just closes the dialog.
     */
    private void startDialog(DcdxInfo dcdxInfo, String msg) {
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
     * 打开调查界面
     *
     * @param dcdxInfo 调查对象
     */
    private void startCheck(DcdxInfo dcdxInfo) {
        // The "已存在" text comes from ProjectUtil.tranWcPad in query, based on the completing PAD
        // and the local pad value. Such records need confirmation before they are opened.
        if (dcdxInfo.getCz().contains("已存在")) {
            startDialog(dcdxInfo, "血压和心率测量记录在其他PAD存在，再录入将会重复，不建议打开!");
        } else {
            startMain(dcdxInfo);
        }
    }

    @SingleClick
    @OnClick({R.id.btn_scan})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_scan:
                // The scanned text comes back in onActivityResult under "result_data" and is put
                // into the search box.
                CustomCaptureActivity.start(this, SCANNIN_GREQUEST_CODE, R.style.XQRCodeTheme_Custom);
                break;
        }
    }

    private void initMenuPopup() {
        // Each popup turns the clicked item's title into a string and passes it to its dispatcher,
        // so the actions depend on the titles in menuItems and menuItemsTo.
        mMenuPopup = new XUISimplePopup<AdapterItem>(getContext(), menuItems)
                .create(700, (adapter, item, position) -> menuChange(item.getTitle().toString()));
        mMenuPopupTo = new XUISimplePopup<AdapterItem>(getContext(), menuItemsTo)
                .create(400, (adapter, item, position) -> menuChangeTo(item.getTitle().toString()));
    }

    private void menuChange(String msg) {
        // These checks are independent, but the titles are distinct, so at most one branch runs.
        // Every child page opens under MAIN_GREQUEST_CODE, so returning reloads the list.
        if (msg.equals("下载数据")) {
            openNewPageForResult(UMenu1Fragment.class, false, MAIN_GREQUEST_CODE);
        }
        if (msg.equals("上传数据")) {
            openNewPageForResult(UMenu2Fragment.class, false, MAIN_GREQUEST_CODE);
        }
        if (msg.equals("上传文件")) {
            openNewPageForResult(UMenu3Fragment.class, false, MAIN_GREQUEST_CODE);
        }
        if (msg.equals("重复上传")) {
            openNewPageForResult(UMenu4Fragment.class, true, MAIN_GREQUEST_CODE);
        }
        if (msg.equals("修改编号")) {
            openNewPageForResult(UMenu5Fragment.class, true, MAIN_GREQUEST_CODE);
        }
        if (msg.equals("删除问卷")) {
            openNewPageForResult(UMenu6_1Fragment.class, true, MAIN_GREQUEST_CODE);
        }
        if (msg.equals("检查更新")) {
            Utils.checkUpdate(getContext(), true);
        }
    }

    private void menuChangeTo(String msg) {
        // The subject code and this page's name are joined with "&". For example, a subject "A001"
        // gives "A001&" followed by getPageName().
        String backcode = currentDcdx + "&" + getPageName();
        if (msg.equals("修改编号")) {
            openNewPageForResult(UMenu5Fragment.class, "code", backcode, MAIN_GREQUEST_CODE);
        }
        if (msg.equals("删除问卷")) {
            openNewPageForResult(UMenu6_1Fragment.class, "code", backcode, MAIN_GREQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == SCANNIN_GREQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Setting this text fires the TextWatcher, which reloads the list with the scanned
            // value as the search text.
            String UTF_Str = data.getExtras().getString("result_data");
            etCode.setText(UTF_Str);
        }
        // This runs for any result code, so the list is reloaded even when the survey screen was
        // cancelled.
        if (requestCode == MAIN_GREQUEST_CODE) {
            initData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        // Child pages from the menus return here under MAIN_GREQUEST_CODE, and the list is
        // reloaded whatever resultCode they send back.
        if (requestCode == MAIN_GREQUEST_CODE) {
            initData();//子页面返回后，列表刷新
        }
        super.onFragmentResult(requestCode, resultCode, data);
    }
}
