package com.minetia.part_activiy;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.minetia.artivleactivity.BaseFragmentActivity;
import com.minetia.fragment.DanJuListFragment;
import com.minetia.fragment.ExpenseListFragment;
import com.minetia.fragment.TodoListFragment;
import com.minetia.shunyu.R;

public class SearchListActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * listFragment holds the fragment chosen by the last show call; currentFragment is the one in
     * the container, which is removed before the next one is added.
     */
    private Fragment listFragment = null;
    private Fragment currentFragment = null;
    /**
     * 差旅查询的时间前缀（如 "2015年03月"），TravelListFragment2 按它过滤
     */
    public String timeFilter;


    public void things(View view) {

    }

    public void showChalvList() {

    }

    public void showPart1List() {
        // After recreation the restored fragment is found by tag and reused, so a second copy is
        // not added to the container.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("Part1ListFragment");
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (fragment != null) {
            listFragment = (ExpenseListFragment) fragment;
        }
        if (listFragment == null) {
            listFragment = ExpenseListFragment.newInstance("Part1ListFragment", "Part1ListFragment");
        }
        if (currentFragment != null) {
            ft.remove(currentFragment);
        }
        currentFragment = listFragment;
        if (currentFragment.isAdded()) {
            ft.show(currentFragment);
        } else {
            ft.add(R.id.part_content, currentFragment, "Part1ListFragment");
        }
        ft.commitAllowingStateLoss();
    }

    public void showPart3List() {
        // All three show methods share this tag, so a fragment found here must be a
        // DanJuListFragment for the cast to succeed; onCreate runs only one show method.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("Part1ListFragment");
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (fragment != null) {
            listFragment = (DanJuListFragment) fragment;
        }
        if (listFragment == null) {
            listFragment = DanJuListFragment.newInstance("Part1ListFragment", "Part1ListFragment");
        }
        if (currentFragment != null) {
            ft.remove(currentFragment);
        }
        currentFragment = listFragment;
        if (currentFragment.isAdded()) {
            ft.show(currentFragment);
        } else {
            ft.add(R.id.part_content, currentFragment, "Part1ListFragment");
        }
        ft.commitAllowingStateLoss();
    }

    public void showPart4List() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("Part1ListFragment");
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (fragment != null) {
            listFragment = (TodoListFragment) fragment;
        }
        if (listFragment == null) {
            listFragment = TodoListFragment.newInstance("Part1ListFragment", "Part1ListFragment");
        }
        if (currentFragment != null) {
            ft.remove(currentFragment);
        }
        currentFragment = listFragment;
        if (currentFragment.isAdded()) {
            ft.show(currentFragment);
        } else {
            ft.add(R.id.part_content, currentFragment, "Part1ListFragment");
        }
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Each branch calls equals on the result of getStringExtra, so the "type" extra must be
        // present; the tests run in order and the first match wins.
        if (getIntent().getStringExtra("type").equals("chalv")) {
            showChalvList();
        } else if (getIntent().getStringExtra("type").equals("part3")) {
            showPart3List();
        } else if (getIntent().getStringExtra("type").equals("part4")) {
            showPart4List();
        } else {
            showPart1List();
        }


    }

    @Override
    public void onClick(View v) {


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
