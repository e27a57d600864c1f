/*
 * Holds the app's page registry as a lazily created singleton. The private constructor fills lists
 * of PageInfo entries, each pairing a display name with a fragment class name, a JSON parameter
 * string, a transition animation and either an icon resource id or -1. mPages receives the
 * navigable pages. mExpands and mUtils receive menu entries, each also added to mPages with the
 * same arguments. The getters hand out the lists themselves, so changes made through one caller
 * are seen by every later caller of getInstance.
 */
package com.xuexiang.xpage;

import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xpage.model.PageInfo;
import com.telvenix.quest.R;

import java.util.ArrayList;
import java.util.List;

public class AppPageConfig {

    /**
     * Set on the first getInstance call and never reset afterwards.
     */
    private static AppPageConfig sInstance;

    //Pages页面，用于管理页面的导航
    private List<PageInfo> mPages = new ArrayList<>();
    //Components组件
    private List<PageInfo> mComponents = new ArrayList<>();
    //Expands拓展，用于管理拓展功能
    private List<PageInfo> mExpands = new ArrayList<>();
    //Utilities工具，用于管理工具类功能
    private List<PageInfo> mUtils = new ArrayList<>();

    /**
     * The second null check inside the class lock stops a thread that waited on the lock from
     * building another instance after the first thread has already set sInstance.
     */
    public static AppPageConfig getInstance() {
        if (sInstance == null) {
            synchronized (AppPageConfig.class) {
                if (sInstance == null) {
                    sInstance = new AppPageConfig();
                }
            }
        }
        return sInstance;
    }

