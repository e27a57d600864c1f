package com.telvenix.quest.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.telvenix.quest.R;
import com.xuexiang.xpage.base.XPageActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 基础容器 Activity：加载布局、绑定视图，页面放在布局的 fragment_container 中
 */
public abstract class BaseActivity extends XPageActivity {

    private Unbinder mUnbinder;

    /**
     * @return 布局 id，布局中须有 id 为 fragment_container 的容器
     */
    protected abstract int getLayoutId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        mUnbinder = ButterKnife.bind(this);
    }

    @Override
    protected int getContainerId() {
        return R.id.fragment_container;
    }

    /**
     * @return 是否支持侧滑返回
     */
    protected boolean isSupportSlideBack() {
        return true;
    }

    @Override
    protected void onDestroy() {
        mUnbinder.unbind();
        super.onDestroy();
    }
}
