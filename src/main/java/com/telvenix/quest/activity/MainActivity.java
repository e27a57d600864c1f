/*
 * Sets up the app's main screen around a SQLite database kept on external storage. On create it
 * relaxes the main thread's StrictMode policy and checks four permissions. Once all four are held
 * it copies the bundled database file out if needed and opens it into the static database field.
 * It then migrates the schema, builds the sliding drawer and the bottom tabs, and launches
 * LoginActivity. The order database, drawer, tabs is required: a missing database stops setup
 * early, and the tab listener uses the drawer adapter. Drawer rows and tabs share the POS_ index
 * constants, so each can select the other.
 */
package com.telvenix.quest.activity;

import android.Manifest;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.xuexiang.xui.utils.ResUtils;
import com.xuexiang.xui.utils.ThemeUtils;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.dialog.DialogLoader;
import com.xuexiang.xutil.XUtil;
import com.xuexiang.xutil.app.ActivityUtils;
import com.xuexiang.xutil.common.ClickUtils;
import com.yarolegovich.slidingrootnav.SlidingRootNav;
import com.yarolegovich.slidingrootnav.SlidingRootNavBuilder;
import com.yarolegovich.slidingrootnav.callback.DragStateListener;
import com.telvenix.quest.R;
import com.telvenix.quest.adapter.menu.DrawerAdapter;
import com.telvenix.quest.adapter.menu.DrawerItem;
import com.telvenix.quest.adapter.menu.SimpleItem;
import com.telvenix.quest.adapter.menu.SpaceItem;
import com.telvenix.quest.base.BaseActivity;
import com.telvenix.quest.fragment.AboutFragment;
import com.telvenix.quest.fragment.ComponentsFragment;
import com.telvenix.quest.fragment.UtilitiesFragment;
import com.telvenix.quest.fragment.homes.HomeTotal1Fragment;
import com.telvenix.quest.utils.DialogUtils;
import com.telvenix.quest.utils.ProjectUtil;
import com.telvenix.quest.utils.SettingSPUtils;
import com.telvenix.quest.utils.Utils;
import com.telvenix.quest.utils.XToastUtils;
import com.telvenix.quest.utils.socket.SqlHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 首页选项卡
 *
 */
public class MainActivity extends BaseActivity implements DrawerAdapter.OnItemSelectedListener, EasyPermissions.PermissionCallbacks {

    /**
     * Handle shared by the whole process, filled by getInstance. It stays null when UnpackDB
     * fails, and both setup paths test it before building any UI.
     */
    public static SQLiteDatabase database;
    /**
     * Identifier for this device. It comes from Build.SERIAL, or from the macguid table when the
     * serial contains "unknown" or is empty, so a generated value is reused on later launches.
     */
    public static String mac;


    @BindView(R.id.tabs)
    TabLayout mTabLayout;
    private SlidingRootNav mSlidingRootNav;

