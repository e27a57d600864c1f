/*
 * Lists the survey subjects stored in the local SQLite views in a paged, filterable RecyclerView,
 * and routes taps either to the questionnaire screen or to data-management pages. Filters from the
 * three drop-down tabs and the code box are kept in fields, and each change calls initData.
 * initData goes back to page one and reruns query, while the load-more listener advances pagenow
 * and appends the next page. query returns the rows and also updates total and pagecount, which
 * the load-more listener reads to decide when to stop. Results from the scanner, the questionnaire
 * activity and the opened pages all come back with request code 1 and trigger a reload.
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

@Page(anim = CoreAnim.present, name = "家长问卷")
public class HomeDcdx6Fragment extends BaseFragment {
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;

    @BindView(R.id.ddm_content)
    DropDownMenu mDropDownMenu;

    @BindView(R.id.et_code)
    AppCompatEditText etCode;

    @BindView(R.id.btn_count)
    ShadowButton btnCount;

    private DcdxView0ListAdapter mAdapter;
    private ListDropDownAdapter mWJStatusAdapter, mUPStatusAdapter;
    private CityDropDownAdapter mCityAdapter;

    /**
     * Option arrays for the three tabs. mCitys comes from GetDataCity with 不限 at index 0; the two
     * status arrays come from string-array resources.
     */
    private String[] mCitys, mWJStatuss, mUPStatuss;

    private static final int MAIN_GREQUEST_CODE = 1;
    /**
     * Both request codes are 1, so onActivityResult cannot tell a scan result from a questionnaire
     * result. A successful scan fills etCode and also reloads the list.
     */
    private static final int SCANNIN_GREQUEST_CODE = 1;

    @BindView(R.id.ll_stateful)
    StatefulLayout mLlStateful;

    /**
     * Paging state shared by query and the load-more listener. pagenow is 1-based, total and
     * pagecount are recomputed on each query call, and pagesize fixes the number of rows per page.
     */
    private int pagenow = 1, pagecount = 0, pagesize = 30, total = 0;

    /**
     * PAD name read from 服务器配置 in initViews. It is passed to query, which hands it to
     * ProjectUtil.tranWcPad for each row.
     */
    String pad = "";
    /**
     * Uid of the last clicked or long-clicked row. menuChangeTo builds its argument from it, so it
     * must be set before mMenuPopupTo is shown.
     */
    String currentDcdx = "";
    /**
     * Current filters. 全部 makes query add no status condition, because it matches none of query's
     * branches.
     */
    String currentCity = "", currentWJStatus = "全部", currentUPStatus = "全部";

    /**
     * Backing list for the adapter. The click handlers index it by adapter position, so it must
     * hold the same rows as the adapter, in the same order.
     */
    private List<DcdxInfo> dcdxInfos = new ArrayList<>();
    XUISimplePopup mMenuPopup;
    private XUISimplePopup mMenuPopupTo;

    /**
     * Popup labels. menuChange and menuChangeTo dispatch on these exact titles, so renaming one
     * here means changing the matching string there.
     */
    public static AdapterItem[] menuItems, menuItemsTo;

    static {
        menuItems = new AdapterItem[]{
                new AdapterItem("下载数据", R.mipmap.icon_menu_xz),
                new AdapterItem("上传数据",  R.mipmap.icon_menu_up),
                new AdapterItem("上传文件",  R.mipmap.icon_menu_wj),
                new AdapterItem("重复上传",  R.mipmap.icon_menu_upr),
                new AdapterItem("修改编号",  R.mipmap.icon_menu_xg),
                new AdapterItem("删除问卷",   R.mipmap.icon_menu_sc),
                new AdapterItem("检查更新",   R.mipmap.icon_menu_bb)};

        menuItemsTo = new AdapterItem[]{
                new AdapterItem("修改编号", R.mipmap.icon_menu_xg),
                new AdapterItem("删除问卷",   R.mipmap.icon_menu_sc)};
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_dcdx0;
    }

    @Override
    protected TitleBar initTitle() {
        TitleBar titleBar = super.initTitle();
        // Both actions show mMenuPopup when tapped, reading it through this fragment.
        titleBar.addAction(new MenuTitleAction(this, "菜单"));
        titleBar.addAction(new MoreTitleAction(this, R.drawable.ic_navigation_more));
        return titleBar;
    }

    @Override
    protected void initArgs() {
        // Index 0 of mCitys is 不限, which initSearchMenu relies on when it maps position 0 back to
        // the tab header.
        List<String> data = GetDataCity();
        mCitys = data.toArray(new String[data.size()]);

        mWJStatuss = ResUtils.getStringArray(R.array.wjstatus_entry);
        mUPStatuss = ResUtils.getStringArray(R.array.upstatus_entry);
    }

    /**
     * Builds one ListView per tab and adds them to mPopupViews in the same order as mHeaders,
     * because setDropDownMenu pairs views and headers by index. It needs the option arrays that
     * initArgs fills.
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

        mPopupViews.add(cityView);
        mPopupViews.add(wjStatusView);
        mPopupViews.add(upStatusView);

        cityView.setOnItemClickListener((adapterView, view, position, id) -> {
            // 不限 is stored as an empty city, so query never matches that label against school
            // names. Picking position 0 restores the tab header instead of showing the option
            // text.
            currentCity = mCitys[position].equals("不限") ? "" : mCitys[position];
            mCityAdapter.setSelectPosition(position);
            mDropDownMenu.setTabMenuText(position == 0 ? mHeaders[0] : mCitys[position]);
            mDropDownMenu.closeMenu();
            initData();
        });
        wjStatusView.setOnItemClickListener((adapterView, view, position, id) -> {
            // An empty entry becomes 全部, which query treats as no completion filter; the same
            // mapping applies to the upload tab below.
            currentWJStatus = mWJStatuss[position].equals("") ? "全部" : mWJStatuss[position];
            mWJStatusAdapter.setSelectPosition(position);
            mDropDownMenu.setTabMenuText(position == 0 ? mHeaders[1] : mWJStatuss[position]);
            mDropDownMenu.closeMenu();
            initData();
        });
        upStatusView.setOnItemClickListener((adapterView, view, position, id) -> {
            currentUPStatus = mUPStatuss[position].equals("") ? "全部" : mUPStatuss[position];
            mUPStatusAdapter.setSelectPosition(position);
            mDropDownMenu.setTabMenuText(position == 0 ? mHeaders[2] : mUPStatuss[position]);
            mDropDownMenu.closeMenu();
            initData();
        });

        mDropDownMenu.setDropDownMenu(mHeaders, mPopupViews);
    }

    private String[] mHeaders = {"选择学校班级", "完成状态", "上传状态"};
    private List<View> mPopupViews = new ArrayList<>();

    @Override
    protected void initViews() {
        initMenuPopup();
        initSearchMenu();

        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit reruns the search from page one, including the setText done for a
                // scan result.
                initData();
            }
        });

        //初始化recyclerView
        WidgetUtils.initRecyclerView(mRecyclerView);
        mRecyclerView.setAdapter(mAdapter = new DcdxView0ListAdapter());

        mRefreshLayout.setEnableRefresh(false);//设置是否启用下拉刷新功能
        mRefreshLayout.setEnableAutoLoadMore(true);//设置是否开启自动加载功能
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);//设置是否在内容不满一页时开启上拉加载功能
        mRefreshLayout.setRefreshFooter(new CustomRefreshFooter(getContext()));
        //设置加载更多监听
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // pagecount was set by the last query call. Example: total 65 gives pagecount 3;
                // the first load-more fetches page 2, and the second fetches page 3 and then marks
                // no more data.
                if(pagenow == pagecount)
                    refreshLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件

                else {
                    // pagenow must be incremented before query runs, because query computes its
                    // offset from it.
                    pagenow = pagenow + 1;

                    List<DcdxInfo> list = query(etCode.getText().toString().trim(), currentWJStatus, currentUPStatus, currentCity, pad);

                    // Appending the same list to both dcdxInfos and the adapter keeps click
                    // positions aligned with dcdxInfos.
                    dcdxInfos.addAll(list);
                    mAdapter.loadMore(list);

                    if(pagenow == pagecount)
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    else
                        refreshLayout.finishLoadMore(1000);
                }
            }
        });

        // pad must be loaded before the initData call below, because every query passes it to
        // tranWcPad.
        pad = SqlHelper.getstring(MainActivity.database, "SELECT PAD名称 from 服务器配置");

        // Counts every row of the view regardless of filters, and only once, when the views are
        // set up.
        int sl = SqlHelper.getsl(MainActivity.database, "select count(*) from V_调查对象表");
        btnCount.setText("调查对象数量:"+sl);

        initData();
    }

    /**
     * Returns 不限 followed by the school names from V_学校信息, grouped by name so each appears once,
     * and ordered by name.
     */
    private List<String> GetDataCity() {
        List<String> list = new ArrayList<>();
        list.add("不限");
        Cursor cursor = MainActivity.database.query("V_学校信息", null, "", null, "名称", null, "名称");
        while (cursor.moveToNext()) {
            String xzz = cursor.getString(cursor.getColumnIndex("名称"));
            list.add(xzz);
        }
        SqlHelper.gbcursor(cursor);
        return list;
    }

    /**
     * Restarts the search on page one. It clears dcdxInfos and refills it from query, which also
     * recomputes total and pagecount. It then clears the footer's no-more-data state so load-more
     * can fire again.
     */
    private void initData() {
        mLlStateful.showLoading();
        pagenow = 1;

        dcdxInfos.clear();
        dcdxInfos.addAll(query(etCode.getText().toString().trim(), currentWJStatus, currentUPStatus, currentCity, pad));
        mAdapter.refresh(dcdxInfos);
        mRefreshLayout.resetNoMoreData();

        // An empty result shows the empty state, and tapping it reruns this same search.
        if(dcdxInfos.size() == 0)
            mLlStateful.showEmpty("未查询到数据", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initData();
                }
            });
        else
            mLlStateful.showContent();
    }

    /**
     * 按姓名或个人编码、学校班级、完成状态和上传状态分页查询调查对象
     */
    public List<DcdxInfo> query(String jtbh, String myzt, String upzt, String xz, String pad) {
        // Reads pagenow to compute the offset. As a side effect it sets total and pagecount from a
        // count that uses the same conditions. On any exception it closes the cursor, shows the
        // message in a dialog and returns the rows read so far.
        List<DcdxInfo> list = new ArrayList<>();

        Cursor cursor = null;
        try {
            // Extra conditions: 未完成 excludes both 已完成 and 无; 未上传 and 已上传 also require a completed
            // questionnaire; 上传失败 only needs a non-empty jzmsg. Any other value, such as 全部, adds
            // nothing.
            String tj = "";

            //完成状态
            if(myzt.equals("未完成"))
                tj += " and 家长问卷完成!='已完成' and 家长问卷完成!='无' ";
            else if(myzt.equals("已完成"))
                tj += " and 家长问卷完成='已完成' ";

            //上传状态
            if(upzt.equals("未上传"))
                tj += " and 家长问卷上传!=0 and 家长问卷完成='已完成' ";
            else if(upzt.equals("已上传"))
                tj += " and 家长问卷上传=0 and 家长问卷完成='已完成' ";
            else if(upzt.equals("上传失败"))
                tj += " and jzmsg!='' ";

            // Offset and count for the query's limit argument. For example, page 3 with pagesize
            // 30 gives "60,30".
            String xzStr = Integer.toString((pagenow - 1) * pagesize) + "," + Integer.toString(pagesize);
            // xz is matched as a suffix of school, grade and class joined together. The code box
            // text is matched as a substring of either the name or the personal code. Rows are
            // ordered by 个人编码.
            cursor = MainActivity.database.query("V_调查对象表", null, " 学校名称||年级||班级 like '%" + SqlHelper.r(xz) + "' and " +
                    " (姓名 like '%" + SqlHelper.r(jtbh) + "%'  or  个人编码  like '%" + SqlHelper.r(jtbh) + "%' )" + tj,
                    null, null, null, "个人编码", xzStr);
            while (cursor.moveToNext()) {
                DcdxInfo dcdxInfo = new DcdxInfo();
                String uid = cursor.getString(cursor.getColumnIndex("个人编码"));//用户名
                String name = cursor.getString(cursor.getColumnIndex("姓名"));//姓名
                String sex = cursor.getString(cursor.getColumnIndex("性别"));//性别
                String wjjd = cursor.getString(cursor.getColumnIndex("家长问卷完成"));//状态
                String wjpd = cursor.getString(cursor.getColumnIndex("家长问卷完成PAD"));//标记PAD
                // The status is converted before the check below, so the upload label depends on
                // the converted value.
                wjjd = ProjectUtil.tranWjStatus(wjjd);

                // Rows with no status, or with 无, get no upload label. Otherwise a 家长问卷上传 value of
                // "0" means 已上传, and any other value shows jzmsg when it is present, or else 未上传.
                if (SqlHelper.isEmpty(wjjd) || wjjd.equals("无"))
                    ;
                else {
                    String sfsc = cursor.getString(cursor.getColumnIndex("家长问卷上传"));
                    if(sfsc.equals("0"))
                        dcdxInfo.setUpStatus("已上传");
                    else {
                        dcdxInfo.setUpStatus("");
                        String jzmsg = cursor.getString(cursor.getColumnIndex("jzmsg"));

                        if(SqlHelper.isnotEmpty(jzmsg))
                            dcdxInfo.setUpStatus(jzmsg);
                        else
                            dcdxInfo.setUpStatus("未上传");
                    }
                }

                dcdxInfo.setUid(uid);
                dcdxInfo.setSex(sex);
                // The displayed name carries the code as well, in the form name-uid.
                dcdxInfo.setName(name + "-" + uid);
                // startCheck looks for 已存在 in this value to decide whether to warn before opening.
                dcdxInfo.setCz(ProjectUtil.tranWcPad(wjpd, pad));
                dcdxInfo.setStatus(wjjd);
                list.add(dcdxInfo);
            }
            SqlHelper.gbcursor(cursor);

            // Counts with the same conditions as the page query but without the limit, which gives
            // total.
            total = SqlHelper.getsl(MainActivity.database, "select count(*) from V_调查对象表 where 学校名称||年级||班级 like '%" + SqlHelper.r(xz) + "' and " +
                    " (姓名 like '%" + SqlHelper.r(jtbh) + "%'  or  个人编码  like '%" + SqlHelper.r(jtbh) + "%' )" + tj);

            // Rounds up: total 65 gives pagecount 3, total 60 gives 2, and total 0 gives 0.
            if(total % pagesize > 0)
                pagecount = total / pagesize + 1;
            else
                pagecount = total / pagesize;

        }
        catch (Exception ex) {
            SqlHelper.gbcursor(cursor);
            ex.printStackTrace();
            DialogUtils.showDialog(getContext(), ex.getMessage(), R.drawable.icon_tip);
        }

        return list;
    }

    @Override
    protected void initListeners() {
        mAdapter.setOnItemClickListener(new SmartViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // The adapter position indexes dcdxInfos directly. This holds because initData and
                // load-more feed both lists the same rows.
                DcdxInfo data = dcdxInfos.get(position);
                currentDcdx = data.getUid();
                startCheck(data);
            }
        });

        mAdapter.setOnItemLongClickListener(new SmartViewHolder.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View itemView, int position) {
                DcdxInfo data = dcdxInfos.get(position);
                // Set before the popup is shown, so that menuChangeTo passes this row's uid.
                currentDcdx = data.getUid();
                mMenuPopupTo.showUp(itemView);
            }
        });
    }

    /**
     * Opens the questionnaire activity for this uid with request code 1, so its result reloads the
     * list.
     */
    private void startMain(final DcdxInfo data) {
            Intent intent = new Intent(getContext(), Main2Activity.class);
            intent.putExtra("type", "学生");
            intent.putExtra("code", data.getUid());
            intent.putExtra("url", "B0.html");
            startActivityForResult(intent, MAIN_GREQUEST_CODE);
    }

    /**
     * Asks for confirmation and opens the questionnaire only when the positive button is pressed.
     */
    private void startDialog(final DcdxInfo data, String msg) {
        new MaterialDialog.Builder(getContext())
                .title("提示")
                .content(msg)
                .iconRes(R.drawable.icon_tip)
                .positiveText(R.string.lab_yes)
                .negativeText(R.string.lab_no)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        startMain(data);
                    }
                })
                .show();
    }

    /**
     * Warns first when the row's Cz text contains 已存在; otherwise opens the questionnaire directly.
     */
    private void startCheck(DcdxInfo data) {
            if(data.getCz().contains("已存在"))
                startDialog(data, "家长问卷在其他PAD存在，再录入将会重复，不建议打开!");
            else
                startMain(data);
    }

    @SingleClick
    @OnClick(R.id.btn_scan)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.btn_scan) {
            // The scanned text comes back in onActivityResult and is written into etCode.
            CustomCaptureActivity.start(this, SCANNIN_GREQUEST_CODE, R.style.XQRCodeTheme_Custom);
        }
    }

    /**
     * Creates the title-bar popup and the per-row long-click popup. Each item click passes its
     * title to the matching dispatcher.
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
     * Dispatches on the popup title. Each page is opened with request code 1, so a result
     * returning with that code reloads the list.
     */
    private void menuChange(String menu) {
        if(menu.equals("下载数据"))
            this.openNewPageForResult(UMenu1Fragment.class, false, MAIN_GREQUEST_CODE);

        if(menu.equals("上传数据"))
            this.openNewPageForResult(UMenu2Fragment.class, false, MAIN_GREQUEST_CODE);

        if(menu.equals("上传文件"))
            this.openNewPageForResult(UMenu3Fragment.class, false, MAIN_GREQUEST_CODE);

        if(menu.equals("重复上传"))
            this.openNewPageForResult(UMenu4Fragment.class, true, MAIN_GREQUEST_CODE);

        if(menu.equals("修改编号"))
            this.openNewPageForResult(UMenu5Fragment.class, true, MAIN_GREQUEST_CODE);

        if(menu.equals("删除问卷"))
            this.openNewPageForResult(UMenu6_1Fragment.class, true, MAIN_GREQUEST_CODE);

        if(menu.equals("检查更新"))
            Utils.checkUpdate(getContext(), true);
    }

    private void menuChangeTo(String menu) {
        // Joins the row's uid and this page's name with &, and passes the result as the code
        // argument of the opened page.
        String codes = currentDcdx + "&" + this.getPageName();

        if(menu.equals("修改编号"))
            this.openNewPageForResult(UMenu5Fragment.class, "code", codes, MAIN_GREQUEST_CODE);

        if(menu.equals("删除问卷"))
            this.openNewPageForResult(UMenu6_1Fragment.class, "code", codes, MAIN_GREQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Reads result_data from the returned extras only on RESULT_OK. Setting the text also
        // fires the TextWatcher, which reloads the list.
        if (requestCode == SCANNIN_GREQUEST_CODE && resultCode == Activity.RESULT_OK) {
            String result = data.getExtras().getString("result_data");
            etCode.setText(result);
        }

        // Any result with code 1 reloads the list, whatever its result code. This includes the
        // scan, whose code is also 1.
        if(requestCode == MAIN_GREQUEST_CODE)
            initData();

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == MAIN_GREQUEST_CODE)
            initData();

        super.onFragmentResult(requestCode, resultCode, data);
    }
}
