/*
 * Shows the same paged bill list as the multi-select screen but keeps at most one chosen item,
 * which it returns to the calling activity. getDataFromNet loads pages and bindView draws each
 * row. The pick is held in selectedItems under the key "item", and its DETAIL_MOBILE_ID is held in
 * selectedIds under "how". A row click (dealClick to selectSingle) or ticking a checkbox clears
 * both maps, stores the new pick and rebinds the list, so only the row whose ID equals "how" shows
 * checked. onCreateView seeds the maps from the "sitem" argument, and the send button returns the
 * values of selectedItems.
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
public class SingleSelectDanJuFragment extends BaseListFragment implements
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
	 * before the view is created, because initSelection reads them without a null check.
	 */
	public static ArticleListContract<DanJuItem> newInstance(final String type,
			final String subType) {
		final SingleSelectDanJuFragment mf = new SingleSelectDanJuFragment();
		mf.initType(type, subType, "x");
		return mf;
	}

	/**
	 * Reads title_list through ShareApplication.instance, which must already be set when the
	 * fragment is constructed.
	 */
	public SingleSelectDanJuFragment() {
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
	 * Reuses or inflates the row, then sets the title and icon from the BILL_TYPE_NAME prefix.
	 * Names matching none of the five prefixes get the last branch. The checkbox state is derived
	 * only from the "how" entry.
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
		// The sync marker is hidden on every bind.
		imageView2.setVisibility(View.GONE);

		textView2.setText(item.CreatDateStr + "  " + item.ExpenseClaimReason);

		int imgId;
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
		// While selectAll is set, each bound row is ticked, and the flag clears once the last
		// index of mData.list binds. Example: with 15 rows, binding position 14 resets it. This
		// tick happens before the new listener is attached and is then overridden by the "how"
		// check below.
		if (selectAll) {
			checkbox.setChecked(true);
			if (position == mData.list.size() - 1)
				selectAll = false;
		}
		// Only a tick acts: it replaces the single pick with this item and rebinds, so the
		// previously picked row unticks. Unticking is ignored, so the pick stays until another row
		// is chosen.
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {

					selectedItems.clear();
					selectedIds.clear();

					selectedItems.put("item", item);
					selectedIds.put("how", item.DETAIL_MOBILE_ID);

					mlistAdapter.notifyDataSetChanged();
				}

			}

		});

		// The box is set from the stored ID after the listener is attached. Ticking the stored row
		// therefore fires the listener, which re-stores the same item.
		if (selectedIds.get("how") != null
				&& selectedIds.get("how").equals(item.DETAIL_MOBILE_ID))
			checkbox.setChecked(true);
		else
			checkbox.setChecked(false);
		return v;
	}

	List<DanJuItem> items;

	/**
	 * Copies the "sitem" list into the maps; getArguments() must not return null. With several
	 * items, "how" ends up holding the last item's ID. Meanwhile selectedItems keeps every item
	 * keyed by its ID until the next pick clears them.
	 */
	public void initSelection() {
		arguments = getArguments();
		items = (List<DanJuItem>) arguments.getSerializable("sitem");
		if (items != null && items.size() > 0) {
			for (DanJuItem item : items) {
				selectedIds.put("how", item.DETAIL_MOBILE_ID);
				selectedItems.put(item.DETAIL_MOBILE_ID, item);
			}
		}

	}

	private boolean selectAll = false;
	private HashMap<String, DanJuItem> selectedItems = new HashMap<String, DanJuItem>();
	/**
	 * Holds the picked ID under the single key "how"; bindView compares each row's
	 * DETAIL_MOBILE_ID against it.
	 */
	private HashMap<String, String> selectedIds = new HashMap<String, String>();

	/**
	 * Makes the clicked item the only pick and rebinds the visible rows. Clicking the row that is
	 * already picked keeps it picked. Always returns true.
	 */
	public boolean selectSingle(DanJuItem item, int position) {

		selectedItems.clear();
		selectedIds.clear();

		selectedItems.put("item", item);
		selectedIds.put("how", item.DETAIL_MOBILE_ID);

		if (mlistAdapter != null) {
			mlistAdapter.notifyDataSetChanged();
		}
		return true;
	}

	private TextView selectedText;

	@Override
	public void addListener() {
		super.addListener();
		mMain_layout.findViewById(R.id.title_btn_right).setOnClickListener(this);
		mMain_layout.findViewById(R.id.send).setOnClickListener(this);
		mMain_layout.findViewById(R.id.title_back).setOnClickListener(this);
	}

	@Override
	public boolean dealClick(Entity entity, int position) {
		return selectSingle((DanJuItem) entity, position);
	}

	@Override
	public void findView() {
		super.findView();
		imageLoader = ImageLoader.getInstance();
		displayOptions = ImageOptions.createDisplayOptions();
		selectedText = (TextView) mMain_layout
				.findViewById(R.id.listitem_text1);
		// The select-all button is hidden on this screen.
		mMain_layout.findViewById(R.id.title_btn_right).setVisibility(View.GONE);
	}

	@Override
	public com.tellevan.entity.Data getDataFromDB(String key, int start, int count,
			String extraKey) {
		return null;
	}

	/**
	 * Posts the three PrefsUtil values and the paging fields to ApiPaths.downloadPrecashListUrl,
	 * with extramap sent as biz_type. Yields a Data only for responseCode "1" with a non-empty
	 * "results" list, and null otherwise, including after a caught exception.
	 */
	@Override
	public Data getDataFromNet(String key, String classify, int start,
			int count, boolean clear, String extramap) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("uid", ""+com.prefs.PrefsUtil.getString("usernameid")));
		params.add(new BasicNameValuePair("pws",""+com.prefs.PrefsUtil.getString("usernamepws")));
		params.add(new BasicNameValuePair("active_uid",""+com.prefs.PrefsUtil.getString("usernameudid")));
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
			// Only sets the flag that bindView reads on the next rebind; findView hides this
			// button.
			selectAll = true;
			if (mlistAdapter != null) {
				mlistAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.title_back:
			getActivity().finish();
			break;
		case R.id.send:
			// Collects the values of selectedItems. That is one item after a pick, or every
			// preselected item if no pick was made.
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
		// so the stored pick is in place before any row binds.
		super.layout_id = R.layout.check_danju_loadmoresinglerlist;
		mPage = 1;
		initSelection();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume schedules a refresh 700 ms later on mHandler, so the list reloads on return.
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

}
