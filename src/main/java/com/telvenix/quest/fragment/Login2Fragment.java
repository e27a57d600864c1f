package com.telvenix.quest.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.xuexiang.xaop.annotation.SingleClick;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.telvenix.quest.R;
import com.telvenix.quest.activity.MainActivity;
import com.telvenix.quest.base.BaseFragment;
import com.telvenix.quest.fragment.utils.UMenu8Fragment;
import com.telvenix.quest.utils.ProjectUtil;
import com.telvenix.quest.utils.XToastUtils;
import com.telvenix.quest.utils.socket.SqlHelper;

@Page(anim = CoreAnim.none)
public class Login2Fragment extends BaseFragment {
    @BindView(R.id.et_code1)
    AppCompatEditText etCode1;
    @BindView(R.id.et_code2)
    AppCompatEditText etCode2;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login2;
    }

    @Override
    protected TitleBar initTitle() {
        return null;
    }

    @Override
    protected void initViews() {
        unInstalled();
    }

    /**
     * Shows the system uninstall dialog only while this package is still installed. Once it is
     * gone this does nothing, which ends the retry loop in onActivityResult.
     */
    private void unInstalled() {
        String packageName = "com.telvenix.etjz21";
        if (ProjectUtil.isAppInstalled(getActivity(), packageName)) {
            Uri uri = Uri.fromParts("package", packageName, null);
            Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, uri);
            // Without this extra the uninstaller returns no result code, so a cancel could not be
            // detected.
            intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
            startActivityForResult(intent, 1);
            XToastUtils.info("请点击【卸载】按钮卸载旧版本!");
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Keep asking until the old version has been uninstalled
        if (resultCode == Activity.RESULT_CANCELED){
            unInstalled();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Checks run in order: both fields filled, both equal, then at least 6 characters. The first
     * failure shows a toast and stores nothing.
     */
    public void reg(){
        String code1=etCode1.getText().toString().trim();
        String code2=etCode2.getText().toString().trim();

        if(code1.equals("") || code2.equals("")){
            XToastUtils.info("请输入密码");
            return;
        }else{
            if(!code1.equals(code2)){
                XToastUtils.warning("两次密码不同");
                return;
            }
        }
        if(code1.length()<6){
            XToastUtils.warning("密码必须大于等于6位");
            return;
        }
        // Deleting first keeps pwd at a single row, which Login3Fragment reads back with one
        // select.
        MainActivity.database.execSQL("delete from pwd");
        MainActivity.database.execSQL("insert into pwd(pwd) values ('"+SqlHelper.r(code1)+"')");
        XToastUtils.warning("设置成功");
        checkRegister();
        popToBack();
    }
    /**
     * Opens UMenu8Fragment when the 服务器配置 table is missing or 监测点代码 is empty. Otherwise it does
     * nothing.
     */
    public void checkRegister(){
        if(!SqlHelper.iscz(MainActivity.database,"select name from sqlite_master where type ='table' and name ='服务器配置'" )){
            openNewPage(UMenu8Fragment.class);
            return;
        }
        String t=SqlHelper.getstring(MainActivity.database,"SELECT 监测点代码 from 系统设置表");
        if(SqlHelper.isEmpty(t)){
            openNewPage(UMenu8Fragment.class);
            return;
        }
    }
    @SingleClick
    @OnClick({R.id.btn_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_commit:
                reg();
                break;
        }
    }
}
