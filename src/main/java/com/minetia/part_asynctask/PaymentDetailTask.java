/*
 * Downloads one bill's detail for an approval node and bill type and posts it to a Handler. Every
 * outcome uses message code 1001. On success msg.obj holds the results object as JSON text. An
 * error responseCode, a network failure or bad JSON each send an empty 1001 with obj null, so the
 * receiver must check obj to tell the cases apart. The Data that parseDetail returns is empty, and
 * run() ignores it.
 */
package com.minetia.part_asynctask;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.prefs.PrefsUtil;
import com.tellevan.app.ShareApplication;
import com.tellevan.dao.ApiPaths;
import com.tellevan.dao.HttpUtil;
import com.tellevan.entity.Data;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 付款详情
 */
public class PaymentDetailTask extends Thread {
	Context context;
	Handler handler;
	String approveNode = "";

	public PaymentDetailTask(Context context, String approveNode, String type,
			Handler handler) {

		this.context = context;

		this.approveNode = approveNode;
		this.handler = handler;
		this.billType = type;
	}

	/**
	 * This field is declared after the constructor, but field initializers run before the
	 * constructor body, so the empty default does not overwrite the type assigned there.
	 */
	String billType = "";

	public Data parseDetail(String str) throws JSONException {
		Data obj = new Data();
		JSONObject rootobj = new JSONObject(str);
		// 判断是否返回数据正确---返回0则有数据
		if (rootobj.has("responseCode")) {
			int responseCode = rootobj.getInt("responseCode");
			if (responseCode != 0) {
				if (handler != null) {
					handler.sendEmptyMessage(1001);
				}
				return null;
			}
		}
		// Throws if results is absent or not an object. run() catches this and sends the empty
		// 1001.
		JSONObject listJson = rootobj.getJSONObject("results");
		Message msg = new Message();
		msg.obj = listJson.toString();
		msg.what = 1001;
		if (handler != null) {
			handler.sendMessage(msg);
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
		requestParams.add(new BasicNameValuePair("active_uid", ""
				+ PrefsUtil.getString("usernameudid")));
		requestParams
				.add(new BasicNameValuePair("approve_node", approveNode));
		requestParams.add(new BasicNameValuePair("bill_type", billType));
		String res = null;
		try {
			res = HttpUtil.post(
					ApiPaths.downloadBillInfoUrl, requestParams);
			if (ShareApplication.debug) {
				System.out.println("--付款详情返回--:" + res);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			parseDetail(res.replaceAll("'", "‘"));
		} catch (Exception e) {
			e.printStackTrace();
			if (handler != null) {
				handler.sendEmptyMessage(1001);
			}
		}
		super.run();
	}

}
