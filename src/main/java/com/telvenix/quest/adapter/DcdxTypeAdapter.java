/*
 * Shows one DcdxInfo per adapter_dcdx_type row, writing status, upload status, cz and tag into
 * four TextViews.
 */
package com.telvenix.quest.adapter;

import com.scwang.smartrefresh.layout.adapter.SmartRecyclerAdapter;
import com.scwang.smartrefresh.layout.adapter.SmartViewHolder;
import com.telvenix.quest.R;
import com.telvenix.quest.adapter.entity.DcdxInfo;

public class DcdxTypeAdapter extends SmartRecyclerAdapter<DcdxInfo> {

    public DcdxTypeAdapter() {
        super(R.layout.adapter_dcdx_type);
    }

    @Override
    protected void onBindViewHolder(SmartViewHolder holder, final DcdxInfo model, int position) {

        holder.text(R.id.tv_status, model.getStatus());

        holder.text(R.id.tv_upstatus, model.getUpStatus());

        holder.text(R.id.tv_cz, model.getCz());

        // tv_name takes the tag field here, not the name field that the per-person list adapters
        // use.
        holder.text(R.id.tv_name, model.getTag());
    }

}
