// 替身：代替 SlidingRootNav 库的 SlidingRootNav 接口（仓库中取不到该库），只实现本应用用到的成员。
package com.yarolegovich.slidingrootnav;

public interface SlidingRootNav {

    boolean isMenuOpened();

    void openMenu();

    void closeMenu();

    /** 锁定后不能用手势拖出/收起菜单 */
    void setMenuLocked(boolean locked);

    SlidingRootNavLayout getLayout();
}
