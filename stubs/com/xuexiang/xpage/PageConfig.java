// 替身：代替 XPage 库的页面注册表（仓库中取不到该库）：按名称查找已注册的页面，打开时才加载页面类。
package com.xuexiang.xpage;

import com.xuexiang.xpage.model.PageInfo;

import java.util.ArrayList;
import java.util.List;

public final class PageConfig {
    private static final List<PageInfo> sPages = new ArrayList<>();

    private PageConfig() {
    }

    /**
     * 注册页面（通常来自 AppPageConfig.getInstance().getPages()）
     */
    public static void init(List<PageInfo> pages) {
        // Pages come in as a static list here; the XPage library's PageConfig is a singleton given
        // a page provider and initialised with the Application.
        sPages.clear();
        sPages.addAll(pages);
    }

    /**
     * @return 名称对应的注册信息，没有时为 null
     */
    public static PageInfo getPage(String name) {
        for (PageInfo info : sPages) {
            if (info.getName().equals(name)) {
                return info;
            }
        }
        return null;
    }

    /**
     * @return 类对应的注册信息，没有时为 null
     */
    public static PageInfo getPage(Class<?> clazz) {
        for (PageInfo info : sPages) {
            if (clazz.getName().equals(info.getClassPath())) {
                return info;
            }
        }
        return null;
    }

    /**
     * 按名称加载页面类
     */
    @SuppressWarnings("unchecked")
    public static Class<? extends androidx.fragment.app.Fragment> loadPage(String name) {
        PageInfo info = getPage(name);
        if (info == null) {
            throw new IllegalArgumentException("页面未注册：" + name);
        }
        try {
            return (Class<? extends androidx.fragment.app.Fragment>) Class.forName(info.getClassPath());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("页面类不存在：" + info.getClassPath(), e);
        }
    }
}
