/*
 * Calls ApproveApi for the approval list, the message counts and message removal, and reports each
 * outcome through the View2 it was built with. Network failures and non-success codes come back
 * through the same callbacks, so the view never sees an exception. The list result is kept in data
 * for getData to return.
 */
package com.minetia.approve.presenter;

import com.minetia.approve.model.Head;
import com.minetia.approve.model.ListResponse;
import com.minetia.approve.model.MsgCount;
import com.minetia.approve.model.RemoveMsgContent;
import com.minetia.approve.model.RequestRemoveMsg;
import com.minetia.approve.model.StringResponse;
import com.prefs.PrefsUtil;
import com.minetia.approve.util.ApproveApi;
import com.minetia.approve.util.ResultCallback;
import com.tellevan.entity.Data;

public class ApproveModel {
  /**
   * Null until the first list load finishes; every load then replaces it with a new Data.
   */
  private Data data;
  private ApproveContract.View2 view;

  public ApproveModel(ApproveContract.View2 view) {
    this.view = view;
  }

  public Data getData() {
    return data;
  }

  public void removeMsg(String msgContent, String msgID) {
    RemoveMsgContent remove = new RemoveMsgContent();
    remove.setMsgIDs(msgContent);

    // The credentials travel inside a request head built from the stored preferences.
    Head head = new Head();
    head.setUid(PrefsUtil.getString("usernameid"));
    head.setPws(PrefsUtil.getString("usernamepws"));
    head.setActive_uid(PrefsUtil.getString("usernameudid"));

    RequestRemoveMsg rm = new RequestRemoveMsg();
    rm.setContent(remove);
    rm.setHead(head);
    ApproveApi.removeMsg(rm, new ResultCallback<StringResponse>() {
      @Override
      public void onFailure() {
        view.onRemoveResult(false , msgID);
      }
      @Override
      public void onSuccess(StringResponse response) {
        // A removal counts as done only for response code 100, while the list and count calls
        // expect 0.
        view.onRemoveResult(response.getResponseCode() == 100, msgID);
      }
    });
  }
  public void loadApproveList(String category, String page, String limit) {
    ApproveApi.getApproveList(category, page, limit,  new ResultCallback<ListResponse>(){
      @Override
      public void onFailure() {
        data = new Data();
        view.refresh();
      }

      @Override
      public void onSuccess(ListResponse response) {
        // A non-zero code leaves data as an empty Data. refresh runs in every case, so the view
        // always redraws.
        if (response.getResponseCode() == 0) {

          data = new Data();
          data.list = response.getResult();

        } else {
          data = new Data();
        }

        view.refresh();
      }

    });
  }

  public void loadMsgCount() {
    ApproveApi.getMsgCount(new ResultCallback<ListResponse<MsgCount>>() {
      @Override
      public void onFailure() {
        view.showMsgCount(null);
      }

      @Override
      public void onSuccess(ListResponse<MsgCount> response) {
        // Null is passed on a network failure and on any non-zero code alike.
        if (response.getResponseCode() == 0) {
          view.showMsgCount(response.getResult());
        } else {
          view.showMsgCount(null);
        }
      }
    });
  }
}
