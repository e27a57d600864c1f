/*
 * Binds DcdxInfo rows into adapter_dcdx_item, showing status, upload status, a sex icon and the
 * name.
 */
package com.telvenix.quest.adapter;

import com.scwang.smartrefresh.layout.adapter.SmartRecyclerAdapter;
import com.scwang.smartrefresh.layout.adapter.SmartViewHolder;
import com.telvenix.quest.R;
import com.telvenix.quest.adapter.entity.DcdxInfo;
import com.telvenix.quest.utils.ProjectUtil;

public class DcdxViewListAdapter extends SmartRecyclerAdapter<DcdxInfo> {

    public DcdxViewListAdapter() {
        super(R.layout.adapter_dcdx_item);
    }

    @Override
    protected void onBindViewHolder(SmartViewHolder holder, final DcdxInfo model, int position) {

        holder.text(R.id.tv_status, model.getStatus());

        holder.text(R.id.tv_upstatus, model.getUpStatus());

        // The sex icon is resolved through ProjectUtil.tranSexIcon from the model's sex field.
        holder.image(R.id.iv_sex, ProjectUtil.tranSexIcon(model.getSex()));
        holder.text(R.id.tv_name, model.getName());

    }

}
