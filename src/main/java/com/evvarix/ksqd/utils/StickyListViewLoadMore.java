package com.evvarix.ksqd.utils;

/**
 * Callback interface whose single method, onLoadMore, takes no arguments and returns nothing.
 */
public interface StickyListViewLoadMore {

	public abstract void onLoadMore();

}
