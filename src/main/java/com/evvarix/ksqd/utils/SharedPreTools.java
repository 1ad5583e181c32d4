/*
 * Reads and writes long, boolean and String values in named private SharedPreferences files,
 * opened through MyApplication's instance so callers need no Context. Every method reopens the
 * file it is given and stores it in the static user field, so nothing carries over between calls.
 * Writes use commit, which saves synchronously and blocks until it is done. Last-refresh times are
 * kept per fragment id through PreferenceUtil, passing "refreashtime" and "INFOS_" plus the id.
 */
package com.evvarix.ksqd.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evvarix.ksqd.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SharedPreTools {

    /**
     * Overwritten by every call; it only ever holds the file the most recent call opened.
     */
    static SharedPreferences user;

    /**
     * long读取sharedPreferences
     */
    public static long readlongShare(String sharename, String key) {
        user = MyApplication.getInstance().getSharedPreferences(sharename, Context.MODE_PRIVATE);
        // A missing key reads as 0, which cannot be told apart from a stored 0.
        return user.getLong(key, 0);
    }

    /**
     * long储存sharedPreferences
     *
     * @param sharename 储存文件名
     * @param isRead    Long值
     */
    public static void writelongShare(String sharename, String key, long isRead) {
        user = MyApplication.getInstance().getSharedPreferences(sharename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = user.edit();
        editor.putLong(key, isRead);
        editor.commit();
    }

    /**
     * Boolean读取sharedPreferences
     */
    public static boolean readBooleanShare(String sharename, String key) {
        user = MyApplication.getInstance().getSharedPreferences(sharename, Context.MODE_PRIVATE);
        // A missing key reads as false.
        return user.getBoolean(key, false);
    }

    /**
     * Boolean储存sharedPreferences
     *
     * @param sharename 储存文件名
     * @param isNew     Boolean值
     */
    public static void writeBooleanShare(String sharename, String key, boolean isNew) {
        user = MyApplication.getInstance().getSharedPreferences(sharename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = user.edit();
        editor.putBoolean(key, isNew);
        editor.commit();
    }

    /**
     * 读取sharedPreferences
     */
    public static String readShare(String sharename, String key) {
        user = MyApplication.getInstance().getSharedPreferences(sharename, Context.MODE_PRIVATE);
        // A missing key reads as "".
        return user.getString(key, "");
    }

    /**
     * 储存sharedPreferences
     *
     * @param sharename 储存文件名
     * @param isRead    String值
     */
    public static void writeShare(String sharename, String key, String isRead) {
        user = MyApplication.getInstance().getSharedPreferences(sharename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = user.edit();
        editor.putString(key, isRead);
        editor.commit();
    }

    /**
     * 清除sharedPreferences
     */
    public static void clearShare(String sharename) {
        user = MyApplication.getInstance().getSharedPreferences(sharename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = user.edit();
        // Removes every key in that file, not a single entry.
        editor.clear().commit();
    }


    /**
     *说明：   读取上次刷新时间
     */
    public static String getRefreashTime(Context context, int fragmentid) {
        // For example, fragmentid 3 reads under "INFOS_3".
        String string = PreferenceUtil.readString(context, "refreashtime", "INFOS_"+fragmentid);
        if (TextUtils.isEmpty(string)) {
            // A missing or empty entry returns this placeholder text instead of an empty string.
            string = "没有更新...";
        }
        return  string ;
    }

    public static void setRefreashTime(Context context,int fragmentid) {
        // Year-month-day and 24-hour hours:minutes:seconds, formatted with the device's default
        // locale.
        SimpleDateFormat sDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        String datetime = sDateFormat.format(new java.util.Date());

        // Uses the same "refreashtime" and "INFOS_"+id arguments as getRefreashTime, so the two
        // methods pair up per fragment id.
        PreferenceUtil.write(context, "refreashtime", "INFOS_"+fragmentid, datetime);
    }

}
