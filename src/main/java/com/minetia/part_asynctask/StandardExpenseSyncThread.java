/*
 * Downloads the standard expense records and rebuilds the local APPSTANDARDModel table, storing
 * each record as an ArticleItem. run() posts the stored credentials with biz_type APPSTANDARDModel
 * to downloadLocalAltUrl rather than downloadLocalUrl. It swaps straight quotes for ‘ and passes
 * the reply to parseStandardExpenses. That method clears the table and inserts one row per results
 * element, tagged with usernameid. Every failure is printed only.
 */
package com.minetia.part_asynctask;

import android.content.Context;

import com.minetia.bean.ArticleItem;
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

public class StandardExpenseSyncThread extends Thread{
	
	Context context;
	String tag;

	public StandardExpenseSyncThread(Context context, String tag) {
		this.context = context;
		this.tag = tag;
	}

	/**
	 * Returns empty Data when every row is stored. Returns null on a non-zero responseCode or when
	 * a row cannot be read.
	 */
	public Data parseStandardExpenses(String body) throws IllegalAccessException,
			JSONException {
		Data data = new Data();
		JSONObject jo = new JSONObject(body);
		// A reply lacking responseCode is handled as success, the same as 0.
		if (!jo.has("responseCode")
				|| jo.getInt("responseCode") == 0) {
			//先清空表:
			DatabaseManager.getInstance().clearTable("APPSTANDARDModel");
			//开始插入数据:
			JSONArray childArray = jo.getJSONArray("results");
			int chars = childArray.length();
			for (int i = 0; i < chars; i++) {
				ArticleItem item = new ArticleItem();
				JSONObject jc = childArray.getJSONObject(i);
				try {
					// Eight fields are read per row, each only when its key is present.
					if (jc.has("ClaimCurrency")) {
						item.ClaimCurrency = jc.getString("ClaimCurrency");
					}
					if (jc.has("LOCAL_CODE")) {
						item.LOCAL_CODE = jc.getString("LOCAL_CODE");
					}
					if (jc.has("LOCAL_NAME")) {
						item.LOCAL_NAME = jc.getString("LOCAL_NAME");
					}
					if (jc.has("STANDARD_EXPENSE")) {
						item.STANDARD_EXPENSE = jc.getString("STANDARD_EXPENSE");
					}	
					if (jc.has("STANDARD_UNIT")) {
						item.STANDARD_UNIT = jc.getString("STANDARD_UNIT");
					}
					if (jc.has("TEMPLATE_ID")) {
						item.TEMPLATE_ID = jc.getString("TEMPLATE_ID");
					}
					if (jc.has("TEMPLATE_NAME")) {
						item.TEMPLATE_NAME = jc.getString("TEMPLATE_NAME");
					}
					if (jc.has("TEMPLATE_TYPE_ID")) {
						item.TEMPLATE_TYPE_ID = jc.getString("TEMPLATE_TYPE_ID");
					}

					item.user = PrefsUtil.getString("usernameid");
				} catch (Exception e) {
					// A single failing row aborts with null; rows inserted before it remain.
					return null;
				}
				DatabaseManager.getInstance().insert(item, "APPSTANDARDModel");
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
		params.add(new BasicNameValuePair("biz_type", "APPSTANDARDModel"));
		params.add(new BasicNameValuePair("active_uid",
				"" + PrefsUtil.getString("usernameudid")));
		// body is local here and starts as null, unlike the sibling threads' field that starts as
		// "".
		String body = null;
		try {
			body = HttpUtil.post(ApiPaths.downloadLocalAltUrl, params);
			if (ShareApplication.debug) {
				System.out.println("-标准费:-:" + body);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// If the post threw, body is still null; replaceAll then throws, the catch prints it,
			// and the table is left untouched.
			body = body.replaceAll("'", "‘");
			parseStandardExpenses(body);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.run();
	}
	
	

}
