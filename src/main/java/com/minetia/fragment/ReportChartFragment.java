/*
 * Shows a budget report for one business code: a period selector, allocated and actual amounts, a
 * usage rate and a dial arrow rotated to match that rate. Each load runs a ReportLoadTask that
 * posts the stored login values and the report parameters, parses the JSON into BudgetItem objects
 * and stores them in the shared budgetItems field. The task's completion step then sends
 * REPORT_SUCCESS or REPORT_FAILURE to the handler, which refreshes the views or shows the empty
 * state. setParams (or newInstance) must run before the view is created, because initViews reads
 * reportType and starts the first load.
 */
package com.minetia.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minetia.shunyu.R;
import com.prefs.PrefsUtil;
import com.tellevan.app.ShareApplication;
import com.tellevan.util.ToastUtil;
import com.tellevan.dao.ApiPaths;
import com.tellevan.dao.HttpUtil;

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

/**
 *
 * Description:报表fragment
 *
 */
public class ReportChartFragment extends Fragment implements OnClickListener {
	TextView timeText ;
	private TextView item1Text;
	private TextView item2Text;
	private TextView item3Text;
	private TextView budgetText;
	private TextView realText;
	private TextView rateText;
	private TextView budgetLabel;
	private TextView spendLabel;
	private TextView actualLabel;
	
	
	private List<Fragment> childFragments = new ArrayList<Fragment>();
	private Fragment currentFragment = null;
	
	
	/**
	 * Inflated only once and reused whenever the fragment's view is created again, so the fragment
	 * keeps its view state and initViews is not run a second time.
	 */
	View rootView;
	LinearLayout wrapperLayout;
	Context context;
	/**
	 * Runs only on the first onCreateView. It looks up the views, sets the default year-to-date
	 * label and starts the first load. reportType must not be null by this point.
	 */
	public void initViews() {
		timeText   = (TextView) rootView.findViewById(R.id.article_time);
		Calendar calendar = Calendar.getInstance();
		String thisYear    = calendar.get(Calendar.YEAR)+"";
		String thisMonthInt= (calendar.get(Calendar.MONTH)+1)+"";
		String thisDayInt  = calendar.get(Calendar.DAY_OF_MONTH)+"";
		// Year-to-date label. For example, in March of year Y it reads "Y-1至Y-3", which matches
		// the default periodType "2".
		timeText.setText(thisYear+"-1至"+thisYear+"-"+thisMonthInt);
		
		item1Text  = (TextView) rootView.findViewById(R.id.article_item_1);
		item2Text  = (TextView) rootView.findViewById(R.id.article_item_2);
		item3Text  = (TextView) rootView.findViewById(R.id.article_item_3);
		item1Text.setOnClickListener(this);
		item2Text.setOnClickListener(this);
		item3Text.setOnClickListener(this);
		
		budgetText = (TextView) rootView.findViewById(R.id.text_2);
		realText   = (TextView) rootView.findViewById(R.id.text_5);
		rateText   = (TextView) rootView.findViewById(R.id.text_6);
		budgetLabel= (TextView) rootView.findViewById(R.id.text_1);
		spendLabel = (TextView) rootView.findViewById(R.id.text_3);
		actualLabel= (TextView) rootView.findViewById(R.id.text_4);
		arrowImage = (ImageView) rootView.findViewById(R.id.jiantou);
		
		// The task runs in the background and reports back through the handler, so the label setup
		// below runs before any data arrives.
		loadTask = new ReportLoadTask();
		loadTask.execute((Void)null);
		
		// Only reportType "1" renames the three captions; every other value keeps the captions
		// from the layout.
		if(reportType.equals("1")){
			budgetLabel.setText("分配资金:");
			spendLabel.setText("资金耗用:");
			actualLabel.setText("实际报支:");
		}
	}
	
