/*
 * Lists survey subjects whose record for a given module carries a non-empty upload message,
 * filtered live by text typed or scanned into etCode, and lets the user delete that module's
 * records for one subject. initViews reads this device's PAD名称 from 服务器配置 and calls initData,
 * which runs the eleven queryData methods through query and hands the merged list to the adapter.
 * Tapping a row opens a confirmation dialog. On yes, deleteData maps the row's Qr label to the
 * tables to clear, and delete logs each statement into 删除记录 before removing rows by 个人编码. The list
 * is then reloaded, and all database work goes through the static MainActivity.database.
 */
package com.telvenix.quest.fragment.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.adapter.SmartViewHolder;
import com.xuexiang.xaop.annotation.SingleClick;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.statelayout.StatefulLayout;
import com.xuexiang.xutil.common.StringUtils;
import com.xuexiang.xutil.data.DateUtils;
import com.telvenix.quest.R;
import com.telvenix.quest.activity.MainActivity;
import com.telvenix.quest.adapter.DcdxView60ListAdapter;
import com.telvenix.quest.adapter.entity.DcdxInfo;
import com.telvenix.quest.base.BaseFragment;
import com.telvenix.quest.fragment.expands.qrcode.CustomCaptureActivity;
import com.telvenix.quest.utils.DialogUtils;
import com.telvenix.quest.utils.ProjectUtil;
import com.telvenix.quest.utils.socket.SqlHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Page registered under the given name. Every query and delete reads MainActivity.database
 * directly with no null check, so that database must already be open when this page is shown.
 */
@Page(name = "删除上传重复问卷")
public class UMenu6_2Fragment extends BaseFragment {
    /**
     * Request code handed to the scanner activity; onActivityResult matches it to pick up the
     * scanned text.
     */
    private static final int SCANNIN_GREQUEST_CODE = 1;
    /**
     * Holds the same value 1 as SCANNIN_GREQUEST_CODE, so the reload checks in onActivityResult
     * and onFragmentResult also pass when the scanner returns.
     */
    private static final int MAIN_GREQUEST_CODE = 1;
    /**
     * PAD名称 from 服务器配置, read once in initViews and passed with each row's completion-PAD column to
     * ProjectUtil.tranWcPad. It is empty until initViews loads it, which is why initViews reads it
     * before its first initData call.
     */
    String pad="";
    /**
     * Created in initViews and given the contents of dcdxInfos by every initData run.
     */
    private DcdxView60ListAdapter mAdapter;

    @BindView(R.id.ll_stateful)
    StatefulLayout mLlStateful;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    /**
     * Search box. Its trimmed text is wrapped in % wildcards for the name and code LIKE filters in
     * every queryData method, and each edit reloads the list.
     */
    @BindView(R.id.et_code)
    AppCompatEditText etCode;

