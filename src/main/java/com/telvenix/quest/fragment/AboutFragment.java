/*
 * Shows an about page. The version label is filled from the installed app's version name, and
 * continuous clicks on that label switch the app to online mode. A grouped list below it offers an
 * update check and a settings page.
 */
package com.telvenix.quest.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.widget.grouplist.XUIGroupListView;
import com.xuexiang.xutil.app.AppUtils;
import com.xuexiang.xutil.common.ClickUtils;
import com.xuexiang.xutil.tip.ToastUtils;
import com.telvenix.quest.R;
import com.telvenix.quest.base.BaseFragment;
import com.telvenix.quest.utils.Utils;
import com.telvenix.quest.utils.socket.UpdateManager;

@Page(name = "关于", anim = CoreAnim.fade)
public class AboutFragment extends BaseFragment {
    @BindView(R.id.copyright)
    TextView mCopyrightTextView;
    @BindView(R.id.version)
    TextView mVersionTextView;
    @BindView(R.id.about_list)
    XUIGroupListView mAboutGroupListView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_about;
    }

    @Override
    protected void initViews() {
        mVersionTextView.setText(String.format("版本号：%s", AppUtils.getAppVersionName()));

        // 连续点击版本号切换为在线模式
        mVersionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.doClick(new ClickUtils.OnContinuousClickListener() {
                    @Override
                    public void onContinuousClick() {
                        // The flag is a shared static field and nothing in this class resets it,
                        // so once it is set to true it stays true for every later reader in the
                        // same process.
                        UpdateManager.onLine=true;
                        ToastUtils.toast("切换为在线模式！");
                    }
                });
            }
        });

        // Row order here is display order. The update row passes true as the second argument to
        // Utils.checkUpdate, and the settings row opens SettingFragment as a new page.
        XUIGroupListView.newSection(getContext())
                 .addItemView(mAboutGroupListView.createItemView("检查更新"),view -> Utils.checkUpdate(getContext(),true))
                .addItemView(mAboutGroupListView.createItemView("设置"), view -> openNewPage(SettingFragment.class))
                .addTo(mAboutGroupListView);
    }
}
