// Part of the stand-in for the gesture lock library (com.way.pattern): keeps the user's unlock
// pattern (as a SHA-1 of its dot sequence) in preferences and checks drawn patterns against it.
// The app reaches it through MinetiaApplication.getViewHelper().
package com.way.pattern;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.MessageDigest;
import java.util.List;

public class GestureLockHelper {
	private static final String PREFS = "gesture_lock";
	private static final String KEY_PATTERN = "pattern";
	/** Fewest dots a pattern may join. */
	public static final int MIN_DOTS = 4;

	private static GestureLockHelper instance;
	private final Context appContext;
	private final SharedPreferences prefs;
	private String savedHash;

	private GestureLockHelper(Context context) {
		appContext = context.getApplicationContext();
		prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		refresh();
	}

	public static synchronized GestureLockHelper getInstance(Context context) {
		if (instance == null || instance.appContext != context.getApplicationContext()) {
			instance = new GestureLockHelper(context);
		}
		return instance;
	}

	/** True when an unlock pattern has been stored. */
	public boolean isGestureSet() {
		return savedHash != null && savedHash.length() > 0;
	}

	/** Forgets the stored pattern, so a new one must be drawn. */
	public void reset() {
		prefs.edit().remove(KEY_PATTERN).commit();
		savedHash = null;
	}

	/** Reloads the stored pattern. */
	public void refresh() {
		savedHash = prefs.getString(KEY_PATTERN, null);
	}

	void savePattern(List<Integer> pattern) {
		savedHash = hash(pattern);
		prefs.edit().putString(KEY_PATTERN, savedHash).commit();
	}

	boolean checkPattern(List<Integer> pattern) {
		return isGestureSet() && savedHash.equals(hash(pattern));
	}

	private static String hash(List<Integer> pattern) {
		StringBuilder sb = new StringBuilder();
		for (Integer dot : pattern) {
			sb.append(dot);
		}
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(sb.toString().getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
