// 替身：代替 XUI 库时间选择器的 TimePickerType（仓库中取不到该库），只实现本应用用到的成员。
package com.xuexiang.xui.widget.picker.widget.configure;

/** 选择器类型：DATE 选年月日，TIME 选时分 */
public enum TimePickerType {
    DATE, TIME
}
