/*
 * Links the Presenter callback to ApproveModel. Requests go straight to the model, and its results
 * come back through this object, acting as its View2, as Presenter callbacks.
 */
package com.minetia.approve.presenter;

import com.minetia.approve.model.MsgCount;
import com.tellevan.entity.Data;

import java.util.List;

public class ApprovePresenter implements  ApproveContract.View2  {
  private ApproveContract.Presenter view;
  private ApproveModel model;

  public ApprovePresenter(ApproveContract.Presenter view) {
    this.view = view;
    // Passing this makes the model report back here; setPresenter then gives the Presenter its
    // handle to these operations.
    this.model = new ApproveModel(this);
    view.setPresenter(this);
  }
  @Override
  public Data getData() {
    return model.getData();
  }

  @Override
  public void removeMsg(String msgContent, String msgID) {
    model.removeMsg(msgContent, msgID);
  }

  @Override
  public void loadApproveList(String category, String page, String limit) {
    model.loadApproveList(category, page, limit);
  }

  @Override
  public void showMsgCount(List<MsgCount> lm) {
    view.onMsgCountLoaded(lm);
  }
  @Override
  public void onRemoveResult(boolean success, String msgID) {
    // Failed removals are dropped, so the Presenter only hears about messages that were removed.
    if (success) {
      view.onMsgRemoved(msgID);
    }

  }

  @Override
  public void refresh() {
    view.onDataLoaded();
  }
  @Override
  public void loadMsgCount() {
    model.loadMsgCount();
  }
}
