/*
 * Shows a searchable, paged list of survey subjects for the vision check, read from the local
 * SQLite database in MainActivity. The list can be filtered by school and class, completion
 * status, upload status, and a name or code that is typed or scanned into a text box. Each filter
 * change, text edit, or return from a page opened with MAIN_GREQUEST_CODE calls initData, which
 * resets to page 1 and runs query. Load-more runs query again for the next page and appends it.
 * query builds one WHERE clause from the filter fields, maps one page of rows to DcdxInfo items
 * and recomputes pagecount, which onLoadMore compares with pagenow to detect the last page.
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

@Page(anim = CoreAnim.present, name = "视力检查")
public class HomeDcdx5Fragment extends BaseFragment {
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.ddm_content)
    DropDownMenu mDropDownMenu;
    @BindView(R.id.ll_stateful)
    StatefulLayout mLlStateful;
    @BindView(R.id.btn_count)
    ShadowButton btnCount;
    @BindView(R.id.et_code)
    AppCompatEditText etCode;

    /**
     * Shows the same items as dcdxInfos: initData refreshes it with that list, and onLoadMore
     * appends the same page to both, so a click position indexes dcdxInfos directly.
     */
    private DcdxView0ListAdapter mAdapter;

    /**
     * Filter option arrays, filled in initArgs and read by position in the drop-down click
     * listeners of initSearchMenu.
     */
    private String[] mWJStatuss;
    private String[] mUPStatuss;
    private String[] mCitys;

    private ListDropDownAdapter mWJStatusAdapter;
    private ListDropDownAdapter mUPStatusAdapter;
    private CityDropDownAdapter mCityAdapter;
    /**
     * pagenow is 1-based and is read by query to compute the row offset, so it must be set before
     * query runs; pagecount is recomputed by every query call; pagesize is the number of rows per
     * page.
     */
    private int pagenow = 1;
    private int pagecount = 0;
    private int pagesize = 30;
    private int total = 0;
    private static final int SCANNIN_GREQUEST_CODE = 1;
    /**
     * Name of this device from the server configuration table; it is read in initViews before the
     * first initData, because query passes it to ProjectUtil.tranWcPad.
     */
    String pad = "";
    /**
     * Personal code of the last clicked or long-pressed row; menuChangeTo sends it to the edit and
     * delete pages.
     */
    String currentDcdx = "";
    /**
     * An empty string means no school filter: the pattern becomes '%', which matches any non-null
     * school, grade and class text.
     */
    String currentCity = "";//当前选择
    /**
     * "全部" adds no condition in query, because query only tests for the other status strings.
     */
    String currentWJStatus = "全部";//当前选择
    String currentUPStatus = "全部";//当前选择
    private List<DcdxInfo> dcdxInfos = new ArrayList<>();

    /**
     * The titles are also dispatch keys: menuChange compares the clicked title text with these
     * strings, so renaming an entry means changing the matching comparison too.
     */
    public static AdapterItem[] menuItems = {
            new AdapterItem("下载数据", R.mipmap.icon_menu_xz),
            new AdapterItem("上传数据", R.mipmap.icon_menu_up),
            new AdapterItem("上传文件", R.mipmap.icon_menu_wj),
            new AdapterItem("重复上传", R.mipmap.icon_menu_upr),
            new AdapterItem("修改编号", R.mipmap.icon_menu_xg),
            new AdapterItem("删除问卷", R.mipmap.icon_menu_sc),
            new AdapterItem("检查更新", R.mipmap.icon_menu_bb),
    };
    XUISimplePopup mMenuPopup;//弹出菜单

    /**
     * Long-press menu; menuChangeTo compares its titles the same way.
     */
    public static AdapterItem[] menuItemsTo = {
            new AdapterItem("修改编号", R.mipmap.icon_menu_xg),
            new AdapterItem("删除问卷", R.mipmap.icon_menu_sc)
    };
    private XUISimplePopup mMenuPopupTo;//弹出菜单长按

    /**
     * Tab order must match the order of mPopupViews, and each click listener restores its own
     * header when position 0 is picked.
     */
    private String[] mHeaders = {"选择学校班级", "完成状态", "上传状态"};
    private List<View> mPopupViews = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_dcdx0;
    }

    @Override
    protected TitleBar initTitle() {
        //初始化头部
        TitleBar titleBar = super.initTitle();
        //单击事件
        titleBar.addAction(new TitleBar.TextAction("菜单") {
            @SingleClick
            @Override
            public void performAction(View view) {
                // Both title actions open the same main menu popup.
                mMenuPopup.showDown(view);
            }
        });
        //单击事件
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
        // 初始化二级菜单筛选条件数据
        List<String> citys = GetDataCity();
        mCitys = citys.toArray(new String[citys.size()]);
        mWJStatuss = ResUtils.getStringArray(R.array.wjstatus_entry);
        mUPStatuss = ResUtils.getStringArray(R.array.upstatus_entry);
    }

    /**
     * Builds one ListView per drop-down tab. Each click listener updates its filter field and the
     * selection mark, shows either the picked text or the header for position 0 on the tab, closes
     * the menu, and reloads from page 1.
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

        //城市
        cityView.setOnItemClickListener((adapterView, view, position, id) -> {
            // Choosing "不限" clears the school filter; any other entry becomes a suffix match on
            // school, grade and class joined together.
            currentCity = mCitys[position].equals("不限") ? "" : mCitys[position];
            mCityAdapter.setSelectPosition(position);
            mDropDownMenu.setTabMenuText(position == 0 ? mHeaders[0] : mCitys[position]);
            mDropDownMenu.closeMenu();
            initData();
        });
        wjstatusView.setOnItemClickListener((adapterView, view, position, id) -> {
            // An empty entry maps to "全部", which means no status condition in query.
            currentWJStatus = mWJStatuss[position].equals("") ? "全部" : mWJStatuss[position];
            mWJStatusAdapter.setSelectPosition(position);
            mDropDownMenu.setTabMenuText(position == 0 ? mHeaders[1] : mWJStatuss[position]);
            mDropDownMenu.closeMenu();
            initData();
        });
        upstatusView.setOnItemClickListener((adapterView, view, position, id) -> {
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
        //初始化二级菜单弹出
        initMenuPopup();
        //初始化二级筛选菜单
        initSearchMenu();

        // Each edit reloads from page 1, so scanning or typing a code filters the list
        // immediately.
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

        //初始化列表栏参数
        WidgetUtils.initRecyclerView(mRecyclerView);
        //设置列表适配器
        mRecyclerView.setAdapter(mAdapter = new DcdxView0ListAdapter());
        // Pull-to-refresh is off; only load-more at the bottom is used, and it is not started when
        // the content does not fill the screen.
        mRefreshLayout.setEnableRefresh(false);
        //自动加载设置
        mRefreshLayout.setEnableAutoLoadMore(true);
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        mRefreshLayout.setRefreshFooter(new CustomRefreshFooter(getContext()));

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                //更新数据
                if (pagenow == pagecount) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    pagenow = pagenow + 1;
                    List<DcdxInfo> sqlInfo = query(etCode.getText().toString().trim(), currentWJStatus, currentUPStatus, currentCity, pad);
                    dcdxInfos.addAll(sqlInfo);
                    mAdapter.loadMore(sqlInfo);
                    if (pagenow == pagecount) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        // The load-more footer is closed after a 1000 ms delay, while more pages
                        // remain.
                        refreshLayout.finishLoadMore(1000);
                    }
                }
            }
        });

        //读取本机PAD名称和调查对象数量
        pad = SqlHelper.getstring(MainActivity.database, "SELECT PAD名称 from 服务器配置");
        // The total count shown on the button is over the whole view, not the filtered result.
        int sl = SqlHelper.getsl(MainActivity.database, "select count(*) from V_调查对象表");
        btnCount.setText("调查对象数量:" + sl);

        initData();
    }

    /**
     * 读取学校名称列表
     */
    private List<String> GetDataCity() {
        // Grouping and ordering by 名称 give one entry per school name in sorted order, after the
        // leading "不限" entry.
        List<String> cityList = new ArrayList<>();
        cityList.add("不限");
        Cursor rs = MainActivity.database.query("V_学校信息", null, "", null, "名称", null, "名称");
        while (rs.moveToNext()) {
            cityList.add(rs.getString(rs.getColumnIndex("名称")));
        }
        SqlHelper.gbcursor(rs);
        return cityList;
    }

    /**
     * Resets paging and replaces the list with page 1 of the current filters; an empty result
     * shows an empty state whose click runs this method again.
     */
    private void initData() {
        mLlStateful.showLoading();
        pagenow = 1;
        dcdxInfos.clear();
        dcdxInfos.addAll(query(etCode.getText().toString().trim(), currentWJStatus, currentUPStatus, currentCity, pad));
        mAdapter.refresh(dcdxInfos);
        // Clears the no-more-data state that a previous filter may have left, so load-more works
        // again.
        mRefreshLayout.resetNoMoreData();
        if (dcdxInfos.size() == 0) {
            mLlStateful.showEmpty("未查询到数据", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    initData();
                }
            });
        } else
            mLlStateful.showContent();

    }

    /**
     * jtbh is matched as a substring of either 姓名 or 个人编码; xz must match the end of 学校名称||年级||班级;
     * myzt and upzt add status conditions. It returns rows for pagenow only, and sets total and
     * pagecount as side effects.
     */
    public List<DcdxInfo> query(String jtbh, String myzt, String upzt, String xz, String pad) {
        List<DcdxInfo> list = new ArrayList<>();

        try {

            String tj = "";
            // "未完成" excludes both '已完成' and '无', while the upload filters below only match
            // completed rows, except "上传失败", which only requires a non-empty slmsg.
            if (myzt.equals("未完成")) {
                tj += " and 视力检查完成!='已完成' and 视力检查完成!='无' ";
            } else if (myzt.equals("已完成")) {
                tj += " and 视力检查完成='已完成' ";
            }
            if (upzt.equals("未上传")) {
                tj += " and 视力检查上传!=0 and 视力检查完成='已完成' ";
            } else if (upzt.equals("已上传")) {
                tj += " and 视力检查上传=0 and 视力检查完成='已完成' ";
            } else if (upzt.equals("上传失败")) {
                tj += " and slmsg!='' ";
            }

            // Builds the SQLite "offset,count" limit string; for pagenow 3 and pagesize 30 it
            // gives "60,30".
            String szsql = Integer.toString((pagenow - 1) * pagesize) + "," + Integer.toString(pagesize);
            Cursor rs = MainActivity.database.query("V_调查对象表", null, " 学校名称||年级||班级 like '%" + SqlHelper.r(xz) + "' and  (姓名 like '%" + SqlHelper.r(jtbh) + "%'" + "  or  个人编码  like '%" + SqlHelper.r(jtbh) + "%' )" + tj, null, null, null, "个人编码", szsql);
            while (rs.moveToNext()) {
                DcdxInfo dcdxInfo = new DcdxInfo();
                String uid = rs.getString(rs.getColumnIndex("个人编码"));
                String name = rs.getString(rs.getColumnIndex("姓名"));
                String sex = rs.getString(rs.getColumnIndex("性别"));
                String phone = rs.getString(rs.getColumnIndex("手机号"));
                String ztjd = rs.getString(rs.getColumnIndex("视力检查完成"));//完成状态
                String wjpd = rs.getString(rs.getColumnIndex("视力检查完成PAD"));//完成PAD
                // The upload status is filled only when the translated completion status is
                // neither empty nor "无", so rows that were not done keep the item's default upload
                // status.
                ztjd = ProjectUtil.tranWjStatus(ztjd);
                //1、检查是否完成

                if (!SqlHelper.isEmpty(ztjd) && !ztjd.equals("无")) {
                    //2、检查是否上传处理
                    if (rs.getString(rs.getColumnIndex("视力检查上传")).equals("0"))
                        dcdxInfo.setUpStatus("已上传");
                    else {
                        // A value of 0 in 视力检查上传 counts as uploaded; otherwise a non-empty slmsg
                        // is shown as the status, and "未上传" is the fallback.
                        dcdxInfo.setUpStatus("");
                        String msg = rs.getString(rs.getColumnIndex("slmsg"));
                        if (SqlHelper.isnotEmpty(msg)) {
                            dcdxInfo.setUpStatus(msg);
                        } else dcdxInfo.setUpStatus("未上传");
                    }
                }
                dcdxInfo.setUid(uid);//个人编码
                dcdxInfo.setSex(sex);
                name = ProjectUtil.tranName(uid, name, phone);
                dcdxInfo.setName(name);

                // The returned value is stored as cz, and startCheck looks for "已存在" in it.
                wjpd = ProjectUtil.tranWcPad(wjpd, pad);
                dcdxInfo.setCz(wjpd);

                dcdxInfo.setStatus(ztjd);

                list.add(dcdxInfo);
            }
            SqlHelper.gbcursor(rs);
            //计算总页数
            total = SqlHelper.getsl(MainActivity.database, "select count(*) from V_调查对象表 where 学校名称||年级||班级 like '%" + SqlHelper.r(xz) + "' and  (姓名 like '%" + SqlHelper.r(jtbh) + "%'" + "  or  个人编码  like '%" + SqlHelper.r(jtbh) + "%' )" + tj);
            // Rounds up: 61 rows give 61 / 30 + 1 = 3 pages, and 60 rows give exactly 2.
            if (total % pagesize > 0)
                pagecount = total / pagesize + 1;
            else
                pagecount = total / pagesize;
        } catch (Exception ex) {
            ex.printStackTrace();
            // On any exception the error message is shown in a dialog and the rows read so far are
            // returned.
            DialogUtils.showDialog(getContext(), ex.getMessage(), R.drawable.icon_tip);
        }
        return list;

    }

    @Override
    protected void initListeners() {
        //点击列表
        mAdapter.setOnItemClickListener(new SmartViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Uses the click position as an index into dcdxInfos, which holds the same rows,
                // in the same order, as the adapter.
                DcdxInfo dcdxInfo = dcdxInfos.get(position);
                currentDcdx = dcdxInfo.getUid();
                startCheck(dcdxInfo);
            }
        });
        //菜单列表
        mAdapter.setOnItemLongClickListener(new SmartViewHolder.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View itemView, int position) {
                //弹出菜单
                DcdxInfo dcdxInfo = dcdxInfos.get(position);
                currentDcdx = dcdxInfo.getUid();
                mMenuPopupTo.showUp(itemView);
            }
        });

    }

    private void startMain(DcdxInfo dcdxInfo) {
        // Opens the exam page for this subject's code; on return, the result hooks reload the list
        // because of MAIN_GREQUEST_CODE.
        Intent intent = new Intent(getContext(), Main2Activity.class);
        intent.putExtra("type", "学生");
        intent.putExtra("code", dcdxInfo.getUid());
        intent.putExtra("url", "D3.html");
        startActivityForResult(intent, MAIN_GREQUEST_CODE);
    }

    /**
     * @param dcdxInfo 对象
     */
    private void startDialog(DcdxInfo dcdxInfo, String msg) {
        // Only the positive button opens the exam page; the negative button just closes the
        // dialog.
        new MaterialDialog.Builder(getContext())
                .title("提示")
                .content(msg)
                .iconRes(R.drawable.icon_tip)
                .positiveText(R.string.lab_yes)
                .negativeText(R.string.lab_no)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull final MaterialDialog dialog, @NonNull DialogAction which) {
                        startMain(dcdxInfo);
                    }
                })
                .show();
    }

    /**
     * 检查是否在其他PAD存在
     *
     * @param dcdxInfo 对象
     */
    private void startCheck(DcdxInfo dcdxInfo) {
        // A cz value containing "已存在" means the record was handled on another PAD, so the user
        // must confirm before it opens.
        if (dcdxInfo.getCz().contains("已存在"))
            startDialog(dcdxInfo, "视力检查在其他PAD存在，再录入将会重复，不建议打开!");
        else
            startMain(dcdxInfo);
    }


    @SingleClick
    @OnClick({R.id.btn_scan})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_scan:
                // The scanned text comes back in onActivityResult under SCANNIN_GREQUEST_CODE.
                CustomCaptureActivity.start(this, SCANNIN_GREQUEST_CODE, R.style.XQRCodeTheme_Custom);
                break;
        }
    }

    /**
     * Has the same value, 1, as SCANNIN_GREQUEST_CODE, so the two checks in onActivityResult
     * cannot tell these requests apart.
     */
    private static final int MAIN_GREQUEST_CODE = 1; // 打开main对象

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        // Every helper page and the exam page are opened with this code, so returning from any of
        // them reloads page 1.
        if (requestCode == MAIN_GREQUEST_CODE) {
            initData();
        }
        super.onFragmentResult(requestCode, resultCode, data);
    }

    private void initMenuPopup() {
        // The numbers passed to create are the popup widths; each item click passes its title text
        // to the matching dispatcher.
        mMenuPopup = new XUISimplePopup<>(getContext(), menuItems)
                .create(700, (adapter, item, position) -> {
                    String menu = item.getTitle().toString();
                    menuChange(menu);
                });
        mMenuPopupTo = new XUISimplePopup<>(getContext(), menuItemsTo)
                .create(400, (adapter, item, position) -> {
                    String menu = item.getTitle().toString();
                    menuChangeTo(menu);
                });
    }

    /**
     * The checks are separate ifs, but at most one matches because the titles are distinct; "检查更新"
     * opens no page.
     */
    private void menuChange(String menu) {
        if (menu.equals("下载数据")) {
            openNewPageForResult(UMenu1Fragment.class, false, MAIN_GREQUEST_CODE);
        }
        if (menu.equals("上传数据")) {
            openNewPageForResult(UMenu2Fragment.class, false, MAIN_GREQUEST_CODE);
        }
        if (menu.equals("上传文件")) {
            openNewPageForResult(UMenu3Fragment.class, false, MAIN_GREQUEST_CODE);
        }
        if (menu.equals("重复上传")) {
            openNewPageForResult(UMenu4Fragment.class, true, MAIN_GREQUEST_CODE);
        }
        if (menu.equals("修改编号")) {
            openNewPageForResult(UMenu5Fragment.class, true, MAIN_GREQUEST_CODE);
        }
        if (menu.equals("删除问卷")) {
            openNewPageForResult(UMenu6_1Fragment.class, true, MAIN_GREQUEST_CODE);
        }
        if (menu.equals("检查更新")) {
            Utils.checkUpdate(getContext(), true);
        }
    }

    private void menuChangeTo(String menu) {
        // Passes the long-pressed subject's code and this page's name, joined by "&", under the
        // key "code".
        String code = currentDcdx + "&" + this.getPageName();
        if (menu.equals("修改编号")) {
            openNewPageForResult(UMenu5Fragment.class, "code", code, MAIN_GREQUEST_CODE);
        }
        if (menu.equals("删除问卷")) {
            openNewPageForResult(UMenu6_1Fragment.class, "code", code, MAIN_GREQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == SCANNIN_GREQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                String UTF_Str = bundle.getString("result_data");
                // Setting the text fires the watcher, which calls initData; because both request
                // codes equal 1, the check below then reloads the list a second time.
                etCode.setText(UTF_Str);
            }
        }
        if (requestCode == MAIN_GREQUEST_CODE) {
            initData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
