/*
 * Thin wrappers over android.util.Log that turn a null message into the text "null" before
 * logging.
 */
package com.evvarix.ksqd.utils;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtil {

    public static void i(String tag, String msg) {
        // msg为null时Log会抛异常，转成字符串
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
