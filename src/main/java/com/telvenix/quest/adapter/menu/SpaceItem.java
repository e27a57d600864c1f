package com.telvenix.quest.adapter.menu;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 菜单中的空白间隔（高度单位 dp，不可选）
 */
public class SpaceItem extends DrawerItem {
    private final int spaceDp;

    public SpaceItem(int spaceDp) {
        this.spaceDp = spaceDp;
    }

    @Override
    public DrawerAdapter.ViewHolder createViewHolder(ViewGroup parent) {
        View view = new View(parent.getContext());
        int height = Math.round(spaceDp * parent.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return new DrawerAdapter.ViewHolder(view);
    }

    @Override
    public void bindViewHolder(DrawerAdapter.ViewHolder holder) {
        holder.itemView.setClickable(false);
    }

    @Override
    public boolean isSelectable() {
        return false;
    }
}
