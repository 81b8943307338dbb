/*
 * Downloads the legal unit settings and replaces the local APPLegalUnitModel table with them.
 * run() posts the stored uid, pws and active_uid with biz_type APPLegalUnitModel to
 * downloadLocalUrl. It then swaps straight quotes in the reply for ‘ and passes it to
 * parseLegalUnits. That method clears the table and inserts one row per element of results, each
 * row tagged with the current usernameid. run() ignores the returned Data, and every failure is
 * only printed.
 */
package com.minetia.part_asynctask;

import android.content.Context;

import com.minetia.bean.APPLegalUnitModel;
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

public class LegalUnitSyncThread extends Thread {

	Context context;
	String tag;
	String body = "";

	public LegalUnitSyncThread(Context context, String tag) {
		this.context = context;
		this.tag = tag;
	}

	/**
	 * Returns an empty Data on success. Returns null when responseCode is non-zero or when a row
	 * cannot be read.
	 */
	public Data parseLegalUnits(String body) throws IllegalAccessException,
			JSONException {
		Data data = new Data();
		JSONObject jo = new JSONObject(body);
		// A missing responseCode counts as success; for example {"results":[]} empties the table,
		// while {"responseCode":1} returns null and leaves the table as it was.
		if (!jo.has("responseCode")
				|| jo.getInt("responseCode") == 0) {
			//先清空表:
			DatabaseManager.getInstance().clearTable("APPLegalUnitModel");
			//开始插入数据:
			JSONArray childArray = jo.getJSONArray("results");
			int chars = childArray.length();
			for (int i = 0; i < chars; i++) {
				APPLegalUnitModel item = new APPLegalUnitModel();
				JSONObject jc = childArray.getJSONObject(i);
				try {
					// Each field is copied only when its key is present; absent keys leave the
					// model's own default value.
					if (jc.has("IsBusinessActive")) {
						item.IsBusinessActive = jc.getString("IsBusinessActive");
					}
					if (jc.has("IsCurrencyMultActive")) {
						item.IsCurrencyMultActive = jc.getString("IsCurrencyMultActive");
					}
					if (jc.has("IsCustomerActive")) {
						item.IsCustomerActive = jc.getString("IsCustomerActive");
					}
					if (jc.has("IsDimensionRemark01Active")) {
						item.IsDimensionRemark01Active = jc.getString("IsDimensionRemark01Active");
					}
					if (jc.has("IsDimensionRemark02Active")) {
						item.IsDimensionRemark02Active = jc.getString("IsDimensionRemark02Active");
					}
					if (jc.has("IsDistributionActive")) {
						item.IsDistributionActive = jc.getString("IsDistributionActive");
					}
					if (jc.has("IsInternalOrderActive")) {
						item.IsInternalOrderActive = jc.getString("IsInternalOrderActive");
					}
					if (jc.has("IsProductLineActive")) {
						item.IsProductLineActive = jc.getString("IsProductLineActive");
					}
					if (jc.has("IsProductModelActive")) {
						item.IsProductModelActive = jc.getString("IsProductModelActive");
					}
					if (jc.has("IsProjectActive")) {
						item.IsProjectActive = jc.getString("IsProjectActive");
					}
					if (jc.has("IsSupplierActive")) {
						item.IsSupplierActive = jc.getString("IsSupplierActive");
					}
					if (jc.has("LegalUnitID")) {
						item.LegalUnitID = jc.getString("LegalUnitID");
					}
					if (jc.has("CompanyCardUrl")) {
						item.CompanyCardUrl = jc.getString("CompanyCardUrl");
					}
					item.user = PrefsUtil.getString("usernameid");
 				} catch (Exception e) {
					// One bad row stops the loop and returns null; rows inserted before it stay in
					// the table.
					return null;
				}
				DatabaseManager.getInstance().insert(item, "APPLegalUnitModel");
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
		params.add(new BasicNameValuePair("biz_type", "APPLegalUnitModel"));
		params.add(new BasicNameValuePair("active_uid",
				"" + PrefsUtil.getString("usernameudid")));
		try {
			// If the request throws, body keeps its earlier value ("" on a first run). new
			// JSONObject then fails on that value, and the failure is only printed.
			body = HttpUtil.post(ApiPaths.downloadLocalUrl, params);
			if (ShareApplication.debug) {
				System.out.println("返回多维度是否要显示:" + body);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Every straight apostrophe becomes ‘ before parsing, so no stored value contains a
			// plain single quote.
			body = body.replaceAll("'", "‘");
			parseLegalUnits(body);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.run();
	}
}
