/*
 * Shows modal messages with the SweetAlert and XUI MaterialDialog libraries. The showDialog
 * overloads build a dialog titled "提示" whose icon style getMsgType picks from keywords in the
 * message. The showDialogTo variants build non-cancelable dialogs that pass a button press to the
 * caller's callback.
 */
package com.telvenix.quest.utils;

import android.content.Context;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.telvenix.quest.R;

public class DialogUtils {

    public static void showDialog(Context context, String msg, int flag) {
        SweetAlertDialog pDialog = new SweetAlertDialog(context,getMsgType(msg));
        pDialog.setTitleText("提示");
        pDialog.setContentText(msg);
        pDialog.show();
    }
    public static void showDialog(Context context,String msg) {
        SweetAlertDialog pDialog = new SweetAlertDialog(context,getMsgType(msg));
        pDialog.setTitleText("提示");
        pDialog.setContentText(msg);
        pDialog.show();
    }
    /**
     * flg is passed to setCancelable, so false stops the back key from dismissing the dialog; the
     * two-argument form leaves the library default.
     */
    public static void showDialog(Context context,boolean flg,String msg) {
        SweetAlertDialog pDialog = new SweetAlertDialog(context,getMsgType(msg));
        pDialog.setCancelable(flg);
        pDialog.setTitleText("提示");
        pDialog.setContentText(msg);
        pDialog.show();

    }
    public static void showDialog(Context context,boolean flg,String msg,int flag) {
        SweetAlertDialog pDialog = new SweetAlertDialog(context,getMsgType(msg));
        pDialog.setCancelable(flg);
        pDialog.setTitleText("提示");
        pDialog.setContentText(msg);
        pDialog.show();

    }
    /**
     * Because cancelable is off, the user leaves through the submit button, which triggers
     * onPositive.
     */
    public static void showDialogTo(Context context,String title, String msg, MaterialDialog.SingleButtonCallback onPositive){

        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(title)
                .content(msg)
                .cancelable(false)
                .iconRes(R.drawable.icon_warning)
                .positiveText(R.string.lab_submit)
                .onPositive(onPositive)
                .show();
    }
    /**
     * Here the callback is bound to the neutral "删除" button rather than the submit button, so
     * onPositive fires only when delete is pressed.
     */
    public static void showDialogTo(Context context, String msg, MaterialDialog.SingleButtonCallback onPositive){

        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .content(msg)
                .cancelable(false)
                .title(R.string.tip_infos)
                .iconRes(R.drawable.icon_warning)
                .positiveText(R.string.lab_submit)
                .neutralText("删除")
                .onNeutral(onPositive)
                .show();    }



    /**
     * Checks run in order and the first match wins. "未完成" is tested first, so a message holding
     * both "未完成" and "成功" gets WARNING_TYPE. Text with no keyword falls back to NORMAL_TYPE. msg
     * must not be null.
     */
    public static int getMsgType(String msg){
        int msgType =0;
        if (msg.contains("未完成")) {
            msgType = SweetAlertDialog.WARNING_TYPE;
        }else if (msg.contains("已完成")||msg.contains("成功"))
            msgType = SweetAlertDialog.SUCCESS_TYPE;
        else if (msg.contains("非法值")||msg.contains("红色")||msg.contains("失败"))
            msgType = SweetAlertDialog.ERROR_TYPE;
        else
            msgType = SweetAlertDialog.NORMAL_TYPE;
        return msgType;
    }
}
