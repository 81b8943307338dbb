/*
 * Shows one DiDi order's trip details from the DiDiOrderItem passed as the Serializable intent
 * extra "item". onCreate reads that extra before calling populateViews, which dereferences it for
 * every field, so the extra must be present. populateViews looks up the text views, turns the
 * coded fields into labels and wires the back button to finish.
 */
package com.minetia.didi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.minetia.bean.DiDiOrderItem;
import com.minetia.shunyu.R;
import com.tellevan.baseui.BaseActivity;

/**
 * 公共交通 滴滴打车 行程详情
 */
public class DiDiOrderMsgArticleActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView titleText;
	private TextView reimburseText;
	private TextView timeText;
	private TextView startText;
	private TextView endText;
	private TextView payTypeText;
	private TextView distanceText;
	private TextView priceText;
	private TextView deductText;
	private TextView actualPriceText;

	private com.minetia.bean.DiDiOrderItem item;

	private void populateViews() {
		titleText = (TextView) findViewById(R.id.listitem_title);
		reimburseText = (TextView) findViewById(R.id.listitem_is_baoxiao);
		timeText = (TextView) findViewById(R.id.listitem_time);
		startText = (TextView) findViewById(R.id.listitem_address_start);
		endText = (TextView) findViewById(R.id.listitem_address_end);
		payTypeText = (TextView) findViewById(R.id.listitem_zhifufangshi);
		distanceText = (TextView) findViewById(R.id.listitem_licheng);
		priceText = (TextView) findViewById(R.id.listitem_jine);
		deductText = (TextView) findViewById(R.id.listitem_dikou);
		actualPriceText = (TextView) findViewById(R.id.listitem_shiji);

		findViewById(R.id.title_back).setOnClickListener(this);

		// Same car-type codes as the order list; any other value leaves the layout's own title
		// text.
		if (item.use_car_type.equals("1")) {
			titleText.setText("滴滴打车  出租车");
		} else if (item.use_car_type.equals("2")) {
			titleText.setText("滴滴打车  专车");
		} else if (item.use_car_type.equals("3")) {
			titleText.setText("滴滴打车  快车");
		} else if (item.use_car_type.equals("4")) {
			titleText.setText("滴滴打车  代驾");
		}

		// Unlike the list, only "-1" shows as returned here; any code not listed leaves the
		// layout's default text.
		if (item.expense_status.equals("0")) {
			reimburseText.setText("未报销");
		} else if (item.expense_status.equals("1")
				|| item.expense_status.equals("10")) {
			reimburseText.setText("已报销");
		} else if (item.expense_status.equals("-1")) {
			reimburseText.setText("已退回");
		}

		timeText.setText(item.finish_time);

		startText.setText(item.start_name);
		endText.setText(item.end_name);

		// pay_type "1" means personal payment and shows the reimbursement status; any other value
		// is company payment, where that status is hidden.
		if (item.pay_type.equals("1")) {
			payTypeText.setText("支付方式：个人支付");
			reimburseText.setVisibility(View.VISIBLE);
		} else {
			payTypeText.setText("支付方式：企业支付");
			reimburseText.setVisibility(View.GONE);
		}

		distanceText.setText("总里程：" + item.normal_distance);
		priceText.setText("总金额：" + item.total_price);
		// The deduction always reads 0; no field of item feeds it.
		deductText.setText("抵扣金额：0");
		actualPriceText.setText("实付金额：" + item.actual_price);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.article_didi_order);

		Intent intent = getIntent();
		// Must run before populateViews, which reads item's fields without a null check.
		item = (DiDiOrderItem) intent.getSerializableExtra("item");

		populateViews();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.title_back :
				finish();
				break;
			case R.id.Button1 :
				break;
			case R.id.Button2 :
				break;
		}

	}

	@Override
	public void things(View v) {

	}

}
