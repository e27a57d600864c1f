/*
 * Runs a questionnaire in WebViews: each page comes either from a remote server or from the app's
 * assets, and a Contact object registered as "contact" lets the page's JavaScript read and write
 * respondent rows in a SQLite database on external storage. Bridge calls arrive off the UI thread,
 * so most of them post their work to mHandler, which runs database access and WebView updates on
 * the main thread. Results go back to the page by loading "javascript:" URLs that call page
 * functions such as show, next and getJsonList. Posted calls share the respondent code (uid,
 * uidgid), the current database handle and a pending column-clear request (deltable, delzd). ksly
 * and jsly record microphone audio during the interview and log each recording in a table.
 */
package com.telvenix.quest.fragment.homes;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.xuexiang.xpage.base.XPageActivity;
import com.xuexiang.xui.widget.picker.widget.TimePickerView;
import com.xuexiang.xui.widget.picker.widget.builder.TimePickerBuilder;
import com.xuexiang.xui.widget.picker.widget.configure.TimePickerType;
import com.xuexiang.xui.widget.picker.widget.listener.OnTimeSelectListener;
import com.xuexiang.xutil.app.AppUtils;
import com.xuexiang.xutil.data.DateUtils;
import com.xuexiang.xutil.data.SPUtils;
import com.telvenix.quest.R;
import com.telvenix.quest.utils.ProjectUtil;
import com.telvenix.quest.utils.socket.EncrypRSA;
import com.telvenix.quest.utils.socket.SqlHelper;
import com.telvenix.quest.utils.socket.MyWebChromeClient;
import com.telvenix.quest.utils.socket.SocketClient;
import com.telvenix.quest.utils.socket.UpdateManager;

import java.io.File;
import java.io.InputStream;
import java.security.PublicKey;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.util.EncodingUtils;

/**
 * Activity with two WebViews. mWebView shows the main page, and mWebViewOpen stays hidden until
 * openWebView loads a second page into it.
 */
public class Main2Activity extends XPageActivity {
    WebView mWebView;
    WebView mWebViewOpen;
    SQLiteDatabase database;
    /**
     * Respondent code that setuid copies from the matched row. It stays empty until a row is
     * found, and it is used in every per-respondent where clause and wherever "#uid" is
     * substituted.
     */
    String uid = "";
    /**
     * setuid takes this value from the same 个人编码 column as uid, so the two are equal once a row
     * has been found.
     */
    String uidgid = "";
    /**
     * gid of the recording row that ksly inserted most recently.
     */
    String lygid = "";
    String mac = "";
    /**
     * Intent extra "type". Code checks whether it contains 学生 or 学校 to pick the view and home
     * table. When it contains both, the 学校 branch wins in setuid, and both branches run in mr.
     */
    String dcdxType = "";
    /**
     * Id passed by openWebView, set while the secondary view is open and reset to empty by
     * closeWebView.
     */
    String ssSelectId = "";

    /**
     * Created during activity construction on the main thread, so every Runnable posted here runs
     * on the UI thread, one at a time and in posting order.
     */
    Handler mHandler = new Handler();
    Contact contact = new Contact();
    EncrypRSA rsa = new EncrypRSA();
    /**
     * Stays null when reading the raw key resource fails, because the exception is only printed.
     */
    PublicKey publicKey = null;//公钥
    /**
     * Non-null only from the start of a recording in ksly until jsly releases it. ksly starts a
     * new recording only while this is null.
     */
    private MediaRecorder mMediaRecorder;
    /**
     * mRecAudioFile is the last recording file. It is kept after jsly, so a later jsly call
     * reaches the null-recorder check and returns early.
     */
    private File mRecAudioPath;
    private File mRecAudioFile;
    private TimePickerView mDatePicker;
    private TimePickerView mTimePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        // 初始化视图
        mac = Build.SERIAL;
        mWebView = findViewById(R.id.webView);
        mWebViewOpen = findViewById(R.id.webViewopen);
        // Hidden secondary page. openWebView shows it and closeWebView hides it again.
        mWebViewOpen.setVisibility(View.GONE);
        Resources res = getResources();
        try {
            // Reads the key from the raw resource with EncrypRSA.readKey. Any failure is printed
            // and leaves publicKey null instead of aborting onCreate.
            publicKey = (PublicKey) rsa.readKey(res.openRawResource(R.raw.k));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Opens the existing database file at <external storage>/<ProjectUtil.azlj>/tnb18.db for
        // reading and writing. Without the CREATE_IF_NECESSARY flag, a missing file makes
        // openDatabase throw, and onCreate fails.
        database = SQLiteDatabase.openDatabase(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ProjectUtil.azlj + "/tnb18.db", null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        // Must be assigned before setuid below, because setuid reads it. A missing extra leaves it
        // null, so setuid's contains call throws, the exception is caught, and uid stays empty.
        dcdxType = getIntent().getStringExtra("type");
        // Looks up the respondent right away, on the UI thread, so uid is set before any posted
        // page call runs.
        contact.setuid(getIntent().getStringExtra("code"));
        // qh posts its work, so the first page loads after onCreate returns. A url containing "cd"
        // closes the activity, one containing "gr" loads e0.html, and any other value is loaded as
        // a page name.
        contact.qh(getIntent().getStringExtra("url"));
    }

    /**
     * The route out of the activity in this class: qh calls it for page names containing "cd",
     * including the automatic stop when a recording reaches its size limit.
     */
    public void backMain() {
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // The hardware back key is consumed and does nothing, so pages must leave through
        // contact.qh.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    ///////////////////////////////////时间开始//////////////////////////////////////
    private void showDatePicker(String id) {
        // Shows a dialog date picker that starts at today. Calendar months are zero-based, so the
        // allowed range is 1 January 2020 (month 0) to 1 December 2021 (month 11).
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(2020, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2021, 11, 1);
        //时间选择器
        mDatePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelected(Date date, View v) {//选中事件回调
                // Formats the date with DateUtils.yyyyMMdd and sends it to the page as a show(id +
                // separator + value) call through cz.
                String val = DateUtils.date2String(date, DateUtils.yyyyMMdd.get());
                contact.cz(id, val);
            }
        })
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .isDialog(true)
                .setTitleText("选择日期")
                .build();
        mDatePicker.show();
    }

