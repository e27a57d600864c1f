package com.telvenix.quest.adapter.menu;

import android.view.ViewGroup;

/**
 * 侧滑菜单的一项
 */
public abstract class DrawerItem {
    protected boolean isChecked;

    public abstract DrawerAdapter.ViewHolder createViewHolder(ViewGroup parent);

    public abstract void bindViewHolder(DrawerAdapter.ViewHolder holder);

    public DrawerItem setChecked(boolean isChecked) {
        this.isChecked = isChecked;
        return this;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isSelectable() {
        return true;
    }
}
