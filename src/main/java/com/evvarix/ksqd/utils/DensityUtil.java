/*
 * Converts between dp, sp and pixels using the density and font scale stored in ConstantsSys,
 * rounding each result to a whole number.
 */
package com.evvarix.ksqd.utils;

import android.content.Context;

import com.evvarix.ksqd.constants.ConstantsSys;

public class DensityUtil {
	public static int dip2px(Context context, float dpValue) {
		int pxValue = 0;
		try {
			// Adding 0.5 before the int cast rounds positive values to the nearest integer:
			// density 2 and 10.3 dp give 20.6 + 0.5 = 21.1, so 21 px.
			pxValue = (int) (ConstantsSys.density * dpValue + 0.5f);
		} catch (Exception e) {
			e.printStackTrace();
			pxValue = (int) dpValue;
		}
		return pxValue;
	}

	public static int px2dip(Context context, float pxValue) {
		int dpValue = 0;
		try {
			dpValue = (int) (pxValue / ConstantsSys.density + 0.5f);
		} catch (Exception e) {
			e.printStackTrace();
			dpValue = (int) pxValue;
		}
		return dpValue;
	}

	public static int dip2px(float dpValue) {
		int pxValue = 0;
		try {
			pxValue = (int) (ConstantsSys.density * dpValue + 0.5f);
		} catch (Exception e) {
			e.printStackTrace();
			pxValue = (int) dpValue;
		}
		return pxValue;
	}

	public static int px2dip(float pxValue) {
		int dpValue = 0;
		try {
			dpValue = (int) (pxValue / ConstantsSys.density + 0.5f);
		} catch (Exception e) {
			e.printStackTrace();
			dpValue = (int) pxValue;
		}
		return dpValue;
	}

	public static int px2sp(float pxValue) {
		// Divides by ConstantsSys.fontScale and rounds in the same way as the dp conversions.
		return (int) (pxValue / ConstantsSys.fontScale + 0.5f);
	}

	public static int sp2px(float spValue) {
		return (int) (spValue * ConstantsSys.fontScale + 0.5f);
	}
}
