/*
 * Shows a searchable, paged list of survey subjects read from the local SQLite database held in
 * MainActivity.database, and records informed-consent photos for them. The drop-down filters, the
 * code box and returns from other pages all call initData. initData resets paging and calls query,
 * which builds a SQL filter and also sets total and pagecount, which onLoadMore then uses to fetch
 * later pages. Tapping a row stores its code in currentDcdx and opens a camera page.
 * onFragmentResult later writes the returned file name into the 知情同意书 table for that same code, so
 * currentDcdx must be set before the camera opens.
 */
package com.telvenix.quest.fragment.homes;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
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
import com.xuexiang.xaop.annotation.Permission;
import com.xuexiang.xaop.annotation.SingleClick;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.adapter.simple.AdapterItem;
import com.xuexiang.xui.utils.ResUtils;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.dialog.materialdialog.simplelist.MaterialSimpleListAdapter;
import com.xuexiang.xui.widget.dialog.materialdialog.simplelist.MaterialSimpleListItem;
import com.xuexiang.xui.widget.imageview.preview.PreviewBuilder;
import com.xuexiang.xui.widget.popupwindow.popup.XUISimplePopup;
import com.xuexiang.xui.widget.shadow.ShadowButton;
import com.xuexiang.xui.widget.spinner.DropDownMenu;
import com.xuexiang.xui.widget.statelayout.StatefulLayout;
import com.xuexiang.xutil.common.StringUtils;
import com.xuexiang.xutil.data.DateUtils;
import com.telvenix.quest.R;
import com.telvenix.quest.activity.MainActivity;
import com.telvenix.quest.adapter.DcdxView6ListAdapter;
import com.telvenix.quest.adapter.dropdown.CityDropDownAdapter;
import com.telvenix.quest.adapter.dropdown.ListDropDownAdapter;
import com.telvenix.quest.adapter.entity.DcdxInfo;
import com.telvenix.quest.adapter.entity.ImageViewInfo;
import com.telvenix.quest.base.BaseFragment;
import com.telvenix.quest.fragment.expands.camera.CameraKitFragment;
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
import com.telvenix.quest.utils.XToastUtils;
import com.telvenix.quest.utils.socket.SqlHelper;
import com.telvenix.quest.widget.CustomRefreshFooter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@Page(name = "知情同意书", anim = CoreAnim.present)
public class HomeDcdx0Fragment extends BaseFragment {

  /**
   * Request code for the camera page; onFragmentResult picks out its result by this value.
   */
  private static final int TQ_GREQUEST_CODE = 100;
  /**
   * Request code for the QR scanner; a successful scan puts its text into the code box.
   */
  private static final int SCANNIN_GREQUEST_CODE = 1;
  /**
   * Request code for every menu page, so that any return with it reloads the list through
   * initData.
   */
  private static final int MAIN_GREQUEST_CODE = 1;
  @BindView(R.id.et_code)
  AppCompatEditText etCode;

  /**
   * Menu titles are matched by exact text in menuChange, so renaming an item here also needs the
   * matching string changed there.
   */
  public static AdapterItem[] menuItems;
  XUISimplePopup mMenuPopup;
  /**
   * Long-press menu for one row; its titles are matched by text in menuChangeTo.
   */
  public static AdapterItem[] menuItemsTo;
  private XUISimplePopup mMenuPopupTo;


  @BindView(R.id.refreshLayout)
  SmartRefreshLayout mRefreshLayout;
  @BindView(R.id.recyclerView)
  RecyclerView mRecyclerView;
  @BindView(R.id.ll_stateful)
  StatefulLayout mLlStateful;
  @BindView(R.id.ddm_content)
  DropDownMenu mDropDownMenu;
  @BindView(R.id.btn_count)
  ShadowButton btnCount;

  private CityDropDownAdapter mCityAdapter;
  private ListDropDownAdapter mWJStatusAdapter;
  private ListDropDownAdapter mUPStatusAdapter;
  private String[] mCitys;
  private String[] mWJStatuss;
  private String[] mUPStatuss;

