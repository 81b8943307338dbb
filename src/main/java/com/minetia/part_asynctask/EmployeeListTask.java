/*
 * Fetches the first page of employees that match a query string and sends them to a Handler as a
 * Data object. run() posts the saved credentials, employee_query and page_num 1. parseEmployees
 * then reads results.employeeList into employeeList beans and appends them to Data.list. Unlike
 * the order task, success here is responseCode 0, and only a successful parse produces a message
 * (1001). A rejected reply, a network failure or bad JSON sends nothing, so the receiver gets no
 * callback in those cases.
 */
package com.minetia.part_asynctask;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.prefs.PrefsUtil;
import com.minetia.bean.employeeList;
import com.tellevan.app.ShareApplication;
import com.tellevan.dao.ApiPaths;
import com.tellevan.dao.HttpUtil;
import com.tellevan.entity.Data;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会签人员列表
 */
public class EmployeeListTask extends Thread {
	Context context;
	Handler handler;
	String employeeQuery = "";

	public EmployeeListTask(Context context, String employeeQuery,
			Handler handler) {

		this.context = context;

		this.employeeQuery = employeeQuery;
		this.handler = handler;
	}

	/**
	 * Returns null for a nonzero responseCode or when an entry cannot be read. With no results key
	 * it returns a Data with nothing added, and run() still delivers that as 1001. An entry that
	 * lacks EmployeeName is kept with only its ID set.
	 */
	public Data parseEmployees(String str) throws JSONException {
		Data obj = new Data();
		JSONObject rootobj = new JSONObject(str);
		// 判断是否返回数据正确---返回0则有数据
		if (rootobj.has("responseCode")) {
			int responseCode = rootobj.getInt("responseCode");
			if (responseCode != 0) {
				return null;
			}
		}
		if (rootobj.has("results")) {

			// results must be an object holding an employeeList array, as in
			// {"results":{"employeeList":[...]}}. Otherwise JSONException propagates to run() and
			// no message is sent.
			JSONArray listJson = rootobj.getJSONObject("results")
					.getJSONArray("employeeList");
			int arrayLength = listJson.length();
			for (int i = 0; i < arrayLength; i++) {
				employeeList shop = new employeeList();
				JSONObject sonjson = listJson.getJSONObject(i);
				try {
					if (sonjson.has("EmployeeID")) {
						shop.setEmployeeID(sonjson
								.getString("EmployeeID"));

					}
					if (sonjson.has("EmployeeName")) {
						shop.setEmployeeName(sonjson
								.getString("EmployeeName"));
					}
				} catch (Exception e) {
					return null;
				}
				obj.list.add(shop);
			}
		}
		return obj;

	}

	@Override
	public void run() {

		List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		// 验证UID
		requestParams.add(new BasicNameValuePair("uid", ""
				+ PrefsUtil.getString("usernameid")));
		// 验证PWS
		requestParams.add(new BasicNameValuePair("pws", ""
				+ PrefsUtil.getString("usernamepws")));
		requestParams.add(new BasicNameValuePair("employee_query",
				employeeQuery));
		requestParams.add(new BasicNameValuePair("page_num", "" + "1"));
		requestParams.add(new BasicNameValuePair("active_uid", ""
				+ PrefsUtil.getString("usernameudid")));

		String res = null;
		try {
			res = HttpUtil.post(
					ApiPaths.downloadEmployeeListUrl, requestParams);
			if (ShareApplication.debug) {
				System.out.println("会签列表:" + res);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			// A null res from a failed post throws here, and the catch below swallows it.
			Data shopDetail = parseEmployees(res.replaceAll("'", "‘"));
			if (handler != null && shopDetail != null) {
				Message msg = new Message();
				msg.obj = shopDetail;
				msg.what = 1001;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.run();
	}

}
