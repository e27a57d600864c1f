// 替身：代替 SlidingRootNav 库的 SlidingRootNavLayout（仓库中取不到该库），只实现本应用用到的成员：
// 菜单视图在下（关闭时隐藏），原内容在上；打开时内容右移宽度的 70%，
// 未锁定时可从左边缘向右拖出菜单、菜单打开时向左拖回，拖动开始/结束通知 DragStateListener。
package com.yarolegovich.slidingrootnav;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.yarolegovich.slidingrootnav.callback.DragStateListener;

import java.util.ArrayList;
import java.util.List;

public class SlidingRootNavLayout extends FrameLayout implements SlidingRootNav {

    private static final float DRAG_RATIO = 0.7f;
    private static final int ANIM_DURATION = 200;

    private final List<DragStateListener> dragStateListeners = new ArrayList<>();
    private final int touchSlop;
    private final int edgeSize;
    private View menuView;
    private View content;
    private boolean menuOpened;
    private boolean menuLocked;
    private boolean contentClickableWhenMenuOpened = true;
    private boolean dragging;
    private boolean tapOnContent;
    private float downX;
    private float downY;
    private float startOffset;

    public SlidingRootNavLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        edgeSize = (int) (32 * getResources().getDisplayMetrics().density);
    }

    void setViews(View menu, View root) {
        menuView = menu;
        content = root;
        menu.setVisibility(INVISIBLE);
        addView(menu);
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    View getContent() {
        return content;
    }

    void setContentClickableWhenMenuOpened(boolean clickable) {
        contentClickableWhenMenuOpened = clickable;
    }

    public void addDragStateListener(DragStateListener listener) {
        dragStateListeners.add(listener);
    }

    @Override
    public SlidingRootNavLayout getLayout() {
        return this;
    }

    @Override
    public boolean isMenuOpened() {
        return menuOpened;
    }

    @Override
    public void setMenuLocked(boolean locked) {
        menuLocked = locked;
    }

    @Override
    public void openMenu() {
        openMenu(true);
    }

    @Override
    public void closeMenu() {
        closeMenu(true);
    }

    void openMenu(boolean animated) {
        menuOpened = true;
        menuView.setVisibility(VISIBLE);
        moveContentTo(maxOffset(), animated);
    }

    void closeMenu(boolean animated) {
        menuOpened = false;
        menuView.setVisibility(INVISIBLE);
        moveContentTo(0, animated);
    }

    private float maxOffset() {
        return getWidth() * DRAG_RATIO;
    }

    private void moveContentTo(float offset, boolean animated) {
        content.animate().cancel();
        if (animated && isLaidOut()) {
            content.animate().translationX(offset).setDuration(ANIM_DURATION).start();
        } else {
            content.setTranslationX(offset);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (menuOpened && !dragging) {
            content.animate().cancel();
            content.setTranslationX(maxOffset());//宽度变化后保持打开位置
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                startOffset = content.getTranslationX();
                // 菜单打开且内容不可点时，落在内容上的点击由本容器接管（点一下关闭菜单）
                tapOnContent = menuOpened && downX >= startOffset;
                return tapOnContent && !contentClickableWhenMenuOpened;
            case MotionEvent.ACTION_MOVE:
                return startDragIfNeeded(ev);
            default:
                return false;
        }
    }

    private boolean startDragIfNeeded(MotionEvent ev) {
        if (dragging) {
            return true;
        }
        float dx = ev.getX() - downX;
        if (menuLocked || Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(ev.getY() - downY)) {
            return false;
        }
        boolean canDrag = menuOpened ? dx < 0 : (dx > 0 && downX <= edgeSize);
        if (canDrag) {
            dragging = true;
            content.animate().cancel();
            menuView.setVisibility(VISIBLE);
            for (DragStateListener l : dragStateListeners) {
                l.onDragStart();
            }
        }
        return canDrag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startDragIfNeeded(ev)) {
                    float offset = Math.max(0, Math.min(maxOffset(), startOffset + ev.getX() - downX));
                    content.setTranslationX(offset);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    boolean open = content.getTranslationX() > maxOffset() / 2;
                    if (open) {
                        openMenu();
                    } else {
                        closeMenu();
                    }
                    for (DragStateListener l : dragStateListeners) {
                        l.onDragEnd(open);
                    }
                } else if (tapOnContent && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    closeMenu();
                }
                return true;
            default:
                return true;
        }
    }
}
