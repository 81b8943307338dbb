/*
 * Downloads the user's travel booking list on a background thread and mirrors it into the
 * TravelItem table. run posts the stored user id, password and device id, swaps single quotes for
 * ‘, and passes the reply to parseTravelList, which walks the "results" array, builds one
 * TravelItem per entry and replaces any row with the same DETAIL_MOBILE_ID. Entries whose
 * R_RECORD_STATUS is "-1" remove the matching row and are not inserted again. The handler, if set,
 * is sent message 1001 once parsing finishes or fails.
 */
package com.minetia.part_asynctask;

import android.content.Context;
import android.os.Handler;

import com.prefs.PrefsUtil;
import com.minetia.bean.TravelItem;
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

public class TravelListTask extends Thread {
	Context context;
	Handler handler;
	String label;

	public TravelListTask(Context context, String label, Handler handler) {
		this.context = context;
		this.label = label;
		this.handler = handler;
	}

	/**
	 * Success here needs responseCode 1, not the 0 checked by the other two tasks; a reply without
	 * the key is parsed anyway. Returns an empty Data on success and null on a rejected code or a
	 * failed entry.
	 */
	public Data parseTravelList(String result) throws JSONException {
		Data data = new Data();
		JSONObject response = new JSONObject(result);
		if (response.has("responseCode")) {
			int responseCode = response.getInt("responseCode");
			if (responseCode != 1) {
				if (handler != null) {
					handler.sendEmptyMessage(1001);
				}

				return null;
			}
		}
		// An empty array writes nothing but still notifies the handler; a missing or non-array
		// "results" throws JSONException back to run, which sends 1001.
		JSONArray objArr = response.getJSONArray("results");
		int len = objArr.length();
		// Entries are written one at a time as they are parsed, so a throw partway leaves the
		// earlier entries stored.
		for (int i = 0; i < len; i++) {
			TravelItem item = new TravelItem();
			JSONObject objInfo = objArr.getJSONObject(i);

			try {
				if (objInfo.has("R_RECORD_STATUS")) {
					item.R_RECORD_STATUS = objInfo.getString("R_RECORD_STATUS");
				}
				if (objInfo.has("DETAIL_MOBILE_ID")) {
					item.DETAIL_MOBILE_ID = objInfo.getString("DETAIL_MOBILE_ID");
				}
				if (objInfo.has("MOBILE_DEVICE_ID")) {
					item.MOBILE_DEVICE_ID = objInfo.getString("MOBILE_DEVICE_ID");
				}
				if (objInfo.has("CREAT_TIME_STR")) {
					item.CREAT_TIME_STR = objInfo.getString("CREAT_TIME_STR");
				}
				if (objInfo.has("CREAT_USER")) {
					item.CREAT_USER = objInfo.getString("CREAT_USER");
				}
				if (objInfo.has("BIZ_USER_NAME")) {
					item.BIZ_USER_NAME = objInfo.getString("BIZ_USER_NAME");
				}
				if (objInfo.has("BIZ_USER_PHONE")) {
					item.BIZ_USER_PHONE = objInfo.getString("BIZ_USER_PHONE");
				}
				if (objInfo.has("BIZ_DATE_FROM_STR")) {
					item.BIZ_DATE_FROM_STR = objInfo.getString("BIZ_DATE_FROM_STR");
				}
				if (objInfo.has("BIZ_LOCATION_FROM")) {
					item.BIZ_LOCATION_FROM = objInfo.getString("BIZ_LOCATION_FROM");
				}
				if (objInfo.has("BIZ_DATE_TO_STR")) {
					item.BIZ_DATE_TO_STR = objInfo.getString("BIZ_DATE_TO_STR");
				}
				if (objInfo.has("BIZ_LOCATION_TO")) {
					item.BIZ_LOCATION_TO = objInfo.getString("BIZ_LOCATION_TO");
				}
				if (objInfo.has("BIZ_CARD_NO_ID")) {
					item.BIZ_CARD_NO_ID = objInfo.getString("BIZ_CARD_NO_ID");
				}
				if (objInfo.has("BIZ_CARD_NO_PASSPORT")) {
					item.BIZ_CARD_NO_PASSPORT = objInfo.getString("BIZ_CARD_NO_PASSPORT");
				}
				if (objInfo.has("BIZ_CARD_NO_EXT")) {
					item.BIZ_CARD_NO_EXT = objInfo.getString("BIZ_CARD_NO_EXT");
				}
				if (objInfo.has("BIZ_TYPE")) {
					item.BIZ_TYPE = objInfo.getString("BIZ_TYPE");
				}
				if (objInfo.has("BIZ_REMARK1")) {
					item.BIZ_REMARK1 = objInfo.getString("BIZ_REMARK1");
				}
				if (objInfo.has("BIZ_REMARK2")) {
					item.BIZ_REMARK2 = objInfo.getString("BIZ_REMARK2");
				}
				if (objInfo.has("BIZ_REMARK3")) {
					item.BIZ_REMARK3 = objInfo.getString("BIZ_REMARK3");
				}
				if (objInfo.has("BIZ_REMARK4")) {
					item.BIZ_REMARK4 = objInfo.getString("BIZ_REMARK4");
				}
				if (objInfo.has("BIZ_REMARK5")) {
					item.BIZ_REMARK5 = objInfo.getString("BIZ_REMARK5");
				}
				if (objInfo.has("BIZ_REMARK6")) {
					item.BIZ_REMARK6 = objInfo.getString("BIZ_REMARK6");
				}
				if (objInfo.has("BIZ_REMARK7")) {
					item.BIZ_REMARK7 = objInfo.getString("BIZ_REMARK7");
				}
				if (objInfo.has("BIZ_REMARK8")) {
					item.BIZ_REMARK8 = objInfo.getString("BIZ_REMARK8");
				}
				if (objInfo.has("BIZ_REMARK9")) {
					item.BIZ_REMARK9 = objInfo.getString("BIZ_REMARK9");
				}
				if (objInfo.has("BIZ_REMARK10")) {
					item.BIZ_REMARK10 = objInfo.getString("BIZ_REMARK10");
				}
				if (objInfo.has("BIZ_PLANE_TYPE")) {
					item.BIZ_PLANE_TYPE = objInfo.getString("BIZ_PLANE_TYPE");
				}

				if (objInfo.has("BIZ_RESPONSE_TYPE")) {
					item.BIZ_RESPONSE_TYPE = objInfo.getString("BIZ_RESPONSE_TYPE");
				}
				if (objInfo.has("BOOK_STATUS")) {
					item.BOOK_STATUS = objInfo.getString("BOOK_STATUS");
				}
				if (objInfo.has("DETAIL_ITEM_CD")) {
					item.DETAIL_ITEM_CD = objInfo.getString("DETAIL_ITEM_CD");
				}
				if (objInfo.has("REMARK")) {
					item.REMARK = objInfo.getString("REMARK");
				}
				if (objInfo.has("BIZ_CITY_FROM")) {
					item.BIZ_CITY_FROM = objInfo.getString("BIZ_CITY_FROM");
				}
				if (objInfo.has("BIZ_CITY_TO")) {
					item.BIZ_CITY_TO = objInfo.getString("BIZ_CITY_TO");
				}
				if (objInfo.has("STD_DISCOUNT")) {
					item.STD_DISCOUNT = objInfo.getString("STD_DISCOUNT");
				}
				if (objInfo.has("STD_EXPENSE")) {
					item.STD_EXPENSE = objInfo.getString("STD_EXPENSE");
				}
				if (objInfo.has("STD_SEATCLASS_NAME")) {
					item.STD_SEATCLASS_NAME = objInfo.getString("STD_SEATCLASS_NAME");
				}
				if (objInfo.has("STD_TRIP_STANDARD")) {
					item.STD_TRIP_STANDARD = objInfo.getString("STD_TRIP_STANDARD");
				}

				// Every downloaded entry is marked UPLOAD_TYPE "true", whatever the reply holds.
				item.UPLOAD_TYPE = "true";

				item.user = PrefsUtil.getString("usernameid");

			} catch (Exception e) {
				// A failure on one entry abandons the rest of the list, leaving earlier entries
				// written.
				if (handler != null) {
					handler.sendEmptyMessage(1001);
				}
				return null;
			}

			// replace an existing record; records with status -1 are only removed
			if (DatabaseManager.getInstance().count("TravelItem", "DETAIL_MOBILE_ID='" + item.DETAIL_MOBILE_ID + "'") > 0) {
				DatabaseManager.getInstance().delete("TravelItem", "DETAIL_MOBILE_ID=?", new String[] { item.DETAIL_MOBILE_ID });
				try {
					// For example, an entry with DETAIL_MOBILE_ID "A" and R_RECORD_STATUS "-1"
					// removes stored row "A" and adds nothing, while the same entry with status
					// "0" replaces row "A" with the new values.
					if (!item.R_RECORD_STATUS.equals("-1")) {
						DatabaseManager.getInstance().insert(item, "TravelItem");
					}
				} catch (Exception e) {
					// Exceptions from the status check or the insert are only printed and the loop
					// moves to the next entry.
					e.printStackTrace();
				}
			} else {
				try {
					// With no matching row a "-1" entry is just skipped, so removing a record
					// never stored has no effect.
					if (!item.R_RECORD_STATUS.equals("-1")) {
						DatabaseManager.getInstance().insert(item, "TravelItem");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Sent once after the whole list is processed, not per entry.
		if (handler != null) {
			handler.sendEmptyMessage(1001);
		}

		return data;
	}

	/**
	 * Only the credentials and device id are sent, with no filter; run it through start() so the
	 * request stays off the calling thread, as super.run() adds nothing without a Runnable target.
	 */
	@Override
	public void run() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", PrefsUtil.getString("usernameid") + ""));
		params.add(new BasicNameValuePair("pws", PrefsUtil.getString("usernamepws") + ""));
		params.add(new BasicNameValuePair("active_uid", PrefsUtil.getString("usernameudid") + ""));
		String result = null;

		try {

			// Any exception from the post is printed and swallowed, leaving result null.
			result = HttpUtil.post(ApiPaths.downloadBookListAltUrl, params);
			if (ShareApplication.debug) {
				System.out.println("--差旅流水返回--:" + result);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// A failed request leaves result null, and this line then throws; the handler is
			// notified in the catch below.
			result = result.replaceAll("'", "‘");
			parseTravelList(result);
		} catch (Exception e) {
			e.printStackTrace();
			if (handler != null) {
				handler.sendEmptyMessage(1001);
			}
		}
		super.run();
	}

}
