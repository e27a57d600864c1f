/*
 * Shows a drawer popup whose header displays a sex icon and name above a RecyclerView listing
 * every entry passed to the constructor. After the layout is inflated, onCreate looks up the views
 * and then calls bindData, which fills the header and attaches the adapter. The public click
 * listener has to be set before onCreate runs, because bindData hands its value to the adapter
 * only once.
 */
package com.telvenix.quest.widget;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.DrawerPopupView;
import com.scwang.smartrefresh.layout.adapter.SmartViewHolder;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.imageview.RadiusImageView;
import com.telvenix.quest.R;
import com.telvenix.quest.adapter.DrawerSelectAdapter;
import com.telvenix.quest.adapter.entity.DcdxInfo;

import java.util.List;

public class DrawerSelectPopup extends DrawerPopupView {

    Context mContext;
    RecyclerView mRecyclerView;
    DrawerSelectAdapter mAdapter;
    public SmartViewHolder.OnItemClickListener OnItemClickListener;
    List<DcdxInfo> mList;
    RadiusImageView ivSex ;
    TextView tvName ;

    public DrawerSelectPopup( List<DcdxInfo> list, Context context) {
        super(context);
        mList = list;
        mContext=context;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.select_list_drawer;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ivSex = findViewById(R.id.iv_sex);
        tvName = findViewById(R.id.tv_name);
        mRecyclerView = findViewById(R.id.recyclerView);
        WidgetUtils.initRecyclerView(mRecyclerView);
        // Must follow the lookups above, since bindData writes into those views.
        bindData();
    }

    // The first entry supplies the header's sex icon and name
    private void bindData(){
        // An empty list throws IndexOutOfBoundsException here.
        DcdxInfo info = mList.get(0);
        if(info.getSex()==null){
            ivSex.setImageResource(R.mipmap.icon_sex);
        }else{
            // Any other non-null value matches neither check and keeps the layout's default image.
            if(info.getSex().equals("1") || info.getSex().equals("男")){
                ivSex.setImageResource(R.mipmap.icon_sex1);
            }
            if(info.getSex().equals("2") || info.getSex().equals("女")){
                ivSex.setImageResource(R.mipmap.icon_sex2);
            }
        }
        tvName.setText(info.getName());
        mRecyclerView.setAdapter(mAdapter = new DrawerSelectAdapter(mList));
        mAdapter.setOnItemClickListener(OnItemClickListener);
    }

}
