// 替身：代替 XPage 库的 CoreAnim（仓库中取不到该库），页面切换动画。
package com.xuexiang.xpage.enums;

import androidx.fragment.app.FragmentTransaction;

public enum CoreAnim {
    none(FragmentTransaction.TRANSIT_NONE),
    slide(FragmentTransaction.TRANSIT_FRAGMENT_OPEN),
    present(FragmentTransaction.TRANSIT_FRAGMENT_OPEN),
    fade(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

    private final int mTransition;

    CoreAnim(int transition) {
        mTransition = transition;
    }

    /**
     * @return 对应的 Fragment 切换效果
     */
    public int getTransition() {
        return mTransition;
    }
}
