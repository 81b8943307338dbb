/*
 * Shows the user's expense documents as a two-tab list, submitted and unsubmitted, read from the
 * local DanJuItem table and filtered by record status and current user id. The base list fragment
 * drives loading: findView builds the new-document popup, and addListener wires the tabs and
 * long-press delete and starts a DanJuListTask whose handler message triggers another refresh.
 * reFlush and loadMore then fill mData through getDataFromNet. recordStatus is the state shared
 * between the tab clicks, which set it, and the query, which reads it, so a tab click clears the
 * list and refreshes. Taps open a viewer chosen by record status and by the BILL_TYPE_NAME prefix,
 * and the popup starts a new document of one of six types.
 */
package com.minetia.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.minetia.artivleactivity.ArticleListContract;
import com.minetia.artivleactivity.BaseListFragment;
import com.minetia.bean.DanJuItem;
import com.minetia.bean.TodoItem;
import com.minetia.bean.UserItem;
import com.minetia.main.kaizhiliusui.KaizhiArticleActivity;
import com.minetia.main.yewudanju.KaiDanJuReadActivity;
import com.minetia.part_activiy.SearchListActivity;
import com.minetia.part_asynctask.DanJuListTask;
import com.minetia.shunyu.R;
import com.minetia.image.ImageOptions;
import com.prefs.PrefsUtil;
import com.tellevan.app.ShareApplication;
import com.tellevan.dao.ApiPaths;
import com.tellevan.dao.DatabaseManager;
import com.tellevan.dao.HttpUtil;
import com.tellevan.util.ToastUtil;
import com.tellevan.entity.Data;
import com.tellevan.entity.Entity;
import com.tellevan.entity.Listitem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单据列表
 */