    private DrawerAdapter mAdapter;
    private String[] mMenuTitles;
    private Drawable[] mMenuIcons;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the main thread do disk work, such as the file copy and schema statements below,
        // without StrictMode flagging it. The check limits this to API levels above GINGERBREAD.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // All remaining setup goes through here. When permissions are missing it is deferred until
        // onPermissionsGranted.
        checkPermission();
    }

    /**
     * Every entry must be granted. A partial grant is treated as missing in both checkPermission
     * and onPermissionsGranted.
     */
    private static final String[] PERMS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};

    public void checkPermission() {
        if (EasyPermissions.hasPermissions(this, PERMS)) {
            initDataBase();
            // A null handle means UnpackDB already showed an error dialog. Returning here leaves
            // the screen without a drawer or tabs.
            if (database == null) {
                return;
            }
            initSlidingMenu();
            initViews();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "系统需要使用以下权限，请允许", 0, PERMS);
        }
    }



    /**
     * Opens the copied file lazily and returns the cached handle on later calls. No create flag is
     * passed, so the file must already exist; that is why UnpackDB copies it before calling here.
     * NO_LOCALIZED_COLLATORS skips the locale setup, so the file needs no android_metadata table.
     */
    public  static SQLiteDatabase  getInstance()
    {
        if(database==null){
            synchronized (SQLiteDatabase.class){
                String dbPath= Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+ProjectUtil.azlj+"/";
                database =SQLiteDatabase.openDatabase(dbPath + "tnb18.db", null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            }
        }

        return  database;
    }

    /**
     * Requires an open handle. It closes that handle and opens a new one on the same path, so any
     * code still holding the old reference must read the field or call getInstance again.
     */
    public static void resetDatabase()
    {
        database.close();
        database=null;
        getInstance();
    }


    /**
     * Starts LoginActivity on top of this one after the tabs exist, so the main screen sits
     * beneath the login screen.
     */
    private void initViews() {
        initTab();
        Utils.checkUpdate(this,false);
        ActivityUtils.startActivity(LoginActivity.class);
    }


    /**
     * Tabs are added in index order 0, 1, 2 to match POS_COMPONENTS, POS_TOTALS and POS_UTILITIES.
     * The listener is attached after the default switchPage, so the automatic selection of the
     * first tab does not reach it.
     */
    private void initTab() {

        TabLayout.Tab component = mTabLayout.newTab();
        component.setText("首页");
        component.setIcon(R.drawable.selector_icon_tabbar_component);
        mTabLayout.addTab(component);

        TabLayout.Tab total = mTabLayout.newTab();
        total.setText("统计");
        total.setIcon(R.drawable.selector_icon_tabbar_component);
        mTabLayout.addTab(total);

        TabLayout.Tab util = mTabLayout.newTab();
        util.setText("菜单");
        util.setIcon(R.drawable.selector_icon_tabbar_util);
        mTabLayout.addTab(util);

        WidgetUtils.setTabLayoutTextFont(mTabLayout);
        /** 默认切换的页面 */
        switchPage(ComponentsFragment.class);

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Home and menu tabs swap the embedded fragment and move the drawer highlight to
                // the same index. The statistics tab opens HomeTotal1Fragment as a separate page
                // and puts the highlight back on the home row. onTabReselected is empty, so
                // tapping a tab that is already selected does nothing.
                switch (tab.getPosition()) {
                    case POS_COMPONENTS:
                        mAdapter.setSelected(tab.getPosition());
                        switchPage(ComponentsFragment.class);
                        break;
                    case POS_TOTALS:
                        mAdapter.setSelected(POS_COMPONENTS);
                        openNewPage(HomeTotal1Fragment.class);
                        break;
                    case POS_UTILITIES:
                        mAdapter.setSelected(tab.getPosition());
                        switchPage(UtilitiesFragment.class);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }



    /**
     * Order matters: the file is unpacked and opened, the device id is resolved, then each
     * migration runs in its own try block, so one failing statement does not stop the ones after
     * it.
     */
    private void initDataBase() {
        UnpackDB();
        if (database == null) {
            // 数据库没能解包：只显示出错的提示
            return;
        }
        mac = Build.SERIAL;
        if (mac.contains("unknown") || SqlHelper.isEmpty(mac)) {
            // The macguid table is created if absent. A stored id is then tried before a new one
            // is made.
            database.execSQL("CREATE TABLE IF NOT EXISTS macguid(个人编码 varchar(200))");
            mac = SqlHelper.getstring(database, "select 个人编码 from macguid");
            // When the stored value is also unusable, a new guid is generated and inserted, so the
            // next launch finds it in macguid.
            if (mac.contains("unknown") || SqlHelper.isEmpty(mac))
            {
                mac = SqlHelper.guid();
                database.execSQL("insert into macguid(个人编码)values('" + mac + "')");
            }


        }
        // When iscz returns false for this sqlite_master lookup of lywj, the table is created. Any
        // file at ProjectUtil.getAzlyPath() is then renamed with "bak" and a 12-digit yyMMddHHmmss
        // stamp appended. The table exists afterwards, so this branch runs once per database file.
        if(!SqlHelper.iscz(database,"select name from sqlite_master where type ='table' and name ='lywj'"))  {
            database.execSQL("CREATE TABLE IF NOT EXISTS lywj(个人编码 varchar(200))");
            File mFile=new File(ProjectUtil.getAzlyPath());
            if(mFile.exists()) {
                Date date = new Date();
                SimpleDateFormat dateFm = new SimpleDateFormat("yyMMddHHmmss");
                String pathBak = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ProjectUtil.azly+"bak"+ dateFm.format(date);
                File newFile = new File(pathBak);
                mFile.renameTo(newFile);

            }}

        // The ALTER raises once zt already exists. The empty catch lets every launch after the
        // first continue past it.
        try {
            database.execSQL("alter table 上传记录 add zt INT DEFAULT '0';");
            database.execSQL("CREATE TABLE IF NOT EXISTS pwd (pwd VARCHAR(100));");
        }catch (Exception ex) {}

        // The brackets quote trigger names that are SQL keywords. IF EXISTS makes both drops
        // harmless on a database that lacks them.
        try {
            database.execSQL("drop Trigger if exists [insert];");
            database.execSQL("drop Trigger if exists [update];");
        }catch (Exception ex) {}


        try {

            // Uses gid as its primary key, zt defaulting to 0 and ctime defaulting to local time.
            // Both views below read this table, so it is created before them.
            database.execSQL("create table if not exists 血压复测第二次 (\n" +
                    "  PAD名称 VARCHAR(100),\n" +
                    "  个人编码 VARCHAR(100),\n" +
                    "  个人编码gid VARCHAR(100),\n" +
                    "  题进度 VARCHAR(100),\n" +
                    "  调查开始时间 VARCHAR(100),\n" +
                    "  调查结束时间 VARCHAR(100),\n" +
                    "  gid VARCHAR(50),\n" +
                    "  zt INT DEFAULT '0',\n" +
                    "  PC VARCHAR(50),\n" +
                    "  ctime VARCHAR(50) DEFAULT ( DATETIME( CURRENT_TIMESTAMP, 'localtime' ) ),\n" +
                    "  ztmsg VARCHAR(100),\n" +
                    "  PRIMARY KEY (gid)\n" +
                    ");");
        }catch (Exception ex) {
            ex.printStackTrace();
        }

        try {

            // Views are dropped and recreated on every start, so the definitions here replace
            // whatever the file held. Each row stands for one record with zt = '0' under a
            // category label. UNION drops duplicate rows: a subject with two zt = '0' rows in 学生首页
            // and one in 学生第六部分 yields a single ('1', 个人编码, '学生问卷') row.
            database.execSQL("DROP VIEW IF EXISTS V_是否上传");
            database.execSQL("CREATE VIEW V_是否上传 AS SELECT '1' AS 数量, 个人编码,'学生问卷' AS 类型 FROM 学生第一至三部分 WHERE zt = '0'\n" +
                    "UNION SELECT '1', 个人编码,'学生问卷' AS 类型 FROM 学生第四至五部分 WHERE zt = '0'\n" +
                    "UNION SELECT '1', 个人编码,'学生问卷' AS 类型 FROM 学生第六部分 WHERE zt = '0'\n" +
                    "UNION SELECT '1', 个人编码,'学生问卷' AS 类型 FROM 学生第七至八部分 WHERE zt = '0'\n" +
                    "UNION SELECT '1', 个人编码,'学生问卷' AS 类型 FROM 学生第九至十部分 WHERE zt = '0'\n" +
                    "UNION SELECT '1', 个人编码,'学生问卷' AS 类型 FROM 学生首页 WHERE zt = '0'\n" +
                    "\n" +
                    "UNION SELECT '1', 个人编码,'学校问卷' AS 类型 FROM 学校第一至第三部分 WHERE zt = '0'\n" +
                    "UNION SELECT '1', 个人编码,'学校问卷' AS 类型 FROM 学校第四至第七部分 WHERE zt = '0'\n" +
                    "UNION SELECT '1', 个人编码,'学校问卷' AS 类型 FROM 学校首页 WHERE zt = '0'\n" +
                    "\n" +
                    "UNION SELECT '1', 个人编码,'脊柱侧凸' AS 类型 FROM 脊柱侧凸 WHERE zt = '0'\n" +
                    "UNION SELECT '1', 个人编码,'脊柱检查' AS 类型 FROM 脊柱检查 WHERE zt = '0'\n" +
                    "\n" +
                    "UNION SELECT '1', 个人编码,'身体测量记录' AS 类型 FROM 身体测量记录 WHERE zt = '0'\n" +
                    "UNION SELECT '1', 个人编码,'身体测量腰围记录' AS 类型 FROM 身体测量腰围记录 WHERE zt = '0'\n" +
                    "UNION SELECT '1', 个人编码,'血压和心率测量记录' AS 类型 FROM 血压和心率测量记录 WHERE zt = '0'\n" +
                    "UNION SELECT '1', 个人编码,'血压复测' AS 类型 FROM 血压复测 WHERE zt = '0'\n" +
                    "UNION SELECT '1', 个人编码,'血压复测第二次' AS 类型 FROM 血压复测第二次 WHERE zt = '0'\n" +
                    "UNION SELECT '1', 个人编码,'视力检查' AS 类型 FROM 视力检查 WHERE zt = '0'\n" +
                    "\n" +
                    "UNION SELECT '1', 个人编码,'家长问卷' AS 类型 FROM 家长问卷 WHERE zt = '0'\n" +
                    "\n" +
                    "UNION SELECT '1', 个人编码,'知情同意书' AS 类型 FROM 知情同意书 WHERE zt = '0'");

        }catch (Exception ex) {
            ex.printStackTrace();
        }



        try {
            database.execSQL("DROP VIEW IF EXISTS V_调查对象表");
            // Gives one status per record table for each row of 调查对象表: '已完成' when the end time is
            // non-empty, '未完成' when only the start time is set, and '无' when neither is. The
            // student questionnaire counts as done when 是否参加调查 is '1' or 学生第九至十部分 has an end time;
            // otherwise it shows 当前进度 or '无'. Each *上传 column counts matching rows in v_是否上传.
            // Because that view collapses duplicates, each count is 0 or 1.
            database.execSQL("CREATE VIEW V_调查对象表 AS SELECT a.*,\n" +
                    "\n" +
                    "m.ztmsg as jjmsg,\n" +
                    "f.ztmsg as jcmsg,\n" +
                    "g.ztmsg as stmsg,\n" +
                    "l.ztmsg as ywmsg,\n" +
                    "h.ztmsg as xymsg,\n" +
                    "i.ztmsg as slmsg,\n" +
                    "j.ztmsg as jzmsg,\n" +
                    "k.ztmsg as tysmsg,\n" +
                    "n.ztmsg as sfmsg,\n" +
                    "o.ztmsg as sf2msg,\n" +
                    "k.签名,\n" +
                    "k.第一张,\n" +
                    "k.第二张,\n" +
                    "b.是否参加调查,\n" +
                    "m.state,\n" +
                    "\n" +
                    "CASE WHEN b.是否参加调查='1' THEN '已完成' WHEN IFNULL(c.调查结束时间, '')='' THEN IFNULL(b.当前进度, '无') ELSE '已完成' END AS 学生问卷完成,\n" +
                    "CASE IFNULL(m.调查结束时间, '') WHEN '' THEN(CASE IFNULL(m.调查开始时间, '') WHEN '' THEN '无' ELSE '未完成' END) ELSE '已完成' END AS 脊柱检查完成,\n" +
                    "CASE IFNULL(f.调查结束时间, '') WHEN '' THEN(CASE IFNULL(f.调查开始时间, '') WHEN '' THEN '无' ELSE '未完成' END) ELSE '已完成' END AS 脊柱侧凸完成,\n" +
                    "CASE IFNULL(g.调查结束时间, '') WHEN '' THEN(CASE IFNULL(g.调查开始时间, '') WHEN '' THEN '无' ELSE '未完成' END) ELSE '已完成' END AS 身体测量记录完成,\n" +
                    "CASE IFNULL(l.调查结束时间, '') WHEN '' THEN(CASE IFNULL(l.调查开始时间, '') WHEN '' THEN '无' ELSE '未完成' END) ELSE '已完成' END AS 身体测量腰围记录完成,\n" +
                    "CASE IFNULL(h.调查结束时间, '') WHEN '' THEN(CASE IFNULL(h.调查开始时间, '') WHEN '' THEN '无' ELSE '未完成' END) ELSE '已完成' END AS 血压和心率测量记录完成,\n" +
                    "CASE IFNULL(n.调查结束时间, '') WHEN '' THEN(CASE IFNULL(n.调查开始时间, '') WHEN '' THEN '无' ELSE '未完成' END) ELSE '已完成' END AS 血压复测完成,\n" +
                    "CASE IFNULL(o.调查结束时间, '') WHEN '' THEN(CASE IFNULL(o.调查开始时间, '') WHEN '' THEN '无' ELSE '未完成' END) ELSE '已完成' END AS 血压复测第二次完成,\n" +
                    "CASE IFNULL(i.调查结束时间, '') WHEN '' THEN(CASE IFNULL(i.调查开始时间, '') WHEN '' THEN '无' ELSE '未完成' END) ELSE '已完成' END AS 视力检查完成,\n" +
                    "CASE IFNULL(j.调查结束时间, '') WHEN '' THEN(CASE IFNULL(j.调查开始时间, '') WHEN '' THEN '无' ELSE '未完成' END) ELSE '已完成' END AS 家长问卷完成,\n" +
                    "CASE IFNULL(k.调查结束时间, '') WHEN '' THEN(CASE IFNULL(k.调查开始时间, '') WHEN '' THEN '无' ELSE '未完成' END) ELSE '已完成' END AS 知情同意书完成,\n" +
                    "\n" +
                    "IFNULL((SELECT COUNT(数量) AS 数量 FROM v_是否上传 WHERE 类型='学生问卷' and 个人编码=a.个人编码 and 数量<>'0'),'') AS 学生问卷上传,\n" +
                    "IFNULL((SELECT COUNT(数量) AS 数量 FROM v_是否上传 WHERE 类型='脊柱检查' and 个人编码=a.个人编码 and 数量<>'0'),'') AS 脊柱检查上传,\n" +
                    "IFNULL((SELECT COUNT(数量) AS 数量 FROM v_是否上传 WHERE 类型='脊柱侧凸' and 个人编码=a.个人编码 and 数量<>'0'),'') AS 脊柱侧凸上传,\n" +
                    "IFNULL((SELECT COUNT(数量) AS 数量 FROM v_是否上传 WHERE 类型='身体测量记录' and 个人编码=a.个人编码 and 数量<>'0'),'') AS 身体测量记录上传,\n" +
                    "IFNULL((SELECT COUNT(数量) AS 数量 FROM v_是否上传 WHERE 类型='身体测量腰围记录' and 个人编码=a.个人编码 and 数量<>'0'),'') AS 身体测量腰围记录上传,\n" +
                    "IFNULL((SELECT COUNT(数量) AS 数量 FROM v_是否上传 WHERE 类型='血压和心率测量记录' and 个人编码=a.个人编码 and 数量<>'0'),'') AS 血压和心率测量记录上传,\n" +
                    "IFNULL((SELECT COUNT(数量) AS 数量 FROM v_是否上传 WHERE 类型='血压复测' and 个人编码=a.个人编码 and 数量<>'0'),'') AS 血压复测上传,\n" +
                    "IFNULL((SELECT COUNT(数量) AS 数量 FROM v_是否上传 WHERE 类型='血压复测第二次' and 个人编码=a.个人编码 and 数量<>'0'),'') AS 血压复测第二次上传,\n" +
                    "IFNULL((SELECT COUNT(数量) AS 数量 FROM v_是否上传 WHERE 类型='视力检查' and 个人编码=a.个人编码 and 数量<>'0'),'') AS 视力检查上传,\n" +
                    "IFNULL((SELECT COUNT(数量) AS 数量 FROM v_是否上传 WHERE 类型='家长问卷' and 个人编码=a.个人编码 and 数量<>'0'),'') AS 家长问卷上传,\n" +
                    "IFNULL((SELECT COUNT(数量) AS 数量 FROM v_是否上传 WHERE 类型='知情同意书' and 个人编码=a.个人编码 and 数量<>'0'),'') AS 知情同意书上传\n" +
                    "\n" +
                    "FROM 调查对象表 a\n" +
                    "LEFT JOIN 学生首页 b ON a.个人编码 = b.个人编码\n" +
                    "LEFT JOIN 学生第九至十部分 c ON a.个人编码 = c.个人编码\n" +
                    "LEFT JOIN 脊柱检查 m ON a.个人编码 = m.个人编码\n" +
                    "LEFT JOIN 脊柱侧凸 f ON a.个人编码 = f.个人编码\n" +
                    "LEFT JOIN 身体测量记录 g ON a.个人编码 = g.个人编码\n" +
                    "LEFT JOIN 身体测量腰围记录 l ON a.个人编码 = l.个人编码\n" +
                    "LEFT JOIN 血压和心率测量记录 h ON a.个人编码 = h.个人编码\n" +
                    "LEFT JOIN 视力检查 i ON a.个人编码 = i.个人编码\n" +
                    "LEFT JOIN 家长问卷 j ON a.个人编码 = j.个人编码\n" +
                    "LEFT JOIN 知情同意书 k ON a.个人编码 = k.个人编码\n" +
                    "LEFT JOIN 血压复测 n ON a.个人编码 = n.个人编码\n" +
                    "LEFT JOIN 血压复测第二次 o ON a.个人编码 = o.个人编码");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {

            // Created before V_学校问卷, which selects from it.
            database.execSQL("create table if not exists 学校信息表 (\n" +
                    "  PAD名称 VARCHAR(100),\n" +
                    "  个人编码 VARCHAR(100),\n" +
                    "  个人编码gid VARCHAR(100),\n" +
                    "  题进度 VARCHAR(100),\n" +
                    "  调查开始时间 VARCHAR(100),\n" +
                    "  调查结束时间 VARCHAR(100),\n" +
                    "  gid VARCHAR(50),\n" +
                    "  zt INT DEFAULT '0',\n" +
                    "  PC VARCHAR(50),\n" +
                    "  ctime VARCHAR(50) DEFAULT ( DATETIME( CURRENT_TIMESTAMP, 'localtime' ) ),\n" +
                    "  监测点代码 VARCHAR(100),\n" +
                    "  监测点名称 VARCHAR(100),\n" +
                    "  学校编码 VARCHAR(100),\n" +
                    "  学校名称 VARCHAR(100),\n" +
                    "  学校代码 VARCHAR(100),\n" +
                    "  类型 VARCHAR(100),\n" +
                    "  学校问卷完成PAD VARCHAR(100),\n" +
                    "  PRIMARY KEY (gid)\n" +
                    ");");
        }catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            database.execSQL("DROP VIEW IF EXISTS V_学校问卷");
            // One row per school, exposing 学校编码 as 个人编码 so it lines up with the upload view. The
            // status is '已完成' when 学校第四至第七部分 has an end time; otherwise it is 学校首页's 当前进度, or '无'.
            database.execSQL("CREATE VIEW V_学校问卷 AS SELECT a.监测点代码,a.监测点名称,a.学校编码,a.学校名称,a.学校编码 as 个人编码,a.学校问卷完成PAD,\n" +
                    "\n" +
                    "CASE IFNULL(e.调查结束时间, '') WHEN '' THEN IFNULL(d.当前进度, '无') ELSE '已完成' END AS 学校问卷完成,\n" +
                    "IFNULL((SELECT COUNT(数量) AS 数量 FROM v_是否上传 WHERE 类型='学校问卷' and 个人编码=a.学校编码 and 数量<>'0'),'') AS 学校问卷上传\n" +
                    "\n" +
                    "FROM 学校信息表 a\n" +
                    "LEFT JOIN 学校首页 d ON a.学校编码 = d.个人编码\n" +
                    "LEFT JOIN 学校第四至第七部分 e ON a.学校编码 = e.个人编码");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }



    /**
     * Copies R.raw.tnb18 into the external folder when the folder or the file is missing, then
     * opens it. On a failed copy it shows a dialog and returns without opening, which leaves
     * database null for the callers. mkdir creates only the last folder level.
     */
    private void UnpackDB() {
        String dbPath= Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+ProjectUtil.azlj+"/" ;
        Resources rou= getResources();
        final File dbwz = new File(dbPath );
        File dbw2z = new File(dbPath + "tnb18.db");
        if(dbwz.exists()&&dbw2z.exists())
        {

        }
        else {
            if (!dbwz.exists()) {
                dbwz.mkdir();
            }
            InputStream is = rou.openRawResource(R.raw.tnb18);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(dbPath + "tnb18.db");
                // Copies in 1024-byte chunks until read returns -1. A 2500-byte resource is
                // written as 1024, 1024 and 452 bytes.
                byte[] buffer = new byte[1024];
                int count = 0;
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.close();
                is.close();




            } catch (Exception e) {
                e.printStackTrace();
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    is.close();
                } catch (Exception ce) {
                }
                DialogUtils.showDialog(this, SqlHelper.r(e.getMessage()), R.drawable.icon_tip);
return;

            }

        }
        // Reached only when both paths already existed or the copy finished.
        getInstance();

    }

    /**
     * Each value indexes menu_titles, menu_icons and the drawer list. Index 4 is the SpaceItem, so
     * logout is 5 and both arrays need at least six entries. Values 0 to 2 also match tab
     * positions.
     */
    private static final int POS_COMPONENTS = 0;
    private static final int POS_TOTALS = 1;
    private static final int POS_UTILITIES = 2;
    private static final int POS_ABOUT = 3;
    private static final int POS_LOGOUT = 5;
    /**
     * These three helpers check for null because mSlidingRootNav stays unset until initSlidingMenu
     * runs. That never happens without all permissions and an open database.
     */
    public void openMenu(){
        if(mSlidingRootNav!=null){
            mSlidingRootNav.openMenu();
        }
    }
    public void closeMenu(){
        if(mSlidingRootNav!=null) {
            mSlidingRootNav.closeMenu();
        }
    }
    public boolean isMenuOpen(){
        if(mSlidingRootNav!=null){
            return mSlidingRootNav.isMenuOpened();
        }
        return  false;
    }
    /**
     * inject() wraps the activity content with the drawer layout. Only after that can findViewById
     * reach the list and the name label inside menu_left_drawer.
     */
    private void initSlidingMenu() {
        mMenuTitles = ResUtils.getStringArray(R.array.menu_titles);
        mMenuIcons = ResUtils.getDrawableArray(this, R.array.menu_icons);

        mSlidingRootNav = new SlidingRootNavBuilder(this)
                .withMenuOpened(false)
                .withContentClickableWhenMenuOpened(false)
                .withMenuLayout(R.layout.menu_left_drawer)
                .inject();

        mAdapter = new DrawerAdapter(Arrays.asList(
                createItemFor(POS_COMPONENTS).setChecked(true),
                createItemFor(POS_TOTALS),
                createItemFor(POS_UTILITIES),
                createItemFor(POS_ABOUT),
                new SpaceItem(48),
                createItemFor(POS_LOGOUT)
        ));
        mAdapter.setListener(this);

        RecyclerView list = findViewById(R.id.list);
        list.setNestedScrollingEnabled(false);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(mAdapter);

        // Starts with the home row highlighted to match the default page. Unlocking allows the
        // drawer to be opened by swiping.
        mAdapter.setSelected(POS_COMPONENTS);
        // 打开菜单手势的锁定
        mSlidingRootNav.setMenuLocked(false);
        mSlidingRootNav.getLayout().addDragStateListener(new DragStateListener() {
            @Override
            public void onDragStart() {}
            @Override
            public void onDragEnd(boolean isMenuOpened) {}
        });

        // Shows the login user name read from SettingSPUtils at the time the drawer is built.
        TextView tvName = mSlidingRootNav.getLayout().findViewById(R.id.tv_name);
        tvName.setText(SettingSPUtils.getInstance().getLoginUser());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Hands the result to EasyPermissions, which then calls onPermissionsGranted,
        // onPermissionsDenied, or both.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }


    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // EasyPermissions can report a partial grant here as well as calling the denied callback,
        // so the full set is checked again before setup. The steps after this mirror
        // checkPermission.
        if (!EasyPermissions.hasPermissions(this, PERMS)) {
            // 只允许了部分权限：onPermissionsDenied 退出程序
            return;
        }
        initDataBase();
        if (database == null) {
            return;
        }
        initSlidingMenu();
        initViews();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Any refused permission ends the app, because nothing works without the database on
        // external storage.
        XUtil.exitApp();
    }

    @Override
    public void onItemSelected(int position) {
        // Home and menu rows select the tab at the same index. That fires the tab listener, which
        // swaps the fragment, and then the drawer closes. Statistics and about open separate pages
        // and leave the drawer as it is. Logout exits only after the yes button in the confirm
        // dialog.
        switch (position) {
            case POS_COMPONENTS:
            case POS_UTILITIES:
                if (mTabLayout != null) {
                    // getTabAt uses the drawer position directly, which works only because rows 0
                    // and 2 match tab positions 0 and 2.
                    TabLayout.Tab tab = mTabLayout.getTabAt(position);
                    if (tab != null) {
                        tab.select();
                    }
                }
                mSlidingRootNav.closeMenu();
                break;
            case POS_TOTALS:
                openNewPage(HomeTotal1Fragment.class);
                break;


            case POS_ABOUT:
                openNewPage(AboutFragment.class);
                break;
            case POS_LOGOUT:
                DialogLoader.getInstance().showConfirmDialog(this,
                        getString(R.string.lab_logout_confirm),
                        getString(R.string.lab_yes), (dialog, which) -> {
                            dialog.dismiss();
                            XUtil.exitApp();
                        },
                        getString(R.string.lab_no), (dialog, which) -> {
                            dialog.dismiss();
                        }
                );
                break;
            default:
                break;
        }
    }

    private DrawerItem createItemFor(int position) {
        // The position indexes both resource arrays. Unselected rows use the theme's content text
        // color and selected rows use colorAccent, for both icon and text.
        return new SimpleItem(mMenuIcons[position], mMenuTitles[position])
                .withIconTint(ThemeUtils.resolveColor(this, R.attr.xui_config_color_content_text))
                .withTextTint(ThemeUtils.resolveColor(this, R.attr.xui_config_color_content_text))
                .withSelectedIconTint(ThemeUtils.resolveColor(this, R.attr.colorAccent))
                .withSelectedTextTint(ThemeUtils.resolveColor(this, R.attr.colorAccent));
    }

    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event) {
        // Back first closes an open drawer. Otherwise the first press shows a toast, and a second
        // press within 2000 ms exits the app. Returning true consumes the key, so the default
        // finish never runs.
        if (((keyCode == KeyEvent.KEYCODE_BACK))) {
            if(isMenuOpen()){
                closeMenu();
            }
            else {
                ClickUtils.exitBy2Click(2000, new ClickUtils.OnClick2ExitListener() {

                    @Override
                    public void onRetry() {
                        XToastUtils.toast("再按一次退出程序");
                    }

                    @Override
                    public void onExit() {
                        XUtil.exitApp();
                    }
                });
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean isSupportSlideBack() {
        return false;
    }
}
