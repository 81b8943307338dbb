/*
 * Same three-item bottom bar as MainActivity, but each part is a fragment placed in part_content.
 * changePart restyles the old and new items. Then, in one transaction, it removes the fragment
 * currently shown and adds or shows the chosen one. Each fragment is tagged with its bar item's
 * id, so a fragment the manager already holds is found again by tag. The chosen id is kept in
 * currentPart, saved in onSaveInstanceState and read back in onCreate.
 */
package com.minetia.part_ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.minetia.artivleactivity.BaseMainFragmentActivity;
import com.minetia.fragment.MsgListFragment;
import com.minetia.mainpart2.MainPartFragment;
import com.minetia.mainpart2.SettingFragment;
import com.minetia.shunyu.R;

public class MainFragmentActivity extends BaseMainFragmentActivity {
    /*用于 fragment实现*/

    View currentView;

    @Override
    public void absOnclick(View view) {
        switch (view.getId()) {
            case R.id.m_part_1:
            case R.id.m_part_2:
            case R.id.m_part_3:
                changePart(view);
                break;
        }
    }


    public void changePart(View view) {
        // Tapping the item already shown does nothing, so no transaction is made.
        if (currentView != null && view.getId() == currentView.getId()) {
            return;
        }
        /*恢复上一个选中项的样式*/
        if (currentView != null) {
            switch (currentView.getId()) {
                case R.id.m_part_1:
                    part1Icon.setImageResource(R.drawable.main_part_6_n);
                    part1Text.setTextColor(ContextCompat.getColor(this, R.color.huise));
                    break;
                case R.id.m_part_2:
                    part2Icon.setImageResource(R.drawable.main_part_2_n);
                    part2Text.setTextColor(ContextCompat.getColor(this, R.color.huise));
                    break;
                case R.id.m_part_3:
                    part3Icon.setImageResource(R.drawable.main_part_wode_n);
                    part3Text.setTextColor(ContextCompat.getColor(this, R.color.huise));

                    break;
            }
        }
        currentView = view;
        currentPart = view.getId();
        // The tag is ""+id, the item id written in decimal. After recreation, the fragment the
        // manager restored is found here and reused instead of creating a second instance.
        Fragment fragmentparent = getSupportFragmentManager().findFragmentByTag("" + currentView.getId());
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        switch (currentView.getId()) {
            case R.id.m_part_1:
                if (fragmentparent != null) {
                    part1Fragment = (MsgListFragment) fragmentparent;
                }
                if (part1Fragment == null) {
                    part1Fragment = MsgListFragment.newInstance("");
                }
                // The previous fragment is removed, not hidden, so its view is torn down. The
                // cached instance in its partNFragment field is later re-added when that part is
                // chosen again.
                if (currentFragment != null) {
                    ft.remove(currentFragment);
                }
                currentFragment = part1Fragment;
                // True only for a fragment that is still attached, such as one restored by the
                // manager after recreation. That fragment is shown rather than added a second
                // time.
                if (currentFragment.isAdded()) {
                    ft.show(currentFragment);
                } else {
                    ft.add(R.id.part_content, currentFragment, "" + currentView.getId());
                }
                // commitAllowingStateLoss lets the switch proceed even after state has been saved,
                // at the cost of the change being lost if the activity is then recreated.
                ft.commitAllowingStateLoss();
                part1Icon.setImageResource(R.drawable.main_part_6_h);
                part1Text.setTextColor(ContextCompat.getColor(this, R.color.banner_color));
                break;
            case R.id.m_part_2:
                if (fragmentparent != null) {
                    part2Fragment = (MainPartFragment) fragmentparent;
                }
                if (part2Fragment == null) {
                    part2Fragment = MainPartFragment.newInstance(1);
                }
                if (currentFragment != null) {
                    ft.remove(currentFragment);
                }
                currentFragment = part2Fragment;
                if (currentFragment.isAdded()) {
                    ft.show(currentFragment);
                } else {
                    ft.add(R.id.part_content, currentFragment, "" + currentView.getId());
                }
                ft.commitAllowingStateLoss();
                part2Icon.setImageResource(R.drawable.main_part_2_h);
                part2Text.setTextColor(ContextCompat.getColor(this, R.color.banner_color));
                break;
            case R.id.m_part_3:
                if (fragmentparent != null) {
                    part3Fragment = (SettingFragment) fragmentparent;
                }
                if (part3Fragment == null) {
                    part3Fragment = SettingFragment.newInstance(2);
                }
                if (currentFragment != null) {
                    ft.remove(currentFragment);
                }
                currentFragment = part3Fragment;
                if (currentFragment.isAdded()) {
                    ft.show(currentFragment);
                } else {
                    ft.add(R.id.part_content, currentFragment, "" + currentView.getId());
                }
                ft.commitAllowingStateLoss();
                part3Icon.setImageResource(R.drawable.main_part_wode_h);
                part3Text.setTextColor(ContextCompat.getColor(this, R.color.banner_color));

                break;
            default:
                break;
        }
    }

    private ImageView part1Icon, part2Icon, part3Icon;
    private TextView part1Text, part2Text, part3Text;

    /**
     * One cached instance per part. A removed fragment stays here, so switching back re-adds that
     * same instance rather than building a new one.
     */
    private Fragment part1Fragment = null;
    private Fragment part2Fragment = null;
    private Fragment part3Fragment = null;
    private Fragment currentFragment = null;

    /**
     * The selected tab; changePart updates it and onCreate restores it, so the startup tab is the
     * second part only on a fresh start.
     */
    public int currentPart = R.id.m_part_2;


    /**
     * Looks up the three icons and labels that changePart restyles. It must run after
     * setContentView and before the first changePart, or those fields are null.
     */
    public void dismissPopup() {
        part1Icon = (ImageView) findViewById(R.id.part_1_img);
        part2Icon = (ImageView) findViewById(R.id.part_2_img);
        part3Icon = (ImageView) findViewById(R.id.part_3_img);
        part1Text = (TextView) findViewById(R.id.part_1_text);
        part2Text = (TextView) findViewById(R.id.part_2_text);
        part3Text = (TextView) findViewById(R.id.part_3_text);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("current_key", currentPart);
        super.onSaveInstanceState(outState);//一定要在保存位置最后面
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main_new_fragment);
        dismissPopup();
        if (savedInstanceState != null) {
            // The default argument keeps m_part_2 when the key is absent from the saved state.
            currentPart = savedInstanceState.getInt("current_key", currentPart);
        }
        // The bar item's own view is passed, just as a tap would pass it. On a restore,
        // currentView is still null, so nothing is removed and the restored fragment is found by
        // its tag.
        changePart(findViewById(currentPart));
    }

}
