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
import com.telvenix.quest.utils.ProjectUtil;
import com.telvenix.quest.utils.XToastUtils;
import com.telvenix.quest.utils.socket.SqlHelper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

@Page(anim = CoreAnim.none)
public class Login3Fragment extends BaseFragment {
    @BindView(R.id.et_code)
    AppCompatEditText etCode;
    @BindView(R.id.et_code1)
    AppCompatEditText etCode1;
    @BindView(R.id.et_code2)
    AppCompatEditText etCode2;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login3;
    }

    @Override
    protected TitleBar initTitle() {
        return null;
    }

    @Override
    protected void initViews() {
        unInstalled();
    }

    private void unInstalled() {
        String packageName = "com.telvenix.etjz21";
        if (ProjectUtil.isAppInstalled(getActivity(), packageName)) {
            Uri uri = Uri.fromParts("package", packageName, null);
            Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, uri);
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
     * The old password must match the stored one or the time-based code. The new entries must be
     * filled, equal and at least 6 characters.
     */
    public void edit(){
        String old=etCode.getText().toString().trim();
        String code1=etCode1.getText().toString().trim();
        String code2=etCode2.getText().toString().trim();


        if(old.equals("")||code1.equals("") || code2.equals("")){
            XToastUtils.info("请输入密码");
            return;
        }else{
            String s=SqlHelper.getstring(MainActivity.database,"select pwd from pwd");
            if(!old.equals(s)){
                // Fallback code: first 4 hex digits of MD5(weekday + HHddMM + salt)
                Date dt=new Date();
                // HH is the hour and MM the month, so the code changes every hour.
                SimpleDateFormat hhddMM=new SimpleDateFormat("HHddMM");
                Calendar d = new GregorianCalendar();
                // Calendar field 7 is DAY_OF_WEEK (Sunday=1..Saturday=7), and the expression maps
                // it to Monday=1..Sunday=7. For example, Monday at 14:xx on 5 March gives
                // "1140503" before the salt.
                String wz= crypt( (d.get(7)-1==0?7:d.get(7)-1) +hhddMM.format(dt)+";';$%#@");
                // crypt normally returns 32 characters. If MD5 is unavailable it returns an empty
                // string, and then no non-empty input can match.
                if(wz.length()>4){
                    wz=wz.substring(0,4);
                }
                // crypt returns lowercase hex, so upper-casing both sides lets the code be typed
                // in either case.
                if(!old.toUpperCase().equals(wz.toUpperCase())){
                    XToastUtils.warning("密码错误");
                    return;
                }
            }
            if(!code1.equals(code2)){
                XToastUtils.warning("两次密码不同");
                return;
            }
        }
        if(code1.length()<6){
            XToastUtils.warning("密码必须大于等于6位");
            return;
        }
        // This is the same single-row replace as in Login2Fragment.
        MainActivity.database.execSQL("delete from pwd ");
        MainActivity.database.execSQL("insert into pwd(pwd) values('"+ SqlHelper.r(code1)+"')");

        XToastUtils.success("设置成功");
        popToBack();
    }

    /**
     * Hex-encodes the MD5 of str as two lowercase digits per byte, 32 characters in all. It
     * returns an empty string if MD5 is unavailable. getBytes uses the platform default charset.
     */
    public  String crypt(String str) {
        StringBuffer hexString = new StringBuffer();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes());
            byte[] hash = md.digest();
            for (int i = 0; i < hash.length; i++) {
                // Pads values below 0x10 so every byte takes two digits, e.g. 0x0a becomes "0a",
                // not "a".
                if ((0xff & hash[i]) < 0x10) {
                    hexString.append("0" + Integer.toHexString((0xFF & hash[i])));
                } else {
                    hexString.append(Integer.toHexString(0xFF & hash[i]));
                }
            }
        }catch(NoSuchAlgorithmException e){
            e.printStackTrace();
        }
        return hexString.toString();
    }

    @SingleClick
    @OnClick({R.id.btn_back, R.id.btn_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                popToBack();
                break;
            case R.id.btn_commit:
                edit();
                break;
        }
    }
}
