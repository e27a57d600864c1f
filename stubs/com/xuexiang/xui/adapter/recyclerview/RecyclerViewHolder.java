// 替身：代替 XUI 库的 RecyclerViewHolder（仓库中取不到该库），只实现本应用用到的成员。
package com.xuexiang.xui.adapter.recyclerview;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();

    public RecyclerViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /** 按 id 查找子控件（带缓存） */
    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        return (V) view;
    }

    public RecyclerViewHolder text(int id, CharSequence text) {
        TextView textView = findView(id);
        textView.setText(text);
        return this;
    }

    public RecyclerViewHolder image(int id, int drawableRes) {
        ImageView imageView = findView(id);
        imageView.setImageResource(drawableRes);
        return this;
    }

    /** 列表项点击监听 */
    public interface OnItemClickListener<T> {
        void onItemClick(View itemView, T item, int position);
    }
}
