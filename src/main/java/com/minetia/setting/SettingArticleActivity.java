/*
 * Hosts one settings page fragment chosen by the int extra "BUNDLE_KEY_PAGE". onCreate keeps the
 * launching intent, hides title_item and calls showArticleFragment. That method resolves the
 * number through ArticleType.findByTypeId, reuses a fragment already registered under the tag
 * "ARTICLE_TYPE" if there is one, and otherwise creates the type's fragment class. The new
 * fragment gets arguments built from the type and the "typemark" extra.
 */
package com.minetia.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.minetia.artivleactivity.BaseFragmentActivity;
import com.minetia.main.kaizhiliusui.ArticleType;
import com.minetia.shunyu.R;

public class SettingArticleActivity<T> extends BaseFragmentActivity implements View.OnClickListener {
	private Fragment fragment = null;
	private Fragment currentFragment = null;
	private Intent intent;
	ArticleType pageType;

	@Override
	public void onClick(View v) {

	}

	public void things(View v) {

	}

	public void initViews() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_part);
		intent = getIntent();
		findViewById(R.id.title_item).setVisibility(View.GONE);
		initViews();
		showArticleFragment();
	}

	public void showArticleFragment() {

		if (intent == null) {
			throw new RuntimeException(
					"you must provide a page info to display");
		}

		// A missing extra reads as 0, and a number with no matching type throws
		// IllegalArgumentException below.
		int beginPageValue = intent.getIntExtra("BUNDLE_KEY_PAGE", 0);

		pageType = ArticleType.findByTypeId(beginPageValue);
		if (pageType == null) {
			throw new IllegalArgumentException("can not find page by value:"
					+ beginPageValue);
		}

		// After the activity is recreated, the fragment manager restores the earlier fragment
		// under this tag, and it is reused here.
		Fragment topFragment = getSupportFragmentManager().findFragmentByTag(
				"ARTICLE_TYPE");

		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();

		if (topFragment != null)
			fragment = topFragment;

		if (fragment == null) {
			try {
				// Created by reflection, so each fragment class needs a public no-argument
				// constructor.
				fragment = (Fragment) pageType.getFragmentClass().newInstance();
				Bundle b = new Bundle();
				b.putString("typemark", intent.getStringExtra("typemark"));
				b.putInt("layoutid", pageType.getLayoutRes());
				b.putString("biz_type", pageType.getCode());
				b.putString("biz_type_name",
						getResources().getString(pageType.getTitleRes()));
				b.putInt("id", beginPageValue);
				fragment.setArguments(b);
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

		// currentFragment is null on the first call, so nothing is removed; the fragment is added
		// only when no restored one exists.
		boolean replacing = currentFragment != null;
		if (replacing)
			ft.remove(currentFragment);

		currentFragment = fragment;

		// A restored fragment is already attached and is only reused, not added again.
		if (replacing || topFragment == null)
			ft.add(R.id.part_content, currentFragment, "ARTICLE_TYPE");
		ft.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
