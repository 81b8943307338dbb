/*
 * A fragment that lists airline entries from a string array, sorted, with a letter index bar for
 * jumping to sections. partType "china" selects the domestic array and icon map, and any other
 * value selects the foreign ones. initViews loads data, wires listeners and posts message 1001,
 * whose handler builds the adapter. The adapter constructor sorts airlineNames in place and fills
 * letterPositions, which the letter listener reads. Tapping a row returns the raw entry as "des"
 * with result 121 and closes the host activity.
 */
package com.minetia.main.kaizhiliusui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.minetia.shunyu.R;
import com.minetia.view.MyLetterListView;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

public class RegionListFragment extends Fragment implements
		View.OnClickListener {

	/**
	 * Chooses the data set in initViews; set by the one-argument constructor or restored from
	 * saved state.
	 */
	protected String partType = "";
	protected Bundle partArgs = new Bundle();

	public int defaultSelection = 1;
	public int maxCount = 1000;
	public int limitCount = maxCount;
	public String cityListKey = "citys_list";
	public String cityListCacheKey = "citys_list";

	View fragmentView;
	LinearLayout containerLayout;

	/**
	 * 航空公司图片
	 */
	private HashMap<String, Integer> airlineImages;
	/**
	 * Each entry must be non-empty and have at least four comma-separated fields: getView reads
	 * fields 2 and 3 and the first character.
	 */
	private String[] airlineNames;
 
	private ListView cityListView;
	private MyLetterListView letterListView;
	/**
	 * Built without a Looper argument, so it uses the looper of the thread that creates the
	 * fragment; message 1001 sets the adapter in a later pass, after initViews returns.
	 */
	Handler listHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001: {
				AirlineAdapter adapter = new AirlineAdapter(RegionListFragment.this.appContext);
				cityListView.setAdapter(adapter);
				break;
			}
			}
		}
	};

	Context appContext;

	public void initData() {
		initViews();
	}

	/**
	 * 初始化数据
	 */
	public void initViews() {
		// partType must be non-null here; any value but "china", including "", loads the foreign
		// list.
		if (this.partType.equals("china")) {
			airlineNames = getResources().getStringArray(
					R.array.airlines_china_word);
			airlineImages = new HashMap<String, Integer>();
			airlineImages.put("ca_airimg", R.drawable.ca_airimg);
			airlineImages.put("mu_airimg", R.drawable.mu_airimg);
			airlineImages.put("cz_airimg", R.drawable.cz_airimg);
			airlineImages.put("pn_airimg", R.drawable.pn_airimg);
			airlineImages.put("kn_airimg", R.drawable.kn_airimg);
			airlineImages.put("bk_airimg", R.drawable.bk_airimg);
			airlineImages.put("jd_airimg", R.drawable.jd_airimg);
			airlineImages.put("gj_airimg", R.drawable.gj_airimg);
			airlineImages.put("a9c_airimg", R.drawable.a9c_airimg);
			airlineImages.put("eu_airimg", R.drawable.en_airimg);
			airlineImages.put("cn_airimg", R.drawable.cn_airimg);
			airlineImages.put("dz_airimg", R.drawable.dz_airimg);
			airlineImages.put("ns_airimg", R.drawable.ns_airimg);
			airlineImages.put("g5_airimg", R.drawable.g5_airimg);
			airlineImages.put("ho_airimg", R.drawable.ho_airimg);
			airlineImages.put("ky_airimg", R.drawable.ky_airimg);
			airlineImages.put("dr_airimg", R.drawable.dr_airimg);
			airlineImages.put("qw_airimg", R.drawable.qw_airimg);
			airlineImages.put("gs_airimg", R.drawable.gs_airimg);
			airlineImages.put("tv_airimg", R.drawable.tv_airimg);
			airlineImages.put("jr_airimg", R.drawable.jr_airimg);
			airlineImages.put("a8l_airimg", R.drawable.a8l_airimg);
			airlineImages.put("yi_airimg", R.drawable.yi_airimg);
			airlineImages.put("mf_airimg", R.drawable.mf_airimg);
			airlineImages.put("a3u_airimg", R.drawable.a3u_airimg);
			airlineImages.put("fm_airimg", R.drawable.fm_airimg);
			airlineImages.put("hu_airimg", R.drawable.hu_airimg);
			airlineImages.put("zh_airimg", R.drawable.zh_airimg);
			airlineImages.put("sc_airimg", R.drawable.sc_airimg);
			airlineImages.put("ci_airimg", R.drawable.ci_airimg);
		} else {
			airlineNames = getResources().getStringArray(
					R.array.airlines_foreign_word);
			airlineImages = new HashMap<String, Integer>();
			airlineImages.put("aa_airimg", R.drawable.aa_airimg);
			airlineImages.put("ac_airimg", R.drawable.ac_airimg);
			airlineImages.put("ai_airimg", R.drawable.ai_airimg);
			airlineImages.put("am_airimg", R.drawable.am_airimg);
			airlineImages.put("ay_airimg", R.drawable.ay_airimg);
			airlineImages.put("b7_airimg", R.drawable.b7_airimg);
			airlineImages.put("ba_airimg", R.drawable.ba_airimg);
			airlineImages.put("br_airimg", R.drawable.br_airimg);
			airlineImages.put("cx_airimg", R.drawable.cx_airimg);
			airlineImages.put("d7_airimg", R.drawable.d7_airimg);
			airlineImages.put("dl_airimg", R.drawable.dl_airimg);
			airlineImages.put("ek_airimg", R.drawable.ek_airimg);
			airlineImages.put("ey_airimg", R.drawable.ey_airimg);
			airlineImages.put("et_airimg", R.drawable.et_airimg);
			airlineImages.put("ga_airimg", R.drawable.ga_airimg);
			airlineImages.put("ge_airimg", R.drawable.ge_airimg);
			airlineImages.put("hx_airimg", R.drawable.hx_airimg);
			airlineImages.put("ka_airimg", R.drawable.ka_airimg);
			airlineImages.put("lh_airimg", R.drawable.lh_airimg);
			airlineImages.put("lv_airimg", R.drawable.lv_airimg);
			airlineImages.put("lx_airimg", R.drawable.lx_airimg);
			airlineImages.put("mh_airimg", R.drawable.mh_airimg);
			airlineImages.put("mk_airimg", R.drawable.mk_airimg);
			airlineImages.put("nh_airimg", R.drawable.nh_airimg);
			airlineImages.put("jl_airimg", R.drawable.jl_airimg);
			airlineImages.put("nx_airimg", R.drawable.nx_airimg);
			airlineImages.put("nz_airimg", R.drawable.nz_airimg);
			airlineImages.put("oz_airimg", R.drawable.oz_airimg);
			airlineImages.put("pr_airimg", R.drawable.pr_airimg);
			airlineImages.put("qf_airimg", R.drawable.qf_airimg);
			airlineImages.put("qr_airimg", R.drawable.qr_airimg);
			airlineImages.put("sk_airimg", R.drawable.sk_airimg);
			airlineImages.put("sq_airimg", R.drawable.sq_airimg);
			airlineImages.put("tg_airimg", R.drawable.tg_airimg);
			airlineImages.put("tk_airimg", R.drawable.tk_airimg);
			airlineImages.put("ua_airimg", R.drawable.ua_airimg);
			airlineImages.put("vn_airimg", R.drawable.vn_airimg);
			airlineImages.put("vs_airimg", R.drawable.vs_airimg);
			airlineImages.put("kl_airimg", R.drawable.kl_airimg);
			airlineImages.put("az_airimg", R.drawable.az_airimg);
			airlineImages.put("af_airimg", R.drawable.af_airimg);
			airlineImages.put("ke_airimg", R.drawable.ke_airimg);
			airlineImages.put("su_airimg", R.drawable.su_airimg);

		}

		cityListView = (ListView) fragmentView.findViewById(R.id.city_list);

		letterListView = (MyLetterListView) fragmentView
				.findViewById(R.id.cityLetterListView);
		letterListView
				.setOnTouchingLetterChangedListener(new LetterTouchListener());
		// Starts empty so letter touches before the adapter exists find no entry and do nothing.
		letterPositions = new HashMap<String, Integer>();
		uiHandler = new Handler();

		cityListView.setOnItemClickListener(new ItemClickListener());
		listHandler.sendEmptyMessage(1001);
	}

	/**
	 * Parallel to the sorted airlineNames: holds the uppercase first letter at the first row of
	 * each section and null elsewhere.
	 */
	private String[] sectionLetters;

	private class AirlineAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		/**
		 * Example: sorted ["Axx","Ayy","Bzz"] gives letterPositions {A=0, B=2} and sectionLetters
		 * ["A", null, "B"]. Row 0 is compared with " ", so it always starts a section. If the same
		 * uppercased letter starts two separate runs, the later put overwrites the earlier
		 * position.
		 */
		public AirlineAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			AirlineNameComparator c = new AirlineNameComparator();
			// Sorts the shared field in place, so positions used by getView and the item click
			// listener refer to the sorted order.
			Arrays.sort(airlineNames, c);
			letterPositions = new HashMap<String, Integer>();
			int size = airlineNames.length;
			sectionLetters = new String[size];
			for (int i = 0; i < size; i++) {
				String currentChar = airlineNames[i].substring(0, 1)
						.toUpperCase();
				String previewChar = (i - 1) >= 0 ? airlineNames[i - 1]
						.substring(0, 1).toUpperCase() : " ";
				if (!previewChar.equals(currentChar)) {
					// 首字母出现的位置
					letterPositions.put(
							airlineNames[i].substring(0, 1).toUpperCase(), i);
					sectionLetters[i] = airlineNames[i].substring(0, 1)
							.toUpperCase();
				}
			}
		}

		@Override
		public int getCount() {
			return airlineNames.length;
		}

		@Override
		public Object getItem(int position) {
			return airlineNames[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.airlines_list_item, null);
				holder = new ViewHolder();
				holder.alphaView = (TextView) convertView
						.findViewById(R.id.alpha);
				holder.nameView = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ImageView iv = (ImageView) convertView.findViewById(R.id.icon_iv);
 
			System.out.println("多少:" + position + "--" + airlineNames[position]);
			// The fourth comma field is the icon key; a key missing from airlineImages makes get
			// return null, and unboxing it to int throws NullPointerException.
			iv.setBackgroundResource(airlineImages
					.get((airlineNames[position]).split(",")[3]));
 
			
			// The third comma field is the displayed name.
			holder.nameView.setText(airlineNames[position].split(",")[2]);
			String currentStr = airlineNames[position].substring(0, 1)
					.toUpperCase();
			String mengcheng = currentStr;
			// A "#" row is labelled with the text below instead of the letter. previewStr is then
			// compared with that label, not with "#", so each "#" row shows the header.
			if ("#".equals(currentStr)) {
				mengcheng = "当前选择城市";
			}
			String previewStr = (position - 1) >= 0 ? airlineNames[position - 1]
					.substring(0, 1).toUpperCase() : " ";
			// Example: first letters A, A, B show the header at rows 0 and 2 and hide it at row 1.
			// Both branches set visibility because rows are recycled.
			if (!previewStr.equals(mengcheng)) {
				holder.alphaView.setVisibility(View.VISIBLE);
				holder.alphaView.setText(mengcheng);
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

	/**
	 * Uses plain String.compareTo, so order is by UTF-16 code unit: "#" entries sort before
	 * digits, digits before uppercase, and uppercase before lowercase.
	 */
	class AirlineNameComparator implements Comparator {
		@Override
		public int compare(Object obj1, Object obj2) {
			String a = (String) obj1;
			String b = (String) obj2;
			int flag = a.compareTo(b);
			if (flag == 0) {
				return a.compareTo(b);
			} else {
				return flag;
			}
		}
	}

	private HashMap<String, Integer> letterPositions;
	private Handler uiHandler;

	private class LetterTouchListener implements
			MyLetterListView.OnTouchingLetterChangedListener {
		// 查找位置，定位ListView
		@Override
		public void onTouchingLetterChanged(String s) {
			// A letter with no entries in the list has no key in letterPositions and is ignored.
			if (letterPositions.get(s) != null) {
				int position = letterPositions.get(s);
				cityListView.setSelection(position);
			}
		}
	}
 
	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position,
				long arg3) {
			Intent intent = new Intent();
			// Returns the whole raw entry, all comma fields, not just the displayed name; the
			// result code is fixed at 121.
			intent.putExtra("des", airlineNames[position]);
			getActivity().setResult(121, intent);
			getActivity().finish();
		}
	}

	@Override
	public void onClick(View v) {
 
	}

	/**
	 * Used when the system recreates the fragment; partType is then "" until onCreateView restores
	 * it from saved state.
	 */
	public RegionListFragment() {
		super();
	}

	@SuppressLint("ValidFragment")
	public RegionListFragment(String partType) {
		super();
		this.partType = partType;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Restoring only happens when partType is null or empty, as it is after the system
		// recreates the fragment through the empty constructor.
		if ((partType == null || partType.length() == 0) && savedInstanceState != null
				&& savedInstanceState.containsKey("ArticleFragment:parttype")) {
			partType = savedInstanceState.getString("ArticleFragment:parttype");
			partArgs = savedInstanceState.getBundle("ArticleFragment:item");
		}
		// fragmentView is kept across view re-creation, so initData runs once per fragment
		// instance. Later calls detach the view from the old container before adding it to a new
		// one, since a view can have only one parent.
		if (fragmentView == null) {
			fragmentView = inflater.inflate(R.layout.city_list_fragment, null);

			// Kept for the adapter, which is built later from listHandler.
			appContext = inflater.getContext();
			containerLayout = new LinearLayout(getActivity());
			containerLayout.addView(fragmentView);
			initData();
		} else {
			if (containerLayout != null) {
				containerLayout.removeAllViews();
			}
			containerLayout = new LinearLayout(getActivity());
			containerLayout.addView(fragmentView);
		}

		return containerLayout;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreateView under the same keys.
		outState.putString("ArticleFragment:parttype", partType);
		outState.putBundle("ArticleFragment:item", partArgs);
	}
 
}
