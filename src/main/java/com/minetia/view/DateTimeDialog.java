/*
 * Builds an AlertDialog around a DatePicker and a 24-hour TimePicker, both seeded from one
 * Calendar parsed from initDateTime. On OK it rebuilds a Calendar from the two pickers and formats
 * it with the same SimpleDateFormat.
 */
package com.minetia.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期加时间选择对话框。初始值为 "yyyy年MM月dd日 HH:mm" 形式的文字（为空或格式不对时取当前时间），
 * 确定后把选中的时间按同样格式写入目标 TextView。
 */
public class DateTimeDialog {

	private final Context context;
	private final String initDateTime;
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");

	public DateTimeDialog(Context context, String initDateTime) {
		this.context = context;
		this.initDateTime = initDateTime;
	}

	/**
	 * @param target 显示并接收所选时间的控件
	 * @param type 调用方的单据/费用类型代码，各类型用同一格式
	 */
	public AlertDialog showDialog(final TextView target, String type) {
		Calendar calendar = Calendar.getInstance();
		if (initDateTime != null && initDateTime.length() > 0) {
			try {
				// Text in another format, such as "2015-02-03 10:00", fails to parse here, and the
				// pickers start at the current date and time.
				Date date = format.parse(initDateTime);
				calendar.setTime(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		final DatePicker datePicker = new DatePicker(context);
		// No date-change listener is passed, so the picker's value is read only when OK is
		// pressed.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		final TimePicker timePicker = new TimePicker(context);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		layout.addView(datePicker);
		layout.addView(timePicker);

		// The title shows the initial date without zero padding, such as "2015年2月3日", and does not
		// follow later changes in the pickers.
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月"
						+ calendar.get(Calendar.DAY_OF_MONTH) + "日")
				.setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Calendar c = Calendar.getInstance();
						// Seconds are set to 0 and the format has no seconds field, so the written
						// text always ends at the minute. Cancel writes nothing.
						c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
								timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
						target.setText(format.format(c.getTime()));
					}
				})
				.setNegativeButton("取消", null)
				.create();
		dialog.show();
		return dialog;
	}
}
