// 替身：代替 XPopup 库的 PopupPosition（仓库中取不到该库），只含本应用用到的抽屉方向。
package com.lxj.xpopup.enums;

public enum PopupPosition {
    Left, Right
}
