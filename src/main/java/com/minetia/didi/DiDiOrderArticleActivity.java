/*
 * Shows a list of DiDi ride orders in a fragment, lets the user switch between two order types and
 * tick orders, and opens a DiDi booking screen. onCreate attaches the list fragment and wires the
 * back and booking buttons. Between onStart and onStop the activity listens on the application's
 * shared location client and stores the position in preferences. DiDiWebArticleActivity later
 * reads those values as the pickup point. Each tab click empties orderItems and selectedItems and
 * starts a DiDiOrderTask with the activity's handler, while OrderAdapter renders orderItems and
 * keeps selectedItems in step with each row's checkbox.
 */
package com.minetia.didi;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.Poi;
import com.baidu.location.b_2;
import com.prefs.PrefsUtil;
import com.minetia.bean.DiDiOrderItem;
import com.minetia.entity.MinetiaApplication;
import com.minetia.part_asynctask.DiDiOrderTask;
import com.minetia.shunyu.R;
import com.tellevan.app.ShareApplication;
import com.tellevan.baseui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 滴滴查询页面
 */
public class DiDiOrderArticleActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Rows rendered by OrderAdapter; both tab branches clear this list before starting a new
	 * query.
	 */
	ArrayList<DiDiOrderItem> orderItems = new ArrayList<DiDiOrderItem>();
	OrderAdapter adapter;

	Dialog dialog;

	/**
	 * Starts as "1", the value btn1 sets, so the first fragment is built for the first tab's type;
	 * btn2 switches it to "0".
	 */
	private String selectedType = "1";
	private String defaultType = "0";

	private TextView firstTab;
	private TextView secondTab;

    private DiDiOrderFragment listFragment = null;
    private DiDiOrderFragment currentFragment = null;
	public void showListFragment() {
		// Looking up by tag first reuses a fragment the manager already holds, for example one
		// restored after the activity is recreated, instead of adding a second copy under the same
		// tag.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag("Part1ListFragment");
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (fragment != null) {
			listFragment = (DiDiOrderFragment) fragment;
		}
		if (listFragment == null)
		{
			// Both arguments receive selectedType, so when called from onCreate the fragment gets
			// "1" and "1".
			listFragment = DiDiOrderFragment.newInstance(selectedType, selectedType);
		}
		// Removing the previous current fragment keeps only one fragment shown in R.id.content.
		if (currentFragment != null) {
			ft.remove(currentFragment);
		}
		currentFragment = listFragment;
		if (currentFragment.isAdded()) {
			ft.show(currentFragment);
		}else {
			ft.add(R.id.content, currentFragment,"Part1ListFragment");
		}
		// commitAllowingStateLoss does not throw when called after the activity state has been
		// saved, but the transaction may then be lost on restore.
		ft.commitAllowingStateLoss();
	}

	// 定位对象
	private com.baidu.location.i.a_2 locationClient;

	// 定位结果回调：保存经纬度
	private b_2 locationListener = new b_2() {
		// Coordinates are saved only for a fix (61 GPS, 161 network, 66 offline); a failed
		// location keeps the last stored position.
		@Override
		public void a(BDLocation location) {
			// Only a non-null location with one of the three codes updates preferences; the values
			// are written as strings, so readers must parse them.
			if (location != null
					&& (location.h() == 61 || location.h() == 161 || location.h() == 66)) {
				StringBuffer sb = new StringBuffer(256);
				sb.append("time : ");
				// This key and p_location_la are the ones DiDiWebArticleActivity.openMapPage sends
				// as fromlng and fromlat.
				PrefsUtil.putString("p_location_long", location.c()
						+ "");
				PrefsUtil.putString("p_location_la", location.b() + "");
				if (ShareApplication.debug) {
					System.out.println("定位结果:" + location.l());
				}
				if (location.a() != null
						&& !location.a().isEmpty()) {
					for (int i = 0; i < location.a().size(); ++i) {
						sb.append(((Poi) location.a().get(i)).c()
								+ ";");
					}
				}
				if (location.h() == 61) {
					sb.append("\nspeed : ");
					sb.append(location.e());
					sb.append("\nsatellite : ");
					sb.append(location.i());
					sb.append("\nheight : ");
					sb.append(location.d());
					sb.append("\ndescribe : ");
					sb.append("gps定位成功");
				} else if (location.h() == 161) {
					sb.append("\noperationers : ");
					sb.append(location.o());
					sb.append("\ndescribe : ");
					sb.append("网络定位成功");
				} else if (location.h() == 66) {
					sb.append("\ndescribe : ");
					sb.append("离线定位成功，离线定位结果也是有效的");
				} else if (location.h() == 167) {
					sb.append("\ndescribe : ");
					sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
				} else if (location.h() == 63) {
					sb.append("\ndescribe : ");
					sb.append("网络不同导致定位失败，请检查网络是否通畅");
				}else if (location.h() == 62) {
					sb.append("\ndescribe : ");
					sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
				}
			}

		}
	};

	final int requestCode = 127;

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// The client is owned by MinetiaApplication and shared; the listener is added here and
		// removed in onStop, so it only receives results while the activity is started.
		locationClient = ((MinetiaApplication) getApplication()).locationClient;
		locationClient.a(locationListener);
		locationClient
				.a(locationClient
						.b());
		locationClient.c();
	}

	@Override
	protected void onStop() {
		locationClient.b(locationListener);
		locationClient.d();
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_didi_order);
		// Called after setContentView because the fragment is added into R.id.content from this
		// layout.
		showListFragment();
		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.didi_go).setOnClickListener(this);
	}

	@Override
	public void things(View v) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bttom_go :
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			} else {
				dialog.show();
			}
			break;
		case R.id.title_back :
			finish();
			break;
		// Opens DiDiWebArticleActivity, which passes the stored location on and then finishes
		// itself.
		case R.id.didi_go :
			Intent intent = new Intent();
			intent.setClass(DiDiOrderArticleActivity.this,
					DiDiWebArticleActivity.class);
			startActivity(intent);
			break;
		// The two tab branches differ only in which tab gets the white text and the "_lan_"
		// drawable, and in the type value: "1" here, "0" for btn2.
		case R.id.btn1 :
			firstTab.setTextColor(ContextCompat.getColor(this, R.color.white));
			firstTab.setBackground(ContextCompat.getDrawable(this,
					R.drawable.yuanjiao_lan_zuo_btn));
			secondTab.setTextColor(ContextCompat.getColor(this,
					R.color.banner_color));
			secondTab
					.setBackground(ContextCompat.getDrawable(this, R.drawable.yuanjiao_baise_you_btn));

			selectedType = "1";

			// Clearing both collections and notifying the adapter empties the list and drops
			// orders ticked under the previous type before the new DiDiOrderTask starts.
			orderItems.clear();
			selectedItems.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			new DiDiOrderTask(this, "2016-05-01", "2016-05-30", selectedType,
					handler).start();
			break;
		case R.id.btn2 :
			firstTab.setTextColor(ContextCompat.getColor(this,
					R.color.banner_color));
			firstTab.setBackground(ContextCompat.getDrawable(this, R.drawable.yuanjiao_baise_zuo_btn));
					secondTab.setTextColor(ContextCompat.getColor(this, R.color.white));
							secondTab.setBackground(ContextCompat.getDrawable(this, R.drawable.yuanjiao_lan_you_btn));

			selectedType = "0";

			orderItems.clear();
			selectedItems.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			new DiDiOrderTask(this, "2016-05-01", "2016-05-30", selectedType,
					handler).start();
			break;
		}

	}

	/**
	 * Reads orderItems and selectedItems through its activity field; getItem and getItemId return
	 * fixed values, so code needing a row's order must index orderItems directly.
	 */
	class OrderAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return activity.orderItems.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// A non-null convertView is a recycled row, so every view in it must be reset for the
			// new item.
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.listitem_didi_order, null);
			}
			final DiDiOrderItem item = activity.orderItems
					.get(position);

			TextView title = (TextView) convertView
					.findViewById(R.id.listitem_title);
			TextView time = (TextView) convertView
					.findViewById(R.id.listitem_time);
			TextView des = (TextView) convertView
					.findViewById(R.id.listitem_des);
			TextView price = (TextView) convertView
					.findViewById(R.id.listitem_price);
			CheckBox checkBox = (CheckBox) convertView
					.findViewById(R.id.item_checkbox);
			time.setText(item.pay_time);

			// Codes "1" to "4" map to taxi, premium car, express and designated driver; any other
			// value leaves the title text the recycled row last showed.
			if (item.use_car_type.equals("1")) {
				title.setText("出租车");
			} else if (item.use_car_type.equals("2")) {
				title.setText("专车");
			} else if (item.use_car_type.equals("3")) {
				title.setText(" 快车");
			} else if (item.use_car_type.equals("4")) {
				title.setText(" 代驾");
			}

			price.setText(item.total_price);

			// 记录选中的订单
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton button, boolean isChecked) {
					if (isChecked) {
						// Keyed by order_id, so ticking the same order twice keeps a single entry.
						activity.selectedItems.put(item.order_id, item);
					} else {
						activity.selectedItems.remove(item.order_id);
					}
				}
			});
			// The listener is replaced before setChecked because setChecked fires it; with a
			// recycled row's old listener still attached, the state would be written under the
			// previous item's order_id. Here the callback just puts or removes the same key, so
			// nothing changes.
			checkBox.setChecked(activity.selectedItems.get(item.order_id) != null);
			// "0" shows as not reimbursed, "1" or "10" as reimbursed, and every other value, "-1"
			// included, as returned.
			if (item.expense_status.equals("0")) {
				des.setText("未报销");
			} else if (item.expense_status.equals("1")
					|| item.expense_status.equals("10")) {
				des.setText("已报销");
			} else {
				des.setText("已退回");
			}

			return convertView;
		}

		DiDiOrderArticleActivity activity;
	}

	Handler handler;
	/**
	 * Ticked orders by order_id; rows reread it in getView, so ticks survive scrolling, and both
	 * tab branches clear it.
	 */
	private HashMap<String, DiDiOrderItem> selectedItems = new HashMap<String, DiDiOrderItem>();

}
