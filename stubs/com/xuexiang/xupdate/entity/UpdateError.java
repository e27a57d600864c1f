// 替身：代替 XUpdate 库的 UpdateError（仓库中取不到该库），只实现本应用用到的成员。
package com.xuexiang.xupdate.entity;

/** 版本更新失败的原因 */
public class UpdateError {

    /** 版本检查请求失败 */
    public static final int CHECK_NET_REQUEST = 2000;
    /** 只在 WiFi 下检查，当前不是 WiFi */
    public static final int CHECK_NO_WIFI = 2001;
    /** 已是最新版本 */
    public static final int CHECK_NO_NEW_VERSION = 2004;
    /** 版本信息解析失败或服务端返回错误 */
    public static final int CHECK_PARSE = 2006;
    /** 未设置网络服务或检查地址 */
    public static final int CHECK_CONFIG = 2007;
    /** 无法显示升级提示 */
    public static final int PROMPT_FAILED = 3000;
    /** 下载失败或取消 */
    public static final int DOWNLOAD_FAILED = 4000;
    /** 下载文件的 MD5 不符 */
    public static final int DOWNLOAD_MD5 = 4001;
    /** 无法启动安装 */
    public static final int INSTALL_FAILED = 5000;

    private final int mCode;
    private final String mMessage;

    public UpdateError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public String toString() {
        return mMessage + "（" + mCode + "）";
    }
}