	/**
	 * 更新分配资金,资金耗用,实际报支,耗用率所在的四个文本框的数据
	 */
	public void updateViews(){
		// Stays null after a failed or empty parse. In that case the loading view remains visible
		// and nothing changes.
		if(budgetItems != null){
			rootView.findViewById(R.id.loading).setVisibility(View.GONE);
			// Only the first returned item drives the display, even when the server returns
			// several organisations.
			BudgetItem item = budgetItems.get(0);
			budgetText.setText(item.budgetValue);
			realText.setText(item.realValue);
			rateText.setText(item.realRate+"%");
			
			// An empty rate string would make Float.parseFloat throw, so the color and the arrow
			// are skipped.
			if(item.realRate.length() == 0){
				return;
			}
			if(Float.parseFloat(item.realRate) < 80){
				rateText.setTextColor(getResources().getColor(R.color.tubiao_1));
			}else if(Float.parseFloat(item.realRate) > 80 && Float.parseFloat(item.realRate) < 100){
				rateText.setTextColor(getResources().getColor(R.color.tubiao_2));
			}else{
				rateText.setTextColor(getResources().getColor(R.color.tubiao_3));
			}
			
			// Maps the rate onto a 270-degree dial on which 120% is full scale. For example, 60
			// gives 135 degrees, 120 gives 270, and 150 gives 337.5, which is clamped to 270.
			float rotate =  (float)Float.parseFloat(item.realRate)*(270)/(120);
			if(rotate > 270){
				rotate = 270;
			}
			// Type 1 is Animation.RELATIVE_TO_SELF, so the arrow turns about its own centre.
			// setFillAfter keeps it at the final angle.
			final RotateAnimation r = new RotateAnimation(0, rotate,1,0.5f,1,0.5f);      
			r.setDuration(500);       
			r.setFillAfter(true);
			// Waits 500 ms before animating. clearAnimation lets the arrow restart from 0 on each
			// reload.
			handler.postDelayed(new Runnable(){
				public void run() {
					if(r != null){
						arrowImage.clearAnimation();
						arrowImage.startAnimation(r);
					}
				}
			}, 500);
		}
	}

