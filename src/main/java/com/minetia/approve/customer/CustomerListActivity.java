/*
 * Lets the user pick a customer dimension from two ViewPager pages or from a search box, and
 * returns the pick as the activity result. Page 0 is a CustomerFragment and page 1 an
 * OrgDimensionListFragment, both built from the intent's type, oldtype and code; tab taps and page
 * swipes keep the two indicator bars in step. A background thread reads the stored dimension rows
 * from the local database, keeps those whose type equals oldtype and signals dimensionHandler,
 * which fills the search suggestions on the main thread. Choosing a suggestion looks up its code
 * by name and finishes with weiduname and weiduid, like the fragment's item taps.
 */
package com.minetia.approve.customer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.minetia.artivleactivity.BaseFragmentActivity;
import com.minetia.bean.APPORGDimensionModel;
import com.minetia.fragment.PinyinFilterAdapter;
import com.minetia.main.yewudanju.OrgDimensionListFragment;
import com.minetia.shunyu.R;
import com.tellevan.dao.DatabaseManager;
import com.tellevan.entity.Data;

import java.util.ArrayList;
import java.util.List;

public class CustomerListActivity extends BaseFragmentActivity implements View.OnClickListener {
  private List<Fragment> fragments = new ArrayList<Fragment>();
  private ViewPager viewPager;
  private Fragment currentFragment = null;
  private String selectedId = "";
  private String selectedName = "";
  private String oldType = "";
  /**
   * Written by the loader thread and read in dimensionHandler; the message is sent only after the
   * assignment, so the handler sees the filled data.
   */
  public Data data;
  private AutoCompleteTextView searchView;
  private View indicatorOne, indicatorTwo;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.city_list);
    ((TextView) findViewById(R.id.often)).setText("全部客户");
    ((TextView) findViewById(R.id.all)).setText("常用客户");
    // Order matters: index 0 is the customer page and index 1 the type page, matching the
    // item1/item2 taps and the indicator switch in onPageSelected.
    fragments.add(createCustomerFragment());
    fragments.add(createTypeFragment());

    viewPager = (ViewPager) findViewById(R.id.pager);
    viewPager.setAdapter(new CustomerPagerAdapter(getSupportFragmentManager()));
    indicatorOne = findViewById(R.id.item_color_1);
    indicatorTwo = findViewById(R.id.item_color_2);
    findViewById(R.id.item1).setOnClickListener(this);
    findViewById(R.id.item2).setOnClickListener(this);
    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageSelected(int arg0) {
        switch (arg0) {
          case 0:
            indicatorOne.setVisibility(View.VISIBLE);
            indicatorTwo.setVisibility(View.GONE);
            break;
          case 1:
            indicatorOne.setVisibility(View.GONE);
            indicatorTwo.setVisibility(View.VISIBLE);
            break;
        }
      }

      @Override
      public void onPageScrolled(int arg0, float arg1, int arg2) {

      }

      @Override
      public void onPageScrollStateChanged(int arg0) {

      }
    });
    // This copy of oldtype feeds the background load started below; the fragments read their own
    // copy from the intent.
    oldType = getIntent().getStringExtra("oldtype");
    searchView = (AutoCompleteTextView) findViewById(R.id.search_message);
    searchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                              long arg3) {
        // The suggestion row view is cast to TextView, which fits the simple list item layout the
        // adapter uses.
        selectedName = ((TextView) arg1).getText()
            .toString();

        try {
          // DimensionCD is looked up by exact Dimension text; if two stored rows share a name,
          // which code comes back depends on the database query.
          selectedId = DatabaseManager.getInstance()
              .queryValue("APPORGDimensionModel",
                  "DimensionCD",
                  "Dimension=?",
                  new String[]{((TextView) arg1).getText()
                      .toString()});

          Intent intent = new Intent();
          intent.putExtra("weiduname", selectedName);
          intent.putExtra("weiduid", selectedId);
          // The result code is the intent's "code" extra parsed as an int; a missing or
          // non-numeric extra throws, is caught below, and the activity stays open with selectedId
          // cleared.
          setResult(
              Integer.parseInt(getIntent().getStringExtra("code")),
              intent);
          finish();
        } catch (Exception e) {
          e.printStackTrace();
          selectedId = "";
        }
      }

    });
    findViewById(R.id.title_btn_right).setVisibility(View.GONE);
    TextView title = (TextView) findViewById(R.id.title_title);
    title.setText(getIntent().getStringExtra("title"));
    // The database read runs on a plain thread so onCreate is not blocked; an exception is only
    // printed, and the search box then gets no suggestions.
    new Thread() {
      public void run() {
        try {
          Data d = loadDimensions(oldType, 1, 0);
          data = d;
          dimensionHandler.sendEmptyMessage(1001);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

    }.start();

    findViewById(R.id.title_back).setOnClickListener(
        new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            finish();
          }
        });
  }

  public Fragment createTypeFragment() {
    String type = getIntent().getStringExtra("type");
    String oldType = getIntent().getStringExtra("oldtype");
    String code = getIntent().getStringExtra("code");
    return OrgDimensionListFragment.newInstance(oldType, type, code);
  }

  public Fragment createCustomerFragment() {
    String type = getIntent().getStringExtra("type");
    String oldType = getIntent().getStringExtra("oldtype");
    String code = getIntent().getStringExtra("code");
    return CustomerFragment.newInstance(oldType, type, code);
  }

  /**
   * Reads every stored APPORGDimensionModel row and keeps those whose DimensionType equals
   * oldType; a null query result gives a Data with nothing added.
   */
  public Data loadDimensions(String oldType, int og, int orgCODE)
      throws IllegalAccessException, InstantiationException {
    ArrayList<APPORGDimensionModel> dataList = DatabaseManager.getInstance()
        .query("APPORGDimensionModel",
            APPORGDimensionModel.class);
    Data d = new Data();
    if (dataList != null) {
      for (int i = 0; i < dataList.size(); i++) {
        APPORGDimensionModel model = (APPORGDimensionModel) dataList
            .get(i);
        if (model.DimensionType.equals(oldType)) {
          d.list.add(model);
        }

      }
    }
    return d;
  }

  /**
   * Created while the activity is constructed on the main thread, so handleMessage runs there and
   * may touch searchView.
   */
  Handler dimensionHandler = new Handler() {
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 1001:
          // One suggestion string per kept row, in stored order, e.g. three kept rows give a
          // three-entry array.
          String[] dimensionList = new String[data.list.size()];
          int count = data.list.size();
          for (int i = 0; i < count; i++) {
            dimensionList[i] = ((APPORGDimensionModel) data.list
                .get(i)).Dimension;
          }
          // These names become the search box's drop-down source; selecting one triggers the item
          // listener set in onCreate.
          PinyinFilterAdapter<String> adapter = new PinyinFilterAdapter<String>(
              CustomerListActivity.this,
              android.R.layout.simple_list_item_activated_1,
              dimensionList);
          searchView.setAdapter(adapter);
          break;

        default:
          break;
      }
    }
  };

  @Override
  public void onClick(View v) {
    // Tab taps set the indicators and move the pager; indexes 0 and 1 follow the order the
    // fragments were added.
    switch (v.getId()) {
      case R.id.item1:
        indicatorOne.setVisibility(View.VISIBLE);
        indicatorTwo.setVisibility(View.GONE);
        viewPager.setCurrentItem(0);
        break;
      case R.id.item2:
        indicatorOne.setVisibility(View.GONE);
        indicatorTwo.setVisibility(View.VISIBLE);
        viewPager.setCurrentItem(1);
        break;
    }
  }

  /**
   * Serves the prebuilt fragments from the list rather than creating them on demand, so getItem
   * returns the same instances on every call.
   */
  class CustomerPagerAdapter extends FragmentPagerAdapter {

    public CustomerPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public int getCount() {
      return fragments.size();
    }

    @Override
    public Fragment getItem(int pos) {
      return fragments.get(pos);
    }

  }
}
