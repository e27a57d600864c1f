package com.telvenix.quest.adapter;

import com.telvenix.quest.R;
import com.xuexiang.xpage.model.PageInfo;

import java.util.List;

/**
 * 首页网格的一格：大图标和名称
 */
public class WidgetItem2Adapter extends WidgetItemAdapter {

    public WidgetItem2Adapter(List<PageInfo> list) {
        super(list);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.layout_widget_item2;
    }
}
