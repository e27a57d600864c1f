// 替身：代替 XHttp2 库的 ApiException（仓库中取不到该库），只实现本应用用到的成员。
package com.xuexiang.xhttp2.exception;

/**
 * 请求错误。服务端业务错误时 code 为响应里的 Code、消息为 Msg；
 * HTTP 状态错误时 code 为 HTTP 状态码；其余见下列常量。
 */
public class ApiException extends Exception {

    /** 响应不是约定的 JSON 格式 */
    public static final int PARSE_ERROR = 1001;
    /** 网络/读写错误 */
    public static final int NETWORK_ERROR = 1002;

    private final int mCode;

    public ApiException(String message, int code) {
        super(message);
        mCode = code;
    }

    public ApiException(Throwable cause, int code) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.getClass().getSimpleName(), cause);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }

    /** 给用户看的消息 */
    public String getDisplayMessage() {
        return getMessage();
    }

    /** 带错误码与原因类型的详细消息 */
    public String getDetailMessage() {
        Throwable cause = getCause();
        return "Code:" + mCode + ",Message:" + getMessage()
                + (cause != null ? ",Cause:" + cause.getClass().getName() : "");
    }
}
