/*
 * Binds DcdxInfo rows into adapter_dcdx_item60, showing status, upload status, cz, the qr field, a
 * sex icon and the name.
 */
package com.telvenix.quest.adapter;

import com.scwang.smartrefresh.layout.adapter.SmartRecyclerAdapter;
import com.scwang.smartrefresh.layout.adapter.SmartViewHolder;
import com.telvenix.quest.R;
import com.telvenix.quest.adapter.entity.DcdxInfo;
import com.telvenix.quest.utils.ProjectUtil;

public class DcdxView60ListAdapter extends SmartRecyclerAdapter<DcdxInfo> {

    public DcdxView60ListAdapter() {
        super(R.layout.adapter_dcdx_item60);
    }

    @Override
    protected void onBindViewHolder(SmartViewHolder holder, final DcdxInfo model, int position) {

        holder.text(R.id.tv_status, model.getStatus());

        holder.text(R.id.tv_upstatus, model.getUpStatus());

        holder.text(R.id.tv_cz, model.getCz());

        // tv_yr takes the qr field. This is the one column that the plain DcdxViewListAdapter row
        // lacks.
        holder.text(R.id.tv_yr, model.getQr());

        holder.image(R.id.iv_sex, ProjectUtil.tranSexIcon(model.getSex()));

        holder.text(R.id.tv_name, model.getName());

    }

}
