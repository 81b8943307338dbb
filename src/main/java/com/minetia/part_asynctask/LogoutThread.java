/*
 * Sends the stored user id, password, device id and push token to the logout endpoint on a
 * background thread. The reply is printed only when the debug flag is set, and any failure is
 * printed and then dropped.
 */
package com.minetia.part_asynctask;

import android.content.Context;

import com.tellevan.app.ShareApplication;
import com.tellevan.dao.ApiPaths;
import com.tellevan.dao.HttpUtil;
import com.prefs.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class LogoutThread extends Thread{
	Context context;
	public LogoutThread(Context context){
		this.context = context;
	}
	@Override
	public void run() {
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		// Prefixing "" turns a null preference into the text "null". The token below is sent
		// without that prefix, so it can stay null.
		nameValuePairs.add(new BasicNameValuePair("uid", ""+PrefsUtil.getString("usernameid")));
		nameValuePairs.add(new BasicNameValuePair("pws", ""+PrefsUtil.getString("usernamepws")));
		nameValuePairs.add(new BasicNameValuePair("active_uid", ""+PrefsUtil.getString("usernameudid")));
		nameValuePairs.add(new BasicNameValuePair("device_token", PrefsUtil.getString("usertoken")));
		String ret = null;
		try {
			ret = HttpUtil.post(ApiPaths.logOutAccountUrl, nameValuePairs);
			if (ShareApplication.debug) {
				System.out.println("--退出返回--:"+ret);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Thread.run does nothing when the thread has no Runnable target, as here.
		super.run();
	}
}
