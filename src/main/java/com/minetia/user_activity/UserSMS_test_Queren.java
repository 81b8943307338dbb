/*
 * Lets a user set a login password for the phone number passed in the "phone" intent extra, then
 * logs them in with it. Two text watchers keep submitEnabled in step with whether both password
 * fields hold text. onClick checks the length and that both entries match, then starts
 * PasswordVerifyTask. When that task's response parses to "1", it starts LoginTask, which posts
 * the same phone and password to the login endpoint. Login success stores the credentials and
 * opens UnlockGesturePasswordActivity; any login failure clears the login flag and returns to
 * UserLogin.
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
import com.minetia.entity.MinetiaApplication;
import com.minetia.shunyu.R;
import com.tellevan.app.ShareApplication;
import com.tellevan.net.ApiClient;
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

public class UserSMS_test_Queren extends BaseFragmentActivity implements View.OnClickListener{

	private View backView;
	private TextView registerButton;
	/**
	 * Only the two watchers change this, and onClick ignores the submit button while it is false,
	 * so the button acts as disabled without setEnabled being called.
	 */
	private boolean submitEnabled = false;
	private EditText password, passwordConfirm;
	/**
	 * Set from the "phone" extra in onCreate and sent as mobile_phone by both requests; it is null
	 * if the extra is absent.
	 */
	public String phone = "";
	/**
	 * Default failure text. parseVerifyResponse replaces it with the server's upload_message, and
	 * handleVerifyResult shows it whenever verification does not succeed.
	 */
	private String errorMessage = "注册失败";

	private void initViews() {
		findViewById(R.id.title_back).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title_title)).setText("设置登录密码");
		backView = (View) findViewById(R.id.title_back);
		backView.setOnClickListener(this);
		registerButton = (TextView) findViewById(R.id.btn_user_register);
		registerButton.setOnClickListener(this);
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
				// The edited field is counted untrimmed and the other field trimmed. For example,
				// typing "a" while the confirm field holds "b" enables submit, and clearing either
				// field disables it.
				if (s.length() >= 1 && passwordConfirm.getText().toString().trim().length() >= 1) {
					registerButton.setBackgroundResource(R.drawable.send_btn);
					submitEnabled = true;
				} else {
					registerButton.setBackgroundResource(R.drawable.yuanjiao_huise_btn);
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
				// Same rule with the roles swapped, so whichever field changed last decides the
				// button state.
				if (s.length() >= 1 && password.getText().toString().trim().length() >= 1) {
					registerButton.setBackgroundResource(R.drawable.send_btn);
					submitEnabled = true;
				} else {
					registerButton.setBackgroundResource(R.drawable.yuanjiao_huise_btn);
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
			// The length check runs before the match check, so a short pair that also differs
			// shows only the length message. For example, "abc12" (5 characters) is rejected, and
			// "abc123" with an identical confirmation starts the task.
			if (password.getText().toString().trim().length() < 6) {
				ToastUtil.show("密码长度必须大于6位，请重新输入");
			} else{
				if (password.getText().toString().trim().equals(passwordConfirm.getText().toString().trim())) {
					// The progress dialog stays up until handleVerifyResult dismisses it.
					ToastUtil.showProgress(UserSMS_test_Queren.this, "正在注册并登录...");
					new PasswordVerifyTask().execute((Void) null);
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
		initViews();
	}


	/**
	 * Runs only after verification parses to "1", so the account already holds this password when
	 * the login request is sent.
	 */
	class LoginTask extends AsyncTask<Void, Void, HashMap<String, Object>> {

		@Override
		protected HashMap<String, Object> doInBackground(Void... params) {
			return loginRequest(params);
		}

		protected void onPostExecute(HashMap<String, Object> result) {
			handleLoginResult(result);
		}

		protected HashMap<String, Object> loginRequest(Void... params) {

			List<NameValuePair> loginParams = new ArrayList<NameValuePair>();
			loginParams.add(new BasicNameValuePair("mobile_phone", phone));
			loginParams.add(new BasicNameValuePair("pws", password.getText().toString()));
			// This active_uid comes from "p_app_setting", whereas the verify request takes it from
			// "usernameudid".
			loginParams.add(new BasicNameValuePair("active_uid", PrefsUtil.getString("p_app_setting")));
			HashMap<String, Object> jsonObj = new HashMap<String, Object>();

			try {
				String httpResult = HttpUtil.post(ApiPaths.loginAccountUrl, loginParams);

				System.out.println("用户登1录返回:" + httpResult);

				if (ShareApplication.debug) {
					System.out.println("用户登录返回:" + httpResult);
				}
				// A body that is not JSON throws JSONException, which the catch below turns into a
				// null result.
				Listitem user = parseLoginResponse(httpResult);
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

		protected void handleLoginResult(HashMap<String, Object> result) {
			super.onPostExecute(result);
			ToastUtil.dismissProgress();
			// The network check runs before the result is examined, so with no network even a
			// successful response only finishes the screen and stores nothing.
			if (!ToastUtil.isNetworkAvailable(UserSMS_test_Queren.this)) {
				ToastUtil.show(R.string.network_error);
				finish();
				return;
			}
			if (result == null) {
				ToastUtil.show("请求失败，请稍后再试");
				ToastUtil.show("登录失败，重新登录");
				PrefsUtil.putBoolean("p_user_login", false);
				Intent local = new Intent();
				local.setClass(UserSMS_test_Queren.this, UserLogin.class);
				local.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(local);
				finish();
			} else if ("2".equals(result.get("responseCode"))) {
				// 登录失败
				ToastUtil.show("登录失败，重新登录");
				PrefsUtil.putBoolean("p_user_login", false);
				Intent local = new Intent();
				local.setClass(UserSMS_test_Queren.this, UserLogin.class);
				local.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(local);
				finish();
			} else if ("1".equals(result.get("responseCode"))) {
				// 登录成功
				MinetiaApplication.getInstance().getViewHelper().refresh();
				PrefsUtil.putString("usernameid", phone);
				PrefsUtil.putString("usernamepws", password.getText().toString().trim());
				PrefsUtil.putBoolean("p_user_login", true);
				Intent local = new Intent();
				local.setClass(UserSMS_test_Queren.this, UnlockGesturePasswordActivity.class);
				local.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(local);
				finish();
			} else {
				ToastUtil.show("登录失败，重新登录");
				PrefsUtil.putBoolean("p_user_login", false);
				Intent local = new Intent();
				local.setClass(UserSMS_test_Queren.this, UserLogin.class);
				local.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(local);
				finish();
			}

		}

		/**
		 * Only the exact string "true" maps to "1"; any other value or a missing key gives "0".
		 * For example, {"login_status":"false"} gives "0", which reaches the final else and sends
		 * the user back to UserLogin.
		 */
		public Listitem parseLoginResponse(String jsonData) throws JSONException {
			Listitem i = new Listitem();
			JSONObject json = new JSONObject(jsonData);
			if (json.has("login_status")) {
				String response = json.getString("login_status");
				if (response.equals("true")) {
					i.nid = "1";
				} else {
					i.nid = "0";
				}
			} else {
				i.nid = "0";
			}
			return i;
		}
	}

	/**
	 * First request of the flow. It registers the chosen password for the phone, and its success
	 * is what triggers LoginTask.
	 */
	class PasswordVerifyTask extends AsyncTask<Void, Void, HashMap<String, Object>> {

		@Override
		protected HashMap<String, Object> doInBackground(Void... params) {
			return verifyRequest(params);
		}

		protected void onPostExecute(HashMap<String, Object> result) {
			handleVerifyResult(result);
		}

		protected HashMap<String, Object> verifyRequest(Void... params) {
			List<NameValuePair> verifyParams = new ArrayList<NameValuePair>();
			// The string concatenation turns a null preference into the text "null" rather than a
			// null value.
			BasicNameValuePair udid = new BasicNameValuePair("active_uid", "" + PrefsUtil.getString("usernameudid"));
			BasicNameValuePair pwd = new BasicNameValuePair("pws", password.getText().toString().trim());
			verifyParams.add(new BasicNameValuePair("mobile_phone", phone));
			verifyParams.add(udid);
			verifyParams.add(pwd);

			HashMap<String, Object> jsonObj = new HashMap<String, Object>();

			try {
				String httpResult = ApiClient.post(ApiPaths.registerCellPhoneUrl, verifyParams);

				if (ShareApplication.debug) {
					System.out.println("密码验证返回:" + httpResult);
				}
				Listitem user = parseVerifyResponse(httpResult);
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

		/**
		 * A null result means the request or parsing threw. In that case the toast shows the
		 * default text or whatever message the last parsed response left in errorMessage.
		 */
		protected void handleVerifyResult(HashMap<String, Object> result) {
			super.onPostExecute(result);
			ToastUtil.dismissProgress();
			if (result == null) {
				ToastUtil.show(errorMessage);
			} else if ("1".equals(result.get("responseCode"))) {
				// 完善成功，自动登录
				new LoginTask().execute((Void) null);
				return;
			} else {
				ToastUtil.show(errorMessage);
			}
		}

		/**
		 * Gives three codes: "1" for upload_status "true", "2" for any other value, and "0" when
		 * the key is missing. For example, {"upload_status":"false","upload_message":"m"} gives
		 * "2" and the toast "m".
		 */
		public Listitem parseVerifyResponse(String jsonData) throws JSONException {
			Listitem i = new Listitem();

			JSONObject json = new JSONObject(jsonData);
			if (json.has("upload_status")) {
				String response = json.getString("upload_status");
				if (response.equals("true")) {
					i.nid = "1";
				} else {
					i.nid = "2";
				}
			} else {
				i.nid = "0";
			}
			// This runs whatever the status was. It writes errorMessage on the background thread,
			// and AsyncTask makes that write visible to handleVerifyResult in onPostExecute.
			if (json.has("upload_message")) {
				errorMessage = json.getString("upload_message");
			}
			return i;
		}
	}
}
