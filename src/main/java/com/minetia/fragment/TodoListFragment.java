package com.minetia.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.prefs.PrefsUtil;
import com.minetia.artivleactivity.ArticleListContract;
import com.minetia.artivleactivity.BaseListFragment;
import com.minetia.bean.TodoItem;
import com.minetia.image.LruImageCache;
import com.minetia.main.kaizhiliusui.KaizhiArticleActivity;
import com.minetia.part_activiy.SearchListActivity;
import com.minetia.part_asynctask.ExpenseListTask;
import com.minetia.part_asynctask.TodoListTask;
import com.minetia.shunyu.R;
import com.minetia.view.WheelDateDialog;
import com.tellevan.app.ShareApplication;
import com.tellevan.util.ToastUtil;
import com.tellevan.dao.DatabaseManager;
import com.tellevan.entity.Data;
import com.tellevan.entity.Entity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;

@SuppressLint("ResourceAsColor")
public class TodoListFragment extends BaseListFragment implements View.OnClickListener {
	/**
	 * Read from application resources while the fragment object is being constructed, so
	 * ShareApplication.instance must already be set by then.
	 */
	private String[] titles = ShareApplication.instance.getResources().getStringArray(R.array.title_list);
	private int[] iconBackgrounds = new int[] { R.drawable.listitem_icon_bg_1, R.drawable.listitem_icon_bg_2,
			R.drawable.listitem_icon_bg_3, R.drawable.listitem_icon_bg_4, R.drawable.listitem_icon_bg_5,
			R.drawable.listitem_icon_bg_6, R.drawable.listitem_icon_bg_7, R.drawable.listitem_icon_bg_8,
			R.drawable.listitem_icon_bg_9, R.drawable.listitem_icon_bg_10, R.drawable.listitem_icon_bg_11,
			R.drawable.listitem_icon_bg_12, R.drawable.listitem_icon_bg_13, R.drawable.listitem_icon_bg_14,
			R.drawable.listitem_icon_bg_15, R.drawable.listitem_icon_bg_16, R.drawable.listitem_icon_bg_17,
			R.drawable.listitem_icon_bg_18, R.drawable.listitem_icon_bg_19, R.drawable.listitem_icon_bg_20,
			R.drawable.listitem_icon_bg_21, R.drawable.listitem_icon_bg_22, R.drawable.listitem_icon_bg_23 };
	/**
	 * Holds 23 part-type codes. addListener looks up mParttype here and stores the matching
	 * position in typeIndex.
	 */
	private String[] feeCodes = new String[] { "FEE01", "FEE02", "FEE03", "FEE04", "FEE05", "FEE06", "FEE07",
			"FEE08", "FEE09", "FEE10", "FEE11", "FEE12", "FEE13", "FEE14", "FEE15", "FEE16", "FEE17", "FEE18", "FEE19",
			"FEE26", "FEE29", "FEE33", "FEE00" };
	private HashMap<String, String> paramMap = new HashMap<String, String>();
	/**
	 * Stays 0 when no code matches, so it cannot tell FEE01 apart from an unknown type.
	 */
	private int typeIndex = 0;
	private ImageLoader imageLoader;
	private RequestQueue requestQueue;
	private TextView pendingTab, approvedTab;
	private ImageView tabMarkYes, tabMarkNo, tabBarLeft, tabBarRight;
	/**
	 * Compared with R_RECORD_STATUS in getDataFromNet: "0" for the pending tab, "1" for the
	 * approved tab.
	 */
	private String statusFilter = "0";
	protected String startDate = "2015年1月1日";


	/**
	 * The fixed third argument "x" is passed through to initType as it stands.
	 */
	public static ArticleListContract<TodoItem> newInstance(String partname, String fileid) {
		TodoListFragment f = new TodoListFragment();
		f.initType(partname, fileid, "x");
		return f;
	}

