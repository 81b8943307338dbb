/*
 * Saves a Weibo SDK token object to the SharedPreferences file com_weibo_sdk_android and rebuilds
 * it from there. save writes four keys and load reads the same four back, so the key names in both
 * methods must stay in step.
 */
package com.minetia.token;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.a.b_2;

/**
 * 该类定义了一个 Token 信息管理类，可用该类将授权完成后得到的 Token 信息存入 SharedPreferences
 * 中，并从中读取该信息。
 */
public class AccessTokenStore {
	/** 即将存储 Token 信息的 SharedPreferences 文件的名字 */
	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

	public static b_2 load(Context context) {
		// A null context yields null rather than an empty token.
		if (context == null) {
			return null;
		}
		b_2 token = new b_2();
		SharedPreferences pref = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		// Missing keys fall back to empty strings and 0, so a store that was never saved still
		// returns a non-null object.
		token.a(pref.getString("uid", ""));
		token.b(pref.getString("access_token", ""));
		token.c(pref.getString("refresh_token", ""));
		token.a(pref.getLong("expires_in", 0));
		return token;
	}

	public static void save(Context context, b_2 token) {
		// A null context or token writes nothing.
		if (context == null || token == null) {
			return;
		}
		SharedPreferences.Editor editor = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND).edit();
		editor.putString("uid", token.b());
		editor.putString("access_token", token.c());
		editor.putString("refresh_token", token.d());
		editor.putLong("expires_in", token.e());
		// commit writes synchronously on the calling thread and returns a success flag, unlike
		// apply.
		editor.commit();
	}
}
