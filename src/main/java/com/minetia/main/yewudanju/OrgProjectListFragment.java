/*
 * Fetches the organisation project list, caches it and lets the user pick a project, returning its
 * name and OrgGUID to the caller. getDataFromNet posts the stored credentials with biz_type
 * APPORGPROJECTModel and no org code, then hands the reply to parseJson. parseJson rejects a
 * non-zero responseCode, empties the local APPORGPROJECTModel table and stores every row before
 * filtering. An empty filtered list makes getDataFromNet return null. A row click sets the
 * activity result from mUrltype and finishes the activity.
 */
package com.minetia.main.yewudanju;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prefs.PrefsUtil;
import com.minetia.bean.APPORGPROJECTModel;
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
 * Lists organisation projects. Every row returned is cached locally, and only the rows whose
 * OrgGUID equals mParttype are shown.
 */
public class OrgProjectListFragment extends
		BaseListFragment<APPORGPROJECTModel> {

	public static OrgProjectListFragment newInstance(String tag, String type,
			String args) {
		OrgProjectListFragment instance = new OrgProjectListFragment();
		instance.initType(tag, type, args);
		return instance;
	}

	/**
	 * Inflates listitem_weidu_choice only when no view is recycled, then shows the item's Project
	 * name.
	 */
	@Override
	public View getListItemview(View convertView, APPORGPROJECTModel item,
			int position) {
		View view = convertView;
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			view = inflater.inflate(R.layout.listitem_weidu_choice, null);
		}
		TextView title = (TextView) view.findViewById(R.id.listitem_title);
		title.setText(item.Project);
		return view;
	}

	@Override
	public Data parseJson(String json) {
		try {
			Data data = new Data();
			JSONObject ret = new JSONObject(json);
			// Only a missing code or a code of 0 passes. Any other code throws ServerException
			// before the table is cleared, so a failed call leaves the cached projects in place.
			if (ret.has("responseCode") && ret.getInt("responseCode") != 0) {
				throw new ServerException("暂无相应数据");
			}
			DatabaseManager.getInstance().clearTable("APPORGPROJECTModel");

			JSONArray array = ret.getJSONArray("results");
			int length = array.length();
			for (int j = 0; j < length; j++) {
				APPORGPROJECTModel model = new APPORGPROJECTModel();
				JSONObject obj = array.getJSONObject(j);
				// A field that fails to read is skipped silently, and the row is still cached with
				// the fields read so far.
				try {
					if (obj.has("NeedApprove")) {
						model.NeedApprove = obj.getString("NeedApprove");
					}
					if (obj.has("OrgGUID")) {
						model.OrgGUID = obj.getString("OrgGUID");
					}
					if (obj.has("Project")) {
						model.Project = obj.getString("Project");
					}
					if (obj.has("ProjectCD")) {
						model.ProjectCD = obj.getString("ProjectCD");
					}
					if (obj.has("ProjectID")) {
						model.ProjectID = obj.getString("ProjectID");
					}
					// Each cached row is tagged with the current user id from PrefsUtil.
					model.user = PrefsUtil.getString("usernameid");

				} catch (Exception e) {
				}
				// Rows for every organisation are cached; the organisation filter applies only to
				// the displayed list.
				DatabaseManager.getInstance().insert(model, "APPORGPROJECTModel");
				if(model.OrgGUID.equals(mParttype)){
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
		// No org code is posted, so the server's full project list comes back and is narrowed
		// locally in parseJson.
		postParams.add(new BasicNameValuePair("biz_type", "APPORGPROJECTModel"));
		postParams.add(new BasicNameValuePair("active_uid", ""
				+ PrefsUtil.getString("usernameudid")));
		String json = HttpUtil.post(
				ApiPaths.downloadLocalUrl, postParams);
		if (ShareApplication.debug) {
			System.out.println("指定部门多维度返回:" + json);
		}
		// Exceptions from parseJson, including ServerException, propagate to the caller.
		Data data = parseJson(json);
		// When no project matches mParttype the result is null, the same as for an empty reply.
		if (data != null && data.list != null && data.list.size() > 0) {
			return data;
		} else {
			return null;
		}
	}

	/**
	 * The id sent back under "weiduid" is OrgGUID, not ProjectCD or ProjectID. mUrltype (the result code) must
	 * parse as an integer.
	 */
	@Override
	public boolean dealClick(APPORGPROJECTModel item, int position) {
		Intent mIntent = new Intent();
		mIntent.putExtra("weiduname", item.Project);
		mIntent.putExtra("weiduid", item.OrgGUID);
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
		// Both values are set to 1000 before the base builds the view. The request sends no paging
		// values.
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
	 * exceptions out without declaring them. The RuntimeException return type only lets callers
	 * write throw rethrow(...).
	 */
	private static <T extends Throwable> RuntimeException rethrow(
			final Throwable throwable) throws T {
		throw (T) throwable;
	}
}
