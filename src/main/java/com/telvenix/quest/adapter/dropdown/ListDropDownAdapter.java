package com.telvenix.quest.adapter.dropdown;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

/**
 * 下拉筛选菜单的选项列表（一行一个文字），选中的行用强调色加粗并带 ✓
 */
public class ListDropDownAdapter extends BaseAdapter {
    protected final Context context;
    private final List<String> list;
    private int selectPosition = 0;
    private final int normalColor = 0xFF333333;
    private final int selectColor;

    public ListDropDownAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
        TypedValue tv = new TypedValue();
        selectColor = context.getTheme().resolveAttribute(android.R.attr.colorAccent, tv, true)
                && tv.type >= TypedValue.TYPE_FIRST_COLOR_INT && tv.type <= TypedValue.TYPE_LAST_COLOR_INT
                ? tv.data : Color.parseColor("#299EE3");
    }

    public ListDropDownAdapter(Context context, String[] items) {
        this(context, Arrays.asList(items));
    }

    public void setSelectPosition(int position) {
        selectPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 行内文字居中还是居左
     */
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) convertView;
        if (tv == null) {
            tv = new TextView(context);
            float density = context.getResources().getDisplayMetrics().density;
            int pad = Math.round(12 * density);
            tv.setPadding(Math.round(16 * density), pad, Math.round(16 * density), pad);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setGravity(getGravity() | Gravity.CENTER_VERTICAL);
            tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        boolean selected = position == selectPosition;
        tv.setText(selected ? getItem(position) + "  ✓" : getItem(position));
        tv.setTextColor(selected ? selectColor : normalColor);
        tv.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        tv.setBackgroundColor(selected ? 0xFFF2F2F2 : Color.WHITE);
        return tv;
    }
}
