/*
 * Runs a two-step phone-and-password login screen. Clicking the login button checks the input,
 * then ServerUrlTask posts the phone number to a deploy endpoint and stores the returned base
 * address under "usermyurl". On success it sends message 1001 to the handler, which copies that
 * address into UserLoginItem.base_server_url and starts LoginTask. LoginTask posts the credentials
 * and device token, saves the session values in PrefsUtil on success, and opens the gesture unlock
 * screen. The activity field errorMessage is shared between LoginTask's parser and its result
 * handler.
 */
package com.minetia.user_activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.prefs.PrefsUtil;
import com.minetia.approve.util.ApproveApi;
import com.minetia.approve.util.ResultCallback;
import com.minetia.artivleactivity.BaseFragmentActivity;
import com.minetia.bean.BeanMarketing;
import com.minetia.bean.MD5;
import com.minetia.bean.UserLoginItem;
import com.minetia.entity.MinetiaApplication;
import com.minetia.shunyu.R;
import com.tellevan.app.ShareApplication;
import com.tellevan.util.ToastUtil;
import com.tellevan.dao.ApiPaths;
import com.tellevan.dao.HttpUtil;
import com.tellevan.entity.Listitem;
import com.umeng.message.UmengRegistrar;
import com.way.pattern.UnlockGesturePasswordActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类名称：UserLogin
 * 类描述：用户登录
 */
public class UserLogin extends BaseFragmentActivity implements OnClickListener {

	/** 登录按钮 */
	private TextView loginButton;
	/** 手机号输入框 */
	private EditText userNameInput;
	/** 密码输入 */
	private EditText passwordInput;
	/** 忘记密码按钮 */
	private TextView forgotPasswordButton;
    private EditText ipInput;
    /**
     * Assigned the current activity in onCreate, so it always points to the most recently created
     * login screen.
     */
    public static UserLogin instance = null;
	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread; only
	 * message 1001 is handled and all other codes are ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1001:
                 // Must run before LoginTask starts, because it copies the address that
                 // parseServerUrlResponse saved under "usermyurl".
                 new UserLoginItem().base_server_url=PrefsUtil.getString("usermyurl");
				new LoginTask().execute(new Void[] { (Void) null });

