/*
 * Lets the user pick a city, either from two paged fragments or by typing a name into an
 * autocomplete box, and hands the chosen name and code back to the caller as a result. A
 * background thread reads every citymodel row into cityData, then sends message 1001 so
 * cityHandler fills the autocomplete adapter with the city names on the UI thread. Picking a
 * suggestion or pressing send looks up LOCAL_CODE by exact name; a picked city is also written
 * into citymodellike. The tab buttons and page swipes move the ViewPager and switch the two color
 * bars.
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
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.prefs.PrefsUtil;
import com.minetia.artivleactivity.BaseFragmentActivity;
import com.minetia.bean.CityItem;
import com.minetia.fragment.PinyinFilterAdapter;
import com.minetia.main.kaizhiliusui.CityListFragment2;
import com.minetia.main.kaizhiliusui.CityListLoadingFragment;
import com.minetia.shunyu.R;
import com.tellevan.util.ToastUtil;
import com.tellevan.dao.DatabaseManager;
import com.tellevan.entity.Data;

import java.util.ArrayList;
import java.util.List;

public class CityListActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private AutoCompleteTextView searchInput;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private ViewPager viewPager;
	private Fragment currentFragment = null;
	private View colorBar1;
	private View colorBar2;
	/**
	 * Set by the loader thread just before it sends 1001; cityHandler reads its list, so the
	 * message must never be sent before this field is assigned.
	 */
	public Data cityData;

	/**
	 * An empty string means no match; both pick paths check it before returning a result.
	 */
	private String selectedCityNo = "";
	private String selectedCityName = "";

	/**
	 * Reads every citymodel row as a CityItem and wraps the rows in a Data; when the query returns
	 * null, the Data keeps whatever list its own default gives.
	 */
	public Data loadCities(String url, int pageSize, int pageNum)
			throws IllegalAccessException, InstantiationException {
		ArrayList<CityItem> items = DatabaseManager.getInstance().query("citymodel", CityItem.class);
		Data d = new Data();
		if (items != null) {
			d.list = items;
		}
		return d;
	}

	/**
	 * Serves the fragments list by index, so getCount follows its size, which onCreate fills with
	 * two entries before this adapter is attached.
	 */
	class CityPagerAdapter extends FragmentPagerAdapter {

		public CityPagerAdapter(FragmentManager fm) {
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

	/**
	 * A Handler built without a Looper binds to the thread that creates it, here the UI thread, so
	 * the adapter below is set there even though the data comes from the loader thread.
	 */
	Handler cityHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				// Copies each CityItem's LOCAL_NAME in list order; for example, three rows give a
				// three-name array with indexes 0 to 2, and those names become the suggestions.
				String[] cites = new String[cityData.list.size()];
				int size = cityData.list.size();
				for (int i = 0; i < size; i++) {
					cites[i] = ((CityItem) cityData.list.get(i)).LOCAL_NAME;
				}
				PinyinFilterAdapter<String> adapter = new PinyinFilterAdapter<String>(
						CityListActivity.this,
						android.R.layout.simple_list_item_activated_1, cites);
				searchInput.setAdapter(adapter);
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before content is added, so this stays ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_list);

		// The add order fixes the page indexes: the first fragment is page 0 and the loading
		// fragment is page 1, matching onPageSelected and onClick.
		fragments.add(new CityListFragment2());
		fragments.add(new CityListLoadingFragment());

		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(new CityPagerAdapter(getSupportFragmentManager()));
		colorBar1 = (View) findViewById(R.id.item_color_1);
		colorBar2 = (View) findViewById(R.id.item_color_2);

		(findViewById(R.id.item1)).setOnClickListener(this);
		(findViewById(R.id.item2)).setOnClickListener(this);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Position 0 shows only the first bar and 1 only the second; any other position
				// leaves both bars as they are.
				switch (position) {
				case 0:
					colorBar1.setVisibility(View.VISIBLE);
					colorBar2.setVisibility(View.GONE);
					break;
				case 1:
					colorBar1.setVisibility(View.GONE);
					colorBar2.setVisibility(View.VISIBLE);
					break;
				}
			}
		});
		searchInput = (AutoCompleteTextView) findViewById(R.id.search_message);
		searchInput
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The name comes from the text of the tapped suggestion row.
						selectedCityName = ((TextView) view).getText()
								.toString();
						try {
							// The code is found by exact name, then the full row is fetched by
							// that code and the first of up to ten matches is taken; an empty
							// result makes get(0) throw, which the outer catch turns into a
							// not-found toast.
							selectedCityNo = DatabaseManager.getInstance().queryValue("citymodel","LOCAL_CODE","LOCAL_NAME=?",new String[]{((TextView)view).getText() .toString()});
							CityItem item = (CityItem) DatabaseManager.getInstance().query("citymodel", CityItem.class, "LOCAL_CODE='" + selectedCityNo + "'", 0, 10).get(0);
							item.user = PrefsUtil.getString("usernameid");
							// An existing favourite with the same code is deleted before the
							// insert, so citymodellike keeps one fresh copy per code that carries
							// the current user.
							if(DatabaseManager.getInstance().count("citymodellike", "LOCAL_CODE='"+ item.LOCAL_CODE+ "'")>0){
								DatabaseManager.getInstance().delete("citymodellike", "LOCAL_CODE=?", new String[]{item.LOCAL_CODE});
								try {
									DatabaseManager.getInstance().insert(item, "citymodellike");
								} catch (Exception e) {
									e.printStackTrace();
								}
							}else{
								try {
									DatabaseManager.getInstance().insert(item, "citymodellike");
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} catch (Exception e) {// 获取不到城市代码,则为无效城市
							e.printStackTrace();
							selectedCityNo = "";
						}
						if (selectedCityNo.equals("")) {
							ToastUtil.show("未找到匹配城市");
							return;
						}
						// The caller receives the name under cityname and the code under cityno,
						// with result code 101.
						Intent i = new Intent();
						i.putExtra("cityname", selectedCityName);
						i.putExtra("cityno", selectedCityNo);
						CityListActivity.this.setResult(101, i);
						CityListActivity.this.finish();
					}
				});
		findViewById(R.id.title_btn_right).setVisibility(View.GONE);// 设置功能菜单不可见
		// If loading throws, no message is sent and the search box gets no suggestions.
		new Thread() {
			@Override
			public void run() {
				try {
					try {
						Data d = loadCities("", 1, 0);
						cityData = d;
						cityHandler.sendEmptyMessage(1001);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} finally {
				}
			}
		}.start();
		(findViewById(R.id.title_back)).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CityListActivity.this.finish();
					}
				});
		((TextView) findViewById(R.id.title_title)).setText("选择城市");
		findViewById(R.id.btn_send).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The typed name is looked up as a search pick is; a name that is no
						// city shows the not-found toast.
						selectedCityName = searchInput.getText().toString().trim();
						// Unlike the suggestion path, this lookup has no try block and does not
						// record the city in citymodellike.
						selectedCityNo = DatabaseManager.getInstance().queryValue("citymodel","LOCAL_CODE","LOCAL_NAME=?",new String[]{selectedCityName});
						if (selectedCityNo.equals("")) {
							ToastUtil.show("未找到匹配城市");
							return;
						}
						Intent i = new Intent();
						i.putExtra("cityname", selectedCityName);
						i.putExtra("cityno", selectedCityNo);
						CityListActivity.this.setResult(101, i);
						CityListActivity.this.finish();
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Each tab tap moves the pager to page 0 or 1; when the page really changes,
		// onPageSelected runs as well and sets the bars for that page.
		switch (v.getId()) {
		case R.id.item1:
			colorBar1.setVisibility(View.VISIBLE);
			colorBar2.setVisibility(View.GONE);
			viewPager.setCurrentItem(0);
			break;
		case R.id.item2:
			colorBar1.setVisibility(View.VISIBLE);
			colorBar2.setVisibility(View.GONE);
			viewPager.setCurrentItem(1);
			break;
		}
	}

}
