/*
 * Binds each DcdxInfo to one row of the adapter_dcdx_total1 layout, copying eight string fields
 * into eight TextViews. SmartRecyclerAdapter inflates and recycles the rows, so onBindViewHolder
 * only fills in text.
 */
package com.telvenix.quest.adapter;

import com.scwang.smartrefresh.layout.adapter.SmartRecyclerAdapter;
import com.scwang.smartrefresh.layout.adapter.SmartViewHolder;
import com.telvenix.quest.R;
import com.telvenix.quest.adapter.entity.DcdxInfo;

public class DcdxTotal1Adapter extends SmartRecyclerAdapter<DcdxInfo> {

    public DcdxTotal1Adapter() {
        super(R.layout.adapter_dcdx_total1);
    }

    @Override
    protected void onBindViewHolder(SmartViewHolder holder, final DcdxInfo model, int position) {

        holder.text(R.id.tv_name, model.getName());
        holder.text(R.id.tv_tys, model.getStatus());
        holder.text(R.id.tv_xs, model.getJcStatus());
        // The tv_jj and tv_st cells show the img1 and img2 fields as plain text, not as images.
        holder.text(R.id.tv_jj, model.getImg1());
        holder.text(R.id.tv_st, model.getImg2());
        holder.text(R.id.tv_xy, model.getTag());
        holder.text(R.id.tv_sl, model.getTag2());
        holder.text(R.id.tv_jz, model.getCz());

    }

}
