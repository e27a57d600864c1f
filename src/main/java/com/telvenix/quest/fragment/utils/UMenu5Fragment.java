/*
 * Moves a respondent's recorded survey sections from one respondent code to another in the
 * database held by MainActivity.database. The user enters the old and new codes. The old code may
 * be prefilled from a "code" argument, whose part after "&" narrows which sections are offered.
 * Commit checks that the codes differ and that both exist in V_调查对象表. A multi-choice dialog then
 * lists the sections, and a confirmation dialog calls update with the chosen names joined by
 * commas. update checks every chosen section for rows already under the new code before rewriting
 * any table; each rewrite resets zt and stores the old code in 个人编码gid.
 */
package com.telvenix.quest.fragment.utils;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.xuexiang.xaop.annotation.SingleClick;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.widget.button.ButtonView;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.telvenix.quest.R;
import com.telvenix.quest.activity.MainActivity;
import com.telvenix.quest.base.BaseFragment;
import com.telvenix.quest.utils.DialogUtils;
import com.telvenix.quest.utils.XToastUtils;
import com.telvenix.quest.utils.socket.SqlHelper;

import java.util.ArrayList;
import java.util.List;

@Page(name = "修改编号", extra = R.mipmap.icon_menu_xg)
public class UMenu5Fragment extends BaseFragment {