				break;

			}
		}
	};


	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MinetiaApplication.getInstance().addActivity(this);
		setContentView(R.layout.user_login);
		instance=this;
		initViews();
		try {
			// Hashes the package name joined with the device registration id into "p_app_setting",
			// which both tasks send as active_uid; if anything throws, the screen still opens and
			// the stored values keep whatever they held before.
			String token=UmengRegistrar.getRegistrationId(this);
			PrefsUtil.putString( "p_app_setting",MD5.MD5Encode(ShareApplication.instance.getPackageName()+token));
			PrefsUtil.putString("usernameudid",PrefsUtil.getString( "p_app_setting"));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initViews() {
		loginButton = (TextView) findViewById(R.id.btn_login_login);
		userNameInput = (EditText) findViewById(R.id.editt_user_login_userName);
        // Shows a phone keypad for the number field.
        userNameInput.setInputType(InputType.TYPE_CLASS_PHONE);
		passwordInput = (EditText) findViewById(R.id.editt_user_login_userPwd);
		forgotPasswordButton = (TextView) findViewById(R.id.btn_mimawangji);
        ipInput=(EditText)findViewById(R.id.ip_text);
        findViewById(R.id.btn_zhuche).setOnClickListener(this);
		findViewById(R.id.btn_mimawangji).setOnClickListener(this);
		loginButton.setOnClickListener(this);
		// Both watchers keep loginEnabled and the button background in step, so the button is
		// active only when both fields hold text.
		userNameInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// The field's own text is counted untrimmed while the other field is trimmed; for
				// example, user name "a" with password "  " leaves login disabled.
				if (s.length() >= 1 && passwordInput.getText().toString().trim().length() >= 1) {
					loginButton.setBackgroundResource(R.drawable.send_btn);
					loginEnabled = true;
				} else {
					loginButton.setBackgroundResource(R.drawable.yuanjiao_huise_btn);
					loginEnabled = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
		});
		passwordInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() >= 1 && userNameInput.getText().toString().trim().length() >= 1) {
					loginButton.setBackgroundResource(R.drawable.send_btn);
					loginEnabled = true;
				} else {
					loginButton.setBackgroundResource(R.drawable.yuanjiao_huise_btn);
					loginEnabled = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
		});

	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_login_login:
			// A tap on the grey, disabled button does nothing.
			if (!loginEnabled)
				return;
			// Checks run in order: first empty after trimming, then the length must be exactly 11,
			// so a 10-digit number gets the invalid phone number toast.
			if (userNameInput.getText().toString().trim().equals("")|| passwordInput.getText().toString().trim().equals("")) {
				ToastUtil.show("账号或者密码不能为空");
			} else if(userNameInput.getText().toString().trim().length()!=11){
				ToastUtil.show("请输入正确的手机号");
			}
			else {
				// The progress dialog opened here is closed by whichever result path ends the
				// flow.
				ToastUtil.showProgress(this, "正在登录...");
				// A new task is built on every click, because an AsyncTask instance can be
				// executed only once.
				ServerUrlTask task=new ServerUrlTask();
				task.execute(new Void[] { (Void) null });
			}
			break;
		case R.id.btn_mimawangji:
			intent.setClass(UserLogin.this, UserWangJiMima.class);
			startActivity(intent);
			break;
		case R.id.btn_zhuche:
			intent.setClass(UserLogin.this, UserSMS.class);
			startActivity(intent);
			break;
		}
	}

	private boolean loginEnabled = false;
	/**
	 * Default failure text; parseLoginResponse overwrites it with login_desc, and onLoginResult
	 * shows it on any failure.
	 */
	String errorMessage = "密码错误";

	/**
	 * Raw AsyncTask: doInBackground and onPostExecute only cast and forward to the typed helper
	 * methods below.
	 */
	class ServerUrlTask extends AsyncTask {

		public ServerUrlTask() {
			super();

		}

		/**
		 * 网络请求
		 */
		@SuppressWarnings({ "rawtypes", "unchecked" })
		protected HashMap requestServerUrl(Void... params) {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("mobile_phone", userNameInput.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("active_uid", PrefsUtil.getString("p_app_setting")));
			HashMap retValues = new HashMap();
			try {

				// Any exception, from the post or from JSON parsing, ends in a null return, which
				// onServerUrlResult reports as a network problem.
				String response = HttpUtil.post(ApiPaths.getDeployUrl, nameValuePairs);
				if (ShareApplication.debug)
					System.out.println("获取企业地址返回:" + response);
				Listitem item = parseServerUrlResponse(response);
				retValues.put("responseCode", item.nid);
				retValues.put("results", item);
				return retValues;
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

		}

		/**
		 * 解析结果
		 *
		 * @throws org.json.JSONException
		 */
		public Listitem parseServerUrlResponse(String response) throws JSONException {
			Listitem item = new Listitem();
			JSONObject object = new JSONObject(response);
			// Success requires server_status to read exactly "true"; any other value, or a missing
			// key, yields nid "0".
			if (object.has("server_status") && object.getString("server_status").equals("true")) {
				item.nid = "1";
				if (object.has("base_server_url")) {
					// Saved only on success and only if present; otherwise the earlier stored
					// address stays in place.
					PrefsUtil.putString("usermyurl",object.getString("base_server_url"));
				}
			} else {
				item.nid = "0";
			}

			return item;
		}

		/**
		 * 更新ui
		 */
		@SuppressWarnings("rawtypes")
		protected void onServerUrlResult(HashMap response) {
			super.onPostExecute(response);
			// Connectivity is checked only after the request has finished, so being offline shows
			// the generic network error instead of the result.
			if (ToastUtil.isNetworkAvailable(UserLogin.this)) {
				if (response == null) {
					ToastUtil.dismissProgress();
					ToastUtil.show("网络异常,检查网络是否通畅");
				} else {
					final String responseCode = (String) response.get("responseCode");
					// nid is only ever "0" or "1" here, so every result except "1" is reported as
					// an unregistered number.
					if ("2".equals(responseCode) || !"1".equals(responseCode)) {
						ToastUtil.dismissProgress();
						ToastUtil.show("该手机号码未注册");
					} else {
						// The login step starts through the handler rather than directly, and the
						// progress dialog stays open for it.
						handler.sendEmptyMessage(1001);

					}

				}
			} else {
				ToastUtil.dismissProgress();
				ToastUtil.show(R.string.network_error);
			}
		}

		@SuppressWarnings("rawtypes")
		@Override
		protected Object doInBackground(Object[] params) {
			// Runs on a worker thread; the returned map, or null, is passed to onPostExecute on
			// the UI thread.
			return requestServerUrl((Void[]) params);
		}

		@SuppressWarnings("rawtypes")
		@Override
		protected void onPostExecute(Object response) {

			onServerUrlResult((HashMap) response);
		}
	}
	class LoginTask extends AsyncTask {

		public LoginTask() {
			super();

		}

		/**
		 * 网络请求
		 */
		@SuppressWarnings({ "rawtypes", "unchecked" })
		protected HashMap requestLogin(Void... params) {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("mobile_phone", userNameInput.getText().toString()));
			// Sent exactly as typed, without trimming, while the stored copy written on success is
			// trimmed.
			nameValuePairs.add(new BasicNameValuePair("pws", passwordInput.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("active_uid", PrefsUtil.getString("p_app_setting")));

			// The registration id is read again, saved as "usertoken" and sent as device_token.
			String token=	UmengRegistrar.getRegistrationId(	UserLogin.this);
			if (ShareApplication.debug)
				System.out.println("TOken:" + token);
			PrefsUtil.putString( "usertoken",token);

			nameValuePairs.add(new BasicNameValuePair("device_token", token));
			HashMap retValues = new HashMap();
			try {

				String response = HttpUtil.post(ApiPaths.loginAccountUrl, nameValuePairs);
				if (ShareApplication.debug)
					System.out.println("用户登录返回:" + response);
				Listitem item = parseLoginResponse(response);
				retValues.put("responseCode", item.nid);
				retValues.put("results", item);
				return retValues;
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

		}

		/**
		 * 解析结果
		 *
		 * @throws org.json.JSONException
		 */
		public Listitem parseLoginResponse(String response) throws JSONException {
			Listitem item = new Listitem();
			JSONObject object = new JSONObject(response);
			if (object.has("login_status") && object.getString("login_status").equals("true")) {
				item.nid = "1";
			} else {
				item.nid = "0";
			}
			// Written on the worker thread and read later by onLoginResult; login_desc replaces
			// the message even on success, and if it is absent the previous text is kept.
			if (object.has("login_desc")) {
                errorMessage = object.getString("login_desc");
			}
			// Becomes "usernameuid" on success; if uid is absent, des keeps the default that
			// Listitem gives it.
			if (object.has("uid")) {
				item.des = object.getString("uid");
			}
			return item;
		}

		/**
		 * 更新ui
		 */
		@SuppressWarnings("rawtypes")
		protected void onLoginResult(HashMap response) {
			super.onPostExecute(response);
			// The dialog is dismissed first, so it closes whatever the outcome.
			ToastUtil.dismissProgress();
			if (ToastUtil.isNetworkAvailable(UserLogin.this)) {
				if (response == null) {
					// A null result comes from an exception, so the default message, or the last
					// login_desc, is shown.
					ToastUtil.show(errorMessage);
				} else {
					final String responseCode = (String) response.get("responseCode");
					if ("2".equals(responseCode) || (!"1".equals(responseCode))) {
						ToastUtil.show(errorMessage);
						PrefsUtil.putBoolean("p_user_login",false);
					} else if ("1".equals(responseCode)) {
						Listitem results = (Listitem) response.get("results");
						Intent intent = new Intent();
						MinetiaApplication.getInstance().addActivity(UserLogin.this);
						MinetiaApplication.getInstance().getViewHelper().reset();

						// Stores the trimmed phone and password, the uid and the logged-in flag
						// before leaving the screen.
						PrefsUtil.putString("usernameid", userNameInput.getText().toString().trim());
						PrefsUtil.putString("usernamepws",passwordInput.getText().toString().trim());
						PrefsUtil.putString("usernameuid",results.des);
						PrefsUtil.putBoolean("p_user_login",true);
						// Runs without waiting: failure is ignored, and on success the org group
						// is stored under "P_Marketing", possibly after this activity has
						// finished.
						ApproveApi.requestMarketing(new ResultCallback<BeanMarketing>() {

							@Override
							public void onFailure() {
							}

							@Override
							public void onSuccess(BeanMarketing response) {
								PrefsUtil.putString("P_Marketing", response.getOrgGroup());

							}

						});
						// Goes straight to the gesture unlock screen, and finish keeps the login
						// screen out of the back stack.
						intent.setClass(UserLogin.this, UnlockGesturePasswordActivity.class);
						startActivity(intent);
                        finish();

					}

				}
			} else {
				// When offline, the screen closes after the error toast instead of staying open
				// for a retry.
				ToastUtil.show(R.string.network_error);
                finish();
			}
		}

		@SuppressWarnings("rawtypes")
		@Override
		protected Object doInBackground(Object[] params) {
			// Same pattern as ServerUrlTask: work on the worker thread, result handled on the UI
			// thread.
			return requestLogin((Void[]) params);
		}

		@SuppressWarnings("rawtypes")
		@Override
		protected void onPostExecute(Object response) {

			onLoginResult((HashMap) response);
		}
	}
}
