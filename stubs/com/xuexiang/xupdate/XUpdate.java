// 替身：代替 XUpdate 库的 XUpdate（仓库中取不到该库），只实现本应用用到的成员。
//
// 版本检查 JSON（服务端替身须照此提供，检查地址由调用方给出，GET 时带公共参数作查询串）：
//   {"Code":0,"UpdateStatus":1,"VersionCode":63,"VersionName":"7.3","ModifyContent":"更新说明",
//    "DownloadUrl":"http://host:8080/app.apk","ApkSize":2048,"ApkMd5":""}
//   - Code：缺省或 0 为正常；非 0 时按失败处理，消息取 Msg。
//   - UpdateStatus：0 无更新，1 有更新（可取消），2 强制更新（对话框不能取消）。
//   - VersionCode 大于本应用 versionCode 且 UpdateStatus 非 0 才提示升级，否则报“已是最新版本”。
//   - ApkSize：KB，仅用于显示；ApkMd5：非空时校验下载文件的 MD5（十六进制，不分大小写）。
//   - DownloadUrl：APK 的完整地址，经 IUpdateHttpService.download 下载。
package com.xuexiang.xupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.listener.OnUpdateFailureListener;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;
import com.xuexiang.xupdate.utils.UpdateUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 版本更新：全局配置（XUpdate.get()...init）与一次检查（XUpdate.newBuild(context).updateUrl(url).update()）。
 */
public final class XUpdate {

    private static final String TAG = "XUpdate";
    private static final XUpdate sInstance = new XUpdate();

    private Application mApplication;
    private boolean mDebug;
    private boolean mWifiOnly;
    private boolean mIsGet = true;
    private boolean mAutoMode;
    private boolean mSilentInstall;
    private final Map<String, Object> mParams = new LinkedHashMap<>();
    private OnUpdateFailureListener mFailureListener;
    private IUpdateHttpService mHttpService;

    private XUpdate() {
    }

    public static XUpdate get() {
        return sInstance;
    }

    /** 输出检查过程日志 */
    public XUpdate debug(boolean debug) {
        mDebug = debug;
        return this;
    }

    /** true：只在 WiFi 下检查 */
    public XUpdate isWifiOnly(boolean wifiOnly) {
        mWifiOnly = wifiOnly;
        return this;
    }

    /** true：GET 检查，false：POST 检查 */
    public XUpdate isGet(boolean isGet) {
        mIsGet = isGet;
        return this;
    }

    /** true：发现新版本直接下载安装，不弹确认框 */
    public XUpdate isAutoMode(boolean autoMode) {
        mAutoMode = autoMode;
        return this;
    }

    /** 每次检查都带上的公共参数 */
    public XUpdate param(String key, Object value) {
        mParams.put(key, value);
        return this;
    }

    /** 默认失败监听（单次检查没有设置时使用） */
    public XUpdate setOnUpdateFailureListener(OnUpdateFailureListener listener) {
        mFailureListener = listener;
        return this;
    }

    /** true：先用 pm install -r 静默安装，失败再走系统安装界面 */
    public XUpdate supportSilentInstall(boolean silentInstall) {
        mSilentInstall = silentInstall;
        return this;
    }

    public XUpdate setIUpdateHttpService(IUpdateHttpService service) {
        mHttpService = service;
        return this;
    }

    public void init(Application application) {
        mApplication = application;
    }

    public static Builder newBuild(Context context) {
        return new Builder(context);
    }

    /** 一次版本检查 */
    public static final class Builder {
        private final Context mContext;
        private String mUpdateUrl;
        private OnUpdateFailureListener mListener;

        private Builder(Context context) {
            mContext = context;
        }

        public Builder updateUrl(String url) {
            mUpdateUrl = url;
            return this;
        }

        /** 本次检查的失败监听，为 null 时用全局的 */
        public Builder setOnUpdateFailureListener(OnUpdateFailureListener listener) {
            mListener = listener;
            return this;
        }

        public void update() {
            new Task(mContext, mUpdateUrl, mListener).check();
        }
    }

