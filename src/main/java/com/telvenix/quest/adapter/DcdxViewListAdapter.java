package com.telvenix.quest.adapter;

import com.scwang.smartrefresh.layout.adapter.SmartRecyclerAdapter;
import com.scwang.smartrefresh.layout.adapter.SmartViewHolder;
import com.telvenix.quest.R;
import com.telvenix.quest.adapter.entity.DcdxInfo;

/**
 * Row adapter for adapter_dcdx_item showing status, upload status, sex icon and name.
 */
public class DcdxViewListAdapter extends SmartRecyclerAdapter<DcdxInfo> {

    public DcdxViewListAdapter() {
        super(R.layout.adapter_dcdx_item);
    }

    @Override
    protected void onBindViewHolder(SmartViewHolder holder, final DcdxInfo model, int position) {

        holder.text(R.id.tv_status, model.getStatus());

        holder.text(R.id.tv_upstatus, model.getUpStatus());

        // Null or unknown sex shows the neutral icon, so no earlier icon stays on a recycled row.
        if (model.getSex() == null) {
            holder.image(R.id.iv_sex, R.mipmap.icon_sex);
        } else if (model.getSex().equals("1") || model.getSex().equals("男")) {
            holder.image(R.id.iv_sex, R.mipmap.icon_sex1);
        } else if (model.getSex().equals("2") || model.getSex().equals("女")) {
            holder.image(R.id.iv_sex, R.mipmap.icon_sex2);
        } else {
            holder.image(R.id.iv_sex, R.mipmap.icon_sex);
        }
        holder.text(R.id.tv_name, model.getName());

    }

}
