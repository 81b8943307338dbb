/*
 * Builds a year and month picker dialog in code and binds it to one TextView. onCreate parses the
 * TextView's text with format to seed both pickers, and falls back to the current date when
 * parsing fails. The OK button builds a date on the first day of the chosen month, formats it with
 * the same pattern and writes it back before dismissing; Cancel leaves the text unchanged. The
 * pickers are kept in fields because the OK listener reads them after onCreate has returned.
 */
package com.minetia.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 年月滚轮对话框：以目标 TextView 中 "yyyy年MM月" 的文字为初始值，确定后把选中的年月按同样格式写回。
 */
public class WheelDateDialog extends Dialog {

	private final TextView target;
	/**
	 * Used both to parse the initial text and to write the result, so the text always keeps one
	 * pattern; this constructor uses the default locale.
	 */
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月");
	private NumberPicker yearPicker;
	private NumberPicker monthPicker;

	public WheelDateDialog(Context context, int theme, TextView target) {
		super(context, theme);
		this.target = target;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Context context = getContext();
		Calendar calendar = Calendar.getInstance();
		try {
			// On a ParseException, calendar stays at the current time and the stack trace is only
			// printed.
			calendar.setTime(format.parse(target.getText().toString().trim()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		int thisYear = Calendar.getInstance().get(Calendar.YEAR);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xffffffff);

		LinearLayout wheels = new LinearLayout(context);
		wheels.setOrientation(LinearLayout.HORIZONTAL);
		wheels.setGravity(Gravity.CENTER);
		yearPicker = new NumberPicker(context);
		// Years run from ten before to ten after the current year, widened so that a parsed year
		// outside that span can still be shown and selected.
		yearPicker.setMinValue(Math.min(thisYear - 10, calendar.get(Calendar.YEAR)));
		yearPicker.setMaxValue(Math.max(thisYear + 10, calendar.get(Calendar.YEAR)));
		yearPicker.setValue(calendar.get(Calendar.YEAR));
		monthPicker = new NumberPicker(context);
		monthPicker.setMinValue(1);
		monthPicker.setMaxValue(12);
		// Calendar months are 0-based while the picker shows 1..12, hence +1 here and -1 on OK.
		monthPicker.setValue(calendar.get(Calendar.MONTH) + 1);
		wheels.addView(yearPicker);
		TextView yearLabel = new TextView(context);
		yearLabel.setText("年");
		wheels.addView(yearLabel);
		wheels.addView(monthPicker);
		TextView monthLabel = new TextView(context);
		monthLabel.setText("月");
		wheels.addView(monthLabel);
		root.addView(wheels);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		Button cancel = new Button(context);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		Button ok = new Button(context);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();
				// Setting day 1 along with the month avoids the lenient rollover that a day such
				// as 31 would cause in a 30-day month.
				c.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
				target.setText(format.format(c.getTime()));
				dismiss();
			}
		});
		// Zero width with weight 1 makes the two buttons split the row equally.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		buttons.addView(cancel, lp);
		buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		setContentView(root);
	}
}
