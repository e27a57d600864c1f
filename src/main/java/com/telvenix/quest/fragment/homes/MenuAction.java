/*
 * Title-bar text action that opens the host fragment's main menu popup below the tapped view,
 * through the fragment's package-visible popup field.
 */
package com.telvenix.quest.fragment.homes;

import android.view.View;

import com.xuexiang.xaop.annotation.SingleClick;
import com.xuexiang.xui.widget.actionbar.TitleBar;

class MenuAction extends TitleBar.TextAction {
  final HomeDcdx12Fragment fragment;

  MenuAction(HomeDcdx12Fragment fragment, String title) {
    super(title);
    this.fragment = fragment;
  }

  @Override
  @SingleClick
  public void performAction(View view) {
    fragment.mMenuPopup.showDown(view);
  }
}
