/*
 * Shows the current user's travel records as a paged list, reading each page from the local
 * DatabaseManager table "TravelItem" filtered by booking status and the stored user id.
 * getDataFromNet runs that page query and serves reFlush, which reloads from page 0, and loadMore,
 * which first tries getDataFromDB and then falls back to it; results reach onDataLoadComplete or a
 * message on mHandler. Rows are drawn by BIZ_TYPE (PT, HB, anything else), and a tap opens
 * KaizhiArticleActivity. A confirmed long press removes the record from the adapter and the local
 * table and sends DeleteTravelTask to the server. onRefresh starts a RefreshTask, and when the
 * network is available it also starts a TravelListTask whose handler runs another RefreshTask.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.minetia.artivleactivity.ArticleListContract;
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
import com.prefs.PrefsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName TravelListFragment
 * @Description 差旅流水列表：从本地数据库分页读取行程记录，长按可删除记录
 */
@SuppressLint("ResourceAsColor")
public class TravelListFragment extends BaseListFragment implements
		View.OnClickListener {
	private String[] titleList = ShareApplication.instance.getResources()
			.getStringArray(R.array.title_list);
	// 背景色
	private int[] iconBackgrounds = { R.drawable.listitem_icon_bg_1,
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
	// feeCodes
	private String[] feeCodes = { "FEE01", "FEE02", "FEE03", "FEE04", "FEE05",
			"FEE06", "FEE07", "FEE08", "FEE09", "FEE10", "FEE11", "FEE12",
			"FEE13", "FEE14", "FEE15", "FEE16", "FEE17", "FEE18", "FEE19",
			"FEE26", "FEE29", "FEE33", "FEE00" };
	private HashMap<String, String> cache = new HashMap<String, String>();
	private int pageIndex = 0;
	private String currentState = "0";
	/**
	 * Cleared on the first onResume so that only later resumes schedule the delayed onRefresh.
	 */
	boolean firstResume = true;
	/**
	 * Indices 0, 1 and 2 are the labels for PT, HB and every other BIZ_TYPE in bindItemView and
	 * openItemDetail, so the resource needs at least three entries.
	 */
	String travelTitles[] = ShareApplication.instance.getResources().getStringArray(
			R.array.travel_title_list);
	protected String defaultDate = "2015年1月1日";

	/**
	 * 获取实例对象
	 * 
	 * @param urltype
	 * @param type
	 * @return
	 */
	public static ArticleListContract<TravelItem> newInstance(String urltype,
			String type) {
		TravelListFragment f = new TravelListFragment();
		f.initType(urltype, type, "x");
		return f;
	}

	/**
	 * 绑定清单列表弄得视图
	 * 
	 * @param convertView
	 * @param entity
	 * @param position
	 * @return
	 */
	public View bindItemView(View convertView, TravelItem entity, int position) {
		// A recycled row is reused as is and a new one is inflated only when convertView is null;
		// the child views are looked up again on every call because no holder is attached.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.listitem_dbliushui, null);
		}
		TextView title = (TextView) convertView
				.findViewById(R.id.listitem_title);
		// 描述
		TextView des = (TextView) convertView.findViewById(R.id.listitem_des);
		// icon
		ImageView iv = (ImageView) convertView.findViewById(R.id.listitem_icon);
		des.setText(entity.CREAT_TIME_STR);
		ImageView tongbuImg = (ImageView) convertView
				.findViewById(R.id.listitem_tongbu_img);
		// The "_h" upload marker is shown only when UPLOAD_TYPE is exactly the string "true",
		// otherwise "_n"; UPLOAD_TYPE and BIZ_TYPE must be non-null here.
		tongbuImg
				.setBackgroundResource(entity.UPLOAD_TYPE.equals("true") ? R.drawable.listitem_tongbu_h
						: R.drawable.listitem_tongbu_n);
		// Example: BIZ_TYPE "PT" with cities A and B gives travelTitles[0] + "-A→B"; "HB" shows
		// only the destination city; any other code takes the third label with the from→to pair.
		if (entity.BIZ_TYPE.equals("PT")) {
			title.setText(travelTitles[0] + "-" + entity.BIZ_CITY_FROM + "→"
					+ entity.BIZ_CITY_TO);
			iv.setBackgroundResource(R.drawable.chalv_mark_img_guonei_hangban);
		} else if (entity.BIZ_TYPE.equals("HB")) {
			title.setText(travelTitles[1] + "-" + entity.BIZ_CITY_TO);
			iv.setBackgroundResource(R.drawable.chalv_mark_img_guonei_jiudian);
		} else {
			title.setText(travelTitles[2] + "-" + entity.BIZ_CITY_FROM + "→"
					+ entity.BIZ_CITY_TO);
			iv.setBackgroundResource(R.drawable.chalv_mark_img_huochepiao);
		}
		return convertView;
	}

	/**
	 * Picks page code 100, 101 or 107 for PT, HB or any other type and puts the same value under
	 * both BUNDLE_KEY_PAGE and position. The whole record goes in as "item", so TravelItem must be
	 * Serializable or Parcelable for putExtra to accept it. It always returns true.
	 */
	public boolean openItemDetail(TravelItem clientinfo, int position) {
		Intent intent = new Intent();
		intent.setClass(mContext, KaizhiArticleActivity.class);
		String title = "";
		if (clientinfo.BIZ_TYPE.equals("PT")) {
			intent.putExtra("BUNDLE_KEY_PAGE", 100);
			intent.putExtra("position", 100);
			title = travelTitles[0];
		} else if (clientinfo.BIZ_TYPE.equals("HB")) {
			intent.putExtra("BUNDLE_KEY_PAGE", 101);
			intent.putExtra("position", 101);
			title = travelTitles[1];
		} else {
			intent.putExtra("BUNDLE_KEY_PAGE", 107);
			intent.putExtra("position", 107);
			title = travelTitles[2];
		}
		intent.putExtra("title", title);
		intent.putExtra("type", mParttype);
		// The booking button in onClick opens the same activity with page 103 and typemark
		// "kaizhi" instead.
		intent.putExtra("typemark", "liusui");
		intent.putExtra("item", clientinfo);
		startActivity(intent);
		return true;
	}

	/**
	 * 添加监听事件
	 */
	@Override
	public void addListener() {
		// The base listeners are installed first; the long-click listener below is added on top of
		// them.
		super.addListener();
		mListview
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, final int position, long id) {
						final TravelItem outFile = (TravelItem) parent
								.getItemAtPosition(position);
						// Records whose R_RECORD_STATUS is "1" cannot be deleted: returning true
						// consumes the long press, so no dialog appears and no ordinary click
						// follows.
						if (outFile.R_RECORD_STATUS.equals("1")) {
							return true;
						}
						new AlertDialog.Builder(getActivity())
								.setMessage("您确认要删除本条记录吗？")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// The server delete runs asynchronously, and the
												// list entry and local row are removed straight
												// away, without waiting for the reply.
												DeleteTravelTask task = new DeleteTravelTask(
														outFile.BIZ_TYPE,
														outFile.DETAIL_MOBILE_ID);
												// An actual Void[] array is passed, so the varargs
												// parameter keeps that runtime type and the (Void[])
												// cast in doInBackground succeeds.
												task.execute(new Void[] { (Void) null });
												// ListView positions count header views, so the
												// adapter index is found by subtracting them.
												// Example: with one header, a long press at position
												// 3 removes items[2].
												mlistAdapter.items.remove(position
														- mListview.getHeaderViewsCount());
												mlistAdapter
														.notifyDataSetChanged();
												// Deletes by DETAIL_MOBILE_ID, so every local row
												// sharing that id is removed.
												DatabaseManager.getInstance().delete(
														"TravelItem",
														"DETAIL_MOBILE_ID=?",
														new String[] { outFile.DETAIL_MOBILE_ID });
												// 删除
											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										}).show();
						return true;
					}

				});
	}

	@Override
	public boolean dealClick(Entity item, int position) {
		// The cast assumes that every adapter item is a TravelItem.
		return openItemDetail((TravelItem) item, position);
	}

	@Override
	public void findView() {
		super.findView();
	}

	@Override
	public Data getDataFromNet(String laburl, String oldtype, int pageIndex,
			int pageSize, boolean doFlush, String showtype) {
		try {
			// 数据实际从本地数据库分页读取
			DatabaseManager bank = DatabaseManager.getInstance();
			// 该消息属于此用户
			String userName = PrefsUtil.getString("usernameid");
			// oldtype is inserted verbatim inside IN (...), so it must already be a
			// comma-separated list of SQL literals. Example: "'1','2'" gives BOOK_STATUS in
			// ('1','2'). pageIndex and pageSize are passed straight to query.
			ArrayList arrayList = bank.query(
					"TravelItem",
					TravelItem.class,
					"BOOK_STATUS in (" + oldtype + ") and user='" + userName
							+ "'", pageIndex, pageSize);
			if (ShareApplication.debug) {
				System.out.println("数据库查询大小:" + arrayList.size() + oldtype
						+ "=-" + pageIndex + "==" + pageSize);
				System.out.println("数据库查询查询类型:" + arrayList.size() + oldtype
						+ "=-" + pageIndex + "==" + pageSize);
			}
			// If query returns null, the Data keeps its default list; any exception ends in null,
			// which both callers treat as no data.
			Data data = new Data();
			if (arrayList != null) {
				data.list = arrayList;
			}
			return data;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public View getListItemview(View contertView, Entity item, int position) {
		return bindItemView(contertView, (TravelItem) item, position);
	}

	@Override
	public View getListItemview(View contertView, Object item, int position) {
		return bindItemView(contertView, (TravelItem) item, position);
	}

	@Override
	public void initData() {
		super.initData();
	}

	@Override
	public void loadMore() {
		// mPage advances before the fetch and stays advanced whatever the outcome.
		mPage++;
		String currentType = this.mOldtype;
		try {
			Data data = getDataFromDB(mOldtype, mPage, mLength, mParttype);
			// A full page from getDataFromDB (size >= mLength) is taken as is and announced with
			// message 1001. A shorter or empty result falls back to the table query. Example: with
			// mLength 10, a result of 7 rows goes to getDataFromNet.
			if (data != null && data.list != null
					&& data.list.size() >= mLength) {
				this.mData = data;
				mHandler.sendEmptyMessage(1001);
				return;
			} else {
				data = getDataFromNet(mUrltype, mOldtype, mPage, mLength, false,
						mParttype);
			}
			// A non-empty page is passed on with the refresh flag false; a null or empty result
			// sends message 1002.
			if (data != null && data.list != null && data.list.size() > 0) {
				if (mOldtype.equals(currentType)) {
					this.mData = data;
					this.onDataLoadComplete(mData, false);
				}
			} else {
				mHandler.sendEmptyMessage(1002);
			}

		} catch (Exception e) {
			onDataError(e);
			e.printStackTrace();
		} finally {
			// Clearing the flag in finally lets another loadMore start even after an exception.
			isloading = false;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.title_back:
			// 菜单按钮（左1按钮）
			((LeftOrRightActivity) getActivity()).slidingMenu.toggle();
			break;
		case R.id.main_part2_jiyibi:
			// 差旅预订
			intent = new Intent();
			intent.setClass(mContext, KaizhiArticleActivity.class);
			intent.putExtra("BUNDLE_KEY_PAGE", 103);
			intent.putExtra("position", 103);
			intent.putExtra("type", mParttype);
			intent.putExtra("title", "差旅预订");
			intent.putExtra("typemark", "kaizhi");
			startActivity(intent);
			break;
		case R.id.title_btn_right:
			// 查询
			intent = new Intent();
			intent.setClass(mContext, SearchListActivity.class);
			intent.putExtra("type", "chalv");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// layout_id must be set before super.onCreateView, which runs afterwards.
		layout_id = R.layout.list_singlerlist;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onRefresh() {
		// Offline, only one RefreshTask runs. Online, one runs at once, and TravelListTask's
		// handler starts another each time it delivers a message.
		if (ToastUtil.isNetworkAvailable(mContext)) {
			RefreshTask task = new RefreshTask();
			task.execute(new String[] { "refulsh" });
			// 后台同步数据，完成后重新加载列表
			TravelListTask timeTask = new TravelListTask(getActivity(),
					this.mParttype, new Handler() {
						@Override
						public void handleMessage(Message msg) {
							RefreshTask task = new RefreshTask();
							task.execute(new String[] { "refulsh" });
						}
					});
			timeTask.start();
		} else {
			RefreshTask task = new RefreshTask();
			task.execute(new String[] { "refulsh" });
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume after the first posts onRefresh on mHandler with a 500 ms delay.
		if (firstResume) {
			firstResume = false;
		} else {
			/**
			 * 延迟执行
			 */
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					onRefresh();
				}
			}, 500);
			firstResume = false;
		}

	}

	@Override
	public void reFlush() {
		String currentType = this.mOldtype;
		try {
			String where = "show_type='" + mParttype + "'";
			long totalCount = DatabaseManager.getInstance().count("listitemfa", where);
			mPage = (int) totalCount / mLength;
			mPage = 0;
			// isloading stays true while the query runs and is cleared in finally.
			isloading = true;
			Data netData = getDataFromNet(mUrltype, mOldtype, mPage, mLength,
					true, mParttype);
			// If mOldtype changed while the query ran, the results belong to another type and are
			// dropped before any message is sent.
			if (!mOldtype.equals(currentType)) {
				return;
			}
			// A non-empty result calls fillHead and then onDataLoadComplete with refresh true. An
			// empty list is stored in mData before message 15, while a null result sends message
			// 15 and leaves mData unchanged.
			if (netData != null && netData.list != null
					&& netData.list.size() > 0) {
				this.mData = netData;
				this.fillHead();
				this.onDataLoadComplete(netData, true);
				return;
			} else if (netData != null && netData.list != null
					&& netData.list.size() == 0) {
				this.mData = netData;
			}
			this.mHandler.sendEmptyMessage(15);
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			// JSON failures send message 1007 with the error text, and parser messages containing
			// "cannot be converted" or "End of input" are replaced by the data_type_error string;
			// other exceptions send 1004 with no text.
			if (e instanceof JSONException) {
				msg.what = 1007;
				String error = e.getMessage();
				if (error != null
						&& (error.indexOf("cannot be converted") != -1 || error
								.indexOf("End of input") != -1)) {
					error = mContext.getResources().getString(
							R.string.data_type_error);
				}
				msg.obj = error;
				this.mHandler.sendMessage(msg);
			} else {
				msg.what = 1004;
				this.mHandler.sendMessage(msg);
			}
		} finally {
			isloading = false;
		}
	}

	@Override
	public void resumeAction() {
		// Nothing happens until the list adapter exists; after that, initData runs again.
		if (mlistAdapter == null)
			return;
		mParttype.startsWith("FAV_TAG");
		this.initData();
	}

	/**
	 * Carries the type and mobile id of one record to the server as a delete request; the result
	 * only closes the progress indicator.
	 */
	class DeleteTravelTask extends AsyncTask<Object, HashMap<String, Object>, Object> {

		String bizType = "";
		String detailMobileId = "";

		public DeleteTravelTask(String bizType, String detailMobileId) {
			super();
			this.bizType = bizType;
			this.detailMobileId = detailMobileId;
		}

		/**
		 * @param jsonString
		 * @return
		 * @throws org.json.JSONException
		 * @Description 将服务器返回的字符串解析为结果对象
		 */
		public Listitem parseResponse(String jsonString)
				throws org.json.JSONException {
			Listitem responseObject = new Listitem();
			JSONObject jsonObject = new JSONObject(jsonString);
			// getString also coerces a boolean true into "true". On success, nid becomes "1" and
			// des becomes active_uid, and a missing active_uid throws. Any other status gives nid
			// "0", and malformed text throws JSONException.
			if (jsonObject.has("login_status")
					&& jsonObject.getString("login_status").equals("true")) {
				responseObject.nid = "1";
				responseObject.des = jsonObject.getString("active_uid");
				return responseObject;
			} else {
				responseObject.nid = "0";
				return responseObject;
			}
		}

		protected HashMap<String, Object> deleteInBackground(Void... params) {
			// The fields sent are action_type "delete", bizdata as the JSON {"DETAIL_MOBILE_ID":
			// id}, biz_type, and three preference values. The "" + prefix turns a missing
			// preference into the text "null".
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			Map<String, Object> delMap = new HashMap<String, Object>();
			delMap.put("DETAIL_MOBILE_ID", detailMobileId);
			JSONObject jsonObject = new JSONObject(delMap);
			String delString = jsonObject.toString();
			nvps.add(new BasicNameValuePair("action_type", "delete"));
			nvps.add(new BasicNameValuePair("bizdata", delString));
			nvps.add(new BasicNameValuePair("uid", ""
					+ PrefsUtil.getString("usernameid")));// 用户ID
			nvps.add(new BasicNameValuePair("pws", ""
					+ PrefsUtil.getString("usernamepws")));// 用户密码
			nvps.add(new BasicNameValuePair("biz_type", bizType));
			nvps.add(new BasicNameValuePair("active_uid", ""
					+ PrefsUtil.getString("usernameudid")));// 用户设备ID
			String response = "";
			HashMap<String, Object> options = new HashMap<String, Object>();
			try {
				try {
					// Any failure, whether in the post or the parsing, makes the method return
					// null.
					response = HttpUtil
							.post(
									ApiPaths.uploadBookInfoClientUrl,
									nvps);
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
					return null;
				}
				if (ShareApplication.debug)
					System.out.println("用户登录返回:" + response);
				Listitem responseObject;
				try {
					responseObject = parseResponse(response);
					options.put("responseCode", responseObject.nid);
					options.put("results", responseObject);
					return options;
				} catch (org.json.JSONException e1) {
					e1.printStackTrace();
					return null;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
				return null;
			}
		}

		/**
		 * @param options
		 * @Description 请求结束后关闭进度提示
		 */
		protected void handleResult(HashMap<String, Object> options) {
			// The progress indicator is dismissed whatever the outcome, and a null map stops here.
			super.onPostExecute(options);
			ToastUtil.dismissProgress();
			if (options == null) {
				return;
			}
			if ("2".equals(options.get("responseCode"))) {
			} else if ("1".equals(options.get("responseCode"))) {
			}
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Bridges AsyncTask's Object signature to the typed method; this works because execute
			// received a Void[].
			return deleteInBackground((Void[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResult((HashMap<String, Object>) result);
		}
	}
}
