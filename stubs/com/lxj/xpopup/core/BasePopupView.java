// 替身：代替 XPopup 库的 BasePopupView（仓库中取不到该库），只实现本应用用到的成员：
// 弹窗本身是铺满屏幕的半透明遮罩，show() 时放进一个全屏透明 Dialog；点遮罩或按返回键关闭。
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.lxj.xpopup.enums.PopupPosition;

public abstract class BasePopupView extends FrameLayout {

    public PopupPosition popupPosition = PopupPosition.Left;
    private Dialog mDialog;
    private Runnable mAfterDismiss;

    public BasePopupView(Context context) {
        super(context);
    }

    /** 弹窗内容的布局 */
    protected abstract int getImplLayoutId();

    /** 把 getImplLayoutId() 的布局装进弹窗 */
    protected abstract void initPopupContent();

    /** 内容装好后调用一次，子类在这里 findViewById */
    protected void onCreate() {
        setOnClickListener(v -> dismiss());//点遮罩关闭
    }

    public BasePopupView show() {
        if (mDialog == null) {
            initPopupContent();
            onCreate();
            mDialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
            mDialog.setContentView(this);
            mDialog.setOnDismissListener(d -> {
                Runnable r = mAfterDismiss;
                mAfterDismiss = null;
                if (r != null) {
                    r.run();
                }
            });
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
        return this;
    }

    public boolean isShow() {
        return mDialog != null && mDialog.isShowing();
    }

    /**
     * Closes at once with no exit animation, unlike XPopup, which animates the popup out before it
     * goes away.
     */
    public void dismiss() {
        if (isShow()) {
            mDialog.dismiss();
        }
    }

    /** 关闭后（主线程上）再执行 runnable */
    public void dismissWith(Runnable runnable) {
        if (isShow()) {
            mAfterDismiss = runnable;
            mDialog.dismiss();
        } else if (runnable != null) {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
