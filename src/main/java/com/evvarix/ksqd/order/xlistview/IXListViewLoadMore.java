/*
 * Single-method callback asking the listener to load more items.
 */
package com.evvarix.ksqd.order.xlistview;

public interface IXListViewLoadMore {
		public void onLoadMore();
}