    /**
     * Shows a dialog time-only picker that starts at the current time. The chosen time is
     * formatted as HHmm and sent to the page under the field id; for example, half past nine with
     * id "sj" reaches show as sj followed by 0930.
     */
    private void showTimePicker(String id) {
        Calendar selectedTime = Calendar.getInstance();
        selectedTime.setTime(DateUtils.getNowDate());
        //时间选择器
        mTimePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelected(Date date, View v) {
                String val = DateUtils.date2String(date, DateUtils.HHmm.get());
                contact.cz(id, val);
            }
        })
                .setType(TimePickerType.TIME)
                .setDate(selectedTime)
                .isDialog(true)
                .setTitleText("选择时间")
                .build();
        mTimePicker.show();
    }
    ///////////////////////////////////时间结束//////////////////////////////////////

    ///////////////////////////////////加载html开始//////////////////////////////////////
    @SuppressLint("JavascriptInterface")
    public void load(WebView mWebView, String path) {
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.requestFocus();
        mWebView.setWebChromeClient(new MyWebChromeClient());
        // Software rendering for A1.html, and for every page unless the "isHardWare" preference is
        // true. The preference defaults to false, so rendering is software by default.
        if (path.equals("A1.html") || !SPUtils.getBoolean(SPUtils.getDefaultSharedPreferences(), "isHardWare", false)) {
            // A1.html 和未开“硬件加速”设置时使用软件渲染，其余页面使用硬件加速
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } else {
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        // Registering before loadUrl/loadDataWithBaseURL matters, because a page can call contact
        // only when the object was registered before that page loaded.
        mWebView.addJavascriptInterface(contact, "contact");//将Contact设置为js的容器类，从而实现js调用Android的函数
        // 不使用缓存
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Wide viewport and overview mode when the "isFontZoom" preference is true (its default)
        // and the page name does not contain "jt".
        if (SPUtils.getBoolean(SPUtils.getDefaultSharedPreferences(), "isFontZoom", true) && !path.contains("jt")) {
            //设置支持缩放
            mWebView.getSettings().setUseWideViewPort(true);
            mWebView.getSettings().setLoadWithOverviewMode(true);
        }
        StringBuilder sb = new StringBuilder();
        try {
            String path2 = path;
            // Page names may omit the extension: "e0" becomes "e0.html", and "A1.html" stays as it
            // is.
            if (!path2.contains(".html")) {
                path2 = path2 + ".html";
            }
            if (UpdateManager.onLine) {
                mWebView.loadUrl("http://" + SocketClient.url + ":86/etjz21/" + path2 + "?r=" + SqlHelper.getsj());
            } else {
                // Offline, reads the whole asset into one buffer sized by available(). A missing
                // asset throws, the exception is only printed, and the view keeps its previous
                // content.
                InputStream in = getResources().getAssets().open(path2);
                int length = in.available();
                byte[] buffer = new byte[length];
                in.read(buffer);
                in.close();
                String text = EncodingUtils.getString(buffer, "utf-8");
                sb.append(text);
                String html = sb.toString();
                mWebView.loadDataWithBaseURL("file:///android_asset", html, "text/html", "utf-8", null);
            }
            //设置出现缩放工具
            mWebView.getSettings().setBuiltInZoomControls(true);
            mWebView.getSettings().setDisplayZoomControls(false);
            mWebView.getSettings().setSupportZoom(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    ///////////////////////////////////加载html结束//////////////////////////////////////

    ///////////////////////////////////录音开始//////////////////////////////////////
    public void ksly(String filename) {

        // Any recording in progress is stopped and logged first, so at most one MediaRecorder
        // exists at a time.
        jsly();
        // Prefixes the respondent code unless the name already contains it; with uid "A7", "xsgr1"
        // becomes "A7xsgr1". When uid is empty, contains("") is true and the name is left as it
        // is.
        if (!filename.contains(uid)) {
            filename = uid + filename;
        }
        if (mMediaRecorder == null) {
            // The final name is the given name, a hyphen and a yyyyMMddHHmmss timestamp, so the
            // part before the first hyphen identifies the respondent and survey section.
            String name = filename + "-" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            mRecAudioPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ProjectUtil.azly);

            if (!mRecAudioPath.exists()) {
                mRecAudioPath.mkdirs();
            }
            try {
                // createTempFile adds random characters to the name. The steps below rename the
                // file to exactly name + ".amr"; if the rename fails, the temporary name is kept
                // as the output file.
                mRecAudioFile = File.createTempFile(name, ".amr", mRecAudioPath);
                String fileName = "";
                String mExtension = "";
                if (mRecAudioFile != null && !TextUtils.isEmpty(name)) {
                    fileName = mRecAudioFile.getAbsolutePath();
                    // Takes the extension from the created path, which is ".amr" because
                    // createTempFile was given that suffix.
                    mExtension = fileName.substring(fileName.lastIndexOf('.'));
                    File renameFile = new File(mRecAudioFile.getParent() + "/" + name + mExtension);
                    if (!TextUtils.equals(fileName, renameFile.getAbsolutePath())) {
                        if (mRecAudioFile.renameTo(renameFile)) {
                            mRecAudioFile = renameFile;
                        }
                    }
                }

                mMediaRecorder = new MediaRecorder();
                mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
                mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
                mMediaRecorder.setOutputFile(mRecAudioFile.getAbsolutePath());
                // Limit of 10 × 1024 × 1024 = 10,485,760 bytes. When it is reached, the listener
                // below stops and logs the recording, shows an alert, and sends the page to
                // qh('cd.html'), which closes the activity.
                mMediaRecorder.setMaxFileSize(10 * 1024 * 1024);
                mMediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                    @Override
                    public void onInfo(MediaRecorder mr, int what, int extra) {
                        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
                            jsly();
                            mWebView.loadUrl("javascript:alert('录制视频由于已超过设置的最大文件大小，自动停止！');contact.qh('cd.html')");
                        }
                    }
                });
                // MediaRecorder requires source, format, encoder and output file before prepare,
                // and prepare before start; a different order throws IllegalStateException.
                mMediaRecorder.prepare();
                mMediaRecorder.start();

                //添加数据
                ContentValues cv = new ContentValues();
                // Splits on "-" with limit -1, so cs[0] is always the text before the first
                // hyphen; for "A7xsgr1-<timestamp>" it is "A7xsgr1".
                String[] cs = name.split("\\" + "-", -1);
                String wjlx = "";
                // Questionnaire type comes from substrings of the name. The 学校 check runs second,
                // so a name containing both "xs" and "xx" is recorded as 学校问卷.
                if (name.contains("xs")) {
                    wjlx = "学生问卷";
                }
                if (name.contains("xx")) {
                    wjlx = "学校问卷";
                }
                String wjzx = "";
                // Section label from the "grN" marker in student names: "A7xsgr2-…" gives 第四至五部分.
                // A name with no matching marker leaves the label empty.
                if (name.contains("gr0") && name.contains("xs")) {
                    wjzx = "学生首页";
                } else if (name.contains("gr1") && name.contains("xs")) {
                    wjzx = "第一至三部分";
                } else if (name.contains("gr2") && name.contains("xs")) {
                    wjzx = "第四至五部分";
                } else if (name.contains("gr3") && name.contains("xs")) {
                    wjzx = "第六部分";
                } else if (name.contains("gr4") && name.contains("xs")) {
                    wjzx = "第七至八部分";
                } else if (name.contains("gr5") && name.contains("xs")) {
                    wjzx = "第九至十部分";
                } else if (name.contains("gr6") && name.contains("xs")) {
                    wjzx = "第十六部分";
                }

                // School labels are checked after the student chain and overwrite the label
                // whenever "xx" and a gr0 to gr2 marker are present.
                if (name.contains("gr0") && name.contains("xx")) {
                    wjzx = "学校首页";
                } else if (name.contains("gr1") && name.contains("xx")) {
                    wjzx = "第一至第三部分";
                } else if (name.contains("gr2") && name.contains("xx")) {
                    wjzx = "第四至第七部分";
                }
                lygid = SqlHelper.guid();
                // PC and gid each receive a separate new guid, and gid is also kept in lygid.
                cv.put("PC", SqlHelper.guid());
                cv.put("gid", lygid);
                cv.put("所属调查对象代码", cs[0]);
                cv.put("问卷类型", wjlx);
                cv.put("问卷子项", wjzx);
                cv.put("文件名称", name + mExtension);
                cv.put("开始时间", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                // The row is written with a start time and no end time. jsly finds open recordings
                // by that empty end time.
                database.insert("PAD录音文件表", null, cv);

            } catch (Exception e) {
                e.printStackTrace();
                // Any exception during setup or start, such as a denied microphone permission or a
                // busy microphone, ends in this alert and no row is inserted.
                mWebView.loadUrl("javascript:alert('录音失败，请检查麦克风权限或者是否被占用')");
            }
        }
    }

    public void jsly() {
        //释放MediaRecorder
        if (mRecAudioFile != null) {
            if (mMediaRecorder == null) {
                return;
            }
            try {
                // MediaRecorder.stop throws RuntimeException when no valid audio was captured, for
                // example when stop follows start right away. The exception is caught so the
                // recorder is still released below.
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                // 刚开始就停止时没有录到数据：文件为空，下面提示录音失败
                e.printStackTrace();
            }
            ContentValues values = new ContentValues();
            long current = System.currentTimeMillis();
            long fileLength = mRecAudioFile.length();
            values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, "0");
            values.put(MediaStore.Audio.AudioColumns.TITLE, "ly");
            values.put(MediaStore.Audio.AudioColumns.DATA, mRecAudioFile.getAbsolutePath());
            values.put(MediaStore.Audio.AudioColumns.DATE_ADDED, (int) (current / 1000));
            values.put(MediaStore.Audio.AudioColumns.DATE_MODIFIED, (int) (fileLength / 1000));
            mMediaRecorder.release();
            // Cleared after release so the next ksly call can create a new recorder.
            mMediaRecorder = null;
            File f = new File(mRecAudioFile.getAbsolutePath());
            // A missing or zero-length file is reported. Open rows keep an empty end time, and the
            // next successful jsly closes them.
            if (!f.exists() || f.length() == 0) {
                mWebView.loadUrl("javascript:alert('录音失败，请检查麦克风权限或者是否被占用2')");
                return;
            }
            // Sets the end time on every row of PAD录音文件表_时间 that is still open, not only the one
            // for this file.
            database.execSQL("update PAD录音文件表_时间  set  结束时间='" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "' where ifnull(结束时间,'')=''");
            // Closes every open row in PAD录音文件表 with the file length in bytes and the end time.
            // Normally the only open row is the one ksly inserted for this file.
            database.execSQL("update PAD录音文件表  set 文件长度='" + fileLength + "', 结束时间='" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "' where ifnull(结束时间,'')=''");
        }

    }
    ///////////////////////////////////录音结束//////////////////////////////////////

    public class Contact {
        /**
         * deltable and delzd hold a request from tzdelgr to blank columns of the respondent's row.
         * exectzdel applies it at the next accepted save, and qh and cleantzdelgr discard it.
         */
        String deltable = "";
        String delzd = "";
        /**
         * Time of the last accepted save. Because it starts at Contact creation, a save within 1.5
         * s of the activity starting is also rejected.
         */
        long startjs = System.currentTimeMillis();

        /**
         * Finds the respondent by 个人编码 in the view chosen by dcdxType and takes the first row only
         * (limit "0,1"). With no matching row, uid and uidgid keep their previous values. When the
         * type matches neither view, the table name is empty, the query throws, and the exception
         * is printed.
         */
        public void setuid(String uid) {
            try {
                String assetTable = "";
                if (dcdxType.contains("学生")) {
                    assetTable = "V_调查对象表";
                }
                if (dcdxType.contains("学校")) {
                    assetTable = "V_学校问卷";
                }
                Cursor c = database.query(true, assetTable, null, " 个人编码='" + uid + "' ", null, null, null, null, "0,1");
                if (c.moveToNext()) {
                    Main2Activity.this.uid = c.getString(c.getColumnIndex("个人编码"));
                    Main2Activity.this.uidgid = c.getString(c.getColumnIndex("个人编码"));
                }
                gbcursor(c);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void mr(String t) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {

                        if (dcdxType.contains("学生")) {
                            showv(uidgid, "V_调查对象表", t);
                            // Reads 当前进度 of this respondent from 学生首页. The result is empty when
                            // the table or the row is missing.
                            String js = getxx("学生首页", "当前进度", "个人编码='" + uid + "'", null);

                            mWebView.loadUrl("javascript:show('" + "当前进度" + "YCJRZPP89" + js + "YCJRJMH89" + "')");
                        }
                        if (dcdxType.contains("学校")) {
                            showv(uidgid, "V_学校问卷", t);
                            String js = getxx("学校首页", "当前进度", "个人编码='" + uid + "'", null);
                            mWebView.loadUrl("javascript:show('" + "当前进度" + "YCJRZPP89" + js + "YCJRJMH89" + "')");
                        }
                        showcontacts(uidgid, t);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Posts again instead of running directly, so this table's data reaches the page only
         * after the rest of the current Runnable, such as mr's view and progress calls, has
         * finished.
         */
        public void showcontacts(String code, String t) {
            //查询联系人数据
            Main2Activity.this.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showcontactsht(code, t);
                }
            });

        }

        /**
         * Sends one row of table t as column/value pairs, with a 加载完毕 pair first so the page knows
         * loading is complete. It returns without calling the page when code is empty or t is not
         * in sqlite_master.
         */
        public void showcontactsht(String code, String t) {
            if (SqlHelper.isEmpty(code)) {
                return;
            }
            String cxsql = "select name from sqlite_master where name ='" + t + "'";
            if (!iscz(cxsql)) {
                return;
            }
            String cxtj = "个人编码";
            String where = cxtj + "='" + code + "'";
            Cursor cursor = Main2Activity.this.database.query(t, null, where, null, null, null, null);
            StringBuilder sb = new StringBuilder();
            if (cursor.moveToNext()) {
                int i = cursor.getColumnCount();
                for (int j = 0; j < i; j++) {
                    String columnName = cursor.getColumnName(j);
                    // Skips NULL, empty and literal "null" values. For a row with 个人编码 "A7" and 年级
                    // "", only the 个人编码 pair is sent.
                    if ((cursor.getString(j) != null) && (!cursor.getString(j).equals("null")) && (!cursor.getString(j).isEmpty())) {
                        sb.append(columnName);
                        sb.append("YCJRZPP89");
                        sb.append(cursor.getString(j));
                        sb.append("YCJRJMH89");
                    }
                }

                // The pairs pass through SqlHelper.r before being placed inside the single-quoted
                // JavaScript argument.
                mWebView.loadUrl("javascript:show('" + "加载完毕" + "YCJRZPP89" + "加载完毕" + "YCJRJMH89" + SqlHelper.r(sb.toString()) + "');");
                gbcursor(cursor);
            } else {
                gbcursor(cursor);
                // With no matching row, the page still gets the 加载完毕 marker, so it can finish
                // loading with empty fields.
                mWebView.loadUrl("javascript:show('" + "加载完毕" + "YCJRZPP89" + "加载完毕" + "YCJRJMH89" + "');");
            }
        }

        /**
         * Like showcontactsht but without the 加载完毕 marker, and it sends nothing when no row
         * matches. p2 is not read.
         */
        public void showv(String code, String t, String p2) {
            if (SqlHelper.isEmpty(code)) {
                return;
            }
            String cxsql = "select name from sqlite_master where name ='" + t + "'";
            if (!iscz(cxsql)) {
                return;
            }
            String cxtj = " 个人编码='" + code + "' ";
            // A code that already contains "='" is used as the whole where clause; for example,
            // 学号='5' replaces the default 个人编码 match.
            if (code.contains("='")) {
                cxtj = " " + code + " ";
            }
            Cursor cursor = database.query(t, null, cxtj, null, null, null, null);
            StringBuilder sb = new StringBuilder();
            if (cursor.moveToNext()) {
                int i = cursor.getColumnCount();
                for (int j = 0; j < i; j++) {
                    String columnName = cursor.getColumnName(j);
                    if ((cursor.getString(j) != null) && (!cursor.getString(j).equals("null")) && (!cursor.getString(j).isEmpty())) {
                        sb.append(columnName);
                        sb.append("YCJRZPP89");
                        sb.append(cursor.getString(j));
                        sb.append("YCJRJMH89");
                    }
                }
                mWebView.loadUrl("javascript:show('" + SqlHelper.r(sb.toString()) + "')");
                gbcursor(cursor);
            } else {
                gbcursor(cursor);
            }
        }

        /**
         * * 切换模块
         */
        @JavascriptInterface
        public void qh(String l) {
            // Switches pages. It discards any pending clear request, stops any recording, and
            // replaces the database handle with a new one, opening the new handle before closing
            // the old so database is never left closed. Routing checks "cd" first, so a name
            // containing both "cd" and "gr" closes the activity.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    deltable = "";
                    delzd = "";
                    jsly();
                    SQLiteDatabase db = SQLiteDatabase.openDatabase(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ProjectUtil.azlj + "/tnb18.db", null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                    database.close();
                    database = db;
                    if (l.contains("cd")) {
                        backMain();
                    } else if (l.contains("gr")) {
                        load(mWebView, "e" + "0" + ".html");
                    } else {
                        load(mWebView, l);
                    }
                }
            });
        }

        //录音
        @JavascriptInterface
        public String bgly(String t) {
            // Returns "ok" at once, before recording has started. Failures reach the user only
            // through ksly's alerts.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ksly(t);
                }
            });
            return "ok";
        }

        @JavascriptInterface
        public String endly() {
            // Stops recording on the UI thread, the same thread that started it, and returns "ok"
            // without waiting.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    jsly();
                }
            });
            return "ok";
        }

        @JavascriptInterface
        public void tzdelgr(String tableName, String fieldName) {
            // Posted, so the request is stored on the UI thread in order with a save the page
            // posts afterwards, and that save applies it.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    deltable = tableName;
                    delzd = fieldName;
                }
            });
        }

        @JavascriptInterface
        public void cleantzdelgr() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    deltable = "";
                    delzd = "";
                }
            });
        }

        /**
         * Applies the pending clear request. delzd is split on "|" when it contains one, otherwise
         * on ","; "a|b,c" gives "a" and "b,c". Each non-empty name is set to "" in the
         * respondent's row of deltable.
         */
        public void exectzdel() {
            String[] s;
            if (delzd.contains("|")) {
                s = delzd.split("\\" + "|", -1);
            } else {
                s = delzd.split("\\" + ",", -1);
            }
            for (String s1 : s) {
                if (SqlHelper.isEmpty(s1)) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put(s1, "");
                try {
                    // Failures such as an unknown column or an empty table name are logged per
                    // column, and the loop moves on to the next name.
                    database.update(deltable, values, "个人编码='" + uid + "'", null);
                } catch (Exception e) {
                    String errorMsg = e.getMessage();
                    Log.e("异常", errorMsg);
                }
            }
            // The request is used once: it is cleared even when some updates failed.
            deltable = "";
            delzd = "";
        }

        /**
         * Runs directly on the bridge thread, so the page gets the result synchronously as the
         * return value.
         */
        @JavascriptInterface
        public String getstring(String sql) {
            String js = "";
            try {
                // 页面只能用它查询
                if (DatabaseUtils.getSqlStatementType(sql) == DatabaseUtils.STATEMENT_SELECT) {
                    js = SqlHelper.getstring(database, sql);
                }
            } catch (Exception e) {
            }
            return js;
        }

        @JavascriptInterface
        public String getstringbyid(String sql) {
            String js = "";
            try {
                // getstring 只执行查询
                js = getstring(sql.replace("#uid", Main2Activity.this.uid));
            } catch (Exception e) {
            }
            return js;
        }

        //执行脚本
        public void czzdy(String script, String table) {
            mWebView.loadUrl("javascript:" + script);
        }

        @JavascriptInterface
        public String save(String data, String f, final String table) {
            // Returns "ok" immediately, before anything is written. The page learns the outcome
            // from a later next() call or from an alert.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        long startjs2 = System.currentTimeMillis();
                        // Rejects a save within 1500 ms of the last accepted one and shows the
                        // page's buttons again. Only accepted saves move startjs: with an accept
                        // at t=10000 ms, a tap at 11200 is rejected (1200 ≤ 1500) and one at 11600
                        // is accepted.
                        if (startjs2 - startjs <= 1500) {
                            mWebView.loadUrl("javascript:$('#sve').show();$('#next').show();$('#isnull').show();");
                            Toast.makeText(Main2Activity.this, "点击过快", Toast.LENGTH_LONG).show();
                            return;
                        } else {
                            startjs = System.currentTimeMillis();
                        }
                        // Pending clears run before the new values are written, so a field that is
                        // both cleared and submitted ends with the submitted value.
                        exectzdel();
                        SQLiteDatabase db = null;
                        // Items end with the pair terminator, and each item is a field name with
                        // or without a separator and value. "年级<sep>3<end>备注<end>" yields
                        // "年级<sep>3", "备注" and a trailing "", which the check below skips.
                        String[] a = data.split("YCJRJMH89", -1);
                        ContentValues values = new ContentValues();
                        db = database;
                        String str = "";
                        String cxtj = "个人编码";
                        String where = cxtj + "='" + uid + "'";
                        StringBuilder fb = new StringBuilder();
                        String Field = "";
                        String alter1 = "";

                        for (String item : a) {
                            // 忽略空字符串
                            if (!SqlHelper.isnotEmpty(item)) continue;
                            // 解析每一项
                            String[] pair = item.split("YCJRZPP89", -1);
                            // A name-only item stores "" in that field. A missing column is added
                            // as VARCHAR(200) first, and two rows are logged in 添加列记录: the ALTER
                            // statement, and a quoted column snippet tagged with the table in 模块.
                            // Failures there are ignored.
                            if (pair.length == 1) {
                                Field = pair[0];
                                boolean fieldExists = checkColumnExist(database, table, Field);
                                if (!fieldExists) {
                                    try {
                                        ContentValues cv = new ContentValues();
                                        cv.put("PC", "alter table  " + table + "  add   " + Field + "  VARCHAR( 200 );");
                                        database.insert("添加列记录", null, cv);
                                        cv = new ContentValues();
                                        cv.put("模块", table);
                                        cv.put("PC", "'" + Field + "'," + "\"" + Field + "\"" + ",");
                                        database.insert("添加列记录", null, cv);
                                        db.execSQL("alter table  " + table + "  add   " + Field + "  VARCHAR( 200 );");
                                    } catch (Exception e) {
                                    }
                                }
                                try {
                                    alter1 = Field + " varchar(200),";
                                    if (Field.equals(cxtj)) {
                                        String emptyCondition = cxtj + "=''";
                                    }
                                    fb.append(alter1);
                                    values.put(Field, "");
                                } catch (Exception e) {
                                    String msg = e.getMessage() != null ? e.getMessage() : "";
                                    String err = "javascript:alert('保存失败" + msg.toLowerCase().replace("'", "").replace("n", "") + "')";
                                    mWebView.loadUrl(err);
                                    return;
                                }
                            } else if (pair.length == 2) {
                                // A name/value item stores SqlHelper.r of the value. The zt value
                                // is also kept in str for the status rule below, and items with
                                // more than one separator match neither branch and are dropped.
                                String fieldName = pair[0];
                                boolean fieldExists = checkColumnExist(database, table, fieldName);
                                if (!fieldExists) {
                                    try {
                                        ContentValues cv = new ContentValues();
                                        cv.put("PC", "alter table  " + table + "  add   " + fieldName + "  VARCHAR( 200 );");
                                        database.insert("添加列记录", null, cv);
                                        cv = new ContentValues();
                                        cv.put("模块", table);
                                        cv.put("PC", "'" + fieldName + "'," + "\"" + fieldName + "\"" + ",");
                                        database.insert("添加列记录", null, cv);
                                        db.execSQL("alter table  " + table + "  add   " + fieldName + "  VARCHAR( 200 );");
                                    } catch (Exception e) {
                                    }
                                }
                                try {
                                    String fvalue = SqlHelper.r(pair[1]);
                                    if (fieldName.equals(cxtj)) {
                                        fvalue = SqlHelper.r(pair[1]);
                                    } else if (fieldName.equals("zt")) {
                                        fvalue = SqlHelper.r(pair[1]);
                                        str = fvalue;
                                    }
                                    alter1 = fieldName + " varchar(200),";
                                    if (!fieldName.equals("zt")) {
                                        fb.append(alter1);
                                    }
                                    values.put(fieldName, fvalue);
                                    if (fieldName.equals(cxtj)) {
                                        String condition = cxtj + "='" + fvalue + "'";
                                    }
                                } catch (Exception e) {
                                    String msg = e.getMessage() != null ? e.getMessage() : "";
                                    String err = "javascript:alert('保存失败" + msg.toLowerCase().replace("'", "").replace("n", "") + "')";
                                    mWebView.loadUrl(err);
                                    return;
                                }
                            }
                        }

                        // An existing row means one with this 个人编码 whose zt is not '8'. In SQL,
                        // NULL <> '8' is not true, so a row with NULL zt is not matched and the
                        // insert branch runs instead.
                        if (SqlHelper.isnotEmpty(where) && iscz(table, new String[]{cxtj}, where + " and zt<>'8' ", null, null, null, null)) {
                            // 更新记录
                            if (!str.contains("3")) {
                                values.put("zt", "0");
                            }
                            db.update(table, values, where, null);
                            czzdy("next()", table);
                            // For section tables, once the row has a 调查结束时间, the home table's 当前进度
                            // moves forward only to a higher rank. For example, at 学生第四至五部分 (rank
                            // 2), saving 学生第六部分 (rank 3) updates it and resets the home zt to 0.
                            if (table.contains("部分")) {
                                String sl = "select count(*) from " + table + " where ifnull(调查结束时间,'')<>'' and " + where;
                                if (SqlHelper.getsl(database, sl) > 0) {
                                    if (table.contains("学生")) {
                                        int oldj = getjdnumxs(SqlHelper.getstring(db, "select 当前进度 from " + "学生首页" + "  where  " + where));
                                        int newj = getjdnumxs(table);
                                        if (newj > oldj) {
                                            db.execSQL("update " + "学生首页" + " set 当前进度='" + table + "',zt=0 where  " + where);
                                        }
                                    }
                                    if (table.contains("学校")) {
                                        int oldj = getjdnumxx(SqlHelper.getstring(db, "select 当前进度 from " + "学校首页" + "  where  " + where));
                                        int newj = getjdnumxx(table);
                                        if (newj > oldj) {
                                            db.execSQL("update " + "学校首页" + " set 当前进度='" + table + "',zt=0 where  " + where);
                                        }
                                    }
                                }
                                // After any section save, each student section table that exists
                                // gets zt=0 for this respondent, except rows with zt 3 or 8.
                                if (table.contains("学生")) {
                                    sfscupdate("学生第一至三部分", where);
                                    sfscupdate("学生第四至五部分", where);
                                    sfscupdate("学生第六部分", where);
                                    sfscupdate("学生第七至八部分", where);
                                    sfscupdate("学生第九至十部分", where);
                                    sfscupdate("学生第十六部分", where);
                                }
                                if (table.contains("学校")) {
                                    sfscupdate("学校第一至第三部分", where);
                                    sfscupdate("学校第四至第七部分", where);
                                }
                            } else if (table.contains("首页")) {
                                if (table.contains("学生")) {
                                    sfscupdate("学生第一至三部分", where);
                                    sfscupdate("学生第四至五部分", where);
                                    sfscupdate("学生第六部分", where);
                                    sfscupdate("学生第七至八部分", where);
                                    sfscupdate("学生第九至十部分", where);
                                    sfscupdate("学生第十六部分", where);
                                    db.execSQL("update " + "学生首页" + " set 当前进度='" + table + "',zt=0 where ifnull(当前进度,'')='' and " + where);
                                }
                                if (table.contains("学校")) {
                                    sfscupdate("学校第一至第三部分", where);
                                    sfscupdate("学校第四至第七部分", where);
                                    db.execSQL("update " + "学校首页" + " set 当前进度='" + table + "',zt=0 where ifnull(当前进度,'')='' and " + where);
                                }
                            }
                        } else {
                            // 插入新记录
                            values.put("个人编码", uid);
                            values.put("个人编码gid", uidgid);
                            String guid = SqlHelper.guid();
                            values.put("PC", guid);
                            values.put("gid", guid);
                            boolean fieldExists = checkColumnExist(database, table, "appversion");
                            if (!fieldExists) {
                                try {
                                    db.execSQL("alter table  " + table + "  add   " + "appversion" + "  VARCHAR( 200 );" + ";");
                                } catch (Exception ex) {
                                }
                            }

                            // Produces
                            // "VERSION:<UpdateManager.versionCode>,BRAND:<Build.MODEL>,SDK:<API
                            // level>,BUILD:<app version name>".
                            String version = "VERSION:" + UpdateManager.versionCode + ",BRAND:" + Build.MODEL + ",SDK:" + Build.VERSION.SDK_INT + ",BUILD:" + AppUtils.getAppVersionName();
                            values.put("appversion", version);
                            // SQLiteDatabase.insert returns -1 on failure without throwing, and in
                            // that case the page gets neither next() nor an alert.
                            long s = db.insert(table, null, values);
                            if (s != -1) {
                                if (table.contains("部分")) {
                                    String sl = "select count(*) from " + table + " where ifnull(调查结束时间,'')<>'' and " + where;
                                    if (SqlHelper.getsl(database, sl) > 0) {
                                        if (table.contains("学生")) {
                                            int oldj = getjdnumxs(SqlHelper.getstring(db, "select 当前进度 from " + "学生首页" + "  where  " + where));
                                            int newj = getjdnumxs(table);
                                            if (newj > oldj) {
                                                db.execSQL("update " + "学生首页" + " set 当前进度='" + table + "',zt=0 where  " + where);
                                            }
                                        }
                                        if (table.contains("学校")) {
                                            int oldj = getjdnumxx(SqlHelper.getstring(db, "select 当前进度 from " + "学校首页" + "  where  " + where));
                                            int newj = getjdnumxx(table);
                                            if (newj > oldj) {
                                                db.execSQL("update " + "学校首页" + " set 当前进度='" + table + "',zt=0 where  " + where);
                                            }
                                        }
                                    }
                                } else if (table.contains("首页")) {
                                    // For home tables the progress is set with bound arguments,
                                    // and only when it is still empty.
                                    db.execSQL("update " + table + " set 当前进度=? where ifnull(当前进度,'')='' and 个人编码=?", new Object[]{table, uid});
                                }
                                czzdy("next()", table);
                            }
                        }
                    } catch (Exception ex) {
                        String msg = "";
                        if (ex.getMessage() != null) {
                            msg = ex.getMessage();
                        }
                        // The message is lowercased, then every apostrophe and every letter n is
                        // removed before it goes into the single-quoted alert; "No such table"
                        // becomes "o such table".
                        String err = "javascript:alert('保存失败" + msg.toLowerCase().replace("'", "").replace("n", "") + "')";
                        mWebView.loadUrl(err);
                    }
                }
            });
            return "ok";
        }

        /**
         * Ranks student progress by substring, with 首页 checked first: 学生首页 is 0, 学生第四至五部分 is 2,
         * and 学生第十六部分 is 6. Null or any unmatched text, including "", is -1, so any section
         * outranks an empty progress.
         */
        public int getjdnumxs(String p) {
            if (p == null) return -1;
            if (p.contains("首页")) return 0;
            if (p.contains("第一至三部分")) return 1;
            if (p.contains("第四至五部分")) return 2;
            if (p.contains("第六部分")) return 3;
            if (p.contains("第七至八部分")) return 4;
            if (p.contains("第九至十部分")) return 5;
            if (p.contains("第十六部分")) return 6;
            return -1;
        }

        /**
         * School ranking: 首页 is 0, 第一至第三部分 is 1, 第四至第七部分 is 2, and anything else is -1.
         */
        public int getjdnumxx(String p) {
            if (p == null) return -1;
            if (p.contains("首页")) return 0;
            if (p.contains("第一至第三部分")) return 1;
            if (p.contains("第四至第七部分")) return 2;
            return -1;
        }

        /**
         * Returns without changes when no table of that name exists. Otherwise it resets zt to 0
         * on this respondent's rows, except where zt is 3 or 8; rows with NULL zt fail both
         * comparisons and are left unchanged.
         */
        public void sfscupdate(String table, String where) {
            String cxsql = "select name from sqlite_master where type ='table' and name ='" + table + "'";
            if (!iscz(cxsql)) {
                return;
            }
            database.execSQL("update " + table + " set zt=0 where zt<>3 and zt<>8 and " + where);
        }

        /**
         * True when the query returns at least one row; the cursor is closed on both paths.
         */
        public boolean iscz(String cxsql) {
            Cursor c = null;
            c = database.rawQuery(cxsql, null);
            if (c.moveToNext()) {
                gbcursor(c);
                return true;
            }
            gbcursor(c);
            return false;
        }

        public boolean iscz(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
            Cursor c = null;
            // Only table, columns and selection reach the query.
            c = database.query(table, columns, selection, null, null, null, null);
            if (c.moveToNext()) {
                gbcursor(c);
                return true;
            }
            gbcursor(c);
            return false;
        }

        public boolean checkColumnExist(SQLiteDatabase db, String tableName, String columnName) {
            boolean result = false;
            Cursor cursor = null;
            try {
                // LIMIT 0 returns the column names without reading any rows. A missing table or
                // any other failure gives false, the same as a missing column.
                String sql = "SELECT * FROM " + tableName + " LIMIT 0";
                cursor = db.rawQuery(sql, null);
                int columnIndex = (cursor != null) ? cursor.getColumnIndex(columnName) : -1;
                result = columnIndex != -1;
            } catch (Exception e) {
                result = false;
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            return result;
        }

        /**
         * Returns column fild of the first row matching val in the given order, or "" when the
         * table does not exist or no row matches. For example,
         * getxx("学生首页","当前进度","个人编码='A7'",null).
         */
        public String getxx(String table, String fild, String val, String order) {
            String value = "";
            String sql = "select name from sqlite_master where type ='table' and name ='" + table + "'";
            Cursor c = database.rawQuery(sql, null);
            if (c.moveToNext()) {
                gbcursor(c);
                c = database.query(true, table, new String[]{fild}, val, null, null, null, order, "0,1");
                if (c.moveToNext()) {
                    value = c.getString(0);
                }
                gbcursor(c);
            } else {
                gbcursor(c);
            }
            return value;
        }

        /**
         * Closes a non-null cursor. A failure while closing is shown as an alert with apostrophes
         * removed, and only when the exception has a message.
         */
        public void gbcursor(Cursor c) {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception ce) {
                    if (ce.getMessage() != null) {
                        mWebView.loadUrl("javascript:alert('" + "关闭失败：" + ce.getMessage().replace("'", "") + "!')");
                    }
                }
            }
        }

        /**
         * First column of the first row as an int, or 0 when the query returns no rows.
         */
        public int getsl(String sql) {
            int sl = 0;
            Cursor c = database.rawQuery(sql, null);
            if (c.moveToNext()) {
                sl = c.getInt(0);
                gbcursor(c);
            } else {
                gbcursor(c);
            }
            return sl;
        }

        @JavascriptInterface
        public void czbm(String paramString, String table) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Sends the respondent code as a 个人编码 pair to both views; both arguments are
                    // ignored.
                    String script = "javascript:show('";
                    script += "个人编码" + "YCJRZPP89";
                    script += Main2Activity.this.uid;
                    script += "')";
                    mWebView.loadUrl(script);
                    mWebViewOpen.loadUrl(script);
                }
            });
        }

        /**
         * Posted, so a picker callback can call it from any thread. cz("sj","0930") sends
         * show('sj' + separator + '0930') to the main page.
         */
        public void cz(String k, String v) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    String script = "javascript:show('";
                    script += k + "YCJRZPP89";
                    script += v;
                    script += "')";
                    mWebView.loadUrl(script);
                }
            });
        }

        @JavascriptInterface
        public void getnyr(String id, String title) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showDatePicker(id);
                }
            });
        }

        @JavascriptInterface
        public void getsj(String id, String title) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showTimePicker(id);
                }
            });
        }

        @JavascriptInterface
        public void getJsonList(final String table, String field, String val) {
            // The where clause is built on the bridge thread before posting. A val containing
            // "where" has every "where" removed and "#uid" replaced: "where 年级='3' and
            // 个人编码='#uid'" becomes " 年级='3' and 个人编码='A7'". Otherwise the clause is field='val',
            // with a val of exactly "#uid" replaced by uid.
            String w0 = "";
            if (val.contains("where")) {
                w0 = val.replace("where", "").replace("#uid", Main2Activity.this.uid);
            } else {
                if (val.equals("#uid")) {
                    val = Main2Activity.this.uid;
                }
                w0 = field + "='" + val + "'";
            }
            final String where = w0;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONArray jsonArray = new JSONArray();
                        Cursor c = Main2Activity.this.database.query(table, null, where, null, null, null, null);
                        while (c.moveToNext()) {
                            JSONObject item = new JSONObject();
                            int columnCount = c.getColumnCount();
                            for (int i = 0; i < columnCount; i++) {
                                String fieldname = c.getColumnName(i);
                                String v = "";
                                if (SqlHelper.isnotEmpty(c.getString(i))) {
                                    // Every literal "null" substring in a value is removed, and
                                    // NULL or empty values become "".
                                    v = c.getString(i).replace("null", "");
                                }
                                item.put(fieldname, v);
                            }
                            jsonArray.add(item);
                        }
                        gbcursor(c);
                        // 放进单引号字符串：转义反斜杠和单引号
                        String json = jsonArray.toJSONString().replace("\\", "\\\\").replace("'", "\\'");
                        // Rows of this one table go to the secondary page, and all other tables go
                        // to the main page.
                        if (table.equals("膳食调查问卷_24小时膳食回顾询问表_子")) {
                            mWebViewOpen.loadUrl("javascript:getJsonList('" + json + "')");
                        } else {
                            mWebView.loadUrl("javascript:getJsonList('" + json + "')");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void setJsonList(String sql) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 页面只能用它增删改记录，不能改表结构、附加数据库或改设置
                        if (DatabaseUtils.getSqlStatementType(sql) != DatabaseUtils.STATEMENT_UPDATE) {
                            throw new SQLiteException("只能增删改记录");
                        }
                        Main2Activity.this.database.execSQL(sql);
                    } catch (Exception ex) {
                        Main2Activity.this.mWebView.loadUrl("javascript:alert('操作失败:" + ex.getMessage() + "')");
                    }
                }
            });
        }

        @JavascriptInterface
        public void openWebView(final String id, String url) {
            // Stored at once on the bridge thread, before the posted load runs.
            ssSelectId = id;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The secondary page is prepared by the same load routine and shown only after
                    // its load has been requested.
                    load(mWebViewOpen, url);
                    mWebViewOpen.setVisibility(View.VISIBLE);
                }
            });
        }

        @JavascriptInterface
        public void closeWebView() {
            ssSelectId = "";
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mWebViewOpen.setVisibility(View.GONE);
                    // After hiding the secondary page, the main page's loadData() is called so it
                    // can reload data the secondary page may have changed.
                    mWebView.loadUrl("javascript:loadData()");
                }
            });
        }

        @JavascriptInterface
        public String getonline() {
            // Returned as text, so page code must compare against "true" rather than a boolean.
            return UpdateManager.onLine ? "true" : "false";
        }
    }

}
