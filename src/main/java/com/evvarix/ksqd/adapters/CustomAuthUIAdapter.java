/*
 * Restyles the title bar of the ShareSDK authorization page once the superclass has built it. It
 * sets the bar's height and background from app resources, hides two of its children, swaps the
 * back icon, centres the title and turns off the pop-up animation.
 */
package com.evvarix.ksqd.adapters;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import cn.sharesdk.framework.TitleLayout;
import cn.sharesdk.framework.authorize.AuthorizeAdapter;

import com.evvarix.ksqd.MyApplication;
import com.evvarix.ksqd.R;

public class CustomAuthUIAdapter extends AuthorizeAdapter {

	@Override
	public void onCreate() {
		super.onCreate();
		TitleLayout llTitle = getTitleLayout();
		// The cast requires the title bar to sit in a LinearLayout; any other layout params type
		// throws ClassCastException here.
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) llTitle.getLayoutParams();
		linearParams.height = (int) MyApplication.getInstanse().getResources().getDimension(R.dimen.navigation_height);
		llTitle.setLayoutParams(linearParams);
		llTitle.setBackgroundColor(MyApplication.getInstanse().getResources().getColor(R.color.dark_gray));
		llTitle.getChildAt(1).setVisibility(View.GONE);//去掉下面的黑色分割条
		int count = llTitle.getChildCount();
		// count - 1 hides the last child as well; if the bar held exactly two children, this is
		// the same view as child 1.
		llTitle.getChildAt(count - 1).setVisibility(View.GONE);
		llTitle.getBtnBack().setImageResource(R.drawable.icon_navigation_btn_left);
		llTitle.getTvTitle().setGravity(Gravity.CENTER);
		llTitle.getTvTitle().setPadding(0, 0, (int) MyApplication.getInstanse().getResources().getDimension(R.dimen.navigation_padding_third), 0);
		disablePopUpAnimation();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
