/*
 * Shows the entries of a string-array resource as a sorted, sectioned list with an icon per row
 * and a letter sidebar that jumps to the first row of each letter. Each entry is a comma-separated
 * string: field 1 is shown as the row text, field 3 is the key into iconMap, and the first
 * character decides the section. onCreateView inflates the layout once, and setupViews then posts
 * message 1001 to refreshHandler. That message builds the adapter, which sorts the array in place
 * and fills alphaIndexer. Tapping a row returns the whole entry string as the "des" extra with
 * result code 131 and closes the host activity.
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

/**
 * Lint is suppressed because the fragment also has a one-argument constructor; a system
 * re-creation of the fragment uses the no-argument one.
 */
@SuppressLint("ValidFragment")
public class CityListFragment extends Fragment implements View.OnClickListener {

    private MyLetterListView letterListView;

    private HashMap<String, Integer> alphaIndexer;

    private String[] sections;

    private Handler handler;

    private HashMap<String,Integer> iconMap;

    View view;
    LinearLayout container;
    private String[] cities;

    private ListView cityListView;

    protected String partType = "";
    protected Bundle itemArgs = new Bundle();
    public int pageNo = 1;
    public int pageSize = 1000;
    public int maxCount = pageSize;
    public String cacheName = "citys_list";
    public String cacheKey = "citys_list";
    Context context;