  /**
   * 1-based page index; query reads it to build the LIMIT offset, so it must be set before each
   * query call.
   */
  private int pagenow = 1;
  /**
   * Page count from the last query; 0 when nothing matched.
   */
  private int pagecount = 0;
  /**
   * Rows per page, used both for the LIMIT clause and for working out pagecount.
   */
  private int pagesize=30;
  private int total=0;
  /**
   * Name read from the 服务器配置 table in initViews; every query passes it to ProjectUtil.tranWcPad.
   */
  String pad="";
  /**
   * Code of the last tapped or long-pressed row; onFragmentResult and menuChangeTo key their
   * database writes on it.
   */
  String currentDcdx="";
  /**
   * School/class text matched as a suffix in query; empty means no school filter.
   */
  String currentCity="";
  String currentWJStatus="全部";
  String currentUPStatus="全部";
  /**
   * Mirrors what the adapter shows, in order, because the click listeners look up rows in it by
   * adapter position.
   */
  private List<DcdxInfo> dcdxInfos = new ArrayList<>();
  private DcdxView6ListAdapter mAdapter;
  private String[] mHeaders = {"选择学校班级", "完成状态", "上传状态"};
  private List<View> mPopupViews = new ArrayList<>();

  static {
    menuItems = new AdapterItem[]{
             new AdapterItem("下载数据", R.mipmap.icon_menu_xz),
             new AdapterItem("上传数据", R.mipmap.icon_menu_up),
             new AdapterItem("上传文件", R.mipmap.icon_menu_wj),
            new AdapterItem("重复上传", R.mipmap.icon_menu_upr),
            new AdapterItem("修改编号", R.mipmap.icon_menu_xg),
            new AdapterItem("删除问卷", R.mipmap.icon_menu_sc),
            new AdapterItem("检查更新", R.mipmap.icon_menu_bb),
    };

    menuItemsTo = new AdapterItem[]{
            new AdapterItem("删除问卷", R.mipmap.icon_menu_sc),
            new AdapterItem("重新上传照片", R.mipmap.icon_menu_wj),
    };

  }


  @Override
  protected int getLayoutId() {
    return R.layout.fragment_home_dcdx6;
  }

