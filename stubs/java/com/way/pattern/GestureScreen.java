// Part of the stand-in for the gesture lock library (com.way.pattern): the plain screen both
// gesture activities show, a prompt above a 3x3 pattern grid.
package com.way.pattern;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

class GestureScreen {
	/** The app's main screen, which follows a successful unlock. */
	static final String MAIN_SCREEN = "com.minetia.part_ui.LeftOrRightActivity";

	final TextView promptView;
	final LockPatternView patternView;

	GestureScreen(Activity activity, String title) {
		float density = activity.getResources().getDisplayMetrics().density;
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		root.setBackgroundColor(Color.WHITE);
		int pad = (int) (24 * density);
		root.setPadding(pad, pad, pad, pad);

		TextView titleView = new TextView(activity);
		titleView.setText(title);
		titleView.setTextSize(20);
		titleView.setTextColor(Color.BLACK);
		titleView.setGravity(Gravity.CENTER);
		root.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		promptView = new TextView(activity);
		promptView.setTextSize(16);
		promptView.setTextColor(Color.DKGRAY);
		promptView.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = pad;
		lp.bottomMargin = pad;
		root.addView(promptView, lp);

		patternView = new LockPatternView(activity);
		root.addView(patternView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		activity.setContentView(root);
	}

	void showError(String text) {
		promptView.setTextColor(Color.rgb(0xE5, 0x39, 0x35));
		promptView.setText(text);
		patternView.setDisplayWrong(true);
	}

	void showPrompt(String text) {
		promptView.setTextColor(Color.DKGRAY);
		promptView.setText(text);
	}

	static void openMainScreen(Activity activity) {
		Intent intent = new Intent();
		intent.setClassName(activity, MAIN_SCREEN);
		activity.startActivity(intent);
	}
}
