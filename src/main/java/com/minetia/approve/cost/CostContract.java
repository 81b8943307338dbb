/*
 * Pairs the cost screen's view and presenter interfaces: the view receives its presenter through
 * TypedCallback, and the presenter starts a load by id and exposes the loaded Data.
 */
package com.minetia.approve.cost;

import com.minetia.approve.util.DataSource;
import com.minetia.approve.util.TypedCallback;
import com.tellevan.entity.Data;

/**
 * Class  CostContract.java
 * @Description: 费用相关的协议约定
 */
public class CostContract {
  public interface CostView extends TypedCallback<CostPresenter> {}

  public interface CostPresenter extends DataSource{
    @Override
    public Data getData();

    public void loadData(String workflowId);
  }
}
