package com.minetia.approve.cost;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.minetia.bean.TodoinfoItem;
import com.minetia.shunyu.R;
import com.minetia.util.DateNumberUtil;
import com.tellevan.baseui.BaseActivity;

/**
 * Class  CostActivity.java
 *
 * @Description: 费用表
 */
public class CostActivity extends BaseActivity implements View.OnClickListener,
        CostContract.CostView {
  private ListView costList;

  private TodoinfoItem todoItem;
  private CostContract.CostPresenter presenter;
  /**
   * Created during field initialization on the main thread, so its posts run on the UI thread
   * whichever thread calls onDataLoaded.
   */
  private Handler handler = new Handler();
  private CostAdapter adapter;

  private void initViews() {
    costList = (ListView) findViewById(R.id.costLV);
    if (todoItem != null) {
      ((TextView) findViewById(R.id.title_title)).setText(todoItem.EmployeeName
          + DateNumberUtil.getYear(todoItem.CreatDateStr) + "年度费用");
    }
    findViewById(R.id.title_back).setOnClickListener(this);
  }


  @Override
  public void setPresenter(CostContract.CostPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void things(View view) {

  }

  @Override
  public void finish() {
    super.finish();
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    switch (id) {
      case R.id.title_back:
        finish();
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.cost_layout);
    // The presenter's constructor calls setPresenter with itself, so this assignment and that
    // callback store the same object.
    presenter = new CostPresenterImpl(this);
    // Read before initViews, which needs the item to build the title.
    todoItem = (TodoinfoItem) getIntent().getSerializableExtra("todoinfoitem");
    initViews();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Runs on every return to the screen, not only after onCreate, so the list is fetched again
    // each time.
    presenter.loadData(todoItem.BizCD);
  }

  @Override
  public void onDataLoaded() {
    handler.post(new Runnable() {
      @Override
      public void run() {
        // A new adapter is built instead of updating the old one, so the bar maximum is recomputed
        // from the fresh list.
        adapter = new CostAdapter(CostActivity.this, presenter.getData().list);
        costList.setAdapter(adapter);
      }
    });
  }
}
