/*
 * Declares the two sides of the approval screen. View2 carries the request operations, plus
 * getData and refresh from DataSource. Presenter receives the removal and message-count results.
 */
package com.minetia.approve.presenter;

import com.minetia.approve.model.MsgCount;
import com.minetia.approve.util.DataSource;
import com.minetia.approve.util.TypedCallback;

import java.util.List;

public class ApproveContract {
  public interface View2 extends DataSource {
    void removeMsg(String msgContent, String msgID);

    void loadApproveList(String category, String page, String limit);

    void showMsgCount(List<MsgCount> lm);

    void onRemoveResult(boolean success, String msgID);
    void loadMsgCount();
  }

  public interface Presenter extends TypedCallback<View2> {

    void onMsgRemoved(String msgID);

    void onMsgCountLoaded(List<MsgCount> msgCounts);

  }

}
