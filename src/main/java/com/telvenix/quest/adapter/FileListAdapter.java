/*
 * Lists file names as strings in adapter_file_item, choosing an icon from the name.
 */
package com.telvenix.quest.adapter;

import android.view.View;

import com.scwang.smartrefresh.layout.adapter.SmartRecyclerAdapter;
import com.scwang.smartrefresh.layout.adapter.SmartViewHolder;
import com.telvenix.quest.R;

public class FileListAdapter extends SmartRecyclerAdapter<String> {

    public FileListAdapter() {
        super(R.layout.adapter_file_item);
    }

    public View.OnClickListener onClickListener;

    @Override
    protected void onBindViewHolder(SmartViewHolder holder, final String model, int position) {

        holder.text(R.id.tv_name, model);

        // The check is a substring match, so "note.amr" and "amr_backup.txt" both get
        // icon_menu_wj. Every other name gets icon_wj.
        if (model.contains("amr")) {
            holder.image(R.id.iv_sex, R.mipmap.icon_menu_wj);
        } else{
            holder.image(R.id.iv_sex, R.mipmap.icon_wj);
        }
    }

}
