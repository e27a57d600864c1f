/*
 * Title-bar icon action that shows the same main menu popup as MenuTitleAction, anchored at the
 * tapped view, guarded by @SingleClick.
 */
package com.telvenix.quest.fragment.homes;

import android.view.View;

import com.xuexiang.xaop.annotation.SingleClick;
import com.xuexiang.xui.widget.actionbar.TitleBar;

class MoreTitleAction extends TitleBar.ImageAction {

    final HomeDcdx6Fragment fragment;

    MoreTitleAction(HomeDcdx6Fragment fragment, int iconId) {
        super(iconId);

        this.fragment = fragment;
    }

    @Override
    @SingleClick()
    public void performAction(View view) {

        fragment.mMenuPopup.showDown(view);
    }
}
