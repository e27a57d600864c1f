/*
 * Resets the upload status of survey tables once the user enters a code that the code derives from
 * the current weekday and time. On a match, check calls update on each listed table and then
 * empties 上传记录, so UMenu3Fragment treats every file as not yet uploaded.
 */
package com.telvenix.quest.fragment.utils;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.BindView;

import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.widget.button.ButtonView;
import com.telvenix.quest.R;
import com.telvenix.quest.activity.MainActivity;
import com.telvenix.quest.base.BaseFragment;
import com.telvenix.quest.utils.DialogUtils;
import com.telvenix.quest.utils.XToastUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

@Page(name = "重复上传", extra = R.mipmap.icon_menu_upr)
//上传刷新
public class UMenu4Fragment extends BaseFragment {


    @BindView(R.id.et_code)
    AppCompatEditText etCode;
    @BindView(R.id.btn_commit)
    ButtonView btnCommit;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_util_upr;
    }


    @Override
    protected void initViews() {

        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed before comparison, so surrounding spaces do not matter.
                String result = etCode.getText().toString().trim();
                check(result);
            }
        });


    }


    /**
     * The expected code is the weekday number followed by the current HHddMM.
     */
    public void check(String input) {
        Date day = new Date();
        SimpleDateFormat dateFm = new SimpleDateFormat("HHddMM");

        Calendar c = new GregorianCalendar();
        // DAY_OF_WEEK counts Sunday as 1, so subtracting 1 gives Monday 1 to Saturday 6, and
        // Sunday's 0 is changed to 7.
        int week = c.get(Calendar.DAY_OF_WEEK) - 1;
        if (week == 0) {
            week = 7;
        }
        String password = week + dateFm.format(day);

        if (password.equals(input)) {
            update("知情同意书");
            update("学生首页");
            update("学生第一至三部分");
            update("学生第四至五部分");
            update("学生第六部分");
            update("学生第七至八部分");
            update("学生第九至十部分");
            update("学生第十六部分");
            update("学校首页");
            update("学校第一至第三部分");
            update("学校第四至第七部分");
            update("脊柱检查");
            update("脊柱侧凸");
            update("身体测量记录");
            update("身体测量腰围记录");
            update("血压和心率测量记录");
            update("血压复测");
            update("血压复测第二次");
            update("视力检查");
            update("家长问卷");
            update("PAD录音文件表_时间");
            update("PAD录音文件表");

            // With 上传记录 emptied, initTotal in UMenu3Fragment no longer filters out any file.
            MainActivity.database.execSQL("delete from [上传记录] ");

            DialogUtils.showDialog(getContext(), "操作成功", R.drawable.icon_tip);

        } else {
            XToastUtils.error("密码错误");
        }

    }

    /**
     * Sets zt to 0 in every row whose zt is neither 3 nor 8; the table name is placed straight
     * into the SQL text.
     */
    public void update(String tableName) {
        MainActivity.database.execSQL(
                "update " + tableName + " set  zt=0  where zt<>3 and zt<>8");
    }




}
