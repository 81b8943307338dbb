// Stand-in for the gesture lock library's unlock screen (com.way.pattern). The user draws the
// stored pattern; a match opens the app's main screen. With no pattern stored yet, the user is
// sent to set one first (SettingUnlockGesturePasswordActivity), which then opens the main screen.
package com.way.pattern;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

public class UnlockGesturePasswordActivity extends Activity implements LockPatternView.OnPatternListener {
	private GestureLockHelper lockHelper;
	private GestureScreen screen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lockHelper = GestureLockHelper.getInstance(this);
		if (!lockHelper.isGestureSet()) {
			Intent intent = new Intent(this, SettingUnlockGesturePasswordActivity.class);
			intent.putExtra(SettingUnlockGesturePasswordActivity.EXTRA_OPEN_MAIN, true);
			startActivity(intent);
			finish();
			return;
		}
		screen = new GestureScreen(this, "手势密码解锁");
		screen.showPrompt("请绘制手势密码");
		screen.patternView.setOnPatternListener(this);
	}

	@Override
	public void onPatternDetected(List<Integer> pattern) {
		if (lockHelper.checkPattern(pattern)) {
			GestureScreen.openMainScreen(this);
			finish();
		} else {
			screen.showError("手势密码错误，请重新绘制");
		}
	}
}
