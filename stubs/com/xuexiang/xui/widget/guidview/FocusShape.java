// 替身：代替 XUI 库引导层的 FocusShape（仓库中取不到该库），只实现本应用用到的成员。
package com.xuexiang.xui.widget.guidview;

/** 引导层中高亮区域的形状 */
public enum FocusShape {
    CIRCLE, ROUNDED_RECTANGLE
}