    /**
     * Backing list for the rows. initData clears and refills it in place before passing it to
     * mAdapter.refresh, and the item click handler reads dcdxInfos.get(position), so positions
     * line up only because both come from the same refresh.
     */
    private List<DcdxInfo> dcdxInfos = new ArrayList<>();


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_util_sc6;
    }
    @Override
    protected TitleBar initTitle() {
        Bundle bundle = this.getArguments();//得到从Activity传来的数据
        // The base title bar is built only when the caller passed a "code" argument. Without
        // arguments, or without that key, null is returned instead.
        if(bundle != null && bundle.containsKey("code")){
            return super.initTitle();
        }else{
            return null;
        }
    }
    @Override
    protected void initViews() {
        // Every text change re-runs initData, including etCode.setText from a scan result, so the
        // list filters as the user types. Each keystroke runs all eleven queries.
        etCode.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                initData();
            }
        });
        WidgetUtils.initRecyclerView(mRecyclerView);
        mRecyclerView.setAdapter(mAdapter = new DcdxView60ListAdapter());
        // Pull-to-refresh is off. Reloads come only from text edits, the empty-state tap, a
        // confirmed deletion and returning results.
        mRefreshLayout.setEnableRefresh(false);
        // Read before the first initData because every query row passes pad to
        // ProjectUtil.tranWcPad.
        pad= SqlHelper.getstring(MainActivity.database,"SELECT PAD名称 from 服务器配置");
        initData();
    }

    /**
     * Shows the loading state, rebuilds dcdxInfos from query() and pushes it to the adapter, then
     * switches to the empty or content state. For example, when no subject matches the search, the
     * size is 0 and 未查询到数据 is shown with a tap handler that runs the same reload again.
     */
    private void initData() {

        mLlStateful.showLoading();
        dcdxInfos.clear();
        dcdxInfos.addAll(query());
        mAdapter.refresh(dcdxInfos);
        mRefreshLayout.resetNoMoreData();
        if (dcdxInfos.size() == 0) {
            mLlStateful.showEmpty("未查询到数据", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initData();
                }
            });
        } else {
            mLlStateful.showContent();
        }

    }


    /**
     * Concatenates the eleven module queries in a fixed order. Each is sorted by 个人编码 only within
     * its own block, so the result is grouped by module, and a subject appears once for each
     * module that has a message. For example, a subject with both ztmsg and jzmsg set yields two
     * rows, labelled 学生问卷 and 家长问卷. If one query throws, only its own remaining rows are lost; the
     * other blocks are still added.
     */
    public List<DcdxInfo> query(){

        List<DcdxInfo> dcdxList=new ArrayList<DcdxInfo>();

        dcdxList.addAll(queryData0());
        dcdxList.addAll(queryData1());
        dcdxList.addAll(queryData3());
        dcdxList.addAll(queryData33());
        dcdxList.addAll(queryData4());
        dcdxList.addAll(queryData44());
        dcdxList.addAll(queryData444());
        dcdxList.addAll(queryData5());
        dcdxList.addAll(queryData6());
        dcdxList.addAll(queryData7());
        dcdxList.addAll(queryData77());


        return dcdxList;
    }


    /**
     * Builds the 知情同意书 rows from V_调查对象表: rows where tysmsg is non-empty and the name or code
     * contains the search text, ordered by 个人编码. Unlike the other queries, it also copies 第一张, 第二张
     * and 签名 into img1, img2 and tag.
     */
    public List<DcdxInfo> queryData0() {
        List<DcdxInfo> dcdxList = new ArrayList<DcdxInfo>();
        Cursor cursor;
        try {
            // Empty search text gives the pattern "%%", which matches any non-null name or code,
            // so every row with a message is listed.
            String grbm = etCode.getText().toString().trim();
            // IFNULL turns NULL into '', so the filter drops both NULL and empty messages. The
            // same search text is bound to both placeholders.
            cursor = MainActivity.database.query("V_调查对象表", null, " IFNULL(tysmsg,'')<>'' and (姓名 like ?  or  个人编码  like ? )", new String[]{"%" + grbm + "%", "%" + grbm + "%"}, null, null, "个人编码");
            while (cursor.moveToNext()) {
                DcdxInfo dcdxInfo=new DcdxInfo();
                String code = cursor.getString(cursor.getColumnIndex("个人编码"));
                String name = cursor.getString(cursor.getColumnIndex("姓名"));
                String sex = cursor.getString(cursor.getColumnIndex("性别"));
                String img1 = cursor.getString(cursor.getColumnIndex("第一张"));
                String img2 = cursor.getString(cursor.getColumnIndex("第二张"));
                String img3 = cursor.getString(cursor.getColumnIndex("签名"));
                String ztjd = cursor.getString(cursor.getColumnIndex("知情同意书完成"));
                String wjpd = cursor.getString(cursor.getColumnIndex("知情同意书完成PAD"));
                // The raw completion value is translated by ProjectUtil.tranWjStatus, and the
                // translated value is used both as the shown status and as the gate for the upload
                // status.
                ztjd = ProjectUtil.tranWjStatus(ztjd);
                // The upload status is set only when the translated status is non-empty and not 无;
                // otherwise UpStatus is left unset. If the upload column is NULL, the equals call
                // on it throws, and the catch returns only the rows built before this one.
                if (!SqlHelper.isEmpty(ztjd) && !ztjd.equals("无")) {
                /* 知情同意书上传：0 已上传，否则提示 tysmsg，为空时显示未上传*/
                    if (cursor.getString(cursor.getColumnIndex("知情同意书上传")).equals("0")) {
                        dcdxInfo.setUpStatus("已上传");
                    } else {
                        dcdxInfo.setUpStatus("");
                        String tysmsg = cursor.getString(cursor.getColumnIndex("tysmsg"));
                        if (SqlHelper.isnotEmpty(tysmsg)) {
                            dcdxInfo.setUpStatus(tysmsg);
                        } else {
                            dcdxInfo.setUpStatus("未上传");
                        }
                    }
                }
                dcdxInfo.setUid(code);
                dcdxInfo.setSex(sex);
                // The display name joins name and code with a hyphen; for example, name A and code
                // 001 give A-001.
                dcdxInfo.setName(name+"-"+code);
                dcdxInfo.setImg1(img1);
                dcdxInfo.setImg2(img2);
                dcdxInfo.setTag(img3);
                // Cz comes from this row's completion-PAD value combined with this device's pad
                // value.
                dcdxInfo.setCz(ProjectUtil.tranWcPad(wjpd, pad));
                dcdxInfo.setStatus(ztjd);
                // The Qr label records which module the row came from. deleteData chooses tables
                // by contains checks on this text, so the labels and those checks must be kept in
                // step.
                dcdxInfo.setQr("知情同意书");
                dcdxList.add(dcdxInfo);
            }
            SqlHelper.gbcursor(cursor);
        } catch (Exception ex) {
            // The error is printed and its message shown in a tip dialog. The method still returns
            // the list, which may hold only part of the matching rows.
            ex.printStackTrace();
            DialogUtils.showDialog(getContext(), ex.getMessage(), R.drawable.icon_tip);
        }

        return dcdxList;
    }

    /**
     * Follows the steps of queryData0 for the student questionnaire: it filters on ztmsg, takes
     * the status from 学生问卷完成 and the upload flag from 学生问卷上传, and sets no image fields.
     */
    public List<DcdxInfo> queryData1() {
        List<DcdxInfo> dcdxList = new ArrayList<DcdxInfo>();
        Cursor cursor;
        try {
            String grbm = etCode.getText().toString().trim();
            cursor = MainActivity.database.query("V_调查对象表", null, " IFNULL(ztmsg,'')<>'' and (姓名 like ?  or  个人编码  like ? )", new String[]{"%" + grbm + "%", "%" + grbm + "%"}, null, null, "个人编码");
            while (cursor.moveToNext()) {
                DcdxInfo dcdxInfo=new DcdxInfo();
                String code = cursor.getString(cursor.getColumnIndex("个人编码"));
                String name = cursor.getString(cursor.getColumnIndex("姓名"));
                String sex = cursor.getString(cursor.getColumnIndex("性别"));
                String ztjd = cursor.getString(cursor.getColumnIndex("学生问卷完成"));
                String wjpd = cursor.getString(cursor.getColumnIndex("学生问卷完成PAD"));
                ztjd = ProjectUtil.tranWjStatus(ztjd);
                if (!SqlHelper.isEmpty(ztjd) && !ztjd.equals("无")) {
                    if (cursor.getString(cursor.getColumnIndex("学生问卷上传")).equals("0")) {
                        dcdxInfo.setUpStatus("已上传");
                    } else {
                        dcdxInfo.setUpStatus("");
                        String ztmsg = cursor.getString(cursor.getColumnIndex("ztmsg"));
                        if (SqlHelper.isnotEmpty(ztmsg)) {
                            dcdxInfo.setUpStatus(ztmsg);
                        } else {
                            dcdxInfo.setUpStatus("未上传");
                        }
                    }
                }
                dcdxInfo.setUid(code);
                dcdxInfo.setSex(sex);
                dcdxInfo.setName(name+"-"+code);
                dcdxInfo.setCz(ProjectUtil.tranWcPad(wjpd, pad));
                dcdxInfo.setStatus(ztjd);
                dcdxInfo.setQr("学生问卷");
                dcdxList.add(dcdxInfo);
            }
            SqlHelper.gbcursor(cursor);
        } catch (Exception ex) {
            ex.printStackTrace();
            DialogUtils.showDialog(getContext(), ex.getMessage(), R.drawable.icon_tip);
        }

        return dcdxList;
    }

    /**
     * Follows the same pattern for 身体测量记录, filtering on stmsg and using the 身体测量记录 completion, PAD
     * and upload columns.
     */
    public List<DcdxInfo> queryData3() {
        List<DcdxInfo> dcdxList = new ArrayList<DcdxInfo>();
        Cursor cursor;
        try {
            String grbm = etCode.getText().toString().trim();
            cursor = MainActivity.database.query("V_调查对象表", null, " IFNULL(stmsg,'')<>'' and (姓名 like ?  or  个人编码  like ? )", new String[]{"%" + grbm + "%", "%" + grbm + "%"}, null, null, "个人编码");
            while (cursor.moveToNext()) {
                DcdxInfo dcdxInfo=new DcdxInfo();
                String code = cursor.getString(cursor.getColumnIndex("个人编码"));
                String name = cursor.getString(cursor.getColumnIndex("姓名"));
                String sex = cursor.getString(cursor.getColumnIndex("性别"));
                String ztjd = cursor.getString(cursor.getColumnIndex("身体测量记录完成"));
                String wjpd = cursor.getString(cursor.getColumnIndex("身体测量记录完成PAD"));
                ztjd = ProjectUtil.tranWjStatus(ztjd);
                if (!SqlHelper.isEmpty(ztjd) && !ztjd.equals("无")) {
                    if (cursor.getString(cursor.getColumnIndex("身体测量记录上传")).equals("0")) {
                        dcdxInfo.setUpStatus("已上传");
                    } else {
                        dcdxInfo.setUpStatus("");
                        String stmsg = cursor.getString(cursor.getColumnIndex("stmsg"));
                        if (SqlHelper.isnotEmpty(stmsg)) {
                            dcdxInfo.setUpStatus(stmsg);
                        } else {
                            dcdxInfo.setUpStatus("未上传");
                        }
                    }
                }
                dcdxInfo.setUid(code);
                dcdxInfo.setSex(sex);
                dcdxInfo.setName(name+"-"+code);
                dcdxInfo.setCz(ProjectUtil.tranWcPad(wjpd, pad));
                dcdxInfo.setStatus(ztjd);
                dcdxInfo.setQr("身体测量记录");
                dcdxList.add(dcdxInfo);
            }
            SqlHelper.gbcursor(cursor);
        } catch (Exception ex) {
            ex.printStackTrace();
            DialogUtils.showDialog(getContext(), ex.getMessage(), R.drawable.icon_tip);
        }

        return dcdxList;
    }

    /**
     * Handles the waist module through ywmsg. The label 身体测量腰围记录 does not contain 身体测量记录 as a
     * contiguous substring, so deleting these rows clears only the waist table.
     */
    public List<DcdxInfo> queryData33() {
        List<DcdxInfo> dcdxList = new ArrayList<DcdxInfo>();
        Cursor cursor;
        try {
            String grbm = etCode.getText().toString().trim();
            cursor = MainActivity.database.query("V_调查对象表", null, " IFNULL(ywmsg,'')<>'' and (姓名 like ?  or  个人编码  like ? )", new String[]{"%" + grbm + "%", "%" + grbm + "%"}, null, null, "个人编码");
            while (cursor.moveToNext()) {
                DcdxInfo dcdxInfo=new DcdxInfo();
                String code = cursor.getString(cursor.getColumnIndex("个人编码"));
                String name = cursor.getString(cursor.getColumnIndex("姓名"));
                String sex = cursor.getString(cursor.getColumnIndex("性别"));
                String ztjd = cursor.getString(cursor.getColumnIndex("身体测量腰围记录完成"));
                String wjpd = cursor.getString(cursor.getColumnIndex("身体测量腰围记录完成PAD"));
                ztjd = ProjectUtil.tranWjStatus(ztjd);
                if (!SqlHelper.isEmpty(ztjd) && !ztjd.equals("无")) {
                    if (cursor.getString(cursor.getColumnIndex("身体测量腰围记录上传")).equals("0")) {
                        dcdxInfo.setUpStatus("已上传");
                    } else {
                        dcdxInfo.setUpStatus("");
                        String ywmsg = cursor.getString(cursor.getColumnIndex("ywmsg"));
                        if (SqlHelper.isnotEmpty(ywmsg)) {
                            dcdxInfo.setUpStatus(ywmsg);
                        } else {
                            dcdxInfo.setUpStatus("未上传");
                        }
                    }
                }
                dcdxInfo.setUid(code);
                dcdxInfo.setSex(sex);
                dcdxInfo.setName(name+"-"+code);
                dcdxInfo.setCz(ProjectUtil.tranWcPad(wjpd, pad));
                dcdxInfo.setStatus(ztjd);
                dcdxInfo.setQr("身体测量腰围记录");
                dcdxList.add(dcdxInfo);
            }
            SqlHelper.gbcursor(cursor);
        } catch (Exception ex) {
            ex.printStackTrace();
            DialogUtils.showDialog(getContext(), ex.getMessage(), R.drawable.icon_tip);
        }

        return dcdxList;
    }

    /**
     * Handles 血压和心率测量记录 through xymsg, with the matching completion, PAD and upload columns.
     */
    public List<DcdxInfo> queryData4() {
        List<DcdxInfo> dcdxList = new ArrayList<DcdxInfo>();
        Cursor cursor;
        try {
            String grbm = etCode.getText().toString().trim();
            cursor = MainActivity.database.query("V_调查对象表", null, " IFNULL(xymsg,'')<>'' and (姓名 like ?  or  个人编码  like ? )", new String[]{"%" + grbm + "%", "%" + grbm + "%"}, null, null, "个人编码");
            while (cursor.moveToNext()) {
                DcdxInfo dcdxInfo=new DcdxInfo();
                String code = cursor.getString(cursor.getColumnIndex("个人编码"));
                String name = cursor.getString(cursor.getColumnIndex("姓名"));
                String sex = cursor.getString(cursor.getColumnIndex("性别"));
                String ztjd = cursor.getString(cursor.getColumnIndex("血压和心率测量记录完成"));
                String wjpd = cursor.getString(cursor.getColumnIndex("血压和心率测量记录完成PAD"));
                ztjd = ProjectUtil.tranWjStatus(ztjd);
                if (!SqlHelper.isEmpty(ztjd) && !ztjd.equals("无")) {
                    if (cursor.getString(cursor.getColumnIndex("血压和心率测量记录上传")).equals("0")) {
                        dcdxInfo.setUpStatus("已上传");
                    } else {
                        dcdxInfo.setUpStatus("");
                        String xymsg = cursor.getString(cursor.getColumnIndex("xymsg"));
                        if (SqlHelper.isnotEmpty(xymsg)) {
                            dcdxInfo.setUpStatus(xymsg);
                        } else {
                            dcdxInfo.setUpStatus("未上传");
                        }
                    }
                }
                dcdxInfo.setUid(code);
                dcdxInfo.setSex(sex);
                dcdxInfo.setName(name+"-"+code);
                dcdxInfo.setCz(ProjectUtil.tranWcPad(wjpd, pad));
                dcdxInfo.setStatus(ztjd);
                dcdxInfo.setQr("血压和心率测量记录");
                dcdxList.add(dcdxInfo);
            }
            SqlHelper.gbcursor(cursor);
        } catch (Exception ex) {
            ex.printStackTrace();
            DialogUtils.showDialog(getContext(), ex.getMessage(), R.drawable.icon_tip);
        }

        return dcdxList;
    }

    /**
     * Handles the first blood-pressure re-test through sfmsg. The label 血压复测第一次 is mapped by
     * deleteData to the table 血压复测, not to a table with the label's name.
     */
    public List<DcdxInfo> queryData44() {
        List<DcdxInfo> dcdxList = new ArrayList<DcdxInfo>();
        Cursor cursor;
        try {
            String grbm = etCode.getText().toString().trim();
            cursor = MainActivity.database.query("V_调查对象表", null, " IFNULL(sfmsg,'')<>'' and (姓名 like ?  or  个人编码  like ? )", new String[]{"%" + grbm + "%", "%" + grbm + "%"}, null, null, "个人编码");
            while (cursor.moveToNext()) {
                DcdxInfo dcdxInfo=new DcdxInfo();
                String code = cursor.getString(cursor.getColumnIndex("个人编码"));
                String name = cursor.getString(cursor.getColumnIndex("姓名"));
                String sex = cursor.getString(cursor.getColumnIndex("性别"));
                String ztjd = cursor.getString(cursor.getColumnIndex("血压复测完成"));
                String wjpd = cursor.getString(cursor.getColumnIndex("血压复测完成PAD"));
                ztjd = ProjectUtil.tranWjStatus(ztjd);
                if (!SqlHelper.isEmpty(ztjd) && !ztjd.equals("无")) {
                    if (cursor.getString(cursor.getColumnIndex("血压复测上传")).equals("0")) {
                        dcdxInfo.setUpStatus("已上传");
                    } else {
                        dcdxInfo.setUpStatus("");
                        String sfmsg = cursor.getString(cursor.getColumnIndex("sfmsg"));
                        if (SqlHelper.isnotEmpty(sfmsg)) {
                            dcdxInfo.setUpStatus(sfmsg);
                        } else {
                            dcdxInfo.setUpStatus("未上传");
                        }
                    }
                }
                dcdxInfo.setUid(code);
                dcdxInfo.setSex(sex);
                dcdxInfo.setName(name+"-"+code);
                dcdxInfo.setCz(ProjectUtil.tranWcPad(wjpd, pad));
                dcdxInfo.setStatus(ztjd);
                dcdxInfo.setQr("血压复测第一次");
                dcdxList.add(dcdxInfo);
            }
            SqlHelper.gbcursor(cursor);
        } catch (Exception ex) {
            ex.printStackTrace();
            DialogUtils.showDialog(getContext(), ex.getMessage(), R.drawable.icon_tip);
        }

        return dcdxList;
    }

    /**
     * Handles the second re-test through sf2msg, read into a local named sfmsg. The label 血压复测第二次
     * does not contain 血压复测第一次, so only the second-test table is cleared for these rows.
     */
    public List<DcdxInfo> queryData444() {
        List<DcdxInfo> dcdxList = new ArrayList<DcdxInfo>();
        Cursor cursor;
        try {
            String grbm = etCode.getText().toString().trim();
            cursor = MainActivity.database.query("V_调查对象表", null, " IFNULL(sf2msg,'')<>'' and (姓名 like ?  or  个人编码  like ? )", new String[]{"%" + grbm + "%", "%" + grbm + "%"}, null, null, "个人编码");
            while (cursor.moveToNext()) {
                DcdxInfo dcdxInfo=new DcdxInfo();
                String code = cursor.getString(cursor.getColumnIndex("个人编码"));
                String name = cursor.getString(cursor.getColumnIndex("姓名"));
                String sex = cursor.getString(cursor.getColumnIndex("性别"));
                String ztjd = cursor.getString(cursor.getColumnIndex("血压复测第二次完成"));
                String wjpd = cursor.getString(cursor.getColumnIndex("血压复测第二次完成PAD"));
                ztjd = ProjectUtil.tranWjStatus(ztjd);
                if (!SqlHelper.isEmpty(ztjd) && !ztjd.equals("无")) {
                    if (cursor.getString(cursor.getColumnIndex("血压复测第二次上传")).equals("0")) {
                        dcdxInfo.setUpStatus("已上传");
                    } else {
                        dcdxInfo.setUpStatus("");
                        String sfmsg = cursor.getString(cursor.getColumnIndex("sf2msg"));
                        if (SqlHelper.isnotEmpty(sfmsg)) {
                            dcdxInfo.setUpStatus(sfmsg);
                        } else {
                            dcdxInfo.setUpStatus("未上传");
                        }
                    }
                }
                dcdxInfo.setUid(code);
                dcdxInfo.setSex(sex);
                dcdxInfo.setName(name+"-"+code);
                dcdxInfo.setCz(ProjectUtil.tranWcPad(wjpd, pad));
                dcdxInfo.setStatus(ztjd);
                dcdxInfo.setQr("血压复测第二次");
                dcdxList.add(dcdxInfo);
            }
            SqlHelper.gbcursor(cursor);
        } catch (Exception ex) {
            ex.printStackTrace();
            DialogUtils.showDialog(getContext(), ex.getMessage(), R.drawable.icon_tip);
        }

        return dcdxList;
    }

    /**
     * Handles 视力检查 through slmsg, with the matching completion, PAD and upload columns.
     */
    public List<DcdxInfo> queryData5() {
        List<DcdxInfo> dcdxList = new ArrayList<DcdxInfo>();
        Cursor cursor;
        try {
            String grbm = etCode.getText().toString().trim();
            cursor = MainActivity.database.query("V_调查对象表", null, " IFNULL(slmsg,'')<>'' and (姓名 like ?  or  个人编码  like ? )", new String[]{"%" + grbm + "%", "%" + grbm + "%"}, null, null, "个人编码");
            while (cursor.moveToNext()) {
                DcdxInfo dcdxInfo=new DcdxInfo();
                String code = cursor.getString(cursor.getColumnIndex("个人编码"));
                String name = cursor.getString(cursor.getColumnIndex("姓名"));
                String sex = cursor.getString(cursor.getColumnIndex("性别"));
                String ztjd = cursor.getString(cursor.getColumnIndex("视力检查完成"));
                String wjpd = cursor.getString(cursor.getColumnIndex("视力检查完成PAD"));
                ztjd = ProjectUtil.tranWjStatus(ztjd);
                if (!SqlHelper.isEmpty(ztjd) && !ztjd.equals("无")) {
                    if (cursor.getString(cursor.getColumnIndex("视力检查上传")).equals("0")) {
                        dcdxInfo.setUpStatus("已上传");
                    } else {
                        dcdxInfo.setUpStatus("");
                        String slmsg = cursor.getString(cursor.getColumnIndex("slmsg"));
                        if (SqlHelper.isnotEmpty(slmsg)) {
                            dcdxInfo.setUpStatus(slmsg);
                        } else {
                            dcdxInfo.setUpStatus("未上传");
                        }
                    }
                }
                dcdxInfo.setUid(code);
                dcdxInfo.setSex(sex);
                dcdxInfo.setName(name+"-"+code);
                dcdxInfo.setCz(ProjectUtil.tranWcPad(wjpd, pad));
                dcdxInfo.setStatus(ztjd);
                dcdxInfo.setQr("视力检查");
                dcdxList.add(dcdxInfo);
            }
            SqlHelper.gbcursor(cursor);
        } catch (Exception ex) {
            ex.printStackTrace();
            DialogUtils.showDialog(getContext(), ex.getMessage(), R.drawable.icon_tip);
        }

        return dcdxList;
    }

    /**
     * Handles 家长问卷 through jzmsg, with the matching completion, PAD and upload columns.
     */
    public List<DcdxInfo> queryData6() {
        List<DcdxInfo> dcdxList = new ArrayList<DcdxInfo>();
        Cursor cursor;
        try {
            String grbm = etCode.getText().toString().trim();
            cursor = MainActivity.database.query("V_调查对象表", null, " IFNULL(jzmsg,'')<>'' and (姓名 like ?  or  个人编码  like ? )", new String[]{"%" + grbm + "%", "%" + grbm + "%"}, null, null, "个人编码");
            while (cursor.moveToNext()) {
                DcdxInfo dcdxInfo=new DcdxInfo();
                String code = cursor.getString(cursor.getColumnIndex("个人编码"));
                String name = cursor.getString(cursor.getColumnIndex("姓名"));
                String sex = cursor.getString(cursor.getColumnIndex("性别"));
                String ztjd = cursor.getString(cursor.getColumnIndex("家长问卷完成"));
                String wjpd = cursor.getString(cursor.getColumnIndex("家长问卷完成PAD"));
                ztjd = ProjectUtil.tranWjStatus(ztjd);
                if (!SqlHelper.isEmpty(ztjd) && !ztjd.equals("无")) {
                    if (cursor.getString(cursor.getColumnIndex("家长问卷上传")).equals("0")) {
                        dcdxInfo.setUpStatus("已上传");
                    } else {
                        dcdxInfo.setUpStatus("");
                        String jzmsg = cursor.getString(cursor.getColumnIndex("jzmsg"));
                        if (SqlHelper.isnotEmpty(jzmsg)) {
                            dcdxInfo.setUpStatus(jzmsg);
                        } else {
                            dcdxInfo.setUpStatus("未上传");
                        }
                    }
                }
                dcdxInfo.setUid(code);
                dcdxInfo.setSex(sex);
                dcdxInfo.setName(name+"-"+code);
                dcdxInfo.setCz(ProjectUtil.tranWcPad(wjpd, pad));
                dcdxInfo.setStatus(ztjd);
                dcdxInfo.setQr("家长问卷");
                dcdxList.add(dcdxInfo);
            }
            SqlHelper.gbcursor(cursor);
        } catch (Exception ex) {
            ex.printStackTrace();
            DialogUtils.showDialog(getContext(), ex.getMessage(), R.drawable.icon_tip);
        }

        return dcdxList;
    }

    /**
     * Handles 脊柱检查 through jjmsg. Its label and 脊柱侧凸 do not contain each other, so the two spine
     * modules are deleted separately.
     */
    public List<DcdxInfo> queryData7() {
        List<DcdxInfo> dcdxList = new ArrayList<DcdxInfo>();
        Cursor cursor;
        try {
            String grbm = etCode.getText().toString().trim();
            cursor = MainActivity.database.query("V_调查对象表", null, " IFNULL(jjmsg,'')<>'' and (姓名 like ?  or  个人编码  like ? )", new String[]{"%" + grbm + "%", "%" + grbm + "%"}, null, null, "个人编码");
            while (cursor.moveToNext()) {
                DcdxInfo dcdxInfo=new DcdxInfo();
                String code = cursor.getString(cursor.getColumnIndex("个人编码"));
                String name = cursor.getString(cursor.getColumnIndex("姓名"));
                String sex = cursor.getString(cursor.getColumnIndex("性别"));
                String ztjd = cursor.getString(cursor.getColumnIndex("脊柱检查完成"));
                String wjpd = cursor.getString(cursor.getColumnIndex("脊柱检查完成PAD"));
                ztjd = ProjectUtil.tranWjStatus(ztjd);
                if (!SqlHelper.isEmpty(ztjd) && !ztjd.equals("无")) {
                    if (cursor.getString(cursor.getColumnIndex("脊柱检查上传")).equals("0")) {
                        dcdxInfo.setUpStatus("已上传");
                    } else {
                        dcdxInfo.setUpStatus("");
                        String jjmsg = cursor.getString(cursor.getColumnIndex("jjmsg"));
                        if (SqlHelper.isnotEmpty(jjmsg)) {
                            dcdxInfo.setUpStatus(jjmsg);
                        } else {
                            dcdxInfo.setUpStatus("未上传");
                        }
                    }
                }
                dcdxInfo.setUid(code);
                dcdxInfo.setSex(sex);
                dcdxInfo.setName(name+"-"+code);
                dcdxInfo.setCz(ProjectUtil.tranWcPad(wjpd, pad));
                dcdxInfo.setStatus(ztjd);
                dcdxInfo.setQr("脊柱检查");
                dcdxList.add(dcdxInfo);
            }
            SqlHelper.gbcursor(cursor);
        } catch (Exception ex) {
            ex.printStackTrace();
            DialogUtils.showDialog(getContext(), ex.getMessage(), R.drawable.icon_tip);
        }

        return dcdxList;
    }

    /**
     * Handles 脊柱侧凸 through jcmsg; these rows form the last block of query's output.
     */
    public List<DcdxInfo> queryData77() {
        List<DcdxInfo> dcdxList = new ArrayList<DcdxInfo>();
        Cursor cursor;
        try {
            String grbm = etCode.getText().toString().trim();
            cursor = MainActivity.database.query("V_调查对象表", null, " IFNULL(jcmsg,'')<>'' and (姓名 like ?  or  个人编码  like ? )", new String[]{"%" + grbm + "%", "%" + grbm + "%"}, null, null, "个人编码");
            while (cursor.moveToNext()) {
                DcdxInfo dcdxInfo=new DcdxInfo();
                String code = cursor.getString(cursor.getColumnIndex("个人编码"));
                String name = cursor.getString(cursor.getColumnIndex("姓名"));
                String sex = cursor.getString(cursor.getColumnIndex("性别"));
                String ztjd = cursor.getString(cursor.getColumnIndex("脊柱侧凸完成"));
                String wjpd = cursor.getString(cursor.getColumnIndex("脊柱侧凸完成PAD"));
                ztjd = ProjectUtil.tranWjStatus(ztjd);
                if (!SqlHelper.isEmpty(ztjd) && !ztjd.equals("无")) {
                    if (cursor.getString(cursor.getColumnIndex("脊柱侧凸上传")).equals("0")) {
                        dcdxInfo.setUpStatus("已上传");
                    } else {
                        dcdxInfo.setUpStatus("");
                        String jcmsg = cursor.getString(cursor.getColumnIndex("jcmsg"));
                        if (SqlHelper.isnotEmpty(jcmsg)) {
                            dcdxInfo.setUpStatus(jcmsg);
                        } else {
                            dcdxInfo.setUpStatus("未上传");
                        }
                    }
                }
                dcdxInfo.setUid(code);
                dcdxInfo.setSex(sex);
                dcdxInfo.setName(name+"-"+code);
                dcdxInfo.setCz(ProjectUtil.tranWcPad(wjpd, pad));
                dcdxInfo.setStatus(ztjd);
                dcdxInfo.setQr("脊柱侧凸");
                dcdxList.add(dcdxInfo);
            }
            SqlHelper.gbcursor(cursor);
        } catch (Exception ex) {
            ex.printStackTrace();
            DialogUtils.showDialog(getContext(), ex.getMessage(), R.drawable.icon_tip);
        }

        return dcdxList;
    }



    @Override
    protected void initListeners() {
        mAdapter.setOnItemClickListener(new SmartViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // The position indexes dcdxInfos, which holds the same rows in the same order as
                // the adapter after the last initData.
                DcdxInfo dcdxInfo =dcdxInfos.get(position);
                showDialog(dcdxInfo.getQr(),dcdxInfo.getUid());
            }

        });
    }

    /**
     * Confirmation dialog that names the subject code. The first parameter is the row's module
     * label, not a real table name. Cancelling does nothing. Confirming runs the deletion on the
     * UI thread and then reloads.
     */
    private void showDialog(String table,String code) {

        String msg = "您确定要删除吗？(" + code + ")";
        new MaterialDialog.Builder(getContext())
                .title("提示")
                .content(msg)
                .iconRes(R.drawable.icon_tip)
                .positiveText(R.string.lab_yes).negativeText(R.string.lab_no)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        deleteData(table,code);
                        // The reload re-runs every query so that the list reflects the deletion.
                        initData();
                    }
                }).show();
    }

    /**
     * Maps a module label to the tables to clear, using independent contains checks, so a label
     * that matched several branches would clear all of them. For example, 学生问卷 deletes seven
     * tables from 学生首页 through 学生第十六部分 and then detaches recordings. An exception in any step
     * skips the remaining steps and the success tip and shows 删除失败 instead; steps already run are
     * not undone.
     */
    public void deleteData(String table,String code)
    {
        try {

            // delimg must run before delete because it reads the image paths from the very 知情同意书
            // row that delete then removes.
            if (table.contains("知情同意书")) {
                delimg("知情同意书", code);
                delete("知情同意书", code);
            }

            if (table.contains("学生问卷")) {
                delete("学生首页", code);
                delete("学生第一至三部分", code);
                delete("学生第四至五部分", code);
                delete("学生第六部分", code);
                delete("学生第七至八部分", code);
                delete("学生第九至十部分", code);
                delete("学生第十六部分", code);
                // Recordings linked to the subject are kept: their owner code is cleared and zt is
                // set to 0, rather than the rows being deleted.
                MainActivity.database.execSQL("update PAD录音文件表 set 所属调查对象代码='' ,zt=0 where 所属调查对象代码=?", new Object[]{code});
            }

            if (table.contains("学校问卷")) {
                delete("学校首页", code);
                delete("学校第一至第三部分", code);
                delete("学校第四至第七部分", code);
                MainActivity.database.execSQL("update PAD录音文件表 set 所属调查对象代码='' ,zt=0 where 所属调查对象代码=?", new Object[]{code});
            }

            if (table.contains("脊柱检查")) {
                delete("脊柱检查", code);
            }

            if (table.contains("脊柱侧凸")) {
                delete("脊柱侧凸", code);
            }

            if (table.contains("身体测量记录")) {
                delete("身体测量记录", code);
            }

            if (table.contains("身体测量腰围记录")) {
                delete("身体测量腰围记录", code);
            }


            if (table.contains("血压和心率测量记录")) {
                delete("血压和心率测量记录", code);
            }


            if (table.contains("血压复测第一次")) {
                // The first re-test label clears the table 血压复测.
                delete("血压复测", code);
            }

            if (table.contains("血压复测第二次")) {
                delete("血压复测第二次", code);
            }

            if (table.contains("视力检查")) {
                delete("视力检查", code);
            }

            if (table.contains("家长问卷")) {
                delete("家长问卷", code);
            }

            DialogUtils.showDialog(getContext(), "操作成功", R.drawable.icon_tip);
        } catch (Exception e) {
            DialogUtils.showDialog(getContext(), "删除失败", R.drawable.icon_warning);
        }
    }

    /**
     * Writes an audit row to 删除记录 holding the module, the code, a timestamp and the text of the
     * equivalent delete statement. It then deletes every row of that table with the given 个人编码.
     * The table name is concatenated into both statements, so it must be one of the fixed names
     * deleteData passes. The audit row is inserted first, so it exists even if the delete that
     * follows throws.
     */
    public void delete(String table, String code) {
        // The yyyyMMddHHmmss pattern gives a 14-digit timestamp down to the second.
        String date = DateUtils.getNowString(DateUtils.yyyyMMddHHmmss.get());
        ContentValues values = new ContentValues();
        values.put("模块", table);
        values.put("编码", code);
        values.put("时间", date);
        // PC stores the statement as text with the code quoted inline. For example, code 001 on
        // 视力检查 gives delete from 视力检查 where 个人编码='001'.
        values.put("PC", "delete from " + table + " where 个人编码='" + code + "'");
        MainActivity.database.insert("删除记录", null, values);
        MainActivity.database.execSQL("delete from " + table + "   where 个人编码=? ", new Object[]{code});
    }

    /**
     * Moves subject grbh's consent-form image files out of the ProjectUtil.getAzlyPath() folder
     * into a backup folder on external storage, so the files are kept while the 知情同意书 row is
     * deleted. The backup folder is named ProjectUtil.azly followed by the yyMMddHH stamp, so all
     * deletions within the same hour share one folder.
     */
    public void delimg(String zt, String grbh) {
        Date date = new Date();
        // yyMMddHH gives eight digits, changing once per hour.
        SimpleDateFormat dateFm = new SimpleDateFormat("yyMMddHH");
        String pathBak = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ProjectUtil.azly + dateFm.format(date);
        File file = new File(pathBak);
        // mkdirs also creates any missing parent folders.
        if (!file.exists()) {
            file.mkdirs();
        }

        String path1 = "";
        String path2 = "";
        String path3 = "";
        // Only the first matching row is read. When the subject has no 知情同意书 row, all three paths
        // stay empty and nothing is moved.
        Cursor cursor = MainActivity.database.rawQuery("select 第一张, 第二张, 签名 from 知情同意书 where 个人编码=? ", new String[]{String.valueOf(grbh)});
        try {
            if (cursor.moveToFirst()) {
                path1 = cursor.getString(0);
                path2 = cursor.getString(1);
                path3 = cursor.getString(2);
            }
        } finally {
            // finally closes the cursor even when a getString call throws.
            cursor.close();
        }
        // Stored values are relative names resolved against getAzlyPath. Blank or whitespace-only
        // values are skipped, and only existing regular files are moved, keeping their file names
        // inside the backup folder.
        if (!StringUtils.isEmptyTrim(path1)) {
            path1 = ProjectUtil.getAzlyPath() + "/" + path1;
            File f1 = new File(path1);
            if (f1.exists() && f1.isFile()) {
                File file1 = new File(file.getPath() + '/' + f1.getName());
                f1.renameTo(file1);
            }
        }

        // Same steps for the second image.
        if (!StringUtils.isEmptyTrim(path2)) {
            path2 = ProjectUtil.getAzlyPath() + "/" + path2;
            File f2 = new File(path2);
            if (f2.exists() && f2.isFile()) {
                File file2 = new File(file.getPath() + '/' + f2.getName());
                f2.renameTo(file2);
            }
        }

        // Same steps for the signature file.
        if (!StringUtils.isEmptyTrim(path3)) {
            path3 = ProjectUtil.getAzlyPath() + "/" + path3;
            File f3 = new File(path3);
            if (f3.exists() && f3.isFile()) {
                File file3 = new File(file.getPath() + '/' + f3.getName());
                f3.renameTo(file3);
            }
        }
    }
    /**
     * The SingleClick aspect filters rapid repeat taps on the scan button.
     */
    @SingleClick
    @OnClick({ R.id.btn_scan})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Opens the custom capture screen with SCANNIN_GREQUEST_CODE and a custom theme; its
            // result arrives in onActivityResult.
            case R.id.btn_scan:
                /**
                 * 打开扫描界面扫描条形码或二维码
                 */
                CustomCaptureActivity.start(this, SCANNIN_GREQUEST_CODE, R.style.XQRCodeTheme_Custom);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // On a successful scan, the result_data extra is written into etCode, and the text watcher
        // then reloads the list using the scanned value as the filter.
        if(requestCode == SCANNIN_GREQUEST_CODE && resultCode == Activity.RESULT_OK){
            String UTF_Str=data.getExtras().getString("result_data");
            etCode.setText(UTF_Str);
        }

        // Because both request codes are 1, this reload runs on every scanner return, including a
        // cancelled one, in addition to the reload that setText triggers.
        if(requestCode == MAIN_GREQUEST_CODE){
            initData();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {

        // Reloads when a page opened with request code 1 returns, whatever its resultCode.
        if(requestCode == MAIN_GREQUEST_CODE){
            initData();
        }
        super.onFragmentResult(requestCode, resultCode, data);
    }
}
