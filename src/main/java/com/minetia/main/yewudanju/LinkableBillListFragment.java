/*
 * Shows bills fetched from the server as a single-choice list and returns the chosen one to the
 * calling activity. Rows come from getDataFromNet and are drawn by bindItemView. The choice is
 * held in selectedItems and selectedKeys under the fixed keys "item" and "how"; the row checkbox,
 * a row click and the bills passed in as "sitem" all overwrite it. Pressing send puts the stored
 * item into the result intent with code 11 and finishes the activity. The two header tabs set
 * bizType, empty the list and refresh, and each resume refreshes again after a 700 ms delay.
 */
package com.minetia.main.yewudanju;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.prefs.PrefsUtil;
import com.minetia.artivleactivity.ArticleListContract;
import com.minetia.artivleactivity.BaseListFragment;
import com.minetia.bean.DanJuItem;
import com.minetia.main.kaizhiliusui.KaizhiArticleActivity;
import com.minetia.part_activiy.SearchListActivity;
import com.minetia.shunyu.R;
import com.tellevan.app.ShareApplication;
import com.tellevan.dao.ApiPaths;
import com.tellevan.dao.HttpUtil;
import com.tellevan.entity.Data;
import com.tellevan.entity.Entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 可关联单据
 */
@SuppressLint("ResourceAsColor")
public class LinkableBillListFragment extends BaseListFragment implements
		View.OnClickListener {

	private TextView tabTitle1, tabTitle2;

	private ImageView markYes, markNo;

	private ImageView tabLine1, tabLine2;

	private String[] titles = ShareApplication.instance.getResources().getStringArray(
			R.array.title_list);
	private int[] iconResIds = {R.drawable.listitem_icon_bg_1,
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
			R.drawable.listitem_icon_bg_22, R.drawable.listitem_icon_bg_23};
	private String[] feeCodes = new String[] { "FEE01", "FEE02", "FEE03",
			"FEE04", "FEE05", "FEE06", "FEE07", "FEE08", "FEE09", "FEE10",
			"FEE11", "FEE12", "FEE13", "FEE14", "FEE15", "FEE16", "FEE17",
			"FEE18", "FEE19", "FEE26", "FEE29", "FEE33", "FEE00" };

	private HashMap<String, String> params = new HashMap<String, String>();
	private int pageIndex = 0;
	private String bizType = "0";
	protected Bundle arguments;
	List<DanJuItem> items;
	protected String startDate = "2015年1月1日";

	/**
	 * Builds the fragment through initType with the given tag and type and a fixed third argument.
	 * Arguments must still be set on the instance before it creates its view, because
	 * loadArguments reads them without a null check.
	 */
	public static ArticleListContract<DanJuItem> newInstance(String tag, String type) {
		LinkableBillListFragment instance = new LinkableBillListFragment();
		instance.initType(tag, type, "x");
		return instance;
	}

	/**
	 * Inflates listitem_check_liushui only when no recycled view is given. It then fills the
	 * title, icon and description from the item and sets the checkbox from the stored selection.
	 */
	public View bindItemView(View convertView, final DanJuItem item,
			int position) {
		View view = convertView;
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			view = inflater.inflate(R.layout.listitem_check_liushui, null);
		}

		TextView title = (TextView) view.findViewById(R.id.listitem_title);
		TextView des = (TextView) view.findViewById(R.id.listitem_des);
		ImageView icon = (ImageView) view.findViewById(R.id.listitem_icon);
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
		View tongbu_img = view.findViewById(R.id.listitem_tongbu_img);
        // The sync icon is hidden on every row of this list.
        tongbu_img.setVisibility(View.GONE);
		des.setText(item.CreatDateStr + "  " + item.ExpenseClaimReason);
        int tag;
		// The title and mark drawable are picked by the prefix of BILL_TYPE_NAME, tested in this
		// order. A name matching none of the five prefixes falls to the last branch, so
		// "T_BackCashApplyMst01" gets mark 4 while any unrelated name gets mark 6 and the travel
		// expense title.
		if (item.BILL_TYPE_NAME.startsWith("T_TravelApplyMst")) {
			title.setText("出差申请单");
            tag = R.drawable.yewu_mark_1;
		} else if (item.BILL_TYPE_NAME.startsWith("T_PreCashApplyMst")) {
			title.setText("现金预支单");
            tag = R.drawable.yewu_mark_2;
		} else if (item.BILL_TYPE_NAME.startsWith("T_BackCashApplyMst")) {
			title.setText("预支还款单");
            tag = R.drawable.yewu_mark_4;
		} else if (item.BILL_TYPE_NAME.startsWith("T_DailyApplyMst")) {
			title.setText("日常开支申请单");
            tag = R.drawable.yewu_mark_5;
		} else if (item.BILL_TYPE_NAME.startsWith("T_DailyExpenseApplyMst")) {
			title.setText("日常费用报销单");
            tag = R.drawable.yewu_mark_3;
		} else {
			title.setText("出差费用报销单");
            tag = R.drawable.yewu_mark_6;
		}
		icon.setImageResource(tag);

		// While checkAllPending is set, each bound row is ticked, and the flag is cleared once the
		// row at the last list position has been bound.
		if (checkAllPending) {
			checkBox.setChecked(true);
			if (position == mData.list.size() - 1) {
				checkAllPending = false;
			}
		}

		// Checking a box makes it the only selection: both maps are emptied, this row's item and
		// DETAIL_MOBILE_ID are stored, and the adapter redraws so other rows lose their tick.
		// Unchecking changes nothing stored.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					selectedItems.clear();
					selectedKeys.clear();
					selectedItems.put("item", item);
					selectedKeys.put("how", item.DETAIL_MOBILE_ID);
					mlistAdapter.notifyDataSetChanged();
				}
			}
		});

		// The final tick comes from the stored key alone, so a recycled view shows checked only
		// when its item's DETAIL_MOBILE_ID equals the value under "how". The null test keeps an
		// empty selection from matching any row.
		if (selectedKeys.get("how") != null
				&& selectedKeys.get("how").equals(item.DETAIL_MOBILE_ID)) {
			checkBox.setChecked(true);
		} else {
			checkBox.setChecked(false);
		}
		return view;
	}

	private boolean checkAllPending = false;
	/**
	 * Holds at most one bill, always under the key "item"; the send button reads it from here.
	 */
	private HashMap<String, DanJuItem> selectedItems = new HashMap<String, DanJuItem>();
	/**
	 * Holds the DETAIL_MOBILE_ID of the selected bill under the single key "how", which
	 * bindItemView compares against each row.
	 */
	private HashMap<String, String> selectedKeys = new HashMap<String, String>();

	/**
	 * Reads the bills already linked from the "sitem" argument. With several items, the last one's
	 * id becomes the checked key. The items are stored under "item", where send reads them, so the
	 * last one is kept.
	 */
	public void loadArguments() {
		// getArguments must return a bundle here, since the next line calls getSerializable on it
		// unchecked.
		arguments = getArguments();
		items = (List<DanJuItem>) arguments.getSerializable("sitem");
		if (items != null && items.size() > 0) {
			for (DanJuItem ii : items) {
				selectedKeys.put("how", ii.DETAIL_MOBILE_ID);
				selectedItems.put("item", ii);
			}
		}
	}

	/**
	 * Applies the same single-choice rule as the row checkbox. The adapter check lets this run
	 * before the list adapter exists, and the method always returns true.
	 */
	public boolean onItemSelected(DanJuItem item, int position) {
		selectedItems.clear();
		selectedKeys.clear();
		selectedItems.put("item", item);
		selectedKeys.put("how", item.DETAIL_MOBILE_ID);
		if (mlistAdapter != null) {
			mlistAdapter.notifyDataSetChanged();
		}
		return true;
	}

	@Override
	public void addListener() {
		super.addListener();
		// Hides the jiyibi button and routes the title's right and back buttons to onClick.
		mMain_layout.findViewById(R.id.main_part2_jiyibi).setVisibility(View.GONE);
		mMain_layout.findViewById(R.id.title_btn_right).setOnClickListener(
				this);
		mMain_layout.findViewById(R.id.title_back).setOnClickListener(this);
	}

	@Override
	public boolean dealClick(Entity item, int position) {
		// Row clicks go through onItemSelected; the cast assumes each entity in this list is a
		// DanJuItem.
		return onItemSelected((DanJuItem) item, position);
	}

	@Override
	public void findView() {
		super.findView();

		markYes = (ImageView) mMain_layout.findViewById(R.id.title_mark_yes);
		markNo = (ImageView) mMain_layout.findViewById(R.id.title_mark_no);

		tabLine1 = (ImageView) mMain_layout.findViewById(R.id.title_mark_1);
		tabLine2 = (ImageView) mMain_layout.findViewById(R.id.title_mark_2);

		// The send button returns whatever selectedItems holds at the moment it is pressed.
		mMain_layout.findViewById(R.id.send).setOnClickListener(this);
		((TextView) mMain_layout.findViewById(R.id.title_text))
				.setText("选择要关联的日常开支申请单");
		((TextView) mMain_layout.findViewById(R.id.title_text))
				.setText("已选择要关联的日常开支申请单");

	}

	@Override
	public Data getDataFromDB(String currentUserName, int page, int pageSize,
			String param) {
		// Returns null, so no rows are read from a local store by this list.
		return null;
	}

	@Override
	public Data getDataFromNet(String currentUserName, String url, int page,
			int pageSize, boolean isRefresh, String type) {
		// The post body carries the stored user id, password and device id from PrefsUtil, plus
		// the paging values and the type argument as biz_type.
		List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
		postParams.add(new BasicNameValuePair("uid", ""
				+ PrefsUtil.getString("usernameid")));
		postParams.add(new BasicNameValuePair("pws", ""
				+ PrefsUtil.getString("usernamepws")));
		postParams.add(new BasicNameValuePair("active_uid", ""
				+ PrefsUtil.getString("usernameudid")));
		postParams.add(new BasicNameValuePair("page_Size", "" + pageSize));
		postParams.add(new BasicNameValuePair("page_number", "" + page));
		postParams.add(new BasicNameValuePair("biz_type", "" + type));

		try {
			String json = HttpUtil.post(ApiPaths.downloadTravelListV2Url,
					postParams);
			if (ShareApplication.debug) {
				System.out.println("可以关联的出差申请单:" + json);
			}
			JSONObject ret = new JSONObject(json);
			// Success is the string responseCode "1". Any other code, a missing code, an empty
			// parsed list or an exception (printed) all end at the null return below.
			if (ret.has("responseCode")
					&& ret.getString("responseCode").equals("1")) {
				String rettext2 = ret.getString("results");
				// This local list shadows the items field, so the preselected bills read from the
				// arguments are left untouched.
				List<DanJuItem> items = ExpenseJsonParser
						.parseDanJuItems(rettext2);
				if (items != null && items.size() > 0) {
					Data mdata = new Data();
					mdata.list = items;
					return mdata;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public View getListItemview(View view, Entity item, int position) {
		return bindItemView(view, (DanJuItem) item, position);
	}

	@Override
	public void initData() {
		super.initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_btn_right :
				// Opens SearchListActivity with the type "chalv".
				Intent intent = new Intent();
				intent.setClass(mContext, SearchListActivity.class);
				intent.putExtra("type", "chalv");
				startActivity(intent);
				break;

			case R.id.title_back :
				getActivity().finish();
				break;
			case R.id.main_part2_jiyibi :
				// Opens KaizhiArticleActivity at page and position 103, passing mParttype as the
				// type and "kaizhi" as the mark.
				intent = new Intent();
				intent.setClass(mContext, KaizhiArticleActivity.class);
				intent.putExtra("BUNDLE_KEY_PAGE", 103);
				intent.putExtra("position", 103);
				intent.putExtra("type", mParttype);
				intent.putExtra("typemark", "kaizhi");
				startActivity(intent);
				break;
			case R.id.title_mark_view_1 :
				// The first tab highlights its own title and underline, greys the other and sets
				// bizType to "0". A non-empty list is cleared with the loading view shown before
				// the refresh.
				tabTitle1.setTextColor(getResources().getColor(R.color.banner_color));
				tabTitle2.setTextColor(getResources().getColor(R.color.huise));
				tabLine1.setBackgroundColor(getResources().getColor(R.color.banner_color));
				tabLine2.setBackgroundColor(getResources().getColor(R.color.huise_e1));
				markYes.setBackgroundResource(R.drawable.second_list_btn_yes_h);
				markNo.setBackgroundResource(R.drawable.second_list_btn_no_n);
				bizType = "0";
				if (null != mData) {
					if (0 != mData.list.size()) {
						mLoading_nodate.setVisibility(View.GONE);
						mLoading.setVisibility(View.VISIBLE);
						mData.list.clear();
					}
				}
				// onRefresh runs whether or not the adapter exists; when it does, the redraw first
				// shows the emptied list.
				if (mlistAdapter != null) {
					mlistAdapter.notifyDataSetChanged();
					onRefresh();
				} else {
					onRefresh();
				}
				break;
			case R.id.title_mark_view_2 :
				// Mirror of the first tab, with the highlight swapped and bizType set to "1".
				tabTitle1.setTextColor(getResources().getColor(R.color.huise));
				tabTitle2.setTextColor(getResources().getColor(R.color.banner_color));
				tabLine1.setBackgroundColor(getResources().getColor(R.color.huise_e1));
				tabLine2.setBackgroundColor(getResources().getColor(R.color.banner_color));
				markYes.setBackgroundResource(R.drawable.second_list_btn_yes_n);
				markNo.setBackgroundResource(R.drawable.second_list_btn_no_h);
				bizType = "1";
				if (mData != null) {
					if (mData.list.size() != 0) {
						mLoading_nodate.setVisibility(View.GONE);
						mLoading.setVisibility(View.VISIBLE);
						mData.list.clear();
					}
				}
				if (mlistAdapter != null) {
					mlistAdapter.notifyDataSetChanged();
					onRefresh();
				} else {
					onRefresh();
				}
				break;
			case R.id.send :
				// With nothing selected, get returns null and the result carries a null "data"
				// extra. The caller receives result code 11 either way.
				DanJuItem item = selectedItems.get("item");
				Intent data = new Intent();
				data.putExtra("data", item);
				getActivity().setResult(11, data);
				getActivity().finish();
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout and first page are set and the arguments read before the base view is built.
		// Preselected bills therefore already tick their rows on the first bind.
		layout_id = R.layout.check_chalv_loadmoresinglerlist;
		super.mPage = 1;
		loadArguments();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume schedules a refresh on mHandler 700 ms later, so coming back from another
		// screen reloads the list.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onRefresh();
			}
		}, 700);
	}

	@Override
	public void resumeAction() {
		// Re-runs initData only once the list adapter exists.
		if (mlistAdapter != null) {
			mParttype.startsWith("FAV_TAG");
			initData();
		}
	}

	@Override
	public View getListItemview(View convertView, Object item, int position) {
		// Untyped overload of the row binder; it casts and delegates like the Entity one.
		return bindItemView(convertView, (DanJuItem) item, position);
	}

}
