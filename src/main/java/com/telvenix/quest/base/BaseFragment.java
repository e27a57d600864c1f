package com.telvenix.quest.base;

import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.xuexiang.xpage.base.XPageFragment;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 基础页面：标题栏在上、布局内容在下；依次 initArgs、initTitle、initViews、initListeners
 */
public abstract class BaseFragment extends XPageFragment {

    public static final String KEY_SUPPORT_SLIDE_BACK = "key_support_slide_back";

    private Unbinder mUnbinder;
    private ProgressDialog mMessageLoader;

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(inflater.inflate(getLayoutId(), root, false),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    protected void initPage() {
        mUnbinder = ButterKnife.bind(this, getRootView());
        initArgs();
        initTitle();
        initViews();
        initListeners();
    }

    /**
     * @return 布局 id
     */
    protected abstract int getLayoutId();

    /**
     * 读取页面参数
     */
    protected void initArgs() {
        // 钩子：需要参数的页面覆盖
    }

    /**
     * 标题栏：标题为页面名，左侧返回；放在根视图最上面
     */
    protected TitleBar initTitle() {
        TitleBar titleBar = new TitleBar(getContext());
        titleBar.setTitle(getPageName());
        titleBar.setLeftClickListener(v -> popToBack());
        ((ViewGroup) getRootView()).addView(titleBar, 0);
        return titleBar;
    }

    protected abstract void initViews();

    /**
     * 设置监听
     */
    protected void initListeners() {
        // 钩子：需要监听的页面覆盖
    }

    /**
     * 在新的 Activity 中打开页面，关闭后结果交给 onFragmentResult
     *
     * @param isSupportSlideBack 新页面是否支持侧滑返回
     */
    public void openNewPageForResult(Class<? extends Fragment> clazz, boolean isSupportSlideBack, int requestCode) {
        openNewPageForResult(clazz, KEY_SUPPORT_SLIDE_BACK, isSupportSlideBack, requestCode);
    }

    /**
     * @return 加载中对话框
     */
    public ProgressDialog getMessageLoader() {
        if (mMessageLoader == null) {
            mMessageLoader = new ProgressDialog(getContext());
            mMessageLoader.setMessage("加载中...");
            mMessageLoader.setCancelable(false);
        }
        return mMessageLoader;
    }

    @Override
    public void onDestroyView() {
        if (mMessageLoader != null) {
            mMessageLoader.dismiss();
        }
        mUnbinder.unbind();
        super.onDestroyView();
    }
}
