/*
 * Shows the cities stored in the citymodellike table as a list indexed by letter, with a no-data
 * view that reloads when tapped. setupViewsAndLoad wires up the views and starts a loader thread.
 * loadCityList returns null for an empty table, which the thread turns into message 1004; a filled
 * table is stored in cityData and sent as 1001. messageHandler then either builds the sorted
 * adapter or shows noDataView with a click listener that repeats the same load. Tapping a city
 * returns its name and code with result code 101 and finishes the activity, without writing
 * anything to the database.
 */
package com.minetia.main.kaizhiliusui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.minetia.bean.CityItem;
import com.minetia.shunyu.R;
import com.minetia.view.MyLetterListView;
import com.tellevan.dao.DatabaseManager;
import com.tellevan.entity.Data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 城市列表 无数据和网络异常LoadingView
 */

public class CityListLoadingFragment extends Fragment implements
		OnClickListener {
	LinearLayout container;
	View rootView;
	Context context;
	private View hasDataView;
	private View noDataView;

	public Data cityData;
	private ListView cityListView;
	private MyLetterListView letterListView;
	private HashMap<String, Integer> letterIndexMap;
	private String[] sectionLetters;
	private Handler handler;
	protected String partType = "";
	protected Bundle itemBundle = new Bundle();

	public int page = 1;
	public int pageSize = 1000;
	public int pageLimit = pageSize;
	public String tableName = "citys_list";
	public String cacheTableName = "citys_list";

	/**
	 * Returns null rather than an empty Data when the query yields null or no rows, so callers can
	 * tell an empty table apart from loaded data; with two saved cities, result.list holds both.
	 */
	public Data loadCityList(String tableName, int page, int pageSize)
			throws IllegalAccessException, InstantiationException {
		ArrayList<CityItem> listData = null;
		listData = (ArrayList<CityItem>) DatabaseManager.getInstance().query(
				"citymodellike", CityItem.class);
		Data result = new Data();
		if (listData != null && listData.size() > 0)
			result.list = listData;
		else
			result = null;

		return result;
	}

	// 初始化传递过来的数据
	public void prepare() {
	}

	public void init() {
		setupViewsAndLoad();
	};

	/**
	 * Needs rootView inflated first. The two state views come from the same layout as the list,
	 * and cityData is set before 1001 is posted so the handler sees it.
	 */
	public void setupViewsAndLoad() {
		hasDataView = rootView.findViewById(R.id.laoding_has_date);
		noDataView = rootView.findViewById(R.id.laoding_no_date);
		cityListView = (ListView) rootView.findViewById(R.id.city_list);
		letterListView = (MyLetterListView) rootView
				.findViewById(R.id.cityLetterListView);
		letterListView
				.setOnTouchingLetterChangedListener(new LetterListener());
		letterIndexMap = new HashMap<String, Integer>();
		handler = new Handler();
		cityListView.setOnItemClickListener(new ItemClickListener());
		new Thread() {

			public void run() {
				try {
					Data tabledata = loadCityList(tableName, 1, 0);
					// For an empty table, reports no data and stops before cityData is touched.
					if (tabledata == null) {
						messageHandler.sendEmptyMessage(1004);
						return;
					}
					cityData = tabledata;
					messageHandler.sendEmptyMessage(1001);
				} catch (Exception e) {
					e.printStackTrace();
					// A database error is shown the same way as an empty table, so the user can
					// tap to retry.
					messageHandler.sendEmptyMessage(1004);
				}
			}
		}.start();

	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		prepare();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (partType == null && savedInstanceState != null) {
			if (savedInstanceState.containsKey("ArticleFragment:parttype")) {
				partType = savedInstanceState
						.getString("ArticleFragment:parttype");
				itemBundle = savedInstanceState
						.getBundle("ArticleFragment:item");
			}
		}

		// Only the first call inflates rootView and starts loading. Later calls put the kept
		// rootView into a new LinearLayout after emptying the old one, because a View can have
		// only one parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.city_list_fragment, null);
			context = inflater.getContext();
			this.container = new LinearLayout(getActivity());
			this.container.addView(rootView);
			init();
		} else {
			if (this.container != null) {
				this.container.removeAllViews();
			}
			this.container = new LinearLayout(getActivity());
			this.container.addView(rootView);
		}
		return this.container;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putString("ArticleFragment:parttype", partType);
		savedInstanceState.putBundle("ArticleFragment:item", itemBundle);
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment, so both outcomes change
	 * views there rather than on the loader threads.
	 */
	Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1001:
				// Both state views are hidden, so only the list shows.
				hasDataView.setVisibility(View.GONE);
				noDataView.setVisibility(View.GONE);
				CityListAdapter adapter = new CityListAdapter(context,
						cityData.list);
				cityListView.setAdapter(adapter);
				break;

			case 1004:
				hasDataView.setVisibility(View.GONE);
				noDataView.setVisibility(View.VISIBLE);
				// 点击无数据视图时重新加载
				noDataView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Each tap runs the same load as setupViewsAndLoad on its own thread and
						// posts either 1001 or 1004. The listener is set again every time 1004
						// arrives, replacing the previous one.
						new Thread() {

							public void run() {
								try {
									Data tabledata = loadCityList(tableName, 1,
											0);
									if (tabledata == null) {
										messageHandler.sendEmptyMessage(1004);
									} else {
										cityData = tabledata;
										messageHandler.sendEmptyMessage(1001);
									}
								} catch (Exception e) {
									e.printStackTrace();
									messageHandler.sendEmptyMessage(1004);
								}
							}
						}.start();

					}
				});
				break;
			default:
				break;
			}

		}
	};

	// 排序器
	class CityItemComparator implements Comparator {
		/**
		 * Sorts by CITY_ZIMU, then by LOCAL_CN within the same letter, using String.compareTo, so
		 * equal letters sit next to each other.
		 */
		public int compareCity(CityItem lhs, CityItem rhs) {
			int v = lhs.CITY_ZIMU.compareTo(rhs.CITY_ZIMU);
			if (v == 0) {
				return lhs.LOCAL_CN.compareTo(rhs.LOCAL_CN);
			}
			return v;
		}

		@Override
		public int compare(Object lhs, Object rhs) {
			return compareCity((CityItem) lhs, (CityItem) rhs);
		}
	}

	private class CityListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<CityItem> cities;

		public CityListAdapter(Context context, List<CityItem> cities) {
			inflater = LayoutInflater.from(context);
			// The sort reorders cityData.list in place, and the section scan that follows relies
			// on this order.
			Collections.sort(cities, new CityItemComparator());
			this.cities = cities;

			// Replaces the shared letterIndexMap read by LetterListener. For example, letters B,
			// B, C give {B=0, C=2}, because only the first row of each letter is recorded; the
			// first row always counts, since it is compared with a blank string.
			letterIndexMap = new HashMap<String, Integer>();
			sectionLetters = new String[cities.size()];
			for (int i = 0; i < cities.size(); i++) {
				// 当前汉语拼音首字母
				String currentStr = cities.get(i).CITY_ZIMU;
				String previewStr = (i - 1) >= 0 ? cities.get(i - 1).CITY_ZIMU
						: " ";
				if (!previewStr.equals(currentStr)) {
					String name = cities.get(i).CITY_ZIMU;
					letterIndexMap.put(name, i);
					sectionLetters[i] = name;
				}
			}
		}

		@Override
		public int getCount() {
			return cities.size();
		}

		@Override
		public Object getItem(int position) {
			return cities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.city_list_item, null);
				holder = new ViewHolder();
				holder.alphaView = (TextView) convertView
						.findViewById(R.id.alpha);
				holder.nameView = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.nameView.setText(cities.get(position).LOCAL_NAME);
			String currentStr = cities.get(position).CITY_ZIMU;
			// A # letter is displayed as the header label below.
			if ("#".equals(currentStr)) {
				currentStr = "当前选择城市";
			}
			String previewStr = (position - 1) >= 0 ? cities.get(position - 1).CITY_ZIMU
					: " ";
			// Only the first row of each letter shows the header; other rows hide it explicitly,
			// because recycled views may still have it visible.
			if (!previewStr.equals(currentStr)) {
				holder.alphaView.setVisibility(View.VISIBLE);
				holder.alphaView.setText(currentStr);
			} else {
				holder.alphaView.setVisibility(View.GONE);
			}
			return convertView;
		}

		private class ViewHolder {
			TextView alphaView;
			TextView nameView;
		}
	}

	private class LetterListener implements
			MyLetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
			// Touched letters with no map entry do nothing; otherwise the list jumps to the first
			// row of that letter.
			if (letterIndexMap.get(s) != null) {
				int position = letterIndexMap.get(s);
				cityListView.setSelection(position);
			}

		}

	}

	class ItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> a, View v, int position, long id) {
			// Unlike the full city list, a pick here only returns cityname and cityno with result
			// code 101 and leaves the stored rows unchanged.
			CityItem city = (CityItem) cityListView.getAdapter().getItem(
					position);
			Intent inte = new Intent();
			inte.putExtra("cityname", city.LOCAL_NAME);
			inte.putExtra("cityno", city.LOCAL_CODE);
			getActivity().setResult(101, inte);
			getActivity().finish();
		}
	}
}
