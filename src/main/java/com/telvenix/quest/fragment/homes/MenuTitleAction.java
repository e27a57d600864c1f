/*
 * Title-bar text action that, when tapped, shows the owning fragment's main menu popup anchored at
 * the tapped view, guarded by @SingleClick.
 */
package com.telvenix.quest.fragment.homes;

import android.view.View;

import com.xuexiang.xaop.annotation.SingleClick;
import com.xuexiang.xui.widget.actionbar.TitleBar;

class MenuTitleAction extends TitleBar.TextAction {

    final HomeDcdx6Fragment fragment;

    MenuTitleAction(HomeDcdx6Fragment fragment, String title) {
        super(title);

        this.fragment = fragment;
    }

    @Override
    @SingleClick()
    public void performAction(View view) {
        fragment.mMenuPopup.showDown(view);
    }
}
