// 替身：代替 XPopup 库的 DrawerPopupView（仓库中取不到该库），只实现本应用用到的成员：
// 在遮罩的左边或右边放一个整高的白色面板，面板里是子类 getImplLayoutId() 的布局。
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.lxj.xpopup.enums.PopupPosition;

public abstract class DrawerPopupView extends BasePopupView {

    protected FrameLayout drawerContentContainer;

    public DrawerPopupView(Context context) {
        super(context);
    }

    @Override
    protected void initPopupContent() {
        setBackgroundColor(0x80000000);
        drawerContentContainer = new FrameLayout(getContext());
        drawerContentContainer.setBackgroundColor(Color.WHITE);
        drawerContentContainer.setClickable(true);//面板内的点击不关闭弹窗
        LayoutInflater.from(getContext()).inflate(getImplLayoutId(), drawerContentContainer, true);
        int gravity = popupPosition == PopupPosition.Right ? Gravity.END : Gravity.START;
        // The panel is placed at once, whereas the library's drawer slides it in from that side.
        addView(drawerContentContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
    }
}
