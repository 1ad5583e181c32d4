/*
 * Static helpers for starting an activity, checking phone numbers, choosing and creating a folder
 * for temporary JPEG files, decoding Base64 images and showing short toasts. createTempJpgUri
 * builds on getTempDir, which in turn relies on hasSdcard and getCacheAppDir.
 */
package com.evvarix.ksqd.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.widget.Toast;

import java.io.File;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KsqdUtil {

		public static boolean loginlayout = false;

		public static void startActivity(Activity activity,Class c,Boolean isFinish){
			Intent intent = new Intent(activity, c);
			activity.startActivity(intent);
			// Finishing right after startActivity closes the calling screen once the new one is
			// launched. isFinish is unboxed here, so it must not be null.
			if(isFinish){
				activity.finish();
			}
		}

	   /**
     * 判断手机号码是否合理
     * 
     * @param phone
     */
    public static boolean isPhoneNumber(String phone) {
        /**
         * 判断号码的条件
         * 1.以13,14,15,17或18开头
         * 2.一共11位数字
         */
        Pattern pattern = Pattern.compile("^(13|15|14|18|17)\\d{9}$");
        // A two-digit prefix plus nine digits makes exactly 11 digits; for example, 17012345678
        // passes and 1201234567 fails.
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }
	
	/**
	 * 判读是否登陆成功的回调
	 * 
	 *
	 */
	public interface LoginListener {
		void loginSuccess();
	}
	
	/**
	 * is have sd card
	 * 
	 * @return
	 */
	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
	
	public static Uri createTempJpgUri(Context context) {
		String dir = getTempDir(context);
		// The file name is the current time in milliseconds, so two calls in the same millisecond
		// give the same URI. Only the directory is created; no file is written.
		String IMAGE_FILE_LOCATION = "file://" + dir + new Date().getTime() +  ".jpg";
		Uri imageUri = Uri.parse(IMAGE_FILE_LOCATION);
		
		
		return imageUri;
		
		
	}
	public static String getTempDir(Context context) {

		String dir = null;
		// External storage is used only when its state is MEDIA_MOUNTED; otherwise the app's cache
		// directory is used. In both cases the directory is created if it is missing.
		if (hasSdcard()) {
			dir = Environment.getExternalStorageDirectory().getPath()
					+ File.separator + Environment.DIRECTORY_DCIM +"/jldd/" ;
		} else {

			dir = getCacheAppDir(context);
		}

		File file = new File(dir);
		if (!file.exists()) {
			file.mkdirs();
		}
		return dir;
	}
	public static Bitmap convertStringToIcon(String st)
    {
        Bitmap bitmap = null;
        try
        {
            byte[] bitmapArray;
            // Invalid Base64 and bytes that BitmapFactory cannot read both end in null. The
            // exception is swallowed, and decodeByteArray returns null for undecodable data.
            bitmapArray = Base64.decode(st, Base64.DEFAULT);
            bitmap =
                    BitmapFactory.decodeByteArray(bitmapArray, 0,
                            bitmapArray.length);
        }
        catch (Exception e)
        {
        	
        }
        return bitmap;
    }
	
	public final static String getCacheAppDir(Context context) {
		return context.getCacheDir().getAbsolutePath();
	}
	/**
	 * 显示toast
	 * 
	 * @param msg
	 */
	@SuppressLint(value = { "NewApi" })
	public final static void toast(Context context, String msg) {
		// A null or empty message shows nothing.
		if (null == msg || msg.isEmpty())
			return;

			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		
	}
    
	
}
