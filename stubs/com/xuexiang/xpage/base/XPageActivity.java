// 替身：代替 XPage 库的页面容器 Activity（仓库中取不到该库）：在容器里显示页面（Fragment），
// 在新的容器 Activity 中打开页面，把返回结果交给打开它的页面，把按键先交给当前页面。
package com.xuexiang.xpage.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.xuexiang.xpage.annotation.Page;

public class XPageActivity extends AppCompatActivity {
    public static final String KEY_PAGE = "xpage_page";
    public static final String KEY_ARGS = "xpage_args";
    /** 页面结果请求码的起点，低 16 位内，不与 Fragment 自己的请求码混淆 */
    private static final int PAGE_REQUEST_BASE = 0x4000;

    private int mContainerId = View.NO_ID;
    private final SparseArray<Object[]> mPageRequests = new SparseArray<>();
    private int mNextRequest = 0;

    /**
     * @return 新 Activity 中打开页面的 Intent
     */
    public static Intent pageIntent(Context context, Class<? extends Fragment> clazz, Bundle args) {
        Intent intent = new Intent(context, XPageActivity.class);
        intent.putExtra(KEY_PAGE, clazz.getName());
        if (args != null) {
            intent.putExtra(KEY_ARGS, args);
        }
        return intent;
    }

    /**
     * 放页面的容器 id；子类布局里有容器时覆盖此方法，否则使用自建的 FrameLayout
     */
    protected int getContainerId() {
        return mContainerId;
    }

    private int ensureContainer() {
        int id = getContainerId();
        if (id != View.NO_ID && findViewById(id) != null) {
            return id;
        }
        FrameLayout container = new FrameLayout(this);
        mContainerId = View.generateViewId();
        container.setId(mContainerId);
        setContentView(container);
        return mContainerId;
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        String page = getIntent().getStringExtra(KEY_PAGE);
        if (savedInstanceState == null && page != null) {
            try {
                openPage(Class.forName(page).asSubclass(Fragment.class), getIntent().getBundleExtra(KEY_ARGS), false);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("页面类不存在：" + page, e);
            }
        }
    }

    /**
     * 在本 Activity 的容器中打开页面
     *
     * @param addToBackStack 为 true 时返回键回到上一页
     */
    public Fragment openPage(Class<? extends Fragment> clazz, Bundle args, boolean addToBackStack) {
        Fragment fragment;
        try {
            fragment = clazz.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("无法创建页面：" + clazz.getName(), e);
        }
        fragment.setArguments(args);
        Page page = clazz.getAnnotation(Page.class);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(ensureContainer(), fragment, clazz.getName());
        if (page != null) {
            transaction.setTransition(page.anim().getTransition());
        }
        if (addToBackStack) {
            transaction.addToBackStack(clazz.getName()).commit();
            getSupportFragmentManager().executePendingTransactions();
        } else {
            transaction.commitNow();
        }
        return fragment;
    }

    /**
     * 切换页面（不进返回栈）
     */
    public Fragment switchPage(Class<? extends Fragment> clazz) {
        return openPage(clazz, null, false);
    }

    /**
     * 在新的容器 Activity 中打开页面
     */
    public void openNewPage(Class<? extends Fragment> clazz) {
        startActivity(pageIntent(this, clazz, null));
    }

    /**
     * 为 page 在新的容器 Activity 中打开页面，关闭后把结果交给 page.onFragmentResult
     */
    void openPageForResult(XPageFragment page, Class<? extends Fragment> clazz, Bundle args, int requestCode) {
        int code = PAGE_REQUEST_BASE + (mNextRequest++ % 0x1000);
        mPageRequests.put(code, new Object[]{page, requestCode});
        startActivityForResult(pageIntent(this, clazz, args), code);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        Object[] request = mPageRequests.get(requestCode);
        if (request == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        mPageRequests.remove(requestCode);
        ((XPageFragment) request[0]).onFragmentResult((Integer) request[1], resultCode, data);
    }

    /**
     * @return 容器中当前显示的页面
     */
    public Fragment getCurrentPage() {
        int id = getContainerId();
        return id == View.NO_ID ? null : getSupportFragmentManager().findFragmentById(id);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment page = getCurrentPage();
        if (page instanceof XPageFragment && ((XPageFragment) page).onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
