/*
 * Single-method callback asking the listener to refresh its data.
 */
package com.evvarix.ksqd.order.xlistview;

public interface IXListViewRefreshListener {
		public void onRefresh();
}
