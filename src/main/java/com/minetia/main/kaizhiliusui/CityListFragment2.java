/*
 * Shows a scrollable city list indexed by letter and returns the chosen city to the hosting
 * activity. When the view is first created, setupViewsAndLoad wires up the list and the side
 * letter bar. It then starts a background thread that reads every row of the citymodel table and
 * posts message 1001 to messageHandler, which builds the adapter on the handler's thread. The
 * adapter sorts the cities and fills letterIndexMap, which the letter bar listener reads to jump
 * to a section. Tapping a city records it in the citymodellike table, puts its name and code into
 * a result intent with code 101, and finishes the activity.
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

import com.prefs.PrefsUtil;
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
 * 城市列表
 */

public class CityListFragment2 extends Fragment  implements OnClickListener{
	LinearLayout container;
	View rootView;
	Context context;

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
	 * Reads every CityItem from the citymodel table through the shared DatabaseManager. A null
	 * query result only skips the assignment, so the caller always gets a Data object back, with
	 * list left at its default.
	 */
	public Data loadCityData(String tableName, int page, int pageSize)
			throws IllegalAccessException, InstantiationException {
		ArrayList<CityItem> listData = null;
		listData = (ArrayList<CityItem>) DatabaseManager.getInstance().query("citymodel",
				CityItem.class);
		Data result = new Data();
		if (listData != null)
			result.list = listData;
		return result;
	}

	// 初始化传递过来的数据
	public void prepare() {
	}

	public void init() {
		setupViewsAndLoad();
	};

	/**
	 * Must run after rootView is inflated, because every lookup goes through it. The listeners are
	 * attached before the loader thread starts, and cityData is assigned before message 1001 is
	 * sent, so the handler reads the loaded data.
	 */
	public void setupViewsAndLoad() {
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
					Data tabledata = loadCityData(tableName, 1, 0);
					cityData = tabledata;
					messageHandler.sendEmptyMessage(1001);
				} catch (Exception e) {
					// A failed load only prints the trace and sends no message, so the list is
					// left without an adapter.
					e.printStackTrace();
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

		// The inflated rootView is kept for the fragment's lifetime. Only the first call inflates
		// it and starts loading through init; later calls, such as after the view is recreated,
		// reuse it inside a fresh LinearLayout.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.city_list_fragment, null);
			context = inflater.getContext();
			this.container = new LinearLayout(getActivity());
			this.container.addView(rootView);
			init();
		} else {
			// The old container is emptied first because a View can have only one parent; adding
			// rootView while it is still attached elsewhere would throw IllegalStateException.
			if (this.container != null) {
				this.container.removeAllViews();
			}
			this.container = new LinearLayout(getActivity());
			this.container.addView(rootView);
		}
		return this.container;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// These are stored under the same keys that onCreateView reads back.
		savedInstanceState.putString("ArticleFragment:parttype", partType);
		savedInstanceState.putBundle("ArticleFragment:item", itemBundle);
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
	 * the loader thread's message leads to the adapter and ListView work running there.
	 */
	Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1001:
				CityListAdapter adapter = new CityListAdapter(context,
						cityData.list);
				cityListView.setAdapter(adapter);
				break;

			default:
				break;
			}

		}
	};

	// 排序器
	class CityItemComparator implements Comparator {
		/**
		 * Orders by CITY_ZIMU first, then by LOCAL_CN for cities that share a letter, using
		 * String.compareTo in UTF-16 code-unit order, so cities end up grouped by letter.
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
			// Sorts the caller's list in place, so cityData.list is reordered as well; the section
			// scan below depends on this order.
			Collections.sort(cities, new CityItemComparator());
			this.cities = cities;

			// Rebuilds the shared letterIndexMap that LetterListener reads, mapping each letter to
			// its first row. For example, letters A, A, B give {A=0, B=2}. Row 0 is compared
			// against a blank string, so it always starts a section.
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
			// A # letter is shown as the header label below instead of the raw symbol.
			if ("#".equals(currentStr)) {
				currentStr = "当前选择城市";
			}
			String previewStr = (position - 1) >= 0 ? cities.get(position - 1).CITY_ZIMU
					: " ";
			// The header appears only where the letter differs from the previous row's; otherwise
			// it is hidden explicitly, because a recycled view may still be showing one.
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
			// Letters with no cities have no map entry and are ignored; otherwise the list scrolls
			// to the first city of that letter.
			if (letterIndexMap.get(s) != null) {
				int position = letterIndexMap.get(s);
				cityListView.setSelection(position);
			}

		}

	}

	class ItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> a, View v, int position, long id) {
			CityItem city = (CityItem) cityListView.getAdapter().getItem(
					position);
			// Tags the city with the stored user id before it is saved.
			city.user = PrefsUtil.getString("usernameid");
			Intent inte = new Intent();
			inte.putExtra("cityname", city.LOCAL_NAME);
			inte.putExtra("cityno", city.LOCAL_CODE);
			// A city already in citymodellike is deleted and inserted again, so the table keeps
			// one fresh row per LOCAL_CODE. Single quotes are doubled to keep the SQL literal
			// intact. Insert failures are only printed, and the result below is still returned.
			if (DatabaseManager.getInstance()
					.count("citymodellike",
							"LOCAL_CODE='" + String.valueOf(city.LOCAL_CODE).replace("'", "''") + "'") > 0) {
				DatabaseManager.getInstance().delete("citymodellike", "LOCAL_CODE=?",
						new String[] { city.LOCAL_CODE });
				try {
					DatabaseManager.getInstance().insert(city, "citymodellike");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					DatabaseManager.getInstance().insert(city, "citymodellike");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The caller receives result code 101 with the extras cityname and cityno before the
			// activity closes.
			getActivity().setResult(101, inte);
			getActivity().finish();
		}
	}
}
