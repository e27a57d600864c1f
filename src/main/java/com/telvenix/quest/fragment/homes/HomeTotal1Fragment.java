/*
 * Shows survey progress counts per school in a list. initViews wires the RecyclerView to a
 * DcdxTotal1Adapter and calls initData, which reads every row of the statistics view through
 * gettj, hands the rows to the adapter and switches the StatefulLayout to content or to an empty
 * state. The query runs inside initData's own call, so the loading state shown first is replaced
 * before initData returns. The empty state's click handler calls initData again, so a retry
 * re-runs the whole query.
 */
package com.telvenix.quest.fragment.homes;

import android.database.Cursor;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.statelayout.StatefulLayout;
import com.telvenix.quest.R;
import com.telvenix.quest.activity.MainActivity;
import com.telvenix.quest.adapter.DcdxTotal1Adapter;
import com.telvenix.quest.adapter.entity.DcdxInfo;
import com.telvenix.quest.base.BaseFragment;
import com.telvenix.quest.utils.DialogUtils;
import com.telvenix.quest.utils.socket.SqlHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 调查进度统计
 */
@Page(name = "数据统计", anim = CoreAnim.present)
public class HomeTotal1Fragment extends BaseFragment {
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    private DcdxTotal1Adapter mAdapter;
    @BindView(R.id.ll_stateful)
    StatefulLayout mLlStateful;
    /**
     * Reused across reloads: cleared and refilled by initData, then passed to the adapter.
     */
    private List<DcdxInfo> dcdxInfos = new ArrayList<>();


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dcdx_total1;
    }

    @Override
    protected void initViews() {
        WidgetUtils.initRecyclerView(mRecyclerView);
        mRecyclerView.setAdapter(mAdapter = new DcdxTotal1Adapter());
        initData();
    }

    private void initData() {
        mLlStateful.showLoading();
        dcdxInfos.clear();
        dcdxInfos.addAll(gettj());
        mAdapter.refresh(dcdxInfos);
        // Zero rows here can mean an empty view or a failure on the first row, since gettj returns
        // whatever it read before an error.
        if (dcdxInfos.size() == 0) {
            mLlStateful.showEmpty("暂无数据", new View.OnClickListener() {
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
     * Each row of V_调查对象统计 becomes one DcdxInfo. The setters do not follow the column names, e.g.
     * 脊柱检查 goes into img1 and 视力检查 into tag2, so go by this mapping rather than the field names.
     * The local list shadows the field of the same name.
     */
    public List<DcdxInfo> gettj() {
        List<DcdxInfo> dcdxInfos = new ArrayList<>();
        Cursor cursor = MainActivity.database.query("V_调查对象统计", null, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                DcdxInfo dcdxInfo = new DcdxInfo();
                dcdxInfo.setName(cursor.getString(cursor.getColumnIndex("学校名称")));
                dcdxInfo.setStatus(cursor.getString(cursor.getColumnIndex("知情同意书")));
                dcdxInfo.setJcStatus(cursor.getString(cursor.getColumnIndex("学生问卷")));
                dcdxInfo.setImg1(cursor.getString(cursor.getColumnIndex("脊柱检查")));
                dcdxInfo.setUpStatus(cursor.getString(cursor.getColumnIndex("脊柱侧凸")));
                dcdxInfo.setImg2(cursor.getString(cursor.getColumnIndex("身体测量记录")));
                dcdxInfo.setQr(cursor.getString(cursor.getColumnIndex("身体测量腰围记录")));
                dcdxInfo.setTag(cursor.getString(cursor.getColumnIndex("血压和心率测量记录")));
                dcdxInfo.setTag2(cursor.getString(cursor.getColumnIndex("视力检查")));
                dcdxInfo.setCz(cursor.getString(cursor.getColumnIndex("家长问卷")));
                dcdxInfos.add(dcdxInfo);
            }
        } catch (Exception ex) {
            // Any failure, including a missing column (getColumnIndex gives -1 and getString then
            // throws), stops reading; rows read so far are still returned and the message is shown
            // in a dialog.
            ex.printStackTrace();
            DialogUtils.showDialog(getContext(), ex.getMessage(), R.drawable.icon_tip);
        }
        // Reached after success and after a caught error alike.
        SqlHelper.gbcursor(cursor);
        return dcdxInfos;
    }
}
