/*
 * Fetches an organisation's dimensions, caches them and lets the user pick one, returning its name
 * and code to the caller. getDataFromNet posts the stored credentials with the param argument as
 * org_code and hands the reply to parseJson. parseJson rejects a non-zero responseCode, empties
 * the local APPORGDimensionModel table, stores each returned row and keeps the matching ones. An
 * empty match set makes getDataFromNet return null. A row click sets the activity result from
 * mUrltype and finishes the activity.
 */
package com.minetia.main.yewudanju;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prefs.PrefsUtil;
import com.minetia.bean.APPORGDimensionModel;
import com.minetia.shunyu.R;
import com.minetia.artivleactivity.BaseListFragment;
import com.tellevan.app.ShareApplication;
import com.tellevan.exception.ServerException;
import com.tellevan.dao.ApiPaths;
import com.tellevan.dao.DatabaseManager;
import com.tellevan.dao.HttpUtil;
import com.tellevan.entity.Data;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists organisation dimensions. Every row returned is cached locally, and only the rows whose
 * DimensionType matches mOldtype (the kind the caller asks for) are shown.
 */
public class OrgDimensionListFragment extends
		BaseListFragment<APPORGDimensionModel> {

	public static OrgDimensionListFragment newInstance(String tag, String type,
			String args) {
		OrgDimensionListFragment instance = new OrgDimensionListFragment();
		instance.initType(tag, type, args);
		return instance;
	}

	/**
	 * Inflates listitem_weidu_choice only when no view is recycled, then shows the item's
	 * Dimension text.
	 */
	@Override
	public View getListItemview(View convertView, APPORGDimensionModel item,
			int position) {
		View view = convertView;
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			view = inflater.inflate(R.layout.listitem_weidu_choice, null);
		}
		TextView title = (TextView) view.findViewById(R.id.listitem_title);
		title.setText(item.Dimension);
		return view;
	}

	@Override
	public Data parseJson(String json) {
		try {
			Data data = new Data();
			JSONObject ret = new JSONObject(json);
			// Only a missing code or a code of 0 passes. A reply with responseCode 1 throws
			// ServerException here, before the table is cleared, so the cached rows survive a
			// failed call.
			if (ret.has("responseCode") && ret.getInt("responseCode") != 0) {
				throw new ServerException("没有对应数据");
			}
			DatabaseManager.getInstance().clearTable("APPORGDimensionModel");

			JSONArray array = ret.getJSONArray("results");
			int length = array.length();
			for (int j = 0; j < length; j++) {
				APPORGDimensionModel model = new APPORGDimensionModel();
				JSONObject obj = array.getJSONObject(j);
				// A field that fails to read is skipped silently, and the row is still stored with
				// whatever fields were read.
				try {
					if (obj.has("Dimension")) {
						model.Dimension = obj.getString("Dimension");
					}
					if (obj.has("DimensionCD")) {
						model.DimensionCD = obj.getString("DimensionCD");
					}
					if (obj.has("DimensionType")) {
						model.DimensionType = obj.getString("DimensionType");
					}
					if (obj.has("OrgGUID")) {
						model.OrgGUID = obj.getString("OrgGUID");
					}
					// Each cached row is tagged with the current user id from PrefsUtil.
					model.user = PrefsUtil.getString("usernameid");

				} catch (Exception e) {
				}
				DatabaseManager.getInstance().insert(model, "APPORGDimensionModel");
				if(model.DimensionType.equals(mOldtype)){
					data.list.add(model);
				}
			}
			return data;
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	@Override
	public Data getDataFromNet(String type, String url, int page,
			int pageSize, boolean isRefresh, String param) {
		List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
		postParams.add(new BasicNameValuePair("uid", ""
				+ PrefsUtil.getString("usernameid")));
		postParams.add(new BasicNameValuePair("pws", ""
				+ PrefsUtil.getString("usernamepws")));
		postParams.add(new BasicNameValuePair("biz_type", "APPORGDimensionModel"));
		postParams.add(new BasicNameValuePair("org_code", param));
		postParams.add(new BasicNameValuePair("active_uid", ""
				+ PrefsUtil.getString("usernameudid")));
		String json = HttpUtil.post(
				ApiPaths.downloadLocalUrl, postParams);
		if (ShareApplication.debug) {
			System.out.println("指定部门多维度返回:" + json);
		}
		// Exceptions from parseJson, including ServerException, are not caught here and reach the
		// caller.
		Data data = parseJson(json);
		// A reply whose rows all belong to other dimension types yields null, as an empty reply
		// does.
		if (data != null && data.list != null && data.list.size() > 0) {
			return data;
		} else {
			return null;
		}
	}

	@Override
	public boolean dealClick(APPORGDimensionModel item, int position) {
		Intent mIntent = new Intent();
		mIntent.putExtra("weiduname", item.Dimension);
		mIntent.putExtra("weiduid", item.DimensionCD);
		// mUrltype (the result code) is parsed as an integer, so it must hold digits or the parse throws. The
		// caller receives the name and code under "weiduname" and "weiduid".
		getActivity().setResult(Integer.parseInt(mUrltype), mIntent);
		getActivity().finish();
		return true;
	}

	@Override
	public void initData() {
		super.initData();
	}

	@Override
	public void findView() {
		super.findView();
		mHandler.sendEmptyMessage(1002);
	}

	@Override
	public void addListener() {
		super.addListener();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Both values are set to 1000 before the base builds the view. The request itself sends no
		// paging values.
		mLength = 1000;
		mFooter_limit = 1000;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
	}

	/**
	 * Throws the given throwable unchanged. The unchecked cast to T lets parseJson pass checked
	 * exceptions such as JSONException out without declaring them. The RuntimeException return
	 * type only lets callers write throw rethrow(...).
	 */
	private static <T extends Throwable> RuntimeException rethrow(
			final Throwable throwable) throws T {
		throw (T) throwable;
	}
}
