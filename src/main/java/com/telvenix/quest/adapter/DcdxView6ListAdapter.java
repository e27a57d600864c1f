/*
 * Binds DcdxInfo rows into adapter_dcdx_item6. It shows the status texts, a sex icon and the name,
 * plus two image markers that show whether img1 and img2 hold a value.
 */
package com.telvenix.quest.adapter;

import android.view.View;
import android.widget.ImageView;

import com.scwang.smartrefresh.layout.adapter.SmartRecyclerAdapter;
import com.scwang.smartrefresh.layout.adapter.SmartViewHolder;
import com.telvenix.quest.R;
import com.telvenix.quest.adapter.entity.DcdxInfo;
import com.telvenix.quest.utils.ProjectUtil;
import com.telvenix.quest.utils.socket.SqlHelper;

public class DcdxView6ListAdapter extends SmartRecyclerAdapter<DcdxInfo> {

    public DcdxView6ListAdapter() {
        super(R.layout.adapter_dcdx_item6);
    }

    @Override
    protected void onBindViewHolder(SmartViewHolder holder, final DcdxInfo model, int position) {

        holder.text(R.id.tv_status, model.getStatus());

        holder.text(R.id.tv_upstatus, model.getUpStatus());

        holder.text(R.id.tv_cz, model.getCz());

        holder.image(R.id.iv_sex, ProjectUtil.tranSexIcon(model.getSex()));

        // Both markers are reset to INVISIBLE first because a recycled holder may still show the
        // previous row's state. Each marker is then made visible only when its field passes
        // SqlHelper.isnotEmpty.
        ImageView img = (ImageView) holder.findViewById(R.id.iv_img1);
        img.setVisibility(View.INVISIBLE);
        img = (ImageView) holder.findViewById(R.id.iv_img2);
        img.setVisibility(View.INVISIBLE);
        // INVISIBLE rather than GONE keeps the space of a hidden marker reserved in the row
        // layout.
        if (SqlHelper.isnotEmpty(model.getImg1())) {
            img = (ImageView) holder.findViewById(R.id.iv_img1);
            img.setVisibility(View.VISIBLE);
        }
        if (SqlHelper.isnotEmpty(model.getImg2())) {
            img = (ImageView) holder.findViewById(R.id.iv_img2);
            img.setVisibility(View.VISIBLE);
        }

        holder.text(R.id.tv_name, model.getName());

    }

}
