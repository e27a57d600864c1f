// 替身：代替 XPage 库的 PageInfo（仓库中取不到该库），一条页面注册信息。
package com.xuexiang.xpage.model;

import com.xuexiang.xpage.enums.CoreAnim;

public class PageInfo {
    private String mName;
    private String mClassPath;
    private String mParams;
    private CoreAnim mAnim = CoreAnim.slide;
    private int mExtra = -1;

    public PageInfo() {
    }

    /**
     * @param name      页面名称
     * @param classPath 页面类的完整类名，打开时才加载
     * @param params    参数（JSON 字符串）
     * @param anim      切换动画
     * @param extra     附加值，如图标资源 id，没有时为 -1
     */
    public PageInfo(String name, String classPath, String params, CoreAnim anim, int extra) {
        mName = name;
        mClassPath = classPath;
        mParams = params;
        mAnim = anim;
        mExtra = extra;
    }

    public String getName() {
        return mName;
    }

    public PageInfo setName(String name) {
        mName = name;
        return this;
    }

    public String getClassPath() {
        return mClassPath;
    }

    public String getParams() {
        return mParams;
    }

    public CoreAnim getAnim() {
        return mAnim;
    }

    public int getExtra() {
        return mExtra;
    }

    public PageInfo setExtra(int extra) {
        mExtra = extra;
        return this;
    }
}
