/*
 * Shows three budget statistics pages in a ViewPager under a title bar with three tab headers,
 * each made of a colored mark bar, an icon and a label. initViews reads the "id" extra, builds one
 * BudgetStatisticsFragment per page and hands them to TabPagerAdapter through the shared fragments
 * list. Header styling is applied in two places: in onPageSelected when the user swipes, and in
 * onClick when a header is tapped, which also moves the pager. onCreate must request the no-title
 * window feature before setContentView.
 */
package com.minetia.part_activiy;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.minetia.artivleactivity.BaseFragmentActivity;
import com.minetia.fragment.BudgetStatisticsFragment;
import com.minetia.shunyu.R;

import java.util.ArrayList;
import java.util.List;

public class TongjiActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * The order of this list is the page order: TabPagerAdapter returns fragments.get(position)
     * and uses the list size as the page count.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private Fragment currentFragment = null;
    private ViewPager pager;
    private ImageView tabMark1;
    private ImageView tabMark2;
    private ImageView tabMark3;
    private ImageView tabMarkImg1;
    private ImageView tabMarkImg2;
    private ImageView tabMarkImg3;
    private TextView tabItem1;
    private TextView tabItem2;
    private TextView tabItem3;
    /**
     * The raw "id" extra, null when the launcher sets none; it is passed unchanged to every page.
     */
    private String pageId;

    public void initViews() {
        pageId = getIntent().getStringExtra("id");
        findViewById(R.id.title_back).setOnClickListener(this);
        tabMark1 = (ImageView) findViewById(R.id.title_mark_1);
        tabMark2 = (ImageView) findViewById(R.id.title_mark_2);
        tabMark3 = (ImageView) findViewById(R.id.title_mark_3);
        tabMarkImg1 = (ImageView) findViewById(R.id.title_mark_img_1);
        tabMarkImg2 = (ImageView) findViewById(R.id.title_mark_img_2);
        tabMarkImg3 = (ImageView) findViewById(R.id.title_mark_img_3);
        tabItem1 = (TextView) findViewById(R.id.title_item_1);
        tabItem2 = (TextView) findViewById(R.id.title_item_2);
        tabItem3 = (TextView) findViewById(R.id.title_item_3);
        findViewById(R.id.title_mark_view_1).setOnClickListener(this);
        findViewById(R.id.title_mark_view_2).setOnClickListener(this);
        findViewById(R.id.title_mark_view_3).setOnClickListener(this);
        // Every page gets the same id plus a second argument; pages 0, 1 and 2 receive "1", "0"
        // and "2", so the second argument is not the page index.
        fragments.add(BudgetStatisticsFragment.newInstance(pageId, "1"));
        fragments.add(BudgetStatisticsFragment.newInstance(pageId, "0"));
        fragments.add(BudgetStatisticsFragment.newInstance(pageId, "2"));
        // The list is filled before the adapter is attached, so the adapter sees all three pages
        // from the start.
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        // setOnPageChangeListener replaces any listener set earlier instead of adding to it.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The selected tab gets its mark bar and label in banner_color and its "_n" icon;
                // the other two get huise_e1 bars, huise labels and "_h" icons. Example: swiping
                // to position 1 highlights the second header and dims the first and third.
                switch (position) {
                    case 0:
                        tabMark1.setBackgroundColor(getResources().getColor(R.color.banner_color));
                        tabMark2.setBackgroundColor(getResources().getColor(R.color.huise_e1));
                        tabMark3.setBackgroundColor(getResources().getColor(R.color.huise_e1));
                        tabMarkImg1.setBackgroundResource(R.drawable.tongji_mark_1_n);
                        tabMarkImg2.setBackgroundResource(R.drawable.tongji_mark_2_h);
                        tabMarkImg3.setBackgroundResource(R.drawable.tongji_mark_3_h);
                        tabItem1.setTextColor(getResources().getColor(R.color.banner_color));
                        tabItem2.setTextColor(getResources().getColor(R.color.huise));
                        tabItem3.setTextColor(getResources().getColor(R.color.huise));
                        break;
                    case 1:
                        tabMark1.setBackgroundColor(getResources().getColor(R.color.huise_e1));
                        tabMark2.setBackgroundColor(getResources().getColor(R.color.banner_color));
                        tabMark3.setBackgroundColor(getResources().getColor(R.color.huise_e1));
                        tabMarkImg1.setBackgroundResource(R.drawable.tongji_mark_1_h);
                        tabMarkImg2.setBackgroundResource(R.drawable.tongji_mark_2_n);
                        tabMarkImg3.setBackgroundResource(R.drawable.tongji_mark_3_h);
                        tabItem1.setTextColor(getResources().getColor(R.color.huise));
                        tabItem2.setTextColor(getResources().getColor(R.color.banner_color));
                        tabItem3.setTextColor(getResources().getColor(R.color.huise));
                        break;
                    case 2:
                        tabMark1.setBackgroundColor(getResources().getColor(R.color.huise_e1));
                        tabMark2.setBackgroundColor(getResources().getColor(R.color.huise_e1));
                        tabMark3.setBackgroundColor(getResources().getColor(R.color.banner_color));
                        tabMarkImg1.setBackgroundResource(R.drawable.tongji_mark_1_h);
                        tabMarkImg2.setBackgroundResource(R.drawable.tongji_mark_2_h);
                        tabMarkImg3.setBackgroundResource(R.drawable.tongji_mark_3_n);
                        tabItem1.setTextColor(getResources().getColor(R.color.huise));
                        tabItem2.setTextColor(getResources().getColor(R.color.huise));
                        tabItem3.setTextColor(getResources().getColor(R.color.banner_color));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void setupTabs() {

    }

    @Override
    public void onClick(View v) {
        // title_back closes the screen; each mark view applies the same styling as the matching
        // onPageSelected case and then selects that page.
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_mark_view_1:
                tabMark1.setBackgroundColor(getResources().getColor(R.color.banner_color));
                tabMark2.setBackgroundColor(getResources().getColor(R.color.huise_e1));
                tabMark3.setBackgroundColor(getResources().getColor(R.color.huise_e1));
                tabMarkImg1.setBackgroundResource(R.drawable.tongji_mark_1_n);
                tabMarkImg2.setBackgroundResource(R.drawable.tongji_mark_2_h);
                tabMarkImg3.setBackgroundResource(R.drawable.tongji_mark_3_h);
                tabItem1.setTextColor(getResources().getColor(R.color.banner_color));
                tabItem2.setTextColor(getResources().getColor(R.color.huise));
                tabItem3.setTextColor(getResources().getColor(R.color.huise));
                // When this call changes the page, onPageSelected fires as well and repeats the
                // same styling, so the two switch blocks must be edited together to stay
                // consistent.
                pager.setCurrentItem(0);
                break;
            case R.id.title_mark_view_2:
                tabMark1.setBackgroundColor(getResources().getColor(R.color.huise_e1));
                tabMark2.setBackgroundColor(getResources().getColor(R.color.banner_color));
                tabMark3.setBackgroundColor(getResources().getColor(R.color.huise_e1));
                tabMarkImg1.setBackgroundResource(R.drawable.tongji_mark_1_h);
                tabMarkImg2.setBackgroundResource(R.drawable.tongji_mark_2_n);
                tabMarkImg3.setBackgroundResource(R.drawable.tongji_mark_3_h);
                tabItem1.setTextColor(getResources().getColor(R.color.huise));
                tabItem2.setTextColor(getResources().getColor(R.color.banner_color));
                tabItem3.setTextColor(getResources().getColor(R.color.huise));
                pager.setCurrentItem(1);
                break;
            case R.id.title_mark_view_3:
                tabMark1.setBackgroundColor(getResources().getColor(R.color.huise_e1));
                tabMark2.setBackgroundColor(getResources().getColor(R.color.huise_e1));
                tabMark3.setBackgroundColor(getResources().getColor(R.color.banner_color));
                tabMarkImg1.setBackgroundResource(R.drawable.tongji_mark_1_h);
                tabMarkImg2.setBackgroundResource(R.drawable.tongji_mark_2_h);
                tabMarkImg3.setBackgroundResource(R.drawable.tongji_mark_3_n);
                tabItem1.setTextColor(getResources().getColor(R.color.huise));
                tabItem2.setTextColor(getResources().getColor(R.color.huise));
                tabItem3.setTextColor(getResources().getColor(R.color.banner_color));
                pager.setCurrentItem(2);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this call comes before
        // setContentView; the framework throws if it is requested later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tongji);
        // initViews must run after setContentView, because it looks up views in that layout and
        // attaches the adapter.
        initViews();
        setupTabs();
    }

    /**
     * Serves pages from the shared fragments list. FragmentPagerAdapter calls getItem only when
     * the fragment manager holds no fragment for that position, so after recreation the restored
     * fragments are shown and the new list instances are not used.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // This is always 3, the number of fragments initViews adds before the adapter is
            // created.
            return fragments.size();
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }
    }
}