	/**
	 * Reuses the recycled row when one is given and inflates a new one only for null. The sync
	 * indicator is always hidden in this list.
	 */
	public View buildItemView(View view, TodoItem entity, final int position) {

		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.listitem_dbliushui_sp, null);
		}
		TextView name = (TextView) view.findViewById(R.id.listitem_title);
		TextView des = (TextView) view.findViewById(R.id.listitem_des);
		ImageView img = (ImageView) view.findViewById(R.id.listitem_icon);
		ImageView item_img = (ImageView) view.findViewById(R.id.listitem_tongbu_img);
		ImageView listitem_ch = (ImageView) view.findViewById(R.id.listitem_tongbu_img);
		item_img.setVisibility(View.GONE);

		// The subtitle is the creation date string and the claim reason, joined by two spaces.
		des.setText(entity.CreatDateStr+"  "+entity.ExpenseClaimReason);
		// Picks the label from the prefix of ApproveName. "T_DailyApplyMst" and
		// "T_DailyExpenseApplyMst" already differ at their eighth character, so their order in the
		// chain does not matter. Any unmatched name gets the travel-expense-claim label.
		if(entity.ApproveName.startsWith("T_TravelApplyMst")){
			name.setText("出差申请单-"+entity.SubmitorName);
		}else if(entity.ApproveName.startsWith("T_PreCashApplyMst")){
			name.setText("现金预支单-"+entity.SubmitorName);
		}else if(entity.ApproveName.startsWith("T_BackCashApplyMst")){
			name.setText("预支还款单-"+entity.SubmitorName);
		}else if(entity.ApproveName.startsWith("T_DailyApplyMst")){
			name.setText("日常开支申请单-"+entity.SubmitorName);
		}else if(entity.ApproveName.startsWith("T_DailyExpenseApplyMst")){
			name.setText("日常费用报销单-"+entity.SubmitorName);
		}else if(entity.ApproveName.startsWith("PurPayApplyForCotr")){
			name.setText("资本开支申请单-"+entity.SubmitorName);
		}else if(entity.ApproveName.startsWith("PurPayApplyForSpor")){
			name.setText("采购支付申请单-"+entity.SubmitorName);
		}else{
			name.setText("出差费用报销单-"+entity.SubmitorName);
		}
		((TextView) view.findViewById(R.id.listitem_code)).setText(entity.BizCD);

		// The same drawable serves as the placeholder while loading and on failure.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(img, R.drawable.use_icon_img, R.drawable.use_icon_img);
		// The URL is the stored base URL, "/", and the submitter's photo name. The 200x200 limits
		// cap the size of the decoded bitmap.
		imageLoader.get(PrefsUtil.getString("usermyurl") + "/" + entity.SubmitorPhoto, listener, 200, 200);

		return view;
	}


	/**
	 * Always returns true, so the caller treats the tap as handled. The document type and approval
	 * state decide the screen title.
	 */
	public boolean openDetail(TodoItem entity, int position) {
		Intent intent = new Intent();
		intent.setClass(mContext, KaizhiArticleActivity.class);
		intent.putExtra("BUNDLE_KEY_PAGE", 106);
		intent.putExtra("type", mParttype);
		intent.putExtra("typemark", "liusui");
		intent.putExtra("item", (TodoItem) entity);
		String title="";
		if(entity.ApproveName.startsWith("T_TravelApplyMst")){
			title = entity.R_RECORD_STATUS.equals("1") ? "出差申请-已审批" : "出差申请-未审批";
		}else if(entity.ApproveName.startsWith("T_PreCashApplyMst")){
			title = entity.R_RECORD_STATUS.equals("1") ? "现金预支-已审批" : "现金预支-未审批";
		}else if(entity.ApproveName.startsWith("T_BackCashApplyMst")){
			title = entity.R_RECORD_STATUS.equals("1") ? "预支还款-已审批" : "预支还款-未审批";
		}else if(entity.ApproveName.startsWith("T_DailyApplyMst")){
			title = entity.R_RECORD_STATUS.equals("1") ? "日常开支申请-已审批" : "日常开支申请-未审批";
		}else if(entity.ApproveName.startsWith("T_DailyExpenseApplyMst")){
			title = entity.R_RECORD_STATUS.equals("1") ? "日常费用报销-已审批" : "日常费用报销-未审批";
		}else if(entity.ApproveName.startsWith("PurPayApplyForCotr")){
			title = entity.R_RECORD_STATUS.equals("1") ? "资本开支申请单-已审批" : "资本开支申请单-未审批";
		}else if(entity.ApproveName.startsWith("PurPayApplyForSpor")){
			title = entity.R_RECORD_STATUS.equals("1") ? "采购支付申请单-已审批" : "采购支付申请单-未审批";
			// Putting the same key again replaces 106, so only this document type opens page 158.
			intent.putExtra("BUNDLE_KEY_PAGE", 158);
		}else{
			// This branch tests a prefix while the others test equality, so a status such as "10"
			// shows as approved only here.
			title = entity.R_RECORD_STATUS.startsWith("1") ? "出差费用报销单-已审批" : "出差费用报销单-未审批";
		}	
		intent.putExtra("title",title );
		startActivity(intent);

		return true;
	}
	
	@Override
	public void addListener() {
		super.addListener();

		// Returning true consumes every long press without doing anything.
		mListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return true;
			}
		});
		  // The first format is shown to the user. The second is the yyyy-MM form that
		  // getDataFromNet matches as a prefix of CreatDateStr.
		  final SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月");
		  final SimpleDateFormat queryFormat=new SimpleDateFormat("yyyy-MM");
		   dateText = format.format(new Date());
		   try {
			queryMonth=queryFormat.format(format.parse(dateText));//转换的yyyy-MM 做后台查询用
		} catch (ParseException e) {
			e.printStackTrace();
		}
		  mMain_layout.findViewById(R.id.title_date).setOnClickListener(this);
		   timeText = (TextView) mMain_layout.findViewById(R.id.title_time);
		   timeText.setText(dateText);
		   timeText.addTextChangedListener(new TextWatcher() {//文本有变动的时候，则执行响应的事件操作
	            @Override
	            public void onTextChanged(CharSequence s, int start, int before, int count) {

	            }

	            @Override
	            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	            }

	            @Override
	            public void afterTextChanged(Editable s) {
	            		// If the new text does not parse, queryMonth keeps its previous value and
	            		// the reload uses the old month.
	            		dateText=s.toString().trim();
	            		try {
	    					queryMonth=queryFormat.format(format.parse(dateText));//转换的yyyy-MM 做后台查询用
	    				} catch (ParseException e) {
	    					e.printStackTrace();
	    				}
	            		// Visible rows are dropped and the loading view is shown before the
	            		// reload, so stale rows never mix with the new month.
	            		if (mData != null && mData.list.size() != 0) {
	    					mLoading.setVisibility(View.VISIBLE);
	    					mData.list.clear();
	    				}
	            		if (mlistAdapter != null) {
	    					mlistAdapter.notifyDataSetChanged();
	    					onRefresh();
	    				} else {
	    					onRefresh();
	    				}
	            }
	        });
		   
        timeText = (TextView) mMain_layout.findViewById(R.id.title_time);
		pendingTab = (TextView) mMain_layout.findViewById(R.id.title_item_1);
		pendingTab.setText("待审批");
		approvedTab = (TextView) mMain_layout.findViewById(R.id.title_item_2);
		approvedTab.setText("已审批");

		// 显示状态切换
		mMain_layout.findViewById(R.id.title_mark_view_1).setOnClickListener(this);
		mMain_layout.findViewById(R.id.title_mark_view_2).setOnClickListener(this);
		mMain_layout.findViewById(R.id.title_back).setOnClickListener(this);

		// The page computed from the count is overwritten just below, so paging always restarts at
		// 0.
		mPage = (int) DatabaseManager.getInstance().count("listitemfa", "ishead='" + statusFilter + "'") / mLength;
		if (mPage == 1)// 防止headview的page=1
			mPage = 0;

		mPage = 0;
		// With no network the initial sync is skipped and the list relies on what is already
		// stored.
		if (ToastUtil.isNetworkAvailable(mContext)) {
			ExpenseListTask exlt = new ExpenseListTask(getActivity(), mParttype, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					new RefreshTask().execute("refulsh");
				}
			});
			
			exlt.start();

		}
		// A match returns at once, so the delayed fallback load below is scheduled only for part
		// types not in feeCodes.
		for (int k = 0; k < feeCodes.length; k++) {
			if (feeCodes[k].equals(mParttype)) {
				typeIndex = k;
				return;
			}
		}

		// After 2000 ms, loads once if nothing has arrived yet, for example when the sync task
		// never sent a message.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mData == null || mData.list.size() == 0)
					initData();
			}
		}, 2 * 1000);
	}

	String dateText;
	TextView timeText;
	@Override
	public boolean dealClick(Entity entity, int position) {
		return openDetail((TodoItem) entity, position);
	}
	
	@Override
	public void findView() {
		super.findView();

		// Each fragment gets its own request queue and in-memory LRU cache for the submitter
		// photos.
		requestQueue = Volley.newRequestQueue(getActivity());
		imageLoader = new ImageLoader(requestQueue, new LruImageCache());

		tabMarkYes = (ImageView) mMain_layout.findViewById(R.id.title_mark_yes);
		tabMarkNo = (ImageView) mMain_layout.findViewById(R.id.title_mark_no);
		tabBarLeft = (ImageView) mMain_layout.findViewById(R.id.title_mark_1);
		tabBarRight = (ImageView) mMain_layout.findViewById(R.id.title_mark_2);
	}
 
	String queryMonth;
	@Override
	public Data getDataFromNet(String url, String filterlx, int page, int pagesize, boolean refulsh, String type) {

		try {
				ArrayList	list = DatabaseManager.getInstance().query("TodoItem", TodoItem.class,
						"R_RECORD_STATUS='" + statusFilter + "' and CreatDateStr like'"+queryMonth+"%' and user='"+PrefsUtil.getString("usernameid")+"'", page, pagesize);
			if (ShareApplication.debug)
				System.out.println("数据库查询大小:" + list.size() + filterlx + "=-" + page + "==" + pagesize);
			Data data = new Data();
			if (list != null) {
				data.list = list;
			}
			return data;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public View getListItemview(View currentView, Entity entity,final int position) {
		return buildItemView(currentView, (TodoItem) entity, position);
	}
	
	@Override
	public View getListItemview(View currentView, Object entity, int position) {
		return buildItemView(currentView, (TodoItem) entity, position);
	}
	
	@Override
	public void initData() {
		
			
			super.initData();
	}
	
	@Override
	public void loadMore() {
		// Advances the page before fetching, so the first call reads page 1.
		mPage++;
		String type = mOldtype;
		try {
			Data data = getDataFromDB(mOldtype, mPage, mLength, mParttype);
			// A full page from getDataFromDB (mLength items or more) is used as is. A short or
			// empty page falls back to the filtered query.
			if (data != null && data.list != null && data.list.size() >= mLength) {
				mData = data;
				mHandler.sendEmptyMessage(1001);
			} else {
				data = getDataFromNet(mUrltype, mOldtype, mPage, mLength, false, mParttype);
				if (data != null && data.list != null && data.list.size() > 0) {
					// Results are applied only while mOldtype still equals the value captured at
					// entry. A non-empty result for a changed type is dropped without sending a
					// message.
					if (mOldtype.equals(type)) {
						mData = data;
						onDataLoadComplete(mData, false);

					}
				} else
					mHandler.sendEmptyMessage(1002);
			}

		} catch (Exception e) {
			onDataError(e);
			e.printStackTrace();
		} finally {
			// Clears the loading flag on success, empty result and exception alike.
			isloading = false;
		}

	}


	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.main_part2_jiyibi:
			intent = new Intent();
			intent.setClass(mContext, KaizhiArticleActivity.class);
			intent.putExtra("BUNDLE_KEY_PAGE", 103);
			intent.putExtra("position", 103);
			intent.putExtra("type", mParttype);
			intent.putExtra("typemark", "kaizhi");
			break;
			
		case R.id.title_date:
		 // The dialog is handed timeText. Any change to that label's text triggers the watcher
		 // registered in addListener.
		 WheelDateDialog dialog=new WheelDateDialog(getActivity(), R.style.My_Dialog, timeText);
			dialog.show();
			break;
		case R.id.title_back:// 关闭当前Activity

			
			getActivity().finish();
			break;
		case R.id.title_btn_right:
			intent = new Intent();
			intent.setClass(mContext, SearchListActivity.class);
			intent.putExtra("type", "part4");
			break;
		case R.id.title_mark_view_1:
			pendingTab.setTextColor(getResources().getColor(R.color.banner_color));
			approvedTab.setTextColor(getResources().getColor(R.color.huise));
			tabBarLeft.setBackgroundColor(getResources().getColor(R.color.banner_color));
			tabBarRight.setBackgroundColor(getResources().getColor(R.color.huise_e1));
			tabMarkYes.setBackgroundResource(R.drawable.second_list_btn_yes_h);
			tabMarkNo.setBackgroundResource(R.drawable.second_list_btn_no_n);
			// Switching tabs changes only the status filter. The selected month is kept, and the
			// list is cleared and reloaded.
			statusFilter = "0";
			if (mData != null && mData.list.size() != 0) {
				mLoading_nodate.setVisibility(View.GONE);
				mLoading.setVisibility(View.VISIBLE);
				mData.list.clear();
			}
			if (mlistAdapter != null) {
				mlistAdapter.notifyDataSetChanged();
				onRefresh();
			} else {
				onRefresh();
			}
			break;
		case R.id.title_mark_view_2:
			pendingTab.setTextColor(getResources().getColor(R.color.huise));
			approvedTab.setTextColor(getResources().getColor(R.color.banner_color));
			tabBarLeft.setBackgroundColor(getResources().getColor(R.color.huise_e1));
			tabBarRight.setBackgroundColor(getResources().getColor(R.color.banner_color));
			tabMarkYes.setBackgroundResource(R.drawable.second_list_btn_yes_n);
			tabMarkNo.setBackgroundResource(R.drawable.second_list_btn_no_h);
			statusFilter = "1";
			if (mData != null && mData.list.size() != 0) {
				mLoading_nodate.setVisibility(View.GONE);
				mLoading.setVisibility(View.VISIBLE);
				mData.list.clear();
			}
			if (mlistAdapter != null) {
				mlistAdapter.notifyDataSetChanged();
				onRefresh();
			} else {
				onRefresh();
			}
			break;
		}
		// Only the cases that build an intent start an activity. The other cases act in place.
		if (intent != null) {
			startActivity(intent);
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Set before delegating, so the value is already in place during the superclass call.
		layout_id = R.layout.search_loadmoresinglerlist;
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onRefresh() {
		if (!ToastUtil.isNetworkAvailable(mContext)) {
			new RefreshTask().execute("refulsh");
		} else {
			new RefreshTask().execute("refulsh");
			TodoListTask t = new TodoListTask(getActivity(), mParttype, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					new RefreshTask().execute("refulsh");
				}
			});
			t.start();
		}
	}
	@Override
	public void reFlush() {
		// Captures the type so that a result arriving after the type has changed is discarded.
		String type = mOldtype;
		try {
			mPage = (int) DatabaseManager.getInstance().count("listitemfa", "show_type='" + mParttype + "'") / mLength;
			mPage = 0;
			isloading = true;
			Data data = getDataFromNet(mUrltype, mOldtype, mPage, mLength, true, mParttype);
			if (!mOldtype.equals(type)) {
				return;
			}
			// getDataFromNet catches its own exceptions and returns null, so a failed query ends
			// here with message 15, not in the catch block.
			if (data != null && data.list != null && data.list.size() > 0) {  
				mData = data;
				fillHead();
				onDataLoadComplete(data, true);
				
			} else
				mHandler.sendEmptyMessage(15);
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			// A JSON message containing "cannot be converted" or "End of input" becomes the
			// localized data_type_error text. Any other JSON message is passed through as is, and
			// non-JSON errors send 1004 without text.
			if (e instanceof JSONException) {
				msg.what = 1007;
				String error = e != null && e.getMessage() != null
						&& (e.getMessage().indexOf("cannot be converted") != -1
								|| e.getMessage().indexOf("End of input") != -1) ? mContext.getResources().getString(
						R.string.data_type_error) : e.getMessage();
				msg.obj = error;
				mHandler.sendMessage(msg);
			} else {
				msg.what = 1004;
				mHandler.sendMessage(msg);
			}
		} finally {
			isloading = false;
		}
	}


	@Override
	public void resumeAction() {
		// Reloads on resume only once a list adapter exists.
		if (mlistAdapter != null) {
			mParttype.startsWith("FAV_TAG");
			initData();
		}

	}


}
