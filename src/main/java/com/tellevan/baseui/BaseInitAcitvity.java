/*
 * Base for launch screens. It removes the title bar before any content is set and calls onInitDone
 * once onCreate, including the subclass's own onCreate, has finished; moving on to the next screen
 * is left to goToNextScreen.
 */
package com.tellevan.baseui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

/**
 * 启动页的基类：无标题；子类的onCreate执行完后调用onInitDone，
 * 子类在合适的时候调用goToNextScreen进入下一个页面。
 */
public abstract class BaseInitAcitvity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the subclass sets its content view.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// 子类的onCreate已经执行完
		onInitDone();
	}

	/**
	 * 初始化完成
	 */
	public abstract void onInitDone();

	/**
	 * 进入下一个页面
	 */
	public abstract void goToNextScreen();
}
