package com.minetia.approve.todolist;

import com.tellevan.entity.Data;

public class TodoListPresenterImpl implements TodoListContract.View2 {

    private TodoListContract.Presenter view;
    private TodoListModel model;

    public TodoListPresenterImpl(TodoListContract.Presenter view) {
        this.view = view;
        // The model is built before this object registers with the view, so any load the view
        // starts on registration finds the model ready.
        model = new TodoListModel(this);
        this.view.setPresenter(this);
    }

    @Override
    public Data getData() {
        return model.getListData();
    }

    @Override
    public void loadList(int pageNumber, int bizStatus, String bizType, String startTime, String endTime, String remark) {
        model.loadList(pageNumber, bizStatus, bizType, startTime, endTime, remark);
    }

    @Override
    public void loadSummary(String startTime, String endTime) {
        model.loadSummary(startTime, endTime);
    }

    @Override
    public void refresh() {
        view.onDataLoaded();
    }

    @Override
    public Data getSummaryData() {
        return model.getSummaryData();
    }

}
