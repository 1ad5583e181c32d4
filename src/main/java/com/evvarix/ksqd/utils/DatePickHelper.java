/*
 * Converts dates between yyyy-MM-dd and the 年月日 display form, splits yyyy-MM-dd into date-picker
 * fields, and checks and formats 11-digit mobile numbers.
 */
package com.evvarix.ksqd.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DatePickHelper {

	/**
	 * 获取date对话框一年 "1990-03-04" -> 1990
	 * @param formatBirth
	 * @return
	 */
	public static int getYearOfBith(String formatBirth){
		// Reads fixed character positions, as do the month and day getters below, so the input
		// must be zero-padded yyyy-MM-dd; otherwise substring or parseInt throws.
		return Integer.parseInt(formatBirth.substring(0, 4));
	}
	
	/**
	 * 获取date对话框一月（从0开始） "1990-03-04" -> 2
	 * @param formatBirth
	 * @return
	 */
	public static int getMouthOfBith(String formatBirth){
		return Integer.parseInt(formatBirth.substring(5, 7))-1;
	}
	
	/**
	 * 获取date对话框一天 "1990-03-04" -> 4
	 * @param formatBirth
	 * @return
	 */
	public static int getDayOfBith(String formatBirth){
		return Integer.parseInt(formatBirth.substring(8, 10));
	}
	
	/**
	 * 格式化生日，将xxxx年xx月xx日转为xxxx-xx-xx
	 * @param birthString
	 * @return
	 */
	public static String formatBirth(String birthString){
		if(!TextUtils.isEmpty(birthString) && birthString.matches("\\d{4}年\\d+月\\d+日")){
			// For example, 1990年3月4日 becomes 1990-3-4- after the replacement, and dropping the
			// last character leaves 1990-3-4. Single-digit parts stay unpadded, so the result
			// suits the fixed-position getters only when month and day have two digits.
			return birthString.replaceAll("年|月|日", "-").substring(0, birthString.length() - 1);
		}
		return birthString;
	}
	
	/**
	 * 显示生日，将xxxx-xx-xx转为xxxx年xx月xx日
	 * @param birthString
	 * @return
	 */
	public static String showBirth(String birthString){
		if(!TextUtils.isEmpty(birthString) && birthString.matches("\\d{4}-\\d{2}-\\d{2}")){
			// Requires a two-digit month and day; anything else, including null or empty, is
			// returned unchanged.
			return birthString.substring(0, 4) + "年" + birthString.substring(5, 7) + "月" + birthString.substring(8, 10) + "日";
		}
		return birthString;
	}
	
	/**
	 * 将数字转为xxx xxxx xxxx格式
	 * @param phNum
	 * @return
	 */
	public static String showTel(String phNum){
		if(isMobileNum(phNum)){
			// For example, 13812345678 becomes 138 1234 5678; numbers that fail isMobileNum come
			// back as given.
			return phNum.substring(0, 3) + " " + phNum.substring(3, 7) + " " + phNum.substring(7, 11);
		}
		return phNum;
	}
	
	/**
	 * 把xxx xxxx xxxx 改为 xxxxxxxxxxx
	 * @param tel
	 * @return
	 */
	public static String formatTel(String tel){
		return tel.replaceAll("\\s", "");
	}
	
	/**
     * 判断手机号码格式
     * @param num 手机号
     * @return
     */
    public static boolean isMobileNum(String num){
    	// Matches 11 digits in total: a three-digit prefix such as 13x, 145, 147, 15x, 170 or 18x,
    	// followed by eight more digits.
    	String regex = "^((13[0-9])|(14[5|7])|(15[0-9])|(17[0])|(18[0-9]))\\d{8}$"; 
   	 	Pattern pattern = Pattern.compile(regex); 
   	 	Matcher matcher = pattern.matcher(num); 

   	 	return matcher.matches();
    }
}
