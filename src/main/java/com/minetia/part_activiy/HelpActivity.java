/*
 * Shows a four-page help pager with a circle indicator that follows the current page.
 */
package com.minetia.part_activiy;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;

import com.minetia.fragment.HelpPagerAdapter;
import com.minetia.shunyu.R;
import com.tellevan.baseui.BaseActivity;
import com.tellevan.baseview.CirclePageIndicator;
import com.tellevan.baseview.PageIndicator;

public class HelpActivity extends BaseActivity {
	ViewPager helpPager;
	HelpPagerAdapter pagerAdapter;
	PageIndicator indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		// The page count 4 is passed to the adapter, which decides what each page holds.
		pagerAdapter = new HelpPagerAdapter(getSupportFragmentManager(), 4);
		helpPager = (ViewPager) findViewById(R.id.help_pager);
		helpPager.setAdapter(pagerAdapter);
		indicator = (CirclePageIndicator) findViewById(R.id.help_indicator);
		indicator.setViewPager(helpPager);
	}

	@Override
	public void things(View v) {
	}
}
