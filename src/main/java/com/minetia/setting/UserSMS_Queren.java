/*
 * Sets the login password for the user passed in the intent. Both text watchers enable the submit
 * button once both fields hold text. onClick then checks length and match before RegisterTask
 * posts the password, with the user's uid, phone and invite code, to the reset-password API on a
 * background thread. A success status starts a captcha thread, opens the registration end screen
 * with phone, password and company, and closes this screen. Any other outcome shows an error
 * toast, using the server's description when one was sent.
 */
package com.minetia.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.minetia.bean.UserLoginItem;
import com.minetia.entity.MinetiaApplication;
import com.minetia.part_asynctask.CaptchaVerifyThread;
import com.minetia.shunyu.R;
import com.minetia.user_activity.UserZhuceEnd;
import com.prefs.PrefsUtil;
import com.tellevan.app.ShareApplication;
import com.tellevan.dao.ApiPaths;
import com.tellevan.entity.Listitem;
import com.tellevan.net.ApiClient;
import com.tellevan.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSMS_Queren extends Activity implements android.view.View.OnClickListener {

	private View backButton;
	private TextView registerButton;
	private EditText passwordEdit;
	private EditText confirmPasswordEdit;
	/**
	 * Set in onCreate from the intent extra item. RegisterTask reads its uid, phone, invite code
	 * and company, so it must be present before a submit.
	 */
	UserLoginItem userItem;
	/**
	 * Written by both text watchers and checked first in onClick, so taps are ignored while either
	 * field is empty.
	 */
	private boolean canSubmit = false;
	/**
	 * Default failure text. parseResponse replaces it with the server's setpassword_desc, and the
	 * new text stays for later attempts.
	 */
	private String registerErrorMessage = "注册失败";

	@SuppressWarnings("deprecation")
	private void initViews() {
		findViewById(R.id.title_back).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title_title))
				.setText("设置登录密码");
		backButton = findViewById(R.id.title_back);
		backButton.setOnClickListener(this);
		registerButton = (TextView) findViewById(R.id.btn_user_register);
		registerButton.setOnClickListener(this);
		passwordEdit = (EditText) findViewById(R.id.editt_user_xiugai_one);
		confirmPasswordEdit = (EditText) findViewById(R.id.editt_user_xiugai_two);
		passwordEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// This field's text is counted untrimmed while the other is trimmed, so only the
				// other field rejects whitespace-only input here; onClick re-checks the trimmed
				// length.
				if (s.length() >= 1
						&& (confirmPasswordEdit.getText().toString().trim()
								.length() >= 1)) {
					registerButton.setBackgroundResource(R.drawable.send_btn);
					canSubmit = true;
				} else {
					registerButton
							.setBackgroundResource(R.drawable.yuanjiao_huise_btn);
					canSubmit = false;
				}
			}
		});
		confirmPasswordEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Mirrors the watcher above with the fields swapped, so the button state is
				// recomputed whichever field changes last.
				if (s.length() >= 1
						&& (passwordEdit.getText().toString().trim().length() >= 1)) {
					registerButton.setBackgroundResource(R.drawable.send_btn);
					canSubmit = true;
				} else {
					registerButton
							.setBackgroundResource(R.drawable.yuanjiao_huise_btn);
					canSubmit = false;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.btn_user_register:
			// While canSubmit is false the tap is dropped without a message.
			if (!canSubmit) {
				return;
			}
			// 按钮提交前验证密码
			if (passwordEdit.getText().toString().trim().length() < 6) {
				ToastUtil.show("密码长度必须大于6位，请重新输入");
			} else if (!passwordEdit.getText().toString().trim()
					.equals(confirmPasswordEdit.getText().toString().trim())) {
				ToastUtil.show("前后两次密码输入不一致，请重新输入");
			} else {
				// 提交注册
				ToastUtil.showProgress(this, "正在注册...");
				new RegisterTask().execute();
			}
			break;
		}
	}

	/**
	 * 注册任务的线程
	 */
	class RegisterTask extends AsyncTask<Void, Void, HashMap<String, Object>> {

		public RegisterTask() {
		}

		@Override
		protected HashMap<String, Object> doInBackground(Void... Void) {
			ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();

			BasicNameValuePair uidmobilePair = new BasicNameValuePair("uid",
					userItem.uid);
			BasicNameValuePair udidPair = new BasicNameValuePair("active_uid",
					"" + PrefsUtil.getString("usernameudid"));
			BasicNameValuePair passwordPair = new BasicNameValuePair("newpws",
					passwordEdit.getText().toString().trim());
			BasicNameValuePair telPair = new BasicNameValuePair("mobile_phone",
					userItem.mobile_phone);

			BasicNameValuePair yaoqingm05Pair = new BasicNameValuePair(
					"invite_code", userItem.invite_code);

			parameters.add(uidmobilePair);
			parameters.add(udidPair);
			parameters.add(passwordPair);
			parameters.add(yaoqingm05Pair);
			parameters.add(telPair);

			HashMap<String, Object> results = new HashMap<String, Object>();
			try {
				String jsonString = null;

				// The post blocks until the server replies, which is why it runs in
				// doInBackground.
				jsonString = ApiClient.post(ApiPaths.resetPasswordUrl,
						parameters);

				if (ShareApplication.debug) {
					System.out.println("密码验证返回:" + jsonString);
				}
				// Any exception, such as a JSON error from a reply that is not JSON, returns null,
				// and onPostExecute treats that as failure.
				Listitem responseItem = parseResponse(jsonString);
				// responseCode is "1" for success, "2" for any other status value, and "0" when
				// the status key is missing.
				results.put("responseCode", responseItem.nid);
				results.put("results", responseItem);

			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return results;
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> results) {
			super.onPostExecute(results);
            // The dialog is dismissed first so it closes on every path below.
            ToastUtil.dismissProgress();
			if (results == null) {
                ToastUtil.show(registerErrorMessage);
			} else {
				if ("1".equals(results.get("responseCode"))) {
					// The captcha thread runs on the shared cached pool on its own, since this
					// screen finishes right after.
					MinetiaApplication.cachedThreadPool.execute(new CaptchaVerifyThread(userItem));
					Intent mintent = new Intent();
					// The activity is added to the application's activity list before it finishes.
					MinetiaApplication.getInstance().addActivity(UserSMS_Queren.this);
					mintent.setClass(UserSMS_Queren.this,
							UserZhuceEnd.class);
					mintent.putExtra("phone", userItem.mobile_phone);
					mintent.putExtra("pws", passwordEdit.getText().toString()
							.trim());
					mintent.putExtra("gongshi", userItem.legal_unit_name);
					// CLEAR_TOP removes any activities above an existing UserZhuceEnd in the task,
					// instead of stacking a second copy on top.
					mintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(mintent);
					UserSMS_Queren.this.finish();
				} else {
					ToastUtil.show(registerErrorMessage);
				}
			}
		}

		/**
		 * 
		 * 解析密码验证的结果
		 */
		public Listitem parseResponse(String result) throws JSONException {
			Listitem item = new Listitem();
			JSONObject resultObj = new JSONObject(result);
			if (resultObj.has("setpassword_status")) {
				// Only the exact string "true" maps to "1"; for example "True" or "false" give
				// "2".
				item.nid = resultObj.getString("setpassword_status").equals(
						"true") ? "1" : "2";
			} else {
				item.nid = "0";
			}
			if (resultObj.has("setpassword_desc")) {
				// Stored on the activity so the failure toast in onPostExecute shows the server's
				// text.
				registerErrorMessage = resultObj.getString("setpassword_desc");
			}
			return item;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_sms_xiugai);
		// The user item must be read before initViews so that a later submit can use it.
		userItem = (UserLoginItem) getIntent().getSerializableExtra("item");
		initViews();
	}
}
