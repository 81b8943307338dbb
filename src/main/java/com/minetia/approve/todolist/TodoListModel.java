/*
 * Builds the approval to-do list and summary requests, sends them through ApproveApi, and caches
 * each result for the presenter to read. Each load method fills a content object and a head
 * holding credentials from PrefsUtil. Its callback then stores a new Data and calls
 * presenter.refresh(), and the presenter reads the result back through getListData or
 * getSummaryData. Both getters return null until their first callback has run.
 */
package com.minetia.approve.todolist;

import com.minetia.approve.model.Head;
import com.minetia.approve.model.ListResponse;
import com.minetia.approve.model.ReqToDoListContent;
import com.minetia.approve.model.RequestTodoList;
import com.minetia.approve.util.ApproveApi;
import com.minetia.approve.util.ResultCallback;
import com.tellevan.entity.Data;
import com.prefs.PrefsUtil;

public class TodoListModel {

    private TodoListContract.View2 presenter;
    /**
     * Each callback replaces these fields with a new Data object rather than changing the old one.
     */
    private Data listData, summaryData;

    public TodoListModel(TodoListContract.View2 presenter) {
        this.presenter = presenter;
    }

    public Data getListData() {
        return listData;
    }

    public void loadList(int pageNumber, int bizStatus, String bizType, String startTime, String endTime, String remark) {
        ReqToDoListContent ReqToDoListContent = new ReqToDoListContent();
        ReqToDoListContent.setPageNumber(pageNumber);
        // Page size is fixed at 20, so callers move through results only by changing pageNumber.
        ReqToDoListContent.setPageSize(20);
        ReqToDoListContent.setBizStatus(bizStatus);
        ReqToDoListContent.setBizType(bizType);
        ReqToDoListContent.setStart_time(startTime);
        ReqToDoListContent.setEnd_time(endTime);
        ReqToDoListContent.setRemark(remark);

        Head head = new Head();
        // Credentials are read from prefs on every call, so new stored values take effect on the
        // next load.
        head.setUid(PrefsUtil.getString("usernameid"));
        head.setPws(PrefsUtil.getString("usernamepws"));
        head.setActive_uid(PrefsUtil.getString("usernameudid"));

        RequestTodoList requestTodoList = new RequestTodoList();
        requestTodoList.setContent(ReqToDoListContent);
        requestTodoList.setHead(head);

        ApproveApi.requestList(requestTodoList, new ResultCallback<ListResponse>() {
            @Override
            public void onFailure() {
                listData = new Data();
                presenter.refresh();
            }

            @Override
            public void onSuccess(ListResponse success) {
                // Only response code 100 counts as success. A code such as 101 goes through
                // onFailure.
                if (success.getResponseCode() == 100) {
                    listData = new Data();
                    listData.list = success.getContent();
                    presenter.refresh();
                } else {
                    // Reusing onFailure makes a rejected response act like a failed request:
                    // listData becomes a Data with no list assigned, and the presenter is still
                    // refreshed.
                    onFailure();
                }
            }
        });
    }

    public void loadSummary(String startTime, String endTime) {
        // Only the time range is set for the summary. Paging, status, type and remark stay at the
        // request object's defaults.
        ReqToDoListContent ReqToDoListContent = new ReqToDoListContent();
        ReqToDoListContent.setStart_time(startTime);
        ReqToDoListContent.setEnd_time(endTime);

        Head head = new Head();
        head.setUid(PrefsUtil.getString("usernameid"));
        head.setPws(PrefsUtil.getString("usernamepws"));
        head.setActive_uid(PrefsUtil.getString("usernameudid"));

        RequestTodoList requestTodoList = new RequestTodoList();
        requestTodoList.setContent(ReqToDoListContent);
        requestTodoList.setHead(head);

        ApproveApi.requestSummary(requestTodoList, new ResultCallback<ListResponse>() {
            @Override
            public void onFailure() {
                summaryData = new Data();
                presenter.refresh();
            }

            @Override
            public void onSuccess(ListResponse success) {
                if (success.getResponseCode() == 100) {
                    summaryData = new Data();
                    summaryData.list = success.getContent();
                    presenter.refresh();
                } else {
                    onFailure();
                }
            }
        });
    }

    public Data getSummaryData() {
        return summaryData;
    }

}
