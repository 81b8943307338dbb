// Stand-in for the DiDi open SDK's entry point (obfuscated: a = registerApp / setMapSdkType /
// openPage, b_2 = map coordinate type). No ride service is reached: pages open DiDiWebActivity,
// which shows the page name and the parameters it was handed.
package com.sdu.didi.openapi;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class DIOpenSDK {

	/** 坐标类型 */
	public enum b_2 {
		BAIDU
	}

	/** Told when a page was opened. */
	public interface DDCallBack {
		void onResult(String page, Map<String, String> params);
	}

	private static String appId;
	private static String appSecret;
	private static b_2 mapType;

	/** registerApp */
	public static void a(Context context, String id, String secret) {
		appId = id;
		appSecret = secret;
	}

	/** setMapSdkType */
	public static void a(b_2 type) {
		mapType = type;
	}

	/** openPage */
	public static void a(Context context, String page, Map<String, String> params, DDCallBack callBack) {
		HashMap<String, String> all = new HashMap<String, String>();
		if (params != null) {
			all.putAll(params);
		}
		DiDiWebActivity.open(context, page, all);
		if (callBack != null) {
			callBack.onResult(page, all);
		}
	}
}
