/*
 * Shows a single MsgListFragment in the part_content container with the layout's title bar hidden;
 * onCreate calls showMsgFragment once to place it.
 */
package com.minetia.part_activiy;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.minetia.artivleactivity.BaseFragmentActivity;
import com.minetia.fragment.MsgListFragment;
import com.minetia.shunyu.R;

public class MyMsgActivity extends BaseFragmentActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_part);
		findViewById(R.id.title_item).setVisibility(View.GONE);
        showMsgFragment();
    }

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	/**
	 * The fragment most recently chosen and the one currently in the container, kept across calls
	 * to showMsgFragment.
	 */
	private Fragment targetFragment = null, currentFragment = null;
	/**
	 * Looks up "Main_Msg_test_fragment" so that a fragment the manager already holds is reused
	 * instead of duplicated, and creates one only when none exists. It then removes the previous
	 * current fragment, adds or shows the target under the same tag, and commits even if state was
	 * already saved.
	 */
	public void showMsgFragment() {
		Fragment kaizhiFragment2 = getSupportFragmentManager().findFragmentByTag("Main_Msg_test_fragment");
		FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
		if (kaizhiFragment2 != null) {
			targetFragment = (MsgListFragment) kaizhiFragment2;
		}
		if (targetFragment == null) {
			targetFragment = MsgListFragment.newInstance("Main_Msg_test_fragment");
		}
		if (currentFragment != null) {
			tran.remove(currentFragment);
		}
		currentFragment = targetFragment;
		if (currentFragment.isAdded()) {
			tran.show(currentFragment);
		} else {
			tran.add(R.id.part_content, currentFragment, "Main_Msg_test_fragment");
		}
		tran.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
	}

	public void things(View v){

	}
}
