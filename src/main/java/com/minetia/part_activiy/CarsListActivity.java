/*
 * Shows a single-page pager holding one city list, plus an auto-complete search box whose
 * suggestions are the second comma-separated field of each entry in a string-array resource.
 * onCreate hides the second tab bar and builds a map from that second field to the whole entry. It
 * then starts a background thread that loads city rows from the database and signals resultHandler
 * to attach the suggestion adapter. Picking a suggestion returns the full entry under the extra
 * "des" with result code 131 and closes the activity.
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
import com.minetia.main.kaizhiliusui.CityListFragment;
import com.minetia.shunyu.R;
import com.tellevan.app.ShareApplication;
import com.tellevan.dao.DatabaseManager;
import com.tellevan.entity.Data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CarsListActivity extends BaseFragmentActivity implements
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
	 * Read from resources when the activity object is constructed, before onCreate; each entry
	 * needs at least two comma-separated fields, since onCreate and resultHandler both read index
	 * 1.
	 */
	private String[] allWords = ShareApplication.instance.getResources()
			.getStringArray(R.array.cars_all_word);
	/**
	 * Maps the second field of each entry to the whole entry, e.g. "a,b,c" is stored under key
	 * "b"; a later entry with the same key replaces an earlier one.
	 */
	private HashMap<String, String> codeToLine;

	/**
	 * Queries every row of the "citymodel" table as CityItem objects and wraps them in a new Data;
	 * when the query yields null, list keeps whatever default Data gives it. Runs on the worker
	 * thread started in onCreate.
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

	public void onClick(View v) {
		switch (v.getId()) {
		// item1 shows the first indicator, hides the second (0 is VISIBLE, 8 is GONE) and moves
		// the pager to page 0.
		case R.id.item1:
			indicatorOne.setVisibility(0);
			indicatorTwo.setVisibility(8);
			pager.setCurrentItem(0);
			break;

		case R.id.item2:
			indicatorOne.setVisibility(0);
			indicatorTwo.setVisibility(8);
			pager.setCurrentItem(1);
			break;
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle) {
		// Window features must be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(icicle);
		setContentView(R.layout.airlines_list);
		// The only page is added before setAdapter, so the adapter's count is one from the start.
		fragments.add(new CityListFragment("china"));
		// The shared layout has a second tab bar that this screen hides.
		findViewById(R.id.secound_bar).setVisibility(View.GONE);
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new CarsPagerAdapter(getSupportFragmentManager()));
		indicatorOne = findViewById(R.id.item_color_1);
		indicatorTwo = findViewById(R.id.item_color_2);
		findViewById(R.id.item1).setOnClickListener(this);
		findViewById(R.id.item2).setOnClickListener(this);
		codeToLine = new HashMap<String, String>();
		for (String allWord : allWords) {
			codeToLine.put(allWord.split(",")[1], allWord);
		}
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
		// The clicked text is a second field, so codeToLine turns it back into the whole entry;
		// text not in the map gives a null extra.
		cityInput.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra(
						"des",
						codeToLine.get(((TextView) view).getText().toString()));
				setResult(131, intent);
				finish();
			}
		});
		findViewById(R.id.title_btn_right).setVisibility(View.GONE);
		// resultHandler is only signalled after loading succeeds; if loadCityData throws, no
		// suggestion adapter is attached.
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
		
		((TextView)findViewById(R.id.title_title)).setText("汽车品牌");

	}

	/**
	 * Bound to the main thread's looper because the activity is constructed there, so it can
	 * safely set cityInput's adapter; on message 1001 it builds suggestions from each entry's
	 * second field, in resource order.
	 */
	Handler resultHandler = new Handler() {
		public void handleMessage(Message mm) {
			switch (mm.what) {
			case 1001:
				String[] datas = new String[allWords.length];
				for (int i = 0; i < datas.length; i++) {
					datas[i] = allWords[i].split(",")[1];
				}
				PinyinFilterAdapter<String> adapter = new PinyinFilterAdapter<String>(
						CarsListActivity.this,
						android.R.layout.simple_list_item_activated_1, datas);
				cityInput.setAdapter(adapter);
			}
		};
	};

	/**
	 * Serves the prebuilt fragments list directly, so the page count and order follow whatever
	 * onCreate added before setAdapter.
	 */
	class CarsPagerAdapter extends FragmentPagerAdapter {

		public CarsPagerAdapter(FragmentManager fm) {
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
