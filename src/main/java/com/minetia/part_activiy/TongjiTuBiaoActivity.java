/*
 * Shows a statistics screen with a tab header above a ViewPager of two report chart fragments, one
 * labelled 个人 and one 部门. onCreate sets the layout and then calls initViews. initViews reads the
 * intent extras, builds both fragments into the shared fragments list and connects the pager to
 * that list through TabPagerAdapter. The header styling follows the page in two places: tapping a
 * tab restyles the header and moves the pager, and swiping fires onPageSelected, which applies the
 * same styling for the new position.
 */
package com.minetia.part_activiy;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.minetia.artivleactivity.BaseFragmentActivity;
import com.minetia.fragment.ReportChartFragment;
import com.minetia.shunyu.R;

import java.util.ArrayList;
import java.util.List;

public class TongjiTuBiaoActivity extends BaseFragmentActivity implements OnClickListener {

    /**
     * Filled once in initViews before the adapter is set. TabPagerAdapter reads its size and items
     * directly, so the list order fixes which tab shows which chart.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private Fragment currentFragment = null;
    private ViewPager pager;

    /**
     * Each tab has three parts that are styled together: a bar (markNView), an icon (markNIcon)
     * and a label (itemNText). The selected tab gets banner_color and the _n icon; the other tabs
     * get huise_e1 or huise and the _h icon.
     */
    private ImageView mark1View;
    private ImageView mark2View;
    private ImageView mark3View;

    private ImageView mark1Icon;
    private ImageView mark2Icon;
    private ImageView mark3Icon;

    private TextView item1Text;
    private TextView item2Text;
    private TextView item3Text;
    /**
     * Taken from the "id" extra and passed unchanged to both fragments; it is null if the extra is
     * absent.
     */
    private String recordId;