    private static final class Task {
        private final XUpdate cfg = sInstance;
        private final Handler main = new Handler(Looper.getMainLooper());
        private final Context context;
        private final String url;
        private final OnUpdateFailureListener listener;

        Task(Context context, String url, OnUpdateFailureListener listener) {
            this.context = context != null ? context : cfg.mApplication;
            this.url = url;
            this.listener = listener;
        }

        void check() {
            IUpdateHttpService service = cfg.mHttpService;
            if (service == null || url == null || url.isEmpty()) {
                fail(UpdateError.CHECK_CONFIG, "未设置版本检查服务或地址");
                return;
            }
            if (cfg.mWifiOnly && !isWifi()) {
                fail(UpdateError.CHECK_NO_WIFI, "当前不是 WiFi 网络，不检查更新");
                return;
            }
            log("check " + url + " " + cfg.mParams);
            IUpdateHttpService.Callback callback = new IUpdateHttpService.Callback() {
                @Override
                public void onSuccess(String result) {
                    main.post(() -> onResult(result));
                }

                @Override
                public void onError(Throwable throwable) {
                    main.post(() -> fail(UpdateError.CHECK_NET_REQUEST, "检查更新失败：" + messageOf(throwable)));
                }
            };
            Map<String, Object> params = new LinkedHashMap<>(cfg.mParams);
            if (cfg.mIsGet) {
                service.asyncGet(url, params, callback);
            } else {
                service.asyncPost(url, params, callback);
            }
        }

        private void onResult(String json) {
            log("result " + json);
            int code;
            int status;
            int versionCode;
            long size;
            String downloadUrl;
            String versionName;
            String md5;
            String content;
            String serverMsg;
            try {
                JsonObject o = JsonParser.parseString(json).getAsJsonObject();
                code = (int) number(o, "Code");
                status = (int) number(o, "UpdateStatus");
                versionCode = (int) number(o, "VersionCode");
                size = number(o, "ApkSize");
                serverMsg = text(o, "Msg", "版本检查出错：" + code);
                downloadUrl = text(o, "DownloadUrl", "");
                versionName = text(o, "VersionName", String.valueOf(versionCode));
                md5 = text(o, "ApkMd5", "");
                content = text(o, "ModifyContent", "");
            } catch (RuntimeException e) {
                fail(UpdateError.CHECK_PARSE, "版本信息解析失败：" + json);
                return;
            }
            if (code != 0) {
                fail(UpdateError.CHECK_PARSE, serverMsg);
                return;
            }
            if (status == 0 || versionCode <= UpdateUtils.getVersionCode(context)) {
                fail(UpdateError.CHECK_NO_NEW_VERSION, "已是最新版本");
                return;
            }
            if (downloadUrl.isEmpty()) {
                fail(UpdateError.CHECK_PARSE, "版本信息缺少下载地址");
                return;
            }
            boolean force = status == 2;
            if (cfg.mAutoMode) {
                download(downloadUrl, versionName, md5, force);
                return;
            }
            StringBuilder msg = new StringBuilder("新版本：").append(versionName);
            if (size > 0) {
                msg.append("\n大小：").append(String.format(Locale.getDefault(), "%.2f MB", size / 1024f));
            }
            if (!content.isEmpty()) {
                msg.append("\n\n").append(content);
            }
            // This stub prompts with a plain AlertDialog and shows download progress in a
            // ProgressDialog only when the context is an Activity, unlike the XUpdate library,
            // which shows its own styled update dialog with built-in download progress.
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle("是否升级到 " + versionName + " 版本？")
                    .setMessage(msg)
                    .setCancelable(!force)
                    .setPositiveButton("升级", (dialog, which) -> download(downloadUrl, versionName, md5, force));
            if (!force) {
                builder.setNegativeButton("取消", null);
            }
            try {
                builder.show();
            } catch (RuntimeException e) {
                fail(UpdateError.PROMPT_FAILED, "无法显示升级提示：" + messageOf(e));
            }
        }

