/*
 * Downloads the list of STATIC_* records for biz_type APPSTATICModel on a background thread and
 * rebuilds the APPSTATICModel table from it. run posts the stored credentials and device id, swaps
 * single quotes for ‘, and calls parseUnitList, which clears the table and inserts one UnitItem
 * per entry of the "results" array. No handler is involved, so callers get no notice when it
 * finishes or fails.
 */
package com.minetia.part_asynctask;

import android.content.Context;

import com.prefs.PrefsUtil;
import com.minetia.bean.UnitItem;
import com.tellevan.app.ShareApplication;
import com.tellevan.dao.ApiPaths;
import com.tellevan.dao.DatabaseManager;
import com.tellevan.dao.HttpUtil;
import com.tellevan.entity.Data;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnitListTask extends Thread {
	Context context;
	String label;
	String tag = "";

	public UnitListTask(Context context, String label) {
		this.context = context;
		this.label = label;
	}

	/**
	 * Returns null on a nonzero responseCode before the table is touched, and an empty Data once
	 * every entry is inserted.
	 */
	public Data parseUnitList(String result) throws IllegalAccessException, JSONException {
		Data data = new Data();
		JSONObject response = new JSONObject(result);
		if (response.has("responseCode")) {
			int responseCode = response.getInt("responseCode");
			if (responseCode != 0) {
				return null;
			}
		}
		// the whole table is replaced by the downloaded list
		DatabaseManager.getInstance().clearTable("APPSTATICModel");
		// The table is cleared before "results" is read, so a reply with code 0 but no results
		// array leaves the table empty when the JSONException is thrown.
		JSONArray objArr = response.getJSONArray("results");
		int len = objArr.length();
		for (int i = 0; i < len; i++) {
			UnitItem item = new UnitItem();
			JSONObject objInfo = objArr.getJSONObject(i);

			try {
				if (objInfo.has("STATIC_CD")) {
					item.STATIC_CD = objInfo.getString("STATIC_CD");
				}
				if (objInfo.has("STATIC_LOGO")) {
					item.STATIC_LOGO = objInfo.getString("STATIC_LOGO");
				}
				if (objInfo.has("STATIC_ORDER")) {
					item.STATIC_ORDER = objInfo.getString("STATIC_ORDER");
				}
				if (objInfo.has("STATIC_VALUE")) {
					item.STATIC_VALUE = objInfo.getString("STATIC_VALUE");
				}
				if (objInfo.has("TYPE_CD")) {
					item.TYPE_CD = objInfo.getString("TYPE_CD");
				}

				item.user = PrefsUtil.getString("usernameid");

			} catch (Exception e) {
				// Returning here mid-loop leaves the table holding only the entries inserted
				// before this one.
				return null;
			}

			// Insert errors are not caught here, so one failing insert stops the loop and
			// propagates to run, where it is only printed.
			DatabaseManager.getInstance().insert(item, "APPSTATICModel");

		}
		return data;
	}

	@Override
	public void run() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", PrefsUtil.getString("usernameid") + ""));
		params.add(new BasicNameValuePair("pws", PrefsUtil.getString("usernamepws") + ""));
		params.add(new BasicNameValuePair("biz_type", "APPSTATICModel"));
		params.add(new BasicNameValuePair("active_uid", PrefsUtil.getString("usernameudid") + ""));
		String result = null;

		try {

			result = HttpUtil.post(ApiPaths.downloadLocalAltUrl, params);
			if (ShareApplication.debug) {
				System.out.println("计量单位列表:" + result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// A failed request leaves result null; the exception this raises, like any from
			// parsing, is only printed.
			result = result.replaceAll("'", "‘");
			parseUnitList(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.run();
	}

}
