/*
 * Process-wide screen metrics held in static fields, plus a few fixed constants. initScreenSize,
 * which InitValue simply forwards to, copies the display metrics of the given Context's resources.
 * Until one of them runs, every metric field reads 0, and the last call overwrites the values for
 * all readers.
 */
package com.evvarix.ksqd.constants;

import android.content.Context;
import android.util.DisplayMetrics;

public class ConstantsSys {
    /**手机屏幕宽*/
    public static int screenWidth;
    /**手机屏幕高*/
    public static int screenHeight;
    /**手机分辨率*/
    public static float density;
    /**文字比例*/
    public static float fontScale;
    /**手机分辨率*/
    public static int densityDpi;
    public static int statuBarHeight;
    /**手机密度宽度*/
    public static int densityWidth;
    /**手机密度高度*/
    public static int densityHeight;
    public static int reomteIconMarT;
    public static void InitValue(Context context) {
        initScreenSize(context);
    }

    /**界面跳转码-跳转登录*/
    public static final int goToLoginRes = 50005;

    private ConstantsSys() {

    }

    public static void initScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
        densityDpi = dm.densityDpi;
        // Width in density-independent units is pixels divided by density, truncated; for example,
        // 1080 px at density 3.0 gives 360.
        densityWidth = (int) (screenWidth / density);
        densityHeight = (int) (screenHeight / density);
        // scaledDensity is density times the user's font-size setting, so it exceeds density when
        // the system font is enlarged.
        fontScale = context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static class FileName {
        /**抽奖信息*/
        public static final String LUCKYDRAW_INFO = "lockydraw_info";


    }

    public static final int GUIDE_VERSION=1;
}
