package com.telvenix.quest.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.telvenix.quest.R;
import com.telvenix.quest.base.BaseActivity;
import com.telvenix.quest.fragment.Login1Fragment;
import com.telvenix.quest.fragment.Login2Fragment;
import com.telvenix.quest.utils.socket.SqlHelper;
import com.xuexiang.xutil.XUtil;

/**
 * 登录：尚未设置密码（pwd 表为空）时先设置密码，否则输入密码登录
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            boolean noPassword = SqlHelper.isEmpty(SqlHelper.getstring(MainActivity.database, "select pwd from pwd"));
            switchPage(noPassword ? Login2Fragment.class : Login1Fragment.class);
        }
    }

    /**
     * 未登录不能回到主界面：返回栈已空时返回即退出应用
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            XUtil.exitApp();
        }
    }
}
