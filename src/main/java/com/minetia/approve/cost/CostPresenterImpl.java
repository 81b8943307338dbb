/*
 * Connects the cost view to its repository: loads and data reads are delegated to the repository,
 * and refresh, which the repository calls when a load ends, tells the view the data is ready.
 */
package com.minetia.approve.cost;

import com.tellevan.entity.Data;

/**
 * Class  CostPresenterImpl.java
 * @Description: 费用的提供者
 */
public class CostPresenterImpl implements CostContract.CostPresenter {
  private CostContract.CostView view;
  private CostRepository repository;

  public CostPresenterImpl(CostContract.CostView view) {
    this.view = view;
    // The repository keeps this presenter so it can call refresh when the request ends.
    repository = new CostRepositoryImpl(this);
    // Registers with the view inside the constructor, so the view holds its presenter as soon as
    // it is built.
    this.view.setPresenter(this);
  }

  @Override
  public Data getData() {
    return repository.getData();
  }

  @Override
  public void loadData(String workflowId) {
    repository.loadData(workflowId);
  }

  @Override
  public void refresh() {
    view.onDataLoaded();
  }
}
