// Stand-in for the gesture lock library's set-pattern screen (com.way.pattern). The user draws a
// pattern of at least four dots, then draws it again to confirm; the pattern is then stored.
package com.way.pattern;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import java.util.List;

public class SettingUnlockGesturePasswordActivity extends Activity implements LockPatternView.OnPatternListener {
	/** Set by the unlock screen: open the main screen once the pattern is stored. */
	static final String EXTRA_OPEN_MAIN = "open_main";

	private GestureLockHelper lockHelper;
	private GestureScreen screen;
	private List<Integer> firstPattern;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lockHelper = GestureLockHelper.getInstance(this);
		screen = new GestureScreen(this, "设置手势密码");
		screen.showPrompt("绘制解锁图案");
		screen.patternView.setOnPatternListener(this);
	}

	@Override
	public void onPatternDetected(List<Integer> pattern) {
		if (firstPattern == null) {
			if (pattern.size() < GestureLockHelper.MIN_DOTS) {
				screen.showError("至少连接" + GestureLockHelper.MIN_DOTS + "个点，请重新绘制");
				return;
			}
			firstPattern = pattern;
			screen.patternView.clearPattern();
			screen.showPrompt("再次绘制图案进行确认");
			return;
		}
		if (!firstPattern.equals(pattern)) {
			firstPattern = null;
			screen.showError("与上次绘制不一致，请重新设置");
			return;
		}
		lockHelper.savePattern(pattern);
		Toast.makeText(this, "手势密码设置成功", Toast.LENGTH_SHORT).show();
		if (getIntent().getBooleanExtra(EXTRA_OPEN_MAIN, false)) {
			GestureScreen.openMainScreen(this);
		}
		finish();
	}
}
