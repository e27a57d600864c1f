/*
 * Deletes every record held under one person or school code from the local SQLite database reached
 * through MainActivity.database. A click on the commit button sends the trimmed code to
 * deleteCheck, which looks the code up to decide between a school and a student. showDialog then
 * offers a multi-choice list of record types followed by a yes/no confirmation. deleteData maps
 * each chosen label to one or more tables and calls delete per table, which logs the statement
 * into a deletion-log table before running it; consent-form image files are first moved to a
 * backup folder by delimg. An optional "code" argument pre-fills the code and narrows the list to
 * one record type through the edit field's tag.
 */
package com.telvenix.quest.fragment.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.xuexiang.xaop.annotation.SingleClick;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.button.ButtonView;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xutil.common.StringUtils;
import com.xuexiang.xutil.data.DateUtils;
import com.telvenix.quest.R;
import com.telvenix.quest.activity.MainActivity;
import com.telvenix.quest.base.BaseFragment;
import com.telvenix.quest.utils.DialogUtils;
import com.telvenix.quest.utils.ProjectUtil;
import com.telvenix.quest.utils.XToastUtils;
import com.telvenix.quest.utils.socket.SqlHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Page(name = "删除指定编码问卷")
public class UMenu6_1Fragment extends BaseFragment {
    @BindView(R.id.et_code)
    AppCompatEditText etCode;
    @BindView(R.id.btn_commit)
    ButtonView btnCommit;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_util_sc1;
    }
    /**
     * A title bar is returned only when the page is opened with a "code" argument; the host tab
     * fragment creates this page without arguments, so inside the tabs it gets none.
     */
    @Override
    protected TitleBar initTitle() {
        Bundle bundle = getArguments();
        TitleBar titleBar = null;
        if (bundle != null && bundle.containsKey("code")) {
            titleBar = super.initTitle();
        }
        return titleBar;
    }
    @Override
    protected void initViews() {
        // The tag holds the record-type filter that showDialog reads, and an empty string means no
        // filter. A "code" argument is expected in the form code&label; for example, "C&L" puts C
        // in the field and L in the tag.
        etCode.setTag("");
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("code")) {
            etCode.setText(bundle.getString("code").split("&")[0]);
            etCode.setTag(bundle.getString("code").split("&")[1]);
        }
    }

    @SingleClick()
    @OnClick({R.id.btn_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_commit:
                deleteCheck(etCode.getText().toString().trim());
                break;

        }
    }


    /*
    调查对象通用
     */
    public void deleteCheck(String code) {
        // Single quotes are doubled so the code can sit inside the quoted SQL literals of the
        // where clauses below; the unescaped code is still what is shown and deleted.
        String safeCode = code.replace("'", "''");
        // A match in the person view means a student. Otherwise the school view is tried, and if
        // neither view has a row, the code's length decides, with the name left empty.
        String xm =query("V_调查对象表","姓名","个人编码='"+safeCode+"'");
        if (SqlHelper.isEmpty(xm)) {
            xm =query("V_学校问卷","学校名称","个人编码='"+safeCode+"'");
            if (SqlHelper.isnotEmpty(xm)) {
                showDialog(code,xm,"XX");
            }else {
                // 8-digit codes are schools, 13-digit codes are students
                if (code.length() == 8) {
                    showDialog(code,xm,"XX");
                }else if(code.length() == 13){
                    showDialog(code,xm,"XS");
                } else {
                    DialogUtils.showDialog(getContext(), "调查对象或者学校编码有误！", R.drawable.icon_tip);
                }
            }
        }else{
            showDialog(code,xm,"XS");
        }

    }

    /**
     * When xxdc is "XX", only the school record type is offered. Otherwise an empty tag offers all
     * ten student record types, while a tag offers just that one type, or nothing if the tag
     * matches no branch. The label 脊柱侧凸 is reachable only through the tag.
     */
    private void showDialog(String code, String name, String xxdc) {
        List<String> list = new ArrayList<String>();
        if (xxdc.equals("XX")) {
            list.add("学校问卷");
        } else {
            if (etCode.getTag().toString().equals("")) {
                list.add("知情同意书");
                list.add("学生问卷");
                list.add("脊柱检查");
                list.add("身体测量记录");
                list.add("身体测量腰围记录");
                list.add("血压和心率测量记录");
                list.add("血压复测第一次");
                list.add("血压复测第二次");
                list.add("视力检查");
                list.add("家长问卷");
            } else {
                if (etCode.getTag().toString().equals("知情同意书")) {
                    list.add("知情同意书");
                } else if (etCode.getTag().toString().equals("学生问卷")) {
                    list.add("学生问卷");
                } else if (etCode.getTag().toString().equals("学校问卷")) {
                    list.add("学校问卷");
                } else if (etCode.getTag().toString().equals("脊柱检查")) {
                    list.add("脊柱检查");
                } else if (etCode.getTag().toString().equals("脊柱侧凸")) {
                    list.add("脊柱侧凸");
                } else if (etCode.getTag().toString().equals("身体测量记录")) {
                    list.add("身体测量记录");
                } else if (etCode.getTag().toString().equals("身体测量腰围记录")) {
                    list.add("身体测量腰围记录");
                } else if (etCode.getTag().toString().equals("血压和心率测量记录")) {
                    list.add("血压和心率测量记录");
                } else if (etCode.getTag().toString().equals("血压复测第一次")) {
                    list.add("血压复测第一次");
                } else if (etCode.getTag().toString().equals("血压复测第二次")) {
                    list.add("血压复测第二次");
                } else if (etCode.getTag().toString().equals("视力检查")) {
                    list.add("视力检查");
                } else if (etCode.getTag().toString().equals("家长问卷")) {
                    list.add("家长问卷");
                }
            }
        }
        new MaterialDialog.Builder(getContext())
                .title(code+"-"+name)
                .items(list)
                .itemsCallbackMultiChoice(new Integer[]{}, (dialog, which, text) -> {
                    if (which.length == 0) {
                        XToastUtils.info("请选择删除的问卷类型");
                    } else {
                        // Labels are joined with commas and the trailing comma dropped; for
                        // example, choosing 学生问卷 and 视力检查 gives "学生问卷,视力检查", the string that
                        // deleteData later searches with contains.
                        StringBuilder textall = new StringBuilder();
                        for (int i = 0; i < which.length; i++) {
                            textall.append(text[i]).append(",");
                        }
                        String zt=textall.toString().substring(0,textall.toString().length()-1);
                        String msg="您确定删除编码"+code+"("+zt+")吗？";
                        new MaterialDialog.Builder(getContext())
                                .title("提示")
                                .content(msg)
                                .iconRes(R.drawable.icon_tip)
                                .positiveText(R.string.lab_yes)
                                .negativeText(R.string.lab_no)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // Rows are deleted only after this second confirmation.
                                        deleteData(zt,code);
                                    }
                                }).show();
                    }
                    return true;
                })
                .positiveText("删除")
                .negativeText("取消")
                .show();
    }

    public void deleteData(String zt, String code) {
        try {
            // Each check is a substring test on the joined label string, so several blocks can run
            // in one call. The image files are moved before the rows are deleted because delimg
            // reads their paths from the same table.
            if (zt.contains("知情同意书")) {
                delimg("知情同意书",code);
                delete("知情同意书", code);
            }
            if (zt.contains("学生问卷")) {
                // One student questionnaire spans these seven tables. Afterwards, recording rows
                // tied to the code are unlinked by blanking the owner code and resetting zt to 0,
                // not deleted.
                delete("学生首页", code);
                delete("学生第一至三部分", code);
                delete("学生第四至五部分", code);
                delete("学生第六部分", code);
                delete("学生第七至八部分", code);
                delete("学生第九至十部分", code);
                delete("学生第十六部分", code);
                MainActivity.database.execSQL("update PAD录音文件表 set 所属调查对象代码='',zt=0 where 所属调查对象代码=?", new Object[]{code});
            }
            if (zt.contains("学校问卷")) {
                delete("学校首页", code);
                delete("学校第一至第三部分", code);
                delete("学校第四至第七部分", code);
                MainActivity.database.execSQL("update PAD录音文件表 set 所属调查对象代码='',zt=0 where 所属调查对象代码=?", new Object[]{code});
            }
            if (zt.contains("脊柱检查")) {
                delete("脊柱检查", code);
            }
            if (zt.contains("脊柱侧凸")) {
                delete("脊柱侧凸", code);
            }
            if (zt.contains("身体测量记录")) {
                delete("身体测量记录", code);
            }
            if (zt.contains("身体测量腰围记录")) {
                delete("身体测量腰围记录", code);
            }
            if (zt.contains("血压和心率测量记录")) {
                delete("血压和心率测量记录", code);
            }
            // The first blood-pressure recheck label maps to the table 血压复测, not to a table of the
            // same name.
            if (zt.contains("血压复测第一次")) {
                delete("血压复测", code);
            }
            if (zt.contains("血压复测第二次")) {
                delete("血压复测第二次", code);
            }
            if (zt.contains("视力检查")) {
                delete("视力检查", code);
            }
            if (zt.contains("家长问卷")) {
                delete("家长问卷", code);
            }
            // Success is reported only if every chosen step ran without throwing. The first
            // exception skips the remaining steps and shows the failure dialog, and tables already
            // cleared stay cleared.
            DialogUtils.showDialog(getContext(), "操作成功", R.drawable.icon_tip);
        } catch (Exception e) {
            DialogUtils.showDialog(getContext(), "删除失败", R.drawable.icon_warning);
        }
    }

    /**
     * Records the module (table name), the code, the current time and the equivalent SQL text as a
     * row in 删除记录, then deletes every row of table ky whose 个人编码 equals grbh. For ky 视力检查 and code
     * 123, the logged text is delete from 视力检查 where 个人编码='123'. The table name is concatenated
     * into the statement, so ky must name an existing table; the code is bound as a parameter.
     */
    public void delete(String ky,String grbh) {
        String time = DateUtils.getNowString(DateUtils.yyyyMMddHHmmss.get());
        ContentValues cv = new ContentValues();
        cv.put("模块", ky);
        cv.put("编码", grbh);
        cv.put("时间", time);
        cv.put("PC", "delete from " + ky + " where 个人编码='" + grbh + "'");
        MainActivity.database.insert("删除记录", null, cv);

        MainActivity.database.execSQL("delete from " + ky + " where 个人编码=?", new Object[]{grbh});
    }
    public void delimg(String zt,String grbh) {
        Date nowDate = new Date();
        // The backup folder name ends in an eight-digit yyMMddHH stamp, so calls within the same
        // hour share one folder, and mkdirs creates it on first use.
        SimpleDateFormat dateFm = new SimpleDateFormat("yyMMddHH");
        String pathBak = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/" + ProjectUtil.azly + dateFm.format(nowDate);
        File filebak = new File(pathBak);
        if (!filebak.exists()) {
            filebak.mkdirs();
        }
        String safeGrbh = grbh.replace("'", "''");
        // Each query reads one image column of the consent-form row for grbh; the value returned
        // is treated as a file name relative to ProjectUtil.getAzlyPath().
        String sql1 = "select 第一张 from 知情同意书 where 个人编码='" + safeGrbh
                + "' ";
        String a = SqlHelper.getstring(MainActivity.database, sql1);
        String sql2 = "select 第二张 from 知情同意书 where 个人编码='" + safeGrbh
                + "' ";
        String b = SqlHelper.getstring(MainActivity.database, sql2);
        String sql3 = "select 签名 from 知情同意书 where 个人编码='" + safeGrbh
                + "' ";
        String c = SqlHelper.getstring(MainActivity.database, sql3);
        // Blank values are skipped. An existing regular file is moved with renameTo into the
        // backup folder under its own name, and a missing path or a directory is left alone.
        if(!StringUtils.isEmptyTrim(a)){
            a = com.telvenix.quest.utils.ProjectUtil.getAzlyPath()+"/"+a;
            File filea = new File(a);
            if (filea.exists() && filea.isFile()) {
                File bnewfile = new File(filebak.getPath() + "/" + filea.getName());
                filea.renameTo(bnewfile);
            }
        }
        if(!StringUtils.isEmptyTrim(b)){
            b = ProjectUtil.getAzlyPath() + "/" + b;
            File fileb = new File(b);
            if (fileb.exists() && fileb.isFile()) {
                File cnewfile = new File(filebak.getPath() + "/" + fileb.getName());
                fileb.renameTo(cnewfile);
            }
        }
        if(!StringUtils.isEmptyTrim(c)){
            c = ProjectUtil.getAzlyPath() + "/" + c;
            File filec = new File(c);
            if (filec.exists() && filec.isFile()) {
                File dnewfile = new File(filebak.getPath() + "/" + filec.getName());
                filec.renameTo(dnewfile);
            }
        }
    }
    /**
     * Returns the first value of column from tablename for the given where clause, or "" when no
     * table or view of that name is listed in sqlite_master or no row matches. The existence check
     * keeps the data query from running against a missing table, and the limit "0,1" reads at most
     * one row.
     */
    public String query(String tablename, String column,String where){
        Cursor b = MainActivity.database.rawQuery("select name from sqlite_master where  name ="
                + "'"
                + tablename
                + "'",
                null);
        if (b.moveToNext()) {
            // The existence cursor is closed before the data query opens; the not-found branch
            // below closes it as well.
            SqlHelper.gbcursor(b);
            String fh = "";
            Cursor cursor = MainActivity.database.query(true, tablename, new String[]{column}, where, null, null, null,
                    null, "0,1");
            if (cursor.moveToNext()) {
                fh = cursor.getString(0);
            }
            SqlHelper.gbcursor(cursor);
            return fh;
        } else {
            SqlHelper.gbcursor(b);
        }
        return "";
    }
}
