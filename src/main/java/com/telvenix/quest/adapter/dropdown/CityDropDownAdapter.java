package com.telvenix.quest.adapter.dropdown;

import android.content.Context;
import android.view.Gravity;

import java.util.List;

/**
 * 学校/班级下拉列表：名称较长，文字居左显示，其余同 ListDropDownAdapter
 */
public class CityDropDownAdapter extends ListDropDownAdapter {

    public CityDropDownAdapter(Context context, List<String> list) {
        super(context, list);
    }

    public CityDropDownAdapter(Context context, String[] items) {
        super(context, items);
    }

    @Override
    protected int getGravity() {
        return Gravity.START;
    }
}
