/*
 * Shows a TrainSeatTabFragment inside a dialog-sized window that is centered, half the screen's
 * height and 70% of its width, with the background dimmed. onCreate sets the window size first,
 * then showListFragment reuses a fragment found under its tag or creates one, removes any fragment
 * shown before and commits.
 */
package com.minetia.part_activiy;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.minetia.artivleactivity.BaseFragmentActivity;
import com.minetia.fragment.TrainSeatTabFragment;
import com.minetia.shunyu.R;

public class DialogChangWeiListActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	/**
	 * Holds the fragment to show; it is created only when null and no tagged instance exists.
	 */
	private Fragment listFragment = null;
	/**
	 * Tracks what is on screen so the next call removes it; null on the first call, so nothing is
	 * removed then.
	 */
	private Fragment shownFragment = null;

	public DialogChangWeiListActivity() {
		super();
	}

	public void showListFragment() {
		final String TAG = "Main_Chalv_fragment_New";
		// The lookup uses the same tag as add(), so after recreation the restored fragment is
		// found and reused.
		Fragment fmtAddTag = this.getSupportFragmentManager()
				.findFragmentByTag(TAG);
		FragmentTransaction addTransation = this.getSupportFragmentManager()
				.beginTransaction();
		if (fmtAddTag != null) {
			listFragment = (TrainSeatTabFragment) fmtAddTag;
		}
		if (listFragment == null) {
			listFragment = TrainSeatTabFragment
					.newInstance("Main_Chalv_fragment_New");
		}
		if (shownFragment != null) {
			addTransation.remove(shownFragment);
		}
		shownFragment = listFragment;
		// A restored fragment is already added and only needs show; a new one is added under TAG.
		if (shownFragment.isAdded()) {
			addTransation.show(shownFragment);
		} else {
			addTransation.add(R.id.part_content, shownFragment, TAG);
		}
		// Commits even after the state has been saved, where commit() would throw, at the cost
		// that this change may be lost on restore.
		addTransation.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_changwei_list_activtiy);

		Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
		android.view.WindowManager.LayoutParams p = getWindow()
				.getAttributes(); // 获取对话框当前的参值
		// For example, a 1920 by 1080 screen gives a 960-pixel-high, 756-pixel-wide window.
		p.height = (int) (d.getHeight() * 0.5); // 高度设置为屏幕的0.5
		p.width = (int) (d.getWidth() * 0.7); // 宽度设置为屏幕的0.7
		p.alpha = 1.0f; // 设置本身透明度
		p.dimAmount = 0.3f; // 设置黑暗度
		getWindow().setAttributes(p); // 设置生效
		getWindow().setGravity(Gravity.CENTER);
		showListFragment();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void things(View v) {
		
	}

}