    /**
     * Holds the old code; its tag holds the section name taken from the "code" argument, or ""
     * when there is none, and showDialog reads that tag.
     */
    @BindView(R.id.et_code1)
    AppCompatEditText etCode1;
    /**
     * Holds the new code that the old code's rows are moved to.
     */
    @BindView(R.id.et_code2)
    AppCompatEditText etCode2;
    @BindView(R.id.btn_commit)
    ButtonView btnCommit;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_util_xg;
    }

    @Override
    protected void initViews() {
        // The tag is set to "" first so showDialog always finds a non-null tag; with no argument,
        // all sections are offered.
        etCode1.setTag("");
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("code")) {
            // "code" is split on "&", so "A1&视力检查" gives text A1 and tag 视力检查; a value with no "&"
            // has no index 1 and throws here.
            etCode1.setText(arguments.getString("code").split("&")[0]);
            etCode1.setTag(arguments.getString("code").split("&")[1]);
        }
    }

    @SingleClick
    @OnClick({R.id.btn_commit})
    public void onViewClicked(View view) {
        // Both fields are trimmed before comparing, so " A1 " and "A1" count as the same code.
        if (view.getId() == R.id.btn_commit) {
            check(etCode1.getText().toString().trim(), etCode2.getText().toString().trim());
        }
    }

    public void check(String grbh, String grbhx) {
        if (grbh.equals(grbhx)) {
            DialogUtils.showDialog(getContext(), "两个编码不能相同！", R.drawable.icon_tip);
        } else {
            check2(grbh, grbhx);
        }
    }

    public void check2(String grbh, String grbhx) {
        // These lookups read 姓名 for the old and new codes from V_调查对象表 before the dialog opens;
        // a code with no respondent stops here.
        String xm = query("V_调查对象表", "姓名", "个人编码=?", new String[]{grbh});
        if (SqlHelper.isEmpty(xm)) {
            DialogUtils.showDialog(getContext(), "原编码不存在！", R.drawable.icon_tip);
            return;
        }

        String xin = query("V_调查对象表", "姓名", "个人编码=?", new String[]{grbhx});
        if (SqlHelper.isEmpty(xin)) {
            DialogUtils.showDialog(getContext(), "新编码不存在！", R.drawable.icon_tip);
            return;
        }

        showDialog(grbh, grbhx);
    }

    /**
     * The tag chooses the list: "" lists nine sections, a known section name lists only that one,
     * and an unrecognised tag leaves the list empty. 脊柱侧凸 is offered only through the tag.
     */
    private void showDialog(String code, String code2) {
        List<String> items = new ArrayList<>();
        if (etCode1.getTag().toString().equals("")) {
            items.add("学生问卷");
            items.add("脊柱检查");
            items.add("身体测量记录");
            items.add("身体测量腰围记录");
            items.add("血压和心率测量记录");
            items.add("血压复测第一次");
            items.add("血压复测第二次");
            items.add("视力检查");
            items.add("家长问卷");
        } else if (etCode1.getTag().toString().equals("学生问卷")) {
            items.add("学生问卷");
        } else if (etCode1.getTag().toString().equals("脊柱检查")) {
            items.add("脊柱检查");
        } else if (etCode1.getTag().toString().equals("脊柱侧凸")) {
            items.add("脊柱侧凸");
        } else if (etCode1.getTag().toString().equals("身体测量记录")) {
            items.add("身体测量记录");
        } else if (etCode1.getTag().toString().equals("身体测量腰围记录")) {
            items.add("身体测量腰围记录");
        } else if (etCode1.getTag().toString().equals("血压和心率测量记录")) {
            items.add("血压和心率测量记录");
        } else if (etCode1.getTag().toString().equals("血压复测第一次")) {
            items.add("血压复测第一次");
        } else if (etCode1.getTag().toString().equals("血压复测第二次")) {
            items.add("血压复测第二次");
        } else if (etCode1.getTag().toString().equals("视力检查")) {
            items.add("视力检查");
        } else if (etCode1.getTag().toString().equals("家长问卷")) {
            items.add("家长问卷");
        }

        // The title shows the move direction, e.g. "A1->B2", and the dialog opens with no item
        // ticked.
        new MaterialDialog.Builder(getContext()).title(code + "->" + code2)
                .items(items)
                .itemsCallbackMultiChoice(new Integer[]{}, (dialog, which, text) -> {
                    // With nothing ticked, only a toast is shown and no confirmation follows.
                    if (which.length == 0) {
                        XToastUtils.info("请选择修改的问卷类型");
                    } else {
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < which.length; i++) {
                            // text holds only the ticked labels, in the same order as which, so
                            // text[i] walks the selection rather than the full item list.
                            sb.append(text[i]);
                            sb.append(",");
                        }
                        // Drops the trailing comma, so ticking 学生问卷 and 视力检查 gives "学生问卷,视力检查";
                        // update then looks for each section name in this string with contains.
                        String sections = sb.toString().substring(0, sb.toString().length() - 1);
                        String msg = "您确定修改编码" + code + "(" + sections + ")吗？";
                        new MaterialDialog.Builder(getContext()).title("提示").content(msg)
                                .iconRes(R.drawable.icon_tip)
                                .positiveText(R.string.lab_yes)
                                .negativeText(R.string.lab_no)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {

                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // Rows are rewritten only when the user confirms; choosing
                                        // no writes nothing.
                                        update(sections, code, code2);
                                    }
                                })
                                .show();
                    }
                    return true;
                })
                .positiveText("修改")
                .negativeText("取消")
                .show();
    }

    /**
     * table is the comma-joined selection, and each section is detected by substring. Every
     * existence check runs before any write. If the new code already has a row in any selected
     * section, a message is shown and nothing is changed, so a clash in a later section cannot
     * leave earlier sections already moved.
     */
    public void update(String table, String grbh, String grbhx) {
        if (table.contains("学生问卷")) { //学生首页
            String[] query = querysz("学生首页", new String[]{"个人编码", "个人编码"}, "个人编码=?", new String[]{grbhx});
            if (query != null && !SqlHelper.isEmpty(query[0])) {
                DialogUtils.showDialog(getContext(), "新调查对象的学生问卷存在", R.drawable.icon_tip);
                return;
            }
        }

        if (table.contains("学校问卷")) { //学校首页
            String[] query = querysz("学校首页", new String[]{"个人编码", "个人编码"}, "个人编码=?", new String[]{grbhx});
            if (query != null && !SqlHelper.isEmpty(query[0])) {
                DialogUtils.showDialog(getContext(), "新调查对象的学校问卷存在", R.drawable.icon_tip);
                return;
            }
        }

        if (table.contains("脊柱检查")) { //脊柱检查
            String[] query = querysz("脊柱检查", new String[]{"个人编码", "个人编码"}, "个人编码=?", new String[]{grbhx});
            if (query != null && !SqlHelper.isEmpty(query[0])) {
                DialogUtils.showDialog(getContext(), "新调查对象的脊柱检查存在", R.drawable.icon_tip);
                return;
            }
        }

        if (table.contains("脊柱侧凸")) { //脊柱侧凸
            String[] query = querysz("脊柱侧凸", new String[]{"个人编码", "个人编码"}, "个人编码=?", new String[]{grbhx});
            if (query != null && !SqlHelper.isEmpty(query[0])) {
                DialogUtils.showDialog(getContext(), "新调查对象的脊柱侧凸存在", R.drawable.icon_tip);
                return;
            }
        }

        if (table.contains("身体测量记录")) { //身体测量记录
            String[] query = querysz("身体测量记录", new String[]{"个人编码", "个人编码"}, "个人编码=?", new String[]{grbhx});
            if (query != null && !SqlHelper.isEmpty(query[0])) {
                DialogUtils.showDialog(getContext(), "新调查对象的身体测量记录存在", R.drawable.icon_tip);
                return;
            }
        }

        if (table.contains("身体测量腰围记录")) { //身体测量腰围记录
            String[] query = querysz("身体测量腰围记录", new String[]{"个人编码", "个人编码"}, "个人编码=?", new String[]{grbhx});
            if (query != null && !SqlHelper.isEmpty(query[0])) {
                DialogUtils.showDialog(getContext(), "新调查对象的身体测量腰围记录存在", R.drawable.icon_tip);
                return;
            }
        }

        if (table.contains("血压和心率测量记录")) { //血压和心率测量记录
            String[] query = querysz("血压和心率测量记录", new String[]{"个人编码", "个人编码"}, "个人编码=?", new String[]{grbhx});
            if (query != null && !SqlHelper.isEmpty(query[0])) {
                DialogUtils.showDialog(getContext(), "新调查对象的血压和心率测量记录存在", R.drawable.icon_tip);
                return;
            }
        }

        if (table.contains("血压复测第一次")) { //血压复测第一次
            // The section 血压复测第一次 is stored in the table 血压复测, so both the check and the write use
            // that table name.
            String[] query = querysz("血压复测", new String[]{"个人编码", "个人编码"}, "个人编码=?", new String[]{grbhx});
            if (query != null && !SqlHelper.isEmpty(query[0])) {
                DialogUtils.showDialog(getContext(), "新调查对象的血压复测第一次存在", R.drawable.icon_tip);
                return;
            }
        }
        if (table.contains("血压复测第二次")) { //血压复测第二次
            String[] query = querysz("血压复测第二次", new String[]{"个人编码", "个人编码"}, "个人编码=?", new String[]{grbhx});
            if (query != null && !SqlHelper.isEmpty(query[0])) {
                DialogUtils.showDialog(getContext(), "新调查对象的血压复测第二次存在", R.drawable.icon_tip);
                return;
            }
        }

        if (table.contains("视力检查")) { //视力检查
            String[] query = querysz("视力检查", new String[]{"个人编码", "个人编码"}, "个人编码=?", new String[]{grbhx});
            if (query != null && !SqlHelper.isEmpty(query[0])) {
                DialogUtils.showDialog(getContext(), "新调查对象的视力检查存在", R.drawable.icon_tip);
                return;
            }
        }

        if (table.contains("家长问卷")) { //家长问卷
            String[] query = querysz("家长问卷", new String[]{"个人编码", "个人编码"}, "个人编码=?", new String[]{grbhx});
            if (query != null && !SqlHelper.isEmpty(query[0])) {
                DialogUtils.showDialog(getContext(), "新调查对象的家长问卷存在", R.drawable.icon_tip);
                return;
            }
        }

        // Sections are written in this fixed order. No transaction is opened in this method, so
        // tables updated before a failing statement keep their changes. The exception message is
        // shown with single quotes removed.
        try {
            //学生部分
            if (table.contains("学生问卷")) {
                // The old code is passed as the third argument, so it ends up in 个人编码gid of the
                // moved rows.
                update1(grbh, grbhx, grbh);
            }

            //学校部分
            if (table.contains("学校问卷")) {
                update2(grbh, grbhx, grbh);
            }

            //脊柱检查
            if (table.contains("脊柱检查")) {
                update("脊柱检查", grbh, grbhx, grbh);
            }

            //脊柱侧凸
            if (table.contains("脊柱侧凸")) {
                update("脊柱侧凸", grbh, grbhx, grbh);
            }

            //身体测量记录
            if (table.contains("身体测量记录")) {
                update("身体测量记录", grbh, grbhx, grbh);
            }

            //身体测量腰围记录
            if (table.contains("身体测量腰围记录")) {
                update("身体测量腰围记录", grbh, grbhx, grbh);
            }

            //血压和心率测量记录
            if (table.contains("血压和心率测量记录")) {
                update("血压和心率测量记录", grbh, grbhx, grbh);
            }

            //血压复测第一次
            if (table.contains("血压复测第一次")) {
                update("血压复测", grbh, grbhx, grbh);
            }

            //血压复测第二次
            if (table.contains("血压复测第二次")) {
                update("血压复测第二次", grbh, grbhx, grbh);
            }

            //视力检查
            if (table.contains("视力检查")) {
                update("视力检查", grbh, grbhx, grbh);
            }

            //家长问卷
            if (table.contains("家长问卷")) {
                update("家长问卷", grbh, grbhx, grbh);
            }

            DialogUtils.showDialog(getContext(), "操作成功", R.drawable.icon_tip);
        } catch (Exception e) {
            String msg = e.getMessage();
            DialogUtils.showDialog(getContext(), "修改失败" + msg.replace("'", ""), R.drawable.icon_tip);
        }
    }


    /**
     * The student questionnaire is spread over seven tables, and all seven are moved together.
     * Recording rows in PAD录音文件表 that point at the old code are repointed to the new one and get
     * zt reset to 0.
     */
    public void update1(String grbh, String grbhx, String grbhxgid) {
        //学生首页
        update("学生首页", grbh, grbhx, grbhxgid);

        //学生第一至三部分
        update("学生第一至三部分", grbh, grbhx, grbhxgid);

        //学生第四至五部分
        update("学生第四至五部分", grbh, grbhx, grbhxgid);

        //学生第六部分
        update("学生第六部分", grbh, grbhx, grbhxgid);

        //学生第七至八部分
        update("学生第七至八部分", grbh, grbhx, grbhxgid);

        //学生第九至十部分
        update("学生第九至十部分", grbh, grbhx, grbhxgid);

        //学生第十六部分
        update("学生第十六部分", grbh, grbhx, grbhxgid);

        //PAD录音文件表
        MainActivity.database.execSQL("update PAD录音文件表 set 所属调查对象代码=? ,zt=0 where 所属调查对象代码=?", new Object[]{grbhx, grbh});
    }

    /**
     * The school questionnaire covers three tables; its recording rows in PAD录音文件表 are repointed
     * the same way as in update1.
     */
    public void update2(String grbh, String grbhx, String grbhxgid) {
        //学校首页
        update("学校首页", grbh, grbhx, grbhxgid);

        //学校第一至第三部分
        update("学校第一至第三部分", grbh, grbhx, grbhxgid);

        //学校第四至第七部分
        update("学校第四至第七部分", grbh, grbhx, grbhxgid);

        //PAD录音文件表
        MainActivity.database.execSQL("update PAD录音文件表 set 所属调查对象代码=? ,zt=0 where 所属调查对象代码=?", new Object[]{grbhx, grbh});
    }


    /**
     * The two statements must run in this order, because the first one finds rows by the old code,
     * which the second one replaces. For bh1 A1, bh2 B2 and gid A1, rows with zt 3 keep it and all
     * other A1 rows get zt 0. All A1 rows then get 个人编码 B2 and 个人编码gid A1. The table name is
     * concatenated because identifiers cannot be bound as ? parameters; callers pass fixed names.
     */
    public void update(String table, String bh1, String bh2, String gid) {
        MainActivity.database.execSQL("update " + table + " set  zt=0  where 个人编码=? and zt<>3 ", new Object[]{bh1});
        MainActivity.database.execSQL("update " + table + " set  个人编码=?,个人编码gid=? where 个人编码=?", new Object[]{bh2, gid, bh1});
    }


    //查询长度为2
    public String[] querysz(String table, String[] lie, String tj) {
        return querysz(table, lie, tj, null);
    }

    /**
     * Reads the first two columns of the first distinct matching row; the limit "0,1" means offset
     * 0 and one row. When no row matches, it returns {"", ""}. lie must name at least two columns,
     * which is why the checks in update pass 个人编码 twice.
     */
    private String[] querysz(String table, String[] lie, String tj, String[] args) {
        String[] fh = new String[]{"", ""};
        Cursor bt = MainActivity.database.query(true, table, lie, tj, args, null, null, null, "0,1");
        if (bt.moveToNext()) {
            fh[0] = bt.getString(0);
            fh[1] = bt.getString(1);
            SqlHelper.gbcursor(bt);
        } else {
            SqlHelper.gbcursor(bt);
            return fh;
        }
        return fh;
    }

    public String query(String table, String lie, String tj) {
        return query(table, lie, tj, null);
    }

    /**
     * Returns the single column lie from the first distinct matching row, or "" when nothing
     * matches. The public overload passes null args, so its condition must hold literal values
     * instead of ? placeholders.
     */
    private String query(String table, String lie, String tj, String[] args) {
        String fh = "";
        Cursor bt = MainActivity.database.query(true, table, new String[]{lie}, tj, args, null, null, null, "0,1");
        if (bt.moveToNext()) {
            fh = bt.getString(0);
        }
        SqlHelper.gbcursor(bt);

        return fh;
    }
}
