/*
 * Reads and writes single String values in a private SharedPreferences file named on each call.
 */
package com.evvarix.ksqd.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按文件名读写SharedPreferences里的字符串
 */
public class PreferenceUtil {

    /**
     * 读取字符串，没有时返回""
     */
    public static String readString(Context context, String fileName, String key) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    /**
     * 储存字符串
     */
    public static void write(Context context, String fileName, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // commit writes to disk synchronously on the calling thread, and its boolean result is
        // ignored.
        sp.edit().putString(key, value).commit();
    }
}
