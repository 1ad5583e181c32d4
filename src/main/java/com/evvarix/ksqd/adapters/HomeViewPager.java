/*
 * Pager adapter for the home banner: one page per entry in adList, each a centre-cropped
 * ImageView. Pages are built on demand and removed when the pager drops them.
 */
package com.evvarix.ksqd.adapters;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evvarix.ksqd.beans.HomeListBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 首页顶部广告轮播适配器，每条广告一页
 */
public class HomeViewPager extends PagerAdapter {

    private Activity activity;
    private List<HomeListBean> adList;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public HomeViewPager(Activity activity, List<HomeListBean> adList, ImageLoader imageLoader,
                         DisplayImageOptions options) {
        this.activity = activity;
        this.adList = adList;
        this.imageLoader = imageLoader;
        this.options = options;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager shows nothing instead of throwing.
        return adList == null ? 0 : adList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // 广告数据不带图片地址，显示options里的默认图
        imageLoader.displayImage(null, imageView, options);
        // Added without layout params, so the container's defaults apply.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
