/*
 * Full-screen image viewer: a ViewPager with one zoomable ImageView per URL and a "current/total"
 * label above it. The URL list and the start page come from two protected hooks, getImageUrls and
 * getStartIndex, so a subclass can feed other sources. The pager, its adapter and the label all
 * read the same imageUrls list, and that list is filled once in onCreate before the adapter is
 * set.
 */
package com.evvarix.ksqd.activities;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvarix.ksqd.MyApplication;
import com.evvarix.ksqd.R;
import com.evvarix.ksqd.constants.URLConstant;
import com.evvarix.ksqd.view.SystemBarTintManager;
import com.evvarix.ksqd.view.photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价图片查看页面：左右滑动，双指缩放
 */
public class ImageActivity extends BaseActivity {
	private ViewPager mViewPager;
	private TextView indexText;
	private List<String> imageUrls;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image);
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintColor(Color.BLACK);//通知栏与背景同为黑色

		mViewPager = (ViewPager) findViewById(R.id.image_viewpager);
		indexText = (TextView) findViewById(R.id.image_index);
		// One options object is shared by every page's image load.
		options = MyApplication.getInstance().initOptions();
		// Must run before setAdapter, because the adapter's getCount reads imageUrls straight
		// away.
		imageUrls = getImageUrls();
		mViewPager.setAdapter(new ImagePagerAdapter());
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		// 超出范围时 ViewPager 自动取最近的一页
		mViewPager.setCurrentItem(getStartIndex());
		// Reads back the page the pager actually settled on rather than the requested index, so
		// the label matches what is shown.
		showIndex(mViewPager.getCurrentItem());
	}

	/**
	 * 要显示的图片地址：imagsurl 为逗号分隔的图片路径
	 */
	protected List<String> getImageUrls() {
		List<String> urls = new ArrayList<String>();
		String imagsurl = getIntent().getStringExtra("imagsurl");
		if (imagsurl != null) {
			// Every comma-separated path gets BASE_IMAGE_URL put in front. For example
			// "a.jpg,b.jpg" gives two full URLs. A missing extra gives an empty list, which leaves
			// the pager with no pages.
			for (String pic : imagsurl.split(",")) {
				urls.add(URLConstant.BASE_IMAGE_URL + pic);
			}
		}
		return urls;
	}

	/**
	 * 最先显示第几张
	 */
	protected int getStartIndex() {
		// Defaults to the first image when the caller passes no "id" extra.
		return getIntent().getIntExtra("id", 0);
	}

	// 页码，如 2/4
	private void showIndex(int position) {
		// With no images the label is left untouched instead of showing a count of zero. Otherwise
		// position 1 of 4 images gives "2/4".
		if (imageUrls.size() > 0) {
			indexText.setText((position + 1) + "/" + imageUrls.size());
		}
	}

	/**
	 * Builds each page on demand. The pager keeps the returned ImageView as the page key, which is
	 * why isViewFromObject compares the two directly.
	 */
	class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ImageActivity.this);
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// The attacher gives the new ImageView pinch zoom, and the completion listener below
			// updates it once the image has loaded.
			final PhotoViewAttacher attacher = new PhotoViewAttacher(imageView);
			// Uses the activity's imageLoader. The image loads asynchronously, so the page appears
			// first and its picture arrives later.
			imageLoader.displayImage(imageUrls.get(position), imageView, options, new SimpleImageLoadingListener() {

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// 图片换了，缩放矩阵要重算
					attacher.update();
				}
			});
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem added, so pages the pager drops are not kept
			// in the container.
			container.removeView((View) object);
		}
	}
}
