/*
 * Downloads order records for a date range and payment type on a worker thread and hands them to a
 * Handler. run() builds the form from the saved credentials and the constructor's startDate,
 * endTime and payType, posts it, rewrites single quotes in the reply, and passes it to
 * parseOrders. parseOrders maps each entry of results to a DiDiOrderItem. A non-empty list arrives
 * as message 1001 with the list in obj; an empty list, a rejected reply or any failure becomes the
 * bare message 1004.
 */
package com.minetia.part_asynctask;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.prefs.PrefsUtil;
import com.minetia.bean.DiDiOrderItem;
import com.tellevan.app.ShareApplication;
import com.tellevan.dao.ApiPaths;
import com.tellevan.dao.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询滴滴订单流水--相应的支付状态
 */
public class DiDiOrderTask extends Thread {
	Context context;
	Handler handler;
	String startDate = "", endTime = "", payType = "";

	public DiDiOrderTask(Context context, String startDate, String endTime,
			String payType, Handler handler) {

		this.context = context;

		this.endTime = endTime;
		this.startDate = startDate;
		this.handler = handler;
		this.payType = payType;
	}

	/**
	 * Returns null when responseCode is present and not 1, or when reading any entry fails, so one
	 * bad entry discards the whole list. A reply with no responseCode is still parsed. Entries are
	 * copied field by field, only for the keys they contain, and getString turns numeric values
	 * into text: total_price 12.5 becomes "12.5".
	 */
	public ArrayList<DiDiOrderItem> parseOrders(String str)
			throws JSONException {
		ArrayList<DiDiOrderItem> objLists = new ArrayList<DiDiOrderItem>();
		JSONObject rootobj = new JSONObject(str);
		// 判断是否返回数据正确---返回1则有数据
		if (rootobj.has("responseCode")) {
			int responseCode = rootobj.getInt("responseCode");
			if (responseCode != 1) {
				return null;
			}
		}
		// Throws JSONException if results is missing or not an array, and run() reports that as
		// 1004.
		JSONArray listJson = rootobj.getJSONArray("results");

		int arrayLength = listJson.length();
		for (int i = 0; i < arrayLength; i++) {
			DiDiOrderItem obj = new DiDiOrderItem();
			JSONObject sonjson = listJson.getJSONObject(i);
			try {
				if (sonjson.has("order_id")) {
					obj.order_id = sonjson.getString("order_id");
				}
				if (sonjson.has("create_time")) {
					obj.create_time = sonjson.getString("create_time");
				}
				if (sonjson.has("require_level")) {
					obj.require_level = sonjson
							.getString("require_level");
				}
				if (sonjson.has("use_car_type")) {
					obj.use_car_type = sonjson
							.getString("use_car_type");
				}
				if (sonjson.has("start_name")) {
					obj.start_name = sonjson.getString("start_name");
				}
				if (sonjson.has("end_name")) {
					obj.end_name = sonjson.getString("end_name");
				}
				if (sonjson.has("departure_time")) {
					obj.departure_time = sonjson
							.getString("departure_time");
				}
				if (sonjson.has("finish_time")) {
					obj.finish_time = sonjson.getString("finish_time");
				}
				if (sonjson.has("status")) {
					obj.status = sonjson.getString("status");
				}
				if (sonjson.has("pay_type")) {
					obj.pay_type = sonjson.getString("pay_type");
				}
				if (sonjson.has("pay_time")) {
					obj.pay_time = sonjson.getString("pay_time");
				}
				if (sonjson.has("normal_distance")) {
					obj.normal_distance = sonjson
							.getString("normal_distance");
				}
				if (sonjson.has("total_price")) {
					obj.total_price = sonjson.getString("total_price");
				}
				if (sonjson.has("actual_price")) {
					obj.actual_price = sonjson
							.getString("actual_price");
				}
				if (sonjson.has("call_phone")) {
					obj.call_phone = sonjson.getString("call_phone");
				}
				if (sonjson.has("passenger_phone")) {
					obj.passenger_phone = sonjson
							.getString("passenger_phone");
				}
				if (sonjson.has("city_name")) {
					obj.city_name = sonjson.getString("city_name");
				}
				if (sonjson.has("expense_status")) {
					obj.expense_status = sonjson
							.getString("expense_status");
				}
				if (sonjson.has("user")) {
					obj.user = sonjson.getString("user");
				}
			} catch (Exception e) {
				return null;
			}
			objLists.add(obj);
		}
		return objLists;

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
		requestParams.add(new BasicNameValuePair("start_date", startDate));

		requestParams.add(new BasicNameValuePair("end_time", endTime));
		// pay_time is sent with the same endTime value as end_time.
		requestParams.add(new BasicNameValuePair("pay_time", endTime));

		requestParams.add(new BasicNameValuePair("length", 300 + ""));
		requestParams.add(new BasicNameValuePair("phone",
				PrefsUtil.getString("usernameid")));

		// Unlike CheckOpenTask, legal_unit_id here is a fixed constant, not the stored UserItem's
		// other2.
		requestParams.add(new BasicNameValuePair("legal_unit_id", "yodoo"));

		requestParams.add(new BasicNameValuePair("pay_type", payType));
		requestParams.add(new BasicNameValuePair("active_uid", ""
				+ PrefsUtil.getString("usernameudid")));

		// res stays null if the post throws. The replaceAll below then throws
		// NullPointerException, which the second catch turns into message 1004.
		String res = null;
		try {
			res = HttpUtil.post(
					ApiPaths.getOrderForDidiUrl, requestParams);
			if (ShareApplication.debug) {
				System.out.println("滴滴订单流水--:" + res);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			// Every ASCII apostrophe becomes ‘ before parsing, so text fields in the delivered
			// items carry ‘ wherever the server sent '.
			res = res.replaceAll("'", "‘");
			ArrayList<DiDiOrderItem> listAllData = parseOrders(res);
			// A null result (rejected reply) and an empty results array are treated the same: both
			// yield 1004, so 1001 always carries at least one item.
			if (listAllData != null && listAllData.size() > 0) {
				if (handler != null) {
					Message msg = new Message();
					msg.obj = listAllData;
					msg.what = 1001;
					handler.sendMessage(msg);
				}
			} else {
				if (handler != null) {
					handler.sendEmptyMessage(1004);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (handler != null) {
				handler.sendEmptyMessage(1004);
			}
		}
		super.run();
	}

}