    /**
     * Created with no Looper argument, so it uses the looper of the thread that constructs the
     * fragment. Only message 1001 is acted on: it builds a new CityAdapter, whose constructor
     * re-sorts cities and rebuilds alphaIndexer. Letter jumps therefore find positions only after
     * this message has run.
     */
    Handler refreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1001:
                    CityAdapter adapter = new CityAdapter(context);
                    cityListView.setAdapter(adapter);
                    break;
                default:
                    break;
            }

        }
    };

    public void onPrepare() {

    }

    public void initCityList() {
        setupViews();
    }

    public void setupViews() {
        // Must be loaded before the adapter is built, since the adapter sorts and reads this
        // array. Every entry needs at least four comma-separated fields, because getView reads
        // field 3.
        cities = this.getResources().getStringArray(R.array.cars_all_word);
        iconMap = new HashMap<String,Integer>();

        // Keys here must match field 3 of every entry. A missing key makes iconMap.get return null
        // in getView, and unboxing that null throws NullPointerException.
        iconMap.put("ad_carimg", R.drawable.ad_carimg);
        iconMap.put("bm_carimg", R.drawable.bm_carimg);
        iconMap.put("bt_carimg", R.drawable.bt_carimg);
        iconMap.put("bz_carimg", R.drawable.bz_carimg);
        iconMap.put("bk_carimg", R.drawable.bk_carimg);
        iconMap.put("cc_carimg", R.drawable.cc_carimg);
        iconMap.put("dz_carimg", R.drawable.dz_carimg);
        iconMap.put("ft_carimg", R.drawable.ft_carimg);
        iconMap.put("fut_carimg", R.drawable.fut_carimg);
        iconMap.put("jb_carimg", R.drawable.jb_carimg);
        iconMap.put("kdlk_carimg", R.drawable.kdlk_carimg);
        iconMap.put("lm_carimg", R.drawable.lm_carimg);
        iconMap.put("mzd_carimg", R.drawable.mzd_carimg);
        iconMap.put("qr_carimg", R.drawable.qr_carimg);
        iconMap.put("qy_carimg", R.drawable.qy_carimg);
        iconMap.put("skd_carimg", R.drawable.skd_carimg);
        iconMap.put("xd_carimg", R.drawable.xd_carimg);
        iconMap.put("xfl_carimg", R.drawable.xfl_carimg);
        iconMap.put("xtl_carimg", R.drawable.xtl_carimg);
        iconMap.put("zh_carimg", R.drawable.zh_carimg);
        iconMap.put("jieb_carimg", R.drawable.jieb_carimg);
        iconMap.put("rc_carimg", R.drawable.rc_carimg);
        iconMap.put("wrw_carimg", R.drawable.wrw_carimg);

        iconMap.put("ywk_carimg", R.drawable.ywk_carimg);
        iconMap.put("ht_carimg", R.drawable.ht_carimg);
        iconMap.put("ym_carimg", R.drawable.ym_carimg);
        iconMap.put("sl_carimg", R.drawable.sl_carimg);
        iconMap.put("ds_carimg", R.drawable.ds_carimg);
        iconMap.put("bjqc_carimg",R.drawable.bjqc_carimg);
        iconMap.put("jh_carimg", R.drawable.jh_carimg);
        iconMap.put("fyt_carimg", R.drawable.fyt_carimg);
        iconMap.put("jl_carimg", R.drawable.jl_carimg);
        iconMap.put("bc_carimg", R.drawable.bc_carimg);

        iconMap.put("wl_carimg", R.drawable.wl_carimg);
        iconMap.put("mini_carimg", R.drawable.mini_carimg);
        iconMap.put("smart_carimg", R.drawable.smart_carimg);
        iconMap.put("lb_carimg", R.drawable.lb_carimg);

        // Relies on view already being inflated. onCreateView calls initCityList only after
        // assigning view.
        cityListView = (ListView) view.findViewById(R.id.city_list);
        letterListView = (MyLetterListView) view
                .findViewById(R.id.cityLetterListView);
        letterListView
                .setOnTouchingLetterChangedListener(new LetterTouchListener());
        // This map is empty until the adapter constructor replaces it. A letter touched before
        // then finds no entry and the list does not move.
        alphaIndexer = new HashMap<String, Integer>();
        handler = new Handler();
        cityListView.setOnItemClickListener(new ItemClickListener());

        // the adapter is attached on the main thread by refreshHandler
        refreshHandler.sendEmptyMessage(1001);

    }

    @Override
    public void onClick(View view) {

    }

    // 触摸列表事件侦听
    private class LetterTouchListener implements
            MyLetterListView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(String s) {
            // Letters with no rows in the list have no key, so touching them is ignored. Positions
            // are indexes in the sorted array, which match list rows.
            if (alphaIndexer.get(s) != null) {
                int position = alphaIndexer.get(s);
                cityListView.setSelection(position);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onPrepare runs before super.onCreate, so an override cannot depend on anything
        // super.onCreate sets up.
        onPrepare();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {
        // Restores from saved state only when partType is null and the bundle holds the key. Both
        // values are read under the same keys that onSaveInstanceState writes.
        if (this.partType == null && savedInstanceState != null
                && savedInstanceState.containsKey("ArticleFragment:parttype")) {
            this.partType = savedInstanceState
                    .getString("ArticleFragment:parttype");

            this.itemArgs = savedInstanceState
                    .getBundle("ArticleFragment:item");
        }

        // The inflated view is kept in a field and reused on later calls, so setupViews and the
        // adapter are built only once per fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.city_list_fragment, null);
            context = inflater.getContext();

            container = new LinearLayout(this.getActivity());
            container.addView(view);

            initCityList();
        } else {

            // The cached view is still a child of the old container, and Android's addView throws
            // IllegalStateException for a view that already has a parent. It must be detached
            // before being added to the new wrapper.
            if (container != null) {
                container.removeAllViews();
            }

            container = new LinearLayout(this.getActivity());
            container.addView(view);

        }
        return container;

    }

    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Intent intent = new Intent();

            // "des" receives the full entry string with all its fields, not just the displayed
            // name. cities is read after sorting, so the position matches the row that was tapped.
            intent.putExtra("des", cities[position]);

            /*完成设置数据后退出*/
            CityListFragment.this.getActivity().setResult(131, intent);
            CityListFragment.this.getActivity().finish();
        }

    }

    /**
     * Android re-creates fragments through this public no-argument constructor. After re-creation,
     * partType comes back only through the saved-state bundle.
     */
    public CityListFragment() {
    }

    @SuppressLint("ValidFragment")
    public CityListFragment(String parttype) {
        this.partType = parttype;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must stay equal to the ones read in onCreateView.
        outState.putString("ArticleFragment:parttype", this.partType);

        outState.putBundle("ArticleFragment:item", this.itemArgs);
    }

    private class CityAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        /**
         * Arrays.sort reorders the fragment's own cities array. getView, the letter index and
         * ItemClickListener then all see the sorted order.
         */
        public CityAdapter(Context context) {
            inflater = LayoutInflater.from(context);

            Comparator<String> cpt = new CityNameComparator();
            Arrays.sort(cities, cpt);

            alphaIndexer = new HashMap<String, Integer>();
            int count = cities.length;
            sections = new String[count];

            for (int i = 0; i < count; i++) {
                // 当前汉语拼音首字母
                String currentStr = cities[i].substring(0, 1)
                        .toUpperCase();
                // 上一个汉语拼音首字母，如果不存在为“ ”
                String previewStr = (i - 1) >= 0 ? cities[i - 1]
                        .substring(0, 1).toUpperCase() : " ";
                // A new section starts wherever the uppercased first character differs from the
                // previous entry's. For example, sorted entries starting "A", "A", "B" give A→0
                // and B→2. sections is filled only at 0 and 2 and stays null elsewhere.
                if (!previewStr.equals(currentStr)) {
                    String name = cities[i].substring(0, 1)
                            .toUpperCase();
                    alphaIndexer.put(name, i);
                    sections[i] = name;
                }
            }
        }

        @Override
        public int getCount() {
            return cities.length;
        }

        @Override
        public Object getItem(int position) {
            return cities[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.airlines_list_item,
                        null);
                holder = new ViewHolder();
                holder.alphaView = (TextView) convertView
                        .findViewById(R.id.alpha);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ImageView icon = (ImageView) convertView.findViewById(R.id.icon_iv);
            System.out.println("多少:"+position+"--"+cities[position]);
            // The row icon comes from field 3 of the entry, and the row text from field 1.
            icon.setBackgroundResource(iconMap.get(cities[position].split(",")[3]));

            holder.nameView.setText(cities[position].split(
                    ",")[1]);
            // 当前汉语拼音首字母
            String currentStr = cities[position].substring(0, 1)
                    .toUpperCase();
            // Rows whose entry starts with "#" get the label "当前选择城市" in their header instead of
            // "#".
            if("#".equals(currentStr)){
                currentStr = "当前选择城市";
            }
            // 上一个汉语拼音首字母，如果不存在为“ ”
            String previewStr = (position - 1) >= 0 ? cities[position - 1]
                    .substring(0, 1).toUpperCase() : " ";
            // Shows the letter header only on the first row of each run, so recycled views must
            // have it reset to GONE on every other row.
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

    /**
     * The Comparator is raw, so compare casts both arguments to String, and anything else throws
     * ClassCastException. The result always equals left.compareTo(right), which orders by UTF-16
     * code unit, so "B" sorts before "a".
     */
    class CityNameComparator implements Comparator {

        public int compareCity(String left, String right) {

            int val = left.compareTo(right);
            if(val==0){
                val = left.compareTo(right);
            }

            return val;
        }

        @Override
        public int compare(Object obj1, Object obj2) {
            return compareCity((String) obj1, (String) obj2);
        }

    }
}
