/*
 * Works as a pass-through screen: onCreate calls DIOpenSDK.a with appId and appSecret and again
 * with BAIDU, then openMapPage hands the stored location and user id to DiDiWebActivity.a, and the
 * activity finishes itself.
 */
package com.minetia.didi;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.prefs.PrefsUtil;
import com.minetia.shunyu.R;
import com.tellevan.baseui.BaseActivity;
import com.sdu.didi.openapi.DIOpenSDK;
import com.sdu.didi.openapi.DiDiWebActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 打开滴滴打车页面
 */
public class DiDiWebArticleActivity extends BaseActivity
		implements
			View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_di_di_web);

		// 初始化SDK
		DIOpenSDK.a(this, appId, appSecret);
		DIOpenSDK.a(DIOpenSDK.b_2.BAIDU);
		openMapPage();

		// finish() runs inside onCreate, so this activity does not stay on the back stack after
		// the hand-off.
		this.finish();
	}

	public void openMapPage() {
		HashMap<String, String> params = new HashMap<String, String>();
		// fromlat and fromlng are the strings stored by DiDiOrderArticleActivity's location
		// listener; before any position is stored they hold whatever PrefsUtil.getString returns
		// for a missing key.
		params.put("fromlat", PrefsUtil.getString("p_location_la"));
		params.put("fromlng", PrefsUtil.getString("p_location_long"));
		params.put("maptype", "baidu");
		params.put("appid", appId);
		params.put("secret", appSecret);
		// The phone parameter is the stored usernameid value.
		params.put("phone", PrefsUtil.getString("usernameid"));
		DiDiWebActivity.a(this, params);
	}

	public void openLoginPage() {
		Map<String, String> params = new HashMap<String, String>();
		// The options are passed as the strings "true", not as booleans.
		params.put("cardbind", "true");
		params.put("autoclose", "true");
		DIOpenSDK.a(this, "login", params, null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.Button1 :
				openMapPage();
				break;
			case R.id.Button2 :
				openLoginPage();
				break;
		}

	}

	@Override
	public void things(View v) {

	}

	final String appId = "YOUR_DIDI_APP_ID";
	final String appSecret = "YOUR_DIDI_APP_SECRET";

}
