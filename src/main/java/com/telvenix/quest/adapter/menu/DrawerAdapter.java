package com.telvenix.quest.adapter.menu;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧滑菜单列表：同一类的菜单项共用一种 viewType，点击可选的项时选中它并通知监听
 */
public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.ViewHolder> {
    private final List<DrawerItem> items;
    private final List<Class<?>> viewTypes = new ArrayList<>();
    private OnItemSelectedListener listener;

    public DrawerAdapter(List<DrawerItem> items) {
        this.items = items;
        for (DrawerItem item : items) {
            if (!viewTypes.contains(item.getClass())) {
                viewTypes.add(item.getClass());
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        for (DrawerItem item : items) {
            if (item.getClass() == viewTypes.get(viewType)) {
                ViewHolder holder = item.createViewHolder(parent);
                holder.adapter = this;
                return holder;
            }
        }
        throw new IllegalArgumentException("viewType " + viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        items.get(position).bindViewHolder(holder);
    }

    @Override
    public int getItemViewType(int position) {
        return viewTypes.indexOf(items.get(position).getClass());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 选中 position 项（不可选的项忽略），其余取消选中，并通知监听
     */
    public void setSelected(int position) {
        if (position < 0 || position >= items.size() || !items.get(position).isSelectable()) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            DrawerItem item = items.get(i);
            if (item.isChecked() != (i == position)) {
                item.setChecked(i == position);
                notifyItemChanged(i);
            }
        }
        if (listener != null) {
            listener.onItemSelected(position);
        }
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private DrawerAdapter adapter;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (adapter != null) {
                adapter.setSelected(getAdapterPosition());
            }
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }
}
