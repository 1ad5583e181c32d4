/*
 * Subclass adding nothing; the constructor only passes the ImageView to the photoview library's
 * attacher.
 */
package com.evvarix.ksqd.view.photoview;

import android.widget.ImageView;

/**
 * 让ImageView里的图片可以手势缩放，沿用photoview库的实现
 */
public class PhotoViewAttacher extends uk.co.senab.photoview.PhotoViewAttacher {

    public PhotoViewAttacher(ImageView imageView) {
        super(imageView);
    }
}
