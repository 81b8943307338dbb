/*
 * Drives a four-tab message screen. onCreate hides the window title and inflates the layout, and
 * onClick maps each of four tab views to a ViewPager page and restyles the tab strip so only the
 * tapped tab looks selected. The pager, indicator bars, icons and labels are instance fields that
 * onClick reads on every tap. Each tab has a fixed index from 0 to 3, and every branch writes all
 * four indicators, icons and labels, so no earlier highlight survives a switch.
 */
package com.minetia.part_activiy;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.minetia.artivleactivity.BaseFragmentActivity;
import com.minetia.shunyu.R;

import java.util.ArrayList;
import java.util.List;

public class MsgListActivity extends BaseFragmentActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The title-bar feature has to be requested before any content is set on the window, which
        // is why this call comes ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_list);


    }

    @Override
    public void onClick(View v) {
        // Each case follows one pattern: move the pager to the tab's index, paint that tab's
        // indicator and label with banner_color and swap in its "_h" icon, then reset the other
        // three to the gray colors and "_n" icons. For example, tapping item_3 shows page 2,
        // colors indicator3 and label3, and sets the shengpi "_h" drawable. Adding a fifth tab
        // means extending every case, not only the new one.
        switch (v.getId()) {
            case R.id.item_1:
                pager.setCurrentItem(0);
                indicator1.setBackgroundColor(getResources().getColor(R.color.banner_color));
                indicator2.setBackgroundColor(getResources().getColor(R.color.huise_e1));
                indicator3.setBackgroundColor(getResources().getColor(R.color.huise_e1));
                indicator4.setBackgroundColor(getResources().getColor(R.color.huise_e1));

                icon1.setBackgroundResource(R.drawable.msg_daiban_mark_h);
                icon2.setBackgroundResource(R.drawable.msg_yujin_mark_n);
                icon3.setBackgroundResource(R.drawable.msg_shengpi_mark_n);
                icon4.setBackgroundResource(R.drawable.msg_xitong_mark_n);

                label1.setTextColor(getResources().getColor(R.color.banner_color));
                label2.setTextColor(getResources().getColor(R.color.huise));
                label3.setTextColor(getResources().getColor(R.color.huise));
                label4.setTextColor(getResources().getColor(R.color.huise));
                break;
            case R.id.item_2:
                pager.setCurrentItem(1);
                indicator1.setBackgroundColor(getResources().getColor(R.color.huise_e1));
                indicator2.setBackgroundColor(getResources().getColor(R.color.banner_color));
                indicator3.setBackgroundColor(getResources().getColor(R.color.huise_e1));
                indicator4.setBackgroundColor(getResources().getColor(R.color.huise_e1));

                icon2.setBackgroundResource(R.drawable.msg_yujin_mark_h);
                icon1.setBackgroundResource(R.drawable.msg_daiban_mark_n);
                icon3.setBackgroundResource(R.drawable.msg_shengpi_mark_n);
                icon4.setBackgroundResource(R.drawable.msg_xitong_mark_n);


                label2.setTextColor(getResources().getColor(R.color.banner_color));
                label1.setTextColor(getResources().getColor(R.color.huise));

                label3.setTextColor(getResources().getColor(R.color.huise));
                label4.setTextColor(getResources().getColor(R.color.huise));
                break;
            case R.id.item_3:
                pager.setCurrentItem(2);
                indicator1.setBackgroundColor(getResources().getColor(R.color.huise_e1));
                indicator2.setBackgroundColor(getResources().getColor(R.color.huise_e1));
                indicator3.setBackgroundColor(getResources().getColor(R.color.banner_color));
                indicator4.setBackgroundColor(getResources().getColor(R.color.huise_e1));


                icon1.setBackgroundResource(R.drawable.msg_daiban_mark_n);
                icon2.setBackgroundResource(R.drawable.msg_yujin_mark_n);
                icon3.setBackgroundResource(R.drawable.msg_shengpi_mark_h);
                icon4.setBackgroundResource(R.drawable.msg_xitong_mark_n);

                label1.setTextColor(getResources().getColor(R.color.huise));
                label2.setTextColor(getResources().getColor(R.color.huise));
                label3.setTextColor(getResources().getColor(R.color.banner_color));
                label4.setTextColor(getResources().getColor(R.color.huise));

                break;
            case R.id.item_4:
                pager.setCurrentItem(3);
                indicator1.setBackgroundColor(getResources().getColor(R.color.huise_e1));
                indicator2.setBackgroundColor(getResources().getColor(R.color.huise_e1));
                indicator3.setBackgroundColor(getResources().getColor(R.color.huise_e1));
                indicator4.setBackgroundColor(getResources().getColor(R.color.banner_color));


                icon1.setBackgroundResource(R.drawable.msg_daiban_mark_n);
                icon2.setBackgroundResource(R.drawable.msg_yujin_mark_n);
                icon3.setBackgroundResource(R.drawable.msg_shengpi_mark_n);
                icon4.setBackgroundResource(R.drawable.msg_xitong_mark_h);

                label1.setTextColor(getResources().getColor(R.color.huise));
                label2.setTextColor(getResources().getColor(R.color.huise));
                label3.setTextColor(getResources().getColor(R.color.huise));
                label4.setTextColor(getResources().getColor(R.color.banner_color));

                break;
            // Clicks from any other view leave the page and the styling unchanged.
            default:
                break;
        }

    }

    /**
     * Pager whose current page onClick sets to the tapped tab's index.
     */
    private ViewPager pager;
    /**
     * List of fragments kept by the activity; it starts empty.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private Fragment currentFragment = null;
    private String searchText = "";
    private String pendingText = "";


    /**
     * Colored bars under the tabs; after a tab click exactly one of them has banner_color.
     */
    private ImageView indicator1, indicator2, indicator3, indicator4;


    /**
     * Per-tab icons and captions, restyled together with the indicators in onClick.
     */
    private ImageView icon1, icon2, icon3, icon4;
    private TextView label1, label2, label3, label4;
}
