/*
 * Hosts one of four list fragments in part_content, chosen once in onCreate by the type extra:
 * chalv, yewu, danju or kaizhi. Each show method follows the same steps: look up a fragment under
 * a shared tag, otherwise create one, remove the fragment shown before, then show or add the new
 * one and commit allowing state loss. All four methods use one tag and share currentFragment and
 * shownFragment.
 */
package com.minetia.part_activiy;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.minetia.approve.todolist.ApproveListFragment;
import com.minetia.artivleactivity.BaseFragmentActivity;
import com.minetia.fragment.BookingFragment2;
import com.minetia.fragment.DanJuListFragment2;
import com.minetia.fragment.LiuSuiListFragment;
import com.minetia.shunyu.R;

/**
 * 
 * 功能页面：差旅 业务 单据 开支 公共activity
 * 
 */
public class MainPartFragmentsActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private Fragment currentFragment = null;// 当前显示的fragment
	private Fragment shownFragment = null;// 正在使用的fragment

	/**
	 * fragment刷新
	 */

	public void showKaizhiFragment() {
		// Every show method uses this same tag, so after recreation the lookup finds whichever
		// fragment was added, and the type extra picks the same method again.
		final String TAG = "Main_Msg_test_fragment";
		Fragment fmtAddTag = this
				.getSupportFragmentManager()
				.findFragmentByTag(TAG);
		FragmentTransaction addTransation = this
				.getSupportFragmentManager().beginTransaction();
		if (fmtAddTag != null) {
			currentFragment = (LiuSuiListFragment) fmtAddTag;
		} if (currentFragment == null) {
			currentFragment = LiuSuiListFragment.newInstance(TAG,TAG);
		} if (shownFragment != null) {
			addTransation.remove(shownFragment);
		} shownFragment = currentFragment;
		if (shownFragment.isAdded()) {
			addTransation.show(shownFragment);
		} else {
			addTransation.add(R.id.part_content, shownFragment,
					TAG);
		} addTransation.commitAllowingStateLoss();
	}
	/**
	 * fragment刷新
	 */
	public void showChalvFragment() {
		final String TAG = "Main_Msg_test_fragment";
		Fragment fmtAddTag = this.getSupportFragmentManager().findFragmentByTag(TAG);
		FragmentTransaction addTransation = this.getSupportFragmentManager().beginTransaction();
		if (fmtAddTag != null) {
			// The found fragment is cast to this method's fragment class.
			currentFragment = (BookingFragment2) fmtAddTag;
		}
		if (currentFragment == null) {
			currentFragment = BookingFragment2.newInstance(TAG);
		}
		if (shownFragment != null) {
			addTransation.remove(shownFragment);
		}
		shownFragment = currentFragment;
		if (shownFragment.isAdded()) {
			addTransation.show(shownFragment);
		} else {
			addTransation.add(R.id.part_content, shownFragment, TAG);
		}
		addTransation.commitAllowingStateLoss();
	}

	/**
	 * fragment加载
	 */

	public void showDanjuFragment() {
		final String TAG = "Main_Msg_test_fragment";
		Fragment fmtAddTag = this
				.getSupportFragmentManager()
				.findFragmentByTag(TAG);
		FragmentTransaction addTransation = this
				.getSupportFragmentManager().beginTransaction();
		if (fmtAddTag != null) {
			// The danju type shows an ApproveListFragment built with create rather than
			// newInstance.
			currentFragment = (ApproveListFragment) fmtAddTag;
		} if (currentFragment == null) {
			currentFragment = ApproveListFragment.create(TAG,TAG);
		} if (shownFragment != null) {
			addTransation.remove(shownFragment);
		} shownFragment = currentFragment;
		if (shownFragment.isAdded()) {
			addTransation.show(shownFragment);
		} else {
			addTransation.add(R.id.part_content, shownFragment,
					TAG);
		} addTransation.commitAllowingStateLoss();
	}

	/**
	 * fragment刷新
	 */

	public void showYewuFragment() {
		final String TAG = "Main_Msg_test_fragment";
		Fragment fmtAddTag = this
				.getSupportFragmentManager()
				.findFragmentByTag(TAG);
		FragmentTransaction addTransation = this
				.getSupportFragmentManager().beginTransaction();
		if (fmtAddTag != null) {
			// The yewu type shows a DanJuListFragment2.
			currentFragment = (DanJuListFragment2) fmtAddTag;
		} if (currentFragment == null) {
			currentFragment = DanJuListFragment2.newInstance(TAG,TAG);
		} if (shownFragment != null) {
			addTransation.remove(shownFragment);
		} shownFragment = currentFragment;
		if (shownFragment.isAdded()) {
			addTransation.show(shownFragment);
		} else {
			addTransation.add(R.id.part_content, shownFragment,
					TAG);
		} addTransation.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_part);
		findViewById(R.id.title_item).setVisibility(View.GONE);// 隐藏标题栏
		// The type extra must be present, as equals is called on it directly; a value outside the
		// four leaves part_content empty.
		if(getIntent().getStringExtra("type").equals("chalv")){
			showChalvFragment();
		}else if(getIntent().getStringExtra("type").equals("yewu")){
			showYewuFragment();
		}else if(getIntent().getStringExtra("type").equals("danju")){
			showDanjuFragment();
		}else if(getIntent().getStringExtra("type").equals("kaizhi")){
			showKaizhiFragment();
		}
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
