/*
 * Adapter for a drawer selection list that shows each DcdxInfo by its tag in
 * adapter_drawer_select.
 */
package com.telvenix.quest.adapter;

import com.scwang.smartrefresh.layout.adapter.SmartRecyclerAdapter;
import com.scwang.smartrefresh.layout.adapter.SmartViewHolder;
import com.telvenix.quest.R;
import com.telvenix.quest.adapter.entity.DcdxInfo;

import java.util.List;

public class DrawerSelectAdapter extends SmartRecyclerAdapter<DcdxInfo> {

    public DrawerSelectAdapter() {
        super(R.layout.adapter_drawer_select);
    }

    /**
     * Lets callers pass an initial list instead of filling the adapter after it is built.
     */
    public DrawerSelectAdapter(List<DcdxInfo> data) {
        super(data, R.layout.adapter_drawer_select);
    }

    @Override
    protected void onBindViewHolder(SmartViewHolder holder, final DcdxInfo model, int position) {
        holder.text(R.id.tv_name, model.getTag());
    }

}
