package com.telvenix.quest.fragment;

import android.widget.CompoundButton;

import butterknife.BindView;

import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.xuexiang.xutil.data.SPUtils;
import com.telvenix.quest.R;
import com.telvenix.quest.base.BaseFragment;

@Page(name = "设置", anim = CoreAnim.fade)
public class SettingFragment extends BaseFragment {
    @BindView(R.id.stv_save)
    SuperTextView stvSave;
    @BindView(R.id.stv_hard)
    SuperTextView stvHard;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting;
    }
    @Override
    protected void initViews() {
        // These defaults (font zoom on, hardware off) apply until a switch is first changed. The
        // keys must match the ones written below.
        stvSave.setSwitchIsChecked(SPUtils.getBoolean(SPUtils.getDefaultSharedPreferences(), "isFontZoom",true));
        stvHard.setSwitchIsChecked(SPUtils.getBoolean(SPUtils.getDefaultSharedPreferences(), "isHardWare",false));
    }

    @Override
    protected void initListeners() {
        // Tapping the row flips the switch by hand and saves the new state.
        stvSave.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView superTextView) {
                superTextView.setSwitchIsChecked(!superTextView.getSwitchIsChecked());
                SPUtils.putBoolean(SPUtils.getDefaultSharedPreferences(), "isFontZoom",superTextView.getSwitchIsChecked());
            }
        });
        // Also saves when the switch itself is toggled, so the stored value follows either kind of
        // tap. Writing it twice for one tap stores the same value.
        stvSave.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtils.putBoolean(SPUtils.getDefaultSharedPreferences(), "isFontZoom",isChecked);
            }
        });
        // The same pair of listeners is used for the isHardWare key.
        stvHard.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView superTextView) {
                superTextView.setSwitchIsChecked(!superTextView.getSwitchIsChecked());
                SPUtils.putBoolean(SPUtils.getDefaultSharedPreferences(), "isHardWare",superTextView.getSwitchIsChecked());
            }
        });
        stvHard.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtils.putBoolean(SPUtils.getDefaultSharedPreferences(), "isHardWare",isChecked);
            }
        });
    }
}
