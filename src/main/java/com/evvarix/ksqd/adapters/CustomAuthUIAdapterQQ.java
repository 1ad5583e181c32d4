/*
 * Applies the same title-bar restyling as CustomAuthUIAdapter to the QZone web-share page, but
 * without calling disablePopUpAnimation.
 */
package com.evvarix.ksqd.adapters;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import cn.sharesdk.framework.TitleLayout;
import cn.sharesdk.tencent.qzone.QZoneWebShareAdapter;

import com.evvarix.ksqd.MyApplication;
import com.evvarix.ksqd.R;

public class CustomAuthUIAdapterQQ extends QZoneWebShareAdapter {
	@Override
	public void onCreate() {
		super.onCreate();
		TitleLayout llTitle = getTitleLayout();
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) llTitle.getLayoutParams();
		// getDimension returns pixels as a float and the int cast truncates, so 48.9px becomes 48.
		linearParams.height = (int) MyApplication.getInstanse().getResources().getDimension(R.dimen.navigation_height);
		llTitle.setLayoutParams(linearParams);
		llTitle.setBackgroundColor(MyApplication.getInstanse().getResources().getColor(R.color.dark_gray));
		llTitle.getChildAt(1).setVisibility(View.GONE);//去掉下面的黑色分割条
		int count = llTitle.getChildCount();
		// With a single child, count - 1 is 0, so the bar itself stays but its only child is
		// hidden.
		llTitle.getChildAt(count - 1).setVisibility(View.GONE);
		llTitle.getBtnBack().setImageResource(R.drawable.icon_navigation_btn_left);
		llTitle.getTvTitle().setGravity(Gravity.CENTER);
		llTitle.getTvTitle().setPadding(0, 0, (int) MyApplication.getInstanse().getResources().getDimension(R.dimen.navigation_padding_third), 0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
