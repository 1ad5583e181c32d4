/*
 * Pager adapter that builds a centre-cropped ImageView for each requested position. It loads the
 * image path with BASE_IMAGE_URL in front using the given loader and options, and removes the view
 * when the pager drops it.
 */
package com.evvarix.ksqd.adapters;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evvarix.ksqd.constants.URLConstant;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 体验包图片轮播适配器：页数无限，第position页显示images[position % images.length]
 */
public class ImgAdapter extends PagerAdapter {

    private Activity activity;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private String[] images;

    public ImgAdapter(Activity activity, ImageLoader imageLoader, DisplayImageOptions options, String[] images) {
        this.activity = activity;
        this.imageLoader = imageLoader;
        this.options = options;
        this.images = images;
    }

    // 无限循环
    @Override
    public int getCount() {
        // Returns 0 for a null or empty array, so instantiateItem is never called and the modulo
        // there can never divide by zero.
        return images == null || images.length == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // With 3 images, position 7 gives 7 % 3 = 1, so images[1] is shown. The cycle repeats
        // every images.length pages.
        imageLoader.displayImage(URLConstant.BASE_IMAGE_URL + images[position % images.length], imageView, options);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
