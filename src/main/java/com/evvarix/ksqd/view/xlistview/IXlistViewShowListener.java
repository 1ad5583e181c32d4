package com.evvarix.ksqd.view.xlistview;

/**
 * 列表滚动时回调当前显示的条目
 */
public interface IXlistViewShowListener {
	// firstVisibleItem 第一个可见条目，visibleItemCount 可见条目的数量
	public void onViewShow(int firstVisibleItem, int visibleItemCount);
}
