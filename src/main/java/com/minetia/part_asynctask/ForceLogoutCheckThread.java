/*
 * Runs a background re-login with the stored credentials. When the response carries a login_status
 * other than "true", it marks the user as logged out and opens the login screen on the main
 * thread. Only the preferences and the passed Context are shared, so the thread should be started
 * with start() and not run(), which keeps the network call off the UI thread.
 */
package com.minetia.part_asynctask;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.minetia.user_activity.UserLogin;
import com.prefs.PrefsUtil;
import com.tellevan.app.ShareApplication;
import com.tellevan.dao.ApiPaths;
import com.tellevan.dao.HttpUtil;
import com.tellevan.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 强制注销检查: 用保存的账号密码向服务器验证登录, 服务器不再接受(密码已修改、账号停用等)时
 * 退出当前账户并回到登录界面. 网络或解析失败时不做处理.
 */
public class ForceLogoutCheckThread extends Thread {

	Context context;
	String tag;

	public ForceLogoutCheckThread(Context context, String tag) {
		this.context = context;
		this.tag = tag;
	}

	@Override
	public void run() {
		// Nothing is sent unless a user is flagged as logged in.
		if (!PrefsUtil.getBoolean("p_user_login")) {
			return;
		}
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("mobile_phone", "" + PrefsUtil.getString("usernameid")));
		params.add(new BasicNameValuePair("pws", "" + PrefsUtil.getString("usernamepws")));
		params.add(new BasicNameValuePair("active_uid", "" + PrefsUtil.getString("p_app_setting")));
		params.add(new BasicNameValuePair("device_token", "" + PrefsUtil.getString("usertoken")));
		String ret = null;
		try {
			ret = HttpUtil.post(ApiPaths.loginAccountUrl, params);
			if (ShareApplication.debug) {
				System.out.println("--强制注销检查返回--:" + ret);
			}
			if (ret == null) {
				return;
			}
			JSONObject object = new JSONObject(ret);
			// A response with no login_status, or with "true", counts as still valid and leaves
			// the session alone.
			if (!object.has("login_status") || object.getString("login_status").equals("true")) {
				return;
			}
			// The server's login_desc is used for the toast when present; the built-in text
			// applies only when that key is missing.
			final String desc = object.optString("login_desc", "账户已在其他地方修改，请重新登录");
			PrefsUtil.putBoolean("p_user_login", false);
			PrefsUtil.putBoolean("usergpaw", true);
			// The toast and the activity start must run on the UI thread, so they are posted to
			// the main looper from this worker thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					ToastUtil.show(desc);
					Intent intent = new Intent(context, UserLogin.class);
					// NEW_TASK lets a non-Activity Context start the screen. CLEAR_TASK drops the
					// existing back stack, so Back cannot return to screens of the old session.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					context.startActivity(intent);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
