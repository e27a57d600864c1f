/*
 * Replaces the WebView's JavaScript alert and confirm with native dialogs that neither back nor an
 * outside tap can dismiss. Console messages go to Logcat under the tag WebView.
 */
package com.telvenix.quest.utils.socket;

import android.app.AlertDialog;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 问卷页面的 WebChromeClient：js 的 alert/confirm 用系统对话框显示，控制台输出写入日志
 */
public class MyWebChromeClient extends WebChromeClient {

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        new AlertDialog.Builder(view.getContext())
                .setTitle("提示")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确定", (d, w) -> result.confirm())
                .show();
        // Returning true tells the WebView the dialog is handled here; the script waits until the
        // button calls result.confirm.
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        // Not cancelable, so the JsResult is always answered by one of the two buttons and the
        // waiting script always resumes.
        new AlertDialog.Builder(view.getContext())
                .setTitle("提示")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确定", (d, w) -> result.confirm())
                .setNegativeButton("取消", (d, w) -> result.cancel())
                .show();
        return true;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage msg) {
        // Logged as message followed by (source:line); returning true marks the message as handled
        // by this client.
        Log.d("WebView", msg.message() + " (" + msg.sourceId() + ":" + msg.lineNumber() + ")");
        return true;
    }
}