        private void download(final String apkUrl, String versionName, final String md5, boolean force) {
            final IUpdateHttpService service = cfg.mHttpService;
            File dir = context.getExternalCacheDir();
            if (dir == null) {
                dir = context.getCacheDir();
            }
            String name = Uri.parse(apkUrl).getLastPathSegment();
            if (name == null || !name.endsWith(".apk")) {
                name = "update_" + versionName + ".apk";
            }
            final ProgressDialog progress = context instanceof Activity ? new ProgressDialog(context) : null;
            if (progress != null) {
                progress.setTitle("正在下载新版本");
                progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progress.setMax(100);
                progress.setCancelable(false);
                if (!force) {
                    progress.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", (dialog, which) -> service.cancelDownload(apkUrl));
                }
            }
            log("download " + apkUrl + " → " + new File(dir, name));
            service.download(apkUrl, dir.getAbsolutePath(), name, new IUpdateHttpService.DownloadCallback() {
                @Override
                public void onStart() {
                    main.post(() -> {
                        if (progress != null && !((Activity) context).isFinishing()) {
                            progress.show();
                        }
                    });
                }

                @Override
                public void onProgress(float value, long total) {
                    main.post(() -> {
                        if (progress != null) {
                            progress.setProgress((int) (value * 100));
                        }
                    });
                }

                @Override
                public void onSuccess(File file) {
                    final boolean md5Ok = md5.isEmpty() || md5.equalsIgnoreCase(md5Of(file));
                    main.post(() -> {
                        dismiss(progress);
                        if (md5Ok) {
                            install(file);
                        } else {
                            file.delete();
                            fail(UpdateError.DOWNLOAD_MD5, "安装包校验失败，请重新下载");
                        }
                    });
                }

                @Override
                public void onError(Throwable throwable) {
                    main.post(() -> {
                        dismiss(progress);
                        fail(UpdateError.DOWNLOAD_FAILED, "下载失败：" + messageOf(throwable));
                    });
                }
            });
        }

        private void install(File apk) {
            if (cfg.mSilentInstall && silentInstall(apk)) {
                return;
            }
            // 没有 FileProvider：临时放开 StrictMode 的 file:// Uri 检查再交给系统安装器
            StrictMode.VmPolicy old = StrictMode.getVmPolicy();
            try {
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
            } catch (RuntimeException e) {
                // FileUriExposedException、ActivityNotFoundException 等
                fail(UpdateError.INSTALL_FAILED, "无法安装：" + messageOf(e));
            } finally {
                StrictMode.setVmPolicy(old);
            }
        }

        private boolean silentInstall(File apk) {
            try {
                Process process = Runtime.getRuntime().exec(new String[]{"pm", "install", "-r", apk.getAbsolutePath()});
                return process.waitFor() == 0;
            } catch (IOException | InterruptedException e) {
                return false;
            }
        }

        private boolean isWifi() {
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
                return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
            } catch (SecurityException e) {
                // 没有 ACCESS_NETWORK_STATE 权限时无法判断，不拦截
                return true;
            }
        }

        private void fail(int code, String message) {
            UpdateError error = new UpdateError(code, message);
            log("failure " + error);
            OnUpdateFailureListener l = listener != null ? listener : cfg.mFailureListener;
            if (l != null) {
                l.onFailure(error);
            } else {
                Toast.makeText(context.getApplicationContext(), error.toString(), Toast.LENGTH_SHORT).show();
            }
        }

        private void log(String msg) {
            if (cfg.mDebug) {
                Log.d(TAG, msg);
            }
        }

        private static void dismiss(ProgressDialog dialog) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        private static String text(JsonObject o, String key, String def) {
            JsonElement e = o.get(key);
            return e == null || e.isJsonNull() ? def : e.getAsString();
        }

        /** 数字字段（也接受数字字符串），缺省为 0 */
        private static long number(JsonObject o, String key) {
            JsonElement e = o.get(key);
            return e == null || e.isJsonNull() ? 0 : e.getAsLong();
        }

        private static String messageOf(Throwable t) {
            return t.getMessage() != null ? t.getMessage() : t.getClass().getSimpleName();
        }

        private static String md5Of(File file) {
            try (InputStream in = new FileInputStream(file)) {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, len);
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : digest.digest()) {
                    sb.append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            } catch (Exception e) {
                return "";
            }
        }
    }
}
