/*
 * Feeds a pager with HelpFragment pages. getCount returns the count given to the constructor, and
 * getItem builds a new page for each position, which the page then uses to pick its layout.
 */
package com.minetia.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.minetia.shunyu.R;

public class HelpPagerAdapter extends FragmentPagerAdapter {
	protected static final String[] titles=new String[]{"This","Is","A","Texsxt","Texsxt"};
	protected static final int[] icons=new int[]{R.drawable.ic_action_github,R.drawable.ic_action_github,R.drawable.ic_action_github,R.drawable.ic_action_github,R.drawable.ic_action_github};
	public int count;
	public HelpPagerAdapter(FragmentManager fm,int n) {
		super(fm);
		this.count=n;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Fragment getItem(int position) {
		return HelpFragment.newInstance(position);
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo keeps the index in range when count exceeds five titles; for example,
		// position 7 gives titles[7 % 5] = titles[2].
		return titles[position % titles.length];
	}

}
