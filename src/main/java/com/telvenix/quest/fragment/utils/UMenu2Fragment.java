package com.telvenix.quest.fragment.utils;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.dd.processbutton.iml.ActionProcessButton;
import com.king.view.circleprogressview.CircleProgressView;
import com.telvenix.quest.R;
import com.telvenix.quest.activity.MainActivity;
import com.telvenix.quest.base.BaseFragment;
import com.telvenix.quest.utils.DialogUtils;
import com.telvenix.quest.utils.XToastUtils;
import com.telvenix.quest.utils.socket.SocketClient;
import com.telvenix.quest.utils.socket.SqlHelper;
import com.xuexiang.xaop.annotation.SingleClick;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import butterknife.BindView;
import butterknife.OnClick;

/**
 * @description: 上传数据：各问卷表中未上传（zt=0）的记录逐条发给数据服务器（ExecSQL2）；
 * 服务器接收的记录置为已上传（zt=1），服务器回复消息的记录把消息存入 ztmsg
 */
@Page(name = "上传数据", extra = R.mipmap.icon_menu_up)
public class UMenu2Fragment extends BaseFragment {

    /**
     * 上传的表，与“重复上传”（UMenu4Fragment）重置的表相同
     */
    static final String[] TABLES = {"知情同意书", "学生首页", "学生第一至三部分", "学生第四至五部分", "学生第六部分",
            "学生第七至八部分", "学生第九至十部分", "学生第十六部分", "学校首页", "学校第一至第三部分", "学校第四至第七部分",
            "脊柱检查", "脊柱侧凸", "身体测量记录", "身体测量腰围记录", "血压和心率测量记录", "血压复测", "血压复测第二次",
            "视力检查", "家长问卷", "PAD录音文件表_时间", "PAD录音文件表"};

    @BindView(R.id.cpv)
    CircleProgressView cpv;
    @BindView(R.id.btn_commit)
    ActionProcessButton btnCommit;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    boolean isUploading = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_util_sj;
    }

    @Override
    protected TitleBar initTitle() {
        TitleBar titleBar = super.initTitle();
        titleBar.setLeftClickListener(v -> {
            if (isUploading) {
                XToastUtils.info("正在上传，请耐心等待...", 3000);
            } else {
                popToBack();
            }
        });
        return titleBar;
    }

    @Override
    protected void initViews() {
        cpv.setMax(TABLES.length);
    }

    @SingleClick
    @OnClick({R.id.btn_commit})
    public void onViewClicked(View view) {
        if (SqlHelper.isEmpty(SqlHelper.getstring(MainActivity.database, "SELECT 监测点代码 from 系统设置表"))) {
            DialogUtils.showDialog(getContext(), "尚未注册");
        } else if (isUploading) {
            XToastUtils.info("正在上传");
        } else {
            isUploading = true;
            btnCommit.setEnabled(false);
            btnCommit.setProgress(1);
            cpv.setProgress(0);
            String pad = SqlHelper.getstring(MainActivity.database, "SELECT PAD名称 from 服务器配置");
            new Thread(() -> upload(pad)).start();
        }
    }

    /**
     * 逐表逐条上传；连接失败时停止并提示
     */
    private void upload(String pad) {
        int sent = 0, refused = 0;
        try {
            for (int i = 0; i < TABLES.length; i++) {
                String table = TABLES[i];
                // 录音记录每人多条，按 gid 区分；问卷每人一份，按个人编码区分
                String masterKeys = table.startsWith("PAD录音文件表") ? "gid" : "个人编码";
                Cursor cursor = MainActivity.database.rawQuery("select * from " + table + " where zt=0", null);
                try {
                    while (cursor.moveToNext()) {
                        JSONObject row = new JSONObject(true);
                        for (int c = 0; c < cursor.getColumnCount(); c++) {
                            row.put(cursor.getColumnName(c), cursor.getString(c));
                        }
                        String gid = row.getString("gid");
                        String msg = send(pad, table, masterKeys, row.toJSONString());
                        if (msg.isEmpty()) {
                            MainActivity.database.execSQL("update " + table + " set zt=1, ztmsg='' where gid=?", new Object[]{gid});
                            sent++;
                        } else {
                            MainActivity.database.execSQL("update " + table + " set ztmsg=? where gid=?", new Object[]{msg, gid});
                            if (table.startsWith("学生")) {
                                // 学生问卷的上传消息由列表从 调查对象表.ztmsg 读取
                                MainActivity.database.execSQL("update 调查对象表 set ztmsg=? where 个人编码=?", new Object[]{msg, row.getString("个人编码")});
                            }
                            refused++;
                        }
                    }
                } finally {
                    cursor.close();
                }
                final int done = i + 1;
                mHandler.post(() -> {
                    cpv.setProgress(done);
                    btnCommit.setProgress(done * 100 / TABLES.length);
                });
            }
            String result = "上传完成：成功 " + sent + " 条，未接收 " + refused + " 条";
            mHandler.post(() -> completed(result, true));
        } catch (Exception e) {
            String result = "上传失败：" + SqlHelper.r(e.getMessage());
            mHandler.post(() -> completed(result, false));
        }
    }

    /**
     * 发送一条记录（ExecSQL2）
     *
     * @return 服务器接收时为空，否则为服务器回复的消息
     */
    private String send(String pad, String table, String masterKeys, String data) throws Exception {
        SocketClient client = new SocketClient(SqlHelper.url3, SocketClient.port);
        String reply = client.sendMsg(client.insertSQL(pad, table, masterKeys, data));
        return reply.startsWith("Result:OK|") ? "" : reply.substring(reply.indexOf('|') + 1);
    }

    private void completed(String result, boolean success) {
        isUploading = false;
        if (getContext() == null) {
            return;
        }
        btnCommit.setEnabled(true);
        btnCommit.setProgress(success ? 100 : -1);
        DialogUtils.showDialog(getContext(), result, success ? R.drawable.icon_tip : R.drawable.icon_warning);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isUploading) {
            XToastUtils.info("正在上传，请耐心等待...", 3000);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
