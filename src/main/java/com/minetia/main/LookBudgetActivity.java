/*
 * Hosts two tabs for one bizId: a reimbursement list and an all-fees summary, each a fragment that
 * loads its own data. The bizId from the launching Intent goes into a single Bundle given to both
 * fragments. A ViewPager with a TabLayout switches between them.
 */
package com.minetia.main;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.minetia.artivleactivity.BaseFragmentActivity;
import com.minetia.shunyu.R;

public class LookBudgetActivity extends BaseFragmentActivity {
    private View backView;

    /**
     * Both fragments are built once with the activity and returned by the pager adapter every
     * time. Their arguments must therefore be set in onCreate, before the pager asks for them.
     */
    private ReimbursementListFragment reimbursementFragment = new ReimbursementListFragment();
    private AllFeesFragment allFeesFragment = new AllFeesFragment();

    private String[] tabTitles = {"报销费用", "所有费用"};

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_budget);
        String bizId = getIntent().getStringExtra("bizId");

        Bundle bundle = new Bundle();
        bundle.putString("bizId", bizId);
        reimbursementFragment.setArguments(bundle);
        // Both fragments share the same Bundle instance and only read bizId from it.
        allFeesFragment.setArguments(bundle);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab);

        backView = findViewById(R.id.title_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ViewPager viewPager = (ViewPager) findViewById(R.id.vpContent);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public Fragment getItem(int position) {
                // Position 0 is the reimbursement tab and any other position is the all-fees tab,
                // matching the order of tabTitles.
                if (position == 0) {
                    return reimbursementFragment;
                } else {
                    return allFeesFragment;
                }
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        });
        // Builds one tab per page, each titled from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        TextView title = (TextView) findViewById(R.id.title_title);
        title.setText("预算实际分析");
    }
}