  @Override
  protected TitleBar initTitle() {
    TitleBar titleBar = super.initTitle();
    // Both title actions open the same main menu popup.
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

  @Override
  protected void initArgs() {
     // The school list comes from the database, while the two status lists come from string
     // resources.
     List<String> cityList = GetDataCity();
     mCitys = cityList.toArray(new String[cityList.size()]);
     mWJStatuss = ResUtils.getStringArray(R.array.wjstatus_entry);
     mUPStatuss = ResUtils.getStringArray(R.array.upstatus_entry);
  }


  /**
   * Needs mCitys, mWJStatuss and mUPStatuss to have been filled by initArgs first. The views are
   * added in the same order as mHeaders, so each tab gets its own list.
   */
  private void initSearchMenu() {

    //创建ListView
    final ListView cityView = new ListView(getContext());
    mCityAdapter = new CityDropDownAdapter(getContext(), mCitys);
    cityView.setDividerHeight(0);
    cityView.setAdapter(mCityAdapter);


    //创建ListView
    final ListView wjstatusView = new ListView(getContext());
    wjstatusView.setDividerHeight(0);
    mWJStatusAdapter = new ListDropDownAdapter(getContext(), mWJStatuss);
    wjstatusView.setAdapter(mWJStatusAdapter);

     //创建ListView
    final ListView upstatusView = new ListView(getContext());
    upstatusView.setDividerHeight(0);
    mUPStatusAdapter = new ListDropDownAdapter(getContext(), mUPStatuss);
    upstatusView.setAdapter(mUPStatusAdapter);




    //init popViews
    mPopupViews.add(cityView);
    mPopupViews.add(wjstatusView);
    mPopupViews.add(upstatusView);

    //add item click event
    cityView.setOnItemClickListener((parent, view, position, id) -> {
      // "不限" is the first entry from GetDataCity and clears the school filter; choosing position 0
      // also puts the tab's header text back.
      currentCity = mCitys[position].equals("不限") ? "" : mCitys[position];
      mCityAdapter.setSelectPosition(position);
      mDropDownMenu.setTabMenuText(position == 0 ? mHeaders[0] : mCitys[position]);
      mDropDownMenu.closeMenu();
      initData();
    });

    wjstatusView.setOnItemClickListener((parent, view, position, id) -> {
      // An empty entry maps to "全部", which query does not treat as a filter.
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

    //init  DropDownMenu
    mDropDownMenu.setDropDownMenu(mHeaders, mPopupViews);
  }

  @Override
  protected void initViews() {
    initMenuPopup();
    initSearchMenu();
    // Each edit to the code box, including text set from a scan result, reloads the list from page
    // 1.
    etCode.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable editable) {
        initData();
      }
    });
    WidgetUtils.initRecyclerView(mRecyclerView);
    mRecyclerView.setAdapter(mAdapter = new DcdxView6ListAdapter());
    // Pull-to-refresh is off, so only the footer load-more and initData fetch rows.
    mRefreshLayout.setEnableRefresh(false);
    mRefreshLayout.setEnableAutoLoadMore(true);//开启自动加载功能
    mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
    mRefreshLayout.setRefreshFooter(new CustomRefreshFooter(getContext()));
    //加载更多
    mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override
      public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // When no further page exists, the footer just shows that there is no more data. For
        // example, 61 matches give pagecount 3, so after pages 1, 2 and 3 the next pull stops
        // here.
        if (pagenow == pagecount) {
          refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
          // pagenow is increased before the query so that the LIMIT offset moves on to the next
          // block of rows.
          pagenow = pagenow + 1;
            List<DcdxInfo> dcdxs = query(etCode.getText().toString().trim(), currentWJStatus, currentUPStatus,currentCity,pad);
            // New rows go into dcdxInfos as well as into the adapter, so position lookups stay in
            // step.
            dcdxInfos.addAll(dcdxs);
            mAdapter.loadMore(dcdxs);
          if (pagenow == pagecount) {
            refreshLayout.finishLoadMoreWithNoMoreData();
          } else {
            refreshLayout.finishLoadMore(1000);
          }

        }
      }
    });

    pad=SqlHelper.getstring(MainActivity.database,"SELECT PAD名称 from 服务器配置");

    // The count covers the whole view and does not follow the active filters.
    int jtsl = SqlHelper.getsl(MainActivity.database, "select count(*) from V_调查对象表");
    btnCount.setText("调查对象数量:" + jtsl);


    initData();


  }

  private List<String> GetDataCity() {
    List<String> cityList = new ArrayList<>();
    cityList.add("不限");
    // Grouping and ordering by 名称 give each school name once, in sorted order, after the "不限"
    // entry at position 0.
    Cursor C = MainActivity.database.query("V_学校信息", null, "", null, "名称", null, "名称");
    while (C.moveToNext()) {
      String schoolName = C.getString(C.getColumnIndex("名称"));
      cityList.add(schoolName);
    }
    SqlHelper.gbcursor(C);
    return cityList;

  }




  /**
   * Resets to page 1 and replaces the list contents. resetNoMoreData lets the footer load more
   * again after an earlier end-of-data state.
   */
  private void initData() {
    mLlStateful.showLoading();
    pagenow=1;
    dcdxInfos.clear();
    List<DcdxInfo> dcdxs = query(etCode.getText().toString().trim(), currentWJStatus, currentUPStatus,currentCity,pad);
    dcdxInfos.addAll(dcdxs);
    mAdapter.refresh(dcdxInfos);
    mRefreshLayout.resetNoMoreData();
    if (dcdxInfos.size() == 0) {
      // Tapping the empty view runs the same query again.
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

  /**
   * Builds a WHERE clause from the search text, the two status filters and the school suffix, then
   * reads one page ordered by 个人编码. As a side effect it stores the matching row count in total and
   * the page count in pagecount. If an exception occurs, it shows the message and returns whatever
   * rows were read before it.
   */
  public List<DcdxInfo> query(String jtbh, String myzt, String upzt,String xz,String pad) {
    List<DcdxInfo> dcdxInfos = new ArrayList<>();
    try{
      String wtj = "";
      // "未完成" leaves out both '已完成' and '无'; any other value, such as "全部", adds no condition.
      if (myzt.equals("未完成") ) {
        wtj = wtj + " and 知情同意书完成!='已完成' and 知情同意书完成!='无' ";
      } else if (myzt.equals("已完成")) {
        wtj = wtj + " and 知情同意书完成='已完成' ";
      }
      // Both upload filters also require a completed form, so uncompleted rows never show under
      // them; an upload flag of 0 counts as uploaded.
      if (upzt.equals("未上传") ) {
        wtj = wtj + " and 知情同意书上传!=0 and 知情同意书完成='已完成' ";
      } else if (upzt.equals("已上传")) {
        wtj = wtj + " and 知情同意书上传=0 and 知情同意书完成='已完成' ";
      }
      else if (upzt.equals("上传失败")) {
        wtj = wtj + " and tysmsg!='' ";
      }
      // Produces "offset,limit" for SQLite; for example, pagenow 3 gives "60,30".
      String skip = Integer.toString((pagenow - 1) * pagesize) + "," + Integer.toString(pagesize);
      String where = " 学校名称||年级||班级 like ? and " +
              " (姓名 like ?  or  个人编码  like ? )" + wtj;
      // The school pattern has a leading wildcard only, so it matches any 学校名称||年级||班级 text that
      // ends with xz. An empty xz gives "%", which matches every row where the concatenation is
      // not NULL.
      String[] whereArgs = new String[]{"%" + xz, "%" + jtbh + "%", "%" + jtbh + "%"};
      Cursor C = MainActivity.database.query("V_调查对象表", null, where, whereArgs, null, null, "个人编码", skip);
      while (C.moveToNext()) {
        DcdxInfo dcdxInfo = new DcdxInfo();
        String id = C.getString(C.getColumnIndex("个人编码"));
        String name = C.getString(C.getColumnIndex("姓名"));
        String sex = C.getString(C.getColumnIndex("性别"));
        String phone = C.getString(C.getColumnIndex("手机号"));
        String img1 = C.getString(C.getColumnIndex("第一张"));
        String img2 = C.getString(C.getColumnIndex("第二张"));
        String img3 = C.getString(C.getColumnIndex("签名"));
        String userStatus = C.getString(C.getColumnIndex("知情同意书完成"));
        String cz = C.getString(C.getColumnIndex("知情同意书完成PAD"));
        userStatus= ProjectUtil.tranWjStatus(userStatus);
        // Upload status is only set for rows whose translated status is neither empty nor "无". A
        // stored upload message takes priority over "未上传".
        if(!SqlHelper.isEmpty(userStatus)&&!userStatus.equals("无"))
        {
          String sfsc =C.getString(C.getColumnIndex("知情同意书上传"));
          if(sfsc.equals("0"))
          {
            dcdxInfo.setUpStatus("已上传");
          }
          else
          {
            dcdxInfo.setUpStatus("");
              String tysmsg =C.getString(C.getColumnIndex("tysmsg"));

              if(SqlHelper.isnotEmpty(tysmsg)) {
                  dcdxInfo.setUpStatus(tysmsg);
              }else{
                  dcdxInfo.setUpStatus("未上传");
              }

          }

        }

        dcdxInfo.setUid(id);
        dcdxInfo.setSex(sex);
        dcdxInfo.setName(ProjectUtil.tranName(id,name,phone));
        dcdxInfo.setImg1(img1);
        dcdxInfo.setImg2(img2);
        dcdxInfo.setTag(img3);
        dcdxInfo.setCz(ProjectUtil.tranWcPad(cz,pad));
        dcdxInfo.setStatus(userStatus);
        dcdxInfos.add(dcdxInfo);
      }
       SqlHelper.gbcursor(C);
       // Reuses the same filter and arguments without paging, so pagecount matches the rows the
       // filter can return. The where string starts with a space, so it joins onto "where"
       // correctly.
       total = SqlHelper.getsl(MainActivity.database, "select count(*) from V_调查对象表 where" + where, whereArgs);
      // Rounds up; for example, 61 rows give 3 pages, 60 give 2 and 0 give 0.
      if (total % pagesize > 0) {
        pagecount = total / pagesize + 1;
      } else {
        pagecount = total / pagesize;
      }
    }
    catch(Exception ex) {
      ex.printStackTrace();
      DialogUtils.showDialog(getContext(),ex.getMessage(),R.drawable.icon_tip);
    }

    return dcdxInfos;
  }


  @Override
  protected void initListeners() {

    mAdapter.setOnItemClickListener(new SmartViewHolder.OnItemClickListener() {
      @Override
      public void onItemClick(View itemView, int position) {
        // Position indexes dcdxInfos, which has to hold exactly the adapter's rows.
        DcdxInfo entity = dcdxInfos.get(position);
        currentDcdx=entity.getUid();
          startCheck(entity);
      }
    });

    mAdapter.setOnItemLongClickListener(new SmartViewHolder.OnItemLongClickListener() {
      @Override
      public void onItemLongClick(View itemView, int position) {
          DcdxInfo entity = dcdxInfos.get(position);
          currentDcdx=entity.getUid();
          mMenuPopupTo.showUp(itemView);
      }
    });

  }

  /**
   * The annotation requests the camera and storage permission groups before the body runs.
   */
  @Permission({Manifest.permission_group.CAMERA, Manifest.permission_group.STORAGE})
  private void startMain(DcdxInfo dcdxInfo) {
    List<MaterialSimpleListItem> items = new ArrayList<>();
    items.add(new MaterialSimpleListItem.Builder(getContext())
            .content("拍第一张")
            .icon(R.drawable.ic_expand_camera)
            .build());
    items.add(new MaterialSimpleListItem.Builder(getContext())
            .content("拍第二张")
            .icon(R.drawable.ic_expand_camera)
            .build());
    // The view entry appears only when at least one of the two pages has a stored file name.
    if(!StringUtils.isEmpty(dcdxInfo.getImg1())||!StringUtils.isEmpty(dcdxInfo.getImg2())) {
      items.add(new MaterialSimpleListItem.Builder(getContext())
              .content("查看知情同意书")
              .icon(R.drawable.ic_widget_imageview)
              .build());
    }
    MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(items);
    adapter.setOnItemClickListener(new MaterialSimpleListAdapter.OnItemClickListener() {
      @Override
      public void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem item) {
        if(item.getContent().equals("查看知情同意书"))
        {
                  startImageViews(dcdxInfo);

        }
        else

        {
        // The file name records which page was shot. onFragmentResult looks for "知情同意书1" or
        // "知情同意书2" in the returned path to choose the column; for example, uid A01 and the first
        // shot give "A01_知情同意书1.png".
        String filename = dcdxInfo.getUid() + (item.getContent().equals("拍第一张") ? "_知情同意书1.png" : "_知情同意书2.png");
        openNewPageForResult(CameraKitFragment.class, "filename", filename, TQ_GREQUEST_CODE);
        }
      }
    });
    new MaterialDialog.Builder(getContext())
            .title("选项")
            .negativeText("取消")
            .adapter(adapter, null)
            .show();

  }

  /**
   * Collects the signature, page one and page two, in that order, keeping only those with a stored
   * file name, and resolves each under ProjectUtil.getAzlyPath(). The viewer opens on the first
   * image found.
   */
  final void startImageViews(DcdxInfo dcdxInfo )
  {
    List<ImageViewInfo> img=new ArrayList<>();
    String filename="";
    if(!StringUtils.isEmpty(dcdxInfo.getTag())) {
         filename = ProjectUtil.getAzlyPath() + "/" + dcdxInfo.getTag();
         img.add(new ImageViewInfo(filename));
     }
     if(!StringUtils.isEmpty(dcdxInfo.getImg1())) {
       filename = ProjectUtil.getAzlyPath() + "/" + dcdxInfo.getImg1();
       img.add(new ImageViewInfo(filename));
     }
     if(!StringUtils.isEmpty(dcdxInfo.getImg2())) {
       filename = ProjectUtil.getAzlyPath() + "/" + dcdxInfo.getImg2();
      img.add(new ImageViewInfo(filename));
    }
    if(img.size()==0) {
      XToastUtils.info("没有知情同意书");
      return;
     }
      PreviewBuilder.from(getActivity())
              .setImgs(img)
              .setSingleFling(true)
              .setCurrentIndex(0)
              .setProgressColor(R.color.xui_config_color_main_theme)
              .setType(PreviewBuilder.IndicatorType.Number)
              .start();
  }

  /**
   * Only the positive button goes on to the photo options; the negative button just closes the
   * dialog.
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

  private void startCheck(DcdxInfo dcdxInfo) {
    // cz comes from ProjectUtil.tranWcPad in query; when it contains "已存在", a warning is shown
    // before the photo options.
    if (dcdxInfo.getCz().contains("已存在") ) {
      startDialog(dcdxInfo,"知情同意书在其他PAD存在，再录入将会重复，不建议打开!");
    } else {
      startMain(dcdxInfo);
    }


  }


  @SingleClick
  @OnClick({R.id.btn_scan })
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.btn_scan:
        CustomCaptureActivity.start(this,SCANNIN_GREQUEST_CODE, R.style.XQRCodeTheme_Custom);
        break;

    }
  }

  /**
   * The numbers passed to create are the popup widths.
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
      Utils.checkUpdate(getContext(),true);
    }

  }

  private void menuChangeTo(String menu) {
    // The delete page gets the subject code and this page's name joined by "&".
    String code=currentDcdx+ "&"+getPageName();
     if (menu.equals("删除问卷")) {
      openNewPageForResult(UMenu6_1Fragment.class, "code",code, MAIN_GREQUEST_CODE);
    }
     else if (menu.equals("重新上传照片")) {
      // Removes upload-log rows whose path contains the current code, then opens the file upload
      // page.
      MainActivity.database.execSQL("delete from 上传记录 where path like ?", new Object[]{"%" + currentDcdx + "%"});
      openNewPageForResult(UMenu3Fragment.class, false, MAIN_GREQUEST_CODE);
    }


  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    // The scanned text goes into the code box, whose watcher then reloads the list.
    if (requestCode == SCANNIN_GREQUEST_CODE && resultCode == Activity.RESULT_OK) {
      Bundle bundle = data.getExtras();
      String UTF_Str = bundle.getString("result_data");
      etCode.setText(UTF_Str);
    }
    if (requestCode == MAIN_GREQUEST_CODE) {
      initData();
    }
    super.onActivityResult(requestCode, resultCode, data);

  }

  @Override
  public void onFragmentResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == MAIN_GREQUEST_CODE) {
      initData();
    }
    // On a successful shot, inserts a new consent row for currentDcdx if none exists yet;
    // otherwise updates only the column for the shot page and sets zt to 0. Paths with neither
    // page marker are stored as the signature.
    if (requestCode == TQ_GREQUEST_CODE && resultCode == Activity.RESULT_OK) {


      String path = data.getStringExtra("path");
      String sql = "SELECT COUNT(*) FROM 知情同意书 WHERE 个人编码=?";
      if (SqlHelper.getsl(MainActivity.database, sql, new String[]{currentDcdx}) == 0) {
        // The same new id is stored in both gid and PC, and the start and end times both get the
        // current time.
        String gid = SqlHelper.guid();
        String ntime = DateUtils.getNowString(DateUtils.yyyyMMddHHmmss.get());
        ContentValues cv = new ContentValues();
        cv.put("个人编码", currentDcdx);
        cv.put("个人编码gid", currentDcdx);
        cv.put("调查开始时间", ntime);
        cv.put("调查结束时间", ntime);
        if(path.contains("知情同意书1"))
        {
         cv.put("第一张", new File(path).getName());
        }
          else if(path.contains("知情同意书2"))
            {
         cv.put("第二张", new File(path).getName());
        }
        else
            {
         cv.put("签名", new File(path).getName());
        }

        cv.put("gid", gid);
        cv.put("PC", gid);
        MainActivity.database.insert("知情同意书", null, cv);
          initData();
      }
      else
        {
          ContentValues cv = new ContentValues();
          if(path.contains("知情同意书1"))
          {
          cv.put("第一张", new File(path).getName());
          }
          else if(path.contains("知情同意书2"))
          {
          cv.put("第二张", new File(path).getName());
          }
          else
          {
          cv.put("签名", new File(path).getName());
          }
          cv.put("zt",0);

          MainActivity.database.update("知情同意书", cv,"个人编码=?", new String[]{currentDcdx});
          initData();



      }
       // Clears this subject's upload-log entries, so the changed photos are no longer recorded as
       // uploaded.
       MainActivity.database.execSQL("delete from 上传记录 where path like ?", new Object[]{"%" + currentDcdx + "%"});

   }
    super.onFragmentResult(requestCode, resultCode, data);

  }




}
