/*
 * Date picker dialog that, when built with the five-argument constructor, keeps the chosen date
 * between the initial date and the same day two years later. Any date outside that window is
 * snapped back to the initial date.
 */
package com.evvarix.ksqd.utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Date;

@SuppressWarnings("deprecation")
public class CustomDatePickerDialog extends DatePickerDialog {
	
	private Date today;
	@SuppressWarnings("deprecation")
	public CustomDatePickerDialog(Context context, int theme,
			DatePickerDialog.OnDateSetListener callBack, int year,
			int monthOfYear, int dayOfMonth) {
		super(context, theme, callBack, year, monthOfYear, dayOfMonth);
		
	}
	@SuppressWarnings("deprecation")
	public  CustomDatePickerDialog(Context context,
			OnDateSetListener callBack, int year, int monthOfYear,
			int dayOfMonth) {
		super(context, callBack, year, monthOfYear, dayOfMonth);
		
		// Labels the positive button and routes its clicks to the dialog's own onClick handler.
		setButton("请选择服务日期", this);
		setCanceledOnTouchOutside(true);
		setCancelable(true);
		
		// Date(int,int,int) stores the year as an offset from 1900, but getYear undoes that
		// offset, so the picker year round-trips unchanged. Every comparison builds its dates the
		// same way.
		today = new Date(year,monthOfYear,dayOfMonth);
	}
	
	@Override
	public void onDateChanged(DatePicker view, int year, int month, int day) {
		super.onDateChanged(view, year, month, day);
		//如果当前设置的日期早于初始日期或晚于其两年后，那么强制返回初始日期
		
		System.out.println("today--->"+today.getYear()+"--"+today.getMonth()+"--"+today.getDate());
		
		if(isDateBefore(view)){
			// init registers this dialog again as the change listener, so the reset date still
			// passes through these checks.
			view.init(today.getYear(), today.getMonth(), today.getDate(), this);
		}else if(isDateAfter(view)){
			view.init(today.getYear(), today.getMonth(), today.getDate(), this);
		}
		
	}
	
	private boolean isDateBefore(DatePicker tempView){
		Date temp = new Date(tempView.getYear(),tempView.getMonth(),tempView.getDayOfMonth());
		System.out.println(temp.toString());
		System.out.println(today.toString());
		return temp.before(today);
	}
	
	private boolean isDateAfter(DatePicker tempView){
		Date temp = new Date(tempView.getYear(),tempView.getMonth(),tempView.getDayOfMonth());
		// Both checks are strict, so the initial day and the end day are allowed. Starting at
		// 2024-05-10, 2026-05-10 is kept and 2026-05-11 resets.
		Date tempEnd = new Date(today.getYear()+2, today.getMonth(), today.getDate());
		System.out.println(temp.toString());
		System.out.println(today.toString());
		return temp.after(tempEnd);
	}

}
