/*
 * Static helpers: two build Uris with UriUtil, for a drawable resource id and for a local file
 * path, and one converts dp to pixels.
 */
package com.evvarix.ksqd.utils;

import android.content.Context;
import android.net.Uri;

import com.facebook.common.util.UriUtil;

import java.io.File;

/**
 * 图片Uri与尺寸换算工具
 */
public class Methods {

    /**
     * drawable资源的Uri（res://），供Fresco加载
     */
    public static Uri getDrawableResourceUri(int resId) {
        return UriUtil.getUriForResourceId(resId);
    }

    /**
     * 本地文件的Uri（file://）
     */
    public static Uri getLocalFileUri(String path) {
        return UriUtil.getUriForFile(new File(path));
    }

    /**
     * dp转px
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // giving 5 instead of 4.
        return (int) (dpValue * scale + 0.5f);
    }
}
