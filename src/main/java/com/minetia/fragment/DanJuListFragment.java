/*
 * Shows the current user's locally stored bills (DanJuItem rows) for one month, split into a
 * submitted and an unsubmitted tab, on top of BaseListFragment's list machinery. getDataFromNet
 * and loadMore read pages from the local database, filtered by the shared fields recordStatus and
 * queryMonth, and fillListItemView draws each row from its BILL_TYPE_NAME prefix and status
 * fields. Tab clicks and month changes update those fields, clear the visible list and call
 * onRefresh. When the network is up, onRefresh runs RefreshTask once now and again when
 * DanJuListTask signals its handler. Tapping a row opens a read-only viewer, and long-pressing an
 * unsubmitted row deletes it on the server through DeleteDanJuTask and then refreshes.
 */
package com.minetia.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prefs.PrefsUtil;
import com.minetia.artivleactivity.ArticleListContract;
import com.minetia.artivleactivity.BaseListFragment;
import com.minetia.bean.DanJuItem;
import com.minetia.bean.TodoItem;
import com.minetia.bean.UserItem;
import com.minetia.image.ImageOptions;
import com.minetia.main.kaizhiliusui.KaizhiArticleActivity;
import com.minetia.main.yewudanju.KaiDanJuReadActivity;
import com.minetia.part_asynctask.DanJuListTask;
import com.minetia.part_asynctask.ExpenseListTask;
import com.minetia.shunyu.R;
import com.minetia.view.WheelDateDialog;
import com.tellevan.app.ShareApplication;
import com.tellevan.util.ToastUtil;
import com.tellevan.dao.ApiPaths;
import com.tellevan.dao.DatabaseManager;
import com.tellevan.dao.HttpUtil;
import com.tellevan.entity.Data;
import com.tellevan.entity.Entity;
import com.tellevan.entity.Listitem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class DanJuListFragment extends BaseListFragment implements View.OnClickListener {

	/**
	 * Read from ShareApplication.instance while the fragment is constructed, so that instance must
	 * already be set before newInstance runs.
	 */
	private String[] titleList= ShareApplication.instance.getResources().getStringArray(R.array.title_list);

	/**
	 * Tab labels with their indicator and underline images; onClick restyles both pairs on every
	 * tab switch, so only one tab is drawn as selected.
	 */
	private TextView submittedTab;
	private TextView unsubmittedTab;
	private ImageView submittedIndicator;
	private ImageView unsubmittedIndicator;
	private ImageView submittedUnderline;
	private ImageView unsubmittedUnderline;
	/**
	 * Holds 23 drawables, the same count as feeCodes, so any feeIndex found in feeCodes is also a
	 * valid position here.
	 */
	private int[] iconBackgrounds = {R.drawable.listitem_icon_bg_1,
			R.drawable.listitem_icon_bg_2,R.drawable.listitem_icon_bg_3,
			R.drawable.listitem_icon_bg_4,R.drawable.listitem_icon_bg_5,
			R.drawable.listitem_icon_bg_6,
			R.drawable.listitem_icon_bg_7,R.drawable.listitem_icon_bg_8,
			R.drawable.listitem_icon_bg_9,R.drawable.listitem_icon_bg_10,
			R.drawable.listitem_icon_bg_11,R.drawable.listitem_icon_bg_12,
			R.drawable.listitem_icon_bg_13,R.drawable.listitem_icon_bg_14,
			R.drawable.listitem_icon_bg_15,R.drawable.listitem_icon_bg_16,
			R.drawable.listitem_icon_bg_17,R.drawable.listitem_icon_bg_18,
			R.drawable.listitem_icon_bg_19,R.drawable.listitem_icon_bg_20,
			R.drawable.listitem_icon_bg_21,R.drawable.listitem_icon_bg_22,
			R.drawable.listitem_icon_bg_23};

	/**
	 * addListener searches this array for mParttype to set feeIndex.
	 */
	private String[] feeCodes = new String[] {"FEE01","FEE02","FEE03","FEE04","FEE05","FEE06","FEE07","FEE08","FEE09","FEE10","FEE11","FEE12","FEE13","FEE14","FEE15","FEE16","FEE17","FEE18","FEE19","FEE26","FEE29","FEE33","FEE00"};
	private HashMap<String, String> feeCodeMap = new HashMap<String, String>();

	/**
	 * Stays 0 when mParttype matches no code, so it is 0 both for "FEE01" and for no match.
	 */
	private int feeIndex = 0;


	private String recordStatus = "1"; // 1表示已提交的单据，0表示未提交的单据

	public ImageLoader imageLoader;
	public DisplayImageOptions imageOptions;

	protected String defaultDate = "2015年1月1日";
	String dateText;// 传到界面的日期
	String queryMonth;// 查询用的月份，如 2015-01
	TextView titleTimeView;

	/**
	 * Passes type and parttype to initType with a fixed third argument "x" and returns the
	 * fragment through the ArticleListContract interface.
	 */
	public static ArticleListContract<DanJuItem> newInstance(String type, String parttype) {
		DanJuListFragment df = new DanJuListFragment();
		df.initType(type, parttype, "x");
		return df;
	}

	/**
	 * Runs after the base findView, which must have set mMain_layout before the lookups below; it
	 * also labels the two tabs and makes title_view visible.
	 */
	@Override
	public void findView() {
		super.findView();

		imageLoader=ImageLoader.getInstance();
		imageOptions=ImageOptions.createDisplayOptions();

		((TextView)mMain_layout.findViewById(R.id.title_item_1)).setText("已提交");
		((TextView)mMain_layout.findViewById(R.id.title_item_2)).setText("未提交");
		submittedIndicator=(ImageView)mMain_layout.findViewById(R.id.title_mark_yes); 
		unsubmittedIndicator=(ImageView)mMain_layout.findViewById(R.id.title_mark_no);
		submittedUnderline=(ImageView)mMain_layout.findViewById(R.id.title_mark_1);
		unsubmittedUnderline=(ImageView)mMain_layout.findViewById(R.id.title_mark_2);
		mMain_layout.findViewById(R.id.title_view).setVisibility(View.VISIBLE);

	}

	/**
	 * Each resume schedules onRefresh 500 ms later on mHandler, so the list is reloaded whenever
	 * the fragment comes back into view.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// 延时刷新列表
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				onRefresh();

			}
		}, 500);
	}

	@Override
	public void initData() {
		super.initData();


	}

	@SuppressWarnings("deprecation")
	@Override
	public void addListener() {
		super.addListener();
		// 长按删除单据
		mListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// ListView positions are offset by one from mData.list; for example, position 1
				// maps to list index 0.
				final DanJuItem item = (DanJuItem) mData.list.get(position-1);
				// Submitted bills ("1") return false, so the long press is not consumed and no
				// delete dialog appears; R_RECORD_STATUS must be non-null.
				if (item.R_RECORD_STATUS.equals("1")) {
					return false;
				}
				new AlertDialog.Builder(getActivity())
				.setIcon(null)
				.setMessage("是否删除单据 ")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						ToastUtil.showProgress(getActivity(), "删除中...");
						// The progress shown here is dismissed in
						// DeleteDanJuTask.showDeleteResult, which runs even when the request
						// fails.
						new DeleteDanJuTask(item.DETAIL_MOBILE_ID,item.BILL_TYPE_NAME).execute(new Void[]{null});
					}
				})
				.setNegativeButton("否", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create().show();
				return true;
			}
		});

		// dateText uses the "yyyy年MM月" pattern and is parsed back into "yyyy-MM"; for example, in
		// January 2015 dateText is "2015年01月" and queryMonth becomes "2015-01".
		final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月");
		final SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
		dateText = dateFormat.format(new Date());
		try {
			queryMonth = monthFormat.format(dateFormat.parse(dateText));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		mMain_layout.findViewById(R.id.title_date).setOnClickListener(this);
		titleTimeView = (TextView) mMain_layout.findViewById(R.id.title_time);
		titleTimeView.setText(dateText);
		// titleTimeView is handed to WheelDateDialog in onClick. Every text change in it comes
		// through here and re-derives queryMonth before the list is reloaded.
		titleTimeView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The text must match "yyyy年MM月" to parse; otherwise the refresh below still runs,
				// but with the previous queryMonth.
				dateText = s.toString().trim();
				try {
					queryMonth = monthFormat.format(dateFormat.parse(dateText));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// The rows are emptied in place and the adapter is notified, so rows from the old
				// month disappear before onRefresh reloads; the loading view is shown only when
				// there were rows to clear.
				if (mData != null && mData.list.size() != 0) {
					mLoading.setVisibility(View.VISIBLE);
					mData.list.clear();
				}
				if (mlistAdapter != null) {
					mlistAdapter.notifyDataSetChanged();
				}
				onRefresh();
			}
		});

		titleTimeView = (TextView) mMain_layout.findViewById(R.id.title_time);
		submittedTab = (TextView) mMain_layout.findViewById(R.id.title_item_1);
		submittedTab.setText("已提交");
		submittedTab.setOnClickListener(this);
		unsubmittedTab = (TextView) mMain_layout.findViewById(R.id.title_item_2);
		unsubmittedTab.setOnClickListener(this);
		unsubmittedTab.setText("未提交");
		mMain_layout.findViewById(R.id.title_back).setOnClickListener(this);

		this.mPage = (int) DatabaseManager.getInstance().count("listitemfa", "ishead='"+recordStatus+"'")/mLength;

		if (this.mPage == 1) {
			mPage = 0;
		}
		// Whatever the count above gives, mPage ends at 0 here, so the first query reads page 0.
		mPage = 0;
		// When online, ExpenseListTask starts, and its handler message executes RefreshTask so the
		// list reloads once the task reports back.
		if(ToastUtil.isNetworkAvailable(mContext)){
			new ExpenseListTask(getActivity(), mParttype, new Handler() {

				@Override
				public void handleMessage(Message msg) {
					new RefreshTask().execute("refulsh");
				}
			}).start();
		}

		// A match returns from addListener at once, so the 2-second retry below is scheduled only
		// when mParttype is not one of the feeCodes.
		int size = feeCodes.length;
		for (int i = 0; i < size; i++) {
			if (feeCodes[i].equals(mParttype)) {
				feeIndex = i;
				return;
			}
		}
		
		// After 2000 ms, initData runs again if the list is still missing or empty.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (mData==null || mData.list.size() ==0) {
					initData();
				}
			}
		}, 2000);
		

	}

	/**
	 * Reads only the local DanJuItem table, using recordStatus, the usernameid preference and
	 * queryMonth as a LIKE prefix. It returns null if any exception is thrown, and a Data with its
	 * default list when query returns null.
	 */
	@Override
	public Data getDataFromNet(String url, String key, int page, int length, boolean isrefulsh, String parttype) {
		// 数据源：数据库
		try {
			DatabaseManager dm;
			ArrayList<DanJuItem> list_danju = null;
			dm = DatabaseManager.getInstance();
			// Rows are filtered by submitted state (recordStatus), the logged-in user, and
			// creation month (queryMonth prefix, e.g. "2015-01%"). The page and length arguments
			// are passed straight to query.
			list_danju = dm.query("DanJuItem", DanJuItem.class, "R_RECORD_STATUS='"+recordStatus+"' and user='"+PrefsUtil.getString("usernameid")+"' and CreatDateStr like'"+queryMonth+"%' and user='"+PrefsUtil.getString("usernameid")+"'",page, length);
			if (ShareApplication.debug) {
				System.out.println("数据库查询大小:"+list_danju.size()+key+"=-"+page+"=="+length);
			}
			// Both callers, reFlush and loadMore, check d.list for null and for emptiness before
			// using it.
			Data d = new Data();
			if (list_danju != null) {
				d.list = list_danju;
			}
			return d;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * Always delegates to openBill, which returns true for every item, including null.
	 */
	@Override
	public boolean dealClick(Entity et, int i) {
		return openBill((DanJuItem)et, i);

	}

	public boolean openBill(DanJuItem item,int position){
		if (item == null) {
			return true;
		}
		String title;
		String bundle_var;
		Intent it = new Intent();
		if (item.R_RECORD_STATUS.equals("1")) {
			TodoItem todo = new TodoItem();
			todo.ApproveName=item.BILL_TYPE_NAME;
			todo.R_RECORD_STATUS=item.R_RECORD_STATUS;
			todo.BizCD = item.BizCD;
			it.setClass(mContext, KaizhiArticleActivity.class);
			it.putExtra("BUNDLE_KEY_PAGE", 106);
			it.putExtra("typemark", "liusui");//标记是流水，界面显示流水数据
			it.putExtra("item",todo);
		} else {
			it.setClass(mContext, KaiDanJuReadActivity.class);
			it.putExtra("BUNDLE_KEY_PAGE", 104);
			it.putExtra("typemark", "yewu");
			it.putExtra("item", item);
		}
		it.putExtra("mode", "see");
		it.putExtra("biz_type", item.BILL_TYPE_NAME);

		// The BILL_TYPE_NAME prefix picks the title and "type" code, and any unmatched prefix
		// falls to "4"; for example, "T_DailyExpenseApplyMst…" gives "6". "T_DailyApplyMst" and
		// "T_DailyExpenseApplyMst" are not prefixes of each other, so their order does not matter.
		if (item.BILL_TYPE_NAME.startsWith("T_TravelApplyMst")) {
			title="出差申请-查看";
			bundle_var="1";
		} else if (item.BILL_TYPE_NAME.startsWith("T_PreCashApplyMst")) {
			title="现金预支-查看";
			bundle_var="2";
		} else if (item.BILL_TYPE_NAME.startsWith("T_BackCashApplyMst")) {
			title="预支还款-查看";
			bundle_var="3";
		} else if (item.BILL_TYPE_NAME.startsWith("T_DailyApplyMst")) {
			title="日常开支申请-查看";
			bundle_var="5";
		} else if (item.BILL_TYPE_NAME.startsWith("T_DailyExpenseApplyMst")) {
			title="日常费用报销-查看";
			bundle_var="6";
		} else {
			title="出差费用报销-查看";
			bundle_var="4";
		}
		it.putExtra("type", bundle_var);
		it.putExtra("title", title);
		startActivity(it);
		return true;
	}

	/**
	 * Loads page 0 synchronously. Rows are stored in mData and passed through fillHead and
	 * onDataLoadComplete(d, true); an empty result sends message 15. isloading is cleared in
	 * finally on every path.
	 */
	@Override
	public void reFlush() {
		String key = mOldtype;
		// 这里重写了refulsh方法
		try {
			mPage = (int) DatabaseManager.getInstance().count("listitemfa", "show_type='" + mParttype+ "'")/mLength;
			mPage=0;
			isloading = true;

			// getDataFromNet catches its own exceptions and returns null, so a failed query lands
			// in the message-15 branch. The catch below handles failures from count, fillHead or
			// onDataLoadComplete.
			Data d = getDataFromNet(mUrltype, mOldtype, mPage, mLength, true, mParttype);
			// key was captured before the query; if mOldtype changed meanwhile, the result is
			// discarded without a message.
			if (!mOldtype.equals(key)) {
				return;
			}
			if (d != null && d.list != null && d.list.size() > 0) {
				mData = d;
				this.fillHead();
				onDataLoadComplete(d, true);
			} else {
				mHandler.sendEmptyMessage(15);
			}

		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			if (e instanceof JSONException) {
				msg.what = 1007;
				String errStr = "";
				// JSON messages containing "cannot be converted" or "End of input" are replaced by
				// the data_type_error string; other JSON errors pass their own text in msg.obj
				// with what 1007. Non-JSON errors send 1004 with no text.
				if (e.getMessage() != null && (e.getMessage().indexOf("cannot be converted") != -1 || e.getMessage().indexOf("End of input") != -1)) {
					errStr = mContext.getResources().getString(R.string.data_type_error);
				} else {
					errStr = e.getMessage();
				}
				msg.obj = errStr;
				mHandler.sendMessage(msg);
			} else {
				msg.what = 1004;
				mHandler.sendMessage(msg);
			}
		} finally {
			isloading = false;
		}
	}

	/**
	 * 列表项视图的填充
	 */
	@SuppressLint("ResourceAsColor")
	public View fillListItemView(View convertView, DanJuItem et, int position) {
		// Reuses a recycled convertView when one is given; otherwise it inflates
		// listitem_yewu_danju without a parent.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_yewu_danju, null);
		}

		TextView title = (TextView) convertView.findViewById(R.id.listitem_title);
		TextView listitem_zhuangtai = (TextView) convertView.findViewById(R.id.listitem_zhuangtai);
		
		listitem_zhuangtai.setText(et.LastStatusDesc);
		
		// ApplyStatusStr "20", "10" and "-1" each set their own status color and show
		// listitem_titlex; any other value hides it. ApplyStatusStr must be non-null.
		if (et.ApplyStatusStr.equals("20")) {
			int color = getResources().getColor(R.color.shengpi_tongguo);
			listitem_zhuangtai.setTextColor(color);
			convertView.findViewById(R.id.listitem_titlex).setVisibility(View.VISIBLE);
		} else if(et.ApplyStatusStr.equals("10")){
			int color = getResources().getColor(R.color.shengpi_dengdai);
			listitem_zhuangtai.setTextColor(color);
			convertView.findViewById(R.id.listitem_titlex).setVisibility(View.VISIBLE);
		}else if(et.ApplyStatusStr.equals("-1")){
			int color = getResources().getColor(R.color.shengpi_tuihui);
			listitem_zhuangtai.setTextColor(color);
			convertView.findViewById(R.id.listitem_titlex).setVisibility(View.VISIBLE);
		}else{
			convertView.findViewById(R.id.listitem_titlex).setVisibility(View.GONE);
		}
		
		// These checks run after the ApplyStatusStr colors, so they win; for example, "20" with
		// "财务结算终止" ends in the shengpi_tuihui color.
		if (et.LastStatusDesc.equals("待财务签收")||et.LastStatusDesc.equals("待财务结算")) {
			listitem_zhuangtai.setTextColor(getResources().getColor(R.color.shengpi_dengdai));
		}
		// 财务审核终止，财务结算终止->退回
		if (et.LastStatusDesc.equals("财务审核终止")||et.LastStatusDesc.equals("财务结算终止")) {
			listitem_zhuangtai.setTextColor(getResources().getColor(R.color.shengpi_tuihui));
		}

		TextView code = (TextView) convertView.findViewById(R.id.listitem_code);
		TextView date = (TextView) convertView.findViewById(R.id.listitem_date);
		TextView des = (TextView) convertView.findViewById(R.id.listitem_des);
		ImageView icon = (ImageView) convertView.findViewById(R.id.listitem_icon);
		ImageView tongbu = (ImageView) convertView.findViewById(R.id.listitem_tongbu_img);
		
		// The sync image is hidden for every row.
		convertView.findViewById(R.id.listitem_tongbu_img).setVisibility(View.GONE);
		
		code.setText(et.BizCD);//单据号
		date.setText(et .CreatDateStr);
		des.setText(et.ExpenseClaimReason);
		int iconRes;
		// Uses the same prefix order and default as openBill, so an unmatched BILL_TYPE_NAME shows
		// "出差费用报销单" with yewu_mark_6.
		if (et.BILL_TYPE_NAME.startsWith("T_TravelApplyMst")) {
			title.setText("出差申请单");
			iconRes = R.drawable.yewu_mark_1;
		} else if(et.BILL_TYPE_NAME.startsWith("T_PreCashApplyMst")){
			title.setText("现金预支单");
			iconRes = R.drawable.yewu_mark_2;
		}else if(et.BILL_TYPE_NAME.startsWith("T_BackCashApplyMst")){
			title.setText("预支还款单");
			iconRes = R.drawable.yewu_mark_4;
		}else if(et.BILL_TYPE_NAME.startsWith("T_DailyApplyMst")){
			title.setText("日常开支申请单");
			iconRes = R.drawable.yewu_mark_5;
		}else if(et.BILL_TYPE_NAME.startsWith("T_DailyExpenseApplyMst")){
			title.setText("日常费用报销单");
			iconRes = R.drawable.yewu_mark_3;
		}else{
			title.setText("出差费用报销单");
			iconRes = R.drawable.yewu_mark_6;
		}
		
		icon.setImageResource(iconRes);

		return convertView;
	}

	/**
	 * Both overloads cast to DanJuItem, so any other element type throws ClassCastException.
	 */
	@Override
	public View getListItemview(View convertView, Entity e, int i) {
		return fillListItemView(convertView, (DanJuItem)e, i);
	}

	@Override
	public View getListItemview(View convertView, Object e, int i) {
		return fillListItemView(convertView, (DanJuItem)e, i);
	}

	/**
	 * The two tab cases share one sequence: restyle, set recordStatus, clear the shown rows, then
	 * call onRefresh. The title_date case opens the dialog whose edits reach the TextWatcher set
	 * in addListener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_item_1:
			submittedTab.setTextColor(getResources().getColor(R.color.banner_color));
			unsubmittedTab.setTextColor(getResources().getColor(R.color.huise));
			submittedUnderline.setBackgroundColor(getResources().getColor(R.color.banner_color));
			unsubmittedUnderline.setBackgroundColor(getResources().getColor(R.color.huise_e1));
			submittedIndicator.setBackgroundResource(R.drawable.second_list_btn_yes_h);
			unsubmittedIndicator.setBackgroundResource(R.drawable.second_list_btn_no_n);

			// Set before onRefresh, because getDataFromNet reads recordStatus when the reload
			// runs.
			recordStatus = "1";
			if (mData != null && mData.list.size() != 0) {
				this.mLoading_nodate.setVisibility(View.GONE);
				mLoading.setVisibility(View.VISIBLE);
				mData.list.clear();
			}
			if (mlistAdapter != null) {
				mlistAdapter.notifyDataSetChanged();
			}
			onRefresh();
			break;
		case R.id.title_item_2:
			submittedTab.setTextColor(getResources().getColor(R.color.huise));
			unsubmittedTab.setTextColor(getResources().getColor(R.color.banner_color));
			submittedUnderline.setBackgroundColor(getResources().getColor(R.color.huise_e1));
			unsubmittedUnderline.setBackgroundColor(getResources().getColor(R.color.banner_color));
			submittedIndicator.setBackgroundResource(R.drawable.second_list_btn_yes_n);
			unsubmittedIndicator.setBackgroundResource(R.drawable.second_list_btn_no_h);

			recordStatus = "0";
			if (mData != null && mData.list.size() != 0) {
				this.mLoading_nodate.setVisibility(View.GONE);
				mLoading.setVisibility(View.VISIBLE);
				mData.list.clear();
			}
			if (mlistAdapter != null) {
				mlistAdapter.notifyDataSetChanged();
			}
			onRefresh();
			break;
		case R.id.title_back:
			getActivity().finish();
			break;
		case R.id.title_btn_right:
			break;
		case R.id.title_date:
			// The dialog receives titleTimeView itself, which ties date picking to the watcher
			// that re-derives queryMonth.
			WheelDateDialog dateDialog = new WheelDateDialog(getActivity(), R.style.My_Dialog, titleTimeView);
			dateDialog.show();
			break;
		case R.id.main_part2_jiyibi:
			// Opens KaizhiArticleActivity in page 103 with the current mParttype as "type".
			Intent it = new Intent();
			it.setClass(mContext, KaizhiArticleActivity.class);
			it.putExtra("BUNDLE_KEY_PAGE", 103);
			it.putExtra("position", 103);
			it.putExtra("type", mParttype);
			it.putExtra("typemark", "kaizhi");
			startActivity(it);
			break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Assigned before the super call, which then runs with this layout_id.
		layout_id = R.layout.search_loadmoresinglerlist;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void loadMore() {
		// mPage is advanced before either read, so both sources are asked for the next page.
		mPage += 1;
		String key = mOldtype;
		try {
			// A full page from getDataFromDB (size at least mLength) is stored and message 1001
			// sent. For example, with mLength 10, seven rows fall through to getDataFromNet.
			Data d = getDataFromDB(mOldtype, mPage, mLength, mParttype);
			if (d != null && d.list!= null
					&& d.list.size() >= mLength) {
				mData = d;
				mHandler.sendEmptyMessage(1001);
				return;
			}
			d = getDataFromNet(mUrltype, mOldtype, mPage, mLength, false, mParttype);
			if (d != null && d.list!= null && d.list.size() > 0) {
				if (!mOldtype.equals(key)) {
					return;
				}
				mData = d;
				onDataLoadComplete(mData, false);

			} else {
				// Message 1002 is sent when the filtered database query also yields no rows or
				// null.
				mHandler.sendEmptyMessage(1002);
			}
		} catch (Exception e) {
			onDataError(e);
			e.printStackTrace();
		} finally {
			isloading = false;
		}
	}

	@Override
	public void onRefresh() {
		// 重写该方法，扫描单据状态后再刷新列表
		if(ToastUtil.isNetworkAvailable(mContext)){
			new RefreshTask().execute("refulsh");
			new DanJuListTask(getActivity(), mParttype, new Handler() {

				@Override
				public void handleMessage(Message msg) {
					new RefreshTask().execute("refulsh");
				}
			}).start();
		}else{
			new RefreshTask().execute("refulsh");
		}

	}
	@Override
	public void resumeAction() {
		// initData is called again only once an adapter exists.
		if (mlistAdapter != null) {
			mParttype.startsWith("FAV_TAG");
			this.initData();

		}
	}

	// 删除单据
	class DeleteDanJuTask extends AsyncTask {
		/**
		 * Both values come from the long-pressed row and are used only in the delete request.
		 */
		String detailMobileId = "";
		String bizType = "";
		public DeleteDanJuTask(String detailMobileId, String bizType) {
			this.detailMobileId = detailMobileId;
			this.bizType = bizType;
		}

		// 解析上传结果
		public Listitem parseUploadResult(String result) throws JSONException {
			// nid becomes "1" only when upload_status is the string "true"; then upload_message
			// must exist, or getString throws JSONException. Any other response gives "0", and a
			// result that is not JSON throws.
			Listitem listitem = new Listitem();
			JSONObject jsonObj = new JSONObject(result);
			if (jsonObj.has("upload_status") && jsonObj.getString("upload_status").equals("true")) { // 状态为true
				listitem.nid = "1";
				listitem.des = jsonObj.getString("upload_message");
			} else {
				listitem.nid="0";
			}
			return listitem;
		}

		/**
		 * LegalUnitCD is taken from other1 of the first stored UserItem, or "" when there is none
		 * or the query fails. The bill id and this unit are posted as JSON in "bizdata" with
		 * action_type "delete". Any network or parse exception returns null.
		 */
		protected HashMap<String, Object> requestDelete(Void... params) {
			String LegalUnitCD="";
			try {
				ArrayList<UserItem> userlist = DatabaseManager.getInstance().query("UserItem", UserItem.class);
				if (userlist != null && userlist.size() > 0) {
					LegalUnitCD = (userlist.get(0).other1);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			HashMap<String, String> map = new HashMap<String, String>();

			map.put("DETAIL_MOBILE_ID", detailMobileId);
			map.put("LegalUnitCD", LegalUnitCD);
			String bizdata_json = new JSONObject(map).toString();
			pairs.add(new BasicNameValuePair("action_type", "delete"));
			pairs.add(new BasicNameValuePair("bizdata", bizdata_json));
			// Concatenating with "" turns a null preference value into the text "null".
			pairs.add(new BasicNameValuePair("uid",""+PrefsUtil.getString("usernameid")));
			pairs.add(new BasicNameValuePair("pws", "" + PrefsUtil.getString("usernamepws")));
			pairs.add(new BasicNameValuePair("biz_type", bizType));
			pairs.add(new BasicNameValuePair("active_uid", "" + PrefsUtil.getString("usernameudid")));

			HashMap<String, Object> response = new HashMap<String, Object>();
			String result;
			try {
				result = HttpUtil.post(ApiPaths.uploadBizInfoUrl,pairs);
				if (ShareApplication.debug) {
					System.out.println("删除单据返回:"+result);
				}
				Listitem item = parseUploadResult(result);
				// responseCode holds parseUploadResult's nid, so it is only ever "1" or "0" here.
				response.put("responseCode", item.nid);
				response.put("results", item);
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return  response;
		}

		/**
		 * The progress is dismissed before the null check, so it closes on failure too. Only code
		 * "1" reports success and schedules onRefresh after 500 ms; "2", "0" and any other value
		 * show the failure toast.
		 */
		protected void showDeleteResult(HashMap<String, Object> response) {
			super.onPostExecute(response);
			ToastUtil.dismissProgress();
			if (response == null) {
				return;
			}

			if ("2".equals(response.get("responseCode"))) {
				ToastUtil.show("删除失败");
			} else if ("1".equals(response.get("responseCode"))) {
				ToastUtil.show("删除成功");
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						onRefresh();
					}
				}, 500);
			} else {
				ToastUtil.show("删除失败");
			}
		}

		/**
		 * Runs requestDelete on the worker thread; the raw AsyncTask type is why params and the
		 * result are cast.
		 */
		@Override
		protected Object doInBackground(Object... params) {
			return requestDelete((Void[]) params);
		}

		/**
		 * Runs on the UI thread, where the toasts and mHandler posting in showDeleteResult happen.
		 */
		@Override
		protected void onPostExecute(Object response) {
			showDeleteResult((HashMap<String, Object>) response);
		}
	}



}
