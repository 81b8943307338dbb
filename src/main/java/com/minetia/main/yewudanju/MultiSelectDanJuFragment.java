/*
 * Shows a paged list of bill records fetched from the server, lets the user tick any number of
 * them, and returns the ticked ones to the calling activity. getDataFromNet posts the stored
 * credentials and paging values and hands the parsed DanJuItem rows to the base class. The update
 * method then builds or extends the adapter, and the adapter calls bindView for each row.
 * Selection lives in two maps keyed by DETAIL_MOBILE_ID: checkedStates holds each bound row's tick
 * state and selectedItems holds the ticked items. bindView, toggleItem, the select-all button and
 * update all write to both maps. onCreateView seeds the maps from the "sitem" argument before the
 * base view is built, and the send button packs selectedItems into the activity result.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prefs.PrefsUtil;
import com.minetia.artivleactivity.ArticleListContract;
import com.minetia.artivleactivity.BaseListFragment;
import com.minetia.bean.DanJuItem;
import com.minetia.image.ImageOptions;
import com.minetia.shunyu.R;
import com.tellevan.app.ShareApplication;
import com.tellevan.dao.ApiPaths;
import com.tellevan.dao.HttpUtil;
import com.tellevan.entity.Data;
import com.tellevan.entity.Entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class MultiSelectDanJuFragment extends BaseListFragment implements
		View.OnClickListener {

	public ImageLoader imageLoader;

	public DisplayImageOptions displayOptions;

	private String[] titles;
	private int[] iconBackgrounds;
	private String[] feeCodes;
	private HashMap<String, String> extraMap;
	private int index;
	private String status;
	protected Bundle arguments;

	/**
	 * Passes type and subType to initType with a fixed third value "x". Arguments must be attached
	 * to the returned fragment before its view is created, because initSelection calls
	 * getSerializable on them.
	 */
	public static ArticleListContract<DanJuItem> newInstance(final String type,
															 final String subType) {
		final MultiSelectDanJuFragment mf = new MultiSelectDanJuFragment();
		mf.initType(type, subType, "x");
		return mf;
	}

	/**
	 * Reads string resources through ShareApplication.instance, so that context must be set
	 * before this fragment is created.
	 */
	public MultiSelectDanJuFragment() {
		titles = ShareApplication.instance.getResources().getStringArray(
				R.array.title_list);

		iconBackgrounds = new int[] { R.drawable.listitem_icon_bg_1,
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
				R.drawable.listitem_icon_bg_22, R.drawable.listitem_icon_bg_23, };

		feeCodes = new String[] { "FEE01", "FEE02", "FEE03", "FEE04", "FEE05",
				"FEE06", "FEE07", "FEE08", "FEE09", "FEE10", "FEE11", "FEE12",
				"FEE13", "FEE14", "FEE15", "FEE16", "FEE17", "FEE18", "FEE19",
				"FEE26", "FEE29", "FEE33", "FEE00", };

		extraMap = new HashMap<String, String>();

		index = 0;
		status = "0";
	}

	/**
	 * Fills one list row, reusing the recycled view when one is given; a new row is inflated
	 * without a parent. The title and icon come from the prefix of BILL_TYPE_NAME, which must not
	 * be null. The checkbox both reflects and updates the shared selection maps.
	 */
	public View bindView(View v, final DanJuItem item, int position) {
		if (v == null) {
			v = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_check_liushui, null);
		}
		final TextView textView1 = (TextView) v
				.findViewById(R.id.listitem_title);
		final TextView textView2 = (TextView) v.findViewById(R.id.listitem_des);
		final ImageView imageView = (ImageView) v
				.findViewById(R.id.listitem_icon);
		final View imageView2 = v
				.findViewById(R.id.listitem_tongbu_img);
		// The sync marker in the shared layout is hidden on every bind.
		imageView2.setVisibility(View.GONE);

		textView2.setText(item.CreatDateStr + "  " + item.ExpenseClaimReason);// 申请理由

		int imgId;
		// The prefixes do not overlap, so the order of the tests does not matter. For example,
		// "T_DailyExpenseApplyMst" fails the "T_DailyApplyMst" test because the letter after
		// "Daily" differs. Any name matching none of the five prefixes falls to the last branch.
		if (item.BILL_TYPE_NAME.startsWith("T_TravelApplyMst")) {
			textView1.setText("出差申请单");
			imgId = R.drawable.yewu_mark_1;
		} else if (item.BILL_TYPE_NAME.startsWith("T_PreCashApplyMst")) {
			// 现金预支申请单
			textView1.setText("现金预支单");
			imgId = R.drawable.yewu_mark_2;
		} else if (item.BILL_TYPE_NAME.startsWith("T_BackCashApplyMst")) {
			// 预支还款
			textView1.setText("预支还款单");
			imgId = R.drawable.yewu_mark_4;
		} else if (item.BILL_TYPE_NAME.startsWith("T_DailyApplyMst")) {
			// 日常开支申请
			textView1.setText("日常开支申请单");
			imgId = R.drawable.yewu_mark_5;
		} else if (item.BILL_TYPE_NAME.startsWith("T_DailyExpenseApplyMst")) {
			// 日常费用报销单
			textView1.setText("日常费用报销单");
			imgId = R.drawable.yewu_mark_3;
		} else {
			textView1.setText("出差费用报销单");
			imgId = R.drawable.yewu_mark_6;
		}

		imageView.setImageResource(imgId);

		CheckBox checkbox = (CheckBox) v.findViewById(R.id.checkbox);
		// The listener is replaced before setChecked below, so a state change caused by rebinding
		// is reported against this row's item. Otherwise a recycled row's old listener would
		// update the maps for the item that row showed before.
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					checkedStates.put(item.DETAIL_MOBILE_ID, isChecked);
					selectedItems.put(item.DETAIL_MOBILE_ID, item);
				} else {
					// Only an entry already tracked is removed, so unchecking a row with no stored
					// state leaves both maps unchanged.
					if (checkedStates.get(item.DETAIL_MOBILE_ID) != null) {
						checkedStates.remove(item.DETAIL_MOBILE_ID);
						selectedItems.remove(item.DETAIL_MOBILE_ID);
					}
				}
				// Refreshes the count label after every change; selectedText is assigned in
				// findView, which must have run first.
				selectedText.setText("已选择" + selectedItems.size() + "笔现金预支");
			}

		});

		// An item with no entry yet binds unchecked. Example: after toggleItem stores false for a
		// ticked row, this yields false, and setChecked(false) fires the listener above. That
		// listener finds a non-null entry and drops the item from selectedItems.
		boolean bosChecked = checkedStates.get(item.DETAIL_MOBILE_ID) != null ? checkedStates
				.get(item.DETAIL_MOBILE_ID) : false;
		checkbox.setChecked(bosChecked);
		// Records the state so every bound row has an entry. It also re-adds checked items, which
		// covers rows marked by initSelection, select-all or update.
		checkedStates.put(item.DETAIL_MOBILE_ID, checkbox.isChecked());
		if (checkbox.isChecked()) {

			selectedItems.put(item.DETAIL_MOBILE_ID, item);
		}

		return v;
	}

	List<DanJuItem> items;

	/**
	 * Reads the "sitem" list from the fragment arguments and marks each item as checked and
	 * selected; getArguments() must not return null. A missing or empty list leaves both maps
	 * empty.
	 */
	public void initSelection() {
		arguments = getArguments();
		items = (List<DanJuItem>) arguments.getSerializable("sitem");
		if (items != null && items.size() > 0) {
			for (DanJuItem item : items) {
				checkedStates.put(item.DETAIL_MOBILE_ID, true);
				selectedItems.put(item.DETAIL_MOBILE_ID, item);
			}
		}

	}

	private boolean selectAll = false;
	private HashMap<String, Boolean> checkedStates = new HashMap<String, Boolean>();
	private HashMap<String, DanJuItem> selectedItems = new HashMap<String, DanJuItem>();

	/**
	 * Flips the stored state of the clicked row: missing or false becomes true, and true becomes
	 * false. It does not touch selectedItems directly. Instead, the rebind triggered by
	 * notifyDataSetChanged makes bindView apply the new state to the checkbox, whose listener
	 * updates selectedItems and the count. Always returns true.
	 */
	public boolean toggleItem(DanJuItem item, int position) {

		boolean isChecked = checkedStates.get(item.DETAIL_MOBILE_ID) != null
				&& checkedStates.get(item.DETAIL_MOBILE_ID) ? false : true;

		checkedStates.put(item.DETAIL_MOBILE_ID, isChecked);

		if (mlistAdapter != null) {
			mlistAdapter.notifyDataSetChanged();
		}
		return true;
	}

	private TextView selectedText;

	/**
	 * Routes the select-all, send and back buttons to onClick.
	 */
	@Override
	public void addListener() {
		super.addListener();
		mMain_layout.findViewById(R.id.title_btn_right).setOnClickListener(this);
		mMain_layout.findViewById(R.id.send).setOnClickListener(this);
		mMain_layout.findViewById(R.id.title_back).setOnClickListener(this);
	}

	@Override
	public boolean dealClick(Entity entity, int position) {
		return toggleItem((DanJuItem) entity, position);
	}

	@Override
	public void findView() {
		super.findView();
		imageLoader = ImageLoader.getInstance();
		displayOptions = ImageOptions.createDisplayOptions();
		selectedText = (TextView) mMain_layout
				.findViewById(R.id.listitem_text1);
	}

	/**
	 * No local store is read, so rows come only from getDataFromNet.
	 */
	@Override
	public com.tellevan.entity.Data getDataFromDB(String key, int start, int count,
											  String extraKey) {
		return null;
	}

	/**
	 * Posts the three PrefsUtil values plus page size and number to
	 * ApiPaths.downloadPrecashListUrl, with extramap sent as biz_type. Returns a Data only when
	 * responseCode is "1" and "results" parses to a non-empty list. An empty list, another code, a
	 * missing code or any caught exception gives null.
	 */
	@Override
	public Data getDataFromNet(String key, String classify, int start,
                               int count, boolean clear, String extramap) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("uid", "" + PrefsUtil.getString("usernameid")));
		params.add(new BasicNameValuePair("pws",""+PrefsUtil.getString("usernamepws")));
		params.add(new BasicNameValuePair("active_uid",""+PrefsUtil.getString("usernameudid")));
		params.add(new BasicNameValuePair("page_Size", "" + count));
		params.add(new BasicNameValuePair("page_number", "" + start));
		params.add(new BasicNameValuePair("biz_type", "" + extramap));

		String	result;
		try {
			result = HttpUtil.post(ApiPaths.downloadPrecashListUrl, params);
			// The raw response is printed only while ShareApplication.debug is set.
			if (ShareApplication.debug) {
				System.out.println("可以关联的现金预支单:" + result);
			}
			JSONObject jsonObject = new JSONObject(result);

			if (jsonObject.has("responseCode")) {
				String code = jsonObject.getString("responseCode");
				if (code.equals("1")) {
					List<DanJuItem> items = ExpenseJsonParser
							.parseDanJuItems(jsonObject.getString("results"));

					if (items != null && items.size() > 0) {
						Data resultData = new Data();
						resultData.list = items;
						return resultData;
					}

				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	@Override
	public View getListItemview(View convertView, Entity item, int position) {
		return bindView(convertView, (DanJuItem) item, position);
	}

	/**
	 * Both overloads cast the row to DanJuItem, so the adapter must hold only DanJuItem rows.
	 */
	@Override
	public View getListItemview(View convertView, Object item, int position) {
		return bindView(convertView, (DanJuItem) item, position);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_right:
			// Marks every row already in the adapter and sets selectAll, so that update also marks
			// rows from later pages. Nothing in this class clears the flag afterwards.
			selectAll = true;
			int size = mlistAdapter == null ? 0 : mlistAdapter.items.size();
			for (int i = 0; i < size; i++) {
				DanJuItem item = (DanJuItem) mlistAdapter.items.get(i);
				checkedStates.put(item.DETAIL_MOBILE_ID, true);
				selectedItems.put(item.DETAIL_MOBILE_ID, item);
			}
			if (mlistAdapter != null) {
				mlistAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.title_back:
			getActivity().finish();
			break;
		case R.id.send:
			// Copies the selected items into a list whose order follows HashMap iteration, not the
			// order on screen.
			List<DanJuItem> items = new ArrayList<DanJuItem>();
			for (Map.Entry<String, DanJuItem> entry : selectedItems.entrySet()) {
				String key = entry.getKey();
				DanJuItem item = entry.getValue();
				items.add(item);
			}
			Intent intent = new Intent();
			intent.putExtra("data", (Serializable) items);

			// Returns the list under the "data" extra with result code 12, then closes the host
			// activity.
			getActivity().setResult(12, intent);
			getActivity().finish();
			break;
		// These ids reach a break with no action.
		case R.id.item2:
		case R.id.item3:
		case R.id.item4:

			break;
		default:
			break;
		}
	}

	@Override
	public android.view.View onCreateView(android.view.LayoutInflater inflater,
										  android.view.ViewGroup container, android.os.Bundle savedInstanceState) {

		// The layout id must be set before super.onCreateView runs. initSelection is called first
		// so that preselected items are already in the maps when the first rows bind.
		super.layout_id = R.layout.check_danju_loadmoresinglerlist;
		mPage = 1;
		initSelection();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume schedules a refresh 700 ms later on mHandler, so returning to the screen
		// reloads the list.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				onRefresh();
			}
		}, 700);
	}

	/**
	 * Calls initData only once an adapter exists; before the first load it does nothing.
	 */
	@Override
	public void resumeAction() {
		if (mlistAdapter != null) {
			if (!mParttype.startsWith("FAV_TAG"))
				;
			else {

			}

			initData();
		}
	}

	/**
	 * Hides the loading view and consumes mData: the first page creates the adapter, and later
	 * pages are appended to it. A page shorter than mFooter_limit sends message 1002 and returns
	 * early; a full page sends 1006. Example: with a limit of 10, a page of 7 rows sends 1002. A
	 * null mData only resets the footer.
	 */
	@Override
	public void update() {
		initfooter();
		mLoading.setVisibility(View.GONE);
		if (mData != null) {
			onupdate(mData);
			isloading = false;

			if (mlistAdapter == null) {
				mlistAdapter = new ArticleListContract.ListAdapter(mData.list, mParttype);
				mListview.setAdapter(mlistAdapter);
				if (mData.list.size() < mFooter_limit) {// 如果在第一页返回的数据已经<mFooterLimit显示没有数据
					mHandler.sendEmptyMessage(1002);
					return;

				}

			} else {
				mlistAdapter.addData(mData.list);
				// Rows from later pages are marked here because the loop in onClick only saw the
				// rows loaded at that moment.
				if (selectAll) {
					int size = mData.list.size();
					for (int i = 0; i < size; i++) {
						DanJuItem item = (DanJuItem) mData.list.get(i);
						checkedStates.put(item.DETAIL_MOBILE_ID, true);
						selectedItems.put(item.DETAIL_MOBILE_ID, item);
					}
				}
				if (mData.list.size() < mFooter_limit) {// 如果后续页面返回的数据已经<mFooterLimit显示没有数据
					mHandler.sendEmptyMessage(1002);
					return;

				}
			}
			mHandler.sendEmptyMessage(1006);

		}
	}
}
