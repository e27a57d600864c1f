package com.telvenix.quest.fragment.utils;

import android.view.View;

import com.telvenix.quest.R;
import com.telvenix.quest.base.BaseFragment;
import com.telvenix.quest.utils.socket.UpdateManager;
import com.xuexiang.xaop.annotation.SingleClick;
import com.xuexiang.xhttp2.XHttpSDK;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xupdate.XUpdate;

import butterknife.OnClick;

/**
 * @description: 升级到正式版：按正式版的升级地址检查并安装
 */
@Page(name = "升级到正式版", extra = R.mipmap.icon_menu_bb)
public class UMenu7Fragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_util_bb;
    }

    @Override
    protected void initViews() {
        // 布局中只有说明和按钮
    }

    @SingleClick
    @OnClick({R.id.btn_commit})
    public void onViewClicked(View view) {
        XUpdate.newBuild(getContext())
                .updateUrl(XHttpSDK.getBaseUrl() + UpdateManager.UPDATE_URL_ZS)
                .update();
    }
}
