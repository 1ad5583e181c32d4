/*
 * Single-method callback for a downward glide event.
 */
package com.evvarix.ksqd.order.xlistview;

public interface IXListViewDownGlideListener {

	public void onDownGlide();
}