    public void initViews() {
        recordId = getIntent().getStringExtra("id");
        findViewById(R.id.title_back).setOnClickListener(this);
        // The third tab is hidden, so only the 个人 and 部门 tabs can be tapped, although its click
        // listener is still registered below.
        findViewById(R.id.title_mark_view_3).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title_title)).setText(getIntent().getStringExtra("title"));
        mark1View = (ImageView) findViewById(R.id.title_mark_1);
        mark2View = (ImageView) findViewById(R.id.title_mark_2);
        mark3View = (ImageView) findViewById(R.id.title_mark_3);

        mark1Icon = (ImageView) findViewById(R.id.title_mark_img_1);
        mark2Icon = (ImageView) findViewById(R.id.title_mark_img_2);
        mark3Icon = (ImageView) findViewById(R.id.title_mark_img_3);

        item1Text = (TextView) findViewById(R.id.title_item_1);
        item2Text = ((TextView) findViewById(R.id.title_item_2));
        item1Text.setText("个人");
        item2Text.setText("部门");
        item3Text = ((TextView) findViewById(R.id.title_item_3));

        findViewById(R.id.title_mark_view_1).setOnClickListener(this);
        findViewById(R.id.title_mark_view_2).setOnClickListener(this);
        findViewById(R.id.title_mark_view_3).setOnClickListener(this);

        // Both fragments get the same record id and the same biz_type and type extras. They differ
        // only in the third argument: "2" for the first page (个人) and "1" for the second (部门), so
        // pager position 0 shows the "2" chart.
        fragments.add(ReportChartFragment.newInstance(recordId, getIntent()
                .getStringExtra("biz_type"), "2", getIntent().getStringExtra("type")));
        fragments.add(ReportChartFragment.newInstance(recordId, getIntent()
                .getStringExtra("biz_type"), "1", getIntent().getStringExtra("type")));

        pager = (ViewPager) findViewById(R.id.pager);
        // The adapter is set only after both fragments are added, because getCount is read
        // straight from the list.
        pager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        // The listener reacts only to page changes. Nothing here applies the case 0 styling at
        // start, so the look of the first page on opening comes from the layout.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Example: swiping from the first page to the second calls this with position 1.
                // That paints bar 2 banner_color, shows tongji_mark_2_n and colours 部门
                // banner_color, while tabs 1 and 3 are reset to grey. With two fragments in the
                // list, only positions 0 and 1 arrive here.
                switch (position) {
                case 0:
                    mark1View.setBackgroundColor(getResources().getColor(R.color.banner_color));
                    mark2View.setBackgroundColor(getResources().getColor(R.color.huise_e1));
                    mark3View.setBackgroundColor(getResources().getColor(R.color.huise_e1));

                    mark1Icon.setBackgroundResource(R.drawable.tongji_mark_1_n);
                    mark2Icon.setBackgroundResource(R.drawable.tongji_mark_2_h);
                    mark3Icon.setBackgroundResource(R.drawable.tongji_mark_3_h);

                    item1Text.setTextColor(getResources().getColor(R.color.banner_color));
                    item2Text.setTextColor(getResources().getColor(R.color.huise));
                    item3Text.setTextColor(getResources().getColor(R.color.huise));
                    break;
                case 1:
                    mark1View.setBackgroundColor(getResources().getColor(R.color.huise_e1));
                    mark2View.setBackgroundColor(getResources().getColor(R.color.banner_color));
                    mark3View.setBackgroundColor(getResources().getColor(R.color.huise_e1));

                    mark1Icon.setBackgroundResource(R.drawable.tongji_mark_1_h);
                    mark2Icon.setBackgroundResource(R.drawable.tongji_mark_2_n);
                    mark3Icon.setBackgroundResource(R.drawable.tongji_mark_3_h);

                    item1Text.setTextColor(getResources().getColor(R.color.huise));
                    item2Text.setTextColor(getResources().getColor(R.color.banner_color));
                    item3Text.setTextColor(getResources().getColor(R.color.huise));

                    break;
                case 2:
                    mark1View.setBackgroundColor(getResources().getColor(R.color.huise_e1));
                    mark2View.setBackgroundColor(getResources().getColor(R.color.huise_e1));
                    mark3View.setBackgroundColor(getResources().getColor(R.color.banner_color));

                    mark1Icon.setBackgroundResource(R.drawable.tongji_mark_1_h);
                    mark2Icon.setBackgroundResource(R.drawable.tongji_mark_2_h);
                    mark3Icon.setBackgroundResource(R.drawable.tongji_mark_3_n);

                    item1Text.setTextColor(getResources().getColor(R.color.huise));
                    item2Text.setTextColor(getResources().getColor(R.color.huise));
                    item3Text.setTextColor(getResources().getColor(R.color.banner_color));
                    break;
                }

            }

            // Scroll progress and drag state are ignored; the header changes only once a page has
            // been selected.
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    public void afterInit() {
    }

    /**
     * Handles the back button and the tab taps. Each tab case repeats the styling of the matching
     * onPageSelected case and then moves the pager. When the page actually changes, onPageSelected
     * runs as well and applies the same styles again, so the two copies must stay identical
     * whenever one is edited.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_back:// 返回按钮
            finish();
            break;
        case R.id.title_mark_view_1:
            mark1View.setBackgroundColor(getResources().getColor(R.color.banner_color));
            mark2View.setBackgroundColor(getResources().getColor(R.color.huise_e1));
            mark3View.setBackgroundColor(getResources().getColor(R.color.huise_e1));

            mark1Icon.setBackgroundResource(R.drawable.tongji_mark_1_n);
            mark2Icon.setBackgroundResource(R.drawable.tongji_mark_2_h);
            mark3Icon.setBackgroundResource(R.drawable.tongji_mark_3_h);

            item1Text.setTextColor(getResources().getColor(R.color.banner_color));
            item2Text.setTextColor(getResources().getColor(R.color.huise));
            item3Text.setTextColor(getResources().getColor(R.color.huise));

            pager.setCurrentItem(0);
            break;
        case R.id.title_mark_view_2:
            mark1View.setBackgroundColor(getResources().getColor(R.color.huise_e1));
            mark2View.setBackgroundColor(getResources().getColor(R.color.banner_color));
            mark3View.setBackgroundColor(getResources().getColor(R.color.huise_e1));

            mark1Icon.setBackgroundResource(R.drawable.tongji_mark_1_h);
            mark2Icon.setBackgroundResource(R.drawable.tongji_mark_2_n);
            mark3Icon.setBackgroundResource(R.drawable.tongji_mark_3_h);

            item1Text.setTextColor(getResources().getColor(R.color.huise));
            item2Text.setTextColor(getResources().getColor(R.color.banner_color));
            item3Text.setTextColor(getResources().getColor(R.color.huise));

            pager.setCurrentItem(1);
            break;
        case R.id.title_mark_view_3:
            mark1View.setBackgroundColor(getResources().getColor(R.color.huise_e1));
            mark2View.setBackgroundColor(getResources().getColor(R.color.huise_e1));
            mark3View.setBackgroundColor(getResources().getColor(R.color.banner_color));

            mark1Icon.setBackgroundResource(R.drawable.tongji_mark_1_h);
            mark2Icon.setBackgroundResource(R.drawable.tongji_mark_2_h);
            mark3Icon.setBackgroundResource(R.drawable.tongji_mark_3_n);

            item1Text.setTextColor(getResources().getColor(R.color.huise));
            item2Text.setTextColor(getResources().getColor(R.color.huise));
            item3Text.setTextColor(getResources().getColor(R.color.banner_color));

            pager.setCurrentItem(2);
            break;
        }

    }

    /**
     * Serves the fragments list by index. FragmentPagerAdapter keeps the fragments it creates in
     * the fragment manager, so getItem is only asked for a position whose fragment is not already
     * there.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate and setContentView, because a window feature cannot be
        // requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tongji);

        // initViews relies on the layout set just above; every findViewById in it would return
        // null without it. afterInit runs last and does nothing here.
        initViews();
        afterInit();

    }

}
