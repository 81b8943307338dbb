/*
 * Shows one of two chart fragments in the part_content container under a title bar whose text
 * comes from the intent extra "title". The intent extra "who" picks the fragment: "1" shows a
 * BudgetStatisticsFragment built from "id", and any other value shows a ReportChartFragment built
 * from "id", "biz_type", "type" and "isbumen". Both show methods share pendingFragment and
 * shownFragment and one fragment tag. A fragment already registered under that tag is reused
 * rather than built again. onCreate sets the layout first, then calls exactly one show method.
 */
package com.minetia.part_article;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.minetia.artivleactivity.BaseFragmentActivity;
import com.minetia.fragment.BudgetStatisticsFragment;
import com.minetia.fragment.ReportChartFragment;
import com.minetia.shunyu.R;

/**
 * 统计图表
 */
public class TongJiTuBiao_Activity extends BaseFragmentActivity {
    /**
     * Fragment chosen for display: either the one found under the tag, or one built from intent
     * extras when none was found and none is already held.
     */
    private Fragment pendingFragment = null;
    /**
     * Fragment now placed in part_content; it is removed when a different fragment that is not yet
     * attached takes its place.
     */
    private Fragment shownFragment = null;

    public void showListFragment(){
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("Part2_liusuiListFragment");
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (fragment != null)
        {
            pendingFragment = (ReportChartFragment)fragment;
        }

        if (pendingFragment == null)
        {
            pendingFragment = ReportChartFragment.newInstance(getIntent().getStringExtra("id"),getIntent().getStringExtra("biz_type"),
                    getIntent().getStringExtra("type"),getIntent().getStringExtra("isbumen"));
        }

        // The old fragment is removed only when the new one is not attached yet; if the tag lookup
        // returned an attached fragment, nothing is removed.
        if (shownFragment != null && !pendingFragment.isAdded())
        {
            ft.remove(shownFragment);
        }
        shownFragment = pendingFragment;
        // Adding a fragment that is already added throws IllegalStateException, so the add happens
        // only when the fragment is detached.
        if (!shownFragment.isAdded())
        {
            ft.add(R.id.part_content, shownFragment, "Part2_liusuiListFragment");
        }
        ft.commit();
    }

    public void showDetailFragment(){
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("Part2_liusuiListFragment");
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (fragment != null)
        {
            pendingFragment = (BudgetStatisticsFragment)fragment;
        }

        if (pendingFragment == null)
        {
            pendingFragment = BudgetStatisticsFragment.newInstance(getIntent().getStringExtra("id"),"1");
        }

        if (shownFragment != null && !pendingFragment.isAdded())
        {
            ft.remove(shownFragment);
        }
        shownFragment = pendingFragment;
        if (!shownFragment.isAdded())
        {
            ft.add(R.id.part_content, shownFragment, "Part2_liusuiListFragment");
        }
        ft.commit();
    }
    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        setContentView(R.layout.activity_main_part);

        findViewById(R.id.title_back).setVisibility(View.VISIBLE);
        findViewById(R.id.title_btn_right).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.title_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // equals is called on the extra itself, so the launching intent must carry "who"; without
        // it a NullPointerException is thrown here.
        if(getIntent().getStringExtra("who").equals("1")){

            showDetailFragment();
        }else{

            showListFragment();
        }

    }

    public void things(View v){

    }
    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();
    }
}
