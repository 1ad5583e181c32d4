/*
 * Callback that receives the view which is currently scrolling.
 */
package com.evvarix.ksqd.order.xlistview;

import android.view.View;

public interface IXScrollListener {
	public void onXScrolling(View view);
}
