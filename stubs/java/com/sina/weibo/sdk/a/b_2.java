// Stand-in for the Weibo SDK's access token (obfuscated name com.sina.weibo.sdk.a.b_2).
package com.sina.weibo.sdk.a;

import android.os.Bundle;
import android.text.TextUtils;

public class b_2 {
	private String uid = "";
	private String token = "";
	private String refreshToken = "";
	private String phoneNum = "";
	private long expiresTime = 0;

	/** Builds a token from the values an authorization returns. */
	public static b_2 a(Bundle values) {
		b_2 t = new b_2();
		if (values == null) {
			return t;
		}
		t.a(values.getString("uid", ""));
		t.b(values.getString("access_token", ""));
		t.c(values.getString("refresh_token", ""));
		t.phoneNum = values.getString("phone_num", "");
		String expiresIn = values.getString("expires_in");
		if (!TextUtils.isEmpty(expiresIn)) {
			try {
				t.a(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L);
			} catch (NumberFormatException e) {
			}
		}
		return t;
	}

	/** True when a token is held and it has not expired. */
	public boolean a() {
		return !TextUtils.isEmpty(token) && expiresTime != 0 && System.currentTimeMillis() < expiresTime;
	}

	public void a(String uid) {
		this.uid = uid;
	}

	public void b(String token) {
		this.token = token;
	}

	public void c(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public void a(long expiresTime) {
		this.expiresTime = expiresTime;
	}

	public String b() {
		return uid;
	}

	public String c() {
		return token;
	}

	public String d() {
		return refreshToken;
	}

	public long e() {
		return expiresTime;
	}

	public String f() {
		return phoneNum;
	}
}
