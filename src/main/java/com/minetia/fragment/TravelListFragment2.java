/*
 * A list screen of travel records read from the local "TravelItem" table, filtered by booking
 * status, the host activity's month filter and the logged-in user. On the first resume it
 * schedules onRefresh, which reloads from the database and, when a network is available, also
 * starts TravelListTask and reloads once more when that task posts to its handler. reFlush loads
 * the first page and loadMore the following ones, and both publish results through mHandler codes
 * or onDataLoadComplete. A tap opens KaizhiArticleActivity with a page code chosen by BIZ_TYPE. A
 * confirmed long press sends a delete request through DeleteTravelTask and at the same moment
 * removes the row from the adapter and from the local table.
 */
package com.minetia.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prefs.PrefsUtil;
import com.minetia.artivleactivity.BaseListFragment;
import com.minetia.bean.TravelItem;
import com.minetia.main.kaizhiliusui.KaizhiArticleActivity;
import com.minetia.part_activiy.SearchListActivity;
import com.minetia.part_asynctask.TravelListTask;
import com.minetia.part_ui.LeftOrRightActivity;
import com.minetia.shunyu.R;
import com.tellevan.app.ShareApplication;
import com.tellevan.util.ToastUtil;
import com.tellevan.dao.ApiPaths;
import com.tellevan.dao.DatabaseManager;
import com.tellevan.dao.HttpUtil;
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

@SuppressLint("ResourceAsColor")
public class TravelListFragment2 extends BaseListFragment implements View.OnClickListener {

	/**
	 * Background delete request for one record; the raw AsyncTask signature is bridged to the
	 * typed helpers by casting in doInBackground and onPostExecute.
	 */
	class DeleteTravelTask extends AsyncTask {
		String bizType = "";
		String detailMobileId = "";

		public DeleteTravelTask(String bizType, String detailMobileId) {
			super();
			this.bizType = bizType;
			this.detailMobileId = detailMobileId;
		}

		/**
		 * nid becomes "1" only when login_status is present and is exactly the string "true", and
		 * active_uid is then copied into des; a missing or other login_status gives "0". Malformed
		 * JSON or a missing active_uid throws, which requestDelete turns into a null result.
		 */
		public Listitem parseResponse(String response) throws JSONException {
			Listitem message = new Listitem();
			JSONObject object = new JSONObject(response);
			if (object.has("login_status") && object.getString("login_status").equals("true")) {
				message.nid = "1";
				message.des = object.getString("active_uid");
			} else {
				message.nid = "0";
			}
			return message;
		}

		/**
		 * Form fields: bizdata is a JSON object holding the single key DETAIL_MOBILE_ID, and the
		 * credentials come from preferences, where appending "" turns a null value into the text
		 * "null". The returned map carries the parsed nid under "responseCode" and the Listitem
		 * under "results"; any exception yields null.
		 */
		protected HashMap<String, Object> requestDelete(Void... params) {
			String responseText = "";
			// 参数1
			List<NameValuePair> paramsc = new ArrayList<NameValuePair>();
			HashMap<String, String> b1 = new HashMap<String, String>();
			b1.put("DETAIL_MOBILE_ID", detailMobileId);
			JSONObject ob1 = new JSONObject(b1);
			// 参数
			paramsc.add(new BasicNameValuePair("action_type", "delete"));
			paramsc.add(new BasicNameValuePair("bizdata", ob1.toString()));
			paramsc.add(new BasicNameValuePair("uid", PrefsUtil.getString("usernameid") + ""));
			paramsc.add(new BasicNameValuePair("pws", PrefsUtil.getString("usernamepws") + ""));
			paramsc.add(new BasicNameValuePair("biz_type", bizType));
			paramsc.add(new BasicNameValuePair("active_uid", PrefsUtil.getString("usernameudid") + ""));

			HashMap<String, Object> result = new HashMap<String, Object>();
			try {
				responseText = HttpUtil.post(ApiPaths.uploadBookInfoClientUrl, paramsc);
				if (ShareApplication.debug)
					System.out.println("用户登录返回:" + responseText);
				Listitem message;
				message = parseResponse(responseText);

				result.put("responseCode", message.nid);
				result.put("results", message);
				return result;
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
				return null;
			} catch (Exception e1) {
				e1.printStackTrace();
				return null;
			}
		}

