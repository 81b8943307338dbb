/*
 * Lets a user replace their login password, using the account details from a UserLoginItem passed
 * in the "item" intent extra. Watchers on the two password fields keep submitEnabled current.
 * onClick requires at least 6 trimmed characters and matching entries before it starts
 * PasswordChangeTask. That task posts the new password with the item's phone, uid and invite_code,
 * and parses setpassword_status into a code. On "1" it updates the local UserItem table, starts a
 * UserInfoThread and closes the screen.
 */
package com.minetia.user_activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prefs.PrefsUtil;
import com.minetia.artivleactivity.BaseFragmentActivity;
import com.minetia.bean.UserLoginItem;
import com.minetia.entity.MinetiaApplication;
import com.minetia.part_asynctask.UserInfoThread;
import com.minetia.shunyu.R;
import com.tellevan.app.ShareApplication;
import com.tellevan.net.ApiClient;
import com.tellevan.util.ToastUtil;
import com.tellevan.dao.ApiPaths;
import com.tellevan.dao.DatabaseManager;
import com.tellevan.entity.Listitem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSMS_test_password_xiugai extends BaseFragmentActivity implements View.OnClickListener {

	private View backView;
	private TextView submitButton;
	/**
	 * Kept in step by the two watchers; onClick ignores the submit button while this is false.
	 */
	private boolean submitEnabled = false;
	private EditText password, passwordConfirm;
	/**
	 * Read from the "phone" extra, but the request sends loginItem.mobile_phone instead.
	 */
	public String phone = "";
	/**
	 * changePassword reads three fields from this object. If the extra is absent, the resulting
	 * NullPointerException is caught there, and the user sees only the errorMessage toast.
	 */
	UserLoginItem loginItem = null;
	private String errorMessage = "修改失败";

	private void initViews() {
		findViewById(R.id.title_back).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title_title)).setText("修改登录密码");
		backView = (View) findViewById(R.id.title_back);
		backView.setOnClickListener(this);
		submitButton = (TextView) findViewById(R.id.btn_user_register);
		submitButton.setOnClickListener(this);
		password = (EditText) findViewById(R.id.editt_user_xiugai_one);
		passwordConfirm = (EditText) findViewById(R.id.editt_user_xiugai_two);

		password.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The edited field is counted untrimmed and the other trimmed, so a non-empty pair
				// enables submit and clearing either field disables it.
				if (s.length() >= 1 && passwordConfirm.getText().toString().trim().length() >= 1) {
					submitButton.setBackgroundResource(R.drawable.send_btn);
					submitEnabled = true;
				} else {
					submitButton.setBackgroundResource(R.drawable.yuanjiao_huise_btn);
					submitEnabled = false;
				}
			}
		});
		
		passwordConfirm.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() >= 1 && password.getText().toString().trim().length() >= 1) {
					submitButton.setBackgroundResource(R.drawable.send_btn);
					submitEnabled = true;
				} else {
					submitButton.setBackgroundResource(R.drawable.yuanjiao_huise_btn);
					submitEnabled = false;
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_back:
			finish();
			break;
		case R.id.btn_user_register:
			if(!submitEnabled) {
				return;
			}
			// For example, "12345" is rejected, while "123456" typed identically in both fields
			// starts the change.
			if (password.getText().toString().trim().length() < 6) {
				ToastUtil.show("密码长度必须大于6位，请重新输入");
			} else{
				if (password.getText().toString().trim().equals(passwordConfirm.getText().toString().trim())) {
					ToastUtil.showProgress(UserSMS_test_password_xiugai.this, "正在修改...");
					new PasswordChangeTask().execute((Void) null);
				} else {
					ToastUtil.show("前后两次密码输入不一致，请重新输入");
				}
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MinetiaApplication.getInstance().addActivity(this);
		setContentView(R.layout.user_sms_xiugai);
		Intent localIntent = getIntent();
		phone = localIntent.getStringExtra("phone");
		loginItem = (UserLoginItem) localIntent.getSerializableExtra("item");
		initViews();
	}

	class PasswordChangeTask extends AsyncTask<Void, Void, HashMap<String, Object>> {

		@Override
		protected HashMap<String, Object> doInBackground(Void... params) {
			return changePassword(params);
		}

		protected void onPostExecute(HashMap<String, Object> result) {
			handleResult(result);
		}

		protected HashMap<String, Object> changePassword(Void... params) {
			List<NameValuePair> verifyParams = new ArrayList<NameValuePair>();
			// The concatenation turns a null preference into the text "null".
			BasicNameValuePair udid = new BasicNameValuePair("active_uid", "" + PrefsUtil.getString("usernameudid"));
			BasicNameValuePair pwd = new BasicNameValuePair("newpws", password.getText().toString().trim());
			// This local variable shadows the phone field, so mobile_phone comes from loginItem
			// and not from the intent extra.
			BasicNameValuePair phone = new BasicNameValuePair("mobile_phone", loginItem.mobile_phone);
			BasicNameValuePair uid = new BasicNameValuePair("uid", loginItem.uid);
			BasicNameValuePair invite_code = new BasicNameValuePair("invite_code", loginItem.invite_code);
			verifyParams.add(phone);
			verifyParams.add(udid);
			verifyParams.add(pwd);
			verifyParams.add(uid);
			verifyParams.add(invite_code);

			HashMap<String, Object> jsonObj = new HashMap<String, Object>();

			try {
				// Any exception here, including JSONException from parseResponse, makes the method
				// return null.
				String httpResult = ApiClient.post(ApiPaths.resetPasswordUrl, verifyParams);

				if (ShareApplication.debug) {
					System.out.println("密码验证返回:" + httpResult);
				}
				Listitem user = parseResponse(httpResult);
				jsonObj.put("responseCode", user.nid);
				jsonObj.put("results", user);
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return jsonObj;
		}

		protected void handleResult(HashMap<String, Object> result) {
			super.onPostExecute(result);
			ToastUtil.dismissProgress();
			if (result == null) {
				ToastUtil.show(errorMessage);
			} else if ("1".equals(result.get("responseCode"))) {
				// 修改成功
				ToastUtil.show(errorMessage);
				// The database update and the thread start are wrapped in their own try block, so
				// a failure in them is only printed and finish still runs.
				try {
					DatabaseManager dm = DatabaseManager.getInstance();
					dm.update("UserItem", "CompanyName", PrefsUtil.getString("p_share_name_setting"), "other1", "YODOO");
					UserInfoThread thread = new UserInfoThread(MinetiaApplication.instance, "", null);
					thread.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
				finish();
				return;
			} else {
				ToastUtil.show(errorMessage);
			}
		}

		/**
		 * Gives "1" for setpassword_status "true", "2" for any other value, and "0" when the key
		 * is missing. For example, {"setpassword_status":"true","setpassword_desc":"d"} gives "1"
		 * and the toast "d".
		 */
		public Listitem parseResponse(String jsonData) throws JSONException {
			Listitem i = new Listitem();

			JSONObject json = new JSONObject(jsonData);
			if (json.has("setpassword_status")) {
				String response =json.getString("setpassword_status");
				if (response.equals("true")) {
					i.nid = "1";
				} else {
					i.nid = "2";
				}			
			} else {
				i.nid = "0";
			}
			// The description is copied whatever the status was, and the copy is made on the
			// background thread before handleResult reads it.
			if (json.has("setpassword_desc")) {
				errorMessage = json.getString("setpassword_desc");
			}
			return i;
		}
	}
}
