// 替身：代替 SmartRefreshLayout 库的 SmartViewHolder（仓库中取不到该库），只实现本应用用到的成员。
package com.scwang.smartrefresh.layout.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

public class SmartViewHolder extends RecyclerView.ViewHolder {

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View itemView, int position);
    }

    public SmartViewHolder(View itemView) {
        super(itemView);
    }

    public View findViewById(@IdRes int id) {
        return itemView.findViewById(id);
    }

    public SmartViewHolder text(@IdRes int id, CharSequence text) {
        ((TextView) findViewById(id)).setText(text);
        return this;
    }

    public SmartViewHolder image(@IdRes int id, @DrawableRes int imageId) {
        ((ImageView) findViewById(id)).setImageResource(imageId);
        return this;
    }
}
