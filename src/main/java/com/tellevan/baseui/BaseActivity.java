package com.tellevan.baseui;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * 普通页面的基类；布局里android:onClick="things"的点击交给things。
 */
public abstract class BaseActivity extends FragmentActivity {

	/**
	 * 布局中android:onClick="things"的点击
	 */
	public abstract void things(View v);
}
