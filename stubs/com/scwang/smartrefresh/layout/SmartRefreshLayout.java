// 替身：代替 SmartRefreshLayout 库的 SmartRefreshLayout（仓库中取不到该库），只实现本应用用到的成员：
// 包住一个内容子视图（一般是 RecyclerView），内容滚到底或在底部上拉时触发加载更多；
// 加载中、以及滚到底且没有更多数据时，把尾部顶到内容下方显示。本替身没有下拉刷新头。
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private View mContent;
    private RefreshFooter mFooter;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableRefresh = true;
    private boolean mEnableAutoLoadMore = true;
    private boolean mEnableLoadMoreWhenContentNotFull = true;
    private boolean mLoading;
    private boolean mNoMoreData;
    private float mDownY;
    private final int mTouchSlop;
    private final Runnable mFinishLoad = () -> {
        mLoading = false;
        if (mFooter != null) {
            mFooter.onFinishLoad();
        }
        updateFooter();
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** 本替身没有下拉刷新头，只记下开关 */
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    /** 内容滚到底时是否自动加载（关闭时只有在底部上拉才加载） */
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
        return this;
    }

    /** 内容不满一屏时是否允许加载更多 */
    public RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        mEnableLoadMoreWhenContentNotFull = enabled;
        return this;
    }

    public RefreshLayout setRefreshFooter(@NonNull RefreshFooter footer) {
        if (mFooter != null) {
            removeView(mFooter.getView());
        }
        mFooter = footer;
        addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        footer.setNoMoreData(mNoMoreData);
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    /** 不看滚动位置，直接触发一次加载更多（加载中或没有更多数据时不触发） */
    public boolean autoLoadMore() {
        // Unlike the library, which first animates the footer into view, this calls the listener
        // synchronously before returning.
        return startLoadMore(true);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        removeCallbacks(mFinishLoad);
        postDelayed(mFinishLoad, Math.max(0, delayed));
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(0);
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        removeCallbacks(mFinishLoad);
        mLoading = false;
        mNoMoreData = true;
        if (mFooter != null) {
            mFooter.setNoMoreData(true);
        }
        updateFooter();
        return this;
    }

    @Override
    public RefreshLayout resetNoMoreData() {
        mNoMoreData = false;
        if (mFooter != null) {
            mFooter.setNoMoreData(false);
        }
        updateFooter();
        return this;
    }

    private boolean startLoadMore(boolean force) {
        if (mLoading || mNoMoreData || mLoadMoreListener == null || mContent == null) {
            return false;
        }
        if (!force) {
            if (mContent.canScrollVertically(1)) {
                return false;//还没到底
            }
            if (!mEnableLoadMoreWhenContentNotFull && !mContent.canScrollVertically(-1)) {
                return false;//内容不满一屏
            }
        }
        mLoading = true;
        if (mFooter != null) {
            mFooter.onStartLoad();
        }
        updateFooter();
        if (force) {
            mLoadMoreListener.onLoadMore(this);
        } else {
            // 由滚动/手势触发时放到下一轮消息再回调，不在 RecyclerView 的滚动回调里改数据
            post(() -> mLoadMoreListener.onLoadMore(this));
        }
        return true;
    }

    /** 加载中，或已滚到底且没有更多数据时，整体上移尾部的高度把尾部露出来 */
    private void updateFooter() {
        if (mFooter == null || mContent == null) {
            return;
        }
        boolean show = mLoading || (mNoMoreData && !mContent.canScrollVertically(1) && mContent.canScrollVertically(-1));
        scrollTo(0, show ? mFooter.getView().getMeasuredHeight() : 0);
    }

    private void onContentScrolled(int dy) {
        updateFooter();
        if (dy > 0 && mEnableAutoLoadMore) {
            startLoadMore(false);
        }
    }

    private void findContent() {
        if (mContent != null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (mFooter == null || child != mFooter.getView()) {
                mContent = child;
                break;
            }
        }
        if (mContent instanceof RecyclerView) {
            ((RecyclerView) mContent).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    onContentScrolled(dy);
                }
            });
        } else if (mContent != null) {
            mContent.getViewTreeObserver().addOnScrollChangedListener(() -> onContentScrolled(1));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findContent();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 只观察手势：在底部向上拉超过一段距离即触发加载
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mDownY - ev.getY() > mTouchSlop * 3) {
            startLoadMore(false);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        findContent();
        int width = 0;
        int height = 0;
        if (mContent != null) {
            measureChild(mContent, widthMeasureSpec, heightMeasureSpec);
            width = mContent.getMeasuredWidth();
            height = mContent.getMeasuredHeight();
        }
        width = resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        height = resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        if (mFooter != null) {
            measureChild(mFooter.getView(), MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int bottom = getPaddingTop();
        if (mContent != null) {
            mContent.layout(left, bottom, left + mContent.getMeasuredWidth(), bottom + mContent.getMeasuredHeight());
            bottom = mContent.getBottom();
        }
        if (mFooter != null) {
            View footer = mFooter.getView();
            footer.layout(left, bottom, left + footer.getMeasuredWidth(), bottom + footer.getMeasuredHeight());
        }
        updateFooter();
    }
}
