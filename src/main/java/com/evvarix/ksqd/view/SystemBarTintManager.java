/*
 * Subclass adding nothing; the constructor only hands the activity to the systembartint library's
 * manager.
 */
package com.evvarix.ksqd.view;

import android.app.Activity;

/**
 * 沉浸式状态栏着色，沿用systembartint库的实现
 */
public class SystemBarTintManager extends com.readystatesoftware.systembartint.SystemBarTintManager {

    public SystemBarTintManager(Activity activity) {
        super(activity);
    }
}
