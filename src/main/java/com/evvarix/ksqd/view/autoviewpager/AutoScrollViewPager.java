/*
 * Pages forward on a repeating main-thread timer: startAutoScroll queues scrollTask, which moves
 * to the next page and queues itself again, until the view leaves the window.
 */
package com.evvarix.ksqd.view.autoviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自动轮播的ViewPager：startAutoScroll()后每隔interval毫秒翻到下一页
 */
public class AutoScrollViewPager extends ViewPager {

    // 默认翻页间隔
    private long interval = 1500;
    private boolean isAutoScroll = false;
    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                // Wraps at the end, e.g. 3 pages at index 2 go to (2+1)%3 = 0; with one page or no
                // adapter only the timer keeps running.
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            }
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        isAutoScroll = true;
        // Removing first keeps repeated calls from running two chains at once.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    private void stopAutoScroll() {
        // Cleared so setInterval no longer restarts the timer; a reattached view needs a new
        // startAutoScroll call.
        isAutoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    /**
     * 设置翻页间隔，正在轮播时从现在起按新间隔计时
     */
    public void setInterval(long interval) {
        this.interval = interval;
        if (isAutoScroll) {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 离开界面后不再翻页
        stopAutoScroll();
    }
}
