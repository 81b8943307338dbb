/*
 * Static wrappers over one private SharedPreferences file. The file is looked up through
 * ShareApplication.instance on every call, so these methods work only after the Application's
 * onCreate has set that field. Writes use commit, which stores the value before returning; keys
 * that were never saved read as "" or false.
 */
package com.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.tellevan.app.ShareApplication;

/**
 * 应用设置的读写（SharedPreferences），使用 ShareApplication 的应用 Context。
 * 未保存过的字符串读出 ""，布尔值读出 false。
 */
public class PrefsUtil {

	/** 设置文件名 */
	public static final String PREFS_NAME = "minetia_prefs";

	/** 应用 Context，Application 创建时赋值 */
	public static Context context;

	private static SharedPreferences prefs() {
		return ShareApplication.instance.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(String key) {
		return prefs().getString(key, "");
	}

	public static void putString(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}

	public static boolean getBoolean(String key) {
		return prefs().getBoolean(key, false);
	}

	public static void putBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).commit();
	}

	/** 屏幕宽度（像素） */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
