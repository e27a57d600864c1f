/*
 * Lists survey subjects from the local database view V_调查对象表 as a paged, filterable list for the
 * 身体测量腰围记录 record, and opens a chosen subject's record page. A school drop-down, two status
 * drop-downs and the search box each feed a filter field, and every change runs initData, which
 * clears the list and loads page one through query. Infinite scroll adds later pages through the
 * same query using the shared pagenow, pagecount and pagesize fields. Title-bar and long-press
 * popup menus open utility pages, and any result returning with MAIN_GREQUEST_CODE reloads the
 * list.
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

@Page(name = "身体测量腰围记录", anim = CoreAnim.present)
public class HomeDcdx8Fragment extends BaseFragment {
    /**
     * Both request codes are 1, so in onActivityResult a returned scan also passes the
     * MAIN_GREQUEST_CODE test and reloads the list.
     */
    private static final int SCANNIN_GREQUEST_CODE = 1;
    private static final int MAIN_GREQUEST_CODE = 1;
    @BindView(R.id.btn_count)
    ShadowButton btnCount;
    @BindView(R.id.et_code)
    AppCompatEditText etCode;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.ddm_content)
    DropDownMenu mDropDownMenu;
    @BindView(R.id.ll_stateful)
    StatefulLayout mLlStateful;

    /**
     * Menu opened by both title-bar actions; its item titles are dispatched by text in menuChange.
     */
    XUISimplePopup mMenuPopup;
    /**
     * Popup shown on a long-pressed row; its titles are dispatched in menuChangeTo, which works on
     * currentDcdx.
     */
    private XUISimplePopup mMenuPopupTo;
    public static AdapterItem[] menuItems;
    public static AdapterItem[] menuItemsTo;
    /**
     * Paging state: query reads pagenow to build its LIMIT clause and sets total and pagecount
     * after each run, and onLoadMore compares pagenow with pagecount to stop loading.
     */
    private int pagenow = 1;
    private int pagecount = 0;
    private int pagesize = 30;
    private int total = 0;
    /**
     * PAD name read from 服务器配置 in initViews before the first load, then passed to query, which
     * uses it for each row's Cz text.
     */
    String pad = "";
    /**
     * Uid of the row last clicked or long-pressed, read later by menuChangeTo.
     */
    String currentDcdx = "";
    /**
     * Filter values passed to query: an empty school adds no text after the wildcard, and "全部"
     * matches none of the status branches, so it adds no condition.
     */
    String currentCity="";
    String currentWJStatus = "全部";
    String currentUPStatus = "全部";

    private DcdxView0ListAdapter mAdapter;
    private CityDropDownAdapter mCityAdapter;
    private ListDropDownAdapter mWJStatusAdapter;
    private ListDropDownAdapter mUPStatusAdapter;
    /**
     * Holds the same rows, in the same order, as the adapter, so click listeners can look up a row
     * by its adapter position.
     */
    private List<DcdxInfo> dcdxInfos = new ArrayList<>();

    /**
     * Tab titles in drop-down order; choosing position 0 in a menu puts the matching title back on
     * its tab.
     */
    private String[] mHeaders = {"选择学校班级","完成状态","上传状态"};
    private String[] mCitys;
    private String[] mWJStatuss;
    private String[] mUPStatuss;
    private List<View> mPopupViews = new ArrayList<>();
    static {
        // The titles here must equal the strings tested in menuChange and menuChangeTo, because
        // items are dispatched by title text.
        menuItems = new AdapterItem[] { new AdapterItem("下载数据", R.mipmap.icon_menu_xz),new AdapterItem("上传数据", R.mipmap.icon_menu_up),
                new AdapterItem("上传文件",  R.mipmap.icon_menu_wj), new AdapterItem("重复上传", R.mipmap.icon_menu_upr),
                new AdapterItem("修改编号", R.mipmap.icon_menu_xg),new AdapterItem("删除问卷",  R.mipmap.icon_menu_sc),
                new AdapterItem("检查更新",  R.mipmap.icon_menu_bb)};
        menuItemsTo = new AdapterItem[] { new AdapterItem("修改编号", R.mipmap.icon_menu_xg),new AdapterItem("删除问卷",  R.mipmap.icon_menu_sc)};
  }

    @Override
    protected int getLayoutId() {
        // Uses the fragment_home_dcdx0 layout, which must contain every view bound above.
        return R.layout.fragment_home_dcdx0;
    }

    @Override
    protected TitleBar initTitle() {
        // Both added actions, text and icon, open the same mMenuPopup below the tapped view.
        TitleBar titleBar = super.initTitle();
        //noinspection all
        titleBar.addAction(new TitleBar.TextAction("菜单") {
            @SingleClick
            @Override
            public void performAction(View view) {
                mMenuPopup.showDown(view);
            }
        });

        //noinspection all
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
        // Index 0 of the school list is always "不限", which the item listener treats as no school
        // filter.
        List<String> list= GetDataCity();
        mCitys= new String[list.size()];
        list.toArray(mCitys);
        mWJStatuss = ResUtils.getStringArray(R.array.wjstatus_entry);
        mUPStatuss = ResUtils.getStringArray(R.array.upstatus_entry);
    }


    /**
     * Builds three ListViews, one for each entry in mHeaders and in the same order, because
     * setDropDownMenu pairs header i with popup view i.
     */
    private void initSearchMenu(){
        // 城市 menu
        ListView cityView = new ListView(getContext());
        mCityAdapter = new CityDropDownAdapter(getContext(), mCitys);
        cityView.setDividerHeight(0);
        cityView.setAdapter(mCityAdapter);
        // 完成状态 menu
        ListView wjView = new ListView(getContext());
        wjView.setDividerHeight(0);
        mWJStatusAdapter = new ListDropDownAdapter(getContext(), mWJStatuss);
        wjView.setAdapter(mWJStatusAdapter);
        // 上传状态 menu
        ListView upView = new ListView(getContext());
        upView.setDividerHeight(0);
        mUPStatusAdapter = new ListDropDownAdapter(getContext(), mUPStatuss);
        upView.setAdapter(mUPStatusAdapter);


        // init popupViews
        mPopupViews.add(cityView);
        mPopupViews.add(wjView);
        mPopupViews.add(upView);

        // add item click listener
        cityView.setOnItemClickListener((parent, view, position, id) -> {
            // "不限" becomes an empty filter; the tab shows the chosen school, or the header again
            // for position 0.
            currentCity = mCitys[position].equals("不限")?"":mCitys[position];
            mCityAdapter.setSelectPosition(position);
            mDropDownMenu.setTabMenuText(position == 0?mHeaders[0]:mCitys[position]);
            mDropDownMenu.closeMenu();
            initData();
        });
        wjView.setOnItemClickListener((parent, view, position, id) -> {
            // An empty status entry becomes "全部", so query adds no completion condition; position
            // 0 restores the tab header.
            currentWJStatus = mWJStatuss[position].equals("")?"全部":mWJStatuss[position];
            mWJStatusAdapter.setSelectPosition(position);
            mDropDownMenu.setTabMenuText(position == 0?mHeaders[1]:mWJStatuss[position]);
            mDropDownMenu.closeMenu();
            initData();
        });
        upView.setOnItemClickListener((parent, view, position, id) -> {
            // Same mapping as the completion menu: an empty entry means "全部", which matches no
            // upload-status branch in query.
            currentUPStatus = mUPStatuss[position].equals("")?"全部":mUPStatuss[position];
            mUPStatusAdapter.setSelectPosition(position);
            mDropDownMenu.setTabMenuText(position == 0?mHeaders[2]:mUPStatuss[position]);
            mDropDownMenu.closeMenu();
            initData();
        });
        // init dropdownview
        mDropDownMenu.setDropDownMenu(mHeaders,mPopupViews);
    }

    @Override
    protected void initViews() {
        // The popups and drop-down menu are built first, and the adapter and pad are set before
        // initData runs at the end, because initData calls query and mAdapter.refresh.
        initMenuPopup();
        initSearchMenu();
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {
                // Each edit to the search text, including a scanned code set in onActivityResult,
                // reloads from page one.
                initData();
            }
        });
        WidgetUtils.initRecyclerView(mRecyclerView);
        mRecyclerView.setAdapter(mAdapter = new DcdxView0ListAdapter());
        // Pull-to-refresh is off; new data comes only from filter changes or load-more, and
        // load-more does not trigger while the first page does not fill the screen.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableAutoLoadMore(true);
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        mRefreshLayout.setRefreshFooter(new CustomRefreshFooter(getContext()));
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Example: total 65 gives pagecount 3, so loads fetch pages 2 and 3 and then
                // report no more data.
                if (pagenow==pagecount){
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }else{
                    // pagenow is raised before query so its LIMIT offset moves to the next page,
                    // for example pagenow 2 gives offset 30.
                    pagenow=pagenow+1;
                    List<DcdxInfo> newmems = query(etCode.getText().toString().trim(),currentWJStatus,currentUPStatus,currentCity,pad);
                    // The new rows go to both dcdxInfos and the adapter so positions in the two
                    // lists stay equal.
                    dcdxInfos.addAll(newmems);
                    mAdapter.loadMore(newmems);
                    if (pagenow==pagecount){
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }else{
                        refreshLayout.finishLoadMore(1000);
                    }
                }
            }
        });
        pad = SqlHelper.getstring(MainActivity.database,"SELECT PAD名称 from 服务器配置");
        // Counts every row in the view without filters, so the button shows the overall total, not
        // the filtered count.
        int sl =SqlHelper.getsl(MainActivity.database,"select count(*) from V_调查对象表");
        btnCount.setText("调查对象数量:"+sl);
        initData();
    }

    private List<String> GetDataCity(){
        List<String> list = new ArrayList<>();
        list.add("不限");
        // Groups by name so each school appears only once. The cursor is handed to SqlHelper.gbcursor
        // after the loop.
        Cursor cursor = MainActivity.database.query("V_学校信息", null, "", null, "名称", null,"名称");
        while (cursor.moveToNext()) {
            list.add( cursor.getString(cursor.getColumnIndex("名称")));
        }
        SqlHelper.gbcursor(cursor);
        return list;
    }

    private void initData(){
        // Resets to page one and replaces the whole list; resetNoMoreData lets load-more run again
        // after a previous end of data.
        mLlStateful.showLoading();
        pagenow = 1;
        dcdxInfos.clear();
        dcdxInfos.addAll(query(etCode.getText().toString().trim(),currentWJStatus,currentUPStatus,currentCity,pad));
        mAdapter.refresh(dcdxInfos);
        mRefreshLayout.resetNoMoreData();
        if (dcdxInfos.size()==0){
            // With no rows the state layout shows an empty message whose click retries the same
            // query.
            mLlStateful.showEmpty("未查询到数据", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initData();
                }
            });
        }else{
            mLlStateful.showContent();
        }
    }

    /**
     * Returns one page of rows, chosen by the field pagenow, and as a side effect sets total and
     * pagecount from a count with the same WHERE clause. jtbh matches name or personal code as a
     * substring, xz is applied as an ends-with pattern on school, grade and class joined together,
     * and myzt and upzt add conditions. On an exception the cursor is closed, a dialog shows the
     * message, and the rows read so far are returned.
     */
    public List<DcdxInfo> query(String jtbh, String myzt,String upzt,String xz,String pad){
        List<DcdxInfo> dcdxList = new ArrayList<>();
        Cursor cursor = null;
        try{
            String tj = "";
            if (myzt.equals("未完成")){
                tj = tj+" and 身体测量腰围记录完成!='已完成' and 身体测量腰围记录完成!='无' ";
            }else if (myzt.equals("已完成")){
                tj = tj+" and 身体测量腰围记录完成='已完成' ";
            }
            if (upzt.equals("未上传")){
                tj = tj+" and 身体测量腰围记录上传!=0 and 身体测量腰围记录完成='已完成' ";
            }else if (upzt.equals("已上传")){
                tj = tj + " and 身体测量腰围记录上传=0 and 身体测量腰围记录完成='已完成' ";
            }else if (upzt.equals("上传失败")){
                // The failure filter tests only ywmsg, so it does not require the record to be
                // complete the way the other two upload filters do.
                tj = tj + " and ywmsg!='' ";
            }
            // LIMIT in offset,count form: pagenow 3 with pagesize 30 gives "60,30".
            String limit =Integer.toString((pagenow-1)*pagesize)+","+Integer.toString(pagesize);
            cursor = MainActivity.database.query("V_调查对象表", null, " 学校名称||年级||班级 like '%"+SqlHelper.r(xz)+"' "
                            +"and" + "  (姓名 like '%"+SqlHelper.r(jtbh)+"%'  or  个人编码  like '%"+SqlHelper.r(jtbh)+"%' )"+tj,null,null,null,
                    "个人编码",limit);
            while (cursor.moveToNext()) {
                DcdxInfo dcdxInfo = new DcdxInfo();
                String bh = cursor.getString(cursor.getColumnIndex("个人编码"));
                String xm =cursor.getString(cursor.getColumnIndex("姓名"));
                String xb=cursor.getString(cursor.getColumnIndex("性别"));
                String phone=cursor.getString(cursor.getColumnIndex("手机号"));
                String ztjd = cursor.getString(cursor.getColumnIndex("身体测量腰围记录完成"));
                String wjpd = cursor.getString(cursor.getColumnIndex("身体测量腰围记录完成PAD"));

                ztjd = ProjectUtil.tranWjStatus(ztjd);
                // Upload status is set only for a record whose translated status is neither empty
                // nor "无"; otherwise the row has no upload text.
                if (!SqlHelper.isEmpty(ztjd) && !ztjd.equals("无")){
                    // An upload value of "0" means uploaded, which matches the 上传=0 test used by
                    // the "已上传" filter.
                    if (cursor.getString(cursor.getColumnIndex("身体测量腰围记录上传")).equals("0")){
                        dcdxInfo.setUpStatus("已上传");
                    }else{
                        dcdxInfo.setUpStatus("");
                        String upMemo = cursor.getString(cursor.getColumnIndex("ywmsg"));
                        // Any stored ywmsg text is shown instead of "未上传", so failed uploads show
                        // their message.
                        if (SqlHelper.isnotEmpty(upMemo)){
                            dcdxInfo.setUpStatus(upMemo);
                        }else{
                            dcdxInfo.setUpStatus("未上传");
                        }

                    }
                }

                dcdxInfo.setUid(bh);
                dcdxInfo.setSex(xb);
                dcdxInfo.setName(ProjectUtil.tranName(bh,xm,phone));
                dcdxInfo.setCz(ProjectUtil.tranWcPad(wjpd,pad));
                dcdxInfo.setStatus(ztjd);
                dcdxList.add(dcdxInfo);
            }
            SqlHelper.gbcursor(cursor);
            total = SqlHelper.getsl(MainActivity.database,
                    "select count(*) from V_调查对象表 where 学校名称||年级||班级 like '%"+SqlHelper.r(xz)+"' "
                            +"and" + "  (姓名 like '%"+SqlHelper.r(jtbh)+"%'  or  个人编码  like '%"+SqlHelper.r(jtbh)+"%' )"+tj);
            // Rounds up: total 65 gives 2 full pages plus 1 for the remaining 5 rows, so pagecount
            // is 3, while total 60 gives 2.
            if (total % pagesize > 0) {
                pagecount = total / pagesize + 1;
            } else {
                pagecount = total / pagesize;
            }
        }catch (Exception ex){
            SqlHelper.gbcursor(cursor);
            ex.printStackTrace();
            DialogUtils.showDialog(getContext(),ex.getMessage(),R.drawable.icon_tip);
        }
        return dcdxList;
    }


    @Override
    protected void initListeners() {
        mAdapter.setOnItemClickListener(new SmartViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // currentDcdx is set here as well as on long press, so the uid always names the
                // row last touched.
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

    private void startMain(DcdxInfo dcdxInfo){
        // Starts the record screen for this subject, using the styw.html page; its result comes
        // back with MAIN_GREQUEST_CODE and reloads the list.
        Intent intent = new Intent(getContext(), Main2Activity.class);
        intent.putExtra("type","学生");
        intent.putExtra("code",dcdxInfo.getUid());
        intent.putExtra("url","styw.html");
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
                        // The record opens only after the user confirms; choosing the negative
                        // button just closes the dialog.
                        startMain(dcdxInfo);
                    }
                }).show();
    }

    private void startCheck(DcdxInfo dcdxInfo){
        String cz = dcdxInfo.getCz();
        // A Cz text containing "已存在" means the record already exists on another PAD, so the user
        // must confirm before opening it.
        if (cz.contains("已存在")){
            startDialog(dcdxInfo,"身体测量腰围记录在其他PAD存在，再录入将会重复，不建议打开!");
        }else{
            startMain(dcdxInfo);
        }
    }

    @SingleClick
    @OnClick(R.id.btn_scan)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.btn_scan) {
            // The scan result returns to onActivityResult, where its result_data text becomes the
            // search text.
            CustomCaptureActivity.start(this,SCANNIN_GREQUEST_CODE, R.style.XQRCodeTheme_Custom);
        }
    }

    private void initMenuPopup(){
        // 更多选项menu
        mMenuPopup = new XUISimplePopup<>(getContext(), menuItems)
                .create(700, (adapter, item, position) -> {
                    menuChange(item.getTitle().toString());
                });
        // 长按弹出的menu
        mMenuPopupTo = new XUISimplePopup<>(getContext(), menuItemsTo)
                .create(400, (adapter, item, position) -> {
                    menuChangeTo(item.getTitle().toString());
                });
    }


    private void menuChange(String menu){
        if (menu.equals("下载数据")){
            // Each menu title opens its page for a result with MAIN_GREQUEST_CODE, so returning
            // from it reloads the list in onFragmentResult.
            openNewPageForResult(UMenu1Fragment.class,false,MAIN_GREQUEST_CODE);
        }
        if (menu.equals("上传数据")){
            openNewPageForResult(UMenu2Fragment.class,false,MAIN_GREQUEST_CODE);
        }
        if (menu.equals("上传文件")){
            openNewPageForResult(UMenu3Fragment.class,false,MAIN_GREQUEST_CODE);
        }
        if (menu.equals("重复上传")){
            openNewPageForResult(UMenu4Fragment.class,true,MAIN_GREQUEST_CODE);
        }
        if (menu.equals("修改编号")){
            openNewPageForResult(UMenu5Fragment.class,true,MAIN_GREQUEST_CODE);
        }
        if (menu.equals("删除问卷")){
            openNewPageForResult(UMenu6_1Fragment.class,true,MAIN_GREQUEST_CODE);
        }
        if (menu.equals("检查更新")){
            Utils.checkUpdate(getContext(),true);
        }
    }

    private void menuChangeTo(String menu){
        // Passes the long-pressed subject's uid and this page's name joined by "&", for example
        // uid 123 gives "123&" followed by the page name.
        String memo = currentDcdx+"&"+getPageName();
        if (menu.equals("修改编号")){
            openNewPageForResult(UMenu5Fragment.class,"code",memo,MAIN_GREQUEST_CODE);
        }
        if (menu.equals("删除问卷")){
            openNewPageForResult(UMenu6_1Fragment.class,"code",memo,MAIN_GREQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == SCANNIN_GREQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Reads the scanned text from the result_data extra; setting it fires the TextWatcher,
            // which reloads the list.
            String UTF_Str = data.getExtras().getString("result_data");
            etCode.setText(UTF_Str);
        }
        if (requestCode == MAIN_GREQUEST_CODE){
            initData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        // Pages opened from either menu return here, and the list reloads in case they changed or
        // deleted records.
        if (requestCode == MAIN_GREQUEST_CODE){
            initData();
        }
        super.onFragmentResult(requestCode, resultCode, data);
    }


}
