// 替身：代替 SlidingRootNav 库的 DragStateListener（仓库中取不到该库），只实现本应用用到的成员。
package com.yarolegovich.slidingrootnav.callback;

public interface DragStateListener {

    void onDragStart();

    void onDragEnd(boolean isMenuOpened);
}
