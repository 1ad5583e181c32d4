/*
 * Single-method callback for an upward glide event.
 */
package com.evvarix.ksqd.order.xlistview;

public interface IXListViewUpGlideListener {

	public void onUpGlide();
}
