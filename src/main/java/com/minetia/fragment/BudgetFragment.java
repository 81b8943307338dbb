/*
 * Shows a budget-versus-actual summary for the signed-in user, fetched from a server for a period
 * chosen with one of three tab buttons. onCreateView inflates the layout once and calls initViews,
 * which wires the tabs and starts the first BudgetLoadTask; each tab click sets budgetPeriod and
 * starts a new task. The task posts the stored credentials and period, parses the JSON into the
 * shared items list, and onPostExecute then signals the handler and calls showData to fill the
 * header and rows. A failed or rejected request leaves items null, which shows the no-data view;
 * tapping that view reloads.
 */
package com.minetia.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minetia.entity.DensityUtil;
import com.minetia.shunyu.R;
import com.tellevan.app.ShareApplication;
import com.tellevan.dao.ApiPaths;
import com.tellevan.dao.HttpUtil;
import com.tellevan.dialog.LoadingDialog;
import com.prefs.PrefsUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BudgetFragment extends Fragment  implements
OnClickListener {
	View rootView = null;
	Context context;
	LinearLayout container;
	TextView timeText;
	private LinearLayout listContainer;
	private TextView tabButton1, tabButton2, tabButton3;
	private TextView titleText,detailText,rateText;
	private String managerId;
	private String managerType;
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private Fragment currentFragment = null;
	List<BudgetItem> items=null;
	BudgetLoadTask loadTask;
	private String budgetPeriod="01";

	/**
	 * The ids are kept in fields rather than fragment arguments, so after recreation they come
	 * back only through the keys that onSaveInstanceState writes and onCreateView reads.
	 */
	public static BudgetFragment newInstance(String managerId,
			String managerType) {
		BudgetFragment fragment = new BudgetFragment();
		fragment.setParams(managerId, managerType);
		return fragment;
	}

	/**
	 * Returns the number of days in the current month as text, for example "29" in a leap-year
	 * February; used as the end day of the month tab's range label.
	 */
	public static String getMaxDayOfMonth(){
		// 获得一个日历的实例
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		return "" +calendar.getActualMaximum(Calendar.DATE); 
	}
	/**
	 * Runs only on the first inflation, so the initial load starts once per fragment instance; the
	 * label covers month 1 of the current year up to the current month.
	 */
	public void initViews(){
		timeText=(TextView)rootView.findViewById(R.id.article_time);
		Calendar calendar=Calendar.getInstance();
		String year=""+calendar.get(Calendar.YEAR)	;
		String month=""+(calendar.get(Calendar.MONTH)+1);
		String day=""+calendar.get(Calendar.DAY_OF_MONTH);;
		timeText.setText(year+"-1至"+year+"-"+month);

		listContainer = (LinearLayout) rootView.findViewById(R.id.content);
		tabButton1 = (TextView) rootView.findViewById(R.id.article_item_1);
		tabButton2 = (TextView) rootView.findViewById(R.id.article_item_2);
		tabButton3 = (TextView) rootView.findViewById(R.id.article_item_3);
		tabButton1.setOnClickListener(this);
		tabButton2.setOnClickListener(this);
		tabButton3.setOnClickListener(this);
		titleText = (TextView) rootView.findViewById(R.id.text_1);
		detailText = (TextView) rootView.findViewById(R.id.text_2);
		rateText= (TextView) rootView.findViewById(R.id.text_3);
		loadTask = new BudgetLoadTask();
		loadTask.execute((Void) null);
	}

	/**
	 * Does nothing until a load has produced items; otherwise it swaps the loading placeholders
	 * for the content and rebuilds every row from scratch, so repeated calls do not duplicate
	 * rows.
	 */
	public void showData() {
		if(items==null)
			return;
		rootView.findViewById(R.id.loading).setVisibility(View.GONE);
		rootView.findViewById(R.id.laoding_no_date).setVisibility(View.GONE);
		rootView.findViewById(R.id.laoding_has_date).setVisibility(View.VISIBLE);
		listContainer.removeAllViews();
		// The first item is shown in the header texts rather than as a list row, and the loop
		// below skips index 0 for that reason. An empty results array shows no rows.
		if(items.isEmpty())
			return;
		BudgetItem tt=items.get(0);
		titleText.setText(tt.itemName);
		detailText.setText("预算:"+tt.budgetValue+"  实际:"+tt.actualValue);
		rateText.setText(tt.rate);
		// Rates are strings such as "85%": the sign is stripped and the number compared, giving
		// one colour above 100, a second for above 80 up to and including 100 (85 lands here), and
		// a third for 80 or less.
		if(Double.parseDouble(tt.rate.replace("%","")) > 100 ){
			rateText.setTextColor(getResources().getColor(R.color.zise));
		}else if((Double.parseDouble(tt.rate.replace("%","")) > 80 )&& (Double.parseDouble(tt.rate.replace("%","")) < 100 )||(Double.parseDouble(tt.rate.replace("%",""))==100)){
			rateText.setTextColor(getResources().getColor(R.color.huangse));
		}else{
			rateText.setTextColor(getResources().getColor(R.color.lvse));
		}
		for (int i = 0; i < items.size(); i++) {
			if(i==0){
				continue;
			}
			BudgetItem vo = items.get(i);
			View view = LayoutInflater.from(context).inflate(
					R.layout.listitem_tongji, null);
			TextView titleText = (TextView) view
					.findViewById(R.id.listitem_title);
			TextView pelpleText = (TextView) view
					.findViewById(R.id.listitem_des_1);
			TextView timeText = (TextView) view
					.findViewById(R.id.listitem_des_2);
			titleText.setText(vo.itemName);
			pelpleText
			.setText("预算:"+vo.budgetValue+"  实际:"+vo.actualValue);
			timeText.setText("预算完成:"+vo.rate);
			ImageView img= (ImageView) view.findViewById(R.id.listitem_img);
			// bar width is proportional to the completion rate
			RelativeLayout.LayoutParams layPar= new RelativeLayout.LayoutParams((int)((PrefsUtil.getScreenWidth(getActivity())-DensityUtil.dip2px(getActivity(), 20.0F))*Double.parseDouble(vo.rate.replace("%", ""))/100), DensityUtil.dip2px(getActivity(), 20.0F));
			img.setLayoutParams(layPar);
			// Same three rate bands as the header, applied to both the row text and the bar
			// background.
			if(Double.parseDouble(vo.rate.replace("%",""))>100){
				timeText.setTextColor(getResources().getColor(R.color.zise));
				img.setBackgroundResource(R.drawable.yuanjiao_zise_btn);
			}else if((Double.parseDouble(vo.rate.replace("%",""))> 80 ) && (Double.parseDouble(vo.rate.replace("%","")) < 100)||Double.parseDouble(vo.rate.replace("%",""))==100){
				timeText.setTextColor(getResources().getColor(R.color.huangse));
				img.setBackgroundResource(R.drawable.yuanjiao_huangse_btn);
			}else{
				timeText.setTextColor(getResources().getColor(R.color.lvse));
				img.setBackgroundResource(R.drawable.yuanjiao_lvse_btn);
			}
			listContainer.addView(view);
			
		}
	}

	public void setParams(String managerId, String managerType) {
		this.managerId = managerId;
		this.managerType = managerType;
	}
	
	/**
	 * Only defers to the base class.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		Calendar calendar=Calendar.getInstance();
		String year=""+calendar.get(Calendar.YEAR)	;
		String month=""+(calendar.get(Calendar.MONTH)+1);
		String day=""+calendar.get(Calendar.DAY_OF_MONTH);
		switch (v.getId()) {
		case R.id.article_item_1:
			//年视图
			tabButton1.setTextColor(getResources().getColor(R.color.white));
			tabButton2.setTextColor(getResources().getColor(R.color.part2_huise));
			tabButton3.setTextColor(getResources().getColor(R.color.part2_huise));
			tabButton1.setBackgroundResource(R.drawable.yuanjiao_lan_btn);
			tabButton2.setBackgroundResource(R.drawable.yuanjiao_shixing_btn);
			tabButton3.setBackgroundResource(R.drawable.yuanjiao_shixing_btn);
			budgetPeriod="1";

			rootView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
			loadTask = new BudgetLoadTask();
			loadTask.execute((Void) null);
			timeText.setText(year+"-1至"+year+"-"+month);
			break;
		case R.id.article_item_2:
			//月视图
			tabButton1.setTextColor(getResources().getColor(R.color.part2_huise));
			tabButton2.setTextColor(getResources().getColor(R.color.white));
			tabButton3.setTextColor(getResources().getColor(R.color.part2_huise));
			tabButton1.setBackgroundResource(R.drawable.yuanjiao_shixing_btn);
			tabButton2.setBackgroundResource(R.drawable.yuanjiao_lan_btn);
			tabButton3.setBackgroundResource(R.drawable.yuanjiao_shixing_btn);
			budgetPeriod="2";

			rootView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
			loadTask = new BudgetLoadTask();
			loadTask.execute((Void) null);
			// The month range runs from day 1 to the last day reported by getMaxDayOfMonth.
			timeText.setText(year+"-"+month+"-"+"1至"+year+"-"+month+"-"+getMaxDayOfMonth());
			break;
		case R.id.article_item_3:
			tabButton1.setTextColor(getResources().getColor(R.color.part2_huise));
			tabButton2.setTextColor(getResources().getColor(R.color.part2_huise));
			tabButton3.setTextColor(getResources().getColor(R.color.white));
			tabButton1.setBackgroundResource(R.drawable.yuanjiao_shixing_btn);
			tabButton2.setBackgroundResource(R.drawable.yuanjiao_shixing_btn);
			tabButton3.setBackgroundResource(R.drawable.yuanjiao_lan_btn);
			budgetPeriod="3";

			rootView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
			loadTask = new BudgetLoadTask();
			loadTask.execute((Void) null);
			timeText.setText(year+"-"+"01至"+year+"-"+"12");
			break;
		default:
			break;
		}
	}
	/**
	 * Fields default to empty strings so a key missing from the JSON leaves a blank value instead
	 * of null.
	 */
	class BudgetItem{
		String actualValue=""; //实际值
		String budgetValue=""; //预算值
		String itemName="";  //预算项目
		String expenseItemId=""; //消费项目ID
		String  rate=""; //完成率
	}
	/**
	 * Performs the request off the UI thread; the result is passed through the shared items field,
	 * which onPostExecute inspects instead of the returned map.
	 */
	class BudgetLoadTask extends AsyncTask<Void, Void, HashMap<String, Object>> {

		@Override
		protected HashMap<String, Object> doInBackground(Void... params) {
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("uid", ""
					+ PrefsUtil
							.getString("usernameid")));
			param.add(new BasicNameValuePair("pws", ""
					+ PrefsUtil.getString("usernamepws")));
			param.add(new BasicNameValuePair("budget_period", budgetPeriod));
			param.add(new BasicNameValuePair("active_uid", ""
					+ PrefsUtil.getString("usernameudid")));
			HashMap<String, Object> returnMap=new HashMap<String,Object>();
			try {
				String jsonString = HttpUtil.post(
						ApiPaths.downloadBudgetSelfUrl, param); // 执行服务器请求
				if (ShareApplication.debug) {
					System.out.println("用户登录返回:" + jsonString);
				}
				items=parseItems(jsonString); // 解析服务器返回的json
				returnMap.put("results", items);
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
				items = null;
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				items = null;
				return null;
			}
			return returnMap;
		}
		/**
		 * Returns null when a nonzero responseCode is present or when any single entry fails to
		 * read, so one bad entry discards the whole list; an absent responseCode counts as
		 * success.
		 */
		public List<BudgetItem> parseItems(String str) throws JSONException {
			JSONObject object = new JSONObject(str);
			if (object.has("responseCode")
					&& object.getInt("responseCode") != 0) { // 如果responseCode存在
				return null;
			}
			List<BudgetItem> items = new ArrayList<BudgetItem>();
			JSONArray array = object.getJSONArray("results");
			for (int i = 0, size = array.length(); i < size; i++) {
				BudgetItem vo = new BudgetItem();
				JSONObject jsonobj = array.getJSONObject(i);
				try {
					if (jsonobj.has("ActualValue")) {
						vo.actualValue = jsonobj.getString("ActualValue");
					}
					if (jsonobj.has("BudgetValue")) {
						vo.budgetValue = jsonobj.getString("BudgetValue");
					}
					if (jsonobj.has("ExpenseItem")) {
						vo.itemName = jsonobj.getString("ExpenseItem");
					}
					if (jsonobj.has("ExpenseItemID")) {
						vo.expenseItemId = jsonobj.getString("ExpenseItemID");
					}
					if (jsonobj.has("RealRate")) {
						vo.rate = jsonobj.getString("RealRate");
					}
					items.add(vo); // 添加 到itemlist列表上
				} catch (Exception e) {
					return null;
				}
			}

			return items;
		}
		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			super.onPostExecute(result);
			LoadingDialog.dismiss();
			if (handler == null) {
				return;
			}
			if (items == null) {
				handler.sendEmptyMessage(1004);
			} else {
				handler.sendEmptyMessage(1001);
				showData();
			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Restores the ids only when they were not set through newInstance and a saved state holds
		// them.
		if (managerId == null && savedInstanceState != null) {
			if (savedInstanceState.containsKey("mChildFsragmentManagerID")) {
				managerId = savedInstanceState
						.getString("mChildFsragmentManagerID");
				managerType = savedInstanceState
						.getString("mChildFsragmentManagerTYPE");
			}
		}
		// The root view survives view recreation; it is wrapped in a fresh LinearLayout each time
		// and removed from the old wrapper first, because Android refuses to add a view that still
		// has a parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_tongji, container, false);
			context = inflater.getContext();
			this.container = new LinearLayout(getActivity());
			this.container.addView(rootView);
			initViews();
		} else {
			if (this.container != null) {
				this.container.removeAllViews();
			}
			this.container = new LinearLayout(getActivity());
			this.container.addView(rootView);
		}

		return this.container;
	}

	@Override
	public void onDestroy() {
		// Clearing the handler lets a task that finishes after destruction skip its UI updates.
		handler = null;
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Message 1001 redraws the data; 1004 shows the no-data view and makes it tappable to start
	 * another load.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				showData();
				break;
			case 1004:
				rootView.findViewById(R.id.laoding_no_date).setVisibility(
						View.VISIBLE);
				rootView.findViewById(R.id.laoding_has_date).setVisibility(View.GONE);
				rootView.findViewById(R.id.laoding_no_date).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								rootView.findViewById(R.id.laoding_no_date)
										.setVisibility(View.VISIBLE);
								rootView.findViewById(R.id.laoding_has_date)
										.setVisibility(View.VISIBLE);
								loadTask = new BudgetLoadTask();
								loadTask.execute((Void) null);
							}
						});
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("mChildFsragmentManagerID", managerId);
		outState.putString("mChildFsragmentManagerTYPE", managerType);
	}



}