	/**
	 * Written by the background task and read on the main thread. It is the only channel the
	 * results travel through, because the task's returned map is never read.
	 */
	List<BudgetItem> budgetItems = null;
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment. Its
	 * messages therefore reach updateViews on that thread.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REPORT_SUCCESS:
				updateViews();
				break;
			// Shows the no-data view and makes it tappable, so that a tap starts a new
			// ReportLoadTask with the current parameters.
			case REPORT_FAILURE:
				rootView.findViewById(R.id.laoding_no_date).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.laoding_has_date).setVisibility(View.GONE);
				rootView.findViewById(R.id.laoding_no_date).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						rootView.findViewById(R.id.laoding_no_date).setVisibility(View.VISIBLE);
						rootView.findViewById(R.id.laoding_has_date).setVisibility(View.VISIBLE);
						loadTask = new ReportLoadTask();
						loadTask.execute((Void)null);
					}
				});
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Sent as bizCD, budgetType, reportType and billType in every request. They are saved in
	 * onSaveInstanceState and restored in onCreateView.
	 */
	private String bizCode ,budgetType ,reportType ,billType;
	
	/**
	 * 添加参数
	 * @param bizCd
	 * @param billType
	 * @param budgetType
	 * @param reportType
	 */
	public void setParams(String bizCd,String billType,String budgetType,String reportType){
		this.bizCode     = bizCd;
		this.budgetType  = budgetType;
		this.reportType  = reportType;
		this.billType    = billType;
		
	}
	/**
	 * Note the argument order bizCode, billType, budgetType, reportType. The values are held in
	 * fields rather than fragment arguments, and the saved-state bundle restores them.
	 */
	public static ReportChartFragment newInstance(String bizCode ,String billType,String budgetType,String reportType){
		ReportChartFragment fragment = new ReportChartFragment();
		fragment.setParams(bizCode,billType,budgetType,reportType);
		return fragment;
	} 
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	};

	/**
	 * 报表周期类型
	 */
	private String periodType = "2";
	/**
	 * Each period button highlights itself, greys out the other two, sets periodType, shows the
	 * loading view, starts a new load and rewrites the period label.
	 */
	@Override
	public void onClick(View v) {
		Calendar calendar = Calendar.getInstance();
		String thisYear    = calendar.get(Calendar.YEAR)+"";
		String thisMonthInt= (calendar.get(Calendar.MONTH)+1)+"";
		String thisDayInt  = calendar.get(Calendar.DAY_OF_MONTH)+"";
		
		switch (v.getId()) {
		case R.id.article_item_1:
			
			item1Text.setTextColor(getResources().getColor(R.color.white));
			item2Text.setTextColor(getResources().getColor(R.color.part2_huise));
			item3Text.setTextColor(getResources().getColor(R.color.part2_huise));
			
			item1Text.setBackgroundResource(R.drawable.yuanjiao_lan_btn);
			item2Text.setBackgroundResource(R.drawable.yuanjiao_shixing_btn);
			item3Text.setBackgroundResource(R.drawable.yuanjiao_shixing_btn);
			periodType = "2";
			rootView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
			loadTask = new ReportLoadTask();
			loadTask.execute((Void)null);
			timeText.setText(thisYear+"-1至"+thisYear+"-"+thisMonthInt);
			break;
		case R.id.article_item_2:
			item1Text.setTextColor(getResources().getColor(R.color.part2_huise));
			item2Text.setTextColor(getResources().getColor(R.color.white));
			item3Text.setTextColor(getResources().getColor(R.color.part2_huise));
			
			item1Text.setBackgroundResource(R.drawable.yuanjiao_shixing_btn);
			item2Text.setBackgroundResource(R.drawable.yuanjiao_lan_btn);
			item3Text.setBackgroundResource(R.drawable.yuanjiao_shixing_btn);
			periodType = "1";
			rootView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
			loadTask = new ReportLoadTask();
			loadTask.execute((Void)null);
			// Current-month label. For example, in a non-leap February it reads "Y-2-1至Y-2-28".
			timeText.setText(thisYear+"-"+thisMonthInt+"-1至"+
					thisYear+"-"+thisMonthInt+"-"+ReportChartFragment.getLastDayOfMonth());
			break;
		case R.id.article_item_3:
			item1Text.setTextColor(getResources().getColor(R.color.part2_huise));
			item2Text.setTextColor(getResources().getColor(R.color.part2_huise));
			item3Text.setTextColor(getResources().getColor(R.color.white));
			
			item1Text.setBackgroundResource(R.drawable.yuanjiao_shixing_btn);
			item2Text.setBackgroundResource(R.drawable.yuanjiao_shixing_btn);
			item3Text.setBackgroundResource(R.drawable.yuanjiao_lan_btn);
			periodType = "3";
			rootView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
			loadTask = new ReportLoadTask();
			loadTask.execute((Void)null);
			// Whole-year label for periodType "3", with the months written as "01" and 12.
			timeText.setText(thisYear+"-"+"01至"+thisYear+"-"+12);
			break;
		}
	}
	
	
	ReportLoadTask loadTask ;
	/**
	 * Each run is started with execute and a null argument. doInBackground ignores its parameters
	 * and reads the fragment's fields directly.
	 */
	class ReportLoadTask extends AsyncTask<Object, Object, HashMap<String, Object>>{

		@Override
		protected void onPostExecute(HashMap<String, Object> rsMap) {
			handleResult(rsMap);
		}
		
		/**
		 * Chooses the message from the budgetItems field, not from rsMap. Once onDestroy has
		 * cleared the handler, late results are dropped.
		 */
		protected void handleResult(HashMap<String, Object> rsMap){
			super.onPostExecute(rsMap);
			ToastUtil.dismissProgress();
			if(handler != null){
				if(budgetItems == null){
					handler.sendEmptyMessage(REPORT_FAILURE);
				}else{
					handler.sendEmptyMessage(REPORT_SUCCESS);
				}
			}
		}

		@Override
		protected HashMap<String, Object> doInBackground(Object... params) {
			return requestData((Void)null);
		}
		
		/**
		 * Builds the form pairs from preferences and the current fields. Because periodType is
		 * read here, a load always uses the button selected when it started.
		 */
		protected HashMap<String, Object> requestData(Void... arg0) {
			
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("uid", PrefsUtil.getString("usernameid")+""));
			pairs.add(new BasicNameValuePair("pws", PrefsUtil.getString("usernamepws")+""));
			pairs.add(new BasicNameValuePair("bizCD", bizCode));
			pairs.add(new BasicNameValuePair("billType", billType));
			pairs.add(new BasicNameValuePair("reportType", reportType));
			pairs.add(new BasicNameValuePair("budgetType", budgetType));
			pairs.add(new BasicNameValuePair("periodType", periodType));
			pairs.add(new BasicNameValuePair("active_uid", PrefsUtil.getString("usernameudid")+""));
			
			HashMap<String, Object> rsMap = new HashMap<String, Object>();
			String rsJSON = null;
			try {
				// A network failure or unparsable JSON lands in the catch blocks below. The method
				// then resets budgetItems to null, so the completion step reports failure.
				rsJSON = HttpUtil.post(ApiPaths.downloadFundAndAchievementUrl, pairs);
				if(ShareApplication.debug){
					System.out.println("统计返回:"+rsJSON);
				}	
				budgetItems = parseResponse(rsJSON);
				rsMap.put("results", budgetItems);
				return rsMap;
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			budgetItems = null;
			return null;
		}
		
		/**
		 * The payload is accepted when responseCode is absent or equal to 1. Any other code, an
		 * empty results array, or an error while reading an entry makes the whole result null.
		 */
		public List<BudgetItem> parseResponse(String rsJSON)
				throws JSONException {
			JSONObject obj = new JSONObject(rsJSON);
			if (!obj.has("responseCode") || obj.getInt("responseCode") == 1) {
				List<BudgetItem> resList = new ArrayList<BudgetItem>();
				JSONArray array = obj.getJSONArray("results");
				int len = array.length();
				for (int i = 0; i < len; i++) {
					BudgetItem budgetItem = new BudgetItem();
					JSONObject subObj = array.getJSONObject(i);
					try {
						// Missing keys leave the field at its empty-string default, so the views
						// receive "" rather than null.
						if (subObj.has("BudgetOrgId")){
							budgetItem.budgetOrgId = subObj.getString("BudgetOrgId");
						}
						if(subObj.has("BudgetValue")){
							budgetItem.budgetValue = subObj.getString("BudgetValue");
						}
						if(subObj.has("RealValue")){
							budgetItem.realValue = subObj.getString("RealValue");
						}
						if(subObj.has("OrgName")){
							budgetItem.orgName   = subObj.getString("OrgName");
						}
						if(subObj.has("RealRate")){
							budgetItem.realRate  = subObj.getString("RealRate");
						}
						
						resList.add(budgetItem);
					} catch (Exception e) {
						// A single unreadable entry discards the entries already parsed.
						return null;
					}
				}
				if(resList == null || resList.size() <= 0){
					return null;
				}else{
					return resList;
				}
			}
			return null;
		}
	}
	
	/**
	 * 返回当前月的最后一天
	 * @return
	 */
	public static  String getLastDayOfMonth(){
		// Returns the number of days in the current month as a string, for example "28" for a
		// non-leap February and "31" for March.
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH)+"";
	}
	/**
	 * 预算单位带的状态
	 *
	 */
	class BudgetItem{
		/**
		 * All fields default to "", so setText and the realRate length check in updateViews never
		 * receive null.
		 */
		String budgetOrgId="";
		String budgetValue="";
		String realValue="";
		String orgName="";
		String realRate="";
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Fields are empty after the system recreates the fragment with its no-argument
		// constructor, so they are restored from the keys written in onSaveInstanceState.
		if(bizCode == null){
			if(savedInstanceState != null && savedInstanceState.containsKey("mChildFsragmentManagerID")){
				bizCode    = savedInstanceState.getString("mChildFsragmentManagerID");
				budgetType = savedInstanceState.getString("mChildFsragmentManagerbudgetTYPE");
				billType   = savedInstanceState.getString("mChildFsragmentManagerBILLTYPE");
				reportType = savedInstanceState.getString("mChildFsragmentManagerreportType");
			}
		}
		// The reused rootView still belongs to the previous wrapper. It must be removed from that
		// wrapper before being added to a new parent, because addView rejects a child that already
		// has a parent.
		if(rootView == null){
			rootView   = inflater.inflate(R.layout.fragment_tongji_tubiao, null);
			context    = inflater.getContext();
			wrapperLayout  = new LinearLayout(getActivity());
			wrapperLayout.addView(rootView);
			initViews();
		}else{
			if(wrapperLayout != null){
				wrapperLayout.removeAllViews();
			}
			wrapperLayout = new LinearLayout(getActivity());
			wrapperLayout.addView(rootView);
		}
		return wrapperLayout;
	}

	/**
	 * The handler switches on these message codes.
	 */
	static final int REPORT_SUCCESS = 1001;
	static final int REPORT_FAILURE = 1004;
	ImageView arrowImage;

	@Override
	public void onDestroy() {
		// Clearing the handler makes handleResult skip posting once the fragment is gone.
		handler = null;
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read in onCreateView, which restores from them only when
		// bizCode is null.
		outState.putString("mChildFsragmentManagerID",          this.bizCode);
		outState.putString("mChildFsragmentManagerbudgetTYPE",  this.budgetType);
		outState.putString("mChildFsragmentManagerBILLTYPE",	this.billType);
		outState.putString("mChildFsragmentManagerreportType",  this.reportType);
	}
}
