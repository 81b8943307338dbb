/*
 * Hosts a BookingFragment in R.id.part_content under the tag "Main_Chalv_fragment_New". The title
 * back button finishes the activity, and the right title button opens SearchListActivity with
 * "type" set to "chalv".
 */
package com.minetia.part_activiy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.minetia.artivleactivity.BaseFragmentActivity;
import com.minetia.fragment.BookingFragment;
import com.minetia.shunyu.R;

public class My_Travelbooking_List_Activity extends BaseFragmentActivity implements View.OnClickListener {

    private Fragment listFragment = null;
    private Fragment currentFragment = null;


    public void things(View view) {

    }

    public void showListFragment() {
        // The lookup uses the same tag as add() below, so a fragment restored after the
        // activity is recreated is found and reused.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("Main_Chalv_fragment_New");
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (fragment != null) {
            listFragment = (BookingFragment) fragment;
        }
        if (listFragment == null) {
            listFragment = BookingFragment.newInstance("Main_Chalv_fragment_New");
        }
        // Removes the fragment this method showed last, so only one fragment sits in the
        // container; on the first call currentFragment is null and nothing is removed.
        if (currentFragment != null) {
            ft.remove(currentFragment);
        }
        currentFragment = listFragment;
        // A fragment that is already attached, such as one found by tag after recreation, is only
        // shown, because adding it a second time would throw.
        if (currentFragment.isAdded()) {
            ft.show(currentFragment);
        } else {
            ft.add(R.id.part_content, currentFragment, "Main_Chalv_fragment_New");
        }
        // commitAllowingStateLoss lets the commit run even after the activity state was saved, but
        // this change may then be lost if the activity is later restored from that state.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_par_my_travel_book);
        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.title_btn_right).setOnClickListener(this);
        showListFragment();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_btn_right:
                Intent intent = new Intent();
                intent.setClass(this, SearchListActivity.class);
                // SearchListActivity chooses its list from this "type" extra.
                intent.putExtra("type", "chalv");
                startActivity(intent);
                break;

            default:

                break;
        }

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
