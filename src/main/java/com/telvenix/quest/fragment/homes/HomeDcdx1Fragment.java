/*
 * Lists the student questionnaire subjects stored in the local database, with paging, filters and
 * a search box. Three dropdown filters (school and class, completion status, upload status), the
 * code box and a scan result all feed the same fields, and each change calls initData, which
 * resets to page 1 and re-runs query. query builds a SQL condition from those fields, reads one
 * page of rows, and recomputes total and pagecount for the load-more footer. Tapping a row opens a
 * questionnaire picker and then the entry screen. The title menu and the long-press menu open
 * utility pages, and every return under MAIN_GREQUEST_CODE reloads the list.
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
 *  学生问卷列表
 */
@Page(anim = CoreAnim.present ,name = "学生问卷")
public class HomeDcdx1Fragment extends BaseFragment {
    /**
     * Request code for the QR scan screen; it has the same value as MAIN_GREQUEST_CODE, so a scan
     * result also takes the reload branch in onActivityResult.
     */
    private static final int SCANNIN_GREQUEST_CODE =1;
    private static final int MAIN_GREQUEST_CODE =1;

    @BindView(R.id.ll_stateful)
    StatefulLayout mLlStateful;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.ddm_content)
    DropDownMenu mDropDownMenu;

    @BindView(R.id.btn_count)
    ShadowButton btnCount;
    @BindView(R.id.et_code)
    AppCompatEditText etCode;


    private DcdxView0ListAdapter mAdapter;
    /**
     * Paging state shared by initData, query and the load-more listener: pagenow is 1-based, and
     * query recomputes pagecount and total on every call.
     */
    private  int pagenow=1;
    private int pagecount=0;
    private  int pagesize=30;
    private int total=0;
    /**
     * Name of this device, read from the 服务器配置 table in initViews; query passes it to
     * ProjectUtil.tranWcPad to build each row's Cz text.
     */
    String pad="";

    /**
     * Uid of the last tapped or long-pressed row; menuChangeTo sends it to the edit and delete
     * pages.
     */
    String currentDcdx="";
    /**
     * Current filter values read by query: an empty city means no school filter, and "全部" adds no
     * status condition because it matches no branch in query.
     */
    String currentCity="";
    String currentWJStatus="全部";
    String currentUPStatus="全部";


    /**
     * Rows the adapter shows; it must stay in step with mAdapter because the click handlers index
     * it by adapter position.
     */
    private List<DcdxInfo> dcdxInfos = new ArrayList<>();

    private CityDropDownAdapter mCityAdapter;
    private ListDropDownAdapter mWJStatusAdapter;
    private ListDropDownAdapter mUPStatusAdapter;

    /**
     * Tab titles for the dropdown menu; a handler restores one of these when position 0 is picked.
     */
    private String mHeaders[] = {"选择学校班级", "完成状态", "上传状态"};
    private List<View> mPopupViews = new ArrayList<>();
    private String mCitys[] ;
    private String mWJStatuss[];
    private String mUPStatuss[];

    /**
     * menuChange matches these titles by exact text, so renaming an item here also requires
     * changing the matching string there.
     */
    public static AdapterItem[] menuItems =new AdapterItem[]{
            new AdapterItem("下载数据", R.mipmap.icon_menu_xz),
            new AdapterItem("上传数据", R.mipmap.icon_menu_up),
            new AdapterItem("上传文件", R.mipmap.icon_menu_wj),
            new AdapterItem("重复上传", R.mipmap.icon_menu_upr),
            new AdapterItem("修改编号", R.mipmap.icon_menu_xg),
            new AdapterItem("删除问卷", R.mipmap.icon_menu_sc),
            new AdapterItem("检查更新", R.mipmap.icon_menu_bb)
    };
    public static AdapterItem[] menuItemsTo =new AdapterItem[]{
            new AdapterItem("修改编号", R.mipmap.icon_menu_xg),
            new AdapterItem("删除问卷", R.mipmap.icon_menu_sc)
    };
    XUISimplePopup mMenuPopup;
    private XUISimplePopup mMenuPopupTo;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_dcdx0;
    }

    @Override
    protected TitleBar initTitle() {
        TitleBar titleBar = super.initTitle();
        //标题栏地右侧增加一些菜单
        titleBar.addAction(new TitleBar.TextAction("菜单"){
            @Override
            @SingleClick
            public void performAction(View view) {
                // mMenuPopup is created in initMenuPopup from initViews; this action dereferences
                // it only when tapped.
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


    @Override
    protected void initArgs() {
        // Position 0 of the list is "不限", which the city handler and the position==0 tab-title
        // rule both depend on.
        List<String> cityList =GetDataCity();
        mCitys =cityList.toArray(new String[cityList.size()]);
        mWJStatuss =ResUtils.getStringArray(R.array.wjstatus_entry);
        mUPStatuss =ResUtils.getStringArray(R.array.upstatus_entry) ;

    }

    /**
     * 初始化查询菜单
     */
    private void initSearchMenu() {
        // Needs mCitys, mWJStatuss and mUPStatuss to be filled by initArgs already, since the
        // adapters are built from them.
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

        cityView.setOnItemClickListener((adapterView, view, position, id) -> {
            // "不限" maps to an empty filter; query then builds the pattern "%", which matches every
            // school and class.
            currentCity=mCitys[position].equals("不限")?"":mCitys[position];
            mCityAdapter.setSelectPosition(position);
            mDropDownMenu.setTabMenuText(position == 0 ? mHeaders[0]: mCitys[position]);
            mDropDownMenu.closeMenu();
            initData();
        });
        wjstatusView.setOnItemClickListener((adapterView, view, position, id) -> {
            // An empty entry in the status array maps to "全部", which query treats as no filter.
            currentWJStatus=mWJStatuss[position].equals("")?"全部":mWJStatuss[position];
            mWJStatusAdapter.setSelectPosition(position);
            mDropDownMenu.setTabMenuText(position == 0 ? mHeaders[1]: mWJStatuss[position]);
            mDropDownMenu.closeMenu();
            initData();
        });

        upstatusView.setOnItemClickListener((adapterView, view, position, id) -> {
            currentUPStatus=mUPStatuss[position].equals("")?"全部":mUPStatuss[position];
            mUPStatusAdapter.setSelectPosition(position);
            mDropDownMenu.setTabMenuText(position == 0 ? mHeaders[2]: mUPStatuss[position]);
            mDropDownMenu.closeMenu();
            initData();
        });
        mDropDownMenu.setDropDownMenu(mHeaders, mPopupViews);

        // A "status" argument overrides the completion filter; initViews calls initData only after
        // this, so the first load already uses it, though the tab text keeps its header.
        Bundle bundle =getArguments();
        if(bundle!=null && bundle.containsKey("status")){
            currentWJStatus = bundle.getString("status");
        }
    }

    @Override
    protected void initViews() {
        initMenuPopup();
        initSearchMenu();
        // Every edit to the code box reloads from page 1, including the setText done by a scan
        // result.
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

         // Pull-to-refresh is off; only the load-more footer drives paging, and it stays off while
         // the list does not fill the screen.
         mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableAutoLoadMore(true);
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
         mRefreshLayout.setRefreshFooter(new CustomRefreshFooter(getContext()));
         mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
             @Override
             public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                 // When total is 0, pagecount is 0 and pagenow stays at 1, so this equality never
                 // holds; setEnableLoadMoreWhenContentNotFull(false) keeps load-more from firing
                 // on an empty or short list.
                 if(pagenow==pagecount)
                 {
                     refreshLayout.finishLoadMoreWithNoMoreData();
                 }else {
                     // pagenow goes up before query runs, so the query reads the next offset, and
                     // the new rows go to both dcdxInfos and the adapter.
                     pagenow = pagenow + 1;
                     List<DcdxInfo> newList = query(etCode.getText().toString().trim(), currentWJStatus, currentUPStatus, currentCity, pad);
                     dcdxInfos.addAll(newList);
                     mAdapter.loadMore(newList);
                     // Re-checks after loading, so the footer shows "no more data" as soon as the
                     // last page has arrived and does not wait for another pull.
                     if(pagenow==pagecount) {
                         refreshLayout.finishLoadMoreWithNoMoreData();
                     }
                     else
                         refreshLayout.finishLoadMore(1000);
                 }
             }
         });

        //获取PAD名称
        pad= SqlHelper.getstring(MainActivity.database,"SELECT PAD名称 from 服务器配置");
        int count =SqlHelper.getsl(MainActivity.database,"select count(*) from V_调查对象表");
        // Counts the whole view with no filters, so this number does not change when the list is
        // filtered.
        btnCount.setText("调查对象数量:"+count);

        // pad must be read before this first load, because query uses it for the Cz text of each
        // row.
        initData();
    }

    // 初始化学校数据
    private List<String> GetDataCity() {
        List<String> cList =new ArrayList<>();
        cList.add("不限");

        // Grouping and ordering by 名称 gives each school name once, in sorted order, after the "不限"
        // entry.
        Cursor cursor = MainActivity.database.query("V_学校信息", null, "", null, "名称", null, "名称");
        while (cursor.moveToNext()) {
            cList.add(cursor.getString(cursor.getColumnIndex("名称")));
        }
        SqlHelper.gbcursor(cursor);

        return  cList;
    }

    //刷新列表
    private void initData() {
        // Full reload: resets to page 1, replaces the list, and calls resetNoMoreData so the
        // footer can page again after a finished result.
        mLlStateful.showLoading();;
        pagenow=1;
        dcdxInfos.clear();
        dcdxInfos.addAll(query(etCode.getText().toString().trim(),currentWJStatus,currentUPStatus,currentCity,pad));

        mAdapter.refresh(dcdxInfos);
        mRefreshLayout.resetNoMoreData();
        // Query errors are caught inside query, so an error also lands here with an empty list and
        // shows the empty state, whose tap retries the load.
        if(dcdxInfos.size()==0){
            mLlStateful.showEmpty("未查询到数据", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initData();
                }
            });
        }
        else
            mLlStateful.showContent();
    }

    //查询数据
    public List<DcdxInfo> query(String jtbh,String myzt,String upzt,String xz,String pad) {
        List<DcdxInfo> dcdxList = new ArrayList<>();

        try {
            // Extra AND conditions added to the fixed search clause; each status value adds at
            // most one condition.
            String tj="";
            if(myzt.equals("未完成")) {
                tj = tj + " and 学生问卷完成!='已完成' and 学生问卷完成!='无' ";
            }
            else  if(myzt.equals("已完成")) {
                tj = tj + " and 学生问卷完成='已完成' ";
            }
            if(upzt.equals("未上传")) {
                // "Not uploaded" means completed with the upload flag not 0, and "uploaded" means
                // completed with the flag 0, which matches how rows are labelled below.
                tj = tj + " and 学生问卷上传!=0 and 学生问卷完成='已完成' ";
            }
            else  if(upzt.equals("已上传")) {
                tj = tj + " and 学生问卷上传=0 and 学生问卷完成='已完成' ";
            }
            else  if(upzt.equals("上传失败")) {
                // "Upload failed" matches any row with a non-empty ztmsg and does not check the
                // completion status.
                tj = tj + " and ztmsg!='' ";
            }
            // Offset and limit in SQLite LIMIT form: page 3 with pagesize 30 gives "60,30", which
            // skips 60 rows and reads 30.
            String qjs =Integer.toString((pagenow - 1) * pagesize) + "," + Integer.toString(pagesize);
            String where = " 学校名称||年级||班级 like ? and  (姓名 like ?  or  个人编码  like ? )"+tj;
            // The school value gets only a leading %, so it matches the end of 学校名称||年级||班级, while
            // the code or name text matches anywhere in 姓名 or 个人编码.
            String[] whereArgs = new String[]{"%" + xz, "%" + jtbh + "%", "%" + jtbh + "%"};
            Cursor cursor = MainActivity.database.query("V_调查对象表", null, where, whereArgs, null, null, "个人编码",qjs);
            while (cursor.moveToNext()) {
                DcdxInfo dcdxInfo = new DcdxInfo();
                String code =cursor.getString(cursor.getColumnIndex("个人编码"));
                String name =cursor.getString(cursor.getColumnIndex("姓名"));
                String sex =cursor.getString(cursor.getColumnIndex("性别"));
                String phone =cursor.getString(cursor.getColumnIndex("手机号"));
                String sfdc =cursor.getString(cursor.getColumnIndex("是否参加调查"));

                String ztjd =cursor.getString(cursor.getColumnIndex("学生问卷完成"));
                String wjpd =cursor.getString(cursor.getColumnIndex("学生问卷完成PAD"));
                ztjd= ProjectUtil.tranWjStatus(ztjd);
                // Upload status is set only for rows with a real completion status; otherwise the
                // new DcdxInfo keeps its default. A flag of "0" means uploaded, and otherwise the
                // saved ztmsg error is shown or "未上传".
                if(!SqlHelper.isEmpty(ztjd) && !ztjd.equals("无")) {
                    String sfcz = cursor.getString(cursor.getColumnIndex("学生问卷上传"));
                    if (sfcz.equals("0"))
                        dcdxInfo.setUpStatus("已上传");
                    else {
                        dcdxInfo.setUpStatus("");
                        String upmsg = cursor.getString(cursor.getColumnIndex("ztmsg"));
                        if (SqlHelper.isnotEmpty(upmsg))
                            dcdxInfo.setUpStatus(upmsg);
                        else
                            dcdxInfo.setUpStatus("未上传");
                    }
                }

                dcdxInfo.setUid(code);
                dcdxInfo.setSex(sex);
                dcdxInfo.setName(ProjectUtil.tranName(code,name,phone));
                dcdxInfo.setCz(ProjectUtil.tranWcPad(wjpd,pad));
                dcdxInfo.setStatus(ztjd);
                dcdxInfo.setQr(SqlHelper.isEmpty(sfdc)?"":sfdc);

                dcdxList.add(dcdxInfo);
            }
            SqlHelper.gbcursor(cursor);

            // Reuses the same where clause and arguments so that total counts exactly the rows the
            // paged query can return; the leading space in where keeps "where" apart from the
            // clause.
            Cursor countCursor = MainActivity.database.rawQuery("select count(*) from V_调查对象表 where" + where, whereArgs);
            total = countCursor.moveToFirst() ? countCursor.getInt(0) : 0;
            SqlHelper.gbcursor(countCursor);
            // Rounds up: total 61 with pagesize 30 gives 2 remainder 1, so 3 pages; total 60 gives
            // exactly 2; total 0 gives 0.
            if(total % pagesize>0)
                pagecount = (total / pagesize)+1;
            else
                pagecount = (total / pagesize) ;

        } catch (Exception ex) {
            // On any error the rows read so far are returned and a dialog shows the message; if
            // the error comes before the count query, total and pagecount keep their old values.
            ex.printStackTrace();
            DialogUtils.showDialog(getContext(), ex.getMessage(),R.drawable.icon_tip);
        }
        return dcdxList;
    }

    @Override
    protected void initListeners() {
        //Item 点击问卷选择
        mAdapter.setOnItemClickListener(new SmartViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Position indexes dcdxInfos directly, which is valid only while the list matches
                // the adapter's items.
                DcdxInfo dcdxInfo = dcdxInfos.get(position);
                currentDcdx=dcdxInfo.getUid();
                startCheck(dcdxInfo);
            }
        });
        //Item 长点击操作菜单
        mAdapter.setOnItemLongClickListener(new SmartViewHolder.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View itemView, int position) {
                DcdxInfo dcdxInfo = dcdxInfos.get(position);
                currentDcdx=dcdxInfo.getUid();
                // Records the row first, so the edit or delete choice in mMenuPopupTo knows which
                // subject it applies to.
                mMenuPopupTo.showUp(itemView);
            }
        });
    }
    //填写问卷
    private void startMain(DcdxInfo dcdxInfo) {
        // The drawer lists the questionnaires ProjectUtil offers for this subject; the chosen
        // item's tag2 becomes the url passed to the entry screen.
        List<DcdxInfo> dcdxList = ProjectUtil.GetXsSelectList(dcdxInfo);

        DrawerSelectPopup selectPopup =new DrawerSelectPopup(dcdxList,getContext());
        final BasePopupView popupView = new XPopup.Builder(getContext())
                .popupPosition(PopupPosition.Right)//右边
                .asCustom(selectPopup);

        selectPopup.OnItemClickListener =new SmartViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                getMessageLoader().show();
                // The activity starts only after the drawer has closed, and the loader covers that
                // gap.
                popupView.dismissWith(new Runnable() {
                    @Override
                    public void run() {
                        getMessageLoader().dismiss();
                        Intent newintent = new Intent(getContext(), Main2Activity.class);
                        newintent.putExtra("type", "学生");
                        newintent.putExtra("code", dcdxInfo.getUid());
                        newintent.putExtra("url", dcdxList.get(position).getTag2());
                        // Uses MAIN_GREQUEST_CODE, so coming back from the entry screen reloads
                        // the list.
                        startActivityForResult(newintent, MAIN_GREQUEST_CODE);
                    }
                });
            }
        };

        popupView.show();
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
    private void startCheck(DcdxInfo dcdxInfo){
        String wjpd =dcdxInfo.getCz();
        // Cz contains "已存在" when the questionnaire already exists on another device; the user must
        // confirm before the picker opens, and declining does nothing.
        if (wjpd.contains("已存在")) {
            String msg="学生问卷在其他PAD存在，再录入将会重复，不建议打开!";
            startDialog(dcdxInfo,msg);
        }
        else
            startMain(dcdxInfo);
    }

    //region 扫一扫功能
    @OnClick({R.id.btn_scan})
    @SingleClick
    public void onViewClicked(View view) {
        int id =view.getId();
        if(id==R.id.btn_scan){
            // The scanned text returns through onActivityResult as "result_data".
            CustomCaptureActivity.start(this, SCANNIN_GREQUEST_CODE, R.style.XQRCodeTheme_Custom);
        }
    }
    //endregion

    //菜单方法
    private void  initMenuPopup(){
        mMenuPopup = new XUISimplePopup<>(getContext(), menuItems)
            .create(700, (adapter, item, position) -> {
                menuChange(item.getTitle().toString());
            });
        mMenuPopupTo = new XUISimplePopup<>(getContext(), menuItemsTo)
                .create(400, (adapter, item, position) -> {
                    menuChangeTo(item.getTitle().toString());
                });
    }
    //菜单改变
    private void  menuChange(String menu){
        // Each title opens its page with MAIN_GREQUEST_CODE so the list reloads on return, while
        // "检查更新" only checks for an update.
        if(menu.equals("下载数据")){
            openNewPageForResult(UMenu1Fragment.class ,false, MAIN_GREQUEST_CODE);
        }
        if(menu.equals("上传数据")){
            openNewPageForResult(UMenu2Fragment.class ,false,MAIN_GREQUEST_CODE);
        }
        if(menu.equals("上传文件")){
            openNewPageForResult(UMenu3Fragment.class ,false,MAIN_GREQUEST_CODE);
        }
        if(menu.equals("重复上传")){
            openNewPageForResult(UMenu4Fragment.class ,true,MAIN_GREQUEST_CODE);
        }
        if(menu.equals("修改编号")){
            openNewPageForResult(UMenu5Fragment.class ,true,MAIN_GREQUEST_CODE);
        }
        if(menu.equals("删除问卷")){
            openNewPageForResult(UMenu6_1Fragment.class ,true,MAIN_GREQUEST_CODE);
        }
        if(menu.equals("检查更新")){
            Utils.checkUpdate(getContext(),true);
        }
    }
    //长按菜单
    private void  menuChangeTo(String menu){
        // Passes the selected subject's uid and this page's name joined by "&" under the "code"
        // key, so the target page works on that one subject.
        String tag = currentDcdx +"&" + getPageName();
        if(menu.equals("修改编号")){
            openNewPageForResult(UMenu5Fragment.class,"code",tag,MAIN_GREQUEST_CODE);
        }
        if(menu.equals("删除问卷")){
            openNewPageForResult(UMenu6_1Fragment.class,"code",tag,MAIN_GREQUEST_CODE);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        //扫描返回
        if (requestCode == SCANNIN_GREQUEST_CODE){
            if(resultCode == Activity.RESULT_OK){
                String UTF_Str =data.getExtras().getString("result_data");
                etCode.setText(UTF_Str);
            }
        }
       //问卷/菜单/回退返回
        if(requestCode==MAIN_GREQUEST_CODE){
            initData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //页面返回结果
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        // Results from pages opened with openNewPageForResult come back here, and each one with
        // MAIN_GREQUEST_CODE reloads from page 1.
        if(requestCode==MAIN_GREQUEST_CODE){
            initData();
        }
        super.onFragmentResult(requestCode, resultCode, data);
    }
}
