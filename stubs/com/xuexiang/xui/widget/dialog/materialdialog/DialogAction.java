// 替身：代替 XUI 库 MaterialDialog 的 DialogAction（仓库中取不到该库），只实现本应用用到的成员。
package com.xuexiang.xui.widget.dialog.materialdialog;

/** 对话框按钮 */
public enum DialogAction {
    POSITIVE, NEUTRAL, NEGATIVE
}
