/*
 * Login page that checks a typed password against the single stored value in the pwd table. On
 * entry, it asks the system to uninstall a fixed other package if that package is present, and a
 * cancelled uninstall causes it to ask again. After a successful login, it checks whether server
 * registration data exists and opens the configuration page if not, then pops this page.
 */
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

/**
 * 入门级登录
 */
@Page(anim = CoreAnim.none)
public class Login1Fragment extends BaseFragment {

    @BindView(R.id.et_code)
    AppCompatEditText etCode;

    @Override
    protected TitleBar initTitle() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login1;
    }

    @Override
    protected void initViews() {
        unInstalled();
    }

    /**
     * When that package is installed, the system uninstall screen is started with request code 1
     * and EXTRA_RETURN_RESULT set, so the user's choice comes back through onActivityResult.
     */
    private void unInstalled() {
        String packageName = "com.telvenix.etjz21";
        boolean isAppInstalled = ProjectUtil.isAppInstalled(getActivity(),
                packageName);//判断此包名的应用是否安装在系统中
        if (isAppInstalled) {//如果已经安装则调用卸载程序卸载此应用
            Uri packageURI = Uri.fromParts("package", packageName, null);
            Intent uninstallIntent = new Intent(
                    Intent.ACTION_UNINSTALL_PACKAGE, packageURI);
            uninstallIntent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
            // 通过startActivityForResult的方式启动卸载界面，从而监听用户操作
            startActivityForResult(uninstallIntent, 1);
            XToastUtils.info("请点击【卸载】按钮卸载旧版本!");
        }
    }

    /**
     * 这个回调方法在用户操作完之后被调用，正如上面注释所言，我们可以通过这个方法来判断用户进行了什么操作。
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so any cancelled result reaching this fragment repeats
        // the installed check and can show the uninstall screen again. This keeps prompting until
        // the package is removed.
        if (resultCode == Activity.RESULT_CANCELED)
        {
            unInstalled();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * SingleClick suppresses rapid repeat taps. The edit button opens Login3Fragment, and the
     * commit button runs login.
     */
    @SingleClick
    @OnClick({ R.id.btn_edit, R.id.btn_commit })
    public void onViewClicked(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_edit:
                openPage(Login3Fragment.class);

                break;
            case R.id.btn_commit:
                login();
                break;
        }
    }


    public  void login(){
        // Input is trimmed, so a password of only spaces counts as empty and is rejected before
        // the database is queried.
        String pwd1=etCode.getText().toString().trim();
        if(pwd1.equals("")){
            XToastUtils.info("请输入密码");
            return;
        }
        // The stored password is compared by exact, case-sensitive equality with the trimmed
        // input.
        String  lx=SqlHelper.getstring(MainActivity.database,"select pwd from pwd");

        if(pwd1.equals(lx)){
            XToastUtils.success("登录成功");
            // checkRegister runs before popToBack, so any configuration page it opens is started
            // before this login page is removed.
            checkRegister();
            popToBack();
        }else{
            XToastUtils.warning("密码错误");
        }
    }

    /**
     * 检测服务器注册
     */
    public void checkRegister(){
        // The configuration page opens in two cases. In the first, the server configuration table
        // does not exist. In the second, the table exists but the monitoring point code read from
        // the system settings table is empty.
        if(!SqlHelper.iscz(MainActivity.database,"select name from sqlite_master where type ='table' and name ='服务器配置'")){
            openNewPage(UMenu8Fragment.class);
        }else{
            String dcdbh=SqlHelper.getstring(MainActivity.database,"SELECT 监测点代码 from 系统设置表");
            if(SqlHelper.isEmpty(dcdbh)){
                openNewPage(UMenu8Fragment.class);
            }
        }
    }
}
