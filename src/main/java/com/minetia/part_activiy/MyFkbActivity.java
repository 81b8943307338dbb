/*
 * Acts as a home grid. initViews attaches an ad ViewPager with a circle page indicator and
 * registers this activity as the click listener on nine grid buttons and two title buttons, and
 * onClick turns each button into an Intent for another screen. Most buttons only pass a "type" or
 * "typemark" string, and the KaizhiArticleActivity buttons also pass page, position and title
 * extras. The third button instead looks up the current user's company record in the local
 * database and opens its card URL in a web page, or shows a toast when no usable URL is found.
 */
package com.minetia.part_activiy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.prefs.PrefsUtil;
import com.minetia.artivleactivity.BaseFragmentActivity;
import com.minetia.bean.APPLegalUnitModel;
import com.minetia.didi.DiDiOrderArticleActivity;
import com.minetia.main.kaizhiliusui.KaizhiArticleActivity;
import com.minetia.mainpart.MainAdPagerAdapter;
import com.minetia.shunyu.R;
import com.tellevan.app.ShareApplication;
import com.tellevan.baseview.CirclePageIndicator;
import com.tellevan.baseview.PageIndicator;
import com.tellevan.util.ToastUtil;
import com.tellevan.dao.DatabaseManager;

import java.util.List;

public class MyFkbActivity extends BaseFragmentActivity implements View.OnClickListener, MainAdPagerAdapter.AdListener {

    private PageIndicator pageIndicator;
    private ViewPager pager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_part1_new);
        // The layout's own title bar is hidden on this screen.
        findViewById(R.id.title_item).setVisibility(View.GONE);
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The adapter gets this activity as its AdListener before it is set on the pager, and the
     * indicator is bound to the pager only after the pager has its adapter. A button left out of
     * the list below never reaches onClick.
     */
    public void initViews() {
        pager = (ViewPager) findViewById(R.id.pager);
        MainAdPagerAdapter adapter = new MainAdPagerAdapter(this);
        adapter.setAdListener(this);
        pager.setAdapter(adapter);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.help_indicator);
        pageIndicator.setViewPager(pager);

        findViewById(R.id.sy_img_btn_1).setOnClickListener(this);
        findViewById(R.id.sy_img_btn_2).setOnClickListener(this);
        findViewById(R.id.sy_img_btn_3).setOnClickListener(this);
        findViewById(R.id.sy_img_btn_4).setOnClickListener(this);
        findViewById(R.id.sy_img_btn_5).setOnClickListener(this);
        findViewById(R.id.sy_img_btn_6).setOnClickListener(this);
        findViewById(R.id.sy_img_btn_7).setOnClickListener(this);
        findViewById(R.id.sy_img_btn_8).setOnClickListener(this);
        findViewById(R.id.sy_img_btn_9).setOnClickListener(this);

        findViewById(R.id.sy_img_title_btn_1).setOnClickListener(this);
        findViewById(R.id.sy_img_title_btn_2).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Each case below builds a fresh Intent anyway, so this first instance only serves ids
        // with no case, which start nothing.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.sy_img_btn_1:
                intent = new Intent();
                intent.setClass(this, MainPartFragmentsActivity.class);
                intent.putExtra("type", "chalv");
                startActivity(intent);
                break;
            case R.id.sy_img_btn_2:
                intent = new Intent();
                intent.setClass(this, DiDiOrderArticleActivity.class);
                intent.putExtra("type", "chalv");
                startActivity(intent);
                break;
            case R.id.sy_img_btn_3:
                try {
                    // The user id comes from preferences. When it is absent, the concatenation
                    // writes the text null into the filter, so the query looks for user='null'.
                    DatabaseManager helper1 = DatabaseManager.getInstance();
                    String usernameid = PrefsUtil.getString("usernameid");
                    // quotes are doubled so the id cannot break out of the SQL literal
                    String where = "user='" + (usernameid == null ? null : usernameid.replace("'", "''")) + "'";
                    // Only the first row of up to 1000 matches is used. An empty result makes
                    // get(0) throw, and that exception, like a null CompanyCardUrl, lands in the
                    // catch below and shows the same toast as a missing card.
                    List<?> info = helper1.query("APPLegalUnitModel", APPLegalUnitModel.class, where, 0, 1000);
                    APPLegalUnitModel compnyInfo = (APPLegalUnitModel) info.get(0);
                    if (compnyInfo != null && !compnyInfo.CompanyCardUrl.equals("") && compnyInfo.CompanyCardUrl.length() > 8) {
                        Intent intent1 = new Intent();
                        intent1.putExtra("url", compnyInfo.CompanyCardUrl);
                        intent1.setClass(MyFkbActivity.this, VcardWebArticleActivity.class);
                        startActivity(intent1);
                    } else {
                        ToastUtil.show(getResources().getString(R.string.part1_vcard_toast));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show(getResources().getString(R.string.part1_vcard_toast));
                }

                break;
            case R.id.sy_img_btn_4:
                intent = new Intent();
                intent.setClass(this, MainPartFragmentsActivity.class);
                intent.putExtra("type", "kaizhi");
                startActivity(intent);
                break;
            case R.id.sy_img_btn_5:
                intent = new Intent();
                intent.setClass(this, KaizhiArticleActivity.class);
                intent.putExtra("typemark", "kaizhi");
                // Buttons 5 to 7 open KaizhiArticleActivity with "typemark" kaizhi, an int page
                // key, an int position and a localized title fetched through the application
                // instance.
                intent.putExtra("BUNDLE_KEY_PAGE", 110);
                intent.putExtra("title", ShareApplication.instance.getString(R.string.new_main_part_caigou));
                intent.putExtra("position", 109);
                startActivity(intent);
                break;
            case R.id.sy_img_btn_6:
                intent = new Intent();
                intent.setClass(this, KaizhiArticleActivity.class);
                intent.putExtra("typemark", "kaizhi");
                intent.putExtra("BUNDLE_KEY_PAGE", 111);
                intent.putExtra("title", ShareApplication.instance.getString(R.string.new_main_part_fukuan));
                intent.putExtra("position", 111);
                startActivity(intent);
                break;
            case R.id.sy_img_btn_7:
                intent = new Intent();
                intent.setClass(this, KaizhiArticleActivity.class);
                intent.putExtra("typemark", "kaizhi");
                intent.putExtra("BUNDLE_KEY_PAGE", 112);
                intent.putExtra("title", ShareApplication.instance.getString(R.string.new_main_part_fapiao));
                intent.putExtra("position", 112);
                startActivity(intent);
                break;
            case R.id.sy_img_btn_8:
                intent = new Intent();
                intent.setClass(this, MainPartFragmentsActivity.class);
                intent.putExtra("type", "danju");
                startActivity(intent);
                break;
            case R.id.sy_img_btn_9:
                intent = new Intent();
                intent.setClass(this, MainPartFragmentsActivity.class);
                intent.putExtra("type", "yewu");
                startActivity(intent);
                break;
            // The two title buttons both open MyKaiZhiListActivity and differ only in this "type"
            // value, kaizhi here and yusuan below.
            case R.id.sy_img_title_btn_1:
                intent = new Intent();
                intent.setClass(this, MyKaiZhiListActivity.class);
                intent.putExtra("type", "kaizhi");
                startActivity(intent);
                break;
            case R.id.sy_img_title_btn_2:
                intent = new Intent();
                intent.setClass(this, MyKaiZhiListActivity.class);
                intent.putExtra("type", "yusuan");
                startActivity(intent);
                break;
        }

    }
}
