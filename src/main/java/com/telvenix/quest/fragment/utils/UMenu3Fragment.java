/*
 * Uploads local survey files plus a zipped copy of the database to the server, in pages of ten
 * files per request. initViews reads dcdbh and paduser from the local database and then calls
 * login, which stores the returned token for later requests. Pressing commit runs start, initTotal
 * and upload in that order. upload sends one page and, on success, calls itself for the next page
 * until the last one. The shared isUploading flag blocks a second start and back navigation. Names
 * of uploaded non-zip files go into 上传记录, so later runs skip them.
 */
package com.telvenix.quest.fragment.utils;

import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.dd.processbutton.iml.ActionProcessButton;
import com.king.view.circleprogressview.CircleProgressView;
import com.xuexiang.xaop.annotation.SingleClick;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.callback.CallBack;
import com.xuexiang.xhttp2.exception.ApiException;
import com.xuexiang.xhttp2.request.PostRequest;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.statelayout.MultipleStatusView;
import com.xuexiang.xutil.data.DateUtils;
import com.xuexiang.xutil.file.ZipUtils;
import com.telvenix.quest.R;
import com.telvenix.quest.activity.MainActivity;
import com.telvenix.quest.base.BaseFragment;
import com.telvenix.quest.utils.DialogUtils;
import com.telvenix.quest.utils.FileSizeUtil;
import com.telvenix.quest.utils.ListPageUtil;
import com.telvenix.quest.utils.ProjectUtil;
import com.telvenix.quest.utils.SecretUtil;
import com.telvenix.quest.utils.SettingSPUtils;
import com.telvenix.quest.utils.XToastUtils;
import com.telvenix.quest.utils.socket.SqlHelper;
import com.telvenix.quest.utils.socket.UpdateManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@Page(name = "上传文件", extra = R.mipmap.icon_menu_wj)
public class UMenu3Fragment extends BaseFragment {


    /**
     * Shows loading, error or content for the login request; its retry button calls login again.
     */
    @BindView(R.id.msv_status)
    MultipleStatusView mStatusView;
    /**
     * Shows the share of pages sent so far, as a percentage.
     */
    @BindView(R.id.cpv)
    CircleProgressView cpv;
    /**
     * Shows 50 while uploading, 100 on success and -1 on error, and is disabled during a run.
     */
    @BindView(R.id.btn_commit)
    ActionProcessButton btnCommit;


