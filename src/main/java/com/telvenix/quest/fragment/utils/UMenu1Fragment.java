/*
 * Downloads survey data from the server into the local database. initViews reads the
 * monitoring-point code and tablet user from the settings tables and calls login, which stores the
 * returned token for later requests. The commit button calls start and then download for 调查对象表;
 * each successful insertdb bumps the circle progress, and success then requests 学校信息表 at 1 or
 * finishes at 2. The isDownloading flag, set by start and cleared by completed, stops the user
 * from leaving through the title bar or the back key while the chain runs. A failed download or
 * insert ends the chain and shows the error in a dialog.
 */
package com.telvenix.quest.fragment.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.dd.processbutton.iml.ActionProcessButton;
import com.google.gson.internal.LinkedTreeMap;
import com.king.view.circleprogressview.CircleProgressView;
import com.xuexiang.xaop.annotation.SingleClick;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.callback.CallBack;
import com.xuexiang.xhttp2.exception.ApiException;
import com.xuexiang.xhttp2.request.PostRequest;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.guidview.FocusShape;
import com.xuexiang.xui.widget.guidview.GuideCaseView;
import com.xuexiang.xui.widget.statelayout.MultipleStatusView;
import com.xuexiang.xutil.data.DateUtils;
import com.xuexiang.xutil.data.SPUtils;
import com.telvenix.quest.R;
import com.telvenix.quest.activity.MainActivity;
import com.telvenix.quest.base.BaseFragment;
import com.telvenix.quest.utils.DialogUtils;
import com.telvenix.quest.utils.SecretUtil;
import com.telvenix.quest.utils.SettingSPUtils;
import com.telvenix.quest.utils.Utils;
import com.telvenix.quest.utils.XToastUtils;
import com.telvenix.quest.utils.socket.SqlHelper;
import com.telvenix.quest.utils.socket.UpdateManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * @description: 下载
 */
@Page(name = "下载数据", extra = R.mipmap.icon_menu_xz)
public class UMenu1Fragment extends BaseFragment {

