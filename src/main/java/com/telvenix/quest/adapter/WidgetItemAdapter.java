package com.telvenix.quest.adapter;

import androidx.annotation.NonNull;

import com.telvenix.quest.R;
import com.xuexiang.xpage.model.PageInfo;
import com.xuexiang.xui.adapter.recyclerview.BaseRecyclerAdapter;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;

import java.util.List;

/**
 * 页面网格的一格：图标（PageInfo 的 extra）和名称
 */
public class WidgetItemAdapter extends BaseRecyclerAdapter<PageInfo> {

    public WidgetItemAdapter(List<PageInfo> list) {
        super(list);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.layout_widget_item;
    }

    @Override
    protected void bindData(@NonNull RecyclerViewHolder holder, int position, PageInfo item) {
        if (item != null) {
            holder.text(R.id.item_name, item.getName());
            if (item.getExtra() != -1) {
                holder.image(R.id.item_icon, item.getExtra());
            }
        }
    }
}
