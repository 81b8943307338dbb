/*
 * Shows three grade tabs of seat classes in a ViewPager, holding one SeatClassListFragment each
 * for "Grade_C", "Grade_B" and "Grade_A" in that order. onCreateView inflates the layout once, and
 * initViews builds the pages and then schedules setupViewPager through a Handler message;
 * setupViewPager attaches the adapter and the page listener. The three indicator views double as
 * tab buttons: a click or a swipe paints the selected one huise_f3 and the other two white. The
 * inflated view and the page list are kept when the view is recreated and wrapped in a fresh
 * LinearLayout each time.
 */
package com.minetia.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minetia.shunyu.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class TrainSeatTabFragment extends Fragment implements View.OnClickListener {
	String stateTag = "";
	Context context;

	private TextView tabTitle1, tabTitle2, tabTitle3;
	private View indicatorView1, indicatorView2, indicatorView3;
	LinearLayout container;
	View pageView;
	private ViewPager viewPager;
	private ArrayList<Fragment> pages = new ArrayList<Fragment>();

	/**
	 * tag is not stored; every instance starts with stateTag set to "".
	 */
	public static TrainSeatTabFragment newInstance(String tag) {
		return new TrainSeatTabFragment();
	}

	public void initViews() {
		indicatorView1 = pageView.findViewById(R.id.title_mark_view_1);
		indicatorView2 = pageView.findViewById(R.id.title_mark_view_2);
		indicatorView3 = pageView.findViewById(R.id.title_mark_view_3);
		tabTitle1 = (TextView) pageView.findViewById(R.id.title_item_1);
		tabTitle2 = (TextView) pageView.findViewById(R.id.title_item_2);
		tabTitle3 = (TextView) pageView.findViewById(R.id.title_item_3);
		// 添加监听事件

		pageView.findViewById(R.id.title_mark_view_1).setOnClickListener(this);
		// As on the line above, listeners go on the indicator views rather than on tabTitle1 to
		// tabTitle3.
		pageView.findViewById(R.id.title_mark_view_2).setOnClickListener(this);
		pageView.findViewById(R.id.title_mark_view_3).setOnClickListener(this);
		// Index 0 is "Grade_C", 1 is "Grade_B" and 2 is "Grade_A"; onClick and onPageSelected use
		// these indexes.
		pages.add(SeatClassListFragment.newInstance("Grade_C", "chalv"));
		pages.add(SeatClassListFragment.newInstance("Grade_B", "chalv"));
		pages.add(SeatClassListFragment.newInstance("Grade_A", "chalv"));
		viewPager = (ViewPager) pageView.findViewById(R.id.pager);
		// The Handler is built on the calling thread's looper, so setupViewPager runs on a later
		// pass of that looper rather than inside onCreateView. Only message 1 triggers it.
		new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 1) {
					setupViewPager();
				}
				return false;
			}
		}).sendEmptyMessage(1);

	}

	/**
	 * 初始化ViewPager
	 */
	public void setupViewPager() {
		// Keeps one page on each side alive, so while the middle tab is showing, all three
		// fragments stay created.
		viewPager.setOffscreenPageLimit(1);
		// Uses the child fragment manager because the pages are nested inside this fragment.
		viewPager.setAdapter(new SeatPagerAdapter(getChildFragmentManager(),
				pages));

		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Uses the same colour scheme as onClick, so swiping and tapping leave the
				// indicators in the same state.
				switch (position) {
				case 1:
					indicatorView1.setBackgroundColor(getResources().getColor(
							R.color.white));
					indicatorView2.setBackgroundColor(getResources().getColor(
							R.color.huise_f3));
					indicatorView3.setBackgroundColor(getResources().getColor(
							R.color.white));
					break;
				case 0:
					indicatorView1.setBackgroundColor(getResources().getColor(
							R.color.huise_f3));
					indicatorView2.setBackgroundColor(getResources().getColor(
							R.color.white));
					indicatorView3.setBackgroundColor(getResources().getColor(
							R.color.white));
					break;
				case 2:
					indicatorView1.setBackgroundColor(getResources().getColor(
							R.color.white));
					indicatorView2.setBackgroundColor(getResources().getColor(
							R.color.white));
					indicatorView3.setBackgroundColor(getResources().getColor(
							R.color.huise_f3));
					break;
				default:
					break;
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int position) {

			}
		});
	}

	/**
	 * count is read from the list once, at construction, so pages added to the list later do not
	 * appear until a new adapter is set.
	 */
	public class SeatPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> fragments = null;
		private int count;

		public SeatPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
			count = fragments.size();
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the ViewPager treat every page as changed whenever
			// notifyDataSetChanged is called.
			return POSITION_NONE;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_mark_view_1:
			indicatorView1.setBackgroundColor(getResources().getColor(
					R.color.huise_f3));
			indicatorView2.setBackgroundColor(getResources().getColor(
					R.color.white));
			indicatorView3.setBackgroundColor(getResources().getColor(
					R.color.white));
			viewPager.setCurrentItem(0);
			break;
		case R.id.title_mark_view_2:
			indicatorView1.setBackgroundColor(getResources().getColor(
					R.color.white));
			indicatorView2.setBackgroundColor(getResources().getColor(
					R.color.huise_f3));
			indicatorView3.setBackgroundColor(getResources().getColor(
					R.color.white));
			viewPager.setCurrentItem(1);
			break;
		case R.id.title_mark_view_3:
			// Here the page switch comes first; onPageSelected applies the same colours, so the
			// order makes no visible difference.
			viewPager.setCurrentItem(2);
			indicatorView1.setBackgroundColor(getResources().getColor(
					R.color.white));
			indicatorView2.setBackgroundColor(getResources().getColor(
					R.color.white));
			indicatorView3.setBackgroundColor(getResources().getColor(
					R.color.huise_f3));
			break;

		default:
			break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group,
			Bundle savedInstanceState) {
		// stateTag starts as "", so this restore runs only if the field has since been set to
		// null.
		if (this.stateTag == null && savedInstanceState != null
				&& savedInstanceState.containsKey("Main_Part_yudingFragment"))
			this.stateTag = savedInstanceState.getString("Main_Part_yudingFragment");
		// pageView is inflated and initViews runs only once per instance, so pages never gets
		// duplicate entries on later view creations.
		if (pageView == null) {
			pageView = inflater.inflate(R.layout.dialog_train_changweilist,
					null);
			context = inflater.getContext();

			container = new LinearLayout(getActivity());

			container.addView(pageView);
			initViews();
		} else {

			// removeAllViews detaches pageView from the previous wrapper; adding a view that still
			// has a parent throws IllegalStateException.
			if (container != null)
				container.removeAllViews();

			container = new LinearLayout(getActivity());
			container.addView(pageView);
		}
		return container;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Sets the support library Fragment's private mChildFragmentManager to null, so a
			// later attach gets a new child manager instead of the detached one. If the field is
			// missing or cannot be accessed, detach fails with a RuntimeException.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under the same key that onCreateView reads back.
		outState.putString("Main_Part_yudingFragment", stateTag);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
}
