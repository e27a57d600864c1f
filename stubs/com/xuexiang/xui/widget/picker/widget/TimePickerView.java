// 替身：代替 XUI 库的 TimePickerView（仓库中取不到该库），只实现本应用用到的成员。
package com.xuexiang.xui.widget.picker.widget;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.view.Gravity;

import com.xuexiang.xui.widget.picker.widget.builder.TimePickerBuilder;
import com.xuexiang.xui.widget.picker.widget.configure.TimePickerType;

import java.util.Calendar;

/** 时间选择器：DATE 用系统 DatePickerDialog，TIME 用 24 小时制 TimePickerDialog，选定后回调 OnTimeSelectListener */
public class TimePickerView {
    private final TimePickerBuilder mBuilder;

    public TimePickerView(TimePickerBuilder builder) {
        mBuilder = builder;
    }

    public void show() {
        // 以初始时间为底，只改选择器负责的字段
        Calendar calendar = Calendar.getInstance();
        if (mBuilder.date != null) {
            calendar.setTimeInMillis(mBuilder.date.getTimeInMillis());
        }
        // Uses the platform DatePickerDialog or TimePickerDialog, unlike the library, which shows
        // its own wheel picker.
        Dialog dialog;
        if (mBuilder.type == TimePickerType.TIME) {
            dialog = new TimePickerDialog(mBuilder.context, (view, hourOfDay, minute) -> {
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, 0);
                mBuilder.listener.onTimeSelected(calendar.getTime(), view);
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        } else {
            DatePickerDialog dateDialog = new DatePickerDialog(mBuilder.context, (view, year, month, dayOfMonth) -> {
                calendar.set(year, month, dayOfMonth);
                mBuilder.listener.onTimeSelected(calendar.getTime(), view);
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            if (mBuilder.startDate != null) {
                dateDialog.getDatePicker().setMinDate(mBuilder.startDate.getTimeInMillis());
            }
            if (mBuilder.endDate != null) {
                dateDialog.getDatePicker().setMaxDate(mBuilder.endDate.getTimeInMillis());
            }
            dialog = dateDialog;
        }
        if (mBuilder.title != null) {
            dialog.setTitle(mBuilder.title);
        }
        if (!mBuilder.isDialog && dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        dialog.show();
    }
}
