/*
 * Displays an HTML string in a WebView nested in a StickyScrollView2 and coordinates that view's
 * vertical offset with the host ExperiencePackageActivity. setHttpsr and setScrollCallBack have to
 * be called before onCreateView, which reads each of them once while building the view. On pause
 * the offset is saved, capped at STICKY_HEIGHT1, and on resume the view scrolls back to it.
 * getStickyHeight and setStickyH let the host read and apply that capped offset when switching
 * fragments.
 */
package com.evvarix.ksqd.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.evvarix.ksqd.R;
import com.evvarix.ksqd.activities.ExperiencePackageActivity;
import com.evvarix.ksqd.view.StickyScrollView2;
import com.evvarix.ksqd.view.SystemBarTintManager;

public class ServiceIntroductionFragments extends Fragment {
	private StickyScrollView2 scrollviews;// 自定义的继承ScrollView的类

	private View placeHolder;// 占位用的view

	// 可以把StickyScrollCallBack看做成StickyScrollView与外部的通信通道
	private ExperiencePackageActivity.StickyScrollCallBack scrollCallBack;

	/**
	 * Begins at 0, so the first resume scrolls to the top; later it holds what onPause saved,
	 * never more than STICKY_HEIGHT1.
	 */
	private int currentScrollHeight = 0;// 记录StickyScrollView当前完全滚动下来所在的y
	/**
	 * HTML body used only when the view is built; changing it afterwards does not reload the
	 * WebView.
	 */
	private String httpstr;
	private WebView webview;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentRootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_service_introductions, null);
		scrollviews = (StickyScrollView2) fragmentRootView.findViewById(R.id.scrollviews);
		placeHolder = fragmentRootView.findViewById(R.id.placeHolder);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) placeHolder
				.getLayoutParams();
		// Fixes the placeholder at STICKY_HEIGHT2 pixels tall, pushing the content below it down
		// by that amount inside the scroll view.
		lp.height =ExperiencePackageActivity. STICKY_HEIGHT2;
		placeHolder.setLayoutParams(lp);
		// Only the callback present right now reaches the scroll view; calling setScrollCallBack
		// later changes the field alone.
		scrollviews.setScrollCallBack(scrollCallBack);
		webview = (WebView) fragmentRootView.findViewById(R.id.webViews);
		SystemBarTintManager tintManager = new SystemBarTintManager(getActivity());
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.statusbar_bg);

		webview.setWebViewClient(new WebViewClient());
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedIcon(WebView view, Bitmap icon) {
				super.onReceivedIcon(view, icon);
			}

		    @Override
		    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
		        // Answers are given with retain false, so every location request prompts anew.
		        // Dismissing the dialog is treated like pressing the refuse button, so the
		        // callback is invoked on every path.
		        super.onGeolocationPermissionsShowPrompt(origin, callback);
		        final String requestOrigin = origin;
		        final GeolocationPermissions.Callback permissionCallback = callback;
		        new AlertDialog.Builder(getActivity())
		                .setMessage(requestOrigin + " 请求获取您的位置信息")
		                .setPositiveButton("允许", new DialogInterface.OnClickListener() {
		                    @Override
		                    public void onClick(DialogInterface dialog, int which) {
		                        permissionCallback.invoke(requestOrigin, true, false);
		                    }
		                })
		                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
		                    @Override
		                    public void onClick(DialogInterface dialog, int which) {
		                        permissionCallback.invoke(requestOrigin, false, false);
		                    }
		                })
		                .setOnCancelListener(new DialogInterface.OnCancelListener() {
		                    @Override
		                    public void onCancel(DialogInterface dialog) {
		                        permissionCallback.invoke(requestOrigin, false, false);
		                    }
		                })
		                .show();
		    }

		    @Override
		    public void onProgressChanged(WebView view, int newProgress) {
		        super.onProgressChanged(view, newProgress);
		    }
		});

		WebSettings webSettings = webview.getSettings();

		webSettings.setJavaScriptEnabled(true);

		// Shows httpstr as inline UTF-8 HTML without a base URL; JavaScript is already switched on
		// above.
		webview.loadDataWithBaseURL(null,httpstr, "text/html", "utf-8", null);
		scrollviews.scrollTo(0, 0);// 保证scrollview滑到顶部
		return fragmentRootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Scrolls back, with animation, to the offset saved in onPause, which is at most
		// STICKY_HEIGHT1.
		scrollviews.smoothScrollTo(0, currentScrollHeight);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 记录onPause之前StickyScrollView所在的Y轴滚动的位置
		currentScrollHeight = scrollviews.getScrollY();
		// Limits the saved offset to STICKY_HEIGHT1; with STICKY_HEIGHT1 at 400, for example, a
		// scrollY of 700 is stored as 400 and 120 is stored as 120.
		if (currentScrollHeight > ExperiencePackageActivity.STICKY_HEIGHT1) {
			currentScrollHeight = ExperiencePackageActivity.STICKY_HEIGHT1;
		}
	}

	public void setHttpsr(String httpstrs) {
		this.httpstr=httpstrs;
	}


	public void setScrollCallBack(ExperiencePackageActivity.StickyScrollCallBack scrollCallBack) {
		this.scrollCallBack = scrollCallBack;

	}

	/**
	 * Uses the current scroll offset, not the one saved on pause, and limits it the same way,
	 * returning a value from 0 to STICKY_HEIGHT1.
	 */
	public int getStickyHeight() {
		// 获得如果是从当前碎片到另一个碎片滑动时需要将当前碎片StickyScrollView滚动到的位置
		int scrollHeight = scrollviews.getScrollY();
		if (scrollHeight > ExperiencePackageActivity.STICKY_HEIGHT1) {
			scrollHeight = ExperiencePackageActivity.STICKY_HEIGHT1;
		}
		return scrollHeight;
	}

	/**
	 * Sets the placeholder back to STICKY_HEIGHT2, then jumps to stickyH at once, with
	 * smoothScrollTo aimed at the same y afterwards. Needs onCreateView to have run, because
	 * placeHolder and the scroll view are assigned there.
	 */
	public void setStickyH(int stickyH) {
		// 收到外部的滚动命令后，滚动到指定的Y轴
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) placeHolder
				.getLayoutParams();
		lp.height = ExperiencePackageActivity.STICKY_HEIGHT2;
		placeHolder.setLayoutParams(lp);
		scrollviews.scrollTo(0, stickyH);
		scrollviews.smoothScrollTo(0, stickyH);
	}

	/**
	 * Delegates to invalidScroll on the scroll view.
	 */
	public void invalidScroll() {
		scrollviews.invalidScroll();
	}
}
