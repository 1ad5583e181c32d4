/*
 * ListView that draws an extra header view over its top edge, outside its normal rows. The list
 * measures and lays out that view itself. configureHeaderView then asks the PinnedHeaderAdapter
 * for the state of the first visible position, lets it fill the header and shifts the header up
 * when pushed. dispatchDraw paints the header after the rows, so it stays on top. Both
 * setPinnedHeaderView and an adapter implementing PinnedHeaderAdapter are needed before anything
 * shows.
 */
package com.evvarix.ksqd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 顶部固定当前分组标题的ListView。标题的内容和状态由适配器(PinnedHeaderAdapter)给出，
 * 适配器在滚动时调用configureHeaderView。
 */
public class PinnedHeaderListView extends ListView {

    public interface PinnedHeaderAdapter {
        // 不显示
        int PINNED_HEADER_GONE = 0;
        // 显示在顶部
        int PINNED_HEADER_VISIBLE = 1;
        // 被下一组的标题往上推
        int PINNED_HEADER_PUSHED_UP = 2;

        int getPinnedHeaderState(int position);

        // 把position所在分组的标题写到header上
        void configurePinnedHeader(View header, int position);
    }

    private View mHeaderView;
    private boolean mHeaderViewVisible;
    private int mHeaderViewWidth;
    private int mHeaderViewHeight;
    private PinnedHeaderAdapter mAdapter;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPinnedHeaderView(View view) {
        mHeaderView = view;
        // 有固定标题时去掉顶部渐隐
        if (mHeaderView != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Any other adapter sets mAdapter to null, which makes configureHeaderView do nothing.
        mAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            // The header has no parent here; its measured sizes are cached for layout and for the
            // EXACTLY remeasure in configureHeaderView.
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderViewWidth = mHeaderView.getMeasuredWidth();
            mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView != null) {
            mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
            // Run again after each layout so the header matches the rows just placed.
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    /**
     * 按第一个可见项更新顶部标题
     */
    public void configureHeaderView(int position) {
        if (mHeaderView == null || mAdapter == null) {
            return;
        }
        int state = mAdapter.getPinnedHeaderState(position);
        if (state == PinnedHeaderAdapter.PINNED_HEADER_GONE) {
            // Only the visible flag changes; the next draw skips the header.
            mHeaderViewVisible = false;
            return;
        }
        int y = 0;
        if (state == PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP) {
            // 第一个可见项是本组最后一项：标题随它的底边上移
            View firstView = getChildAt(0);
            // Example: header height 40 and a first row bottom of 25 give y = -15, so the header's
            // bottom edge sits on the row's bottom.
            if (firstView != null && firstView.getBottom() < mHeaderViewHeight) {
                y = firstView.getBottom() - mHeaderViewHeight;
            }
        }
        mAdapter.configurePinnedHeader(mHeaderView, position);
        // 标题文字变了要重新测量布局(标题不在视图树里，不会自动布局)
        mHeaderView.measure(MeasureSpec.makeMeasureSpec(mHeaderViewWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mHeaderViewHeight, MeasureSpec.EXACTLY));
        mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
        mHeaderViewVisible = true;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderViewVisible) {
            // Drawn after super so it lies over the rows; getDrawingTime keeps it on the list's
            // own drawing clock.
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }
}