		/**
		 * Dismisses the progress indicator in every case; a null result stops here, and codes "1"
		 * and "2" take no further action.
		 */
		protected void handleResult(HashMap<String, Object> unused) {
			super.onPostExecute(unused);

			ToastUtil.dismissProgress();

			if (unused == null) {
				return;
			} else if ("2".equals(unused.get("responseCode"))) {

			} else if ("1".equals(unused.get("responseCode"))) {

			}
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return requestDelete((Void[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResult((HashMap<String, Object>) result);
		}
	}

	private String[] titleList = ShareApplication.instance.getResources().getStringArray(R.array.title_list);
	/**
	 * Both arrays hold 23 entries, so an index that is valid for one is valid for the other.
	 */
	private int[] iconResIds = { R.drawable.listitem_icon_bg_1, R.drawable.listitem_icon_bg_2, R.drawable.listitem_icon_bg_3, R.drawable.listitem_icon_bg_4,
			R.drawable.listitem_icon_bg_5, R.drawable.listitem_icon_bg_6, R.drawable.listitem_icon_bg_7, R.drawable.listitem_icon_bg_8, R.drawable.listitem_icon_bg_9,
			R.drawable.listitem_icon_bg_10, R.drawable.listitem_icon_bg_11, R.drawable.listitem_icon_bg_12, R.drawable.listitem_icon_bg_13, R.drawable.listitem_icon_bg_14,
			R.drawable.listitem_icon_bg_15, R.drawable.listitem_icon_bg_16, R.drawable.listitem_icon_bg_17, R.drawable.listitem_icon_bg_18, R.drawable.listitem_icon_bg_19,
			R.drawable.listitem_icon_bg_20, R.drawable.listitem_icon_bg_21, R.drawable.listitem_icon_bg_22, R.drawable.listitem_icon_bg_23 };
	private String[] feeCodes = { "FEE01", "FEE02", "FEE03", "FEE04", "FEE05", "FEE06", "FEE07", "FEE08", "FEE09", "FEE10", "FEE11", "FEE12", "FEE13", "FEE14", "FEE15", "FEE16",
			"FEE17", "FEE18", "FEE19", "FEE26", "FEE29", "FEE33", "FEE00" };

	private HashMap<String, String> extraMap = new HashMap<String, String>();
	private int index = 0;
	private String status = "0";
	/**
	 * Limits the automatic refresh in onResume to the first resume.
	 */
	boolean firstResume = true;
	/**
	 * Indices 0, 1 and 2 are read by BIZ_TYPE, so this resource array needs at least three
	 * entries.
	 */
	String[] travelTitles = ShareApplication.instance.getResources()
			.getStringArray(R.array.travel_title_list);
	protected String startDate = "2015年1月1日";
	/**
	 * Filled in onCreate with the current year and month; in this class it is read only by the
	 * debug query print.
	 */
	String currentMonth = "";

	public static TravelListFragment2 newInstance(String type, String typemark) {
		TravelListFragment2 fagment = new TravelListFragment2();
		fagment.initType(type, typemark,"x");
		return fagment;
	}

	/**
	 * Reuses contentView when given and otherwise inflates the row layout without a parent.
	 * BIZ_TYPE and UPLOAD_TYPE must be non-null, since equals is called on them. For example, a
	 * "PT" item from A to B is titled travelTitles[0] + "-A→B"; "HB" shows only the destination,
	 * and any other type shows only the origin.
	 */
	public View bindItemView(View contentView, TravelItem item, int pos) {

		if (contentView == null) {
			contentView = LayoutInflater.from(mContext).inflate(R.layout.listitem_dbliushui, null);
		}

		TextView title = (TextView) contentView.findViewById(R.id.listitem_title);
		TextView des = (TextView) contentView.findViewById(R.id.listitem_des);
		ImageView mark = (ImageView) contentView.findViewById(R.id.listitem_icon);
		ImageView tongbuMark = (ImageView) contentView.findViewById(R.id.listitem_tongbu_img);

		des.setText(item.CREAT_TIME_STR);
		tongbuMark.setBackgroundResource(item.UPLOAD_TYPE.equals("true") ? R.drawable.listitem_tongbu_h : R.drawable.listitem_tongbu_n);

		if (item.BIZ_TYPE.equals("PT")) {
			title.setText(travelTitles[0] + "-" + item.BIZ_CITY_FROM + "→" + item.BIZ_CITY_TO);
			mark.setBackgroundResource(R.drawable.chalv_mark_img_guonei_hangban);
		} else if (item.BIZ_TYPE.equals("HB")) {
			title.setText(travelTitles[1] + "-" + item.BIZ_CITY_TO);
			mark.setBackgroundResource(R.drawable.chalv_mark_img_guonei_jiudian);
		} else {
			title.setText(travelTitles[2] + "-" + item.BIZ_CITY_FROM);
			mark.setBackgroundResource(R.drawable.chalv_mark_img_huochepiao);
		}
		return contentView;

	}

	/**
	 * The page code 100, 101 or 107 goes into both BUNDLE_KEY_PAGE and position; returning true
	 * reports the click as handled.
	 */
	public boolean openDetail(TravelItem item, int index) {
		Intent it = new Intent();
		it.setClass(mContext, KaizhiArticleActivity.class);
		String title = "";
		if (item.BIZ_TYPE.equals("PT")) {
			title = travelTitles[0];
			it.putExtra("BUNDLE_KEY_PAGE", 100);
			it.putExtra("position", 100);
		} else if (item.BIZ_TYPE.equals("HB")) {
			title = travelTitles[1];
			it.putExtra("BUNDLE_KEY_PAGE", 101);
			it.putExtra("position", 101);
		} else {
			title = travelTitles[2];
			it.putExtra("BUNDLE_KEY_PAGE", 107);
			it.putExtra("position", 107);
		}
		it.putExtra("title", title);
		it.putExtra("type", mParttype);
		it.putExtra("typemark", "liusui");
		it.putExtra("item", item);
		startActivity(it);
		return true;
	}

	@Override
	public void addListener() {
		super.addListener();
		mListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> p, View v, final int pos, long arg3) {
				final TravelItem item = (TravelItem) p.getItemAtPosition(pos);
				// Records whose R_RECORD_STATUS is "1" cannot be deleted; returning true still
				// consumes the long press, so no normal click follows.
				if (item.R_RECORD_STATUS.equals("1"))
					return true;
				new AlertDialog.Builder(getActivity()).setMessage("您确认要删除本条记录吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// doInBackground casts its params to Void[]
						new DeleteTravelTask(item.BIZ_TYPE, item.DETAIL_MOBILE_ID).execute(new Void[] { null });
						// pos counts header rows while the adapter list does not; with one header,
						// pos 3 removes items[2]. The row leaves the list and the table right
						// away, whatever the server later answers.
						mlistAdapter.items.remove(pos - mListview.getHeaderViewsCount());
						mlistAdapter.notifyDataSetChanged();
						DatabaseManager.getInstance().delete("TravelItem", "DETAIL_MOBILE_ID=?", new String[] { item.DETAIL_MOBILE_ID });
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				}).show();
				return true;
			}
		});
	}

	@Override
	public boolean dealClick(Entity e, int position) {
		TravelItem item = (TravelItem) e;
		return openDetail(item, position);
	}

	@Override
	public void findView() {
		super.findView();
	}

	@SuppressWarnings("unchecked")
	@Override
	public Data getDataFromNet(String mUrltype, String type, int page, int length, boolean needReserveOther, String parttype) {
		ArrayList<TravelItem> items;
		Data data;
		try {
			DatabaseManager dm = DatabaseManager.getInstance();
			String timeFilter = ((SearchListActivity) getActivity()).timeFilter;
			// The host activity must be SearchListActivity; any other host throws
			// ClassCastException, which the catch below turns into a null result. timeFilter is
			// matched as a prefix, so a value such as "2015年03月" selects every record whose
			// CREAT_TIME_STR starts with that month. Single quotes in timeFilter and the user id
			// are doubled by quoteLiteral before going into the SQL text.
			items = (ArrayList<TravelItem>) dm.query("TravelItem", TravelItem.class, "BOOK_STATUS in (" + type + ") and CREAT_TIME_STR like '" + quoteLiteral(timeFilter) + "%' and user='"
					+ quoteLiteral(PrefsUtil.getString("usernameid")) + "'", page, length);
			if (ShareApplication.debug) {
				System.out.println("查询语句:" + "BOOK_STATUS in (" + type + ") and CREAT_TIME_STR like '" + currentMonth + "%' and user='" + PrefsUtil.getString("usernameid") + "'");
				System.out.println("数据库查询大小:" + items.size());
			}
			data = new Data();
			// When the query returns null, the Data object is still returned, with its list left
			// unset.
			if (items != null)
				data.list = items;

		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		return data;
	}

	/**
	 * String.valueOf turns null into "null", and each single quote is doubled, so O'Brien becomes
	 * O''Brien.
	 */
	private static String quoteLiteral(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

	@Override
	public View getListItemview(View contentView, Entity rowval, int position) {
		TravelItem item = (TravelItem) rowval;
		return bindItemView(contentView, item, position);
	}

	@Override
	public View getListItemview(View contentView, Object rowval, int position) {
		TravelItem item = (TravelItem) rowval;
		return bindItemView(contentView, item, position);
	}

	@Override
	public void initData() {
		super.initData();
	}

	@Override
	public void loadMore() {
		mPage = mPage + 1;// 页数加1
		Data dataOther = null;
		String type = mOldtype;
		try {
			// 先走本地
			dataOther = getDataFromDB(mOldtype, mPage, mLength, mParttype);
			if (dataOther != null && dataOther.list != null && dataOther.list.size() >= mLength) {
				mData = dataOther;
				mHandler.sendEmptyMessage(1001);
			} else {
				Data data = getDataFromNet(mUrltype, mOldtype, mPage, mLength, false, mParttype);
				if (data == null || data.list == null || data.list.size() <= 0) {
					mHandler.sendEmptyMessage(1002);
				} else {
					// type is a snapshot of mOldtype taken on entry, so a result is dropped if the
					// list type changed during the load.
					if (mOldtype.equals(type))// 现在加载的数据还是以前type类型的数据
					{
						mData = data;
						onDataLoadComplete(mData, false);
					}
				}
			}
		} catch (Exception e) {
			onDataError(e);
			e.printStackTrace();
		} finally {
			isloading = false;
		}

	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onClick(View v) {
		Intent it;
		switch (v.getId()) {
		case R.id.main_part2_jiyibi:
			it = new Intent();
			it.setClass(mContext, KaizhiArticleActivity.class);
			it.putExtra("BUNDLE_KEY_PAGE", 103);
			it.putExtra("position", 103);
			it.putExtra("type", mParttype);
			it.putExtra("title", "差旅预订");
			it.putExtra("typemark", "kaizhi");
			startActivity(it);
			break;

		case R.id.title_back:
			((LeftOrRightActivity) getActivity()).slidingMenu.toggle();
			break;
		case R.id.title_btn_right:
			it = new Intent();
			it.setClass(mContext, SearchListActivity.class);
			it.putExtra("type", "chalv");
			startActivity(it);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentMonth = new SimpleDateFormat("yyyy年MM月").format(new Date());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must be set before the base call so that the base class sees this layout id.
		layout_id = R.layout.list_singlerlist;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onRefresh() {
		if (ToastUtil.isNetworkAvailable(mContext)) {
			new RefreshTask().execute(new String[] { "refulsh" });
			new TravelListTask(getActivity(), mParttype, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					new RefreshTask().execute(new String[] { "refulsh" });
				}
			}).start();
		} else {
			new RefreshTask().execute(new String[] { "refulsh" });
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (firstResume) {
			// The 500 ms delay is posted through mHandler, so onRefresh runs on that handler's
			// thread.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					onRefresh();
				}
			}, 500);
			firstResume = false;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void reFlush() {
		Data data = null;
		String type = mOldtype;
		try {
			long total = DatabaseManager.getInstance().count("listitemfa", "show_type='" + quoteLiteral(mParttype) + "'");
			mPage = (int) total / mLength;
			mPage = 0;
			// isloading stays true for the whole load and is cleared in finally, even on the early
			// return.
			isloading = true;
			data = getDataFromNet(mUrltype, mOldtype, mPage, mLength, true, mParttype);
			if (!mOldtype.equals(type)) {
				return;
			}
			// A non-empty page refills the header and replaces the list. An empty list is stored
			// and reported with code 15, while a null result reports 15 and leaves mData as it
			// was.
			if (data != null && data.list != null && data.list.size() > 0) {
				mData = data;
				fillHead();
				onDataLoadComplete(data, true);
			} else if (data != null && data.list != null && data.list.size() == 0) {
				mData = data;
				mHandler.sendEmptyMessage(15);
			} else {
				mHandler.sendEmptyMessage(15);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			// getDataFromNet catches its own errors, so this catch sees failures from the count
			// query or later steps. JSON errors post 1007 with a message, where texts containing
			// "cannot be converted" or "End of input" are replaced by the data_type_error string;
			// all other errors post 1004.
			if (e instanceof JSONException) {
				msg.what = 1007;
				msg.obj = (e.getMessage() != null && (e.getMessage().indexOf("cannot be converted") != -1 || e.getMessage().indexOf("End of input") != -1) ? mContext.getResources()
						.getString(R.string.data_type_error) : e.getMessage());
				mHandler.sendMessage(msg);
			} else {
				msg.what = 1004;
				mHandler.sendMessage(msg);
			}
			return;
		} finally {
			isloading = false;
		}
	}

	@Override
	public void resumeAction() {
		if (mlistAdapter != null) {
			if (mParttype.startsWith("FAV_TAG")) {
			}
			initData();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

}
