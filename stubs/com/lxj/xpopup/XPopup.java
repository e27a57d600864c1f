// 替身：代替 XPopup 库的 XPopup.Builder（仓库中取不到该库），只实现本应用用到的成员。
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupPosition;

public class XPopup {

    public static class Builder {
        private final Context context;//弹窗自身的 context 用于显示，这里只留存
        private PopupPosition popupPosition;

        public Builder(Context context) {
            this.context = context;
        }

        /** 抽屉从哪一边出来 */
        public Builder popupPosition(PopupPosition position) {
            popupPosition = position;
            return this;
        }

        /** 把设置交给自定义弹窗，返回它本身，之后调用 show() 显示 */
        public BasePopupView asCustom(BasePopupView popupView) {
            if (popupPosition != null) {
                popupView.popupPosition = popupPosition;
            }
            return popupView;
        }
    }
}
