/*
 * Shows a two-page pager of region lists and an auto-complete search box over a string-array
 * resource of comma-separated entries. onCreate builds the pages and a map from each entry's third
 * field to the whole entry. It then starts a background thread that loads city rows from the
 * database and signals resultHandler, which fills the search box's suggestions from the same third
 * fields. Picking a suggestion returns the matching full entry under the extra "des" with result
 * code 121 and closes the activity. The header buttons, page swipes and indicator bars are kept in
 * step by onClick and the page-change listener.
 */
package com.minetia.part_activiy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.minetia.artivleactivity.BaseFragmentActivity;
import com.minetia.bean.CityItem;
import com.minetia.fragment.PinyinFilterAdapter;
import com.minetia.main.kaizhiliusui.RegionListFragment;
import com.minetia.shunyu.R;
import com.tellevan.app.ShareApplication;
import com.tellevan.dao.DatabaseManager;
import com.tellevan.entity.Data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AirLinesListActivity extends BaseFragmentActivity implements
		OnClickListener {
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private Fragment currentFragment = null;
	private ViewPager pager;
	private View indicatorOne, indicatorTwo;
	private AutoCompleteTextView cityInput;
	private String queryText = "";
	private String lastQuery = "";
	public Data cityData;
	/**
	 * Read from resources when the activity object is constructed, before onCreate runs; each
	 * entry needs at least three comma-separated fields, since both onCreate and resultHandler
	 * read index 2.
	 */
	private String[] allWords = ShareApplication.instance.getResources()
			.getStringArray(R.array.airlines_all_word);
	/**
	 * Maps the third field of each entry to the whole entry, e.g. "a,b,c" is stored under key "c";
	 * a later entry with the same key replaces an earlier one.
	 */
	private HashMap<String, String> codeToLine;

	/**
	 * Queries every row of the "citymodel" table as CityItem objects and wraps them in a new Data;
	 * when the query yields null, list keeps whatever default Data gives it. Called off the main
	 * thread from onCreate.
	 */
	public Data loadCityData(String parentcode, int type, int siteId)
			throws IllegalAccessException, InstantiationException {
		Data mAdsUser = new Data();
		ArrayList<CityItem> tempList;
		tempList = DatabaseManager.getInstance().query("citymodel", CityItem.class);
		if (null != tempList) {
			mAdsUser.list = tempList;
		}
		return mAdsUser;
	}

	/**
	 * Header taps: item1 shows the first indicator, hides the second (0 is VISIBLE, 8 is GONE) and
	 * moves to page 0; item2 does the reverse for page 1.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item1:
			indicatorOne.setVisibility(0);
			indicatorTwo.setVisibility(8);
			pager.setCurrentItem(0);
			break;

		case R.id.item2:
			indicatorOne.setVisibility(8);
			indicatorTwo.setVisibility(0);
			pager.setCurrentItem(1);
			break;
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle) {
		// Window features must be requested before setContentView, which is why this comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(icicle);
		setContentView(R.layout.airlines_list);
		// Both fragments are added before setAdapter so the adapter reports two pages from the
		// start; page 0 is "china", page 1 is "foreign".
		fragments.add(new RegionListFragment("china"));
		fragments.add(new RegionListFragment("foreign"));
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new AirLinesPagerAdapter(getSupportFragmentManager()));
		indicatorOne = findViewById(R.id.item_color_1);
		indicatorTwo = findViewById(R.id.item_color_2);
		findViewById(R.id.item1).setOnClickListener(this);
		findViewById(R.id.item2).setOnClickListener(this);
		codeToLine = new HashMap<String, String>();
		for (String allWord : allWords) {
			codeToLine.put(allWord.split(",")[2], allWord);
		}
		// Keeps the indicator bars in step when the user swipes, matching what onClick does for
		// taps.
		pager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				switch (arg0) {
				case 0:
					indicatorOne.setVisibility(0);
					indicatorTwo.setVisibility(8);
					break;

				case 1:
					indicatorOne.setVisibility(8);
					indicatorTwo.setVisibility(0);
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		cityInput = (AutoCompleteTextView) findViewById(R.id.search_message);
		// The clicked suggestion's text is a third field, so it is looked up in codeToLine to
		// return the whole entry; text not in the map gives a null extra.
		cityInput.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra(
						"des",
						codeToLine.get(((TextView) view).getText().toString()));
				setResult(121, intent);
				finish();
			}
		});
		findViewById(R.id.title_btn_right).setVisibility(View.GONE);
		// resultHandler is only signalled after loading succeeds, so if loadCityData throws, the
		// search box gets no suggestions.
		new Thread() {
			public void run() {
				try {
					cityData = loadCityData("", 1, 0);
					resultHandler.sendEmptyMessage(1001);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();

		findViewById(R.id.title_back).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		((TextView) findViewById(R.id.title_title)).setText("航空公司");

	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * cityInput; on message 1001 it builds suggestions from each entry's third field, in resource
	 * order.
	 */
	Handler resultHandler = new Handler() {
		public void handleMessage(Message mm) {
			switch (mm.what) {
			case 1001:
				String[] datas = new String[allWords.length];
				for (int i = 0; i < datas.length; i++) {
					datas[i] = allWords[i].split(",")[2];
				}
				PinyinFilterAdapter<String> adapter = new PinyinFilterAdapter<String>(
						AirLinesListActivity.this,
						android.R.layout.simple_list_item_activated_1, datas);
				cityInput.setAdapter(adapter);
			}
		};
	};

	class AirLinesPagerAdapter extends FragmentPagerAdapter {

		public AirLinesPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

	}
}
