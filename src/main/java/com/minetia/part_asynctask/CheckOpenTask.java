/*
 * Checks on a background thread whether the current account has the service opened, and posts the
 * answer to a Handler. The constructor reads the first stored UserItem from the local database.
 * run() then posts the saved credentials plus that item's other2 as legal_unit_id, and
 * parseResponse turns the JSON reply into message 1001 (opened) or 1004 (not opened, or any
 * failure). run() does not read the returned Listitem, so the Handler message is the only result.
 */
package com.minetia.part_asynctask;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.prefs.PrefsUtil;
import com.minetia.bean.DanJuinfoItem;
import com.minetia.bean.UserItem;
import com.minetia.entity.MinetiaApplication;
import com.tellevan.app.ShareApplication;
import com.tellevan.dao.ApiPaths;
import com.tellevan.dao.DatabaseManager;
import com.tellevan.dao.HttpUtil;
import com.tellevan.entity.Listitem;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 是否开通--验证是否开通
 */
public class CheckOpenTask extends Thread {
	Context context;
	Handler handler;
	String pendingText = "";
	UserItem userItem = null;
	private DanJuinfoItem danJuinfoItem;
	private String appKey = MinetiaApplication.getDateTimeChinese();

	public CheckOpenTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		// 查询数据库中的用户项目
		try {
			// Takes element 0 of the query result. An empty result or any query failure lands in
			// the catch and leaves userItem null, so run() later fails and reports 1004.
			userItem = (UserItem) DatabaseManager.getInstance().query("UserItem",
					UserItem.class).get(0);
		} catch (Exception e) {
			e.printStackTrace();
			userItem = null;
		}
	}

	public Listitem parseResponse(String response) throws JSONException {
		Listitem m_Listitem = new Listitem();
		JSONObject json = new JSONObject(response);
		// 解析返回数据
		if (json.has("responseCode")) {
			// Only responseCode "1" counts as success, and then both company_open and user_open
			// must equal "1" for 1001. For example, company_open "1" with user_open "0" gives
			// 1004. A missing flag throws JSONException up to run(), which also sends 1004.
			if (json.getString("responseCode").equals("1")) {
				Message msg = new Message();
				msg.obj = danJuinfoItem;
				if (json.getString("company_open").equals("1")
						&& json.getString("user_open").equals("1")) {
					msg.what = 1001;
				} else {
					msg.what = 1004;
				}
				if (handler != null) {
					handler.sendMessage(msg);
				}
			} else {
				m_Listitem.nid = "0";
				if (handler != null) {
					handler.sendEmptyMessage(1004);
				}
			}
		} else {
			m_Listitem.nid = "0";
			if (handler != null) {
				handler.sendEmptyMessage(1004);
			}
		}
		return m_Listitem;
	}

	@Override
	public void run() {
		try {

			List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
			// 验证UID
			requestParams.add(new BasicNameValuePair("uid", PrefsUtil.getString("usernameuid")));
			// 验证PWS
			requestParams.add(new BasicNameValuePair("pws", PrefsUtil.getString("usernamepws")));
			requestParams.add(new BasicNameValuePair("legal_unit_id", userItem.other2));
			requestParams.add(new BasicNameValuePair("phone", PrefsUtil.getString("usernameid")));
			requestParams.add(new BasicNameValuePair("active_uid", ""+PrefsUtil.getString("usernameudid")));
			String res = HttpUtil.post(
					ApiPaths.isOpenForDidiUrl, requestParams);
			if (ShareApplication.debug) {
				System.out.println("是否开通返回:" + res);
			}
			parseResponse(res);
		} catch (Exception e) {
			// This one catch covers network errors, a null userItem and unparseable JSON alike, so
			// a non-null Handler receives exactly one message per run.
			if (handler != null) {
				handler.sendEmptyMessage(1004);
			}
			e.printStackTrace();
		}
		super.run();
	}

}
