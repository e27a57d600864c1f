// 替身：代替 XPage 库的页面基类（仓库中取不到该库）：页面名称、在本 Activity 或新 Activity 中打开页面、
// 带结果打开、返回、按键。
package com.xuexiang.xpage.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.xuexiang.xpage.PageConfig;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.model.PageInfo;

import java.io.Serializable;

public abstract class XPageFragment extends Fragment {
    private View mRootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflateView(inflater, container);
        initPage();
        return mRootView;
    }

    /**
     * 创建页面的根视图
     */
    protected abstract View inflateView(LayoutInflater inflater, ViewGroup container);

    /**
     * 根视图创建后初始化页面
     */
    protected abstract void initPage();

    public View getRootView() {
        return mRootView;
    }

    /**
     * @return 页面名称：@Page 的 name，其次是注册名，再次是类名
     */
    public String getPageName() {
        Page page = getClass().getAnnotation(Page.class);
        if (page != null && !page.name().isEmpty()) {
            return page.name();
        }
        PageInfo info = PageConfig.getPage(getClass());
        return info != null ? info.getName() : getClass().getSimpleName();
    }

    /**
     * 在本 Activity 中打开页面（返回键回到本页）
     */
    public Fragment openPage(Class<? extends Fragment> clazz, Bundle args) {
        return ((XPageActivity) requireActivity()).openPage(clazz, args, true);
    }

    public Fragment openPage(Class<? extends Fragment> clazz) {
        return openPage(clazz, null);
    }

    public Fragment openPage(String pageName) {
        return openPage(PageConfig.loadPage(pageName), null);
    }

    /**
     * 在新的 Activity 中打开页面
     */
    public void openNewPage(Class<? extends Fragment> clazz, Bundle args) {
        startActivity(XPageActivity.pageIntent(requireContext(), clazz, args));
    }

    public void openNewPage(Class<? extends Fragment> clazz) {
        openNewPage(clazz, null);
    }

    public void openNewPage(String pageName) {
        openNewPage(PageConfig.loadPage(pageName), null);
    }

    public void openNewPage(Class<? extends Fragment> clazz, String key, Object value) {
        openNewPage(clazz, bundleOf(key, value));
    }

    /**
     * 在新的 Activity 中打开页面，关闭后结果交给 {@link #onFragmentResult}
     */
    public void openNewPageForResult(Class<? extends Fragment> clazz, Bundle args, int requestCode) {
        ((XPageActivity) requireActivity()).openPageForResult(this, clazz, args, requestCode);
    }

    public void openNewPageForResult(Class<? extends Fragment> clazz, String key, Object value, int requestCode) {
        openNewPageForResult(clazz, bundleOf(key, value), requestCode);
    }

    /**
     * 把一个键值放进 Bundle（支持字符串、布尔、整数、长整数、Parcelable、Serializable）
     */
    protected static Bundle bundleOf(String key, Object value) {
        Bundle bundle = new Bundle();
        if (value instanceof String) {
            bundle.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            bundle.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            bundle.putLong(key, (Long) value);
        } else if (value instanceof Parcelable) {
            bundle.putParcelable(key, (Parcelable) value);
        } else if (value instanceof Serializable) {
            bundle.putSerializable(key, (Serializable) value);
        } else if (value != null) {
            throw new IllegalArgumentException("不支持的参数类型：" + value.getClass());
        }
        return bundle;
    }

    /**
     * 设置本页关闭时交给打开者的结果
     */
    public void setFragmentResult(int resultCode, Intent data) {
        requireActivity().setResult(resultCode, data);
    }

    /**
     * 返回：本 Activity 返回栈中有上一页则回到上一页，否则关闭所在的 Activity
     */
    public void popToBack() {
        FragmentManager manager = getParentFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else {
            Activity activity = requireActivity();
            activity.finish();
        }
    }

    /**
     * 以结果方式打开的页面关闭后回调
     */
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        // 钩子：需要结果的页面覆盖此方法
    }

    /**
     * 所在 Activity 收到按键时先交给当前页面
     *
     * @return true 表示页面已处理
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
