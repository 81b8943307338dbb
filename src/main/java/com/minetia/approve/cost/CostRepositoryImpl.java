/*
 * Fetches a cost list through ApproveApi, stores it as Data and then tells the presenter to
 * refresh, whatever the outcome. getData returns null until the first callback has run.
 */
package com.minetia.approve.cost;

import com.minetia.approve.model.CostModel;
import com.minetia.approve.model.ListResponse;
import com.minetia.approve.util.ApproveApi;
import com.minetia.approve.util.ResultCallback;
import com.tellevan.entity.Data;

import java.util.ArrayList;

/**
 * Class  CostRepositoryImpl.java
 *
 * @Description: 费用模块的资源库实现
 */
public class CostRepositoryImpl implements CostRepository {
  private CostContract.CostPresenter presenter;
  private Data data;

  public CostRepositoryImpl(CostContract.CostPresenter presenter) {
    this.presenter = presenter;
  }

  /**
   * Twelve rows labelled 1 to 12 with "月", each with actual value "0.00", so the screen shows a
   * full zeroed year when the server sends nothing usable.
   */
  private Data createDefaultData() {
    Data defaultData = new Data();
    defaultData.list = new ArrayList<>();
    for (int i = 1; i <= 12; i++) {
      CostModel costModel = new CostModel();
      costModel.setExpenseItem(i + "月");
      costModel.setActualValue("0.00");
      defaultData.list.add(costModel);
    }
    return defaultData;
  }

  @Override
  public Data getData() {
    return data;
  }

  @Override
  public void loadData(String workflowId) {
    ApproveApi.getCostList(workflowId, new ResultCallback<ListResponse<CostModel>>() {

      @Override
      public void onFailure() {
        // Failure builds no twelve-month fallback; the list field is left as Data creates it.
        data = new Data();
        presenter.refresh();
      }

      @Override
      public void onSuccess(ListResponse<CostModel> response) {
        // A null reply, a null or empty result, or any non-zero responseCode all fall back to the
        // default months.
        if (response == null || response.getResult() == null || response.getResult().size() == 0
            || response.getResponseCode() != 0) {
          data = createDefaultData();
        } else {
          data = new Data();
          data.list = response.getResult();
        }

        // Refresh runs for both kinds of reply, so the view always gets onDataLoaded after a
        // success callback.
        presenter.refresh();
      }
    });
  }
}
