/*
 * Registers the tablet with the server: the form starts with the stored monitoring-point code and
 * tablet user. On submit it posts both, with MainActivity.mac, to the registration API named by
 * UpdateManager.reg_api. On success the returned map replaces the single rows of 服务器配置 and 系统设置表
 * in one transaction on MainActivity.database. The user name is also saved through SettingSPUtils.
 * A message loader covers the request and is hidden by whichever callback ends it.
 */
package com.telvenix.quest.fragment.utils;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.telvenix.quest.R;
import com.telvenix.quest.activity.MainActivity;
import com.telvenix.quest.base.BaseFragment;
import com.telvenix.quest.utils.DialogUtils;
import com.telvenix.quest.utils.SettingSPUtils;
import com.telvenix.quest.utils.XToastUtils;
import com.telvenix.quest.utils.socket.SqlHelper;
import com.telvenix.quest.utils.socket.UpdateManager;
import com.xuexiang.xaop.annotation.SingleClick;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.callback.CallBack;
import com.xuexiang.xhttp2.exception.ApiException;
import com.xuexiang.xhttp2.request.PostRequest;
import com.xuexiang.xpage.annotation.Page;

import java.util.Map;

import butterknife.BindView;
import butterknife.OnClick;

/**
 * @description: 注册平板：监测点代码和平板使用人提交到服务器，返回的监测点和平板名称存入 系统设置表 和 服务器配置
 */
@Page(name = "注册", extra = R.mipmap.icon_menu_zc)
public class UMenu8Fragment extends BaseFragment {

    @BindView(R.id.et_code1)
    AppCompatEditText etCode1;
    @BindView(R.id.et_code2)
    AppCompatEditText etCode2;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_util_zc;
    }

    @Override
    protected void initViews() {
        // SqlHelper.getstring returns "" when a table or row is missing, so before the first
        // registration both fields start empty instead of failing.
        etCode1.setText(SqlHelper.getstring(MainActivity.database, "SELECT 监测点代码 from 系统设置表"));
        etCode2.setText(SqlHelper.getstring(MainActivity.database, "SELECT 平板使用人 from 服务器配置"));
    }

    @SingleClick
    @OnClick({R.id.btn_commit})
    public void onViewClicked(View view) {
        // Both values are trimmed, so input of only spaces counts as empty; the checks run in
        // order, so only the first missing field is reported.
        String dcd = etCode1.getText().toString().trim();
        String paduser = etCode2.getText().toString().trim();
        if (dcd.equals("")) {
            XToastUtils.info("请输入监测点代码");
            return;
        }
        if (paduser.equals("")) {
            XToastUtils.info("请输入平板使用人");
            return;
        }
        PostRequest request = XHttp.post("/appservice/" + UpdateManager.reg_api)
                .params("dcd", dcd)
                .params("paduser", paduser)
                .params("mac", MainActivity.mac);
        request.execute(new CallBack<Object>() {
            @Override
            public void onStart() {
                getMessageLoader().show();
            }

            @Override
            public void onSuccess(Object response) {
                // The loader is dismissed in success, error and completion alike, so it is hidden
                // whichever of them runs.
                getMessageLoader().dismiss();
                // The response is used as a Map; save reads the keys PAD名称, 监测点代码 and 监测点名称, and a
                // missing key is stored as the text "null" because String.valueOf turns null into
                // "null".
                save((Map<?, ?>) response, paduser);
                DialogUtils.showDialog(getContext(), "注册成功", R.drawable.icon_tip);
            }

            @Override
            public void onError(ApiException e) {
                getMessageLoader().dismiss();
                DialogUtils.showDialog(getContext(), e.getDisplayMessage());
            }

            @Override
            public void onCompleted() {
                getMessageLoader().dismiss();
            }
        });
    }

    /**
     * 保存注册结果：服务器配置（平板名称、使用人）和系统设置表（监测点）各一行
     */
    private void save(Map<?, ?> result, String paduser) {
        // Both tables are rewritten in one transaction: endTransaction in finally rolls back
        // unless setTransactionSuccessful was reached, so a failing statement leaves the old rows
        // in place and the exception propagates.
        MainActivity.database.beginTransaction();
        try {
            // Created on demand because the table may not exist before the first registration;
            // after the delete and insert it holds exactly one row.
            MainActivity.database.execSQL("CREATE TABLE IF NOT EXISTS 服务器配置 (PAD名称 VARCHAR(100), 平板使用人 VARCHAR(100))");
            MainActivity.database.execSQL("delete from 服务器配置");
            MainActivity.database.execSQL("insert into 服务器配置(PAD名称, 平板使用人) values (?, ?)",
                    new Object[]{String.valueOf(result.get("PAD名称")), paduser});
            // Unlike 服务器配置, 系统设置表 is not created here and must already exist, otherwise execSQL
            // throws and everything above is rolled back.
            MainActivity.database.execSQL("delete from 系统设置表");
            MainActivity.database.execSQL("insert into 系统设置表(监测点代码, 监测点名称) values (?, ?)",
                    new Object[]{String.valueOf(result.get("监测点代码")), String.valueOf(result.get("监测点名称"))});
            MainActivity.database.setTransactionSuccessful();
        } finally {
            MainActivity.database.endTransaction();
        }
        // 侧滑菜单显示的平板使用人
        SettingSPUtils.getInstance().setLoginUser(paduser);
    }
}
