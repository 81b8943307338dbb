/*
 * Picks one SimpleDateFormat from the shape of initDate. That format both seeds the dialog and
 * writes the picked date back into the target.
 */
package com.minetia.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期选择。初始值可以是 "yyyy年MM月dd日" 或 "yyyy-MM-dd"，选中的日期按初始值的格式写回
 * 目标 TextView（初始值为空时用 "yyyy年MM月dd日"）。
 */
public class DatePickerHelper {

	private final Context context;
	private final String initDate;

	public DatePickerHelper(Context context, String initDate) {
		this.context = context;
		this.initDate = initDate;
	}

	/**
	 * @param target 显示并接收所选日期的控件
	 * @param type 调用方的单据/费用类型代码，各类型用同一格式
	 */
	public DatePickerDialog show(final TextView target, String type) {
		// The dash format is chosen only when initDate has a '-' after its first character and no
		// '年'. So "2015-02-03" picks yyyy-MM-dd, while "2015年02月03日" or null picks the Chinese
		// form.
		final SimpleDateFormat format = new SimpleDateFormat(
				initDate != null && initDate.indexOf('-') > 0 && initDate.indexOf('年') < 0 ? "yyyy-MM-dd" : "yyyy年MM月dd日");
		Calendar calendar = Calendar.getInstance();
		if (initDate != null && initDate.length() > 0) {
			try {
				// An initDate that does not parse throws here and leaves the dialog on today's
				// date.
				calendar.setTime(format.parse(initDate));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				Calendar c = Calendar.getInstance();
				// The dialog's month is 0-based and goes straight into Calendar.set. The current
				// time of day stays in c, but the format drops it.
				c.set(year, month, dayOfMonth);
				target.setText(format.format(c.getTime()));
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		dialog.show();
		return dialog;
	}
}