    /**
     * Value of 监测点代码 from 系统设置表; while empty, commit shows a dialog instead of uploading.
     */
    String dcdbh = "";
    /**
     * Value of 平板使用人; used as the login account and as the prefix of the zip file name.
     */
    String paduser = "";


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_util_wj;
    }

    @Override
    protected TitleBar initTitle() {
        TitleBar titleBar = super.initTitle();

        titleBar.addAction(new FileListAction(this, "文件列表"));

        // The title-bar back arrow follows the same rule as the back key: it is refused while
        // isUploading is true.
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isUploading) {
                    XToastUtils.info("正在上传，请耐心等待...", 3000);
                } else {
                    popToBack();
                }
            }
        });
        return titleBar;
    }

    @Override
    protected void initViews() {
        // Both values are read before login, because login sends paduser as the account.
        dcdbh = SqlHelper.getstring(MainActivity.database, "SELECT 监测点代码 from 系统设置表");
        paduser = SqlHelper.getstring(MainActivity.database, "SELECT 平板使用人 from 服务器配置");

        login();
    }


    /**
     * Rebuilds the upload list from scratch and must run before upload, which reads listPage,
     * pageIndex and pageCount.
     */
    private void initTotal() {
        pageIndex = 1;
        uploadFileList.clear();
        File myFile = new File(ProjectUtil.getAzlyPath());
        if (myFile.exists()) {
            File[] files = myFile.listFiles();
            if (files == null) {
                // 不是可读的目录
                files = new File[0];
            }
            for (File file : files) {
                // Size in MB; only files smaller than 50 MB, non-empty and not yet in 上传记录 are
                // kept.
                double fileSize = FileSizeUtil.getFileOrFilesSize(file.getAbsolutePath(), FileSizeUtil.SIZETYPE_MB);
                // Single quotes are doubled so the name forms a valid SQL literal; a non-empty
                // result means the file was already uploaded.
                String path = SqlHelper.getstring(MainActivity.database, "select path from 上传记录 where path='" + file.getName().replace("'", "''") + "'");
                if (SqlHelper.isEmpty(path) && file.exists() && file.length() > 0 && fileSize < 50) {
                    uploadFileList.add(file);
                }
            }
        }

        // The database zip is appended after the directory files, so it ends up on the last page.
        initDBFile();

        listPage = new ListPageUtil(uploadFileList, 10);
        pageCount = listPage.getPageCount();
    }

    /**
     * Zips tnb18.db into the same folder under a name built from paduser without hyphens,
     * upper-cased, plus today's date. For example, "ab-12" gives "AB12_" plus the yyyyMMdd date
     * and ".zip". If zipping fails or throws, the zip is simply left out of the list.
     */
    private void initDBFile() {

        try {
            String DBPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ProjectUtil.azlj + "/tnb18.db";
            String fileName = paduser.replace("-", "").toUpperCase() + "_" + DateUtils.getNowString(DateUtils.yyyyMMddNoSep.get()) + ".zip";
            // Swapping the database file name for the zip name keeps the zip in the database's
            // directory.
            String ZipPath = DBPath.replace("tnb18.db", fileName);
            boolean isSuccess = ZipUtils.zipFile(DBPath, ZipPath);
            if (isSuccess) {
                uploadFileList.add(new File(ZipPath));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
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

    /**
     * 用于标准等待过程的进度
     */
    boolean isUploading = false;
    //分页工具
    ListPageUtil listPage = null;
    //上传的当前页与总页数
    int pageIndex = 1, pageCount = 0;
    //上传的文件
    List<File> uploadFileList = new ArrayList<>();


    @OnClick(R.id.btn_commit)
    @SingleClick
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.btn_commit: {
                if (SqlHelper.isEmpty(dcdbh)) {
                    DialogUtils.showDialog(getContext(), "尚未注册");
                    return;
                }
                // start sets the flag and the UI state, initTotal builds and pages the list, and
                // upload then sends page 1.
                if (!isUploading) {
                    start();
                    initTotal();
                    upload();
                } else {
                    XToastUtils.info("正在上传");
                }
                break;
            }
            default:
                break;
        }
    }


    /**
     * Consumes the back key (returns true) while an upload runs; otherwise returns false, and
     * other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (isUploading) {
                XToastUtils.info("正在上传，请耐心等待...", 3000);
                return true;
            } else {
                return false;
            }
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * 上传登录
     */
    private void login() {


        // The same timestamp is sent as time and passed to SecretUtil.createkey, so the key and
        // time values belong together.
        String now = DateUtils.getNowString(DateUtils.yyyyMMddHHmmss.get());


        PostRequest postRequest = XHttp.post("/appservice/" + UpdateManager.login_api)
                .params("account", paduser)
                .params("password", UpdateManager.login_pwd)
                .params("key", SecretUtil.createkey(now))
                .params("time", now);

        postRequest.execute(new CallBack<String>() {
            @Override
            public void onStart() {
                mStatusView.showLoading();
            }

            @Override
            public void onSuccess(String result) {
                // The response body is saved as the token that upload later sends as the
                // Authorization header.
                SettingSPUtils.getInstance().setLoginToken(result);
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


    public void upload() {

        String now = DateUtils.getNowString(DateUtils.yyyyMMddHHmmss.get());


        // pageIndex is 1-based and advances only after the server accepts the current page.
        List<File> fileList = listPage.getPagedList(pageIndex);


        PostRequest postRequest = XHttp.post("/appservice/upload")
                .headers("Authorization", SettingSPUtils.getInstance().getLoginToken())
                .params("key", SecretUtil.createkey(now))
                .params("time", now);


        // All files of the page are sent in one multipart request under the field name "files".
        postRequest.uploadFiles("files", fileList, null).execute(new CallBack<String>() {
            @Override
            public void onStart() {


            }

            @Override
            public void onSuccess(String result) {

                // Names are recorded before moving on, so pages already accepted are skipped on a
                // later run even if a later page fails.
                updateProgress(fileList);

                // Pages go strictly one after another: the next request starts only from this
                // success callback.
                if (pageIndex == pageCount) {
                    btnCommit.setProgress(100);
                    completed();
                    DialogUtils.showDialog(getContext(), "上传成功");
                } else {
                    pageIndex = pageIndex + 1;
                    upload();
                }
            }

            @Override
            public void onError(ApiException e) {

                // An error ends the whole run; the remaining pages are not sent until the user
                // presses commit again.
                btnCommit.setProgress(-1);
                completed();

                String Detail = e.getDetailMessage();

                // The dialog names the first file of the failing page.
                File currentFile = fileList.get(0);
                if (currentFile != null) {
                    Detail += ",FileName:" + currentFile.getName();
                }

                DialogUtils.showDialog(getContext(), Detail);
            }

            @Override
            public void onCompleted() {

            }
        });

    }

    private void start() {
        isUploading = true;
        btnCommit.setProgress(50);
        btnCommit.setEnabled(false);
        cpv.setProgress(0);
    }

    /**
     * Zip names are never recorded, so a fresh database zip is built and sent on every run.
     */
    private void updateProgress(List<File> fileList) {

        for (File file : fileList) {
            if (!file.getName().contains(".zip")) {
                MainActivity.database.execSQL("INSERT INTO 上传记录(path) VALUES ('" + file.getName().replace("'", "''") + "')");
            }
        }

        // Example: after page 2 of 3, (2.0 / 3.0) * 100 = 66.67, which is truncated to 66.
        int progress = (int) (((double) pageIndex / (double) pageCount) * 100);
        cpv.setProgress(progress);
    }

    /**
     * Clears the flag and re-enables the button; the button's progress value is left as it was.
     */
    private void completed() {
        isUploading = false;
        btnCommit.setEnabled(true);
    }

    /////////////////文件上传结束////////////////////

}
