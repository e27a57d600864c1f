// 替身：代替 XUI 库的 MaterialSimpleListAdapter（仓库中取不到该库），只实现本应用用到的成员。
package com.xuexiang.xui.widget.dialog.materialdialog.simplelist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.xuexiang.xui.utils.ResUtils;
import com.xuexiang.xui.utils.ThemeUtils;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import java.util.List;

/** MaterialDialog 中的“图标 + 文字”列表；点一项先关闭对话框再回调 */
public class MaterialSimpleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<MaterialSimpleListItem> mItems;
    private final boolean mTintIcon;
    private MaterialDialog mDialog;
    private OnItemClickListener mListener;

    public MaterialSimpleListAdapter(List<MaterialSimpleListItem> items) {
        this(items, true);
    }

    /** tintIcon 为 true 时图标按主题主色着色（适合单色矢量图标），false 时保留原色 */
    public MaterialSimpleListAdapter(List<MaterialSimpleListItem> items, boolean tintIcon) {
        mItems = items;
        mTintIcon = tintIcon;
    }

    /** 由 MaterialDialog 在使用本适配器时调用 */
    public void setDialog(MaterialDialog dialog) {
        mDialog = dialog;
    }

    public MaterialSimpleListAdapter setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
        return this;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        TextView tv = new TextView(context);
        int pad = ResUtils.dp2px(context, 16);
        tv.setPadding(pad * 3 / 2, pad, pad * 3 / 2, pad);
        tv.setCompoundDrawablePadding(pad);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(tv) {
        };
        tv.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            if (index == RecyclerView.NO_POSITION) {
                return;
            }
            if (mDialog != null) {
                mDialog.dismiss();
            }
            if (mListener != null) {
                mListener.onMaterialListItemSelected(mDialog, index, mItems.get(index));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextView tv = (TextView) holder.itemView;
        MaterialSimpleListItem item = mItems.get(position);
        tv.setText(item.getContent());
        Drawable icon = item.getIcon();
        if (icon != null) {
            icon = DrawableCompat.wrap(icon.mutate());
            if (mTintIcon) {
                DrawableCompat.setTint(icon, ThemeUtils.primaryColor(tv.getContext()));
            }
            int size = ResUtils.dp2px(tv.getContext(), 32);
            icon.setBounds(0, 0, size, size);
        }
        tv.setCompoundDrawablesRelative(icon, null, null, null);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public interface OnItemClickListener {
        void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem item);
    }
}
