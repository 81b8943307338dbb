/*
 * Runs the forgotten-password flow by SMS: the user enters a phone number, asks for a code, then
 * submits the code for checking. onClick checks the input before starting either of two
 * AsyncTasks. SendCodeTask posts the phone number and, on success, runs a one-second countdown on
 * the send button. VerifyCodeTask posts the phone number and code and, on success, opens
 * UserSMSGetPass_Queren. Each task parses its JSON on the background thread and writes the
 * server's message into smsdatainfo or yanzhenginfo, which its handleResult then shows on the UI
 * thread.
 */
package com.minetia.user_activity;

import android.content.Intent;
import android.content.res.Resources.NotFoundException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prefs.PrefsUtil;
import com.minetia.artivleactivity.BaseFragmentActivity;
import com.minetia.entity.MinetiaApplication;
import com.minetia.setting.UserSMSGetPass_Queren;
import com.minetia.shunyu.R;
import com.tellevan.app.ShareApplication;
import com.tellevan.net.ApiClient;
import com.tellevan.util.ToastUtil;
import com.tellevan.dao.ApiPaths;
import com.tellevan.entity.Data;
import com.tellevan.entity.Listitem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UserWangJiMima extends BaseFragmentActivity implements OnClickListener {
	private TextView btn_accomplish_register, btn_send_sms;
	private EditText editt_phone;
	private EditText editt_zhucema;
	private int moshi = 1;
	/**
	 * Message shown when sending fails; handleResult shows only the text after the first colon.
	 * This default starts with a colon, so only that colon is dropped.
	 */
	private String smsdatainfo = ":服务器异常";
	String smsresponseCode = "";
	String yonghuname = "1";
	String invitecode = "";
	/**
	 * Written by both text watchers; it is true only while both the phone field and the code field
	 * are non-empty.
	 */
	private boolean isEnable = false;
	int sendcodetype = 1;
	/**
	 * Seconds left on the resend countdown; each new SendCodeTask resets it to 60, and each timer
	 * tick lowers it by one.
	 */
	private int count = 60;
	/**
	 * Replaced by each new SendCodeTask, and set to null once the countdown ends.
	 */
	Timer timer = new Timer();
	/**
	 * Message shown when verification fails or cannot be parsed; the same after-the-colon rule
	 * applies.
	 */
	String yanzhenginfo = ":验证失败";

	private void initView() {
		btn_accomplish_register = (TextView) findViewById(R.id.btn_user_register_accomplish_register);
		editt_phone = (EditText) findViewById(R.id.editt_user_phone);
		editt_phone.setInputType(InputType.TYPE_CLASS_PHONE);
		editt_zhucema = (EditText) findViewById(R.id.editt_user_zhucema);
		editt_phone.setOnClickListener(this);
		btn_send_sms = (TextView) findViewById(R.id.send_sms);
		btn_send_sms.setOnClickListener(this);
		btn_send_sms.setInputType(InputType.TYPE_CLASS_PHONE);
		btn_accomplish_register.setOnClickListener(this);
		findViewById(R.id.title_back).setOnClickListener(this);
		editt_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The submit button's background shows as active only when both fields have text.
				// The phone text is measured untrimmed, while the code text is trimmed.
				if (s.length() < 1 || editt_zhucema.getText().toString().trim().length() < 1) {
					btn_accomplish_register.setBackgroundResource(R.drawable.yuanjiao_huise_btn);
					isEnable = false;
				} else {
					btn_accomplish_register.setBackgroundResource(R.drawable.send_btn);
					isEnable = true;
				}
			}
		});
		editt_zhucema.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Mirrors the phone watcher, so an edit in either field re-checks both fields.
				if (s.length() < 1 || editt_phone.getText().toString().trim().length() < 1) {
					btn_accomplish_register.setBackgroundResource(R.drawable.yuanjiao_huise_btn);
					isEnable = false;
				} else {
					btn_accomplish_register.setBackgroundResource(R.drawable.send_btn);
					isEnable = true;
				}
			}
		});

	}

	/**
	 * Uses Double.parseDouble as the test. "138abc" returns true, while "13800000000", "12.5" and
	 * "1e3" all return false, because any number that parses counts.
	 */
	public static boolean isNotNumeric(String str) {
		try {
			Double.parseDouble(str);
		} catch (NumberFormatException nfe) {
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		// Checks stop at the first failure. Unlike the send branch, this path has no 11-character
		// length check.
		case R.id.btn_user_register_accomplish_register:// 验证验证码
			if (editt_phone.getText().toString().equals("")) {
				ToastUtil.show("手机号不能为空");
			} else if (isNotNumeric(editt_phone.getText().toString())) {
				ToastUtil.show("手机号只能为数字");
			} else if (!editt_zhucema.getText().toString().trim().equals("")) {
				ToastUtil.showProgress(UserWangJiMima.this, "正在验证");
				new VerifyCodeTask().execute((Void) null);
			} else {
				ToastUtil.show("验证码不能为空");
			}
			break;
		case R.id.send_sms:// 发送验证码
			if (editt_phone.getText().toString().equals("")) {
				Toast.makeText(UserWangJiMima.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
			} else if (isNotNumeric(editt_phone.getText().toString().trim())) {
				Toast.makeText(UserWangJiMima.this, "手机号只能为数字", Toast.LENGTH_SHORT).show();
			} else if (editt_phone.getText().toString().trim().length() != 11) {
				ToastUtil.show("请输入真确的手机号");
			} else {
				// The button is disabled before the request. handleResult enables it again on
				// failure, and the countdown enables it when it ends.
				btn_send_sms.setText("正在发送...");
				btn_send_sms.setClickable(false);
				new SendCodeTask().execute((Void) null);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MinetiaApplication.getInstance().addActivity(this);
		setContentView(R.layout.user_sms_register);
		((TextView) findViewById(R.id.title_title)).setText("找回密码");
		initView();
	}

	/**
	 * The constructor resets the shared count and timer. A Timer that has been cancelled cannot
	 * schedule tasks again, and each TimerTask can be scheduled only once, so every send needs a
	 * fresh task object.
	 */
	class SendCodeTask extends AsyncTask<Void, Void, HashMap<String, Object>> {
		public SendCodeTask() {
			count = 60;
			timer = new Timer();
		}

		@Override
		protected HashMap<String, Object> doInBackground(Void... params) {
			return requestSms(params);
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			handleResult(result);
		}

		/**
		 * Each tick runs on the UI thread and lowers count before showing it, so the first tick
		 * shows 59. The 61st tick takes count to -1, cancels the timer and restores the button's
		 * label, colour and clickability.
		 */
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						count--;
						btn_send_sms.setText("(" + count + ")秒后再次发送");
						btn_send_sms.setClickable(false);
						btn_send_sms.setTextColor(getResources().getColor(R.color.part2_huise));
						if (count < 0) {
							if (timer != null) {
								timer.cancel();
								timer = null;
							}
							btn_send_sms.setText("获取验证码");
							btn_send_sms.setClickable(true);
							btn_send_sms.setTextColor(getResources().getColor(R.color.banner_color));
						}
					}
				});
			}
		};

		/**
		 * Runs on the background thread, reading the phone field there. captchas_type is always
		 * "1". Any exception, including a JSON parse failure, makes the result null.
		 */
		protected HashMap<String, Object> requestSms(Void... params) {
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			NameValuePair mobile_phone = new BasicNameValuePair("mobile_phone", editt_phone.getText().toString());
			NameValuePair captchas_type = new BasicNameValuePair("captchas_type", "1");
			postParams.add(mobile_phone);
			postParams.add(captchas_type);
			HashMap<String, Object> map = new HashMap<String, Object>();
			try {
				// The same parsed value is stored under both responseCode and results, and is also
				// copied into smsresponseCode as a string.
				String result = ApiClient.post(ApiPaths.getCaptchasUrl, postParams);
				if (ShareApplication.debug) {
					System.out.println("短信注册返回:" + result);
				}
				Data results = _parseResponse(result);
				map.put("responseCode", results.obj);
				map.put("results", results.obj);
				smsresponseCode = results.obj + "";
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
		 * obj becomes "1" only when captchas_status is the string "true", and "0" otherwise. If
		 * the key is missing, obj stays unset, and handleResult then takes its last branch.
		 * smsdatainfo takes the server's captchas_message when the message is present.
		 */
		public Data _parseResponse(String responseBody) throws JSONException {
			Data data = new Data();
			JSONObject jsonObj = new JSONObject(responseBody);
			if (jsonObj.has("captchas_status")) {
				if (jsonObj.getString("captchas_status").equals("true")) {// 成功返回的json格式
					data.obj = jsonObj.getString("captchas_status").equals("true") ? "1" : "0";
					if (jsonObj.has("captchas_message")) {
						smsdatainfo = jsonObj.getString("captchas_message");
					} else {
						smsdatainfo = ":服务异常";
					}
				} else {// 失败返回的json格式
					// getString throws here if a failure response has no captchas_message, and
					// requestSms turns that into a null map.
					data.obj1 = jsonObj.getString("captchas_message");
					if (jsonObj.has("captchas_message")) {
						smsdatainfo = jsonObj.getString("captchas_message");
					}
				}
			}

			if (jsonObj.has("captchas_status")) {
				data.obj = jsonObj.getString("captchas_status").equals("true") ? "1" : "0";
			}

			return data;
		}

		/**
		 * There are three outcomes. A null map or "0" shows smsdatainfo and restores the button.
		 * "1" starts the countdown. Any other value, such as an unset obj, is handled like a
		 * failure.
		 */
		protected void handleResult(HashMap<String, Object> map) {
			super.onPostExecute(map);
			ToastUtil.dismissProgress();
			if (map == null || "0".equals(map.get("responseCode"))) {
				// If the message has no colon, indexOf gives -1 and substring(0) shows the whole
				// message.
				ToastUtil.show(smsdatainfo.substring(smsdatainfo.indexOf(":") + 1));
				btn_send_sms.setText("获取验证码");
				btn_send_sms.setClickable(true);
				btn_send_sms.setTextColor(getResources().getColor(R.color.banner_color));
			} else if ("1".equals(map.get("responseCode"))) {
				ToastUtil.show("验证码成功，请注意查收");
				// The first tick comes one second after scheduling, and later ticks follow every
				// second.
				timer.schedule(task, 1000, 1000);
			} else {
				ToastUtil.show(smsdatainfo.substring(smsdatainfo.indexOf(":") + 1));
				btn_send_sms.setText("获取验证码");
				btn_send_sms.setTextColor(getResources().getColor(R.color.banner_color));
				btn_send_sms.setClickable(true);
			}
		}
	}

	/**
	 * Posts the phone number and the typed code to the code-check endpoint. On success it hands
	 * the phone number to the next screen.
	 */
	class VerifyCodeTask extends AsyncTask<Void, Void, HashMap<String, Object>> {
		@Override
		protected HashMap<String, Object> doInBackground(Void... params) {
			return requestVerify(params);
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			handleResult(result);
		}

		/**
		 * Any exception, such as a body that is not JSON or a missing results object, gives a null
		 * map. handleResult treats that as a failure.
		 */
		protected HashMap<String, Object> requestVerify(Void... params) {
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			NameValuePair mobile_phone = new BasicNameValuePair("mobile_phone", editt_phone.getText().toString());
			NameValuePair captchas_code = new BasicNameValuePair("captchas_code", editt_zhucema.getText().toString());
			postParams.add(mobile_phone);
			postParams.add(captchas_code);
			HashMap<String, Object> map = new HashMap<String, Object>();
			try {
				String result = ApiClient.post(ApiPaths.validCaptchasUrl, postParams);
				if (ShareApplication.debug) {
					System.out.println("短信验证返回:" + result);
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
		 * nid is "1" only when captchas_status is the string "true". A missing status or any other
		 * value gives "0". Both branches read the message from the nested results object, not from
		 * the top level.
		 */
		public Listitem _parseResponse(String responseBody) throws JSONException {
			Listitem listitem = new Listitem();
			JSONObject jsonObj = new JSONObject(responseBody);
			if (jsonObj.has("captchas_status")) {
				if (jsonObj.getString("captchas_status").equals("true")) {// 成功返回的json格式
					JSONObject jsonobj = jsonObj.getJSONObject("results");
					if (jsonobj.has("captchas_message")) {
						yanzhenginfo = jsonobj.getString("captchas_message");
					}
					// This preference write happens on the background thread before the UI sees
					// the result. If parsing later throws, the saved URL is kept.
					if (jsonobj.has("base_server_url")) {
						PrefsUtil.putString("usermyurl", jsonobj.getString("base_server_url"));
					}
					listitem.nid = "1";
				} else {// 失败返回的json格式
					JSONObject jsonobj = jsonObj.getJSONObject("results");
					if (jsonobj.has("captchas_message")) {
						yanzhenginfo = jsonobj.getString("captchas_message");
					}
					listitem.nid = "0";
				}
			} else {
				listitem.nid = "0";
			}
			return listitem;
		}

		/**
		 * On success, the next screen gets a Listitem with only phone set, under the extra "item".
		 * The activity then finishes, so Back does not return to this screen.
		 */
		protected void handleResult(HashMap<String, Object> map) {
			super.onPostExecute(map);
			ToastUtil.dismissProgress();
			// yanzhenginfo may still hold its default, or a message parsed before the failure.
			if (map == null) {
				ToastUtil.show(yanzhenginfo.substring(yanzhenginfo.indexOf(":") + 1));
			} else if ("1".equals(map.get("responseCode"))) {
				Listitem mobile_phone = new Listitem();
				mobile_phone.phone = editt_phone.getText().toString();
				ToastUtil.show("验证成功，输入新密码");
				Intent intent = new Intent();
				intent.putExtra("item", mobile_phone);
				intent.setClass(UserWangJiMima.this, UserSMSGetPass_Queren.class);
				startActivity(intent);
				finish();
			} else {
				ToastUtil.show(yanzhenginfo.substring(yanzhenginfo.indexOf(":") + 1));
			}
		}
	}
}