@SuppressLint("ResourceAsColor")
public class DanJuListFragment2 extends
		BaseListFragment implements OnClickListener {
	/**
	 * Label of the first tab, set to the submitted text in addListener and recoloured by the tab
	 * clicks in onClick.
	 */
	private TextView firstTabView;

	private TextView secondTabView;

	/**
	 * Tab state images; onClick swaps their yes/no drawables between highlighted and normal as the
	 * tab changes.
	 */
	private ImageView yesMarkView;

	private ImageView noMarkView;

	/**
	 * Underline bars under the two tabs, given the banner or grey colour by onClick.
	 */
	private ImageView markView1;

	private ImageView markView2;


	/**
	 * Inflater for the popup layout, fetched from mContext in initPopup.
	 */
	private LayoutInflater inflater;

	private View popupView;
	/**
	 * Popup with the six new-document choices; it is built once in findView through initPopup and
	 * shown by the add button.
	 */
	private PopupWindow typePopup;
	/**
	 * Title time view; addListener attaches a text watcher to it only when mParttype matches none
	 * of typeCodes.
	 */
	TextView timeView;
	// 业务类型列表
	private String[] titleList = ShareApplication.instance
			.getResources().getStringArray(R.array.title_list);
	public DisplayImageOptions imageCache;
	
	public ImageLoader imageLoader;
	// 业务类型icon
	private int[] listIconIds = { R.drawable.listitem_icon_bg_1,
			R.drawable.listitem_icon_bg_2, R.drawable.listitem_icon_bg_3,
			R.drawable.listitem_icon_bg_4, R.drawable.listitem_icon_bg_5,
			R.drawable.listitem_icon_bg_6, R.drawable.listitem_icon_bg_7,
			R.drawable.listitem_icon_bg_8, R.drawable.listitem_icon_bg_9,
			R.drawable.listitem_icon_bg_10, R.drawable.listitem_icon_bg_11,
			R.drawable.listitem_icon_bg_12, R.drawable.listitem_icon_bg_13,
			R.drawable.listitem_icon_bg_14, R.drawable.listitem_icon_bg_15,
			R.drawable.listitem_icon_bg_16, R.drawable.listitem_icon_bg_17,
			R.drawable.listitem_icon_bg_18, R.drawable.listitem_icon_bg_19,
			R.drawable.listitem_icon_bg_20, R.drawable.listitem_icon_bg_21,
			R.drawable.listitem_icon_bg_22, R.drawable.listitem_icon_bg_23 };
	/**
	 * Type codes searched in addListener for mParttype; a match stores its index in selectedIndex
	 * and ends addListener early.
	 */
	private String[] typeCodes = { "FEE01", "FEE02", "FEE03", "FEE04",
			"FEE05", "FEE06", "FEE07", "FEE08", "FEE09", "FEE10", "FEE11",
			"FEE12", "FEE13", "FEE14", "FEE15", "FEE16", "FEE17", "FEE18",
			"FEE19", "FEE26", "FEE29", "FEE33", "FEE00" };

	private HashMap<String, String> headerMap = new HashMap<String, String>();

	private int selectedIndex = 0;
	/**
	 * Record status filter: "1" for the submitted tab and "0" for the unsubmitted one.
	 * getDataFromNet puts it into the R_RECORD_STATUS condition, so it must be set before
	 * onRefresh runs.
	 */
	private String recordStatus = "1";
	/**
	 * Replaced in addListener by today's date in the yyyy.MM.dd pattern.
	 */
	protected String dateString = "2015年1月1日";

	public DanJuListFragment2() {
		super();

	}

	/**
	 * Creates the fragment and hands url and type to initType; callers see it only through the
	 * list contract.
	 */
	public static ArticleListContract<DanJuItem> newInstance(String url,
			String type) {
		DanJuListFragment2 fragment = new DanJuListFragment2();
		fragment.initType(url, type, "x");
		return fragment;
	}

	// 初始化单据类型选择弹出窗口
	private void initPopup() {
		// Needs mContext, so this runs from findView after the base findView.
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupView = inflater.inflate(R.layout.pop_danju_xuanzhe, null);
		typePopup = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// 需要设置一下此参数，点击外边可消失
		typePopup.setBackgroundDrawable(new BitmapDrawable());
		typePopup.setAnimationStyle(-1);
		// 设置点击窗口外边窗口消失
		typePopup.setOutsideTouchable(true);
		// 设置此参数获得焦点，否则无法点击
		typePopup.setFocusable(true);
		// Every button in the popup is routed to this fragment's onClick, which either starts the
		// chosen document or dismisses the popup.
		popupView.findViewById(R.id.btn_close).setOnClickListener(this);
		popupView.findViewById(R.id.item1).setOnClickListener(this);
		popupView.findViewById(R.id.item2).setOnClickListener(this);
		popupView.findViewById(R.id.item3).setOnClickListener(this);
		popupView.findViewById(R.id.item4).setOnClickListener(this);
		popupView.findViewById(R.id.item5).setOnClickListener(this);
		popupView.findViewById(R.id.item6).setOnClickListener(this);
		popupView.findViewById(R.id.pop_close).setOnClickListener(this);
	}

	private void showPopup() {
		// Anchored to the main layout at the top; typePopup is built in findView, so this must not
		// run before findView.
		typePopup.showAtLocation(mMain_layout, Gravity.TOP, 0, 0);
	}

	/**
	 * Fills a recycled or newly inflated row. The status colour comes from ApplyStatusStr first,
	 * and the finance checks below may then override it; the title and mark icon come from the
	 * BILL_TYPE_NAME prefix.
	 */
	public View getItemView(View contertview, DanJuItem entity, int position) {
		View v = contertview;
		if (contertview == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			v = inflater.inflate(R.layout.listitem_yewu_danju, null);
		}
		TextView title = (TextView) v.findViewById(R.id.listitem_title);
		TextView zhuangtai = (TextView) v.findViewById(R.id.listitem_zhuangtai);
		zhuangtai.setText(entity.LastStatusDesc);
		// "20", "10" and "-1" each pick a colour and show the listitem_titlex view; any other
		// value hides that view and leaves the colour as it was.
		if (entity.ApplyStatusStr.equals("20")) {// 通过
			int colorid = getResources().getColor(R.color.shengpi_tongguo);
			zhuangtai.setTextColor(colorid);
			v.findViewById(R.id.listitem_titlex).setVisibility(View.VISIBLE);
		} else if (entity.ApplyStatusStr.equals("10")) {// 等待
			int colorid = getResources().getColor(R.color.shengpi_dengdai);
			zhuangtai.setTextColor(colorid);
			v.findViewById(R.id.listitem_titlex).setVisibility(View.VISIBLE);
		} else if (entity.ApplyStatusStr.equals("-1")) {// 退回
			int colorid = getResources().getColor(R.color.shengpi_tuihui);
			zhuangtai.setTextColor(colorid);
			v.findViewById(R.id.listitem_titlex).setVisibility(View.VISIBLE);
		} else {
			v.findViewById(R.id.listitem_titlex).setVisibility(View.GONE);
		}
		// Runs after the ApplyStatusStr branch, so it wins: an item with ApplyStatusStr "20" and
		// LastStatusDesc 待财务签收 ends up in the waiting colour, not the passed one.
		if(entity.LastStatusDesc.equals("待财务签收")||entity.LastStatusDesc.equals("待财务结算")){
			int colorid = getResources().getColor(R.color.shengpi_dengdai);
			zhuangtai.setTextColor(colorid);
		}
		if(entity.LastStatusDesc.equals("财务审核终止")||entity.LastStatusDesc.equals("财务结算终止")){
			int colorid = getResources().getColor(R.color.shengpi_tuihui);
			zhuangtai.setTextColor(colorid);
		}
		TextView pid = (TextView) v.findViewById(R.id.listitem_code);
		pid.setText(entity.BizCD);
		TextView time = (TextView) v.findViewById(R.id.listitem_date);
		TextView des = (TextView) v.findViewById(R.id.listitem_des);
		ImageView img = (ImageView) v.findViewById(R.id.listitem_icon);
		ImageView tongbuImg = (ImageView) v
				.findViewById(R.id.listitem_tongbu_img);
		// The sync image is hidden for every row.
		tongbuImg.setVisibility(View.GONE);
		time.setText(entity.CreatDateStr);

		des.setText(entity.ExpenseClaimReason);
		int imgID = R.drawable.yewu_mark_1;
		// Checked in this order by prefix; a name matching none of them is shown as a travel
		// expense claim.
		if (entity.BILL_TYPE_NAME.startsWith("T_TravelApplyMst")) {
			title.setText("出差申请单");
			imgID = R.drawable.yewu_mark_1;
		} else if (entity.BILL_TYPE_NAME.startsWith("T_PreCashApplyMst")) {
			title.setText("现金预支单");
			imgID = R.drawable.yewu_mark_2;
		} else if (entity.BILL_TYPE_NAME.startsWith("T_BackCashApplyMst")) {
			title.setText("预支还款单");
			imgID = R.drawable.yewu_mark_4;
		}else if(entity.BILL_TYPE_NAME.startsWith("T_DailyApplyMst")){
			title.setText("日常开支申请单");
			imgID = R.drawable.yewu_mark_5;
		}else if(entity.BILL_TYPE_NAME.startsWith("T_DailyExpenseApplyMst")){
			title.setText("日常费用报销单");
			imgID = R.drawable.yewu_mark_3;
		} else {
			title.setText("出差费用报销单");
			imgID = R.drawable.yewu_mark_6;
		}
		img.setImageResource(imgID);
		return v;
	}

	/**
	 * Opens the tapped document read-only and always returns true, even for a null item, so the
	 * tap counts as handled.
	 */
	public boolean openDanJu(DanJuItem entityData, int position) {
		if (entityData == null) {
			return true;
		}
		Intent ainntent = new Intent();
		if (entityData.R_RECORD_STATUS.equals("1")) {
			TodoItem entity = new TodoItem();
			entity.ApproveName = entityData.BILL_TYPE_NAME;
			entity.R_RECORD_STATUS = entityData.R_RECORD_STATUS;
			entity.BizCD = entityData.BizCD;
			ainntent.setClass(mContext, KaizhiArticleActivity.class);
			ainntent.putExtra("BUNDLE_KEY_PAGE", 106);
			ainntent.putExtra("typemark", "yewu");
			ainntent.putExtra("item", entity);
		} else {
			ainntent.setClass(mContext, KaiDanJuReadActivity.class);
			ainntent.putExtra("BUNDLE_KEY_PAGE", 104);
			ainntent.putExtra("typemark", "yewu");
			ainntent.putExtra("item", entityData);
		}
		ainntent.putExtra("mode", "see");
		String name = entityData.BILL_TYPE_NAME;
		String type;
		String title;
		ainntent.putExtra("biz_type", entityData.BILL_TYPE_NAME);
		// Same prefix order as getItemView, mapped to the type codes used by onClick: 1 travel
		// apply, 2 cash advance, 3 advance repayment, 5 daily apply, 6 daily expense, 4 otherwise.
		// A BizCD starting with "DC" also gives 6 when no earlier prefix matched.
		if (name.startsWith("T_TravelApplyMst")) {
			type = "1";
			title = "出差申请-查看";
		} else if (name.startsWith("T_PreCashApplyMst")) {
			type = "2";
			title = "现金预支-查看";
		} else if (name.startsWith("T_BackCashApplyMst")) {
			type = "3";
			title = "预支还款-查看";
		} else if(name.startsWith("T_DailyApplyMst")){
			type = "5";
			title = "日常开支申请-查看";
		}else if(name.startsWith("T_DailyExpenseApplyMst")||entityData.BizCD.startsWith("DC")){
			type = "6";
			title = "日常费用报销-查看";
		} else {
			type = "4";
			title = "出差费用报销-查看";
		}
		ainntent.putExtra("type", type);
		ainntent.putExtra("title", title);
		startActivity(ainntent);
		return true;
	}

	@Override
	public void addListener() {

		// Base listeners are set first; the long-press listener below is then added to the same
		// list.
		super.addListener();
		// 列表选项长按删除
		mListview
				.setOnItemLongClickListener(new android.widget.AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						try {
							DanJuItem item = (DanJuItem) parent
									.getItemAtPosition(position);
							// Submitted documents cannot be deleted: returning false leaves the
							// long press unconsumed and no dialog appears.
							if (item.R_RECORD_STATUS.equals("1")) {
								return false;
							}
							new AlertDialog.Builder(getActivity())
									.setIcon(null)
									.setMessage("是否删除单据 ")
									.setPositiveButton(
											"是",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// The progress shown here is dismissed in
													// showDeleteResult, whether the request succeeded or
													// not.
													ToastUtil.showProgress(
															getActivity(),
															"删除中...");
													// Passes the row's mobile id and bill type; the
													// request runs off the UI thread and reports back
													// through showDeleteResult.
													new DeleteDanJuTask(
															item.DETAIL_MOBILE_ID,
															item.BILL_TYPE_NAME)
															.execute(new Void[] { null });
												}
											})
									.setNegativeButton(
											"否",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
												}
											}).create().show();

						} catch (Exception e) {
						}

						return true;
					}

				});

		// Overwrites the default dateString with today's date as yyyy.MM.dd.
		dateString = new SimpleDateFormat("yyyy.MM.dd").format(new Date());

		mMain_layout.findViewById(R.id.main_part2_jiyibi).setVisibility(
				View.VISIBLE);
		mMain_layout.findViewById(R.id.main_part2_jiyibi)
				.setOnClickListener(this);
		mMain_layout.findViewById(R.id.title_mark_view_1)
				.setOnClickListener(this);
		mMain_layout.findViewById(R.id.title_mark_view_2)
				.setOnClickListener(this);
		mMain_layout.findViewById(R.id.title_btn_right).setOnClickListener(
				this);
		((TextView) mMain_layout.findViewById(R.id.title_title))
				.setText("业务单据");
		timeView = (TextView) mMain_layout.findViewById(R.id.title_time);
		firstTabView = (TextView) mMain_layout.findViewById(R.id.title_item_1);
		// Tab labels are set here, after findView, so they override the layout text.
		firstTabView.setText("已提交");
		secondTabView = (TextView) mMain_layout.findViewById(R.id.title_item_2);
		secondTabView.setText("未提交");
		mMain_layout.findViewById(R.id.title_back).setOnClickListener(this);

		mPage = (int) DatabaseManager.getInstance().count("listitemfa",
				"ishead='" + recordStatus + "'")
				/ mLength;
		if(mPage==1){
			mPage=0;
		}
		mPage=0;
		// With network, start a DanJuListTask for this part type; when it posts to the handler, a
		// RefreshTask reloads the list.
		if (ToastUtil.isNetworkAvailable(mContext)) {
			DanJuListTask task1 = new DanJuListTask(getActivity(), mParttype,
					new Handler() {

						@Override
						public void handleMessage(Message msg) {
							new RefreshTask().execute(new String[] { "refulsh" });
						}

					});
			task1.start();

		}
		// 查找当前类型在类型列表中的序号，找到后直接返回
		for (int i = 0; i < typeCodes.length; i++) {
			// On a match the method returns, so the delayed initData and the text watcher below
			// are only set up when mParttype is not one of typeCodes.
			if (typeCodes[i].equals(mParttype)) {
				selectedIndex = i;
				return;
			}
		}
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Loads data two seconds later only if nothing has arrived by then, either no Data
				// object or an empty list.
				if (mData == null || mData.list.size() == 0) {
					initData();
				}

			}
		}, 2000);
		timeView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only prints the new text to standard output.
				System.out.println("--" + s.toString());

			}
		});

	}

	@Override
	public boolean dealClick(Entity entity, int position) {
		// The base class hands over a generic Entity; this list holds DanJuItem rows only.
		DanJuItem entityData = (DanJuItem) entity;
		return openDanJu(entityData, position);
	}

	@Override
	public void findView() {

		super.findView();
		// The popup is built before the title views are looked up; showPopup relies on it.
		initPopup();
		// Hidden here; addListener still gives it a click handler that finishes the activity.
		mMain_layout.findViewById(R.id.title_back).setVisibility(View.GONE);
		imageLoader = ImageLoader.getInstance();
		imageCache = ImageOptions.createDisplayOptions();
		yesMarkView = (ImageView) mMain_layout
				.findViewById(R.id.title_mark_yes);
		noMarkView = (ImageView) mMain_layout.findViewById(R.id.title_mark_no);
		markView1 = (ImageView) mMain_layout.findViewById(R.id.title_mark_1);
		markView2 = (ImageView) mMain_layout.findViewById(R.id.title_mark_2);
	}

	@Override
	public Data getDataFromDB(String oldParttype, int page, int length,
			String partTypeString) {
		// Returns null, so loadMore always falls through to getDataFromNet.
		return null;
	}

	/**
	 * Despite the name, reads the local DanJuItem table: rows with the current record status and
	 * user id, paged by page and pagelength. A query error is logged and yields null, which
	 * reFlush reports with message 15 and loadMore with 1002.
	 */
	@Override
	public Data getDataFromNet(String urlString, String makrString, int page,
			int pagelength, boolean isOnlyFromNet, String partType) {
		try {
			// 用户名中的单引号需转义，避免破坏查询条件
			ArrayList<Object> objects = DatabaseManager.getInstance().query("DanJuItem", DanJuItem.class, "R_RECORD_STATUS='" + recordStatus + "' and user='" + String.valueOf(PrefsUtil.getString("usernameid")).replace("'", "''") + "'", page, pagelength);
			if (ShareApplication.debug) {
				System.out.println("数据库查询大小:" + objects.size());
			}
			
			Data data = new Data();
			// A null query result leaves the Data object's default list in place.
			if (objects != null) {
				data.list = objects;
			}
			return data;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public View getListItemview(View convertView, Entity entity, int position) {
		return getItemView(convertView, (DanJuItem) entity, position);
	}

	@Override
	public void initData() {
		super.initData();
	}

	@Override
	public void loadMore() {

		// The page is advanced before loading, so the first loadMore after a refresh asks for page
		// 1.
		mPage++;
		// Snapshot of the current type; a result that arrives after mOldtype changed is dropped
		// instead of shown.
		String mnowtype = mOldtype;
		try {
			Data data = getDataFromDB(mOldtype, mPage, mLength, mParttype);
			// A short or missing page triggers the query; since getDataFromDB returns null here,
			// the else branch is not reached.
			if (data == null || data.list == null
					|| data.list.size() < mLength) {
				data = getDataFromNet(mUrltype, mOldtype, mPage, mLength,
						false, mParttype);
				if (data != null && data.list != null && data.list.size() > 0) {
					if (mOldtype.equals(mnowtype)) {
						mData = data;
						onDataLoadComplete(mData, false);
					}
				} else {
					// No rows: message 1002 goes to the base handler.
					mHandler.sendEmptyMessage(1002);
				}
			} else {
				mData = data;
				mHandler.sendEmptyMessage(1001);
			}
		} catch (Exception e) {
			onDataError(e);
			e.printStackTrace();
		} finally {
			// Cleared on every path so another load can start.
			isloading = false;
		}
	}

	@Override
	public void onClick(View v) {
		// Popup items 1 to 6 open the editor in add mode with a type code and biz_type pair; item3
		// carries type 4 with T_ExpenseApplyMst and item4 carries type 3, matching the codes
		// openDanJu derives.
		switch (v.getId()) {
		case R.id.item1: {
			Intent intent = new Intent();
			intent.setClass(mContext, KaiDanJuReadActivity.class);
			intent.putExtra("type", "1");
			intent.putExtra("mode", "add");
			intent.putExtra("biz_type", "T_TravelApplyMst");
			startActivity(intent);
			if (typePopup != null) {
				typePopup.dismiss();
			}
		}
			break;
		case R.id.item2: {
			Intent intent = new Intent();
			intent.setClass(mContext, KaiDanJuReadActivity.class);
			intent.putExtra("type", "2");
			intent.putExtra("mode", "add");
			intent.putExtra("biz_type", "T_PreCashApplyMst");
			startActivity(intent);
			if (typePopup != null) {
				typePopup.dismiss();
			}
		}
			break;
		case R.id.item3: {
			Intent intent = new Intent();
			intent.setClass(mContext, KaiDanJuReadActivity.class);
			intent.putExtra("type", "4");
			intent.putExtra("mode", "add");
			intent.putExtra("biz_type", "T_ExpenseApplyMst");
			startActivity(intent);
			if (typePopup != null) {
				typePopup.dismiss();
			}
		}
			break;
		case R.id.item4: {
			Intent intent = new Intent();
			intent.setClass(mContext, KaiDanJuReadActivity.class);
			intent.putExtra("type", "3");
			intent.putExtra("mode", "add");
			intent.putExtra("biz_type", "T_BackCashApplyMst");
			startActivity(intent);
			if (typePopup != null) {
				typePopup.dismiss();
			}
		}
			break;
		case R.id.item5: {
			Intent intent = new Intent();
			intent.setClass(mContext, KaiDanJuReadActivity.class);
			intent.putExtra("type", "5");
			intent.putExtra("mode", "add");
			intent.putExtra("biz_type", "T_DailyApplyMst");
			startActivity(intent);
			if (typePopup != null) {
				typePopup.dismiss();
			}
		}
			break;
		case R.id.item6: {
			Intent intent = new Intent();
			intent.setClass(mContext, KaiDanJuReadActivity.class);
			intent.putExtra("type", "6");
			intent.putExtra("mode", "add");
			intent.putExtra("biz_type", "T_DailyExpenseApplyMst");
			startActivity(intent);
			if (typePopup != null) {
				typePopup.dismiss();
			}
		}
			break;
		case R.id.main_part2_jiyibi:
			showPopup();
			break;
		case R.id.btn_close:
			if (typePopup != null) {
				typePopup.dismiss();
			}
			break;
		case R.id.title_back: {
			getActivity().finish();
		}
			break;
		// 搜索按钮
		case R.id.title_btn_right: {
			Intent intent = new Intent();
			intent.setClass(mContext, SearchListActivity.class);
			intent.putExtra("type", "part3");
			startActivity(intent);
		}
			break;
		// Switches to the submitted tab: the highlight colours move to the first tab, recordStatus
		// becomes "1", the current rows are cleared with the loading view shown, and onRefresh
		// queries again with the new filter.
		case R.id.title_mark_view_1: {
			firstTabView.setTextColor(getResources().getColor(
					R.color.banner_color));
			secondTabView
					.setTextColor(getResources().getColor(R.color.huise));
			markView1.setBackgroundColor(getResources().getColor(
					R.color.banner_color));
			markView2.setBackgroundColor(getResources().getColor(
					R.color.huise_e1));
			yesMarkView.setBackgroundResource(R.drawable.second_list_btn_yes_h);
			noMarkView.setBackgroundResource(R.drawable.second_list_btn_no_n);
			// Must change before onRefresh, which reads it through getDataFromNet.
			recordStatus = "1";
			if (mData != null && mData.list.size() != 0) {
				mLoading_nodate.setVisibility(View.GONE);
				mLoading.setVisibility(View.VISIBLE);
				// Cleared in place and the adapter is told, so the other tab's rows vanish before
				// new data arrives.
				mData.list.clear();
			}
			if (mlistAdapter != null) {
				mlistAdapter.notifyDataSetChanged();
			}
			onRefresh();
		}
			break;
		// Mirror of the first tab for unsubmitted documents, with recordStatus "0".
		case R.id.title_mark_view_2: {
			firstTabView
					.setTextColor(getResources().getColor(R.color.huise));
			secondTabView.setTextColor(getResources().getColor(
					R.color.banner_color));
			markView1.setBackgroundColor(getResources().getColor(
					R.color.huise_e1));
			markView2.setBackgroundColor(getResources().getColor(
					R.color.banner_color));
			yesMarkView.setBackgroundResource(R.drawable.second_list_btn_yes_n);
			noMarkView.setBackgroundResource(R.drawable.second_list_btn_no_h);
			recordStatus = "0";
			if (mData != null && mData.list.size() != 0) {
				mLoading_nodate.setVisibility(View.GONE);
				mLoading.setVisibility(View.VISIBLE);
				mData.list.clear();
			}
			if (mlistAdapter != null) {
				mlistAdapter.notifyDataSetChanged();
			}
			onRefresh();
		}
			break;
		case R.id.pop_close: {
			if (typePopup != null) {
				typePopup.dismiss();
			}
		}
			break;
		default:
			break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Set before the base call so that call sees this fragment's list layout.
		layout_id = R.layout.chalv_loadmoresinglerlist;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onRefresh() {
		// A RefreshTask reloads local rows at once; with network a DanJuListTask also runs, and
		// its handler message starts a second RefreshTask. Without network only the local reload
		// happens.
		if (ToastUtil.isNetworkAvailable(mContext)) {
			new RefreshTask().execute(new String[] { "refulsh" });
			DanJuListTask task1 = new DanJuListTask(getActivity(), mParttype,
					new Handler() {

						@Override
						public void handleMessage(Message msg) {
							new RefreshTask().execute(new String[] { "refulsh" });
						}

					});
			task1.start();
		} else {
			new RefreshTask().execute(new String[] { "refulsh" });
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes half a second after every resume, so the list is reloaded each time the
		// fragment returns to the foreground.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				onRefresh();
			}
		}, 500);
	}

	@Override
	public void reFlush() {
		// Type at the start; if it changes during the query, the result is discarded.
		String mnowtype = mOldtype;
		try {
			mPage = (int) DatabaseManager.getInstance().count("listitemfa",
					"show_type='" + mParttype + "'")
					/ mLength;
			// A refresh always reloads from page 0.
			mPage=0;
			// Marks the list as loading; the finally block clears it.
			isloading = true;
			Data data = getDataFromNet(mUrltype, mOldtype, mPage, mLength,
					true, mParttype);
			if (!mOldtype.equals(mnowtype)) {
				return;
			}
			// Non-empty data replaces mData, fills the header and reports a fresh load. An empty
			// list still replaces mData so the old rows are gone, while null data keeps the old
			// mData; both empty cases send message 15.
			if (data != null && data.list != null && data.list.size() > 0) {
				mData = data;
				fillHead();
				onDataLoadComplete(data, true);
			} else {
				if (data != null && data.list != null && data.list.size() == 0) {
					mData = data;
				}
				mHandler.sendEmptyMessage(15);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			// JSON errors send 1007 with text, and messages containing "cannot be converted" or
			// "End of input" are replaced by the data_type_error string resource. Other errors
			// send 1004 with no text.
			if (e instanceof JSONException) {
				msg.what = 1007;
				String msgstr = e.getMessage();
				if (msgstr != null
						&& (msgstr.indexOf("cannot be converted") != -1 || msgstr
								.indexOf("End of input") != -1)) {
					msgstr = mContext.getResources().getString(
							R.string.data_type_error);
				} else {
					msgstr = e.getMessage();
				}
				msg.obj = msgstr;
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
		// Reloads only once an adapter exists.
		if (mlistAdapter != null) {
			mParttype.startsWith("FAV_TAG");
			initData();
		}

	}

	/**
	 * Deletes one document on the server: deleteDanJu runs in the background and returns a result
	 * map, which onPostExecute passes to showDeleteResult on the UI thread.
	 */
	class DeleteDanJuTask extends AsyncTask{
		String detailMobileId = "";
		String bizType = "";
		public DeleteDanJuTask(String detailMobileId,String bizType) {
			this.detailMobileId = detailMobileId;
			this.bizType = bizType;
		}
		/**
		 * Reads LegalUnitCD from the first stored UserItem, or leaves it empty if there is none or
		 * on error. Sends action_type delete with a JSON bizdata of DETAIL_MOBILE_ID and
		 * LegalUnitCD, plus the saved user id, password, device id and biz type. Returns
		 * responseCode and the parsed item, or null on any failure, including an unparsable
		 * response.
		 */
		protected HashMap<String, Object> deleteDanJu(Void... unused) {
			String legalUnitCd = "";
			try {
				ArrayList<Object> list = DatabaseManager.getInstance()
						.query("UserItem", UserItem.class);
				if (list != null && list.size() > 0) {
					UserItem item = (UserItem) list.get(0);
					legalUnitCd = item.other1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			HashMap<String, String> json = new HashMap<String, String>();
			json.put("DETAIL_MOBILE_ID", detailMobileId);
			json.put("LegalUnitCD", legalUnitCd);
			String bizData = new JSONObject(json).toString();
			params.add(new BasicNameValuePair("action_type", "delete"));
			params.add(new BasicNameValuePair("bizdata", bizData));
			// The "" + concatenation turns a null preference into the text null rather than
			// failing.
			params.add(new BasicNameValuePair("uid", ""
					+ PrefsUtil.getString("usernameid")));
			params.add(new BasicNameValuePair("pws", ""
					+ PrefsUtil.getString("usernamepws")));
			params.add(new BasicNameValuePair("biz_type", bizType));
			params.add(new BasicNameValuePair("active_uid", ""
					+ PrefsUtil.getString("usernameudid")));
			HashMap<String, Object> result = new HashMap<String, Object>();
			String resString = "";
			String url = "";
			try {
				url = ApiPaths.uploadBizInfoUrl;
				resString = HttpUtil.post(url, params);
				// 测试删除单据
				if (ShareApplication.debug) {
					System.out.println("删除单据返回:"+resString);
				}
				Listitem listitem = parseResponse(resString);
				result.put("responseCode", listitem.nid);
				result.put("results", listitem);
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return result;
		}

		/**
		 * 解析删除结果：upload_status 为 true 时 nid 为 "1"，否则为 "0"
		 * 
		 * @throws JSONException
		 */
		public Listitem parseResponse(String resString) throws JSONException {
			Listitem listitem = new Listitem();
			// Throws JSONException for non-JSON text; deleteDanJu catches it and returns null.
			JSONObject jsonObject = new JSONObject(resString);
			if (jsonObject.has("upload_status")
					&& jsonObject.getString("upload_status").equals("true")) {
				listitem.nid = "1";
				// upload_message is read only on success; getString throws if it is absent.
				listitem.des = jsonObject.getString("upload_message");
			} else {
				listitem.nid = "0";
				return listitem;
			}

			return listitem;
		}

		/**
		 * Always dismisses the progress first. A null result ends silently, code "1" shows success
		 * and refreshes after 500 ms, and every other code shows the failure toast.
		 */
		protected void showDeleteResult(HashMap<String, Object> resultMap) {
			super.onPostExecute(resultMap);
			ToastUtil.dismissProgress();
			if (resultMap == null) {
				return;
			}
			String callLabel = (String) resultMap.get("responseCode");
			if ("2".equals(callLabel)) {
				// 报错
				ToastUtil.show("删除失败");
				return;
			}
			if ("1".equals(callLabel)) {
				ToastUtil.show("删除成功");
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						onRefresh();
					}
				}, 500);
			} else {
				ToastUtil.show("删除失败");
				return;
			}
		}

		@Override
		protected Object doInBackground(Object... params) {
			// execute is given a Void array, so the raw Object varargs can be cast back to Void[].
			return deleteDanJu((Void[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showDeleteResult((HashMap<String, Object>) result);
		}
		
	}
}
