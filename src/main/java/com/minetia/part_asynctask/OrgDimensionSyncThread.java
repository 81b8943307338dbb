/*
 * Fetches organisation dimension records and rebuilds the local APPORGDimensionModel table from
 * them. run() posts the stored credentials, biz_type APPORGDimensionModel and a fixed org_code to
 * downloadLocalUrl. After replacing straight quotes, it passes the reply to parseOrgDimensions.
 * That method clears the table, then inserts one row per results element, stamped with the current
 * usernameid. Errors are printed, and the returned Data is not used.
 */
package com.minetia.part_asynctask;

import android.content.Context;

import com.minetia.bean.APPORGDimensionModel;
import com.tellevan.app.ShareApplication;
import com.tellevan.dao.ApiPaths;
import com.tellevan.dao.DatabaseManager;
import com.tellevan.dao.HttpUtil;
import com.tellevan.entity.Data;
import com.prefs.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrgDimensionSyncThread extends Thread {

	Context context;
	String tag;
	String body = "";

	public OrgDimensionSyncThread(Context context, String tag) {
		this.context = context;
		this.tag = tag;
	}

	/**
	 * Yields an empty Data when the rows are stored. Yields null on a non-zero responseCode or a
	 * row read failure.
	 */
	public Data parseOrgDimensions(String body) throws IllegalAccessException,
			JSONException {
		Data data = new Data();
		JSONObject jo = new JSONObject(body);
		// Treats a reply without responseCode as success, the same as responseCode 0.
		if (!jo.has("responseCode")
				|| jo.getInt("responseCode") == 0) {
			// 先清空表:
			DatabaseManager.getInstance().clearTable("APPORGDimensionModel");
			// 开始插入数据:
			JSONArray childArray = jo.getJSONArray("results");
			int chars = childArray.length();
			for (int i = 0; i < chars; i++) {
				APPORGDimensionModel item = new APPORGDimensionModel();
				JSONObject jc = childArray.getJSONObject(i);
				try {
					// Only Dimension, DimensionCD, DimensionType and OrgGUID are read; other keys
					// in a row are ignored.
					if (jc.has("Dimension")) {
						item.Dimension = jc.getString("Dimension");
					}
					if (jc.has("DimensionCD")) {
						item.DimensionCD = jc.getString("DimensionCD");
					}
					if (jc.has("DimensionType")) {
						item.DimensionType = jc.getString("DimensionType");
					}
					if (jc.has("OrgGUID")) {
						item.OrgGUID = jc.getString("OrgGUID");
					}
					item.user = PrefsUtil
							.getString("usernameid");
				} catch (Exception e) {
					// Returning here abandons the remaining rows but keeps the ones already
					// inserted, since the table was cleared first.
					return null;
				}
				DatabaseManager.getInstance().insert(item,
						"APPORGDimensionModel");
			}
		} else {
			return null;
		}
		return data;
	}

	@Override
	public void run() {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("uid", ""
				+ PrefsUtil.getString("usernameid")));
		params.add(new BasicNameValuePair("pws", ""
				+ PrefsUtil.getString("usernamepws")));
		params.add(new BasicNameValuePair("biz_type", "APPORGDimensionModel"));
		// org_code is a constant, so every run sends the same code whichever user is signed in.
		params.add(new BasicNameValuePair("org_code", "000015CC005001"));
		
		params.add(new BasicNameValuePair("active_uid",
				"" + PrefsUtil.getString("usernameudid")));
		try {
			body = HttpUtil.post(ApiPaths.downloadLocalUrl, params);
			if (ShareApplication.debug) {
				System.out.println("指定部门多维度返回:" + body);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// An empty or failed reply makes the parse throw here; the catch only prints it.
			body = body.replaceAll("'", "‘");
			parseOrgDimensions(body);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.run();
	}
}