    @BindView(R.id.msv_status)
    MultipleStatusView mStatusView;
    @BindView(R.id.btn_commit)
    ActionProcessButton btnCommit;
    @BindView(R.id.cpv)
    CircleProgressView cpv;
    /**
     * Monitoring-point code, sent as the dcd parameter of each download; an empty value blocks
     * downloading.
     */
    String dcdcode = "";
    String paduser = "";
    /**
     * True from start until completed; checked by the title bar, the back key and the commit
     * button.
     */
    boolean isDownloading = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_util_xz;
    }

    @Override
    protected TitleBar initTitle() {
        TitleBar titleBar = super.initTitle();
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the page open while a download chain runs.
                if (isDownloading) {
                    XToastUtils.info("正在下载，请耐心等待...", 3000);
                } else {
                    popToBack();
                }
            }
        });
        return titleBar;
    }

    @Override
    protected void initViews() {
        dcdcode = SqlHelper.getstring(MainActivity.database, "SELECT 监测点代码 from 系统设置表");
        paduser = SqlHelper.getstring(MainActivity.database, "SELECT 平板使用人 from 服务器配置");
        login();
    }

    @Override
    protected void initListeners() {
        mStatusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    @SingleClick
    @OnClick({R.id.btn_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_commit:
                // Tests the code read in initViews; without it no download starts.
                if (SqlHelper.isEmpty(dcdcode)) {
                    DialogUtils.showDialog(getContext(), "尚未注册");
                } else if (!isDownloading) {
                    start();
                    download("调查对象表");
                } else {
                    XToastUtils.info("正在下载");
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While downloading, returning true consumes the back key; otherwise back returns false,
        // and only other keys reach the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.isDownloading) {
                XToastUtils.info("正在下载，请耐心等待...", 3000);
                return true;
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void login() {
        // The key is derived from the same timestamp that is sent as time, so both come from this
        // one value.
        String date = DateUtils.getNowString(DateUtils.yyyyMMddHHmmss.get());
        String sk = SecretUtil.createkey(date);
        PostRequest request = XHttp.post("/appservice/" + UpdateManager.login_api)
                .params("account", paduser)
                .params("password", UpdateManager.login_pwd)
                .params("key", sk)
                .params("time", date);
        request.execute(new CallBack<String>() {
            @Override
            public void onStart() {
                mStatusView.showLoading();
            }

            @Override
            public void onSuccess(String response) {
                // The raw response body becomes the token that download sends as its Authorization
                // header.
                SettingSPUtils.getInstance().setLoginToken(response);
            }

            @Override
            public void onError(ApiException e) {
                mStatusView.showError(e.getDisplayMessage());
            }

            @Override
            public void onCompleted() {
                mStatusView.showContent();
            }
        });
    }

    public void download(final String table) {
        String key = "pbxz_getpro";
        // Any table other than 学校信息表 uses the pbxz_getpro endpoint.
        if (table.equals("学校信息表")) {
            key = "pbxzxx_getpro";
        }
        PostRequest request = XHttp.post("/appservice/" + key)
                .headers("Authorization", SettingSPUtils.getInstance().getLoginToken())
                .params("dcd", dcdcode);
        request.execute(new CallBack<Object>() {
            @Override
            public void onStart() {
                btnCommit.setLoadingText("正在请求数据");
                btnCommit.setProgress(50);
            }

            @Override
            public void onSuccess(Object response) {
                btnCommit.setLoadingText("正在写入数据");
                insertdb(response, table);
            }

            @Override
            public void onError(ApiException e) {
                // -1 puts the button in its error state; completed re-enables it so the user can
                // start over.
                btnCommit.setProgress(-1);
                completed();
                DialogUtils.showDialog(UMenu1Fragment.this.getContext(), e.getDisplayMessage());
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    /**
     * Replaces all rows of the table with the downloaded list inside one transaction; if any
     * insert fails, it throws and endTransaction runs without success being set, so the old rows
     * are kept.
     */
    private void insertdb(Object response, String table) {
        try {
            List<LinkedTreeMap> list = (ArrayList<LinkedTreeMap>) response;//数据源
            // New columns are added from the keys of every record, so keys that first appear in
            // later records are added as columns too; the table's columns are read once.
            LinkedTreeMap keys = new LinkedTreeMap();
            for (LinkedTreeMap map : list) {
                keys.putAll(map);
            }
            inittable(keys, table);
            MainActivity.database.beginTransaction();//开启事务
            // With an empty list no insert runs, yet the delete is still committed, so the table
            // ends up empty.
            MainActivity.database.execSQL("delete from " + table);
            // jd counts rows from 1 so the bar reaches 100 on the last row, e.g. 4 rows give 25,
            // 50, 75, 100.
            int jd = 1;
            btnCommit.setMode(ActionProcessButton.Mode.PROGRESS);
            for (LinkedTreeMap map : list) {
                Set set = map.keySet();
                Iterator it = set.iterator();
                ContentValues values = new ContentValues();
                while (it.hasNext()) {
                    String s = (String) it.next();
                    // 当前进度 is never written, though inittable still adds it as a column when
                    // missing.
                    if (s.equals("当前进度")) {
                        continue;
                    }
                    // Keys are quoted so names with spaces or quotes work as columns; null becomes
                    // an empty string and other values their toString.
                    values.put(quoteIdentifier(s), map.get(s) == null ? "" : map.get(s).toString());
                }
                MainActivity.database.insertOrThrow(table, null, values);
                btnCommit.setProgress(jd * 100 / list.size());
                jd++;
            }
            btnCommit.setMode(ActionProcessButton.Mode.ENDLESS);
            MainActivity.database.setTransactionSuccessful();//设置事务成功，只有设置成功才提交数据
            MainActivity.database.endTransaction();
            // Marks one table done: 1 after 调查对象表, 2 after 学校信息表; success reads this count.
            cpv.setProgress(cpv.getProgress() + 1);
            success();
        } catch (Exception ex) {
            // If the cast or the column alter throws before beginTransaction, no transaction is open.
            if (MainActivity.database.inTransaction()) {
                MainActivity.database.endTransaction();
            }
            completed();
            btnCommit.setProgress(-1);
            DialogUtils.showDialog(getContext(), ex.getMessage());
        }
    }

    /**
     * Adds a VARCHAR(200) column for each key the table lacks; existing columns are neither
     * changed nor removed.
     */
    private void inittable(LinkedTreeMap map, String table) {
        Set<String> set = map.keySet();
        Iterator<String> it = set.iterator();
        // LIMIT 0 returns no rows but still exposes the column names for getColumnIndex.
        Cursor cursor = MainActivity.database.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
        while (it.hasNext()) {
            String sk = it.next();
            // The lookup uses the raw key, while the alter uses its quoted form.
            if (cursor.getColumnIndex(sk) == -1) {
                MainActivity.database.execSQL("alter table " + table + " add " + quoteIdentifier(sk) + "  VARCHAR(200);");
            }
        }
        cursor.close();
    }

    private static String quoteIdentifier(String name) {
        // Embedded quotes are doubled, e.g. a"b becomes "a""b".
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    private void start() {
        isDownloading = true;
        btnCommit.setEnabled(false);
        // Max 2 stands for the two tables downloaded in sequence.
        cpv.setMax(2);
        cpv.setProgress(0);
    }

    private void completed() {
        isDownloading = false;
        btnCommit.setEnabled(true);
    }

    private void success() {
        // resetDatabase and the IsDownload flag run only after both tables are written.
        if (cpv.getProgress() == 2) {
            //下载完成
            completed();
            btnCommit.setProgress(100);//正常结束
            MainActivity.resetDatabase();
            SPUtils.putBoolean(SPUtils.getDefaultSharedPreferences(), "IsDownload", true);
            DialogUtils.showDialog(getContext(), "下载成功!", R.drawable.icon_tip);
            Utils.checkUpdate(getContext(), true);
        } else if (cpv.getProgress() == 1) {
            //开始第二个
            download("学校信息表");
        }
    }

    private void initTip() {
        // The guide is shown once per key; setShowOnce records it after showing.
        if (!GuideCaseView.isShowOnce(getContext(), getString(R.string.guide_key_menu1))) {
            new GuideCaseView.Builder(getActivity())
                    .focusOn(btnCommit)
                    .title("下载调查对象信息，请确保网络畅通")
                    .focusShape(FocusShape.ROUNDED_RECTANGLE)
                    .roundRectRadius(20)
                    .build()
                    .show();
            GuideCaseView.setShowOnce(getContext(), getString(R.string.guide_key_menu1));
        }
    }
}
