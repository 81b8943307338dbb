/*
 * Bottom bar that shows one of three child activities inside a TabHost. A tap reaches changePart
 * through absOnclick. changePart restores the previous item's grey icon and text, highlights the
 * new item, adds its tab on first use and switches to that tab. Tabs are created lazily and
 * tracked in addedTabs, so each child activity is started once and then kept. onCreate takes the
 * selected item id from saved state, or from the launch intent on a fresh start.
 */
package com.minetia.part_ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.minetia.artivleactivity.BaseMainActivity;
import com.minetia.part_activiy.MyFkbActivity;
import com.minetia.part_activiy.MyMsgActivity;
import com.minetia.setting.SettingActivity;
import com.minetia.shunyu.R;

import java.util.HashMap;
import java.util.HashSet;

public class MainActivity extends BaseMainActivity {

    TabHost tabHost;

    /**
     * The tag is used as both the tab's id and its indicator label.
     */
    public  TabHost.TabSpec createTabSpec(TabHost tabHost,
                                                 String tag, Intent intent) {
        TabHost.TabSpec ret = tabHost.newTabSpec(tag);
        ret.setIndicator(tag);
        ret.setContent(intent);
        return ret;
    }

    @Override
    public void absOnclick(View view) {
        switch (view.getId()) {
            case R.id.m_part_1:
            case R.id.m_part_2:
            case R.id.m_part_3:
                changePart(view);
                break;
            default:
        }
    }

    //==============================点击切换===========================================
    View selectedView;

    public void changePart(View view) {
        // Tapping the item that is already selected does nothing, so its tab is neither re-added
        // nor restyled.
        if (selectedView != null && view.getId() == selectedView.getId()) {
            return;
        }
        /*恢复上一个选中项的样式*/
        if (selectedView != null ) {
            switch (selectedView.getId()) {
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
        selectedView = view;
        currentPart = view.getId();
        String tag = "";
        Intent intent = new Intent();
        switch (selectedView.getId()) {
            case R.id.m_part_1:
                tag = "parg1";
                intent.setClass(this, MyMsgActivity.class);
                part1Icon.setImageResource(R.drawable.main_part_6_h);
                part1Text.setTextColor(ContextCompat.getColor(this, R.color.banner_color));
                break;
            case R.id.m_part_2:
                tag = "parg2";
                intent.setClass(this, MyFkbActivity.class);
                part2Icon.setImageResource(R.drawable.main_part_2_h);
                part2Text.setTextColor(ContextCompat.getColor(this, R.color.banner_color));
                break;
            case R.id.m_part_3:
                tag = "parg3";
                intent.setClass(this, SettingActivity.class);
                part3Icon.setImageResource(R.drawable.main_part_wode_h);
                part3Text.setTextColor(ContextCompat.getColor(this, R.color.banner_color));
                break;
        }
        view.setSelected(false);
        // addedTabs holds true for each tag already in the TabHost, and a missing entry means the
        // tab is created now. The tag is also passed to the child as the "data" extra. For
        // example, the first tap on m_part_1 adds "parg1", and later taps only call
        // setCurrentTabByTag.
        if (addedTabs.get(tag) == null || !addedTabs.get(tag)) {
            intent.putExtra("data", tag);
            TabHost.TabSpec tabSpec = createTabSpec(tabHost, tag, intent);
            tabHost.addTab(tabSpec);
            addedTabs.put(tag, true);
        }
        tabHost.setCurrentTabByTag(tag);
    }

    HashMap<String, Boolean> addedTabs = new HashMap<String, Boolean>();
    HashSet<String> addedTagSet = new HashSet<String>();

    private ImageView part1Icon, part2Icon, part3Icon;
    private TextView part1Text, part2Text, part3Text;


    /**
     * currentPart is read at startup and saved to state; changePart updates it, so the saved value
     * is the tab last picked.
     */
    public int currentPart = R.id.m_part_2;

    /**
     * Looks up the three icons and labels that changePart restyles. It must run after
     * setContentView and before the first changePart, or those fields are still null.
     */
    public void showPopup() {
        part1Icon = (ImageView) findViewById(R.id.part_1_img);
        part2Icon = (ImageView) findViewById(R.id.part_2_img);
        part3Icon = (ImageView) findViewById(R.id.part_3_img);
        part1Text = (TextView) findViewById(R.id.part_1_text);
        part2Text = (TextView) findViewById(R.id.part_2_text);
        part3Text = (TextView) findViewById(R.id.part_3_text);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main_new_table);

        tabHost = (TabHost) findViewById(R.id.tabhost);
        // setup with the local activity manager is required before tabs whose content is an Intent
        // can be added.
        tabHost.setup(this.getLocalActivityManager());
        if (savedInstanceState != null) {
            currentPart = savedInstanceState.getInt("current_key");
        } else {
            currentPart = getIntent().getIntExtra("current_key", R.id.m_part_2);
        }
        showPopup();
        // The view of the chosen bar item is passed in exactly as a tap would pass it, so
        // currentPart has to be one of the three item ids.
        changePart(findViewById(currentPart));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("current_key", currentPart);
        super.onSaveInstanceState(outState);//一定要在保存位置最后面
    }


}
