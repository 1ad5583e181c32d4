/*
 * A ScrollView with over-scroll turned off. While its callback reports viewpager item 1, it passes
 * the vertical scroll offset to that callback, negated and capped at
 * ExperiencePackageActivity.STICKY_HEIGHT1. dispatchTouchEvent records each event's masked action
 * before ScrollView handles it. onInterceptTouchEvent then reads that action for the same event
 * and sets lastDetectScrollY to DETECT_SCROLL_INIT on a move, and invalidScroll resets it to
 * DETECT_SCROLL_INVALID.
 */
package com.evvarix.ksqd.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.evvarix.ksqd.activities.ExperiencePackageActivity;

@SuppressLint({ "NewApi", "HandlerLeak" })
public class StickyScrollView2 extends ScrollView {
	private ExperiencePackageActivity.StickyScrollCallBack scrollCallBack;
	private boolean needDetect = false;
	private static final int DETECT_SCROLL_INVALID = -2;
    private static final int DETECT_SCROLL_INIT = -1;

    private int lastDetectScrollY = DETECT_SCROLL_INVALID;
    private int lastTouchAction;
    public StickyScrollView2(Context context, AttributeSet attrs, int defStyle){
        // Both other constructors chain here, so every instance gets over-scroll disabled.
        super(context, attrs, defStyle);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
		needDetect = true;
    }

	public StickyScrollView2(Context context) {
		this(context, null);
	}

	public StickyScrollView2(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Nothing is forwarded until setScrollCallBack has been called, or while any other item is
		// current.
		if(scrollCallBack != null && scrollCallBack.getCurrentViewpagerItem() == 1){
			// For t from 0 up to STICKY_HEIGHT1 the callback receives -t; beyond that it always
			// receives -STICKY_HEIGHT1.
			int stickyTranslate = t;
			if(t > ExperiencePackageActivity.STICKY_HEIGHT1){
				stickyTranslate = ExperiencePackageActivity.STICKY_HEIGHT1;
			}
			scrollCallBack.onScrollChanged(-stickyTranslate);
		}
	}
	
	public void setScrollCallBack(ExperiencePackageActivity.StickyScrollCallBack scrollCallBack){
		this.scrollCallBack = scrollCallBack;
	}


	public boolean dispatchTouchEvent(android.view.MotionEvent motionEvent) {
        // Masking drops the pointer-index bits, so multi-touch events compare against the plain
        // action codes. It is stored before super runs, so interception of this same event sees
        // it.
        lastTouchAction = motionEvent.getAction() & MotionEvent.ACTION_MASK;

        return super.dispatchTouchEvent(motionEvent);
    };
    
    public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
    	// ScrollView decides for every action, so taps reach the children and only a drag is
    	// taken for scrolling.
    	boolean result = super.onInterceptTouchEvent(ev);
    	// Valid because dispatchTouchEvent has already stored this event's action before
    	// interception runs.
    	boolean isMove = lastTouchAction == MotionEvent.ACTION_MOVE ? true: false;
        if (isMove) {
        	lastDetectScrollY = DETECT_SCROLL_INIT;
        }
        return result;
    };
    
    public void invalidScroll() {
        this.lastDetectScrollY = DETECT_SCROLL_INVALID;
    }

}
