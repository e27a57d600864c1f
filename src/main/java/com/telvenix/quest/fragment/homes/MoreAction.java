/*
 * Title-bar icon action that shows the same main menu popup as MenuAction, anchored below the
 * tapped view, through the host fragment's popup field.
 */
package com.telvenix.quest.fragment.homes;

import android.view.View;

import com.xuexiang.xaop.annotation.SingleClick;
import com.xuexiang.xui.widget.actionbar.TitleBar;

class MoreAction extends TitleBar.ImageAction {
  final HomeDcdx12Fragment fragment;

  MoreAction(HomeDcdx12Fragment fragment, int iconId) {
    super(iconId);
    this.fragment = fragment;
  }

  @Override
  @SingleClick
  public void performAction(View view) {
    fragment.mMenuPopup.showDown(view);
  }
}
