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

        // A null sex throws; values other than the four known ones leave the icon the recycled
        // view already had.
        if (model.getSex().equals("1") || model.getSex().equals("男")) {
            holder.image(R.id.iv_sex, R.mipmap.icon_sex1);
        }
        if (model.getSex().equals("2") || model.getSex().equals("女")) {
            holder.image(R.id.iv_sex, R.mipmap.icon_sex2);
        }
        holder.text(R.id.tv_name, model.getName());

    }

}
