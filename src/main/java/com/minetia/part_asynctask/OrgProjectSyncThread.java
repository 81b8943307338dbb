/*
 * Pulls organisation project records and rebuilds the local APPORGPROJECTModel table. run() posts
 * the stored credentials with biz_type APPORGPROJECTModel to downloadLocalUrl. It replaces every
 * straight single quote in the reply with ‘ and passes the result to parseOrgProjects. That method
 * clears the table and inserts one row per element of results, each tagged with usernameid.
 * Failures are printed only, and the returned Data is not read.
 */
package com.minetia.part_asynctask;

import android.content.Context;

import com.minetia.bean.APPORGPROJECTModel;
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

public class OrgProjectSyncThread extends Thread {

	Context context;
	String tag;
	String body = "";

	public OrgProjectSyncThread(Context context, String tag) {
		this.context = context;
		this.tag = tag;
	}

	/**
	 * Returns empty Data when all rows are inserted. Returns null when responseCode is non-zero or
	 * a row throws while being read.
	 */
	public Data parseOrgProjects(String body) throws IllegalAccessException,
			JSONException {
		Data data = new Data();
		JSONObject jo = new JSONObject(body);
		// A reply with no responseCode is accepted and processed just like code 0.
		if (!jo.has("responseCode")
				|| jo.getInt("responseCode") == 0) {
			//先清空表:
			DatabaseManager.getInstance().clearTable("APPORGPROJECTModel");
			//开始插入数据:
			JSONArray childArray = jo.getJSONArray("results");
			int chars = childArray.length();
			for (int i = 0; i < chars; i++) {
				APPORGPROJECTModel item = new APPORGPROJECTModel();
				JSONObject jc = childArray.getJSONObject(i);
				try {
					// Fields absent from a row are skipped rather than set to empty strings.
					if (jc.has("NeedApprove")) {
						item.NeedApprove = jc.getString("NeedApprove");
					}
					if (jc.has("OrgGUID")) {
						item.OrgGUID = jc.getString("OrgGUID");
					}
					if (jc.has("Project")) {
						item.Project = jc.getString("Project");
					}
					if (jc.has("ProjectCD")) {
						item.ProjectCD = jc.getString("ProjectCD");
					}
					if (jc.has("ProjectID")) {
						item.ProjectID = jc.getString("ProjectID");
					}		
					item.user = PrefsUtil.getString("usernameid");
				} catch (Exception e) {
					// A row failure ends the parse with null; earlier inserts are kept.
					return null;
				}
				DatabaseManager.getInstance().insert(item, "APPORGPROJECTModel");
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
		params.add(new BasicNameValuePair("biz_type", "APPORGPROJECTModel"));
		params.add(new BasicNameValuePair("active_uid",
				"" + PrefsUtil.getString("usernameudid")));
		try {
			// On a request exception body stays "" (or the previous run's reply), and the parse
			// below is then tried on that value.
			body = HttpUtil.post(ApiPaths.downloadLocalUrl, params);
			if (ShareApplication.debug) {
				System.out.println("单据单位列表APPORGPROJECTModel:" + body);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			body = body.replaceAll("'", "‘");
			parseOrgProjects(body);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.run();
	}
}
