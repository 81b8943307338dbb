/*
 * Filter screen for approvals that returns the user's choices to the calling screen as an Intent
 * result. The user picks an approval status, any number of bill types, and a date range, either
 * with the week, month and two-month buttons or with the two date fields. Choices build up in
 * bizStatus, bizTypes and labels as clicks arrive. Pressing OK packs status, type codes, a
 * readable label, the dates and the keyword into extras, sets RESULT_OK and finishes.
 */
package com.minetia.approve.todolist;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.minetia.shunyu.R;
import com.minetia.util.DateNumberUtil;
import com.minetia.view.DatePickerHelper;
import com.tellevan.baseui.BaseActivity;

public class ApproveSearchActivity extends BaseActivity implements View.OnClickListener {
	private TextView approvedView;
	private TextView noApprovedView;
	private TextView billTravelView;
	private TextView billPrepayView;
	private TextView billExpenseView;
	private TextView billDailySpendView;
	private TextView billDailyCostView;
	private TextView billCashRepayView;
	private TextView timeWeekView;
	private TextView timeMonthView;
	private TextView timeTwoMonthView;
	private TextView searchOkView;
	private TextView startTimeView;
	private TextView endTimeView;
	private TextView searchMessageView;
	private int bizStatus = 1;// 审批状态 2已审批，1未审批
	/**
	 * Selected type codes, each followed by a comma and added by updateSelection, for example
	 * "TA,EC,"; the trailing comma is trimmed on OK.
	 */
	private String bizTypes = "";// business id
	/**
	 * Display names of the selected types, kept in the same order and comma-terminated form as
	 * bizTypes.
	 */
	private String labels = "";// business name
	private String extraLabels = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.approve_search_layout);
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setTitle("单据审批");
		initViews(savedInstanceState);
	}

	public void initViews(Bundle extras) {
		findViewById(R.id.title_back).setOnClickListener(this);

		approvedView = (TextView) findViewById(R.id.approved);
		noApprovedView = (TextView) findViewById(R.id.noApproved);
		billTravelView = (TextView) findViewById(R.id.billTA);
		billPrepayView = (TextView) findViewById(R.id.billPA);
		billExpenseView = (TextView) findViewById(R.id.billEC);
		billDailySpendView = (TextView) findViewById(R.id.billDS);
		billDailyCostView = (TextView) findViewById(R.id.billDC);
		billCashRepayView = (TextView) findViewById(R.id.billCR);
		timeWeekView = (TextView) findViewById(R.id.timeWeek);
		timeMonthView = (TextView) findViewById(R.id.timeMonth);
		timeTwoMonthView = (TextView) findViewById(R.id.timeTwoMonth);
		searchOkView = (TextView) findViewById(R.id.approveSearchOK);
		startTimeView = (TextView) findViewById(R.id.asStartTime);
		endTimeView = (TextView) findViewById(R.id.asEndTime);
		searchMessageView=(TextView)findViewById(R.id.search_message);

		approvedView.setOnClickListener(this);
		noApprovedView.setOnClickListener(this);
		billTravelView.setOnClickListener(this);
		billPrepayView.setOnClickListener(this);
		billExpenseView.setOnClickListener(this);
		billDailySpendView.setOnClickListener(this);
		billDailyCostView.setOnClickListener(this);
		billCashRepayView.setOnClickListener(this);
		timeWeekView.setOnClickListener(this);
		timeMonthView.setOnClickListener(this);
		timeTwoMonthView.setOnClickListener(this);
		searchOkView.setOnClickListener(this);
		startTimeView.setOnClickListener(this);
		endTimeView.setOnClickListener(this);

		// Selected style (false) marks the defaults: not approved, which matches bizStatus 1, and
		// the month range, which matches the 30-day start date set below.
		setButtonStyle(noApprovedView, false);
		setButtonStyle(timeMonthView, false);

		startTimeView.setText(DateNumberUtil.getDateDaysAgo(30));
		endTimeView.setText(DateNumberUtil.getCurrentDate());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.approved:
			/*
			 * 已经选中了已审批按钮，则忽略
			 */
			if (bizStatus == 2) {
				return;
			}
			bizStatus = 2;// 改变选中状态
			// false gives the selected style and true the normal style; the two status buttons
			// always swap.
			setButtonStyle(approvedView, false);
			setButtonStyle(noApprovedView, true);
			break;
		case R.id.noApproved:
			/*
			 * 已经选中了未审批按钮，则忽略
			 */
			if (bizStatus == 1) {
				return;
			}
			bizStatus = 1;// 改变选中状态
			setButtonStyle(approvedView, true);
			setButtonStyle(noApprovedView, false);
			break;
		// Each bill type button toggles on its own; its handler stores the selected state in the
		// view's tag.
		case R.id.billTA:
			doTABillClick(v);
			break;
		case R.id.billPA:
			doPABillClick(v);
			break;
		case R.id.billEC:
			doECBillClick(v);
			break;
		case R.id.billDS:
			doDSBillClick(v);
			break;
		case R.id.billDC:
			doDCBillClick(v);
			break;
		case R.id.billCR:
			doCRBillClick(v);
			break;
		// Each range button passes its day count; month passes 30, the same as the start date set
		// in initViews.
		case R.id.timeWeek:
			doTWClick(v.getId(), 7);
			break;
		case R.id.timeMonth:
			doTWClick(v.getId(), 30);
			break;
		case R.id.timeTwoMonth:
			doTWClick(v.getId(), 60);
			break;
		case R.id.approveSearchOK:
			Intent intent = new Intent();
			// 审批状态
			intent.putExtra("bizStatus", bizStatus);
			// 单据
			String types = "ALL";
			// With no type chosen, "ALL" is sent; otherwise the trailing comma is trimmed, so
			// "TA,EC," becomes "TA,EC".
			if (!TextUtils.isEmpty(bizTypes)) {
				if (bizTypes.endsWith(",")) {
					bizTypes = bizTypes.substring(0, bizTypes.length() - 1);
				}
				types = bizTypes;
			}
			intent.putExtra("bizType", types);
			// 中文标签：单据名称、审批状态及时间段
			if (!TextUtils.isEmpty(labels)) {
				// Selected names end with a comma, so the status is appended directly:
				// "出差申请,出差费用," becomes "出差申请,出差费用,未审批".
				if (labels.endsWith(",")) {
					labels = labels + (bizStatus == 1 ? "未审批" : "已审批");
				} else {
					labels = labels + "," + (bizStatus == 1 ? "未审批" : "已审批");
				}
			} else {
				// With no bill type chosen, the label starts with the status name alone.
				labels = bizStatus == 1 ? "未审批" : "已审批";
			}
			String start = startTimeView.getText().toString();
			String end = endTimeView.getText().toString();
			// The date range always comes last, written as start, then 至, then end.
			labels = labels + "," + start + " 至 " + end;
			// The extra key is spelled "lables", and the receiving screen must read that exact
			// key.
			intent.putExtra("lables", labels);
			// 开始时间
			intent.putExtra("startTime", start);
			// 结束时间
			intent.putExtra("endTime", end);
			// 关键字
			intent.putExtra("remark",searchMessageView.getText().toString());
			// setResult comes before finish so the calling screen receives these extras.
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.asStartTime:
			// The picker starts from the date the field currently shows and is given that field to
			// show against.
			DatePickerHelper helper = new DatePickerHelper(this, startTimeView.getText().toString());
			helper.show(startTimeView, "");
			break;
		case R.id.asEndTime:
			DatePickerHelper helper1 = new DatePickerHelper(this, endTimeView.getText().toString());
			helper1.show(endTimeView, "");
			break;
		default:
			break;
		}

	}

	/**
	 * Sets the date range to the last {@code days} days and highlights the chosen range button.
	 */
	private void doTWClick(int id, int days) {
		// Both ends are reset, so picking a range also returns a hand-edited end date to the
		// current date.
		startTimeView.setText(DateNumberUtil.getDateDaysAgo(days));
		endTimeView.setText(DateNumberUtil.getCurrentDate());

		// Only the clicked range button shows the selected style; the other two return to normal.
		switch (id) {
		case R.id.timeWeek:
			setButtonStyle(timeWeekView, false);
			setButtonStyle(timeMonthView, true);
			setButtonStyle(timeTwoMonthView, true);
			break;
		case R.id.timeMonth:
			setButtonStyle(timeWeekView, true);
			setButtonStyle(timeMonthView, false);
			setButtonStyle(timeTwoMonthView, true);
			break;
		case R.id.timeTwoMonth:
			setButtonStyle(timeWeekView, true);
			setButtonStyle(timeMonthView, true);
			setButtonStyle(timeTwoMonthView, false);
			break;
		default:
			break;
		}
	}

	/**
	 * Toggles the "TA" type named 出差申请. A null tag counts as not selected, the tag is flipped, and
	 * the code and name are added or removed; the other five bill handlers work the same way with
	 * their own code and name.
	 */
	private void doTABillClick(View view) {
		Object object = view.getTag();
		boolean status = false;
		if (object == null) {
			status = false;
		} else {
			object = view.getTag();
			status = (Boolean) object;
		}
		// status is the state before this click: a button that was selected returns to normal
		// style, and one that was not gets the selected style.
		if (status) {
			setButtonStyle((TextView) view, true);
		} else {
			setButtonStyle((TextView) view, false);
		}
		// The tag records the new state, so the next click flips it back.
		view.setTag(!status);

		updateSelection("TA", !status, "出差申请");
	}

	/**
	 * Same toggle as doTABillClick, for code "PA" named 现金预支.
	 */
	private void doPABillClick(View view) {
		Object object = view.getTag();
		boolean status = false;
		if (object == null) {
			status = false;
		} else {
			object = view.getTag();
			status = (Boolean) object;
		}
		if (status) {
			setButtonStyle((TextView) view, true);
		} else {
			setButtonStyle((TextView) view, false);
		}
		view.setTag(!status);
		updateSelection("PA", !status, "现金预支");
	}

	/**
	 * Same toggle, for code "EC" named 出差费用.
	 */
	private void doECBillClick(View view) {
		Object object = view.getTag();
		boolean status = false;
		if (object == null) {
			status = false;
		} else {
			object = view.getTag();
			status = (Boolean) object;
		}
		if (status) {
			setButtonStyle((TextView) view, true);
		} else {
			setButtonStyle((TextView) view, false);
		}
		view.setTag(!status);
		updateSelection("EC", !status, "出差费用");
	}

	/**
	 * Same toggle, for code "DS" named 日常开支.
	 */
	private void doDSBillClick(View view) {
		Object object = view.getTag();
		boolean status = false;
		if (object == null) {
			status = false;
		} else {
			object = view.getTag();
			status = (Boolean) object;
		}
		if (status) {
			setButtonStyle((TextView) view, true);
		} else {
			setButtonStyle((TextView) view, false);
		}
		view.setTag(!status);
		updateSelection("DS", !status, "日常开支");
	}

	/**
	 * Same toggle, for code "DC" named 日常费用.
	 */
	private void doDCBillClick(View view) {
		Object object = view.getTag();
		boolean status = false;
		if (object == null) {
			status = false;
		} else {
			object = view.getTag();
			status = (Boolean) object;
		}
		if (status) {
			setButtonStyle((TextView) view, true);

		} else {
			setButtonStyle((TextView) view, false);
		}
		view.setTag(!status);
		updateSelection("DC", !status, "日常费用");
	}

	/**
	 * Same toggle, for code "CR" named 预支还款.
	 */
	private void doCRBillClick(View view) {
		Object object = view.getTag();
		boolean status = false;
		if (object == null) {
			status = false;
		} else {
			object = view.getTag();
			status = (Boolean) object;
		}
		if (status) {
			setButtonStyle((TextView) view, true);
		} else {
			setButtonStyle((TextView) view, false);
		}
		view.setTag(!status);
		updateSelection("CR", !status, "预支还款");
	}

	@Override
	public void things(View v) {

	}

	/**
	 * normal true draws the unselected background with black text; false draws the pressed
	 * background with white text to mark a selection.
	 */
	private void setButtonStyle(TextView view, boolean normal) {
		if (normal) {
			view.setBackgroundResource(R.drawable.approve_search_normal);
			view.setTextColor(getResources().getColor(R.color.black));
		} else {
			view.setBackgroundResource(R.drawable.approve_search_pressed);
			view.setTextColor(getResources().getColor(R.color.white));
		}
	}

	/**
	 * Adds or removes the comma-terminated code and name. Removal replaces that exact token, so
	 * each code must appear at most once, which the tag toggle ensures; for example, removing "EC"
	 * from "TA,EC," leaves "TA,".
	 */
	private void updateSelection(String bizType, boolean checked, String bizName) {
		if (checked) {
			bizTypes += (bizType + ",");
			labels += (bizName + ",");
		} else {
			bizTypes = bizTypes.replace(bizType + ",", "");
			labels = labels.replace(bizName + ",", "");
		}
	}

}
