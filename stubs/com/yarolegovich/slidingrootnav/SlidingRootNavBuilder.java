// 替身：代替 SlidingRootNav 库的 SlidingRootNavBuilder（仓库中取不到该库），只实现本应用用到的成员：
// inject() 把 Activity 当前的内容视图（android.R.id.content 的子视图）换成一个容器，
// 容器里菜单视图在下、原内容在上，打开菜单时内容向右移开露出菜单。
package com.yarolegovich.slidingrootnav;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

public class SlidingRootNavBuilder {

    private final Activity activity;
    private int menuLayoutRes;
    private boolean isMenuOpened;
    private boolean isContentClickableWhenMenuOpened = true;

    public SlidingRootNavBuilder(Activity activity) {
        this.activity = activity;
    }

    public SlidingRootNavBuilder withMenuLayout(@LayoutRes int layout) {
        menuLayoutRes = layout;
        return this;
    }

    public SlidingRootNavBuilder withMenuOpened(boolean opened) {
        isMenuOpened = opened;
        return this;
    }

    public SlidingRootNavBuilder withContentClickableWhenMenuOpened(boolean clickable) {
        isContentClickableWhenMenuOpened = clickable;
        return this;
    }

    public SlidingRootNav inject() {
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        View oldRoot = contentView.getChildAt(0);
        if (oldRoot instanceof SlidingRootNavLayout) {
            // 再次 inject：取出上次包住的原内容
            SlidingRootNavLayout old = (SlidingRootNavLayout) oldRoot;
            oldRoot = old.getContent();
            old.removeView(oldRoot);
        }
        if (oldRoot == null) {
            throw new IllegalStateException("setContentView must be called before inject()");
        }
        contentView.removeAllViews();
        SlidingRootNavLayout newRoot = new SlidingRootNavLayout(activity);
        View menu = LayoutInflater.from(activity).inflate(menuLayoutRes, newRoot, false);
        newRoot.setViews(menu, oldRoot);
        newRoot.setContentClickableWhenMenuOpened(isContentClickableWhenMenuOpened);
        contentView.addView(newRoot);
        if (isMenuOpened) {
            newRoot.openMenu(false);
        }
        return newRoot;
    }
}
