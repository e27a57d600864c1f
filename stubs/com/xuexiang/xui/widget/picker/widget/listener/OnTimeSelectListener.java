// 替身：代替 XUI 库时间选择器的 OnTimeSelectListener（仓库中取不到该库），只实现本应用用到的成员。
package com.xuexiang.xui.widget.picker.widget.listener;

import android.view.View;

import java.util.Date;

/** 选定时间后回调，v 为选择器控件 */
public interface OnTimeSelectListener {
    void onTimeSelected(Date date, View v);
}
