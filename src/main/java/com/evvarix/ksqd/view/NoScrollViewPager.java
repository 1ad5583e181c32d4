/*
 * ViewPager with its touch handling switched off: it never intercepts and never consumes touches,
 * so children still get theirs and pages change only through setCurrentItem.
 */
package com.evvarix.ksqd.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能左右滑动的ViewPager，只能用setCurrentItem切换页面
 */
public class NoScrollViewPager extends ViewPager {

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 不拦截，触摸事件交给子控件
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    // 自己不处理滑动
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false also means the pager does not take the rest of a gesture that no child
        // consumed.
        return false;
    }
}
