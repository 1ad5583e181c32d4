/*
 * Shows an HTML string in a WebView inside a StickyScrollView2 and keeps that view's vertical
 * scroll in step with the host ExperiencePackageActivity. The host must call setHttpsr and
 * setScrollCallBack before the view is created, because onCreateView reads each of them once.
 * onPause stores the scroll position, capped at STICKY_HEIGHT1, and onResume scrolls back to it.
 * getStickyHeight and setStickyH let the outside read and impose the same capped position when
 * moving between fragments.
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

public class ServiceIntroductionFragment extends Fragment {
	private StickyScrollView2 scrollview;// 自定义的继承ScrollView的类

	private View placeHolder;// 占位用的view

	// 可以把StickyScrollCallBack看做成StickyScrollView与外部的通信通道
	private ExperiencePackageActivity.StickyScrollCallBack scrollCallBack;

	/**
	 * Starts at 0, so the first onResume scrolls to the top; after that it holds the value saved
	 * by onPause, which is never above STICKY_HEIGHT1.
	 */
	private int currentScrollHeight = 0;// 记录StickyScrollView当前完全滚动下来所在的y
	/**
	 * HTML body, read only in onCreateView; setting it after the view exists does not reload the
	 * page.
	 */
	private String httpstr;
	private WebView webview;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentRootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_service_introduction, null);
		scrollview = (StickyScrollView2) fragmentRootView.findViewById(R.id.scrollview);
		placeHolder = fragmentRootView.findViewById(R.id.placeHolder);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) placeHolder
				.getLayoutParams();
		// Gives the placeholder a fixed height of STICKY_HEIGHT2 pixels, so the content below it
		// starts that far down inside the scroll view.
		lp.height =ExperiencePackageActivity. STICKY_HEIGHT2;
		placeHolder.setLayoutParams(lp);
		// Passes on whatever callback is set at this moment; a later setScrollCallBack call only
		// updates the field and does not reach the scroll view.
		scrollview.setScrollCallBack(scrollCallBack);
		webview = (WebView) fragmentRootView.findViewById(R.id.webView);
		SystemBarTintManager tintManager = new SystemBarTintManager(
				getActivity());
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
		        // Each answer is passed with retain set to false, so the decision covers only this
		        // request. Cancelling the dialog counts as a refusal, so the page gets a reply in
		        // every case.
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

		// Loads httpstr as inline UTF-8 HTML with no base URL, after JavaScript has been enabled
		// in the settings above.
		webview.loadDataWithBaseURL(null,httpstr, "text/html", "utf-8", null);
		scrollview.scrollTo(0, 0);// 保证scrollview滑到顶部
		return fragmentRootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Restores the position saved in onPause with an animated scroll; since that value is
		// capped, the view returns at most to STICKY_HEIGHT1.
		scrollview.smoothScrollTo(0, currentScrollHeight);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 记录onPause之前StickyScrollView所在的Y轴滚动的位置
		currentScrollHeight = scrollview.getScrollY();
		// Caps the stored position so that resuming never scrolls past STICKY_HEIGHT1; if
		// STICKY_HEIGHT1 were 400, a scrollY of 900 is saved as 400 while 250 stays 250.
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
	 * Reads the live scroll position rather than the value saved in onPause and applies the same
	 * cap, so the result lies between 0 and STICKY_HEIGHT1.
	 */
	public int getStickyHeight() {
		// 获得如果是从当前碎片到另一个碎片滑动时需要将当前碎片StickyScrollView滚动到的位置
		int scrollHeight = scrollview.getScrollY();
		if (scrollHeight > ExperiencePackageActivity.STICKY_HEIGHT1) {
			scrollHeight = ExperiencePackageActivity.STICKY_HEIGHT1;
		}
		return scrollHeight;
	}

	/**
	 * Resets the placeholder height to STICKY_HEIGHT2 before scrolling, then jumps straight to
	 * stickyH; the following smoothScrollTo aims at the same y. onCreateView must have run first,
	 * since placeHolder and the scroll view are set there.
	 */
	public void setStickyH(int stickyH) {
		// 收到外部的滚动命令后，滚动到指定的Y轴
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) placeHolder
				.getLayoutParams();
		lp.height = ExperiencePackageActivity.STICKY_HEIGHT2;
		placeHolder.setLayoutParams(lp);
		scrollview.scrollTo(0, stickyH);
		scrollview.smoothScrollTo(0, stickyH);
	}

	/**
	 * Forwards to the scroll view's own invalidScroll.
	 */
	public void invalidScroll() {
		scrollview.invalidScroll();
	}
}
