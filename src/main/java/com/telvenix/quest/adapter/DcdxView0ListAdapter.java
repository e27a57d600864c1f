/*
 * Fills adapter_dcdx_item0 rows for a person list: the raw status is turned into a readable
 * section title, and upload status, cz, a sex icon and the name are shown alongside it.
 */
package com.telvenix.quest.adapter;

import com.scwang.smartrefresh.layout.adapter.SmartRecyclerAdapter;
import com.scwang.smartrefresh.layout.adapter.SmartViewHolder;
import com.telvenix.quest.R;
import com.telvenix.quest.adapter.entity.DcdxInfo;
import com.telvenix.quest.utils.ProjectUtil;

public class DcdxView0ListAdapter extends SmartRecyclerAdapter<DcdxInfo> {

    public DcdxView0ListAdapter() {
        super(R.layout.adapter_dcdx_item0);
    }

    @Override
    protected void onBindViewHolder(SmartViewHolder holder, final DcdxInfo model, int position) {

        // The keyword checks run in order and the first match wins, so a status containing "首页"
        // shows "学生问卷". getStatus() is read on every bind, so it is expected to be non-null.
        if (model.getStatus().contains("首页")) {
            holder.text(R.id.tv_status, "学生问卷");
        } else if (model.getStatus().contains("第一至三部分")) {
            holder.text(R.id.tv_status, "学生基本信息/习惯性姿势/书包");
        } else if (model.getStatus().contains("第四至五部分")) {
            holder.text(R.id.tv_status, "身体活动/吸烟和饮酒");
        } else if (model.getStatus().contains("第六部分")) {
            holder.text(R.id.tv_status, "饮食行为");
        } else if (model.getStatus().contains("第七至八部分")) {
            holder.text(R.id.tv_status, "体重评价及控制");
        } else if (model.getStatus().contains("第九至十部分")) {
            holder.text(R.id.tv_status, "教室环境/疼痛史");
        } else {
            // A status that matches none of the section keywords is shown unchanged.
            holder.text(R.id.tv_status, model.getStatus());
        }

        holder.text(R.id.tv_upstatus, model.getUpStatus());

        holder.text(R.id.tv_cz, model.getCz());

        // ProjectUtil.tranSexIcon maps the sex field to the drawable shown in iv_sex.
        holder.image(R.id.iv_sex, ProjectUtil.tranSexIcon(model.getSex()));

        holder.text(R.id.tv_name, model.getName());

    }

}
