// 替身：代替 XUI 库的 GuideCaseView（仓库中取不到该库），只实现本应用用到的成员。
package com.xuexiang.xui.widget.guidview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xuexiang.xui.utils.ResUtils;

/**
 * 引导层：盖在整个界面上的半透明遮罩，在 focusOn 的控件处挖出高亮区域，旁边显示标题；点任意处关闭。
 * 是否已显示过由调用方通过 isShowOnce / setShowOnce 记在 SharedPreferences 中。
 */
@SuppressLint("ViewConstructor")
public class GuideCaseView extends FrameLayout {
    private static final String PREFS = "xui_guide_case_view";
    private final Builder mBuilder;
    private final TextView mTitle;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mFocusRect = new RectF();
    private final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = this::updateFocus;

    private GuideCaseView(Builder builder) {
        super(builder.mActivity);
        mBuilder = builder;
        setWillNotDraw(false);
        setClickable(true);
        setOnClickListener(v -> hide());
        mPaint.setColor(0xB3000000);
        mTitle = new TextView(builder.mActivity);
        mTitle.setText(builder.mTitle);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitle.setGravity(Gravity.CENTER);
        int pad = ResUtils.dp2px(builder.mActivity, 24);
        mTitle.setPadding(pad, 0, pad, 0);
        addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** 该 id 的引导是否已显示过 */
    public static boolean isShowOnce(Context context, String id) {
        return prefs(context).getBoolean(id, false);
    }

    /** 记下该 id 的引导已显示过 */
    public static void setShowOnce(Context context, String id) {
        prefs(context).edit().putBoolean(id, true).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** 盖到 Activity 的整个窗口上 */
    public void show() {
        ViewGroup decor = (ViewGroup) mBuilder.mActivity.getWindow().getDecorView();
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    public void hide() {
        getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /** 按焦点控件当前位置计算高亮区域，标题放在其下方（下方放不下时放上方） */
    private void updateFocus() {
        View target = mBuilder.mFocusView;
        if (target == null || getHeight() == 0) {
            mFocusRect.setEmpty();
            mTitle.setY((getHeight() - mTitle.getHeight()) / 2f);
        } else {
            int[] self = new int[2];
            int[] loc = new int[2];
            getLocationInWindow(self);
            target.getLocationInWindow(loc);
            float left = loc[0] - self[0];
            float top = loc[1] - self[1];
            mFocusRect.set(left, top, left + target.getWidth(), top + target.getHeight());
            float padding = ResUtils.dp2px(getContext(), 8);
            mFocusRect.inset(-padding, -padding);
            if (mBuilder.mShape == FocusShape.CIRCLE) {
                float r = Math.max(mFocusRect.width(), mFocusRect.height()) / 2;
                mFocusRect.set(mFocusRect.centerX() - r, mFocusRect.centerY() - r, mFocusRect.centerX() + r, mFocusRect.centerY() + r);
            }
            float below = mFocusRect.bottom + padding;
            mTitle.setY(below + mTitle.getHeight() <= getHeight() ? below : mFocusRect.top - padding - mTitle.getHeight());
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (!mFocusRect.isEmpty()) {
            if (mBuilder.mShape == FocusShape.CIRCLE) {
                path.addOval(mFocusRect, Path.Direction.CW);
            } else {
                path.addRoundRect(mFocusRect, mBuilder.mRadius, mBuilder.mRadius, Path.Direction.CW);
            }
        }
        canvas.drawPath(path, mPaint);
    }

    public static class Builder {
        private final Activity mActivity;
        private View mFocusView;
        private String mTitle;
        private FocusShape mShape = FocusShape.CIRCLE;
        private int mRadius;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder focusOn(View view) {
            mFocusView = view;
            return this;
        }

        public Builder title(String title) {
            mTitle = title;
            return this;
        }

        public Builder focusShape(FocusShape shape) {
            mShape = shape;
            return this;
        }

        /** 圆角矩形高亮区域的圆角半径（像素） */
        public Builder roundRectRadius(int radius) {
            mRadius = radius;
            return this;
        }

        public GuideCaseView build() {
            return new GuideCaseView(this);
        }
    }
}
