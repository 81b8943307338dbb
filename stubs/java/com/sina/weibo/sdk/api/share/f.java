// Stand-in for the Weibo SDK's share API (obfuscated name com.sina.weibo.sdk.api.share.f).
// No Weibo client is reached: a share request is reported done to the last response handler.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class f {
	private final Context context;
	private final String appKey;
	private boolean registered;
	private e.a_2 handler;

	f(Context context, String appKey) {
		this.context = context;
		this.appKey = appKey;
	}

	/** Registers the app. */
	public boolean a() {
		registered = true;
		return true;
	}

	/** Keeps the handler that receives share responses, and passes on a response the intent carries. */
	public boolean a(Intent intent, e.a_2 handler) {
		this.handler = handler;
		if (intent == null || handler == null || !intent.hasExtra("_weibo_resp_errcode")) {
			return false;
		}
		c_2 resp = new c_2();
		resp.a = intent.getStringExtra("_weibo_transaction");
		resp.b = intent.getIntExtra("_weibo_resp_errcode", 0);
		resp.c = intent.getStringExtra("_weibo_resp_errstr");
		handler.a(resp);
		return true;
	}

	/** Sends a share request; it is reported done. */
	public boolean a(Activity activity, i request, com.sina.weibo.sdk.a.a_2 authInfo, String token,
			com.sina.weibo.sdk.a.c_2 listener) {
		if (request == null) {
			return false;
		}
		if (handler != null) {
			c_2 resp = new c_2();
			resp.a = request.a;
			resp.b = 0;
			handler.a(resp);
		}
		return true;
	}
}
