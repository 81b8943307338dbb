/*
 * Hosts one KaizhiListFragment under a title bar whose text comes from the title extra; the right
 * button is hidden and back closes the screen. showListFragment reuses a fragment found under its
 * tag or creates a new one, removes any fragment shown before and commits allowing state loss.
 */
package com.minetia.part_activiy;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.minetia.artivleactivity.BaseFragmentActivity;
import com.minetia.fragment.KaizhiListFragment;
import com.minetia.shunyu.R;

public class KaiZhiLiuSui_ListActivity extends BaseFragmentActivity {
	private Fragment listFragment = null;
	private Fragment shownFragment = null;

	public KaiZhiLiuSui_ListActivity() {
		super();
	}

	public void showListFragment() {
		// This tag is used both for lookup and when adding the fragment, so the lookup finds the
		// earlier instance after recreation.
		final String TAG = "KaiZhiLiuSui_ListFragment";
		Fragment fmtAddTag = this.getSupportFragmentManager()
				.findFragmentByTag("KaiZhiLiuSui_ListFragment");
		FragmentTransaction addTransation = this.getSupportFragmentManager()
				.beginTransaction();
		if (fmtAddTag != null) {
			listFragment = (KaizhiListFragment) fmtAddTag;
		}
		if (listFragment == null) {
			// The tag is passed both as the first argument and again as the same literal, so the
			// fragment receives the name it is stored under.
			listFragment = KaizhiListFragment.newInstance(TAG,
					"KaiZhiLiuSui_ListFragment");
		}
		// Null on the first call, so nothing is removed; a later call removes the fragment shown
		// before.
		if (shownFragment != null) {
			addTransation.remove(shownFragment);
		}
		shownFragment = listFragment;
		// A restored fragment is already added and is just shown; a new one is added under TAG in
		// part_content.
		if (shownFragment.isAdded()) {
			addTransation.show(shownFragment);
		} else {
			addTransation.add(R.id.part_content, shownFragment, TAG);
		}
		addTransation.commitAllowingStateLoss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_part);
		// The back button is forced visible because its click handler below is the way out of this
		// screen.
		findViewById(R.id.title_back).setVisibility(View.VISIBLE);
		findViewById(R.id.title_btn_right).setVisibility(View.GONE);
		((TextView) findViewById(R.id.title_title)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.title_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						KaiZhiLiuSui_ListActivity.this.finish();
					}
				});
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
