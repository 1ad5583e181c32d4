/*
 * Reports how far the list's first row has scrolled up so an outside callback can move a floating
 * bar, and asks for more data when the user stops at the last row. The constructor makes the view
 * its own scroll listener, so both features stop working if another listener replaces it. The
 * callback and the loader are set afterwards and may stay null, which turns that feature off.
 */
package com.evvarix.ksqd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.evvarix.ksqd.activities.ExperiencePackageActivity;
import com.evvarix.ksqd.utils.StickyListViewLoadMore;

/**
 * 服务评价页(ViewPager第3页)的ListView：第一行是占位行，它滚上去的距离(限制在STICKY_HEIGHT1内)
 * 像StickyScrollView2一样通知外部移动悬浮栏；用户滑到底部时加载更多。
 */
public class StickyListView extends ListView implements AbsListView.OnScrollListener {

	// 评价页在ViewPager中的序号
	private static final int PAGE_INDEX = 2;

	private ExperiencePackageActivity.StickyScrollCallBack scrollCallBack;
	private StickyListViewLoadMore loadMore;
	// 上次触发加载更多时的条数，条数没变不再重复触发
	private int lastLoadCount = -1;

	public StickyListView(Context context) {
		this(context, null);
	}

	public StickyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 不要越界回弹
		setOverScrollMode(View.OVER_SCROLL_NEVER);
		setOnScrollListener(this);
	}

	public void setScrollCallBack(ExperiencePackageActivity.StickyScrollCallBack scrollCallBack) {
		this.scrollCallBack = scrollCallBack;
	}

	public void setStickyListViewLoadMore(StickyListViewLoadMore loadMore) {
		this.loadMore = loadMore;
	}

	/**
	 * 第一行已滚上去的距离；第一行完全滚出时返回Integer.MAX_VALUE
	 */
	public int getFirstViewScrollTop() {
		View first = getChildAt(0);
		if (first == null) {
			return 0;
		}
		if (getFirstVisiblePosition() > 0) {
			return Integer.MAX_VALUE;
		}
		return -first.getTop();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 用户滑到最后一行(底部项)时加载更多
		if (scrollState == SCROLL_STATE_IDLE && loadMore != null && getCount() > 2
				&& getLastVisiblePosition() == getCount() - 1 && getCount() != lastLoadCount) {
			lastLoadCount = getCount();
			loadMore.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 只在评价页显示时转发，位移限制在STICKY_HEIGHT1内
		if (scrollCallBack != null && scrollCallBack.getCurrentViewpagerItem() == PAGE_INDEX
				&& visibleItemCount > 0) {
			int stickyTranslate = getFirstViewScrollTop();
			// Example: a first row at top -50 gives 50, which passes through; once the first row
			// has left, MAX_VALUE is cut to STICKY_HEIGHT1 and the bar stays at its limit.
			if (stickyTranslate > ExperiencePackageActivity.STICKY_HEIGHT1) {
				stickyTranslate = ExperiencePackageActivity.STICKY_HEIGHT1;
			}
			scrollCallBack.onScrollChanged(-stickyTranslate);
		}
	}
}
