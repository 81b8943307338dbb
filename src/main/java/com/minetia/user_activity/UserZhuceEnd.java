/*
 * Shows the screen that follows a finished registration: it displays the "gongshi" text and lets
 * the user log in with the "phone" and "pws" values from the starting Intent. The button starts
 * LoginTask, which posts them together with the stored "p_app_setting" value. LoginTask reduces
 * login_status to "1" or "0". On "1", handleResult stores the credentials and login flag, then
 * opens UnlockGesturePasswordActivity. On any other result it clears the flag and leaves this
 * screen.
 */
package com.minetia.user_activity;

import android.content.Intent;
import android.content.res.Resources.NotFoundException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.prefs.PrefsUtil;
import com.minetia.artivleactivity.BaseFragmentActivity;
import com.minetia.entity.MinetiaApplication;
import com.minetia.shunyu.R;
import com.tellevan.app.ShareApplication;
import com.tellevan.util.ToastUtil;
import com.tellevan.dao.ApiPaths;
import com.tellevan.dao.HttpUtil;
import com.tellevan.entity.Listitem;
import com.way.pattern.UnlockGesturePasswordActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UserZhuceEnd extends BaseFragmentActivity implements OnClickListener {

	private TextView gongshiText;
	String statusText = "";
	String phone = "";
	String password = "";
	private void initView() {
		findViewById(R.id.text_send_1btn).setOnClickListener(this);
		findViewById(R.id.title_back).setOnClickListener(this);
		gongshiText = (TextView) findViewById(R.id.gongshi_text);
		Intent intent = getIntent();
		gongshiText.setText(intent.getStringExtra("gongshi"));
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// FLAG_ACTIVITY_CLEAR_TOP removes any activities stacked above an existing UserLogin in
		// the task, so Back then lands on the login screen.
		case R.id.title_back:
			intent.setClass(this, UserLogin.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		case R.id.text_send_1btn:
			ToastUtil.showProgress(UserZhuceEnd.this, "正在登录...");
			new LoginTask().execute((Void) null);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MinetiaApplication.getInstance().addActivity(this);
		setContentView(R.layout.user_zhuce_jihuochenggong);
		Intent intent = getIntent();
		// getStringExtra returns null when an extra is absent, and that null is posted as it is.
		phone = intent.getStringExtra("phone");
		password = intent.getStringExtra("pws");
		initView();
	}

	class LoginTask extends AsyncTask<Void, Void, HashMap<String, Object>> {
		@Override
		protected HashMap<String, Object> doInBackground(Void... params) {
			return requestLogin(params);
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			handleResult(result);
		}

		/**
		 * The keys sent are mobile_phone, pws and active_uid, whatever the local variable names
		 * say. The request goes through HttpUtil instead of ApiClient.
		 */
		protected HashMap<String, Object> requestLogin(Void... params) {
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			NameValuePair kpws = new BasicNameValuePair("mobile_phone", phone);
			NameValuePair language_code = new BasicNameValuePair("pws", password);
			NameValuePair deviceToken = new BasicNameValuePair("active_uid", PrefsUtil.getString("p_app_setting"));
			postParams.add(kpws);
			postParams.add(language_code);
			postParams.add(deviceToken);
			HashMap<String, Object> map = new HashMap<String, Object>();
			try {
				String result = HttpUtil.post(ApiPaths.loginAccountUrl, postParams);
				if (ShareApplication.debug) {
					System.out.println("用户登录返回:" + result);
				}
				Listitem results = _parseResponse(result);
				map.put("responseCode", results.nid);
				map.put("results", results);
			} catch (NotFoundException e) {
				e.printStackTrace();
				map = null;
			} catch (Exception e) {
				e.printStackTrace();
				map = null;
			}
			return map;
		}

		/**
		 * nid is "1" only when login_status is the string "true". A missing key gives "0". A body
		 * that is not JSON throws, and requestLogin turns that into a null map.
		 */
		public Listitem _parseResponse(String responseBody) throws JSONException {
			Listitem listitem = new Listitem();
			JSONObject jsonObj = new JSONObject(responseBody);
			if (jsonObj.has("login_status")) {
				if (jsonObj.getString("login_status").equals("true")) {
					listitem.nid = "1";
				} else {
					listitem.nid = "0";
				}
			} else {
				listitem.nid = "0";
			}
			return listitem;
		}

		/**
		 * Network availability is checked after the request has already finished. With no
		 * connection, the screen closes even if a result came back.
		 */
		protected void handleResult(HashMap<String, Object> map) {
			super.onPostExecute(map);
			ToastUtil.dismissProgress();
			if (!ToastUtil.isNetworkAvailable(UserZhuceEnd.this)) {
				ToastUtil.show(R.string.network_error);
				finish();
				return;
			}
			// A null map keeps the user on this screen, so they can tap the button again to retry.
			if (map == null) {
				ToastUtil.show("请求失败，请稍后再试");
				return;
			}
			if ("1".equals(map.get("responseCode"))) {
				MinetiaApplication.getInstance().getViewHelper().refresh();
				// The phone number and password are saved under usernameid and usernamepws, along
				// with the logged-in flag.
				PrefsUtil.putString("usernameid", phone);
				PrefsUtil.putString("usernamepws", password);
				PrefsUtil.putBoolean("p_user_login", true);
				Intent intent = new Intent();
				intent.setClass(UserZhuceEnd.this, UnlockGesturePasswordActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} else if ("2".equals(map.get("responseCode"))) {
				ToastUtil.show("登录失败，请输入正确的用户名和密码");
				PrefsUtil.putBoolean("p_user_login", false);
				finish();
			} else {
				ToastUtil.show("登录失败");
				PrefsUtil.putBoolean("p_user_login", false);
				Intent intent = new Intent();
				intent.setClass(UserZhuceEnd.this, UserLogin.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		}
	}
}
