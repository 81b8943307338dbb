/*
 * Shows four tabbed travel lists in a ViewPager and keeps a row of four tab markers in step with
 * the visible page. onCreateView inflates the layout, wraps it in a new LinearLayout and calls
 * initViews. initViews binds the markers, registers click listeners and fills the page list, then
 * queues a message so that setupPager runs later on the handler's looper. Both tab taps (onClick)
 * and swipes (onPageSelected) colour the chosen marker white and the other three banner_color. A
 * fifth click target opens KaizhiArticleActivity, and onDetach clears the child fragment manager
 * by reflection.
 */
package com.minetia.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minetia.main.kaizhiliusui.KaizhiArticleActivity;
import com.minetia.shunyu.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class BookingFragment extends Fragment implements View.OnClickListener {

    /**
     * param1 is never read; the fragment is returned with no arguments set.
     */
    public static BookingFragment newInstance(String param1) {
        BookingFragment fragment = new BookingFragment();
        return fragment;
    }

    public BookingFragment() {
    }

    LinearLayout rootLayout;
    View contentView;
    Context context;
    /**
     * onCreateView copies a saved value into this only while it is null, so starting it as an
     * empty string leaves that copy skipped unless something sets it to null first.
     */
    String savedState = "";

    /**
     * 页面管理
     */
    private ViewPager pager;
    /**
     * Page list in pager order, so index 0 is tab 1. initViews appends four entries each time it
     * runs, and the adapter only serves positions 0 to 3.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * 页面选中标识
     */
    private ImageView titleMark1;
    private ImageView titleMark2;
    private ImageView titleMark3;
    private ImageView titleMark4;
    /**
     * 页面标题
     */
    private TextView titleItem1;
    private TextView titleItem2;
    private TextView titleItem3;
    private TextView titleItem4;

    /**
     * Needs contentView to be inflated first, as onCreateView does just before calling it.
     */
    public void initViews() {
        /**
         * 标题标识
         */
        titleMark1 = (ImageView) contentView.findViewById(R.id.title_mark_1);
        titleMark2 = (ImageView) contentView.findViewById(R.id.title_mark_2);
        titleMark3 = (ImageView) contentView.findViewById(R.id.title_mark_3);
        titleMark4 = (ImageView) contentView.findViewById(R.id.title_mark_4);
        titleItem1 = (TextView)contentView.findViewById( R.id.title_item_1 );
        titleItem2 = (TextView)contentView.findViewById( R.id.title_item_2 );
        titleItem3 = (TextView)contentView.findViewById( R.id.title_item_3 );
        titleItem4 = (TextView)contentView.findViewById( R.id.title_item_4 );

        contentView.findViewById(R.id.title_mark_view_1).setOnClickListener(this);
        contentView.findViewById(R.id.title_mark_view_2).setOnClickListener(this);
        contentView.findViewById(R.id.title_mark_view_3).setOnClickListener(this);
        contentView.findViewById(R.id.title_mark_view_4).setOnClickListener(this);

        // The first argument is a quoted, comma-separated list, so tab 2 passes two values ('20'
        // and '10') and tab 4 passes '40' and '50'.
        fragments.add(TravelListFragment.newInstance("'00'", "chalv"));
        fragments.add(TravelListFragment.newInstance("'20','10'", "chalv"));
        fragments.add(TravelListFragment.newInstance("'30'", "chalv"));
        fragments.add(TravelListFragment.newInstance("'40','50'", "chalv"));
        pager = (ViewPager) contentView.findViewById(R.id.pager);

        contentView.findViewById(R.id.main_part2_jiyibi).setOnClickListener(this);

        // Created without a Looper, so it posts to the thread running onCreateView. setupPager
        // runs only when the queued 0x01 message is handled, after this call has returned.
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 0x01) {
                    setupPager();
                }
                return false;
            }
        });
        handler.sendEmptyMessage(0x01);
    }


    /**
     * Must run after initViews has filled the fragments list, because the adapter reads the list
     * and its size when it is built.
     */
    public void setupPager() {
        // Keeps one page on each side of the current page alive, so at most three of the four
        // lists are held at once.
        pager.setOffscreenPageLimit(1);
        // Uses the child fragment manager so the pages are nested inside this fragment rather than
        // attached to the activity.
        pager.setAdapter(new TabPagerAdapter( getChildFragmentManager(), fragments));
        pager.setCurrentItem(0);


        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // Uses the same colouring as onClick, so swiping and tapping leave the markers
                // identical. Positions above 3 match no case and leave the markers unchanged.
                switch (arg0){
                    case 0:
                        titleMark1.setBackgroundColor(getResources().getColor(R.color.white));
                        titleMark2.setBackgroundColor(getResources().getColor(R.color.banner_color));
                        titleMark3.setBackgroundColor(getResources().getColor(R.color.banner_color));
                        titleMark4.setBackgroundColor(getResources().getColor(R.color.banner_color));
                        break;
                    case 1:
                        titleMark1.setBackgroundColor(getResources().getColor(R.color.banner_color));
                        titleMark2.setBackgroundColor(getResources().getColor(R.color.white));
                        titleMark3.setBackgroundColor(getResources().getColor(R.color.banner_color));
                        titleMark4.setBackgroundColor(getResources().getColor(R.color.banner_color));
                        break;
                    case 2:
                        titleMark1.setBackgroundColor(getResources().getColor(R.color.banner_color));
                        titleMark2.setBackgroundColor(getResources().getColor(R.color.banner_color));
                        titleMark3.setBackgroundColor(getResources().getColor(R.color.white));
                        titleMark4.setBackgroundColor(getResources().getColor(R.color.banner_color));
                        break;
                    case 3:
                        titleMark1.setBackgroundColor(getResources().getColor(R.color.banner_color));
                        titleMark2.setBackgroundColor(getResources().getColor(R.color.banner_color));
                        titleMark3.setBackgroundColor(getResources().getColor(R.color.banner_color));
                        titleMark4.setBackgroundColor(getResources().getColor(R.color.white));
                        break;
                }
            }
        });

    }

    /**
     * TAB页面的适配器
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        /**
         * Refers to the same list the fragment filled, not a copy of it.
         */
        private ArrayList<Fragment> fragments = null;
        private int count;

        public TabPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
            this.count = fragments.size();
        }

        @Override
        public int getCount() {
            // Fixed at four rather than the stored count, so the list must hold at least four
            // fragments or getItem throws IndexOutOfBoundsException.
            return 4;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes notifyDataSetChanged drop and rebuild all pages
            // instead of keeping existing ones.
            return PagerAdapter.POSITION_NONE;
        }
    }


    @Override
    public void onClick(View view) {
        // Each tab case colours the markers and moves the pager. Moving the pager also fires
        // onPageSelected when the page actually changes, which applies the same colours again, so
        // the order inside a case does not change the result.
        switch (view.getId()){
            case R.id.title_mark_view_1:
                titleMark1.setBackgroundColor( getResources().getColor(R.color.white));
                titleMark2.setBackgroundColor( getResources().getColor(R.color.banner_color));
                titleMark3.setBackgroundColor( getResources().getColor(R.color.banner_color));
                titleMark4.setBackgroundColor( getResources().getColor(R.color.banner_color));
                pager.setCurrentItem(0);
                break;
            case R.id.title_mark_view_2:
                titleMark1.setBackgroundColor( getResources().getColor(R.color.banner_color));
                titleMark2.setBackgroundColor( getResources().getColor(R.color.white));
                titleMark3.setBackgroundColor( getResources().getColor(R.color.banner_color));
                titleMark4.setBackgroundColor( getResources().getColor(R.color.banner_color));
                pager.setCurrentItem(1);
                break;
            case R.id.title_mark_view_3:
                pager.setCurrentItem(2);
                titleMark1.setBackgroundColor( getResources().getColor(R.color.banner_color));
                titleMark2.setBackgroundColor( getResources().getColor(R.color.banner_color));
                titleMark3.setBackgroundColor( getResources().getColor(R.color.white));
                titleMark4.setBackgroundColor( getResources().getColor(R.color.banner_color));
                break;
            case R.id.title_mark_view_4:
                pager.setCurrentItem(3);
                titleMark1.setBackgroundColor( getResources().getColor(R.color.banner_color));
                titleMark2.setBackgroundColor( getResources().getColor(R.color.banner_color));
                titleMark3.setBackgroundColor( getResources().getColor(R.color.banner_color));
                titleMark4.setBackgroundColor( getResources().getColor(R.color.white));
                break;
            case R.id.main_part2_jiyibi:
                // Sends 103 as both the page and position extras, with a fixed title and the
                // "kaizhi" type mark.
                Intent intent2 = new Intent();
                intent2.setClass(context, KaizhiArticleActivity.class);
                intent2.putExtra("BUNDLE_KEY_PAGE", 103);
                intent2.putExtra("position", 103);
                intent2.putExtra("title", "差旅预订");
                intent2.putExtra("typemark", "kaizhi");
                startActivity(intent2);
                break;
        }
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only delegates, so visibility changes have no effect of their own here.
        super.setUserVisibleHint(isVisibleToUser);
    }

    /*
     * Clears the ChildFragmentManager field in Fragment via reflection.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        try {
            // Reads the private field of the support Fragment class, so a library build without
            // that field name throws NoSuchFieldException, rethrown unchecked while detaching.
            // Nulling it means a later getChildFragmentManager call builds a new manager instead
            // of reusing the detached one.
            Field childFFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFFragmentManager.setAccessible(true);
            childFFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores from the bundle only when the key is present and savedState is still null.
        if(savedState == null && savedInstanceState != null && savedInstanceState.containsKey("Main_Part_yudingFragment")){
            savedState = savedInstanceState.getString("Main_Part_yudingFragment");
        }
        // Inflated with no parent, so the layout's root layout parameters are not applied before
        // it is added to rootLayout.
        contentView = inflater.inflate(R.layout.activity_chalvyuding_new, null);
        // Kept for onClick, which needs a Context to build the Intent.
        context = inflater.getContext();
        // The view returned to the framework is this wrapper, not the inflated layout itself.
        rootLayout = new LinearLayout( getActivity() );
        rootLayout.addView( contentView );
        initViews();

        return rootLayout;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that onCreateView checks, so a recreated fragment can read the value
        // back.
        outState.putString("Main_Part_yudingFragment", savedState);
    }

}
