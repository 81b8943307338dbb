// Stand-in for the Umeng push SDK's device registration. No push service is reached: the device
// token is made once on this device and kept in preferences.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UmengRegistrar {
	private static final String PREFS = "umeng_push_stub";
	private static final String KEY_TOKEN = "device_token";

	public static synchronized String getRegistrationId(Context context) {
		SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String token = prefs.getString(KEY_TOKEN, "");
		// Never empty after this; the SDK returns an empty token until registration finishes.
		if (token.length() == 0) {
			token = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
			prefs.edit().putString(KEY_TOKEN, token).commit();
		}
		return token;
	}
}
