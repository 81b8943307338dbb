// Stand-in for the Umeng push SDK's agent. No push service is reached: it keeps the on/off state
// and the sound setting, and hands out the device token of UmengRegistrar.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

public class PushAgent {
	private static final String PREFS = "umeng_push_stub";
	private static PushAgent instance;
	private final Context context;
	private int notificationPlaySound;

	private PushAgent(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new PushAgent(context);
		}
		return instance;
	}

	public void setNotificationPlaySound(int playSound) {
		this.notificationPlaySound = playSound;
	}

	public void onAppStart() {
	}

	public void enable() {
		prefs().edit().putBoolean("enabled", true).commit();
	}

	public void disable() {
		prefs().edit().putBoolean("enabled", false).commit();
	}

	public String getRegistrationId() {
		return UmengRegistrar.getRegistrationId(context);
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