    /**
     * Runs once per singleton. Each list keeps the order of the add calls below, so moving a line
     * changes that entry's position for anything that walks the list.
     */
    private AppPageConfig() {
        // Almost every entry passes the same parameter JSON, {"":""}. Entries without a menu icon
        // pass -1 where menu entries pass an R.mipmap or R.drawable id.
        mPages.add(new PageInfo("Login1Fragment","com.telvenix.quest.fragment.Login1Fragment","{\"\":\"\"}",CoreAnim.none, -1));

        mPages.add(new PageInfo("拍摄","com.telvenix.quest.fragment.expands.camera.CameraKitFragment","{\"\":\"\"}",CoreAnim.slide, -1));
        mPages.add(new PageInfo("自定义二维码扫描","com.telvenix.quest.fragment.expands.qrcode.CustomCaptureFragment","{\"\":\"\"}",CoreAnim.none, -1));

        // The single expand-menu entry is registered again in mPages on the next add, with
        // identical arguments.
        mExpands.add(new PageInfo("占位","com.telvenix.quest.fragment.expands.EMenu1Fragment","{\"\":\"\"}",CoreAnim.slide, R.mipmap.icon_menu_ys));

        mPages.add(new PageInfo("占位","com.telvenix.quest.fragment.expands.EMenu1Fragment","{\"\":\"\"}",CoreAnim.slide, R.mipmap.icon_menu_ys));

        mPages.add(new PageInfo("血液样本","com.telvenix.quest.fragment.ExpandsFragment","{\"\":\"\"}",CoreAnim.none, -1));
        mPages.add(new PageInfo("首页","com.telvenix.quest.fragment.ComponentsFragment","{\"\":\"\"}",CoreAnim.none, -1));

        // These form pages open with the present animation, unlike the slide used by the menu
        // pages and the none or fade used by the top-level pages.
        mPages.add(new PageInfo("视力检查","com.telvenix.quest.fragment.homes.HomeDcdx5Fragment","{\"\":\"\"}",CoreAnim.present, -1));
        mPages.add(new PageInfo("血压和心率测量记录","com.telvenix.quest.fragment.homes.HomeDcdx4Fragment","{\"\":\"\"}",CoreAnim.present, -1));
        mPages.add(new PageInfo("身体测量记录","com.telvenix.quest.fragment.homes.HomeDcdx3Fragment","{\"\":\"\"}",CoreAnim.present, -1));
        mPages.add(new PageInfo("学校问卷","com.telvenix.quest.fragment.homes.HomeDcdx9Fragment","{\"\":\"\"}",CoreAnim.present, -1));
        mPages.add(new PageInfo("脊柱侧凸","com.telvenix.quest.fragment.homes.HomeDcdx10Fragment","{\"\":\"\"}",CoreAnim.present, -1));

        mPages.add(new PageInfo("身体测量腰围记录","com.telvenix.quest.fragment.homes.HomeDcdx8Fragment","{\"\":\"\"}",CoreAnim.present, -1));
        mPages.add(new PageInfo("血压复测第一次","com.telvenix.quest.fragment.homes.HomeDcdx11Fragment","{\"\":\"\"}",CoreAnim.present, -1));
        mPages.add(new PageInfo("血压复测第二次","com.telvenix.quest.fragment.homes.HomeDcdx12Fragment","{\"\":\"\"}",CoreAnim.present, -1));
        mPages.add(new PageInfo("数据统计","com.telvenix.quest.fragment.homes.HomeTotal1Fragment","{\"\":\"\"}",CoreAnim.present, -1));
        mPages.add(new PageInfo("学生问卷","com.telvenix.quest.fragment.homes.HomeDcdx1Fragment","{\"\":\"\"}",CoreAnim.present, -1));
        mPages.add(new PageInfo("家长问卷","com.telvenix.quest.fragment.homes.HomeDcdx6Fragment","{\"\":\"\"}",CoreAnim.present, -1));
        mPages.add(new PageInfo("脊柱检查","com.telvenix.quest.fragment.homes.HomeDcdx7Fragment","{\"\":\"\"}",CoreAnim.present, -1));
        mPages.add(new PageInfo("知情同意书","com.telvenix.quest.fragment.homes.HomeDcdx0Fragment","{\"\":\"\"}",CoreAnim.present, -1));

        // Each mUtils add here is followed by an mPages add with the same arguments, ten pairs in
        // all.
        mUtils.add(new PageInfo("下载数据","com.telvenix.quest.fragment.utils.UMenu1Fragment","{\"\":\"\"}",CoreAnim.slide, R.mipmap.icon_menu_xz));
        mPages.add(new PageInfo("下载数据","com.telvenix.quest.fragment.utils.UMenu1Fragment","{\"\":\"\"}",CoreAnim.slide, R.mipmap.icon_menu_xz));
        mPages.add(new PageInfo("删除上传重复问卷","com.telvenix.quest.fragment.utils.UMenu6_2Fragment","{\"\":\"\"}",CoreAnim.slide, -1));
        mUtils.add(new PageInfo("升级到正式版","com.telvenix.quest.fragment.utils.UMenu7Fragment","{\"\":\"\"}",CoreAnim.slide, R.mipmap.icon_menu_bb));
        mPages.add(new PageInfo("升级到正式版","com.telvenix.quest.fragment.utils.UMenu7Fragment","{\"\":\"\"}",CoreAnim.slide, R.mipmap.icon_menu_bb));

        mUtils.add(new PageInfo("删除问卷","com.telvenix.quest.fragment.utils.UMenu6_0Fragment","{\"\":\"\"}",CoreAnim.slide, R.mipmap.icon_menu_sc));
        mPages.add(new PageInfo("删除问卷","com.telvenix.quest.fragment.utils.UMenu6_0Fragment","{\"\":\"\"}",CoreAnim.slide, R.mipmap.icon_menu_sc));
        mUtils.add(new PageInfo("检查更新","com.telvenix.quest.fragment.utils.UMenu7_1Fragment","{\"\":\"\"}",CoreAnim.slide, R.mipmap.icon_menu_gx));
        mPages.add(new PageInfo("检查更新","com.telvenix.quest.fragment.utils.UMenu7_1Fragment","{\"\":\"\"}",CoreAnim.slide, R.mipmap.icon_menu_gx));
        mUtils.add(new PageInfo("修改编号","com.telvenix.quest.fragment.utils.UMenu5Fragment","{\"\":\"\"}",CoreAnim.slide, R.mipmap.icon_menu_xg));
        mPages.add(new PageInfo("修改编号","com.telvenix.quest.fragment.utils.UMenu5Fragment","{\"\":\"\"}",CoreAnim.slide, R.mipmap.icon_menu_xg));
        mUtils.add(new PageInfo("上传数据","com.telvenix.quest.fragment.utils.UMenu2Fragment","{\"\":\"\"}",CoreAnim.slide, R.mipmap.icon_menu_up));
        mPages.add(new PageInfo("上传数据","com.telvenix.quest.fragment.utils.UMenu2Fragment","{\"\":\"\"}",CoreAnim.slide, R.mipmap.icon_menu_up));
        mPages.add(new PageInfo("删除指定编码问卷","com.telvenix.quest.fragment.utils.UMenu6_1Fragment","{\"\":\"\"}",CoreAnim.slide, -1));
        mUtils.add(new PageInfo("上传文件","com.telvenix.quest.fragment.utils.UMenu3Fragment","{\"\":\"\"}",CoreAnim.slide, R.mipmap.icon_menu_wj));
        mPages.add(new PageInfo("上传文件","com.telvenix.quest.fragment.utils.UMenu3Fragment","{\"\":\"\"}",CoreAnim.slide, R.mipmap.icon_menu_wj));
        mUtils.add(new PageInfo("重复上传","com.telvenix.quest.fragment.utils.UMenu4Fragment","{\"\":\"\"}",CoreAnim.slide, R.mipmap.icon_menu_upr));
        mPages.add(new PageInfo("重复上传","com.telvenix.quest.fragment.utils.UMenu4Fragment","{\"\":\"\"}",CoreAnim.slide, R.mipmap.icon_menu_upr));
        // This pair takes its icon id from R.drawable rather than R.mipmap.
        mUtils.add(new PageInfo("切换证书验证","com.telvenix.quest.fragment.utils.UMenu9Fragment","{\"\":\"\"}",CoreAnim.slide, R.drawable.bg_register));
        mPages.add(new PageInfo("切换证书验证","com.telvenix.quest.fragment.utils.UMenu9Fragment","{\"\":\"\"}",CoreAnim.slide, R.drawable.bg_register));
        mUtils.add(new PageInfo("注册","com.telvenix.quest.fragment.utils.UMenu8Fragment","{\"\":\"\"}",CoreAnim.slide, R.mipmap.icon_menu_zc));
        mPages.add(new PageInfo("注册","com.telvenix.quest.fragment.utils.UMenu8Fragment","{\"\":\"\"}",CoreAnim.slide, R.mipmap.icon_menu_zc));

        mPages.add(new PageInfo("文件列表","com.telvenix.quest.fragment.FileListFragment","{\"\":\"\"}",CoreAnim.present, -1));
        mPages.add(new PageInfo("菜单","com.telvenix.quest.fragment.UtilitiesFragment","{\"\":\"\"}",CoreAnim.none, -1));
        mPages.add(new PageInfo("关于","com.telvenix.quest.fragment.AboutFragment","{\"\":\"\"}",CoreAnim.fade, -1));
        mPages.add(new PageInfo("Login3Fragment","com.telvenix.quest.fragment.Login3Fragment","{\"\":\"\"}",CoreAnim.none, -1));
        mPages.add(new PageInfo("设置","com.telvenix.quest.fragment.SettingFragment","{\"\":\"\"}",CoreAnim.fade, -1));
        mPages.add(new PageInfo("Login2Fragment","com.telvenix.quest.fragment.Login2Fragment","{\"\":\"\"}",CoreAnim.none, -1));
        // Unlike the other entries, the parameter JSON here has a key_url key, mapped to an empty
        // string.
        mPages.add(new PageInfo("XPageWebViewFragment","com.telvenix.quest.base.webview.XPageWebViewFragment","{\"com.xuexiang.xuidemo.base.webview.key_url\":\"\"}",CoreAnim.slide, -1));

    }

    /**
     * Returns the backing list, not a copy. Adding or removing entries changes the registry for
     * every caller.
     */
    public List<PageInfo> getPages() {
        return mPages;
    }

    /**
     * The constructor adds nothing to mComponents, so this list holds only what callers add to it.
     */
    public List<PageInfo> getComponents() {
        return mComponents;
    }


    /**
     * Holds one entry after construction, also present in mPages.
     */
    public List<PageInfo> getExpands() {
        return mExpands;
    }
    /**
     * Holds the ten utility-menu entries in the order they were added above.
     */
    public List<PageInfo> getUtils() {
        return mUtils;
    }

}
