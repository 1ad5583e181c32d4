/*
 * Extends ListView with a pull-down refresh header and a load-more footer, each run by a small
 * state machine. onTouchEvent grows the header with the finger's travel and decides on release
 * whether to call onRefresh; onScroll decides when the footer starts a load. Callers register
 * listeners with setPullRefreshEnable and setPullLoadEnable. They then report back with
 * stopRefresh, stopLoadMore, failLoadMore or allLoadMore, because no state ends by itself.
 * NotRefreshAtBegin must come before setPullRefreshEnable, which otherwise refreshes at once.
 */
package com.evvarix.ksqd.order.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvarix.ksqd.R;
import com.evvarix.ksqd.view.xlistview.IXlistViewShowListener;

/**
 * 下拉刷新、上拉加载更多的ListView。固定加一个头部(下拉刷新)和一个底部(加载更多)。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	// 下拉距离的阻尼
	private static final float OFFSET_RADIO = 1.8f;

	// 头部状态
	private static final int HEADER_NORMAL = 0;
	/**
	 * NORMAL hides the spinner, READY means the header is pulled past its content height, and
	 * REFRESHING keeps the header open until stopRefresh.
	 */
	private static final int HEADER_READY = 1;
	private static final int HEADER_REFRESHING = 2;

	// 底部状态
	private static final int FOOTER_NORMAL = 0;
	/**
	 * LOADING blocks new loads until stopLoadMore or failLoadMore; NORMAL and FAIL accept a tap or
	 * scroll to load; ALL also blocks loads until reSetLoadMore.
	 */
	private static final int FOOTER_LOADING = 1;
	private static final int FOOTER_ALL = 2;
	private static final int FOOTER_FAIL = 3;

	/**
	 * mHeaderView is the view whose layout height changes; its LinearLayout parent is the row the
	 * list actually holds.
	 */
	private View mHeaderView;
	private View mHeaderContent;
	private View mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;

	/**
	 * Only this content is hidden while loading is off; the footer row itself always stays in the
	 * list.
	 */
	private View mFooterContent;
	private View mFooterProgress;
	private TextView mFooterHint;

	private IXListViewRefreshListener mRefreshListener;
	private IXListViewLoadMore mLoadMoreListener;

	private int mHeaderState = HEADER_NORMAL;
	private int mFooterState = FOOTER_NORMAL;
	/**
	 * Gates startLoadMore together with a non-null listener and the footer state.
	 */
	private boolean mLoadEnable = false;

	// 设置监听时是否立即刷新/加载
	private boolean mRefreshAtBegin = true;
	/**
	 * Read only by setPullLoadEnable, which copies it into mBeginLoad.
	 */
	private boolean mLoadMoreAtBegin = true;
	// 一次性的“开始时加载”与“判断能否上拉加载”标志，在下一次布局后的onScroll里处理
	private boolean mBeginLoad = false;
	private boolean mDecideLoad = false;

	/**
	 * Last reported scroll state; a non-idle state lets onScroll load more when the footer shows,
	 * so a layout pass on a still list does not trigger loads.
	 */
	private int mScrollState = SCROLL_STATE_IDLE;
	/**
	 * -1 means no touch is in progress; it is reset on up or cancel and re-seeded from the first
	 * event seen.
	 */
	private float mLastY = -1;
	// 头部当前高度(保留小数，慢慢拉也能累计)
	private float mHeaderHeight = 0;

	public XListView(Context context) {
		this(context, null);
	}

	/**
	 * Builds the header and the footer and registers the list as its own scroll listener; a later
	 * setOnScrollListener call from outside replaces that listener and stops load-more.
	 */
	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		// 头部：高度从0开始，随下拉变高
		// (ListView 把高度 0 的头部按内容高度量, 所以头部放在一个 LinearLayout 里, 改的是里面的高度)
		LinearLayout headerBox = new LinearLayout(context);
		mHeaderView = inflater.inflate(R.layout.xlistview_header, headerBox, false);
		// A starting height of 0 keeps the header collapsed until a pull; setHeaderHeight later
		// edits these same LayoutParams.
		headerBox.addView(mHeaderView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderProgress = mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		// Added as not selectable, so taps on the header row are not reported as item clicks.
		addHeaderView(headerBox, null, false);

		// 底部：点击加载更多(失败时点击重试)
		View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setVisibility(View.GONE);
		// A tap loads from NORMAL or retries from FAIL; startLoadMore drops taps made while
		// LOADING or ALL.
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);

		// Calls super directly so the list listens to its own scrolling; onScroll and
		// onScrollStateChanged below drive load-more.
		super.setOnScrollListener(this);
	}

	/**
	 * 开启下拉刷新
	 */
	public void setPullRefreshEnable(IXListViewRefreshListener listener) {
		mRefreshListener = listener;
		// The header jumps straight to its full content height and onRefresh runs before this
		// returns, so the listener must be non-null and ready to load.
		if (mRefreshAtBegin) {
			setHeaderState(HEADER_REFRESHING);
			setHeaderHeight(getHeaderContentHeight());
			mRefreshListener.onRefresh();
		}
	}

	/**
	 * 开启加载更多，底部恢复为“查看更多”
	 */
	public void setPullLoadEnable(IXListViewLoadMore listener) {
		mLoadMoreListener = listener;
		mLoadEnable = true;
		mFooterContent.setVisibility(View.VISIBLE);
		setFooterState(FOOTER_NORMAL);
		// The begin load is only recorded here; the next onScroll that sees any visible item uses
		// it up, loading if data rows exist and the footer shows.
		mBeginLoad = mLoadMoreAtBegin;
	}

	// 设置监听时不自动刷新
	public void NotRefreshAtBegin() {
		// Has an effect only before setPullRefreshEnable, which reads the flag once.
		mRefreshAtBegin = false;
	}

	// 列表未被滑动前不自动加载更多
	public void NotLoadMoreAtBegin() {
		// Also clearing mBeginLoad makes this work whether it is called before or after
		// setPullLoadEnable.
		mLoadMoreAtBegin = false;
		mBeginLoad = false;
	}

	// 显示已全部加载
	public void allLoadMore() {
		// The footer stays ALL, so startLoadMore ignores taps and scrolls until reSetLoadMore,
		// while mLoadEnable stays on.
		setFooterState(FOOTER_ALL);
	}

	// 关闭加载更多，底部显示已全部加载
	public void disablePullLoadMore() {
		mLoadEnable = false;
		setFooterState(FOOTER_ALL);
	}

	// 刷新后重新允许加载更多
	public void reSetLoadMore() {
		// Loading is switched back on only if a load-more listener was set; the footer returns to
		// NORMAL either way.
		if (mLoadMoreListener != null) {
			mLoadEnable = true;
			mFooterContent.setVisibility(View.VISIBLE);
		}
		setFooterState(FOOTER_NORMAL);
	}

	/**
	 * 下一次布局后判断：列表内容不满一屏时已没有更多可加载
	 */
	public void decideIfCanUpLoad() {
		// The check is deferred: the requested layout leads to an onScroll call with mDecideLoad
		// set, and there a list that shows its first row and its footer together gets
		// disablePullLoadMore.
		mDecideLoad = true;
		requestLayout();
	}

	// 加载失败，点击底部重试
	public void failLoadMore() {
		setFooterState(FOOTER_FAIL);
	}

	public void stopRefresh() {
		// Only an active refresh collapses the header, so a call made while the header is READY or
		// NORMAL leaves the header as it is.
		if (mHeaderState == HEADER_REFRESHING) {
			setHeaderState(HEADER_NORMAL);
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		// Only LOADING returns to NORMAL; after failLoadMore or allLoadMore the FAIL or ALL text
		// stays.
		if (mFooterState == FOOTER_LOADING) {
			setFooterState(FOOTER_NORMAL);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	private void startLoadMore() {
		// A trigger needs loading switched on, a listener to call and a footer in NORMAL or FAIL,
		// so a second trigger while LOADING or ALL is dropped.
		if (mLoadEnable && mLoadMoreListener != null
				&& (mFooterState == FOOTER_NORMAL || mFooterState == FOOTER_FAIL)) {
			setFooterState(FOOTER_LOADING);
			mLoadMoreListener.onLoadMore();
		}
	}

	/**
	 * Uses the laid-out height of the header content, or measures it unconstrained when it has not
	 * been laid out yet (height 0), as on the very first refresh.
	 */
	private int getHeaderContentHeight() {
		int h = mHeaderContent.getHeight();
		if (h == 0) {
			mHeaderContent.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			h = mHeaderContent.getMeasuredHeight();
		}
		return h;
	}

	/**
	 * Keeps the fractional height in mHeaderHeight but gives the layout a truncated int, and
	 * clamps at 0 so pushing up past closed never goes negative; for example 10.6 is stored and 10
	 * px applied.
	 */
	private void setHeaderHeight(float height) {
		mHeaderHeight = Math.max(height, 0);
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		lp.height = (int) mHeaderHeight;
		mHeaderView.setLayoutParams(lp);
	}

	private void setHeaderState(int state) {
		mHeaderState = state;
		mHeaderProgress.setVisibility(state == HEADER_REFRESHING ? View.VISIBLE : View.GONE);
		if (state == HEADER_READY) {
			mHeaderHint.setText("松开刷新数据");
		} else if (state == HEADER_REFRESHING) {
			mHeaderHint.setText("正在刷新...");
		} else {
			mHeaderHint.setText("下拉刷新");
		}
	}

	private void setFooterState(int state) {
		mFooterState = state;
		mFooterProgress.setVisibility(state == FOOTER_LOADING ? View.VISIBLE : View.GONE);
		if (state == FOOTER_LOADING) {
			mFooterHint.setText("正在加载...");
		} else if (state == FOOTER_ALL) {
			mFooterHint.setText("已经全部加载完毕");
		} else if (state == FOOTER_FAIL) {
			mFooterHint.setText("加载失败，点击重试");
		} else {
			mFooterHint.setText("查看更多");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Seeds mLastY when a MOVE arrives without a DOWN seen here, so the first delta is not
		// measured from -1.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw screen Y keeps the deltas steady while the header's own height change shifts the
			// list under the finger.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// 在顶部下拉(或头部已露出)时改变头部高度
			if (mRefreshListener != null && getFirstVisiblePosition() == 0
					&& (mHeaderHeight > 0 || deltaY > 0)) {
				// Finger travel is damped: a 90 px drag grows the header by 90 / 1.8 = 50 px, and
				// an upward move with the header open shrinks it the same way.
				setHeaderHeight(mHeaderHeight + deltaY / OFFSET_RADIO);
				if (mHeaderState != HEADER_REFRESHING) {
					// Crossing the full content height switches between READY and NORMAL; while
					// REFRESHING the hint stays, but the header can still be stretched.
					setHeaderState(mHeaderHeight > getHeaderContentHeight()
							? HEADER_READY : HEADER_NORMAL);
				}
				// 下拉头部时不让列表自己滚动
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 松手：超过头部高度则刷新，否则收回
			mLastY = -1;
			// Only at the top with refresh on; anywhere else the release goes straight to the
			// list.
			if (mRefreshListener != null && getFirstVisiblePosition() == 0) {
				int contentHeight = getHeaderContentHeight();
				// READY starts the refresh and snaps to the content height; REFRESHING snaps back
				// after a stretch; NORMAL collapses to 0.
				if (mHeaderState == HEADER_READY) {
					setHeaderState(HEADER_REFRESHING);
					setHeaderHeight(contentHeight);
					mRefreshListener.onRefresh();
				} else if (mHeaderState == HEADER_REFRESHING) {
					setHeaderHeight(contentHeight);
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		// Downs, releases and moves not used for the header still reach ListView, so normal
		// scrolling and clicks work.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// A refresh listener that also implements IXlistViewShowListener gets every scroll report,
		// even when nothing is visible.
		if (mRefreshListener instanceof IXlistViewShowListener) {
			((IXlistViewShowListener) mRefreshListener).onViewShow(firstVisibleItem, visibleItemCount);
		}
		if (visibleItemCount == 0) {
			return;
		}
		// totalItemCount includes the header and the footer, so with one of each a total of 2
		// means there are no data rows.
		boolean hasData = totalItemCount > getHeaderViewsCount() + getFooterViewsCount();
		// 底部已露出
		boolean footerShown = firstVisibleItem + visibleItemCount >= totalItemCount;
		if (mDecideLoad) {
			mDecideLoad = false;
			// 内容不满一屏：没有更多可加载
			if (firstVisibleItem == 0 && footerShown) {
				// The first row and the footer visible together means every row fits on one
				// screen.
				disablePullLoadMore();
			}
		}
		// Cleared on every report with something visible, so the begin load is tried only once;
		// after that a load needs a non-idle scroll state.
		boolean beginLoad = mBeginLoad;
		mBeginLoad = false;
		if (hasData && footerShown && (beginLoad || mScrollState != SCROLL_STATE_IDLE)) {
			startLoadMore();
		}
	}
}
