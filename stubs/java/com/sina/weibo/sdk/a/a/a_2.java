// Stand-in for the Weibo SDK's single-sign-on handler (obfuscated name com.sina.weibo.sdk.a.a.a_2).
// No Weibo client is reached: authorizing reports a cancel to the listener.
package com.sina.weibo.sdk.a.a;

import android.app.Activity;

import com.sina.weibo.sdk.a.c_2;

public class a_2 {
	private final Activity activity;
	private final com.sina.weibo.sdk.a.a_2 authInfo;

	public a_2(Activity activity, com.sina.weibo.sdk.a.a_2 authInfo) {
		this.activity = activity;
		this.authInfo = authInfo;
	}

	/** Starts authorization; without a Weibo client it ends as cancelled. */
	public void a(c_2 listener) {
		if (listener != null) {
			listener.a();
		}
	}
}
